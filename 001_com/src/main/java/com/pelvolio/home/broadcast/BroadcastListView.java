/*
 * View contract for a broadcast list screen: a presenter drives its loading, empty and retry
 * states through these calls and reaches the list widget and its adapter directly.
 */
package com.pelvolio.home.broadcast;

import android.widget.BaseAdapter;

import com.mivanix.library.RefreshListView;
import com.pelvolio.home.base.fragment.BaseView;

public interface BroadcastListView extends BaseView {
    /**
     * 显示加载界面
     */
    void showLoadingView();

    /**
     * 隐藏加载界面
     */
    void hideLoadingView();

    /**
     * 获得适配器
     */
    BaseAdapter getAdapter();

    RefreshListView getListView();

    /**
     * 显示空页面
     */
    void showEmptyView();

    /**
     * 隐藏空页面
     */
    void hideEmptyView();

    /**
     * 显示重试页面
     */
    void showRetryView();
}
