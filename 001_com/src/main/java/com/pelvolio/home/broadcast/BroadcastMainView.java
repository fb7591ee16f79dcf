/*
 * View contract for the broadcast category screen, which BroadcastMainPresenter switches between
 * its content and its error state.
 */
package com.pelvolio.home.broadcast;

import com.pelvolio.home.base.fragment.BaseView;

public interface BroadcastMainView extends BaseView {
    /**
     * 显示内容
     */
    void showContent();

    /**
     * 显示错误
     */
    void showErrorView();

    /**
     * 隐藏错误
     */
    void hideErrorView();
}
