/*
 * Pairs the calls a list presenter accepts (init, refresh, loadMore) with the view methods it uses
 * to reach the adapter and list and to switch between loading, content and error states.
 */
package com.pelvolio.home.live.livinglist;

import android.widget.BaseAdapter;

import com.mivanix.library.RefreshListView;
import com.pelvolio.home.base.fragment.BaseView;

public interface LivingListContract {

    /**
     * 逻辑控制
     */
    interface Presenter {

        void init();

        void refresh();

        void loadMore();
    }

    /**
     * 页面的显示与交互
     */
    interface View2 extends BaseView {
        BaseAdapter getAdapter();

        /**
         * 展示正常内容
         */
        void showContent();

        RefreshListView getListView();

        void showLoadingView();

        void showError();


    }
}
