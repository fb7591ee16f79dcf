/*
 * Lets the user pick a 15, 30, 45 or 60 minute shutdown countdown on the shared ShutDownTimer and
 * shows the remaining time. onCreateView registers a timer listener, draws the current remaining
 * time and checks the button that matches the current setting. A tap starts the timer and a
 * Handler loop that redraws the time once a second. Cancel or timer expiry unchecks the button,
 * stops the loop and hides cancel, and onDestroy stops the loop and removes the listener.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.DateFormatUtil;
import com.pelvolio.util.ShutDownTimer;

import java.util.ArrayList;
import java.util.List;

public class CountDownFragment extends Fragment {

    public static final String TAG = CountDownFragment.class.getSimpleName();

    private ShutDownTimer mShutDownTimer;

    /**
     * Option lengths in seconds, for example 15*60 = 900; each index lines up with radioIds and
     * mButtons.
     */
    private static int[] options = {15*60, 30*60, 45*60, 60*60};

    private static int[] radioIds = { R.id.radio_15, R.id.radio_30, R.id.radio_45, R.id.radio_60 };

    private TextView mTimerTextView;

    private View mCancelButton;

    private List<RadioButton> mButtons = new ArrayList<RadioButton>();

    /**
     * Index of the checked button, or -1 when none is checked.
     */
    private int mLastIndex = -1;

    private static final int MSG_WHAT_TIMER = 0;

    private static final int TIME_UNIT = 60;

    /**
     * Linear search that returns -1 when the value matches no option, for example 0.
     */
    private int getIndex(int value)
    {
        int getIndex = -1;
        for (int i = 0; i < options.length; i++)
        {
            if (options[i] == value)
            {
                getIndex = i;
                break;
            }
        }
        
        return getIndex;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mShutDownTimer = ShutDownTimer.getInstance(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_shutdown_timer, null);
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mTimerTextView = (TextView) rootView.findViewById(R.id.tv_timer);
        for (int i = 0; i < radioIds.length; i++) {
            mButtons.add((RadioButton) rootView.findViewById(radioIds[i]));
            mButtons.get(i).setOnClickListener(mSettingClickListener);
        }
        mCancelButton = rootView.findViewById(R.id.tv_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetButtons();
                stopTimerRefreshing();
                mShutDownTimer.reset();
                mCancelButton.setVisibility(View.GONE);
            }
        });
        mShutDownTimer.addTimerListener(mShutDownListener);

        startTimerRefreshing(mShutDownTimer.getRemainingSeconds());
        refreshSetting(mShutDownTimer.getSettingSeconds());

        return rootView;
    }

    private void refreshSetting(long setting) {
        // A setting that matches no option leaves the buttons untouched and hides cancel.
        int index = getIndex((int) setting);
        updateButton(index);
        if (index == -1) {
            mCancelButton.setVisibility(View.GONE);
        } else {
            mCancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void resetButtons() {
        if (mLastIndex != -1) {
            mButtons.get(mLastIndex).setChecked(false);
            mLastIndex = -1;
        }
    }

    /**
     * Returns true only for a valid index that differs from the checked one, so tapping the option
     * that is already checked does not restart the timer.
     */
    private boolean updateButton(int index) {
        boolean ret = false;
        if (index >= 0 && index != mLastIndex) {
            if (mLastIndex != -1) {
                mButtons.get(mLastIndex).setChecked(false);
            }
            if (index != -1) {
                mButtons.get(index).setChecked(true);
            }
            mLastIndex = index;
            ret = true;
        }

        return ret;
    }

    private View.OnClickListener mSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            for (int i = 0; i < radioIds.length; i++) {
                if (radioIds[i] == id) {
                    boolean res = updateButton(i);
                    if (res) {
                        int timer = options[i];
                        // The timer and the display start one second short, for example 900
                        // becomes 899.
                        mShutDownTimer.start(timer-1);
                        startTimerRefreshing(timer-1);
                        mCancelButton.setVisibility(View.VISIBLE);
                        StatisticsManager.getInstance(getActivity())
                                .reportUserOperateEvent("300019",
                                        timer / 60 + "");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Each message reads the remaining seconds from the timer again, and startTimerRefreshing
     * posts the next message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_TIMER:
                    startTimerRefreshing(mShutDownTimer.getRemainingSeconds());
                    break;
            }
        }
    };

    private void startTimerRefreshing(long remainingSeconds)
    {
        // At zero or below, the default text is shown and no further message is posted, which ends
        // the loop.
        if (remainingSeconds <= 0)
        {
            mTimerTextView.setText(R.string.timer_default_text);
        }
        else
        {
            // Seconds are converted to milliseconds for DateFormatUtil and shown with the pattern
            // "-mm:ss".
            mTimerTextView.setText(buildTimerDisplay(remainingSeconds * 1000));
        }

        if (remainingSeconds > 0)
        {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
        }
    }

    private void stopTimerRefreshing()
    {
        // Removing the pending message breaks the once-a-second loop.
        mHandler.removeMessages(MSG_WHAT_TIMER);
        mTimerTextView.setText(R.string.timer_default_text);
    }

    private String buildTimerDisplay(long milliseconds)
    {
        return DateFormatUtil.getFormateDateString(milliseconds, "-mm:ss");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimerRefreshing();
        // The listener is removed so expiry no longer calls into this destroyed fragment's views.
        mShutDownTimer.removeTimerListener(mShutDownListener);
    }

    private ShutDownTimer.ShutDownTimerListener mShutDownListener =
            new ShutDownTimer.ShutDownTimerListener() {
        @Override
        public void triggered() {
        }

        @Override
        public void expired() {
            // Expiry clears the screen the same way the cancel button does, without calling reset.
            resetButtons();
            stopTimerRefreshing();
            mCancelButton.setVisibility(View.GONE);
        }
    };


}
