/*
 * Callbacks the presenter uses to push the property count, the gift list and the send-present
 * outcome to the screen.
 */
package com.pelvolio.prop;

import com.pelvolio.dao.bean.PropListBean;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.List;

public interface PropView extends BaseView {

    void showPropCount(String count);

    void showPropList(List<PropListBean.DataListEntity> list);

    void showSendPresentResult(boolean success, int errorCode);
}
