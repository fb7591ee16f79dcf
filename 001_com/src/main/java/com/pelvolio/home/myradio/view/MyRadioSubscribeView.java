/*
 * Screen callbacks for subscription items: a first list, a further page, and separate error and
 * warning messages.
 */
package com.pelvolio.home.myradio.view;

import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface MyRadioSubscribeView extends BaseView {

    void showSubscribeList(ArrayList<MyRadioSubscribeItemData> cardItems);
    void showMoreSubscribes(ArrayList<MyRadioSubscribeItemData> cardItems);
    void showError(String error);
    void showWarning(String info);
}
