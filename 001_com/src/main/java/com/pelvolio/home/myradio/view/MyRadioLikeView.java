/*
 * Screen callbacks for a likes screen: its audio list, a MyRadioLikeData summary and an error
 * message.
 */
package com.pelvolio.home.myradio.view;

import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface MyRadioLikeView extends BaseView {
    void showAudios(ArrayList<AudioInfo> audioInfos);
    void showLikeInfo(MyRadioLikeData likeData);

    void showError(String error);
}
