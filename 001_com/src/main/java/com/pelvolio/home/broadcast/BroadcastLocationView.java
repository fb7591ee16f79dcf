/*
 * View contract for the area picker: the location presenter toggles its content and error states
 * and reaches the adapter that receives the loaded area list.
 */
package com.pelvolio.home.broadcast;

import com.pelvolio.home.base.fragment.BaseView;

public interface BroadcastLocationView extends BaseView {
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

    /**
     * 获得适配器
     */
    BroadcastLocationfragment.LocationAdapter getLocationView();
}
