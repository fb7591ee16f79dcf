/*
 * Screen callbacks for audio lists: a first list, a further page through showMoreAudios, and an
 * error message.
 */
package com.pelvolio.home.myradio.view;

import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface MyRadioAudioView extends BaseView {

    void showAudioList(ArrayList<AudioInfo> audioInfos);
    void showMoreAudios(ArrayList<AudioInfo> audioInfos);

    void showError(String error);

}
