/*
 * Declares two callbacks: an audio list to show, or a failure with an error code and message.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface AudioListView extends BaseView {
    void showAudioList(ArrayList<AudioInfo> audioInfoList);

    void onAudioListFailed(int errorCode, String errMsg);
}
