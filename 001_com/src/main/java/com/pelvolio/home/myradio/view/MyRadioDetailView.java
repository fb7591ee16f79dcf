/*
 * Screen callbacks for one detail item, a loading-state toggle and an error message.
 */
package com.pelvolio.home.myradio.view;

import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.myradio.modle.MyInfoItem;

public interface MyRadioDetailView extends BaseView {

    void showDetail(MyInfoItem myInfoItem);
    void setLoading(boolean isLoading);
    void showError(String error);
}
