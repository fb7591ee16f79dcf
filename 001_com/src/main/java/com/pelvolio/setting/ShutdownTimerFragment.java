/*
 * Lets the user pick an exit countdown of 15 to 120 minutes from six radio buttons, backed by a
 * shared CountdownTimerManager that keeps counting beyond this screen. On creation it restores the
 * display from the manager's remaining and total seconds. Clicking an option stops and restarts
 * the manager and starts a once-per-second Handler loop that rereads the remaining time. Cancel
 * and the manager's onFinish both clear the selection and stop the loop. The three static arrays
 * line up by index, and checkedIndex records which radio is currently shown checked.
 */
package com.pelvolio.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.CountdownTimerManager;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出定时页面
 */
public class ShutdownTimerFragment extends KaolaBaseFragment {

    /**
     * Obtained through getInstance, so the countdown it runs is not tied to this fragment's view.
     */
    private CountdownTimerManager timerManager; // 关闭应用退出程序定时设置
    private TextView timerTextView;
    private TextView cancelTimeView;
    /**
     * Aligned by index with timerLabels and radioIds: index 2 is 2700 seconds, label "45" and
     * radio_45.
     */
    private static int[] timerSeconds = new int[] { 15 * 60, 1800, 45 * 60, 3600, 90 * 60, 7200 };
    private static String timerLabels[] = new String[]{"15", "30", "45", "60", "90", "120"};
    private static int radioIds[] = new int[] { R.id.radio_15, R.id.radio_30, R.id.radio_45, R.id.radio_60,
            R.id.radio_90, R.id.radio_120 };
    private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
    /**
     * -1 means no radio is checked. selectedIndex below is the last option picked by a click and
     * is read only for statistics.
     */
    private int checkedIndex = -1;
    /**
     * Taken from the arguments; "1" selects a different page code in reportStatistics.
     */
    String resourceType = "";
    private int selectedIndex = -1;// 从0开始

    // 找到settingtime 对应的index,index x对应 timerseconds x，找不到则为-1
    private int indexOfSeconds(int seconds) {
        // Needs an exact match, so 1800 gives 1 and 1799 gives -1.
        for (int i = 0; i < timerSeconds.length; i++) {
            if (timerSeconds[i] == seconds) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timerManager = CountdownTimerManager.getInstance(this.getActivity());
        View content = inflater.inflate(R.layout.fragment_shutdown_timer, container, false);
        cancelTimeView = (TextView) content.findViewById(R.id.tv_CanselTime);

        if (this.getArguments() != null) {
            if (this.getArguments().getString("KEY_RESOURCE_TYPE") != null) {
                resourceType = this.getArguments().getString("KEY_RESOURCE_TYPE");
            }
        }
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView titleTextView = titleStyleUtil.getMiddleTextView(content);
        titleTextView.setText(R.string.exit_timer);
        ImageView backImageView = titleStyleUtil.getLeftImageView(content);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        timerTextView = (TextView) content.findViewById(R.id.tv_timer);

        // The list and checkedIndex are reset because onCreateView can run again on the same
        // fragment instance, which would otherwise keep buttons from an old view.
        radioButtons.clear();
        checkedIndex = -1;
        for (int i = 0; i < radioIds.length; i++) {
            radioButtons.add((RadioButton) content.findViewById(radioIds[i]));
            radioButtons.get(i).setOnClickListener(radioClickListener);
        }

        cancelTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: uncheck the radio, stop the tick loop, stop the manager, then hide the
                // cancel link and the countdown.
                clearSelection();
                resetTimer();
                timerManager.stop();
                cancelTimeView.setVisibility(View.GONE);
                timerTextView.setVisibility(View.GONE);
            }
        });

        // Removed again in onDestroy.
        timerManager.addListener(timerListener);
        // Paints the remaining time and, if it is above zero, starts the tick loop.
        updateCountdown(timerManager.getRemainingSeconds());
        updateTimerSelection(timerManager.getTotalSeconds());
        return content;
    }

    // 根据设置时间定时值，更新选项
    private void updateTimerSelection(long totalSecond) {
        // An unmatched total leaves the radios as they are, because selectRadio ignores -1, but
        // hides the cancel link and the countdown.
        int index = indexOfSeconds((int) totalSecond);
        selectRadio(index);
        if (index == -1) {
            cancelTimeView.setVisibility(View.GONE);
            timerTextView.setVisibility(View.GONE);
        } else {
            cancelTimeView.setVisibility(View.VISIBLE);
            timerTextView.setVisibility(View.VISIBLE);
        }
    }

    private void clearSelection() {
        if (checkedIndex != -1) {
            radioButtons.get(checkedIndex).setChecked(false);
            checkedIndex = -1;
        }
    }

    private boolean selectRadio(int index) {
        // Returns false for a negative index or the option already checked, so clicking the
        // current option does not restart the timer.
        if (index >= 0 && index != checkedIndex) {
            if (checkedIndex != -1) {
                radioButtons.get(checkedIndex).setChecked(false);
            }
            if (index != -1) {
                radioButtons.get(index).setChecked(true);
            }
            checkedIndex = index;
            return true;
        } else {
            return false;
        }
    }

    private void updateCountdown(long remainingSeconds) {
        // Zero or less shows the default text and schedules no further tick, which ends the loop.
        if (remainingSeconds <= 0) {
            timerTextView.setText(R.string.timer_default_text);
        } else {
            // Seconds are converted to milliseconds and formatted with the pattern mm:ss, e.g. 125
            // seconds is passed as 125000.
            String time = formatTime(remainingSeconds * 1000);
            timerTextView.setText(time);
        }

        if (remainingSeconds > 0) {
            // Each call queues one what=0 message a second later, and the handler calls this
            // method again, so the loop repeats while time remains.
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void resetTimer() {
        // Dropping the queued message breaks the tick loop.
        timerHandler.removeMessages(0);
        timerTextView.setText(R.string.timer_default_text);
    }

    private String formatTime(long milliseconds) {
        return TimeFormatter.format(milliseconds, "mm:ss");
    }

    private View.OnClickListener radioClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // 获得点击radiobutton的index
            for (int index = 0; index < radioIds.length; index++) {
                if (radioIds[index] == view.getId()) {
                    boolean ret = selectRadio(index);
                    if (ret) {
                        // Stops the old loop and the old countdown first, so only one message
                        // chain runs.
                        resetTimer();
                        timerManager.stop();
                        selectedIndex = index;
                        int time = timerSeconds[index];
                        // Starts one second short of the option, so choosing 30 minutes starts at
                        // 1799 seconds and first shows 29:59.
                        timerManager.start(time - 1);
                        updateCountdown(time - 1);
                        cancelTimeView.setVisibility(View.VISIBLE);
                        timerTextView.setVisibility(View.VISIBLE);
                        reportStatistics();
                    }
                    break;
                }
            }
        }
    };

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateCountdown(timerManager.getRemainingSeconds());
                    break;
                default:
                    break;
            }
        }
    };

    private CountdownTimerManager.TimerListener timerListener = new CountdownTimerManager.TimerListener() {

        @Override
        public void onFinish() {
            // Clears the radio and stops the loop when the countdown ends; the visibility of the
            // cancel link and the countdown is left unchanged.
            clearSelection();
            resetTimer();
        }

        @Override
        public void onStart() {
        }

    };

    @Override
    public boolean dismissLoadingIfShowing() {
        return super.dismissLoadingIfShowing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so no message updates this fragment's views after destruction,
        // then unregisters the listener.
        resetTimer();
        timerManager.removeListener(timerListener);
    }

    private void reportStatistics() {
        String page;
        if ("1".equals(resourceType)) {
            page = "200002";
        } else {
            page = "200010";
        }
        // selectedIndex is set in the click handler just before this call, so the index is valid
        // here.
        String result = timerLabels[selectedIndex];
        Context context = getSafeContext();
        StatisticsManager2.getInstance(context).logTimeEvent(context, page, result);
    }

}
