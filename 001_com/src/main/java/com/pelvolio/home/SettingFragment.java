/*
 * Builds the settings screen out of four groups of rows: account bindings, two mobile-network
 * switches, a shutdown-timer row, and feedback/update/about links. Each group is filled in
 * onCreateView from a resource-id array, and each row's position is stored as its tag, so a click
 * listener can map it back through the matching INDEX_ constants. The timer row shows a countdown
 * driven by a one-second Handler loop that the ShutDownTimer listener starts and stops. Binding
 * rows are refreshed on resume and through a static UserSetting callback, and onDestroy detaches
 * both of these listeners.
 */
package com.pelvolio.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.net.NetworkSetting;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.tencent.TencentUtil;
import com.pelvolio.user.UserAccount;
import com.pelvolio.user.UserSetting;
import com.pelvolio.util.DateFormatUtil;
import com.pelvolio.util.DeviceUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.ShutDownTimer;
import com.pelvolio.util.VersionUpdateWorker;
import com.pelvolio.weibo.WeiboUtil;
import com.pelvolio.weixin.WeixinUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment {

    public static final String TAG = SettingFragment.class.getSimpleName();
    /**
     * Row position in the binding group; mBindingNames, mBindingType and mBindingViews all share
     * this order: mobile 0, weibo 1, wechat 2, qq 3.
     */
    private static final int INDEX_MOBILE = 0;

    private static final int MSG_WHAT_TIMER = 0;
    
    private TextView mVersion;

    private View mBindingTitleView;

    private View mBindingLayout;

    private ShutDownTimer mShutdownTimer;
    /**
     * Called by the shared ShutDownTimer: when it is triggered, the countdown loop starts from the
     * current remaining seconds; when it expires, pending ticks are dropped and the row is hidden.
     */
    private ShutDownTimer.ShutDownTimerListener mShutdownListener = new ShutDownTimer.ShutDownTimerListener() {

        @Override
        public void triggered() {
            startTimerRefreshing(mShutdownTimer.getRemainingSeconds());
        }

        @Override
        public void expired() {
            stopRefreshing();
        }

    };

    private int[] mBindingNames = {R.string.binding_mobile, R.string.binding_weibo,
            R.string.binding_wechat, R.string.binding_qq};

    private int[] mSwitchNames = {R.string.switch_3g_listen, R.string.switch_3g_offline};

    private static final int INDEX_WEIXIN = 2;

    private static final int INDEX_WEIBO = 1;

    private static final int INDEX_QQ = 3;

    /**
     * Binding types listed in the same order as mBindingNames, so a row tag indexes both arrays
     * directly.
     */
    private UserSetting.AccountBindingType[] mBindingType = {
            UserSetting.AccountBindingType.TYPE_MOBILE, UserSetting.AccountBindingType.TYPE_WEIBO,
            UserSetting.AccountBindingType.TYPE_WEIXIN, UserSetting.AccountBindingType.TYPE_QQ

    };

    /**
     * Defaults only; init3GSettingGroup overwrites both entries from NetworkSetting before any
     * switch is drawn.
     */
    private boolean[] m3gSwitchStatus = new boolean[] {true, false};

    /**
     * INDEX_TIMER and INDEX_3G_LISTEN are both 0 but belong to different groups: one indexes
     * mOthersGroup1, the other indexes mSwitchNames.
     */
    private static final int INDEX_TIMER = 0;

    private static final int INDEX_3G_LISTEN = 0;
    private static final int INDEX_3G_OFFLINE = 1;

    private int[] mOthersGroup1 = {R.string.exit_timer};

    private int[] mOthersGroup2 = {R.string.feedback, R.string.upgrade, R.string.about_us};
    private static final int INDEX_FEEDBACK = 0;
    private static final int INDEX_UPDATE = 1;
    private static final int INDEX_ABOUT = 2;

    private TextView mTimerView;

    private static final int INDEX_FLOW_ORDER = 1;

    /**
     * Status labels added in row order by initBindingGroup, so entry i is the label of binding row
     * i.
     */
    private List<TextView> mBindingViews = new ArrayList<TextView>();

    private View.OnClickListener mBindingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the row position set in initBindingGroup.
            Integer i = (Integer) v.getTag();
            launchBindingSession(i);
        }
    };

    private CompoundButton.OnCheckedChangeListener m3gSettingChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the switch position set in init3GSettingGroup; a statistics event with
            // "on" or "off" is reported before the new value is stored in NetworkSetting.
            Integer index = (Integer) buttonView.getTag();
            boolean isOn = buttonView.isChecked();
            if (index == INDEX_3G_LISTEN) {
                StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300020",
                        isOn ? "on" : "off");
                NetworkSetting.set3gListenerStatus(getActivity(), isOn);
            } else if (index == INDEX_3G_OFFLINE) {
                StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300021",
                        isOn ? "on" : "off");
                NetworkSetting.set3gOfflineStatus(getActivity(), isOn);
            }
        }
    };

    private View.OnClickListener mTimerGroupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the position in mOthersGroup1; the timer entry opens CountDownFragment.
            int i = (Integer) v.getTag();
            switch (i) {
                case INDEX_TIMER:
                    FragmentUtils.createFragment(getActivity(), CountDownFragment.TAG, null, 0);
                    break;
                case INDEX_FLOW_ORDER:
                    WebAcitvity.openWebViewClient(getActivity(),
                            "http://v2.radio.example/FLOW_ORDER/queryFlowOrderStatus", false, null, "");
                    break;

            }
        }

    };

    // Re-posts itself every second while the shutdown timer is running
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_TIMER:
                    startTimerRefreshing(mShutdownTimer.getRemainingSeconds());
                    break;
            }

        }

    };

    private View.OnClickListener mInfoGroupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the position in mOthersGroup2: 0 feedback, 1 update, 2 about.
            int i = (Integer) v.getTag();
            switch (i) {
                case INDEX_FEEDBACK:
                    // WebFragment receives its title and page address through the argument bundle.
                    Bundle args = new Bundle();
                    args.putString("title", getString(R.string.feedback));
                    args.putString("url", "http://h5.radio.example/feedback.html");
                    FragmentUtils.createFragment(getActivity(), WebFragment.TAG, args);
                    break;
                case INDEX_UPDATE:
                    // The check runs with mOnVersionCheckListener, and the toast is shown at once,
                    // without waiting for the check to finish.
                    VersionUpdateWorker.getInstance(getActivity()).checkVersion(getActivity(),
                            mOnVersionCheckListener, true);
                    Toast.makeText(getActivity(), R.string.tip_updating_latest, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case INDEX_ABOUT:
                    FragmentUtils.createFragment(getActivity(), AboutUsFragment.TAG, null);
                    break;
            }

        }
    };

    /**
     * Only a forced-update exit is acted on; it finishes every activity on ActivityStack.
     */
    VersionUpdateWorker.OnVersionCheckListener mOnVersionCheckListener
            = new VersionUpdateWorker.OnVersionCheckListener() {

        @Override
        public void onCheckFailed() {
            //do nothing
        }

        @Override
        public void onCheckEnded() {
            //do nothing
        }

        @Override
        public void onForceUpdateExit() {
            ActivityStack.getInstance().finishAll();
        }

        @Override
        public void onForceUpdate() {
            //do nothing
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, null);
        v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The timer must be fetched before the groups are built, and initTimerGroup must assign
        // mTimerView before startTimerRefreshing runs, because startTimerRefreshing sets
        // mTimerView's visibility without a null check.
        mShutdownTimer = ShutDownTimer.getInstance(getActivity());
        mBindingTitleView = v.findViewById(R.id.tv_binding);
        mBindingLayout = v.findViewById(R.id.layout_group_binding);
        initBindingGroup((ViewGroup) v.findViewById(R.id.layout_group_binding));
        init3GSettingGroup((ViewGroup) v.findViewById(R.id.layout_group_3g_switch));
        initTimerGroup((ViewGroup) v.findViewById(R.id.layout_group_timer));
        initInfoGroup((ViewGroup) v.findViewById(R.id.layout_group_update));

        mShutdownTimer.addTimerListener(mShutdownListener);
        // Draws the current countdown at once, so a timer that is already running shows on the row
        // without waiting for a listener callback.
        startTimerRefreshing(mShutdownTimer.getRemainingSeconds());

        TextView udidTv = (TextView) v.findViewById(R.id.tv_udid);
        dealUdidTv(udidTv);

        mVersion = (TextView)v.findViewById(R.id.tv_version);
        mVersion.setText(getResources().getString(R.string.version_head) + DeviceUtil.getVersionName(getActivity()));
        // A single static listener on UserSetting; onDestroy clears it with null so it no longer
        // refers to this fragment.
        UserSetting.setOnBindingChangedListener(new UserSetting.OnBindingChangedListener() {

            @Override
            public void onBindingChanged() {
                updateBindingGroupStatus();
            }

        });
        StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "203205", "203205", "");
        return v;
    }

    private void dealUdidTv(TextView udidTv) {
        // The uid and udid line is shown only while logging is enabled; otherwise the view is
        // removed from the layout.
        if (LogUtil.isLog) {
            StringBuffer sb = new StringBuffer();
            sb.append("uid: ").append(UserAccount.getInstance(getActivity()).getUid(getActivity()));
            sb.append("\nudid: ").append(UserAccount.getInstance(getActivity()).getUdid(getActivity()));
            udidTv.setVisibility(View.VISIBLE);
            udidTv.setText(sb.toString());
        } else {
            udidTv.setVisibility(View.GONE);
        }
    }
   

    /**
     * For each binding, a row is inflated and its status label stored. The label is added before
     * updateBindingStatus is called, so that method's size check passes for index i. Every row is
     * followed by a divider.
     */
    private void initBindingGroup(ViewGroup layout) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < mBindingNames.length; i++) {
            View item = inflater.inflate(R.layout.item_setting_entry, null);
            ((TextView) item.findViewById(R.id.tv_title)).setText(mBindingNames[i]);
            mBindingViews.add(((TextView) item.findViewById(R.id.tv_binding_status)));
            item.setTag(i);
            item.setOnClickListener(mBindingClickListener);
            updateBindingStatus(i, UserSetting.getBindingStatus(getActivity(), mBindingType[i]));

            layout.addView(item);
            layout.addView(createDivider(getActivity()));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads binding state each time the screen returns, for example after a binding flow
        // opened from this screen.
        updateBindingGroupStatus();
    }

    /**
     * The activity check covers binding callbacks that arrive while the fragment is detached. When
     * logged out, the title and the whole binding group are hidden, not just their labels.
     */
    private void updateBindingGroupStatus() {
        if (getActivity() != null) {
            if (UserSetting.isUserLogin(getActivity())) {
                mBindingTitleView.setVisibility(View.VISIBLE);
                mBindingLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mBindingNames.length; i++) {
                    updateBindingStatus(i, UserSetting.getBindingStatus(getActivity(), mBindingType[i]));
                }
            } else {
                mBindingTitleView.setVisibility(View.GONE);
                mBindingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A bound account only produces a toast. Otherwise the mobile row opens the binding page
     * inside this activity, and the other rows start the matching social login helper with the
     * flags false, true.
     */
    private void launchBindingSession(int index) {
        if (index < mBindingType.length) {
            boolean isBound = UserSetting.getBindingStatus(getActivity(), mBindingType[index]);
            if (isBound) {
                Toast.makeText(getActivity(), R.string.account_already_bound, Toast.LENGTH_LONG)
                        .show();
            } else {
                switch (index) {
                    case INDEX_MOBILE:
                        launchBindingFragment();
                        break;
                    case INDEX_QQ:
                        TencentUtil.logIn(getActivity(), false, true);
                        break;
                    case INDEX_WEIBO:
                        WeiboUtil.login(getActivity(), false, true);
                        break;
                    case INDEX_WEIXIN:
                        WeixinUtil.logIn(getActivity(), false, true);
                        break;
                }
            }
        }
    }

    /**
     * Adds the binding page over layout_content and puts it on the back stack, so that back
     * returns to settings. commitAllowingStateLoss lets the commit go through even after the
     * activity has saved its state.
     */
    private void launchBindingFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Fragment fragment = new AccountBindingFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://h5.radio.example/bind.html");
        fragment.setArguments(args);
        transaction.add(R.id.layout_content, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private View createDivider(Context ctx) {
        View v = new View(ctx);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ctx.getResources().getDimensionPixelSize(R.dimen.divider_height)));
        v.setBackgroundResource(R.drawable.line_list_divider);
        return v;
    }

    private void updateBindingStatus(int index, boolean isBound) {
        // Ignores indexes that have no label yet, such as calls made before initBindingGroup has
        // run.
        if (mBindingViews.size() > index) {
            TextView textView = mBindingViews.get(index);
            if (isBound) {
                textView.setText(R.string.bound);
                textView.setTextColor(getResources().getColor(R.color.text_normal_highlight));
            } else {
                textView.setText(R.string.notBound);
                textView.setTextColor(getResources().getColor(R.color.text_normal_grey));
            }
        }
    }

    /**
     * The stored values are read and applied with setChecked before the change listener is
     * attached, so setting up the switches does not report statistics or write the settings again.
     */
    private void init3GSettingGroup(ViewGroup layout) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        m3gSwitchStatus[INDEX_3G_LISTEN] = NetworkSetting.is3gListenOn(getActivity());
        m3gSwitchStatus[INDEX_3G_OFFLINE] = NetworkSetting.is3gOfflineOn(getActivity());
        for (int i = 0; i < mSwitchNames.length; i++) {
            View v = inflater.inflate(R.layout.item_setting_switch_entry, null);
            ((TextView) v.findViewById(R.id.tv_title)).setText(mSwitchNames[i]);
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
            updateSwitchStatus(checkBox, m3gSwitchStatus[i]);
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(m3gSettingChangeListener);
            layout.addView(v);
            layout.addView(createDivider(getActivity()));
        }
    }

    private void updateSwitchStatus(CheckBox box, boolean isOn) {
        box.setChecked(isOn);
    }

    /**
     * mOthersGroup1 holds one entry, so only the timer row is built; its status label becomes
     * mTimerView, which shows the countdown.
     */
    private void initTimerGroup(ViewGroup layout) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < mOthersGroup1.length; i++) {
            View item = inflater.inflate(R.layout.item_setting_entry, null);
            ((TextView) item.findViewById(R.id.tv_title)).setText(mOthersGroup1[i]);
            layout.addView(item);
            item.setTag(i);
            item.setOnClickListener(mTimerGroupClickListener);
            if (i == INDEX_TIMER) {
                mTimerView = ((TextView) item.findViewById(R.id.tv_binding_status));
            }

            layout.addView(createDivider(getActivity()));
        }
    }

    private void initInfoGroup(ViewGroup layout) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < mOthersGroup2.length; i++) {
            View item = inflater.inflate(R.layout.item_setting_entry, null);
            ((TextView) item.findViewById(R.id.tv_title)).setText(mOthersGroup2[i]);
            item.setTag(i);
            item.setOnClickListener(mInfoGroupClickListener);
            layout.addView(item);
            layout.addView(createDivider(getActivity()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRefreshing();
        mShutdownTimer.removeTimerListener(mShutdownListener);
        UserSetting.setOnBindingChangedListener(null);
    }

    /**
     * Each call redraws the text and, while time remains, schedules one MSG_WHAT_TIMER in 1000 ms.
     * The handler then calls this method again with fresh seconds, so the loop ends on its own
     * once 0 is reached and the row is hidden.
     */
    private void startTimerRefreshing(long remainingSeconds) {
        updateTimer(remainingSeconds);
        if (remainingSeconds > 0) {
            mTimerView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
        } else {
            mTimerView.setVisibility(View.GONE);
        }

    }

    /**
     * Seconds are converted to milliseconds for formatting: 90 seconds is passed as 90000 with the
     * pattern "-mm:ss".
     */
    private void updateTimer(long remainingSeconds) {
        if (mTimerView != null) {
            mTimerView.setText(DateFormatUtil.getFormateDateString(remainingSeconds * 1000, "-mm:ss"));
        }
    }

    /**
     * Removing queued ticks first prevents a later tick from showing the row again. The call with
     * 0 then hides the row.
     */
    private void stopRefreshing() {
        mHandler.removeMessages(MSG_WHAT_TIMER);
        startTimerRefreshing(0);
    }

}
