package com.pelvolio.setting.presenter;

import com.pelvolio.dao.bean.ShieldListBean;
import com.pelvolio.home.base.fragment.BaseView;

/**
 * shield管理 view
 */

public interface ShieldView extends BaseView{

    /**
     * 显示列表
     */
    void showShieldList(ShieldListBean shieldListBean);

    /**
     * 显示屏蔽操作结果
     */
    void showShieldResult(boolean isShield, boolean result, String uid);
}
