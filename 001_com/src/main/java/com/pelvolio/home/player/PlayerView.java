/*
 * Declares what a presenter can ask of the player screen. It can show ranks, buy-share, audio ads,
 * balance, reward records, the radio list, the play list and subscribe state. It can update play,
 * download, favourite and control state, toggle the loading animation, and reach the card pager
 * adapter, the FragmentNavigator and the CommentLauncher. showSubscribeState and
 * updateSubscribeState take the same source type, resource id and flag. The interface itself fixes
 * no call order.
 */
package com.pelvolio.home.player;

import android.view.View;

import com.pelvolio.dao.bean.AlbumIsRewardBean;
import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AudioAds;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.dao.model.PayTourRecordData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.widget.PlayerCardPagerAdapter;

import java.util.List;

/**
 * Extends BaseView, so an implementer also has to provide that interface's methods alongside
 * these.
 */
public interface PlayerView extends BaseView {

    /**
     * 显示列表
     */
    void showTabIndex(int tabIndex);

    /**
     * 显示排名信息
     */
    void showRankInfo(int rankType, String month);

    /**
     * 显示购买分享
     */
    void showBuyShare(BuyAlbumShareBean buyAlbumShareBean);

    /**
     * 显示音频广告
     */
    void showAudioAds(AudioAds audioAds, boolean on);

    /**
     * 显示余额信息
     */
    void showPayBalance(PayBalanceData payBalanceData);

    /**
     * 显示打赏记录
     */
    void showPayTourRecord(PayTourRecordData tourRecordData, AlbumIsRewardBean isRewardBean);

    /**
     * 显示电台列表
     */
    void showRadioListItem(PlayerRadioListItem playerRadioListItem);

    /**
     * Redraw the play/pause state of the current card; a null item means the playing one.
     */
    void updatePlayPauseState(PlayItem playItem, boolean isPaused);

    /**
     * 显示订阅信息
     */
    void showSubscribeState(String sourceType, String resourceId, boolean isSubscribe);

    /**
     * 获取到播放列表后更新播放列表UI
     */
    void showPlayList(List<PlayItem> playItems, int modelIndex, View ivFavorite);

    /**
     * 更新播放数据
     */
    void updatePlayItem(boolean isCollectionState, PlayItem playItem);

    /**
     * 显示下载状态
     */
    void updateDownloadState(int status);

    /**
     * 更新排名信息
     */
    void updateRankInfo(int anchorId, String anchorAvatar);

    /**
     * 更新评论状态
     */
    void setCommentEnabled(boolean curSelector, boolean isCommentState);

    /**
     * 设置播放模式
     */
    void setPlayMode(int playMode);

    /**
     * 初始化收藏状态
     */
    void setFavoriteState(boolean isCollectionState);

    /**
     * 设置是否显示分享入口
     */
    void setShareVisible(boolean isShowShareEntry);

    /**
     * 设置 more 显示
     */
    void setMoreVisible(boolean isShowMore);

    /**
     * 更新播放控制按钮样式
     *
     * @param canPlay  是否可以点击播放
     * @param isPaused 是否暂停状态
     */
    void updateControls(boolean canPlay, boolean isPaused);

    /**
     * 显示loading动画
     */
    void showLoadingView();

    /**
     * 隐藏loading动画
     */
    void hideLoadingView();

    /**
     * 刷新界面
     */
    void refreshUi();

    /**
     * 获取PlayerCardPagerAdapter
     */
    PlayerCardPagerAdapter getPlayerMenu();

    /**
     * 获取FragmentNavigator
     */
    FragmentNavigator getPlaybackHelper();

    /**
     * 获取评论启动器
     */
    CommentLauncher getCommentPresenter();

    /**
     * 更新订阅状态
     */
    void updateSubscribeState(String sourceType,String resourceId,boolean subscribed);

    /**
     * Has no doc of its own. Unlike updateControls, which takes play availability and pause state,
     * it takes an enabled flag and an animation flag, and how it relates to updateControls is left
     * to the implementer.
     */
    void setControlsEnabled(boolean isControlsEnabled,boolean animationUpdate);
}
