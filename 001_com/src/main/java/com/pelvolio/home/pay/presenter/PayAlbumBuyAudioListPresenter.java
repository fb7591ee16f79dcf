/*
 * Loads one page of an album's audio list for the purchase screen and forwards it to the attached
 * AudioListView.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.view.AudioListView;

public class PayAlbumBuyAudioListPresenter extends BasePresenter<AudioListView> {

    PlaylistDao playlistDao;

    public PayAlbumBuyAudioListPresenter() {
        super();
        playlistDao = new PlaylistDao(KaolaApplication.appContext, "PayAlbumBuyAudioListPre");
    }

    /**
     * audioId must be a decimal number, because Long.parseLong throws NumberFormatException before
     * any request is sent. index is 0-based and is sent as a 1-based page of 50 entries, so index
     * 0 asks for page 1. Wrong-typed results report error code -1 with an empty message.
     */
    public void loadAudioList(String audioId, int index, int order) {
        playlistDao.getAlbumPlaylist(Long.parseLong(audioId), order, 50, index + 1, 0L, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if ((obj != null) && (obj instanceof AlbumPlaylistData)) {
                    if (getView() != null) {
                        getView().showAudioList(((AlbumPlaylistData) obj).getDataList());
                    }
                } else {
                    if (getView() != null) {
                        getView().onAudioListFailed(-1, "");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onAudioListFailed(error, errorMsg);
                }
            }
        });
    }
}
