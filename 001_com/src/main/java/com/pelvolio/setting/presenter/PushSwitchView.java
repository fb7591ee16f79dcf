package com.pelvolio.setting.presenter;

import com.pelvolio.dao.bean.PushSwitchBean;
import com.pelvolio.dao.bean.PushSwitchListBean;
import com.pelvolio.home.base.fragment.BaseView;

/**
 * 开关管理view接口
 */

public interface PushSwitchView extends BaseView {
    /**
     * 显示列表
     */
    void showSwitchList(PushSwitchListBean switchListBean);

    /**
     * 显示开关变化
     */
    void showSwitch(PushSwitchBean pushSwitchBean);
}
