/*
 * Static entry points that start, pause or resume playback for items picked in the UI: single
 * audios, albums, radios, broadcast stations, downloaded albums and history entries. Each method
 * first uses isSameItemPlaying to decide whether the request targets the current item. If it does,
 * the method toggles pause or resume on PlaybackManager or PlayerController; otherwise it starts
 * new playback. Type codes are strings: "1" is matched by audio id against PlaylistManager's
 * current item, and any other code by the id from RecommendPlayState. Broadcast playback through
 * playRadio relies on the shared playerCallback listener, which playByType unregisters before
 * switching to other content.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.DetailFragment;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlayItem;

import java.util.List;

/**
 * 播放助手
 */
public class PlaybackHelper {

    /**
     * Shared by all calls. Once playRadio registers it, each position change reported by
     * BroadcastRadioListManager is confirmed back through notifyPositionPrepared and then starts
     * playback through PlayerController.playNext.
     */
    private static BroadcastRadioListManager.BroadcastRadioChangedListener playerCallback
            = new BroadcastRadioListManager.BroadcastRadioChangedListener() {
        @Override
        public void onPositionChanged(int position) {
            BroadcastRadioListManager.getInstance(KaolaApplication.appContext)
                    .notifyPositionPrepared(position);

            PlayerController.getInstance(KaolaApplication.appContext).playNext();
        }

        @Override
        public void onPositionPrepared(int position) {
            //ignore
        }

        @Override
        public void onTimeChanged(String time) {
            //ignore
        }
    };


    /**
     * Dispatches by type code. If the same item is playing, it pauses, through PlaybackManager
     * when that is active or PlayerController otherwise. If the item is in the live-playing state,
     * it resumes, or stops PlayerController when PlaybackManager is inactive. Any other case
     * starts new playback: "1" through playAudioById, "0" as an album, "3" as a radio; any other
     * code does nothing.
     */
    public static void playByType(long typeId, String type) {
        // The broadcast callback is detached first, so a later station position change does not
        // call PlayerController.playNext over the content chosen here.
        BroadcastRadioListManager.getInstance(KaolaApplication.appContext)
                .removeRadioChangedListener(playerCallback);
        if (PlaybackManager.getInstance(KaolaApplication.appContext).isPlaying()
                && isSameItemPlaying(type, typeId)) {
            if (PlaybackManager.getInstance(KaolaApplication.appContext).isActive()) {
                PlaybackManager.getInstance(KaolaApplication.appContext).pause();
            } else {
                PlayerController.getInstance(KaolaApplication.appContext).pausePlayer();
            }
        } else if (PlaybackManager.getInstance(KaolaApplication.appContext).isLivePlaying()
                && isSameItemPlaying(type, typeId)) {
            if (PlaybackManager.getInstance(KaolaApplication.appContext).isActive()) {
                PlaybackManager.getInstance(KaolaApplication.appContext).resume();
            } else {
                PlayerController.getInstance(KaolaApplication.appContext).stopPlayer();
            }
        } else {
            if ("1".equals(type)) {
                playAudioById(typeId);
            } else if ("0".equals(type)) {
                PlaybackManager.getInstance(KaolaApplication.appContext)
                        .playAlbumById(KaolaApplication.appContext, String.valueOf(typeId));
            } else if ("3".equals(type)) {
                PlaybackManager.getInstance(KaolaApplication.appContext)
                        .playRadioById(KaolaApplication.appContext, String.valueOf(typeId));
            }
        }
    }

    /**
     * 播放下载专辑内容
     *
     * @param downloadAlbum DownloadAlbum
     * @param position      播放的位置
     */
    public static void playDownloadAlbum(DownloadAlbum downloadAlbum, int position) {
        // A null album is ignored. Type "0" makes isSameItemPlaying compare the parsed album id
        // with RecommendPlayState's current id, so tapping the album already playing toggles pause
        // and resume instead of restarting it.
        if (downloadAlbum != null) {
            if (isSameItemPlaying("0", Long.valueOf(downloadAlbum.getAlbumId()))) {
                if (PlaybackManager.getInstance(KaolaApplication.appContext).isPlaying()) {
                    PlaybackManager.getInstance(KaolaApplication.appContext).pause();
                } else {
                    PlaybackManager.getInstance(KaolaApplication.appContext).resume();
                }
            } else {
                List<DownloadItem> programList;
                // Album type two plays every downloaded program, and other albums play only their
                // own programs. The position indexes into whichever list is chosen, and an empty
                // list starts nothing.
                if (downloadAlbum.isAlbumTypeTwo()) {
                    programList = DownloadManager2.getInstance().getDownloadedPrograms();
                } else {
                    String albumId = downloadAlbum.getAlbumId();
                    programList = DownloadManager2.getInstance().getAlbumPrograms(albumId);
                }
                if (!ListUtil.isEmpty(programList)) {
                    PlaybackManager.getInstance(KaolaApplication.appContext)
                            .playDownloadList(programList, position);
                }
            }
        }
    }

    /**
     * 播放下载的音频，播放下载的一条数据时
     *
     * @param downloadAlbum downloadAlbum
     * @param position 播放的音频位置
     */
    public static void playDownloadAudio(DownloadAlbum downloadAlbum, long audioId, int position) {
        if (downloadAlbum != null) {
            // Toggles only when the current item has this audio id and isCurrentItemOnline is
            // true, meaning the current item is local. Otherwise the whole download list is
            // rebuilt and played from position, so audioId serves only for the match and not to
            // find the start.
            if (isSameItemPlaying("1", audioId) && isCurrentItemOnline()) {
                if (PlaybackManager.getInstance(KaolaApplication.appContext).isPlaying()) {
                    PlaybackManager.getInstance(KaolaApplication.appContext).pause();
                } else {
                    PlaybackManager.getInstance(KaolaApplication.appContext).resume();
                }
            } else {
                List<DownloadItem> programList;
                if (downloadAlbum.isAlbumTypeTwo()) {
                    programList = DownloadManager2.getInstance().getDownloadedPrograms();
                } else {
                    String albumId = downloadAlbum.getAlbumId();
                    programList = DownloadManager2.getInstance().getAlbumPrograms(albumId);
                }

                if (!ListUtil.isEmpty(programList)) {
                    //  设置列表，并从某个音频开始播放
                    PlaybackManager.getInstance(KaolaApplication.appContext)
                            .playDownloadList(programList, position);
                }
            }
        }
    }

    /**
     * 判断当前播放的音频是否为在线音频
     * @return boolean
     */
    public static boolean isCurrentItemOnline() {
        // True only when a current item exists and its isLocal() flag is set; a null item gives
        // false.
        PlayItem playItem = PlaylistManager.getInstance(KaolaApplication.appContext).getCurPlayItem();
        return playItem != null && playItem.isLocal();
    }

    /**
     * For the same item, type "11" toggles PlayerController between pausePlayer and playNext, and
     * other types pause PlaybackManager if playing or resume it if live-playing. If none of these
     * apply, or the item differs, HistoryPlayer takes over and receives the offline and
     * open-player flags.
     */
    public static void playHistoryItem(HomeActivity context, PlayHistory item, boolean isOffline,
            boolean openPlayer) {
        if (isSameItemPlaying(item.getType(), Long.valueOf(item.getRadioId()))) {
            if ("11".equals(item.getType())) {
                //广播
                if (PlayerController.getInstance(KaolaApplication.appContext).isPlaying()) {
                    PlayerController.getInstance(KaolaApplication.appContext).pausePlayer();
                } else {
                    PlayerController.getInstance(KaolaApplication.appContext).playNext();
                }
                return;
            }
            if (PlaybackManager.getInstance(KaolaApplication.appContext).isPlaying()) {
                PlaybackManager.getInstance(KaolaApplication.appContext).pause();
                return;
            }
            if (PlaybackManager.getInstance(KaolaApplication.appContext).isLivePlaying()) {
                PlaybackManager.getInstance(KaolaApplication.appContext).resume();
                return;
            }
        }
        // not the current item, or the current item is neither playing nor paused
        (new HistoryPlayer()).playHistoryItemInActivity(context, item, isOffline, openPlayer);
    }

    /**
     * When the same station is current and PlayerController is active, this only pauses, or
     * resumes through playNext. Otherwise, including when PlayerController is inactive, the
     * callback is registered before setRadioInfo, so it is already in place for the position
     * changes that start playback.
     */
    public static void playRadio(long radioId, String classificationId, String dimensionId,
            String area, String categoryName) {
        if (isSameItemPlaying("11", radioId)) {
            if (PlayerController.getInstance(KaolaApplication.appContext).isPlaying()
                    && PlayerController.getInstance(KaolaApplication.appContext).isActive()) {
                PlayerController.getInstance(KaolaApplication.appContext).pausePlayer();
                return;
            }
            if (!PlayerController.getInstance(KaolaApplication.appContext).isPlaying()
                    && PlayerController.getInstance(KaolaApplication.appContext).isActive()) {
                PlayerController.getInstance(KaolaApplication.appContext).playNext();
                return;
            }
        }
        BroadcastRadioListManager.getInstance(KaolaApplication.appContext)
                .addRadioChangedListener(playerCallback);
        BroadcastRadioListManager.getInstance(KaolaApplication.appContext)
                .setRadioInfo(String.valueOf(radioId), classificationId, dimensionId,
                        area, categoryName);
    }


    /**
     * If the current item already has this audio id, playback is resumed only in the live-playing
     * state and is otherwise left as it is; a different audio is loaded through playAudioById. In
     * both cases the detail fragment then opens with "0" as the resource type.
     */
    public static void playAudioInAlbum(Activity mActivity, long audioId, long radioId,
            String collectType) {
        PlayItem item = PlaylistManager.getInstance(KaolaApplication.appContext).getCurPlayItem();
        if(item != null && item.getAudioId() == audioId){
            if(PlaybackManager.getInstance(KaolaApplication.appContext).isLivePlaying()){
                PlaybackManager.getInstance(KaolaApplication.appContext).resume();
            }
        }else{
            playAudioById(audioId);
        }
        openPlayerFragment(mActivity, String.valueOf(radioId), String.valueOf(audioId),
                "0");
    }

    /**
     * The activity must be a KaolaBaseFragmentActivity, because it is cast to reach its navigator.
     * The ids travel as strings under the KEY_RADIO_ID, KEY_AUDIO_ID and KEY_RESOURCE_TYPE keys.
     */
    public static void openPlayerFragment(Activity mActivity, String radioId, String audioId,
            String collectType) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_RADIO_ID", String.valueOf(radioId));
        bundle.putString("KEY_AUDIO_ID", String.valueOf(audioId));
        bundle.putString("KEY_RESOURCE_TYPE", collectType);
        ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                .showFragment(DetailFragment.class, bundle);
    }

    /**
     * Type "1" matches typeId against the current PlayItem's audio id, and every other type
     * matches it against RecommendPlayState's current id parsed as a long. For example, with a
     * current id of "42", isSameItemPlaying("0", 42) is true, while an empty or null id always
     * gives false.
     */
    private static boolean isSameItemPlaying(String type, long typeId) {
        boolean result = false;
        if ("1".equals(type)) {
            PlayItem item = PlaylistManager.getInstance(KaolaApplication.appContext).getCurPlayItem();
            if (item != null && item.getAudioId() == typeId) {
                result = true;
            }
        } else {
            String playid = RecommendPlayState.getCurrentPlayingId();
            if (TextUtils.isEmpty(playid)) {
                result = false;
            } else if (Long.valueOf(playid) == typeId) {
                result = true;
            }
        }

        return result;
    }

    private static void showPlayerInfoError() {
        ToastUtil.showToastRes(KaolaApplication.appContext, R.string.get_player_info_failed_str,
                Toast.LENGTH_SHORT);
    }

    /**
     * Loads the playlist for the audio asynchronously. An AudioInfo result is turned into a
     * RadioBean and played, while any other result, or an error, shows a short failure toast.
     */
    private static void playAudioById(final long audioId) {
        RadioPlaylistManager.getInstance(KaolaApplication.appContext)
                .loadAudioPlaylist(audioId, new JsonResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof AudioInfo) {
                            final AudioInfo audioInfo = (AudioInfo) result;
                            // Posted to the main looper so the playback call runs on the main
                            // thread, whatever thread delivers the callback.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PlaybackManager.getInstance(KaolaApplication.appContext)
                                            .playRadioBean(
                                                    PlaybackManager.RadioBean
                                                            .fromAudioInfo(audioInfo));
                                }
                            });
                        } else {
                            showPlayerInfoError();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        showPlayerInfoError();
                    }
                });
    }

}
