/*
 * Builds and drives a settings screen. onCreateView inflates the layout, finds the views and binds
 * checkbox states from ListenSettings and click handlers to the rows. It also registers listeners
 * with the countdown timer, alarm preferences, EventBus, UserManager and ListenSettings, and
 * onDestroy removes them again. A setting change is either written straight to ListenSettings or
 * goes through a confirmation dialog, after which refreshSwitches re-reads the stored values so
 * the checkboxes show what was saved. For a logged-in user, onFirstLoad asks the
 * AnchorAuthPresenter for anchor and reward status, and the answers come back through the
 * AnchorAuthView methods. Two main-thread Handlers tick the sleep-timer countdown once per second
 * and report the end of background cache clearing.
 */
package com.pelvolio.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.auto.pelvolio.AutoSettingsFragment;
import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.AnchorAuthResultBean;
import com.pelvolio.dao.bean.AnchorRewardResultBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.GuidePageActivity;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.FragmentNavigator.AnimConfig;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.setting.presenter.AnchorAuthPresenter;
import com.pelvolio.setting.presenter.AnchorAuthView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.update.UpdateChecker;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AlarmPreferences;
import com.pelvolio.util.AppInitializer;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.CountdownTimerManager;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.FileUtils;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SdCardManager;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.text.DecimalFormat;

import org.simple.eventbus.EventBus;

/**
 * Presenter-backed fragment that also acts as the AnchorAuthView, so the presenter built in
 * buildPresenter delivers its anchor and reward results back to this fragment.
 */
public class SettingFragment extends PresenterFragment implements AnchorAuthView {

    /**
     * Passed to AnchorAuthPresenter as its tag when the presenter is built.
     */
    private static final String tag = SettingFragment.class.getSimpleName();

    private TextView cacheSizeText;
    private TextView remainingTimeText;
    private TextView audioQualityText;
    private View rootView;

    private TextView versionText;
    private TextView anchorVAuthText;
    private TextView rewardVText;
    private TextView clockText;

    private Button logoutBtn;

    /**
     * Shared countdown instance, fetched in onCreateView before timerListener is registered; the
     * listener callbacks and both Handlers read it, so they must not run before onCreateView.
     */
    private CountdownTimerManager countdownTimer;
    private CountdownTimerManager.TimerListener timerListener = new CountdownTimerManager.TimerListener() {
        @Override
        public void onStart() {

            // Reads the remaining seconds from the shared timer at start, which begins the
            // one-second refresh loop in updateRemainingTime.
            updateRemainingTime(countdownTimer.getRemainingSeconds());
        }

        @Override
        public void onFinish() {

            // Removes pending ticks and calls updateRemainingTime(0), which hides the countdown
            // text and schedules no further tick.
            stopTimer();
        }
    };

    /**
     * Registered with AlarmPreferences in onCreateView so a changed alarm time redraws the clock
     * text at once, not only on the next onResume.
     */
    AlarmPreferences.ChangeListener playTimeListener = new AlarmPreferences.ChangeListener() {

        @Override
        public void onChanged() {

            updateClock();
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them from
     * saved state.
     */
    public SettingFragment() {

    }

    /**
     * Delegates to buildPresenter, so the base class always holds an AnchorAuthPresenter;
     * onFirstLoad relies on this when it casts presenter.
     */
    @Override
    protected BasePresenter createPresenter() {

        return buildPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Logged once per fragment creation, not each time the screen is shown again; the same
        // page id is reused for the click events below.
        reportPageView();
    }

    private void reportPageView() {

        StatisticsManager2.getInstance(getActivity()).logEvent(getActivity(), "200010");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView must be set first, because initCacheSize and refreshSwitches read the field
        // rather than a parameter.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.hideTitleLine(rootView);

        ImageView backImg = titleStyleUtil.getLeftImageView(rootView);
        backImg.setOnClickListener(clickListener);
        titleStyleUtil.getMiddleTextView(rootView).setText(R.string.title_manage);

        // Assigned before refreshSwitches runs, which writes the offline-quality label into this
        // view.
        audioQualityText = ButterKnife.findById(rootView, R.id.tv_check_audio_quality);

        ImageView playImg = titleStyleUtil.getRightImageView(rootView);
        bindPlayerImage(playImg);
        playImg.setOnClickListener(clickListener);

        // Order matters: bindClicks assigns remainingTimeText, which must happen before the first
        // updateRemainingTime call below, since that method sets its visibility without a null
        // check.
        initCacheSize(rootView);
        refreshSwitches();
        bindClicks(rootView);

        // The timer must be fetched before timerListener can fire, because both listener callbacks
        // read this field.
        countdownTimer = CountdownTimerManager.getInstance(getActivity());
        countdownTimer.addListener(timerListener);
        // 刷新界面剩余定时停止时间
        updateRemainingTime(countdownTimer.getRemainingSeconds());

        clockText = (TextView) rootView.findViewById(R.id.clock_text_view);

        versionText = (TextView) rootView.findViewById(R.id.tv_version);
        // Shows the version_head resource text followed by the app's version name.
        versionText.setText(getResources().getString(R.string.version_head) + DeviceInfo
                .getVersionName(getActivity()));

        anchorVAuthText = (TextView) rootView.findViewById(R.id.anchor_v_text_view);
        rewardVText = (TextView) rootView.findViewById(R.id.reward_v_text_view);

        // Each registration here is paired with a removal in onDestroy; EventBus registration lets
        // this fragment receive events posted to the default bus.
        AlarmPreferences.addChangeListener(playTimeListener);
        EventBus.getDefault().register(this);
        UserManager.getInstance().addListener(loginListener);

        logoutBtn = (Button) rootView.findViewById(R.id.companyLogoutBtn);
        logoutBtn.setOnClickListener(clickListener);

        // logoutBtn is assigned just above; calling this earlier would fail on a null button.
        updateLoginButton();

        // Lets settings changed elsewhere redraw the checkboxes through refreshSwitches while this
        // view exists.
        ListenSettings.setOnSettingChangedListener(settingsListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Status loading starts only once the view exists, because the result callbacks write into
        // TextViews found in onCreateView.
        onFirstLoad();
    }

    /**
     * The same button serves for login and logout: its label follows the current login state and
     * is refreshed again in loginListener after each login action.
     */
    private void updateLoginButton() {

        if (UserManager.getInstance().isUserLoggedIn()) {
            logoutBtn.setText(getSafeContext().getResources()
                            .getString(R.string.logout));
        } else {
            logoutBtn.setText(getSafeContext().getResources()
                            .getString(R.string.login));
        }
    }

    /**
     * Only runs requests for a logged-in user; a logged-out user keeps the default texts from the
     * layout.
     */
    @Override
    protected void onFirstLoad() {

        super.onFirstLoad();

        UserManager userSetting = UserManager.getInstance();
        if (userSetting.isUserLoggedIn()) {
            UserCenterUserInfoData userCenterUserInfoData = userSetting.getUserInfo();
            // A user already flagged as V anchor needs no network check: a local result with
            // status 1 is shown directly; other users ask the presenter, whose answer arrives in
            // showAuthResult. The reward request for the user's uid is sent in both cases.
            if (userCenterUserInfoData.isUserVanchor()) {
                AnchorAuthResultBean authResultBean = new AnchorAuthResultBean();
                authResultBean.setStatus(1);
                updateAnchorAuth(authResultBean);
            } else {
                ((AnchorAuthPresenter) presenter).checkAnchorAuth();
            }
            ((AnchorAuthPresenter) presenter).loadAnchorReward(
                    userSetting.getUserInfo().getUid());
        }
    }

    /**
     * Called by the presenter with the anchor-auth answer, which may be null.
     */
    @Override
    public void showAuthResult(AnchorAuthResultBean anchorAuthResultBean) {

        updateAnchorAuth(anchorAuthResultBean);
    }

    @Override
    public void showRewardResult(AnchorRewardResultBean anchorRewardResultBean) {

        updateRewardAuth(anchorRewardResultBean);
    }

    /**
     * A null result shows the default authenticate text in gray; otherwise the bean itself
     * supplies both the text color and the string resource.
     */
    private void updateAnchorAuth(AnchorAuthResultBean anchorAuthResultBean) {

        if (anchorAuthResultBean == null) {
            anchorVAuthText.setTextColor(
                    CompatUtils.getColorStateListWithTheme(getSafeContext(),
                            R.color.gray_92_color, null));
            anchorVAuthText.setText(R.string.anchor_v_authenticate_sub_str);
        } else {
            anchorVAuthText.setTextColor(anchorAuthResultBean.getColor(getSafeContext()));
            anchorVAuthText.setText(anchorAuthResultBean.getAnchorAuthStrRes());
        }
    }

    /**
     * Falls back to the default reward text in gray when there is no result or its title is null
     * or empty; otherwise the returned title is shown as is.
     */
    private void updateRewardAuth(AnchorRewardResultBean rAuthResultBean) {

        if (rAuthResultBean == null || TextUtils.isEmpty(rAuthResultBean.getTitle())) {
            rewardVText.setTextColor(
                    CompatUtils.getColorStateListWithTheme(getSafeContext(),
                            R.color.gray_92_color, null));
            rewardVText.setText(R.string.reward_authenticate_sub_str);
        } else {
            rewardVText.setTextColor(
                    CompatUtils.getThemeColorWithTheme(getSafeContext(),
                            R.color.gray_92_color, null));
            rewardVText.setText(rAuthResultBean.getTitle());
        }
    }


    /**
     * Only onActionResult acts: after any login or logout action it hides the loading shown by the
     * button click and relabels the button.
     */
    private UserManager.OnUserInfoChangedListener loginListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged() {
        }

        @Override
        public void onActionResult(int operationType, String userType, boolean loginResult, String msgExtra) {

            hideLoading();
            updateLoginButton();
        }
    };

    /**
     * 更新显示闹钟
     */
    private void updateClock() {

        // Does nothing when the stored hour index is -1, so clockText keeps whatever text it had.
        if (AlarmPreferences.getAlarmHourIndex(getActivity()) != -1) {

            int mHourIndex = AlarmPreferences.getAlarmHourIndex(getActivity());
            int mMinitIndex = AlarmPreferences.getAlarmMinutesIndex(getActivity());

            // Values below 10 are passed through the time_live_hour format resource; values of 10
            // and up are printed as plain numbers, so hour 14 and minute 30 give "14:30".
            String mHour = null;
            if (mHourIndex < 10) {
                mHour = String.format(getActivity().getString(R.string.time_live_hour), mHourIndex);
            } else {
                mHour = String.valueOf(mHourIndex);
            }

            String mMinit = null;
            if (mMinitIndex < 10) {
                mMinit = String.format(getActivity().getString(R.string.time_live_hour), mMinitIndex);
            } else {
                mMinit = String.valueOf(mMinitIndex);
            }

            // The time is shown only when getFromReceiver1 returns a value; otherwise the clock
            // text is cleared even though an hour index is stored.
            if (AlarmPreferences.getFromReceiver1(getActivity()) != null) {

                clockText.setText(mHour + ":" + mMinit);
            } else {
                clockText.setText("");
            }
        }
    }

    /**
     * 计算缓存目录文件大小
     */
    private void initCacheSize(View view) {

        // Reads the view from the rootView field rather than the passed view, and measures the
        // whole cache directory before showing the size.
        cacheSizeText = (TextView) rootView.findViewById(R.id.cache_size);
        cacheSizeText.setText(formatSize(FileUtils.getDirSize(AppInitializer.cacheDirPath)));
    }

    /**
     * 格式化文件大小单位
     */
    private String formatSize(long size) {

        // Converts bytes to megabytes with one decimal: 1572864 bytes gives 1572864 / 1024 / 1024
        // = 1.5, so the result is "1.5M"; 0 bytes gives "0.0M".
        float f = Float.parseFloat(String.valueOf(size));
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        String distanceString = decimalFormat.format(f / (float) 1024 / (float) 1024) + "M";

        return distanceString;
    }

    @Override
    public void onResume() {

        super.onResume();
        refreshSwitches();
        updateClock();
    }

    /**
     * Re-reads every stored setting and redraws the checkboxes and the offline-quality label; it
     * is called after each dialog closes so the boxes always match what was actually saved.
     */
    private void refreshSwitches() {
        // Listeners and dialog callbacks can call this after the fragment has left its activity;
        // without an activity the settings cannot be read, so nothing is drawn.
        if (getActivity() == null) {
            return;
        }
        boolean is3gListenOn = ListenSettings.is4gListenEnabled();
        boolean isAutoPlayOn = ListenSettings.isLaunchAutoPlay(getActivity());
        // The car-mode box is always drawn unchecked, and its change handler does nothing.
        boolean isAutoCarModeOn = false;// 车联模式自动开启开关

        bindCheckBox(rootView, R.id.switch_3g_listen_check_box, is3gListenOn);
        bindCheckBox(rootView, R.id.auto_play_check_box, isAutoPlayOn);
        bindCheckBox(rootView, R.id.auto_manager_check_box, isAutoCarModeOn);
        bindCheckBox(rootView, R.id.lock_screen_check_box, ListenSettings.isLockScreenShow(getSafeContext()));

        // 离线音质
        int offlineAudioQuality = ListenSettings.getOfflineQuality(getContext());
        // Stored quality 1 or 2 shows the download-on-4G text; any other value, including 0, shows
        // the every-reminder text.
        if (offlineAudioQuality == 1 || offlineAudioQuality == 2) {
            audioQualityText.setText(R.string.download_on_4g_str);
        } else {
            audioQualityText.setText(R.string.every_reminder);
        }
     }

    /**
     * Sets a checkbox from stored state without running the change handler.
     */
    private void bindCheckBox(View viewGroup, int redId, boolean isOn) {
        CheckBox checkBox = (CheckBox) viewGroup.findViewById(redId);
        // The listener is removed before setChecked so this redraw is not taken as a user tap;
        // otherwise it would open confirmation dialogs or write the setting again.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isOn);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Redraws the checkboxes when ListenSettings reports a change.
     */
    private ListenSettings.OnSettingChangedListener settingsListener = new ListenSettings.OnSettingChangedListener() {
        @Override
        public void onSettingChanged() {

            refreshSwitches();
        }
    };

    /**
     * One handler for all four checkboxes, split by view id; it reads the new state from the
     * button itself.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    boolean isOn = buttonView.isChecked();

                    if (buttonView.getId() == R.id.switch_3g_listen_check_box) {
                        // Turning mobile listening on is not saved yet: a confirmation dialog
                        // opens, and only its confirm stores state 2; cancel redraws the box from
                        // the stored value.
                        if (isOn) {
                            showListenConfirm(R.id.switch_3g_listen_check_box);

                        } else {
                            // Turning it off is saved at once as state 0, and true is posted on
                            // the default EventBus under the "close_4g_listen" tag.
                            ListenSettings.set4gListenState(getActivity(), 0);
                            EventBus.getDefault().post(true, "close_4g_listen");
                        }
                    } else if (buttonView.getId() == R.id.auto_play_check_box) {
                        ListenSettings.setLaunchAutoPlay(getActivity(), isOn);
                    } else if (buttonView.getId() == R.id.auto_manager_check_box) {
                        // 车联模式开关无操作
                    } else if (buttonView.getId() == R.id.lock_screen_check_box) {// 锁屏界面显示播放器
                        // Lock-screen display is the reverse: switching it on is saved directly,
                        // while switching it off first asks for confirmation.
                        if (!isOn) {
                            showLockScreenConfirm();
                        } else {
                            ListenSettings.setLockScreenShow(getActivity(), true);
                        }
                    }
                }
            };

    /**
     * Confirm stores the lock-screen setting as off. Both buttons redraw the boxes, so a cancel
     * puts the checkbox back to on.
     */
    private void showLockScreenConfirm() {

        Activity activity = getActivity();
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil
                .setOperationListener(new CommonDialogUtil.OperationListener() {
                    @Override
                    public void onConfirm() {

                        ListenSettings.setLockScreenShow(getActivity(), false);
                        refreshSwitches();
                    }

                    @Override
                    public void onCancel() {
                        refreshSwitches();
                    }
                });
        commonDialogUtil.showCommonDialog(activity, getString(R.string.toast_switch_lock_screen_show_player_str));
    }

    /**
     * Only the mobile-listening box has tips text and a confirm action; for any other id the
     * dialog shows an empty message and confirm only redraws the boxes.
     */
    private void showListenConfirm(final int redId) {

        String tipsText = "";
        if (redId == R.id.switch_3g_listen_check_box) {
            tipsText = getString(R.string.switch_3g_listen_confirm_tips);
        }
        Activity activity = getActivity();
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil
                .setOperationListener(new CommonDialogUtil.OperationListener() {
                    @Override
                    public void onConfirm() {
                        if (redId == R.id.switch_3g_listen_check_box) {
                            // Confirm stores state 2, the value refreshSwitches later reads back
                            // through is4gListenEnabled.
                            ListenSettings.set4gListenState(activity, 2);
                        }
                        refreshSwitches();
                    }

                    @Override
                    public void onCancel() {
                        refreshSwitches();
                    }
                });
        commonDialogUtil.showCommonDialog(activity, tipsText);
    }

    /**
     * Attaches the shared clickListener to every settings row and also finds remainingTimeText, so
     * this must run before any countdown update.
     */
    private void bindClicks(View view) {

        view.findViewById(R.id.setting_carlife_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.exit_timer_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.shield_manager_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.push_msg_manager_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.storage_setting_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.clock_layout).setOnClickListener(clickListener);

        remainingTimeText = (TextView) view
                .findViewById(R.id.remaining_time_text_view);

        view.findViewById(R.id.data_package_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.upgrade_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.feedback_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.about_us_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.storage_clear_layout).setOnClickListener(clickListener);

        view.findViewById(R.id.my_tobe_anchor_layout)
                .setOnClickListener(clickListener);

        // The splash row is clickable unless DeviceInfo's channel check returns true, in which
        // case the row is hidden.
        if (!DeviceInfo.isXiaomiChannel(getSafeContext())) {
            view.findViewById(R.id.splash_layout).setOnClickListener(clickListener);
        } else {
            ViewUtils.setVisibility(view.findViewById(R.id.splash_layout), View.GONE);
        }

        view.findViewById(R.id.anchor_v_authenticate_layout)
                .setOnClickListener(clickListener);

        view.findViewById(R.id.reward_v_authenticate_layout)
                .setOnClickListener(clickListener);

        view.findViewById(R.id.rl_set_offline_quality).setOnClickListener(clickListener);
    }

    /**
     * Handles results only for request code 66 with a non-null intent carrying extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66
                && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // result_type 1 passes the result_string extra to handleScanResult; result_type 2
                // shows a long error toast; any other type is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle
                            .getString("result_string");
                    handleScanResult(result);
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtil2.showToastRes(
                            getSafeContext(),
                            R.string.get_rich_scan_result_error, Toast.LENGTH_LONG);
                }
            }
        }
    }

    private void handleScanResult(String result) {
    }

    /**
     * 离线音质（清晰乎只在4G下下载提示/始终提示）
     */
    private void showOfflineQualityDialog() {

        // The selection is applied as soon as it is made: the label is updated and the setting
        // saved, with no separate confirm step.
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setEditOperationListener(new CommonDialogUtil.EditOperationListener() {

            @Override
            public void onSelect(String select) {
                int type = 0;
                int resId = R.string.every_reminder;
                // Only the "height_quality" choice stores type 1 with the download-on-4G text; any
                // other choice stores 0 with the every-reminder text, matching how refreshSwitches
                // reads the value back.
                if ("height_quality".equals(select)) {
                    resId = R.string.download_on_4g_str;
                    type = 1;
                }
                audioQualityText.setText(resId);
                ListenSettings.setOfflineQuality(getContext(), type);
            }

            @Override
            public void onConfirm() {
            }
        });
        commonDialogUtil.showOfflineAudioQualityDialog(getContext());
    }

    /**
     * Null or empty URLs are ignored; other URLs open in a SpecialFragment pushed on the fragment
     * stack.
     */
    private void openUrl(String url) {
        if (url != null && url.length() > 0) {
            Bundle args = SpecialFragment.newArguments(url, false, null, "");
            getFragmentStack().addFragment(SpecialFragment.class, args);
        }
    }

    /**
     * Starts GuidePageActivity with a "guide" extra and swaps the default activity transition for
     * the alpha_in_500 and alpha_out_500 animations.
     */
    private void openGuidePage() {
        Intent intent = new Intent(getActivity(), GuidePageActivity.class);
        intent.putExtra("guide", "");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.alpha_in_500,
                R.anim.alpha_out_500);
    }

    /**
     * Passed to the version check from the upgrade row; only onCancel acts.
     */
    UpdateChecker.UpdateListener updateListener = new UpdateChecker.UpdateListener() {

        @Override
        public void onNoUpdate() {
        }

        @Override
        public void onExit() {
        }

        @Override
        public void onError() {
        }

        // Cancelling the update dialog releases the shared playback manager.
        @Override
        public void onCancel() {

            PlaybackManager.getInstance(getActivity()).release();
        }
    };

    /**
     * Asks for confirmation before clearing the cache; cancel does nothing.
     */
    private void confirmClearCache() {
        Activity activity = getActivity();
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil
                .setOperationListener(new CommonDialogUtil.OperationListener() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Deletion runs on a new thread so the UI is not blocked while the cache
                        // directory is removed.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Background priority keeps the deletion from competing with UI
                                // work.
                                Process.setThreadPriority(
                                        Process.THREAD_PRIORITY_BACKGROUND);
                                FileUtils.deleteDir(AppInitializer.cacheDirPath);
                                // The views may only be touched on the main thread, so the worker
                                // hands completion to storageHandler instead of updating the text
                                // itself.
                                storageHandler.sendEmptyMessage(1);

                            }
                        }).start();

                    }
                });
        commonDialogUtil.showCommonDialogWithResId(activity,
                R.string.setting_clear);
    }

    /**
     * Undoes every registration from onCreateView. stopTimer comes first so no pending one-second
     * tick runs after the views are gone.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        stopTimer();
        UserManager.getInstance().removeListener(loginListener);
        EventBus.getDefault().unregister(this);
        countdownTimer.removeListener(timerListener);
        AlarmPreferences.removeChangeListener(playTimeListener);
        ListenSettings.clearOnSettingChangedListener();
    }

    /**
     * Protected, so a subclass can supply its own presenter; onFirstLoad casts whatever this
     * returns to AnchorAuthPresenter.
     */
    protected AnchorAuthPresenter buildPresenter() {

        return new AnchorAuthPresenter(getSafeContext(), tag);
    }

    /**
     * Created with the no-argument constructor on the thread that builds the fragment, so its
     * messages run there; the cache-clearing thread relies on this to reach the UI.
     */
    private Handler storageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateRemainingTime(countdownTimer.getRemainingSeconds());
                    break;
                // After clearing, the label is set to "0.0M" without measuring the directory
                // again.
                case 1:
                    ToastUtil2
                            .showToastRes(getActivity(),
                                    R.string.clear_storage_finished, 0);
                    cacheSizeText.setText("0.0M");
                    break;
            }
        }
    };

    /**
     * Shows the remaining time and, while it is above zero, schedules the next refresh one second
     * later through timerHandler; at zero the text is hidden and the loop stops.
     */
    private void updateRemainingTime(long remainingTime) {
        displayRemainingTime(remainingTime);
        if (remainingTime > 0) {
            remainingTimeText.setVisibility(View.VISIBLE);
            // Each tick re-reads the timer in timerHandler and calls back here, so the loop keeps
            // running until the timer reports zero or stopTimer removes the pending message.
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            remainingTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新界面剩余定时停止时间
     */
    private void displayRemainingTime(long remainingTime) {

        // Null check because this can be reached before bindClicks has found the view.
        if (remainingTimeText != null) {
            remainingTimeText.setText(TimeFormatter.format(remainingTime * 1000, "mm:ss"));
        }
    }

    /**
     * Removing the pending message first means no scheduled tick restarts the loop after the text
     * is hidden.
     */
    private void stopTimer() {
        timerHandler.removeMessages(0);
        updateRemainingTime(0);
    }

    // 每秒刷新剩余时间
    private Handler timerHandler = new Handler() {
        // Message 0 is the one-second tick sent by updateRemainingTime; it reads fresh seconds
        // from the timer.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateRemainingTime(countdownTimer.getRemainingSeconds());
                    break;
            }
        }
    };

    /**
     * Re-measures the cache each time the fragment is hidden or shown, so the size stays current
     * after other screens add or remove files; the view is null before onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if (cacheSizeText != null) {
            cacheSizeText.setText(formatSize(FileUtils.getDirSize(AppInitializer.cacheDirPath)));
        }
    }

    /**
     * Logs the launch event when the data-package page is opened.
     */
    private void reportDataPackage() {
        StatisticsManager2.getInstance(getActivity()).logLaunchEvent(getActivity());
    }

    /**
     * All clicks on this screen arrive here through ThrottledClickListener's onValidClick, and
     * each case is chosen by view id.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {

            switch (v.getId()) {
                // The host activity must implement TitleBarCallback, because the right title icon
                // is cast and forwarded to it before the page event is logged.
                case R.id.title_right_imageView:
                    ((TitleBarCallback) getActivity()).onTitleRightClick();
                    Activity activity = getActivity();
                    if (activity != null){
                        StatisticsManager2.getInstance(activity)
                            .logPageEvent(
                                activity,
                                "300042",
                                "200010");
                    }
                    break;
                // Behaves like the system back key; if the fragment is detached there is no
                // activity, so nothing happens.
                case R.id.title_left_imageView:
                    activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    break;
                case R.id.rl_set_offline_quality:
                    showOfflineQualityDialog();
                    break;
                // Login is checked before the network here, so a logged-out user is sent to the
                // login page even when offline; a logged-in user gets the web page only when the
                // network is available.
                case R.id.my_tobe_anchor_layout:
                    if (UserManager.getInstance().isUserLoggedIn()) {
                        if (NetworkUtils.isNetworkAvailable(getSafeContext(),
                                true)) {
                            Bundle bundle = SpecialFragment
                                    .newArguments(
                                            DebugConfig.toServer("http://m.radioapp.example/client/v/static.html"),
                                            false, null, null);
                            getFragmentStack().addFragment(
                                    SpecialFragment.class, bundle);
                            CommonEvent commonEvent = new CommonEvent();
                            commonEvent.setEventId("300078");
                            commonEvent.setPageId("200010");
                            StatisticsManager2.getInstance(getSafeContext())
                                    .dispatchEvent(
                                            (StatisticsEvent) commonEvent);
                        }
                    } else {
                        getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                                null, AnimConfig.fadeAnims);
                    }
                    break;
                // Unlike the anchor row above, the network is checked first: offline, nothing
                // opens; online, a logged-out user is sent to login, and a logged-in user gets the
                // status page plus a logged click event.
                case R.id.anchor_v_authenticate_layout:
                    Context context = getSafeContext();
                    if (NetworkUtils.isNetworkAvailable(context, true)) {
                        if (UserManager.getInstance().isUserLoggedIn()) {
                            Bundle bundle = SpecialFragment
                                    .newArguments(
                                            DebugConfig.toServer("http://m.radioapp.example/client/v/status.html"),
                                            false, null, null);
                            getFragmentStack().addFragment(
                                    SpecialFragment.class, bundle);
                            CommonEvent commonEvent = new CommonEvent();
                            commonEvent.setEventId("300075");
                            commonEvent.setPageId("200010");
                            StatisticsManager2.getInstance(context)
                                    .dispatchEvent(
                                            (StatisticsEvent) commonEvent);
                        } else {
                            getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                                    null, AnimConfig.fadeAnims);
                        }
                    }
                    break;
                case R.id.reward_v_authenticate_layout:
                    context = getSafeContext();
                    if (NetworkUtils.isNetworkAvailable(context, true)) {
                        if (UserManager.getInstance().isUserLoggedIn()) {
                            Bundle bundle = SpecialFragment
                                    .newArguments(
                                            DebugConfig.toServer("http://m.radioapp.example/client/reward/"),
                                            false, null, null);
                            getFragmentStack().addFragment(
                                    SpecialFragment.class, bundle);
                            CommonEvent commonEvent = new CommonEvent();
                            commonEvent.setEventId("300076");
                            commonEvent.setPageId("200010");
                            StatisticsManager2.getInstance(context)
                                    .dispatchEvent(
                                            (StatisticsEvent) commonEvent);
                        } else {
                            getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                                    null, AnimConfig.fadeAnims);
                        }
                    }
                    break;
                // Without a network connection this shows a toast instead of opening the
                // push-message settings; no login is required.
                case R.id.push_msg_manager_layout:
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        ToastUtil2.showToastRes(getActivity(),
                                R.string.no_net_error_str, Toast.LENGTH_SHORT);
                    } else {
                        getFragmentStack().addFragment(PushMsgManagerFragment.class, null);
                    }
                    break;
                // Needs both a network connection and a logged-in user, checked in that order,
                // before the shield list opens.
                case R.id.shield_manager_layout:
                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        ToastUtil2.showToastRes(getActivity(),
                                R.string.no_net_error_str, Toast.LENGTH_SHORT);
                    } else if (!UserManager.getInstance().isUserLoggedIn()) {
                        getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                                null, AnimConfig.fadeAnims);
                    } else {
                        getFragmentStack().addFragment(ShieldListFragment.class, null);
                    }
                    break;
                case R.id.exit_timer_layout:
                    getFragmentStack().addFragment(ShutdownTimerFragment.class, null);
                    break;
                case R.id.clock_layout:
                    getFragmentStack().addFragment(ClockFragment.class, null);
                    break;
                // Storage settings need an available SD card; without one only a toast is shown.
                case R.id.storage_setting_layout:
                    if (SdCardManager.isSdCardAvailable()) {
                        Dialog settingDialog = new OfflineStorageDialog(
                                getActivity(),
                                R.style.theme_setting_dialog);
                        settingDialog.show();
                    } else {
                        showToast(R.string.offline_error_no_sdcard);
                    }
                    break;
                case R.id.storage_clear_layout:
                    confirmClearCache();
                    break;
                // The host activity must be a HomeActivity, because this row pushes its fragment
                // through that activity's navigator rather than this fragment's stack.
                case R.id.setting_carlife_layout:
                    ((HomeActivity) getActivity()).getNavigator().addFragment(AutoSettingsFragment.class, null);
                    break;
                // Opens the data-package page through openUrl, which skips empty URLs, and logs
                // the launch event only when the network is available.
                case R.id.data_package_layout:
                    if (NetworkUtils
                            .isNetworkAvailable(getSafeContext(), true)) {
                        openUrl(DebugConfig.toServer("http://m.radioapp.example/flow/"));
                        reportDataPackage();
                    }
                    break;
                // Starts the version check with updateListener and shows a toast at once, without
                // waiting for the check's result.
                case R.id.upgrade_layout:
                    if (NetworkUtils
                            .isNetworkAvailable(getSafeContext(), true)) {
                        UpdateChecker.getInstance(getActivity())
                                .checkVersion(getActivity(), updateListener, true);
                        ToastUtil2.showToastRes(getActivity(),
                                R.string.tip_updating_latest, Toast.LENGTH_SHORT);
                    }
                    break;
                // Passes the feedback page title and URL to WebFragment2 as "title" and "url"
                // extras.
                case R.id.feedback_layout:
                    if (NetworkUtils
                            .isNetworkAvailable(getSafeContext(), true)) {
                        Bundle b = new Bundle();
                        b.putString("title",
                                getString(R.string.feedback));
                        b.putString("url",
                                DebugConfig.toServer("http://m.radioapp.example/apph5/4.1/feedback.html"));
                        getFragmentStack().addFragment(WebFragment2.class, b);
                    }
                    break;
                // Available only when bindClicks attached a listener, because otherwise the splash
                // row is hidden.
                case R.id.splash_layout:
                    openGuidePage();
                    break;
                case R.id.about_us_layout:
                    getFragmentStack().addFragment(AboutUsFragment.class, null);
                    break;
                // For a logged-in user this shows loading and asks UserManager to refresh user
                // info; loginListener later hides the loading and relabels the button. Logged-out
                // users are sent to the login page.
                case R.id.companyLogoutBtn:
                    if (UserManager.getInstance().isUserLoggedIn()) {
                        showLoading();
                        UserManager.getInstance().refreshUserInfo();
                    } else {
                        getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                                null, AnimConfig.fadeAnims);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
