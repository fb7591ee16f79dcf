/*
 * Fills an anchor's live-program list with rows of several kinds (start-live buttons, section
 * titles, dividers, a live-now row, upcoming bookings and past recordings), choosing each row's
 * layout from the item's view type and filling it in convert. Row taps go through two throttled
 * listeners: one routes edit, delete, share, lock, book and start actions to fragments, the
 * presenter or server calls, and the other plays or stops a past recording. The inner
 * PlaybackListener turns player events into the shared isBuffering flag and a full redraw, so the
 * play icon and loading spinner follow the player. Starting a live first checks login, then anchor
 * permission on the server, and only then opens the prediction editor or the chat, or saves the
 * anchor. Expand state lives on the list items and is switched through updateExpandState.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.base.CommonViewHolder;
import com.pelvolio.adapter.base.MultiItemListAdapter;
import com.pelvolio.adapter.base.MultiItemTypeSupport;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.bean.LivePlanBean;
import com.pelvolio.dao.bean.LivePlanLeftCountBean;
import com.pelvolio.dao.bean.MyLiveListViewItemBean;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LivePlanAddLockItem;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.fragment.anchor.AnchorEditFragment;
import com.pelvolio.fragment.anchor.MyLiveFragment;
import com.pelvolio.fragment.anchor.OpenLiveFragment;
import com.pelvolio.fragment.anchor.PredictionFragment;
import com.pelvolio.home.LiveDetailFragment;
import com.pelvolio.home.PasswordFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.liveplayback.LivePlaybackController;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.podcast.CountDownTimer2;
import com.pelvolio.presenter.MyLivePresenter;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetErrorHandler;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.share.ShareDialogHelper;

import java.util.List;

/**
 * 主播相关列表adapter
 */
public class MyLiveAdapter extends MultiItemListAdapter<MyLiveListViewItemBean> {

    /**
     * Shared by every past-recording row. Player start and DNS resolution set it true; retry,
     * failure and playing set it false. convert reads it only for the row that isPlayingItem
     * matches, to run that row's loading animation.
     */
    private boolean isBuffering;

    /**
     * Receives delete and save requests; its own getListener() result is passed back into each of
     * those calls.
     */
    private MyLivePresenter presenter;
    /**
     * Title used for a new live or a save. When empty, a new live keeps LiveData's own name and a
     * save falls back to the anchor_default_title string formatted with the user's nickname.
     */
    private String defaultTitle;
    /**
     * One timer for all rows. Each initial bind of the live-now row releases it and points it at
     * that row's TextView, so only the row bound most recently shows ticking time.
     */
    private CountDownTimer2 countDownThread;
    /**
     * Created once in the constructor and exposed through getPlaybackListener. Its playType is
     * compared with LIVE_AUDITION to tell whether the current playback was started from this list.
     */
    private LivePlaybackController playbackListener;
    /**
     * data sources
     */
    List<MyLiveListViewItemBean> items;
    /**
     * Rounded-corner image options shared by all cover images. The constructor sets the radius and
     * the loading placeholder.
     */
    private ImageOptions imageLoader = new ImageOptions();

    /**
     * Hands the view-type mapping to the base adapter, then sets the image options, stores the
     * presenter and timer, and creates the playback listener. adapterList is also kept as items,
     * so the expand toggles walk the same list object that was given to the base class.
     */
    public MyLiveAdapter(Context context, List<MyLiveListViewItemBean> adapterList,
                         MyLivePresenter presenter, CountDownTimer2 countDownThread) {
        // View types 1 to 9 each map to a layout. Types 5 and 6 share the title layout, and
        // convert tells them apart again.
        super(context, adapterList, new MultiItemTypeSupport() {
            @Override
            public int getViewTypeCount() {
                // Android needs every view type to be below this count. The types used here are 1
                // to 9, so 10 covers all of them.
                return 10;
            }

            public int viewTypeOf(int postion, MyLiveListViewItemBean listViewItem) {
                // The item carries its own view type, so whatever builds the list decides each
                // row's kind.
                return listViewItem.getViewType();
            }

            @Override
            public int getItemViewType(int row, Object item) {
                return viewTypeOf(row, (MyLiveListViewItemBean) item);
            }

            public int layoutIdOf(int position, MyLiveListViewItemBean listViewItem) {
                // Stays 0 for any type the switch does not list.
                int layoutId = 0;
                int type = listViewItem.getViewType();
                switch (type) {
                    case 1:
                        layoutId = R.layout.item_live_anchor_lock_living;
                        break;
                    case 2:
                        layoutId = R.layout.item_live_anchor_booking;
                        break;
                    case 4:
                        layoutId = R.layout.item_live_anchor_past;
                        break;
                    case 5:
                    case 6:
                        layoutId = R.layout.item_live_anchor_title;
                        break;
                    case 7:
                        layoutId = R.layout.live_anchor_list_divider_narrow;
                        break;
                    case 8:
                        layoutId = R.layout.live_anchor_list_divider_wide;
                        break;
                    case 3:
                        layoutId = R.layout.item_live_anchor_start_live;
                        break;
                    case 9:
                        layoutId = R.layout.item_live_anchor_past_empty;
                        break;
                }

                return layoutId;

            }

            @Override
            public int getLayoutId(int position, Object item) {
                return layoutIdOf(position, (MyLiveListViewItemBean) item);
            }
        });
        // Rounds covers by the all_image_radius_size dimension in pixels and shows the default
        // user photo while an image loads.
        imageLoader.setRotation(KaolaApplication.appContext.getResources()
                .getDimensionPixelOffset(R.dimen.all_image_radius_size));
        imageLoader.setLoadingRes(R.drawable.ic_user_photo_default);
        this.presenter = presenter;
        this.countDownThread = countDownThread;
        this.playbackListener = new PlaybackListener();
        this.items = adapterList;
    }

    /**
     * Replaces the shared timer. The next initial bind of a live-now row releases and restarts
     * this one.
     */
    public void setCountDownThread(CountDownTimer2 mCountDownThread){
        this.countDownThread = mCountDownThread;
    }

    /**
     * True only when the live player has a current live, the last playback started here was
     * LIVE_AUDITION, and the two program ids are equal. Example: the player is on program 42 and
     * the row is 42, so the result is true. A row with 43 gives false. Any row gives false while
     * playType is anything else.
     */
    private boolean isPlayingItem(LiveData liveData) {
        boolean result = true;
        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
        LiveData livingData = livePlayerManager.getCurrentLive();
        if (livingData != null && playbackListener.playType == PlayItem.PlayItemType.LIVE_AUDITION) {
            long playPid = livingData.getProgramId();
            LogConfig.debug(MyLiveAdapter.class, "playPid:{},item data Pid:{}", playPid, liveData.getProgramId());
            if (playPid != liveData.getProgramId()) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public LivePlaybackController getPlaybackListener() {
        return playbackListener;
    }

    /**
     * Maps player callbacks to the isBuffering flag: start and DNS resolution mean loading, while
     * retry, failure and playing mean not loading. Each callback calls super first so the base
     * controller still does its own handling, then redraws every row so the matching past row
     * updates its icon and spinner.
     */
    private class PlaybackListener extends LivePlaybackController {


        @Override
        public void onPlayStart(PlayItem playItem) {
            super.onPlayStart(playItem);
            LogConfig.info(MyLiveAdapter.class, "OnLiveStreamBuffer");
            isBuffering = true;
            notifyDataSetChanged();
        }

        @Override
        public void onDnsResolved(PlayItem playItem) {
            super.onDnsResolved(playItem);
            LogConfig.info(MyLiveAdapter.class, "onDnsResolved");
            isBuffering = true;
            notifyDataSetChanged();
        }

        @Override
        public void onRetry(PlayItem playItem) {
            super.onRetry(playItem);
            LogConfig.info(MyLiveAdapter.class, "onRetry");
            isBuffering = false;
            notifyDataSetChanged();
        }

        @Override
        public void onPlayFailed(PlayItem playItem) {
            super.onPlayFailed(playItem);
            LogConfig.info(MyLiveAdapter.class, "onLiveEnd");
            isBuffering = false;
            notifyDataSetChanged();
        }

        @Override
        public void onPlaying(PlayItem playItem) {
            super.onPlaying(playItem);
            LogConfig.info(MyLiveAdapter.class, "onPrepared");
            isBuffering = false;
            notifyDataSetChanged();
        }

    }

    /**
     * Fills one row. Any row with LiveData first gets its program id as the subject view's tag and
     * its name as the subject text. The layout id chosen in the constructor then picks which views
     * to fill. Layouts with no case here, such as the dividers and the empty past row, get nothing
     * more.
     */
    @Override
    public void convert(CommonViewHolder holder, MyLiveListViewItemBean liveItemData, boolean isInitConvertView, int position) {
        LiveData liveData = liveItemData.getMyLiveData();
        if (liveData != null) {
            holder.setTag(R.id.item_live_subject_tv, liveData.getProgramId());
            holder.setText(R.id.item_live_subject_tv, liveData.getProgramName());
        }
        switch (holder.getLayoutId()) {
            // Both start buttons share buttonClickListener, which tells them apart by view id.
            case R.layout.item_live_anchor_start_live:
                // 直播开头部分：我要开直播
                holder.setOnClickListener(R.id.item_live_anchor_start_living_btn, buttonClickListener)
                        .setOnClickListener(R.id.item_live_anchor_start_booking_btn, buttonClickListener);
                break;
            // One title layout serves both type 5 and type 6, so the header text comes from the
            // item's view type, not from the layout.
            case R.layout.item_live_anchor_title:
                // 即将开始 & 往期回顾
                switch (liveItemData.getViewType()) {
                    case 5:
                        holder.setText(R.id.item_live_my_item_title_btn, context.getString(R.string.my_live_booking_title));
                        break;
                    case 6:
                        holder.setText(R.id.item_live_my_item_title_btn, context.getString(R.string.my_live_past_title));
                        break;
                }
                break;
            case R.layout.item_live_anchor_booking:
                // 即将开始
                updateLockState(holder, liveData.getLockType());
                // The cover is requested through a resized URL with the 250_250 suffix and uses
                // the rounded options built in the constructor.
                holder.setImage(R.id.item_live_cover_iv, UrlUtil2.resizeImageUrl("/250_250", liveData.getProgramPic()), imageLoader);
                holder.setText(R.id.item_live_my_booking_start_time_tv, liveData.getShowStartTime());

                // Hidden on every bind, so the expand check further down always starts from GONE,
                // whatever state a recycled view had.
                holder.setVisibility(R.id.item_live_my_booking_bottom_layout, View.GONE);
                holder.setText(R.id.item_live_booking_subject_tv, liveData.getProgramName());
                TextView lockView = (TextView) holder.getView(R.id.item_live_my_booking_past_lock);
                // Lock type 0 gets the un_lock icon and a visible share button. Any other lock
                // type gets the lock icon and hides share, so the row cannot be shared.
                if (liveData.getLockType() == 0) {
                    lockView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.item_live_my_booking_un_lock_normal, 0, 0);
                    holder.setVisibility(R.id.item_live_my_booking_past_share, View.VISIBLE);
                    holder.setText(R.id.item_live_my_booking_past_lock, context.getString(R.string.detail_default_lock_text));
                } else {
                    lockView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.item_live_my_booking_lock_normal, 0, 0);
                    holder.setVisibility(R.id.item_live_my_booking_past_share, View.GONE);
                    holder.setText(R.id.item_live_my_booking_past_lock, context.getString(R.string.see_default_lock_text));
                }
                // For bookings the lock button stays visible whatever the lock type, unlike past
                // rows, where type 0 hides it.
                holder.setVisibility(R.id.item_live_my_booking_past_lock, View.VISIBLE);
                // All five buttons share buttonClickListener. Views are recycled between rows, so
                // the tags set next carry this row's item and tell the listener which program was
                // tapped.
                holder.setOnClickListener(R.id.item_live_my_booking_start_btn, buttonClickListener)
                        .setOnClickListener(R.id.item_live_my_booking_past_edit, buttonClickListener)
                        .setOnClickListener(R.id.item_live_my_booking_past_share, buttonClickListener)
                        .setOnClickListener(R.id.item_live_my_booking_past_lock, buttonClickListener)
                        .setOnClickListener(R.id.item_live_my_booking_past_delete, buttonClickListener);

                // Share stores its item under a key, because buttonClickListener reads it with
                // getTag(key). The cover image view goes under a second key on the same button.
                // Delete, edit, lock and start read the plain tag.
                holder.setTag(R.id.item_live_my_booking_start_btn, liveItemData)
                        .setTag(R.id.item_live_my_booking_past_edit, liveItemData)
                        .setTagWithKey(R.id.item_live_my_booking_past_share, R.id.item_live_my_booking_past_share_tag_data, liveItemData)
                        .setTag(R.id.item_live_my_booking_past_share, liveItemData)
                        .setTagWithKey(R.id.item_live_my_booking_past_share, R.id.item_live_my_booking_past_share_tag_iv, holder.getView(R.id.item_live_cover_iv))
                        .setTag(R.id.item_live_my_booking_past_delete, liveItemData)
                        .setTag(R.id.item_live_my_booking_past_lock, liveItemData);
                if (isInitConvertView) {
                    holder.setVisibility(R.id.item_live_my_booking_bottom_layout, View.GONE);
                }
                // The layout was hidden above, so an expanded item always shows its bottom bar
                // here and a collapsed item keeps it hidden.
                if (liveItemData.isHasExpand() && holder.getView(R.id.item_live_my_booking_bottom_layout).getVisibility() != View.VISIBLE) {
                    holder.setVisibility(R.id.item_live_my_booking_bottom_layout, View.VISIBLE);
                } else if (holder.getView(R.id.item_live_my_booking_bottom_layout).getVisibility() != View.GONE) {
                    holder.setVisibility(R.id.item_live_my_booking_bottom_layout, View.GONE);
                }
                // A new listener is set on each bind so it captures this row's item. The tap
                // passes the opposite of the item's current flag, so one tap opens the bar and the
                // next tap closes it.
                holder.setOnClickListener(R.id.item_live_my_booking_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateExpandState(items, !liveItemData.isHasExpand(), liveItemData);
                    }
                });
                break;
            // The live-now row is filled only when isInitConvertView is true. While it is false,
            // the redraws from playback callbacks and expand taps neither reload the cover and
            // blur nor restart the timer.
            case R.layout.item_live_anchor_lock_living:
                // 直播中
                if (isInitConvertView) {
                    updateLockState(holder, liveData.getLockType());
                    holder.setImage(R.id.item_live_cover_iv, UrlUtil2.resizeImageUrl("/250_250", liveData.getProgramPic()), imageLoader);
                    // Blurs the program picture into the background of the row's whole layout.
                    PlayCountFormatter.setBlurBackground(liveData.getProgramPic(), (RelativeLayout) holder.getView(R.id.anchor_live_all_layout));
                    // The start time text shows first. Once the timer runs, LiveTimerListener
                    // overwrites it with each tick.
                    holder.setText(R.id.item_live_my_living_timer_tv, liveData.getShowStartTime());
                    long durationMs = 0;

                    String showTime = liveData.getTimeLength();
                    long startTime = liveData.getStartTime();
                    long currentTime = liveData.getServeTime();

                    // Elapsed count is server time minus start time, divided by 1000 and
                    // truncated. For example, 125900 minus 5000 is 120900, and 120 is passed to
                    // start.
                    long timeOffset = (currentTime - startTime);
                    durationMs = timeOffset / 1000;

                    LiveTimerListener myCountDownListener = new LiveTimerListener((TextView) holder.getView(R.id.item_live_my_living_timer_tv));
                    // The shared timer is released, given this row's listener and started again
                    // from the elapsed count. With no timer set, the row keeps the static start
                    // time.
                    if (countDownThread != null) {
                        countDownThread.release();
                        countDownThread.setOnCountDownListener(myCountDownListener);
                        countDownThread.start(durationMs);
                    }
                }
                break;
            case R.layout.item_live_anchor_past:
                // 往期回顾
                updateLockState(holder, liveData.getLockType());
                holder.setImage(R.id.item_live_cover_iv, UrlUtil2.resizeImageUrl("/250_250", liveData.getProgramPic()), imageLoader);
                // A past row can be played only when it has a back-live URL. Otherwise the play
                // box is swapped for the transform text.
                boolean isClickable = !TextUtils.isEmpty(liveData.getBackLiveUrl());

                // Hidden on every bind, so the expand check below always finds it GONE and
                // refreshes the edit and share buttons each time an expanded item is bound.
                holder.setVisibility(R.id.item_live_my_booking_bottom_layout, View.GONE);
                // Unlike the booking row, lock type 0 hides the lock button entirely here. The
                // share button shows only for type 0.
                if (liveData.getLockType() == 0) {
                    holder.setVisibility(R.id.item_live_my_booking_past_lock, View.GONE);
                    holder.setVisibility(R.id.item_live_my_booking_past_share, View.VISIBLE);
                    holder.setText(R.id.item_live_my_booking_past_lock, context.getString(R.string.detail_default_lock_text));
                } else {
                    holder.setVisibility(R.id.item_live_my_booking_past_lock, View.VISIBLE);
                    holder.setVisibility(R.id.item_live_my_booking_past_share, View.GONE);
                    holder.setText(R.id.item_live_my_booking_past_lock, context.getString(R.string.see_default_lock_text));
                }
                String beginTime = liveData.getBegintime();
                // Shows only the text before the first space of the begin time.
                holder.setText(R.id.item_live_my_past_date_tv, beginTime.split(" ")[0]);
                holder.setText(R.id.item_live_my_past_duration_tv, liveData.getTimeLength());
                holder.setText(R.id.item_live_my_past_listener_number_tv, String.valueOf(liveData.getOnLineNum()));
                holder.setText(R.id.item_live_my_past_praise_number_tv, String.valueOf(liveData.getProgramLikedNum()));

                holder.setOnClickListener(R.id.item_live_my_booking_past_edit, buttonClickListener)
                        .setOnClickListener(R.id.item_live_my_booking_past_share, buttonClickListener)
                        .setOnClickListener(R.id.item_live_my_booking_past_lock, buttonClickListener)
                        .setOnClickListener(R.id.item_live_my_booking_past_delete, buttonClickListener)
                        .setOnClickListener(R.id.item_live_my_past_play_chkbx, playClickListener);

                // The play box gets the adapter position under a key. playClickListener reads it
                // back to find the item in datas and to compare it with playingPosition.
                holder.setTag(R.id.item_live_my_booking_past_edit, liveItemData)
                        .setTagWithKey(R.id.item_live_my_booking_past_share, R.id.item_live_my_booking_past_share_tag_data, liveItemData)
                        .setTagWithKey(R.id.item_live_my_booking_past_share, R.id.item_live_my_booking_past_share_tag_iv, holder.getView(R.id.item_live_cover_iv))
                        .setTag(R.id.item_live_my_booking_past_delete, liveItemData)
                        .setTag(R.id.item_live_my_booking_past_lock, liveItemData)
                        .setTagWithKey(R.id.item_live_my_past_play_chkbx, R.id.item_live_my_past_play_tag_position, position);

                if (isClickable) {
                    // Flips the transform text and the play box together, and only when the
                    // transform text is not already gone.
                    if (holder.getView(R.id.item_live_my_past_transform_tv).getVisibility() != View.GONE) {
                        holder.setVisibility(R.id.item_live_my_past_transform_tv, View.GONE);
                        holder.setVisibility(R.id.item_live_my_past_play_chkbx, View.VISIBLE);
                    }
                    CheckBox ckb = (CheckBox) holder.getView(R.id.item_live_my_past_play_chkbx);
                    ImageView loadingView = (ImageView) holder.getView(R.id.item_live_my_past_play_loading_iv);
                    // Only the row matching the live player's program can show stop, and only
                    // while the player reports playing. isBuffering drives that row's spinner.
                    // Every other row shows play with the spinner off.
                    if (isPlayingItem(liveData)) {
                        if (LivePlayerManager.getInstance(context).isPlayingCached()) {
                            ckb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_recommend_stop_normal, 0, 0, 0);
                        } else {
                            ckb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_recommend_play_normal, 0, 0, 0);
                        }
                        PlayerDialogHelper.animatePlayLoading(context, loadingView, null,
                                isBuffering);
                    } else {
                        ckb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_recommend_play_normal, 0, 0, 0);
                        PlayerDialogHelper.animatePlayLoading(context, loadingView,
                                null, false);
                    }
                } else {
                    if (holder.getView(R.id.item_live_my_past_transform_tv).getVisibility() != View.VISIBLE) {
                        holder.setVisibility(R.id.item_live_my_past_transform_tv, View.VISIBLE);
                        holder.setVisibility(R.id.item_live_my_past_play_chkbx, View.GONE);
                    }
                }

                if (liveItemData.isHasExpand()) {
                    if (holder.getView(R.id.item_live_my_booking_bottom_layout).getVisibility() != View.VISIBLE) {
                        holder.setVisibility(R.id.item_live_my_booking_bottom_layout, View.VISIBLE);
                        // Edit and share take their enabled icons and clickability from the
                        // back-live URL. setClickable(false) must come after the
                        // setOnClickListener calls above, because setting a click listener makes a
                        // view clickable again.
                        boolean isEditable = !TextUtils.isEmpty(liveItemData.getMyLiveData().getBackLiveUrl());
                        TextView editTextView = (TextView) holder.getView(R.id.item_live_my_booking_past_edit);
                        TextView shareTextView = (TextView) holder.getView(R.id.item_live_my_booking_past_share);
                        if (isEditable) {
                            editTextView.setClickable(true);
                            editTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my_live_booking_item_edit_selector, 0, 0);
                            shareTextView.setClickable(true);
                            shareTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bt_radio_detail_head_share_selector, 0, 0);

                        } else {
                            editTextView.setClickable(false);
                            editTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.item_live_my_booking_edit_unable, 0, 0);
                            shareTextView.setClickable(false);
                            shareTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bt_radio_detail_head_share_unable, 0, 0);
                        }
                    }
                } else if (holder.getView(R.id.item_live_my_booking_bottom_layout).getVisibility() != View.GONE) {
                    holder.setVisibility(R.id.item_live_my_booking_bottom_layout, View.GONE);
                }
                // Same toggle as the booking row's more button, bound to this row's item.
                holder.setOnClickListener(R.id.item_live_my_past_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateExpandState(items, !liveItemData.isHasExpand(), liveItemData);
                    }
                });
                break;
        }
    }

    /**
     * Expanding first collapses the first item found already expanded, then sets the target.
     * Collapsing skips the loop. Example: row A is expanded and B's more is tapped, so true is
     * passed, the loop clears A and B becomes expanded. Tapping B again passes false, and only B
     * closes. The whole list is then redrawn.
     */
    public void updateExpandState(List<MyLiveListViewItemBean> mAdapterList, boolean isExpand, MyLiveListViewItemBean myLiveListViewItemBean) {
        if (isExpand) {
            int size = mAdapterList.size();
            for (int i = 0; i < size; i++) {
                MyLiveListViewItemBean bean = mAdapterList.get(i);
                if (bean.isHasExpand()) {
                    bean.setHasExpand(false);
                    break;
                }
            }
        }
        myLiveListViewItemBean.setHasExpand(isExpand);

        notifyDataSetChanged();
    }

    /**
     * Shows the lock-state badge on the cover when PlayCountFormatter.isStateActive reports the
     * lock type active, and hides it otherwise. Booking, live-now and past rows all call it.
     */
    private void updateLockState(CommonViewHolder holder, int lockType) {
        boolean isActive = PlayCountFormatter.isStateActive(lockType);
        if (isActive) {
            holder.setVisibility(R.id.item_live_author_v_iv_lock_state, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.item_live_author_v_iv_lock_state, View.GONE);
        }
    }

    /**
     * Handles every row button except the past play box, switching on view id in onValidClick. It
     * hides the keyboard first and casts context to Activity, so the adapter must be built with an
     * Activity context.
     */
    private ThrottledClickListener buttonClickListener = new ThrottledClickListener() {

        @Override
        public void onValidClick(View view) {
            DeviceInfo.hideKeyboard((Activity) context);
            switch (view.getId()) {
                case R.id.item_live_anchor_start_booking_btn:
                    // 马上预约
                    Activity activity = (Activity) context;
                    // Booking needs the network. Without it a toast appears and nothing else runs.
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        ToastUtil2.showToastRes(activity, R.string.no_net_error_str, Toast.LENGTH_SHORT);

                        return;
                    }

                    // Calls startLiveSetup with no program or cover. After the login and
                    // permission checks, this opens the prediction editor to create a new plan.
                    startNewLive();
                    break;
                case R.id.item_live_anchor_start_living_btn:
                    // 开启直播

                    // 应该去开始直播页面
                    ((KaolaBaseFragmentActivity) context).getNavigator().addFragmentWithAnims(
                            OpenLiveFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                    break;


                // Sends the program id as a string to the presenter, together with the presenter's
                // own listener for the result.
                case R.id.item_live_my_booking_past_delete:
                    // 删除
                    MyLiveListViewItemBean deleteItem = (MyLiveListViewItemBean) view.getTag();
                    LiveData deleteData = deleteItem.getMyLiveData();
                    presenter.deleteAnchor(presenter.getListener(), String.valueOf(deleteData.getProgramId()));
                    break;
                case R.id.item_live_my_booking_past_edit:
                    // 编辑
                    MyLiveListViewItemBean liveItem = (MyLiveListViewItemBean) view.getTag();

                    // View type 4 is a past recording and opens the recording editor. Bookings
                    // open the prediction editor with isUpdate true, which skips the
                    // remaining-plan count check.
                    if (liveItem.getViewType() == 4) {
                        openEditFragment(liveItem);
                    } else {
                        LiveData liveData = liveItem.getMyLiveData();
                        openPredictionEditorChecked("editPredict", liveData, true);
                    }
                    break;
                case R.id.item_live_my_booking_past_share:
                    // 分享
                    MyLiveListViewItemBean shareItem = (MyLiveListViewItemBean) view.getTag(R.id.item_live_my_booking_past_share_tag_data);
                    LiveData shareData = shareItem.getMyLiveData();
                    shareLiveItem(shareData);
                    break;
                case R.id.item_live_my_booking_start_btn:
                    // 预约专用，开始直播
                    MyLiveListViewItemBean bookingItem = (MyLiveListViewItemBean) view.getTag();
                    LiveData item = bookingItem.getMyLiveData();
                    String programId = String.valueOf(item.getProgramId());
                    // Passing the booked program id leads, after the checks, to that program's
                    // chat page.
                    startLiveSetup(programId, null);
                    break;
                case R.id.item_live_my_booking_past_lock:
                    // 显示密码输入框
                    MyLiveListViewItemBean liveLockItem = (MyLiveListViewItemBean) view.getTag();
                    // Depending on lock type, this opens the detail page or fetches lock data for
                    // the password or special page.
                    openLockedItem(liveLockItem);
                    break;
            }
        }
    };

    /**
     * Position of the last row played from here, or -1 before any play. Tagged positions start at
     * 0, so the first tap never counts as a repeat.
     */
    int playingPosition = -1;
    /**
     * Decides whether a past row's play box plays or stops. If nothing is playing, or the current
     * play type is not LIVE_AUDITION, it plays. Otherwise a tap on the same position stops, and a
     * tap on another position switches. Example: row 3 is playing, so tapping 3 stops it, while
     * tapping 5 plays 5 and sets playingPosition to 5.
     */
    private ThrottledClickListener playClickListener = new ThrottledClickListener() {

        @Override
        public void onValidClick(View view) {
            boolean isPlay;

            Integer position = (Integer) view.getTag(R.id.item_live_my_past_play_tag_position);
            boolean currentPlayStatus = LivePlayerManager.getInstance(context).isPlayingCached();
            if (!currentPlayStatus ||
                    !(playbackListener.playType == PlayItem.PlayItemType.LIVE_AUDITION)) {
                isPlay = true;
            } else {
                // 非重复点击，表示切换了item，就没有停止。
                if (position != playingPosition) {
                    isPlay = true;
                } else {
                    isPlay = false;
                }
            }
            if (isPlay) {
                // The tagged position indexes datas directly. An empty datas skips the play.
                if (datas.size() > 0) {
                    MyLiveListViewItemBean liveItemData = datas.get(position);
                    if (liveItemData != null) {
                        LiveData liveData = liveItemData.getMyLiveData();
                        if (liveData != null) {
                            String liveUrl = liveData.getBackLiveUrl();
                            if (!TextUtils.isEmpty(liveUrl)) {
                                // Playback starts only with a back-live URL. isBuffering is set at
                                // once so the spinner shows before the player's first callback
                                // arrives.
                                playbackListener.play(liveData, PlayItem.PlayItemType.LIVE_AUDITION);
                                isBuffering = true;
                                MyLiveAdapter.this.notifyDataSetChanged();
                            }
                            // playingPosition is updated whenever the row has LiveData, even when
                            // its URL was empty and nothing started.
                            playingPosition = position;
                        }

                    }
                }
            } else {
                // stop
                playbackListener.stopPlayback();
                isBuffering = false;
                MyLiveAdapter.this.notifyDataSetChanged();
            }

        }

        // Repeat clicks are left unhandled, so only onValidClick changes playback.
        @Override
        public void onRepeatClick(View view) {
            // 不处理重复点击事件
        }
    };

    /**
     * start new live.
     */
    private void startNewLive() {
        // Both arguments null selects the new-live branch of startLiveSetup.
        startLiveSetup(null, null);
    }


    /**
     * 开始直播操作，先校验用户登录，再针对不同参数分别处理：
     * programId ,coverUrl 均为空，则表示开始一个新的直播stream；
     * programId 不为空，CoverUrl 为空，则表示需要跳转到直播聊天页面。
     * CoverUrl 不为空，则表示设置了相应的封面背景图
     *
     * @param programId property from "item_live_my_booking_start_btn"
     * @param coverUrl  property from selected image path
     */
    private void startLiveSetup(String programId, String coverUrl) {
        // A user who is not logged in gets a toast, the login refer set to "0" and LoginFragment,
        // and the method returns before any permission request.
        Activity activity = (Activity) context;
        if (!UserManager.getInstance().isUserLoggedIn()) {
            ToastUtil2.showToastRes(activity, R.string.enter_anchor_live_toast_str, Toast.LENGTH_SHORT);
            DeviceActivator.getInstance(activity).setLoginRefer("0");
            ((KaolaBaseFragmentActivity) context).getNavigator().
                    addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
            return;
        }

        // When coverUrl is set, programId is not passed on, whatever its value.
        if (programId == null && coverUrl == null) {
            // 新的直播流
            checkAnchorPermission(null, null);
        } else if (coverUrl == null) {
            // 预约的直播流
            checkAnchorPermission(programId, null);
        } else {
            // 设置封面完毕后，开始直播
            checkAnchorPermission(null, coverUrl);
        }
    }

    /**
     * programId ,coverUrl 均为空，则表示开始一个新的直播stream；
     * programId 不为空，CoverUrl 为空，则表示需要跳转到直播聊天页面。
     * programId 为空，CoverUrl 不为空，则表示设置了相应的封面背景图
     */
    private void checkAnchorPermission(final String programId, final String coverUrl) {
        ((KaolaBaseFragmentActivity) context).showLoading();
        // The loading view is shown before the request. The result path hides it, and the error
        // path hides it through handleAnchorError.
        RecommendDao recommendDao = new RecommendDao(context, "MyLiveAdapter.class");
        recommendDao.getAnchorPermission(new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                StatusResultData statusResultData = (StatusResultData) o;
                ((KaolaBaseFragmentActivity) context).hideLoading();
                // Any nonzero status opens the anchor-permission dialog instead of going on.
                if (statusResultData.getStatus() != 0) {
                    showCommonDialog();
                } else {
                    // A new live gets a fresh LiveData, named with defaultTitle only when one is
                    // set, and goes to the prediction editor with the plan count check.
                    if (programId == null && coverUrl == null) {
                        LiveData liveData = new LiveData();
                        if (!TextUtils.isEmpty(defaultTitle)) {
                            liveData.setProgramName(defaultTitle);
                        }
                        openPredictionEditorChecked("releasePredict", liveData, false);
                        // new one...jump to next page setup prediction editor.
                    } else if (coverUrl == null) {
                        // jump to next page setup prediction chatroom.
                        pauseLivePlayer();
                        // The live player is stopped and the regular player paused before the chat
                        // page opens, so neither keeps playing under it.
                        pausePlayer();
                        MyLiveFragment.openChat(context, programId, false, false);
                        LogConfig.info(MyLiveFragment.class, "jump to ChatFragment  program id：{}", programId);
                    } else {
                        // Without defaultTitle, the saved title is the anchor_default_title string
                        // formatted with the user's nickname.
                        if (TextUtils.isEmpty(defaultTitle)) {
                            presenter.saveAnchor(presenter.getListener(), String.format(context.getString(R.string.anchor_default_title),
                                    UserManager.getInstance().getUserInfo().getNickName()), coverUrl);
                        } else {
                            presenter.saveAnchor(presenter.getListener(), defaultTitle, coverUrl);
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                handleAnchorError(i);
            }
        });
    }

    /**
     * Error code 50327 sends the user to login with the login refer set to "0", the same path an
     * unlogged user takes in startLiveSetup. Every other code shows the no-network toast. Both
     * paths hide the loading view first.
     */
    private void handleAnchorError(int i) {
        if (i == 50327) {
            ((KaolaBaseFragmentActivity) context).hideLoading();
            DeviceActivator.getInstance(context).setLoginRefer("0");
            ((KaolaBaseFragmentActivity) context).getNavigator().
                    addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
        } else {
            ((KaolaBaseFragmentActivity) context).hideLoading();

            ToastUtil2.showToastRes(context, R.string.no_net_error_str, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Fetches the program's lock data. Type "1" opens PasswordFragment with the returned text as
     * the password. Any other type passes the text as the URL extra to SpecialFragment. A null
     * result is only logged.
     */
    private void openLockedLive(long programId) {
        ((KaolaBaseFragmentActivity) context).showLoading();
        RecommendDao recommendDao = new RecommendDao(context, "MyLiveAdapter.class");
        recommendDao.getLivePwd(programId, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                ((KaolaBaseFragmentActivity) context).hideLoading();
                LivePlanAddLockItem result = (LivePlanAddLockItem) o;
                if (result != null) {
                    String text = result.getText();
                    Bundle bundle = new Bundle();
                    if (StringUtils.isEqual(result.getType(), "1")) {
                        bundle.putString("password", text);
                        ((KaolaBaseFragmentActivity) context).getNavigator().addFragment(PasswordFragment.class, bundle);
                    } else {
                        bundle.putString("com.beltevel.myradio.pelvolio.home.discover.URL", text);
                        ((KaolaBaseFragmentActivity) context).getNavigator().addFragment(SpecialFragment.class, bundle);
                    }
                } else {
                    LogConfig.info(MyLiveAdapter.class, "获取直播计划认证密码失败:{}", o);
                }

            }

            @Override
            public void onError(int i, String s) {
                ((KaolaBaseFragmentActivity) context).hideLoading();
                // After the loading view is hidden, the error code goes to NetErrorHandler.
                NetErrorHandler.handleNetError(i, context);
            }
        });

    }

    /**
     * 显示申请dialog
     */
    private void showCommonDialog() {
        // The confirm callback is empty, so the dialog only informs the user.
        Activity activity = (Activity) context;
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setSingleOperationListener(new CommonDialogUtil.SingleOperationListener() {
            @Override
            public void onConfirm() {
            }
        });
        commonDialogUtil.showAnchorPermissionDialog(activity);
    }

    /**
     * Pauses the regular player only while it is playing or buffering, so an idle player is left
     * as it is.
     */
    public void pausePlayer() {
        if (PlaybackManager.getInstance(context) != null) {
            if (PlaybackManager.getInstance(context).isPlaying() || PlaybackManager.getInstance(context).isBuffering()) {
                PlaybackManager.getInstance(context).pause();
                LogConfig.info(MyLiveAdapter.class, "PlayManager pause");
            }
        }
    }

    /**
     * Stops, rather than pauses, the live player when it reports playing.
     */
    public void pauseLivePlayer() {
        if (LivePlayerManager.getInstance(context) != null) {
            if (LivePlayerManager.getInstance(context).isPlayingCached()) {
                LivePlayerManager.getInstance(context).stopLivePlayback();
                LogConfig.info(MyLiveAdapter.class, "LivePlayManager pause");
            }
        }
    }

    /**
     * Passes the recording's title, picture, back URL and id, plus the whole LiveData as a
     * parcelable.
     */
    private void openEditFragment(MyLiveListViewItemBean liveItem) {
        LiveData liveData = liveItem.getMyLiveData();
        String subject = liveData.getProgramName();
        String picUrl = liveData.getProgramPic();
        String backUrl = liveData.getBackLiveUrl();
        String liveId = String.valueOf(liveData.getProgramId());


        // A null back URL becomes an empty string, so LISTENURI always holds a string.
        if (backUrl == null) {
            backUrl = "";
        }

        LogConfig.info(MyLiveFragment.class, "jump to AnchorModeEditFragment params: {},{},{},{}", subject, picUrl, backUrl, liveId);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", subject);
        bundle.putString("LOCALPATH", picUrl);
        bundle.putString("LISTENURI", backUrl);
        bundle.putLong("ID", liveData.getProgramId());
        bundle.putParcelable("com.pelvolio.fragment.anchor.live.data.extra", liveData);
        ((KaolaBaseFragmentActivity) context).getNavigator().addFragment(AnchorEditFragment.class, bundle);
    }

    /**
     * Lock type 0 opens the detail page by id. Types 1 and 2 both fetch lock data through
     * openLockedLive. Any other value does nothing.
     */
    private void openLockedItem(MyLiveListViewItemBean liveItem) {
        LiveData liveData = liveItem.getMyLiveData();
        switch (liveData.getLockType()) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putLong("id", liveData.getProgramId());
                ((KaolaBaseFragmentActivity) context).getNavigator().addFragment(LiveDetailFragment.class, bundle);
                break;
            case 1:
                openLockedLive(liveData.getProgramId());
                break;
            case 2:
                openLockedLive(liveData.getProgramId());
                break;
        }
    }


    /**
     * Copies id, name, begin time, shown start time, picture and start time into a LivePlanBean
     * and opens PredictionFragment with the bundle newInstance builds. Here type is
     * "releasePredict" for new plans and "editPredict" for bookings.
     */
    private void openPredictionEditor(String type, LiveData liveData) {
        LivePlanBean preditionBean = new LivePlanBean(liveData.getProgramId(), liveData.getProgramName(),
                liveData.getBegintime(), liveData.getShowStartTime(), liveData.getProgramPic(),
                liveData.getStartTime());
        Bundle bundle = PredictionFragment.newInstance(type, preditionBean);
        ((KaolaBaseFragmentActivity) context).getNavigator().addFragment(PredictionFragment.class, bundle);
        LogConfig.info(MyLiveFragment.class, "jump to AnchorModeEditFragment params: {}", preditionBean.toString());
    }

    /**
     * Edits skip the check. New plans first ask the server how many plans remain: a count of 0
     * shows a toast, any other count opens the editor, and a result of another class does nothing.
     * Errors go through handleAnchorError.
     */
    private void openPredictionEditorChecked(final String type, final LiveData liveData, boolean isUpdate) {
        if (isUpdate) {
            openPredictionEditor(type, liveData);
        } else {
            RecommendDao recommendDao = new RecommendDao(context, "MyLiveAdapter.class");
            recommendDao.getLeftLivePlanCount(new JsonResultCallback() {
                @Override
                public void onResult(Object o) {
                    if (o instanceof LivePlanLeftCountBean) {
                        LivePlanLeftCountBean livePlanLeftCountBean = (LivePlanLeftCountBean) o;
                        int leftCount = livePlanLeftCountBean.count;
                        if (leftCount == 0) {
                            ToastUtil2.showToastRes(context, R.string.predition_u_have_no_chance, Toast.LENGTH_SHORT);
                        } else {
                            openPredictionEditor(type, liveData);
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    handleAnchorError(i);
                }
            });

        }
    }

    /**
     * 分享
     *
     * @param liveSharData
     */
    private void shareLiveItem(final LiveData liveSharData) {
        // Online, it asks UserForbiddenUtil about the program owner's uid and shares only when
        // allowed. Offline, it shows a retry dialog.
        if (NetworkUtils.isNetworkConnected(context)) {
            // The two callbacks have opposite senses: onCanResult shares when can is true, and
            // onForbiddenResult shares when forbidden is false. Either refusal shows the same
            // toast.
            UserForbiddenUtil.getInstance().checkUserForbidden(new UserForbiddenUtil.UserForbiddenListener() {
                @Override
                public void onCanResult(boolean can) {
                    if (can) {
                        doShareLive(liveSharData);
                    } else {
                        ToastUtil2.showToast(context, context.getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onForbiddenResult(boolean forbidden) {
                    if (forbidden) {
                        ToastUtil2.showToast(context, context.getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    } else {
                        doShareLive(liveSharData);
                    }
                }
            }, liveSharData.getUid());
        } else {
            showShareNoNetDialog(liveSharData);
        }
    }

    /**
     * 分享
     */
    private void doShareLive(final LiveData liveSharData) {
        // Once a share type is chosen, records a statistics event with fixed page and action ids
        // and refer 4. The live, album and program ids become the event, radio and audio ids.
        ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(context);
        shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {

            @Override
            public void onShareTypeSelected(ShareEntry.ShareType shareType) {
                if (liveSharData != null) {
                    // 埋点统计
                    CommonEvent event = new CommonEvent(context);
                    event.setEventType(ShareDialogHelper.shareTypeToCode(shareType));
                    event.setPageId("200016");
                    event.setActionId("300008");
                    event.setEventId(String.valueOf(liveSharData.getLiveId()));
                    event.setRadioId(String.valueOf(liveSharData.getAlbumId()));
                    event.setAudioId(String.valueOf(liveSharData.getProgramId()));
                    event.setRefer(String.valueOf(4));
                    StatisticsManager2.getInstance(context).dispatchEvent((StatisticsEvent) event);
                }
            }
        });
        // The dialog opens after the listener is set, so the first selection is already recorded.
        shareUtil.showLiveShareDialog((Activity) context, 1, liveSharData, null);
    }

    /**
     * 没有网络弹出提示框
     */
    private void showShareNoNetDialog(final LiveData liveSharData) {
        // Confirm calls shareLiveItem again, which shows this dialog once more while still
        // offline. Cancel does nothing.
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                shareLiveItem(liveSharData);
            }

            @Override
            public void onCancel() {

            }
        });
        commonDialogUtil.showTextDialog(context, context.getString(R.string.no_net_error_str), R.string.try_again,
                R.string.got_it);

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    /**
     * Holds the live row's timer TextView and writes each tick string from the shared timer into
     * it. Each initial bind of the live row replaces the previous instance.
     */
    private class LiveTimerListener implements CountDownTimer2.OnCountDownListener {

        private TextView timerView;

        public LiveTimerListener(TextView textView) {
            this.timerView = textView;
        }

        @Override
        public void onTimeChanged(String str) {
            timerView.setText(str);
        }


    }
}
