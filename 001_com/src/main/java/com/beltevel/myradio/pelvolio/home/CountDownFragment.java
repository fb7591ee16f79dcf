/*
 * Lets the user pick a 15, 30, 45 or 60 minute shutdown countdown from four radio buttons and
 * shows the time left. Each id in radioIds lines up by index with a duration in seconds in
 * options. A click finds that index, checks the button through updateButton, starts the shared
 * ShutDownTimer and begins a once-per-second refresh driven by mHandler. onCreateView fetches the
 * timer, wires the views and restores the checked button from the timer's current setting, and
 * onDestroy stops the refresh and detaches the listener. Both the back arrow and onDestroy call
 * IsFromPlay, which returns to the player screen when the arguments carried "1".
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.util.DateFormatUtil;
import com.beltevel.myradio.pelvolio.util.ShutDownTimer;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;

import java.util.ArrayList;
import java.util.List;

public class CountDownFragment extends Fragment{
	
	public static final String TAG = CountDownFragment.class.getSimpleName();
	
	/** 来源标识，"1" 表示从播放页面进入 */
    public static final String KEY_RESOURCE_TYPE = "KEY_RESOURCE_TYPE";

	/**
	 * Seconds per minute, so each entry in options is a duration in seconds, e.g. 15*60 = 900.
	 */
	private static final int TIME_UNIT = 60;
    
    private static int options[] = {
    	15*TIME_UNIT, 30*TIME_UNIT, 45*TIME_UNIT, 60*TIME_UNIT
    };
    
    /**
     * Same order as options, so index i of both arrays refers to the same choice.
     */
    private static int radioIds[] = {
    	R.id.radio_15, R.id.radio_30, R.id.radio_45, R.id.radio_60
    };
    
    private static final int MSG_WHAT_TIMER = 0;
    
    private LinearLayout mLayout_save;
    
    private List<RadioButton> mButtons = new ArrayList<RadioButton>();
    
    /**
     * Index in mButtons of the button currently checked, or -1 when none is checked.
     */
    private int mLastIndex = -1;
    private ShutDownTimer mShutDownTimer;
    private TextView tv_CanselTime;
    private TextView mTimerTextView;
    /**
     * Holds the value read from KEY_RESOURCE_TYPE and stays empty when no such argument is given,
     * in which case IsFromPlay does nothing.
     */
    String status = "";
    private View.OnClickListener mSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < radioIds.length; i++) {
                if (radioIds[i] == v.getId()) {
                    // updateButton returns false when the clicked button was already the checked
                    // one, so clicking the active choice again does not restart the timer.
                    boolean ret = updateButton(i);
                    if (ret) {
	                    int remianTimer = options[i];
	                    // One second less than the option is passed, e.g. the 15 minute choice
	                    // gives 899 both to the timer and to the display.
	                    mShutDownTimer.start(remianTimer-1);
	                    startTimerRefreshing(remianTimer-1);
	                    tv_CanselTime.setVisibility(View.VISIBLE);
	                    mTimerTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    };
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_WHAT_TIMER:
                    // Each tick re-reads the remaining seconds from the timer instead of counting
                    // down locally, and startTimerRefreshing posts the next tick while time
                    // remains.
                    startTimerRefreshing(mShutDownTimer.getRemainingSeconds());
                    break;

                default:break;
            }
        }
    };
    
    private ShutDownTimer.ShutDownTimerListener mShutDownListener =
            new ShutDownTimer.ShutDownTimerListener() {
        
        @Override
        public void triggered() {}

        @Override
        public void expired() {
            // When the countdown ends, pending ticks are dropped and the default text is shown.
            stopTimerRefreshing();
        }
    };
    
    /**
     * 根据时间获取索引
     */
    private int getIndex(int time) {
        // Only an exact match counts, e.g. 1800 gives index 1 and any value not in options gives
        // -1.
        for (int i = 0; i < options.length; i++) {
            if (options[i] == time) {
                return i;
            }
        }    	
        return -1;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        // Fetched first because every listener and handler below reads this field.
        mShutDownTimer = ShutDownTimer.getInstance(getActivity());
        View v = inflater.inflate(R.layout.fragment_shutdown_timer, null);
        tv_CanselTime =(TextView) v.findViewById(R.id.tv_CanselTime);
        
        //判断是否从播放界面跳出
		if(getArguments()!=null){
			if(getArguments().getString(KEY_RESOURCE_TYPE)!=null){
				status=getArguments().getString(KEY_RESOURCE_TYPE);
			}
		}
        
        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        ((TextView) titleStyleUtil.initTitleMiddleTextView(v)).setText(R.string.exit_timer);
        ImageView leftImageView=(ImageView) titleStyleUtil.initTitleLeftImageView(v);
        leftImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IsFromPlay();
				getActivity().onBackPressed();
			}
		});
        
        mTimerTextView = (TextView) v.findViewById(R.id.tv_timer);
        
        // The list and index are field state that outlives the view, so they are reset here; a
        // second onCreateView would otherwise append another four buttons after the old ones.
        mButtons.clear();
        mLastIndex = -1;
        for(int i=0; i < radioIds.length; i++) {
            mButtons.add((RadioButton) v.findViewById(radioIds[i]));
            mButtons.get(i).setOnClickListener(mSettingClickListener);
        }
        
        tv_CanselTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Cancelling unchecks the button, stops the ticks, resets the shared timer and
				 // hides both timer views.
				 resetButtons();
	             stopTimerRefreshing();
	             mShutDownTimer.reset();
	             
	             tv_CanselTime.setVisibility(View.GONE);
	             mTimerTextView.setVisibility(View.GONE);
			}
		});

        mShutDownTimer.addTimerListener(mShutDownListener);
        // Resumes the display of a countdown that is already running when the screen is reopened;
        // with zero or less left it only shows the default text.
        startTimerRefreshing(mShutDownTimer.getRemainingSeconds());
        refreshSetting(mShutDownTimer.getSettingSeconds());
        return v;
    }
    
    private void refreshSetting(long setting) {
        // updateButton ignores -1, so a setting that matches no option leaves every button
        // unchecked and hides the cancel and timer views.
        int index = getIndex((int)setting);
        updateButton(index);
        if(index == -1) {
        	tv_CanselTime.setVisibility(View.GONE);
            mTimerTextView.setVisibility(View.GONE);
        }else {
        	tv_CanselTime.setVisibility(View.VISIBLE);
            mTimerTextView.setVisibility(View.VISIBLE);
        } 
    }
    
    private void resetButtons() {
        if(mLastIndex != -1) {
            mButtons.get(mLastIndex).setChecked(false);
            mLastIndex = -1;
        }
    }
    
    /**
     * Moves the check mark from mLastIndex to index and returns true only when the selection
     * changes; a negative index or the one already selected returns false without touching any
     * button.
     */
    private boolean updateButton(int index) {
        boolean changed = false;
        if(index >= 0 && index != mLastIndex) {
            if(mLastIndex != -1) {
                mButtons.get(mLastIndex).setChecked(false);	
            }
            if(index != -1) {
            	mButtons.get(index).setChecked(true);
            }
            mLastIndex = index;
            changed = true;
        }
        return changed;
    }
    
    /**
     *    启动更新定时器
     */
    private void startTimerRefreshing(long remainingSeconds) {
        // At zero or below, the default text is shown and no further tick is posted, which ends
        // the refresh loop.
        if(remainingSeconds <= 0) {
            mTimerTextView.setText(R.string.timer_default_text);
        } else {
            // Seconds are turned into milliseconds for the date formatter, e.g. 899 becomes
            // 899000, which is formatted with the mm:ss pattern.
            mTimerTextView.setText(buildTimerDisplay(remainingSeconds*1000));
        }

        if(remainingSeconds > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
        }
    }
    
    /**
     *    结束更新定时器
     */
    private void stopTimerRefreshing() {
        // Removing the pending message breaks the tick chain, because each tick only reschedules
        // itself from inside handleMessage.
        mHandler.removeMessages(MSG_WHAT_TIMER);
        mTimerTextView.setText(R.string.timer_default_text);
    }
    
    private String buildTimerDisplay(long millionSeconds){
        return DateFormatUtil.getFormateDateString(millionSeconds, "mm:ss");
    }
    
    private void IsFromPlay(){
    	//判断是否从播放页面过来，回去；否则，直接退出；
    	if(status.equals("1")){
    		((IPlayerFragmentControll)getActivity()).showPlayerFragment();
    	}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the handler no longer writes to this fragment's views, and removes
        // the listener that onCreateView registered on the shared timer.
        stopTimerRefreshing();
        mShutDownTimer.removeTimerListener(mShutDownListener);
        
        // Runs on every destroy, not only when the back arrow is used.
        IsFromPlay();
        
    }
}
