/*
 * Packs audio and album details into a CommentAudioData and opens the comment page through a
 * PlayerPageNavigatorImpl built around the given fragment.
 */
package com.pelvolio.home.player;

import android.os.Bundle;

import com.pelvolio.dao.model.CommentAudioData;
import com.pelvolio.home.base.KaolaBaseFragment;

public class CommentLauncher  {

    private PlayerPageNavigator host;

    public CommentLauncher(KaolaBaseFragment fragment) {
        host = new PlayerPageNavigatorImpl(fragment);
    }


    /**
     * radioName is stored as the album name. The page receives the data under "commentData" and
     * pageCode under "page_code".
     */
    public void launchComment(long radioId, long audioId, String radioName, String audioName, String radioType, String picUrl, String pageCode,String uploadId,int payType) {
        CommentAudioData commentAudioData = new CommentAudioData();
        commentAudioData.setRadioId(radioId);
        commentAudioData.setAlbumName(radioName);
        commentAudioData.setRtype(radioType);
        commentAudioData.setAudioId(audioId);
        commentAudioData.setAudioImg(picUrl);
        commentAudioData.setAudioName(audioName);
        commentAudioData.setUploadId(uploadId);
        commentAudioData.setPayType(payType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("commentData", commentAudioData);
        bundle.putString("page_code",pageCode);
        // Arguments are set before openTargetPage so that the opened page gets this bundle.
        host.setPageArguments(bundle);
        host.openTargetPage();
    }
}
