/*
 * Builds a list row of upcoming live shows: up to six tiles, each with a cover, program name,
 * hosts and a running start-time text, plus a "more" link. getView inflates or reuses the row and
 * fills the tiles through bindForeshowItems, which also collects each time TextView into the
 * owning instance's timeViews. scheduleCountdown puts a CountdownTask on one static daemon Timer
 * shared by all rows, and each second it rewrites those texts on the UI thread. Clicks go through
 * a throttled listener, either as action codes to handleAction or to the live dialog's profile,
 * close, follow and share buttons. Static fields (refreshTimer, isPageVisible, itemWidth) and
 * LiveDiscoverFragment.timeOffset are shared by every instance.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.home.LiveEndDialog;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.live.LivePlayListFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.share.ShareDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;

public class LiveDiscoverForeShowView extends LiveDiscoverItem {

    /**
     * This flag is static, so one hide or show toggles the countdown for every row. While it is
     * false, ticks still fire but change no text.
     */
    private static boolean isPageVisible = true;

    /**
     * This is one daemon Timer for all rows. It is null before the first scheduleCountdown call
     * and again after cancelTimers.
     */
    private static Timer refreshTimer;

    private static ImageOptions foreshowOptions = new ImageOptions(true);

    /**
     * The tile side length in pixels. Each constructor rewrites it, and bindForeshowItems uses it
     * for the tile width and for the square image and overlay.
     */
    private static int itemWidth;

    /**
     * Each instance has its own options, with corner radius and placeholder, and applies them to
     * all its tile images.
     */
    private ImageOptions options = new ImageOptions();
    /**
     * Used as the Volley request tag, so dialog actions can cancel requests filed under it.
     */
    private static String TAG = LiveDiscoverForeShowView.class.getSimpleName();

    /**
     * The holder is stored as the row view's tag; owner ties a recycled view back to the instance
     * whose listener and timeViews the row keeps using.
     */
    private static class ForeshowHolder {

        private LinearLayout viewGroup1;
        private LinearLayout viewGroup2;

        private TextView titleView;
        private TextView moreView;
        private TextView noMoreView;

        private LinearLayout item1;
        private LinearLayout item2;
        private LinearLayout item3;
        private LinearLayout item4;
        private LinearLayout item5;
        private LinearLayout item6;

        private CountdownTask countdownTask;

        /**
         * Records which Timer countdownTask went on. getView compares it with refreshTimer to tell
         * whether the shared timer was replaced.
         */
        private Timer scheduledOn;

        private LiveDiscoverForeShowView owner;

    }

    /**
     * Used to post ticks to the UI thread, to load resources while binding, and for navigation,
     * toasts and sharing.
     */
    public Activity hostActivity;

    /**
     * Each run takes the owner's current list and its size on the timer thread, then posts the
     * text update to the UI thread.
     */
    private static class CountdownTask extends TimerTask {

        private LiveDiscoverForeShowView owner;

        @Override
        public void run() {
            timeViews = owner.timeViews;
            // The size is fixed here, so a view added to the same list after this point is updated
            // on the next tick.
            count = timeViews.size();

            owner.hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isPageVisible) {
                        for (int i = 0; i < count; i++) {
                            TextView textView = timeViews.get(i);
                            // The tag holds the Long start time that bindForeshowItems set; with
                            // the shared timeOffset it gives the text for this tick.
                            Long startTime = (Long) textView.getTag();
                            String countDownTime = TimeFormatUtils.getLiveTimeText(startTime, LiveDiscoverFragment.timeOffset);
                            textView.setText(countDownTime);
                        }
                    }

                }
            });
        }

        private ArrayList<TextView> timeViews;
        private int count;
    }

    /**
     * Each of the six tile ids sends action 1 with the LiveData in its tag, and "more" sends
     * action 0. Each dialog id does something only when dialog is not null.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.foreshow_item_1:
                    LiveData liveData1 = (LiveData) v.getTag();
                    dispatchThrottled(1, liveData1, null);

                    break;
                case R.id.foreshow_item_2:
                    LiveData liveData2 = (LiveData) v.getTag();
                    dispatchThrottled(1, liveData2, null);

                    break;
                case R.id.foreshow_item_3:
                    LiveData liveData3 = (LiveData) v.getTag();
                    dispatchThrottled(1, liveData3, null);

                    break;
                case R.id.foreshow_item_4:
                    LiveData liveData4 = (LiveData) v.getTag();
                    dispatchThrottled(1, liveData4, null);

                    break;
                case R.id.foreshow_item_5:
                    LiveData liveData5 = (LiveData) v.getTag();
                    dispatchThrottled(1, liveData5, null);

                    break;
                case R.id.foreshow_item_6:
                    LiveData liveData6 = (LiveData) v.getTag();
                    dispatchThrottled(1, liveData6, null);

                    break;
                case R.id.live_discover_foreshow_more:
                    dispatchThrottled(0, null, null);

                    break;
                // Closes the dialog, drops pending requests, and opens the host's personal page by
                // uid.
                case R.id.dialog_live_img:
                    if (dialog != null) {
                        dialog.dismiss();
                        VolleyManager.getInstance(hostActivity).cancelAllRequest(TAG);
                        final LiveData liveRoomInfo = (LiveData) dialog.getLiveInfo();
                        Bundle args = new Bundle();
                        args.putString(PersonalHomeFragment.PERSONAL_ID_KEY, liveRoomInfo.getUid());
                        ((KaolaBaseFragmentActivity) hostActivity).getNavigator().addFragment(PersonalHomeFragment.class, args);
                    }
                    break;
                case R.id.dialog_live_close:
                    if (dialog != null) {
                        dialog.dismiss();
                        VolleyManager.getInstance(hostActivity).cancelAllRequest(TAG);
                    }
                    break;

                case R.id.dialog_live_bottom_left_txt:
                    // checkLogin returns true when no user is logged in, after it opens the login
                    // page; in that case the dialog is only closed. A logged-in user follows or
                    // unfollows depending on isFollowing.
                    if (checkLogin()) {
                        if (dialog != null) {
                            dialog.dismiss();
                            VolleyManager.getInstance(hostActivity).cancelAllRequest(TAG);
                        }
                    } else {
                        if (dialog != null) {
                            final LiveData liveData = (LiveData) dialog.getLiveInfo();
                            if (!isFollowing) {
                                // Each reply acts only if the dialog is still showing the same
                                // LiveData the request began with, so a late reply for another
                                // live cannot change this button.
                                userCenterDao.followUser(liveData.getUid(), new JsonResultCallback() {
                                    @Override
                                    public void onResult(Object o) {
                                        if (dialog != null && dialog.isShowing()) {
                                            final LiveData liveRoomInfo = (LiveData) dialog.getLiveInfo();
                                            if (liveData.equals(liveRoomInfo)) {
                                                isFollowing = true;
                                                updateFollowButton(true);
                                                showToast(R.string.follow_success);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        if (dialog != null && dialog.isShowing()) {
                                            final LiveData liveRoomInfo = (LiveData) dialog.getLiveInfo();
                                            if (liveData.equals(liveRoomInfo)) {
                                                showToast(R.string.follow_error);
                                            }
                                        }
                                    }
                                });
                            } else {
                                userCenterDao.unfollowUser(liveData.getUid(), new JsonResultCallback() {
                                    @Override
                                    public void onResult(Object o) {
                                        if (dialog != null && dialog.isShowing()) {
                                            final LiveData liveRoomInfo = (LiveData) dialog.getLiveInfo();
                                            if (liveData.equals(liveRoomInfo)) {
                                                isFollowing = false;
                                                updateFollowButton(false);
                                                showToast(R.string.unfollow_success);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        if (dialog != null && dialog.isShowing()) {
                                            final LiveData liveRoomInfo = (LiveData) dialog.getLiveInfo();
                                            if (liveData.equals(liveRoomInfo)) {
                                                showToast(R.string.unfollow_error);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;


                // Closes the dialog before sharing; share then checks whether this user may share.
                case R.id.dialog_live_bottom_right_txt:
                    if (dialog != null) {
                        dialog.dismiss();
                        VolleyManager.getInstance(hostActivity).cancelAllRequest(TAG);
                        LiveData finalLiveData1 = (LiveData) dialog.getLiveInfo();
                        share(finalLiveData1);
                    }
                    break;
                default:

                    break;
            }
        }
    };

    private UserCenterDao userCenterDao;
    private LiveEndDialog dialog;
    /**
     * The follow state shown in the dialog; it changes only on a successful follow or unfollow
     * reply.
     */
    private boolean isFollowing;

    /**
     * Null data does nothing. Either callback of the forbidden check ends the same way: it calls
     * shareToPlatforms when sharing is allowed and shows the same "not allowed" toast when it
     * isn't.
     */
    private void share(LiveData finalLiveData1) {
        if (finalLiveData1 != null) {
            UserForbiddenUtil.getInstance().checkUserForbidden(new UserForbiddenUtil.UserForbiddenListener() {
                @Override
                public void onForbiddenResult(boolean isForbidden) {
                    if (isForbidden) {
                        ToastUtil2.showToast(hostActivity, hostActivity.getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    } else {
                        shareToPlatforms(finalLiveData1);
                    }
                }

                @Override
                public void onCanResult(boolean isCan) {
                    if (isCan) {
                        shareToPlatforms(finalLiveData1);
                    } else {
                        ToastUtil2.showToast(hostActivity, hostActivity.getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    }
                }
            }, finalLiveData1.getUid());
        }
    }

    /**
     * Goes ahead only when checkNetwork passes. It takes a bitmap from the dialog's cover view to
     * use in the share dialog. Each platform the user picks sends one statistics event with fixed
     * page and event codes, the live, album and program ids, and refer 1.
     */
    private void shareToPlatforms(final LiveData finalLiveData) {
        if (NetworkUtils.checkNetwork(hostActivity, true)) {
            ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(hostActivity);
            ImageView coverIV = dialog.getCoverView();
            coverIV.buildDrawingCache();
            coverIV.setDrawingCacheEnabled(false);
            Bitmap shareBitmap = coverIV.getDrawingCache();

            shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {
                @Override
                public void onShareTypeSelected(ShareEntry.ShareType shareType) {
                    if (finalLiveData != null) {
                        CommonEvent shareEvent = new CommonEvent(hostActivity);
                        shareEvent.setEventType(ShareDialogHelper.shareTypeToCode(shareType));
                        shareEvent.setPage("200011");
                        shareEvent.setEventCode("300008");
                        shareEvent.setEventId(String.valueOf(finalLiveData.getLiveId()));
                        shareEvent.setRadioId(String.valueOf(finalLiveData.getAlbumId()));
                        shareEvent.setAudioId(String.valueOf(finalLiveData.getProgramId()));
                        shareEvent.setRefer(String.valueOf(1));
                        StatisticsManager2.getInstance(hostActivity).dispatchEvent(shareEvent);
                    }
                }
            });
            shareUtil.showLiveShareDialog(hostActivity, 1, finalLiveData, shareBitmap);

        }
    }

    /**
     * Sets the dialog's status line to the time left before the live starts, using the shared
     * timeOffset; it does nothing unless the dialog is showing.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                LiveData liveInfo = (LiveData) dialog.getLiveInfo();

                String beginTimeStr = StringUtils.format(dialog.getContext().getString(R.string.live_distance),
                        new Object[]{TimeFormatUtils.getCountDownText(liveInfo.getStartTime(), LiveDiscoverFragment.timeOffset)});
                dialog.getStatText().setText(beginTimeStr);
            }
        }
    };


    private CountdownTask countTimer;

    /**
     * The tile source, replaced with the page content's list each time the row is bound.
     */
    private List<LiveData> liveDatas = new ArrayList<>();

    /**
     * Views are inflated only when convertView is null. A recycled view is rebound to the new data
     * and title, and gets a new countdown task if the shared timer was replaced. hasMore 1 shows
     * "more" and 0 shows the no-more label. Other values keep the layout defaults.
     */
    public static View getView(Activity activity, View convertView, LiveDiscoverViewData liveDiscoverListViewItem, String title) {

        int hasMore = liveDiscoverListViewItem.getPageContent().getHasmore();

        ForeshowHolder holder;
        if (convertView == null) {
            // A new instance is made only for a new view; a recycled view keeps its first owner
            // and only swaps that owner's content and list below.
            LiveDiscoverForeShowView mLiveDiscoverForeShowView = new LiveDiscoverForeShowView(activity, liveDiscoverListViewItem);

            mLiveDiscoverForeShowView.hostActivity = activity;

            mLiveDiscoverForeShowView.holder = new ForeshowHolder();
            holder = mLiveDiscoverForeShowView.holder;

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_live_discover_foreshow, null);

            mLiveDiscoverForeShowView.liveDatas = liveDiscoverListViewItem.getPageContent().getLiveDatas();

            mLiveDiscoverForeShowView.holder.titleView = (TextView) convertView.findViewById(R.id.live_discover_foreshow_title);
            mLiveDiscoverForeShowView.holder.titleView.setOnClickListener(mLiveDiscoverForeShowView.clickListener);
            mLiveDiscoverForeShowView.holder.titleView.setText(title);
            mLiveDiscoverForeShowView.holder.moreView = (TextView) convertView.findViewById(R.id.live_discover_foreshow_more);
            mLiveDiscoverForeShowView.holder.noMoreView = (TextView) convertView.findViewById(R.id.live_discover_foreshow_no_more_layout);
            mLiveDiscoverForeShowView.holder.moreView.setOnClickListener(mLiveDiscoverForeShowView.clickListener);
            mLiveDiscoverForeShowView.holder.owner = mLiveDiscoverForeShowView;

            convertView.setTag(mLiveDiscoverForeShowView.holder);

            // The task is scheduled before binding. Its first tick comes a second later, and by
            // then binding has already set the first time texts.
            scheduleCountdown(mLiveDiscoverForeShowView.holder, mLiveDiscoverForeShowView);

            bindForeshowItems(mLiveDiscoverForeShowView.holder, convertView, mLiveDiscoverForeShowView.liveDatas);
        } else {
            holder = (ForeshowHolder) convertView.getTag();
            LiveDiscoverForeShowView owner = holder.owner;
            // Updating pageContent makes handleAction report the row's current content, not what
            // the view first showed.
            owner.pageContent = liveDiscoverListViewItem.getPageContent();
            owner.liveDatas = liveDiscoverListViewItem.getPageContent().getLiveDatas();
            holder.titleView.setText(title);
            // A new list, so a tick already in flight keeps walking the old one consistently.
            owner.timeViews = new ArrayList<>();
            // scheduledOn is never null on a bound row, so this also holds after cancelTimers set
            // refreshTimer to null.
            if (holder.scheduledOn != refreshTimer) {
                scheduleCountdown(holder, owner);
            }
            bindForeshowItems(holder, convertView, owner.liveDatas);
        }

        if (hasMore == 1) {
            ViewUtils.setVisibility(holder.moreView, View.VISIBLE);
            ViewUtils.setVisibility(holder.noMoreView, View.GONE);
        } else if (hasMore == 0) {
            ViewUtils.setVisibility(holder.moreView, View.GONE);
            ViewUtils.setVisibility(holder.noMoreView, View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Gives the row a new task on the shared timer. A TimerTask can be scheduled only once, so
     * each call makes its own.
     */
    private static void scheduleCountdown(ForeshowHolder holder, LiveDiscoverForeShowView owner) {
        // A cancelled Timer accepts no new tasks, so after cancelTimers sets it to null the next
        // row makes a new one.
        if (refreshTimer == null) {
            refreshTimer = new Timer(true);
        }
        holder.countdownTask = new CountdownTask();
        holder.countdownTask.owner = owner;
        refreshTimer.schedule(holder.countdownTask, 1000, 1000);
        holder.scheduledOn = refreshTimer;
        // Marks the live countdown as running in the fragment each time a task is scheduled.
        LiveDiscoverFragment.isLiveActive = true;
    }

    /**
     * Looks up the six tile views again on each call and binds the first min(size, 6) items in
     * order. The second row group is shown only when more than three are bound. Tiles past size
     * are not changed here.
     */
    private static void bindForeshowItems(ForeshowHolder holder, View convertView, List<LiveData> mLiveDatas) {
        LiveDiscoverForeShowView mLiveDiscoverForeShowView = holder.owner;
        Activity activity = mLiveDiscoverForeShowView.hostActivity;

        List<LinearLayout> mViews = new ArrayList<>();

        holder.item1 = (LinearLayout) convertView.findViewById(R.id.foreshow_item_1);
        holder.item2 = (LinearLayout) convertView.findViewById(R.id.foreshow_item_2);
        holder.item3 = (LinearLayout) convertView.findViewById(R.id.foreshow_item_3);
        holder.item4 = (LinearLayout) convertView.findViewById(R.id.foreshow_item_4);
        holder.item5 = (LinearLayout) convertView.findViewById(R.id.foreshow_item_5);
        holder.item6 = (LinearLayout) convertView.findViewById(R.id.foreshow_item_6);

        mViews.add(holder.item1);
        mViews.add(holder.item2);
        mViews.add(holder.item3);
        mViews.add(holder.item4);
        mViews.add(holder.item5);
        mViews.add(holder.item6);

        holder.viewGroup1 = (LinearLayout) convertView.findViewById(R.id.foreshow_viewgroup_1);
        holder.viewGroup2 = (LinearLayout) convertView.findViewById(R.id.foreshow_viewgroup_2);

        ViewUtils.setVisibility(holder.viewGroup1, LinearLayout.VISIBLE);

        int size;
        // There are only six tile views; for example, eight items bind six.
        if (mLiveDatas.size() > 6) {
            size = 6;
        } else {
            size = mLiveDatas.size();
        }

        // For example, two items hide the second group, and four show it with tiles 1 to 4 bound.
        ViewUtils.setVisibility(holder.viewGroup2, size > 3 ? LinearLayout.VISIBLE : LinearLayout.GONE);

        for (int i = 0; i < size; i++) {
            LiveData liveData = mLiveDatas.get(i);

            LinearLayout linearLayout = mViews.get(i);

            ViewUtils.setVisibility(linearLayout, LinearLayout.VISIBLE);

            LinearLayout.LayoutParams layoutParamsL = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParamsL.width = itemWidth;

            linearLayout.setOnClickListener(mLiveDiscoverForeShowView.clickListener);
            // The click listener reads this tag to know which live to open.
            linearLayout.setTag(liveData);

            UniversalView img = (UniversalView) linearLayout.findViewById(R.id.live_discover_foreshow_img);
            TextView name = (TextView) linearLayout.findViewById(R.id.live_discover_foreshow_name_tv);
            TextView anchor = (TextView) linearLayout.findViewById(R.id.live_discover_foreshow_anchor_name_tv);
            TextView time = (TextView) linearLayout.findViewById(R.id.live_discover_foreshow_time_tv);
            TextView transLayout = (TextView) linearLayout.findViewById(R.id.live_discover_foreshow_trans_layout);

            RelativeLayout.LayoutParams layoutParamsImgR = (RelativeLayout.LayoutParams) img.getLayoutParams();
            layoutParamsImgR.width = itemWidth;
            layoutParamsImgR.height = itemWidth;

            RelativeLayout.LayoutParams layoutParamsTrnL = (RelativeLayout.LayoutParams) transLayout.getLayoutParams();
            layoutParamsTrnL.width = itemWidth;
            layoutParamsTrnL.height = itemWidth;

            anchor.setText(StringUtils.toDisplayText(liveData.getComperes()));
            name.setText(StringUtils.toDisplayText(liveData.getProgramName()));

            // The cover URL goes through UrlUtil2.resizeImageUrl with the "/250_250" argument
            // before loading.
            img.setUri(UrlUtil2.resizeImageUrl("/250_250", liveData.getProgramPic()));
            img.setOptions(mLiveDiscoverForeShowView.options);
            ImageLoader.getInstance().display(img);

            Drawable drawable = activity.getResources().getDrawable(R.drawable.v_anchor);
            int isVanchor = liveData.getIsVanchor();

            // isVanchor 1 puts the badge at the end of the host text and 0 clears it; any other
            // value leaves whatever drawable a recycled tile already had.
            if (isVanchor == 1) {

                anchor.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else if (isVanchor == 0) {

                anchor.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            //服务器时间与系统启动时长的差值，毫秒
            if (LiveDiscoverFragment.timeOffset == 0) {
                Long systemStartTime = SystemClock.elapsedRealtime();

                LiveDiscoverFragment.timeOffset = liveData.getServeTime() - systemStartTime;
            }

            // CountdownTask reads this start time back on every tick.
            time.setTag(liveData.getStartTime());

            // Adding the view to the owner's list is what lets the shared timer refresh it.
            mLiveDiscoverForeShowView.timeViews.add(time);

            // The text is set right away so the tile does not stay blank until the first tick.
            String countTime = TimeFormatUtils.getLiveTimeText(liveData.getStartTime(), LiveDiscoverFragment.timeOffset);

            time.setText(countTime);
        }
    }

    private ForeshowHolder holder;
    private ArrayList<TextView> timeViews;

    /**
     * The constructor is private, so only getView creates instances. For example, a 1080-pixel
     * short side with a 30-pixel middle margin and a 15-pixel small margin gives itemWidth (1080 −
     * 60 − 30) / 3 = 330.
     */
    private LiveDiscoverForeShowView(Activity activity, LiveDiscoverViewData item) {
        super(activity, item);
        hostActivity = activity;

        Resources res = activity.getResources();
        itemWidth = (DeviceInfo.getShortSide(activity)
                - res.getDimensionPixelOffset(R.dimen.standard_x_middle_margin) * 2
                - res.getDimensionPixelOffset(R.dimen.standard_x_small_margin) * 2) / 3;

        options.setRotation(activity.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
        options.setLoadingRes(R.drawable.ic_default);

        timeViews = new ArrayList<>();
    }

    /**
     * Action 0 opens the live play list with type 3. Action 1 opens the live room for the given
     * LiveData. Both then report the click with the row's pageContent, and any other code only
     * reports.
     */
    @Override
    public void handleAction(int action, Object object, String reportTag)
    {
        if (action == 0) {

            Bundle bundle = new Bundle();
            bundle.putInt("livePlayListType", 3);
            activity.getNavigator().addFragment(LivePlayListFragment.class, bundle);
        } else if (action == 1) {
            LiveData data = (LiveData) object;

            // With no network this returns before the click is reported.
            if (!NetworkUtils.isNetworkAvailable(KaolaApplication.appContext, true)) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_LIVE_DATA", data);
            PageNavigator.openLiveRoom(hostActivity, activity.getNavigator(), bundle, data, true);
        }

        BannerStatistics.reportBannerClick(hostActivity, pageContent, reportTag);
    }

    /**
     * 取消计时器
     */
    private void cancelTimers() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        // The timer is cancelled, purged and set to null so the next scheduleCountdown makes a new
        // one. Rows whose scheduledOn still points at the old timer get a new task the next time
        // getView binds them.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Runs for events tagged "cancel_timer" and ignores the payload.
     */
    @Subscriber(tag = "cancel_timer")
    public void onEventMainThread(Object foo) {
        cancelTimers();
    }

    @Override
    protected void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is static, so hiding any instance pauses the countdown text for every row.
        if (hidden) {
            isPageVisible = false;
        } else {
            isPageVisible = true;
        }
    }

    /**
     * Returns false when a user is logged in. Otherwise it opens the login page with fade
     * animations if a navigator exists, and returns true even when none does.
     */
    private boolean checkLogin() {
        if (UserManager.getInstance().isUserLoggedIn()) {
            return false;
        } else {
            FragmentNavigator fragmentMgr = activity.getNavigator();
            if (fragmentMgr != null) {
                fragmentMgr.addFragmentWithAnims(LoginFragment.class, null,
                        FragmentNavigator.AnimConfig.fadeAnims);
            }
        }
        return true;
    }

    /**
     * true shows the "followed" label, and false shows the "follow and notify" label.
     */
    private void updateFollowButton(boolean follow) {
        if (dialog != null) {
            if (follow) {
                dialog.getBottomLeftText().setText(hostActivity.getString(R.string.follow_two));
            } else {
                dialog.getBottomLeftText().setText(hostActivity.getString(R.string.follow_and_notify));
            }
        }
    }

    private void showToast(int resId) {
        ToastUtil2.showToastRes(hostActivity, resId, Toast.LENGTH_SHORT);
    }
}
