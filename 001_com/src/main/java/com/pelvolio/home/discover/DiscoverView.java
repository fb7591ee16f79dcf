/*
 * Contract for a channel-list page, letting its presenter push the full channel list, a
 * recommended-channel list, and page state changes.
 */
package com.pelvolio.home.discover;

import com.pelvolio.dao.model.ChannelBean;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

/**
 * <p>频道列表页面View</p>
 */
public interface DiscoverView extends BaseView {

    /**
     * 加载频道列表数据
     */
    void showChannelList(ArrayList<ChannelBean> list);

    void showRecommendChannels(ArrayList<ChannelBean> list);

    /**
     * 页面状态变化
     */
    void showPageState(boolean obj, int state, int type);
}
