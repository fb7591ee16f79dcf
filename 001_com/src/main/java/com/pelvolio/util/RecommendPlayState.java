/*
 * Works out which play or pause icon the recommendation page shows, and which player the current
 * item and id come from. When PlaybackManager is active, the current item comes from
 * PlaylistManager and the current id from RadioPlaylistManager; otherwise both come from
 * BroadcastRadioListManager. The icon methods return the pause drawable only when the shown entry
 * matches what is current and a player reports playing; in every other case they return the play
 * drawable.
 */
package com.pelvolio.util;

import android.text.TextUtils;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;

/**
 * desc：记录推荐页面上的播放状态
 */
public class RecommendPlayState {

    /**
     * 根据播放器的状态显示播放器的icon
     */
    public static int getPlayButtonIcon() {
        // Returns pause only for a current item in category 129 while PlaybackManager is playing;
        // every other item shows play.
        int playIcon = R.drawable.btn_recommend_play;
        PlayItem currentData = getCurrentPlayItem();
        if (currentData != null && currentData.getCategoryId() == 129L
                && PlaybackManager.getInstance(KaolaApplication.instance).isPlaying()) {
            playIcon = R.drawable.btn_recommend_pause;
        }

        return playIcon;
    }

    /**
     * 显示列表项的播放状态icon
     */
    public static int getRecommendIcon(String rType, long mediaId) {
        int playIcon = R.drawable.btn_recommend_play;
        PlayItem currentData = getCurrentPlayItem();
        if (currentData != null) {
            // Type "1" matches on the current item's audio id; type "0" matches on the current
            // radio id parsed as a long.
            if ("1".equals(rType)) {
                if (currentData.getAudioId() == mediaId && PlaybackManager.getInstance(KaolaApplication.instance).isPlaying()) {
                    playIcon = R.drawable.btn_recommend_pause;
                }
            } else if ("0".equals(rType)) {
                // A null or empty current id leaves the play icon.
                if (!TextUtils.isEmpty(getCurrentPlayingId())) {
                    if (Long.valueOf(getCurrentPlayingId()) == mediaId &&
                            PlaybackManager.getInstance(KaolaApplication.instance).isPlaying()) {
                        playIcon = R.drawable.btn_recommend_pause;
                    }
                }
            } else if ("3".equals(rType) || !PlaybackManager.getInstance(KaolaApplication.instance).isActive()) {
                // Reached for type "3", or for any other type when PlaybackManager is inactive;
                // ids are compared as strings, and either player playing is enough for pause.
                String curRadioId = getCurrentPlayingId();
                if (!TextUtils.isEmpty(curRadioId)
                        && String.valueOf(mediaId).equals(curRadioId)
                        && (PlaybackManager.getInstance(KaolaApplication.instance).isPlaying() ||
                        PlayerController.getInstance(KaolaApplication.instance).isPlaying())) {
                    playIcon = R.drawable.btn_recommend_pause;
                }
            }
        }

        return playIcon;
    }

    /**
     * 播放按钮和pgc按钮显示和隐藏
     */
    public static boolean setVisibilityByType(View addToLativeBtn, String rType) {
        boolean isHasPgc = false;
        // Types "1", "11" and "3" show the button and return true; any other type, including null,
        // hides it with GONE and returns false.
        if ("1".equals(rType) || "11".equals(rType) || "3".equals(rType)) {
            ViewUtils.setVisibility(addToLativeBtn, View.VISIBLE);
            isHasPgc = true;
        } else {
            ViewUtils.setVisibility(addToLativeBtn, View.GONE);
        }

        return isHasPgc;
    }

    public static String getCurrentPlayingId() {
        // When PlaybackManager is active, returns the playlist's current radio id as a string;
        // otherwise returns the broadcast id. Returns null when the chosen source has nothing
        // current.
        if (PlaybackManager.getInstance(KaolaApplication.instance).isActive()) {
            PlayerRadioListItem currentRadio = RadioPlaylistManager
                    .getInstance(KaolaApplication.instance).getCurrentRadio();
            if (currentRadio != null) {
                return String.valueOf(currentRadio.getRadioId());
            }
        } else {
            BroadcastRadioPlayItem currentItem = BroadcastRadioListManager.getInstance(KaolaApplication.instance)
                    .getCurrentItem();
            if (currentItem != null) {
                return currentItem.getBroadcastId();
            }
        }
        return null;
    }

    public static PlayItem getCurrentPlayItem() {

        return PlaybackManager.getInstance(KaolaApplication.instance).isActive() ?
                PlaylistManager.getInstance(KaolaApplication.instance).getCurrentItem()
                : BroadcastRadioListManager.getInstance(KaolaApplication.instance).getCurrentPlayItem();
    }
}
