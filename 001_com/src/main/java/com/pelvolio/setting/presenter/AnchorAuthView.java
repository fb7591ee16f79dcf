package com.pelvolio.setting.presenter;

import com.pelvolio.dao.bean.AnchorAuthResultBean;
import com.pelvolio.dao.bean.AnchorRewardResultBean;
import com.pelvolio.home.base.fragment.BaseView;

/**
 * 主播认证请求结果的处理接口
 */
public interface AnchorAuthView extends BaseView{
    /**
     * 认证请求结果
     * @param anchorAuthResultBean 请求结果
     */
    void showAuthResult(AnchorAuthResultBean anchorAuthResultBean);

    /**
     * 打赏权限请求结果
     * @param anchorAuthResultBean 请求结果
     */
    void showRewardResult(AnchorRewardResultBean anchorAuthResultBean);
}
