/*
 * Lets the user pick a start time on three looping wheels (day, hour and minute) and returns the
 * choice to the calling screen. onCreate first reads any earlier selection from the intent, then
 * builds the wheels from string arrays, then binds the save and back buttons. The three index
 * fields are the shared state. Item-selected listeners copy wheel positions into them.
 * End-of-fling listeners check day positions 1 and 5 with TimeUtil and move the wheels back to the
 * current time when the check fails. Save either returns the current time (day positions 0 and 4)
 * or a validated timestamp, under the same keys the intent is read with.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.TimeWheelAdapter;
import com.beltevel.myradio.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.TimeUtil;
import com.beltevel.myradio.pelvolio.widget.wheelwidget.TosAdapterView;
import com.beltevel.myradio.pelvolio.widget.wheelwidget.TosGallery;
import com.beltevel.myradio.pelvolio.widget.wheelwidget.WheelTextView;
import com.beltevel.myradio.pelvolio.widget.wheelwidget.WheelView;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnchorTimeActivity extends KaolaBaseFragmentActivity implements View.OnClickListener {
	private static final Logger LOGGER = LoggerFactory.getLogger(AnchorTimeActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auchor_create_time);
		// Must run before initUi, because setupWheels uses presetTime and the three indices to
		// choose the wheels' first positions.
		readIntentExtras();
		initUi();
		bindClickListeners();
	}

	private String[] dayNames = null;
	private String[] hourNames = null;
	private String[] minuteNames = null;
	/**
	 * Positions in the day, hour and minute string arrays; they are both the preset read from the
	 * intent and the result sent back. Without a preset, hourIndex keeps 7 only if the current
	 * hour has no match in hourNames.
	 */
	private int dayIndex = 0;
	private int hourIndex = 7;
	private int minuteIndex = 0;
	private WheelView dayWheel = null;
	private WheelView hourWheel = null;
	private WheelView minuteWheel = null;
    private TimeWheelAdapter dayAdapter;
    private TimeWheelAdapter hourAdapter;
    private TimeWheelAdapter minuteAdapter;
	/**
	 * Non-empty only when a previous selection arrived in the intent; setupWheels then restores
	 * the saved indices instead of jumping to the current time.
	 */
	String presetTime = "";
	double pressedAlphaValue = 76.5;
	/**
	 * 76.5 truncates to 76, about 30% of the full alpha of 255, and is used to dim the save button
	 * while it is pressed.
	 */
	int pressedAlpha = (int) pressedAlphaValue;
	ImageView backButton;
	Button saveButton;
	Calendar calendar;

	public void initUi() {
		dayNames = getResources().getStringArray(R.array.time_list);
		hourNames = getResources().getStringArray(R.array.time_hour_list);
		minuteNames = getResources().getStringArray(R.array.time_minites_list);
		saveButton = (Button) findViewById(R.id.btn_save);
		backButton = (ImageView) findViewById(R.id.iv_back);
		calendar = Calendar.getInstance();
		// Must follow loading the three arrays, since the adapters are built from them.
		setupWheels();

		saveButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getBackground().setAlpha(pressedAlpha);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getBackground().setAlpha(255);
				}
				// Returning false leaves the event unconsumed, so the click listener bound later
				// still fires.
				return false;
			}
		});

		// Day positions 0 and 4 take the immediate path in onClick, so the time wheels are hidden
		// for them.
		if (dayIndex == 0 || dayIndex == 4) {
			setWheelsVisible(true);
		} else {
			setWheelsVisible(false);
		}
	}
	/**
	 * 设置时间滚轮可见或不可见
	 */
	private void setWheelsVisible(boolean isImmediately) {
		// True hides the hour and minute wheels and false shows them; INVISIBLE keeps their layout
		// space, so the day wheel does not shift.
		if (isImmediately) {
			hourWheel.setVisibility(View.INVISIBLE);
			minuteWheel.setVisibility(View.INVISIBLE);
		} else {
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared by the hour and minute wheels. It enlarges the chosen item to 30 and its direct
	 * neighbours to 25, then refreshes both hourIndex and minuteIndex from the wheels.
	 */
	private TosAdapterView.OnItemSelectedListener hourMinuteListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			if (view != null) {
				((WheelTextView) view).setTextSize(30);
				// The tag must hold an integer string. It is used as the child's position among
				// the parent's current children, so a neighbour is resized only if it exists at
				// that position minus or plus one.
				int _index = Integer.parseInt(view.getTag().toString());
				int count = parent.getChildCount();
				if (_index < count - 1) {
					((WheelTextView) parent.getChildAt(_index + 1)).setTextSize(25);
				}
				if (_index > 0) {
					((WheelTextView) parent.getChildAt(_index - 1)).setTextSize(25);
				}
				updateSelectionFromWheels(true);
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};
	/**
	 * Uses the same sizing scheme at 20 and 15 for the day wheel; after updating dayIndex it
	 * decides again whether the time wheels are shown.
	 */
	private TosAdapterView.OnItemSelectedListener dayListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			if (view != null) {
				((WheelTextView) view).setTextSize(20);
				int _index = Integer.parseInt(view.getTag().toString());
				int count = parent.getChildCount();
				if (_index < count - 1) {
					((WheelTextView) parent.getChildAt(_index + 1)).setTextSize(15);
				}
				if (_index > 0) {
					((WheelTextView) parent.getChildAt(_index - 1)).setTextSize(15);
				}
				updateSelectionFromWheels(false);
				if (dayIndex == 0 || dayIndex == 4) {
					setWheelsVisible(true);
				} else {
					setWheelsVisible(false);
				}
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	/**
	 * 通过wheelview选中项来更新选定的日期和时间
	 * 
	 * @param isTime
	 *            是否选中了时间框
	 */
	private void updateSelectionFromWheels(boolean isTime) {
		// Reads both time wheels together because one listener serves both and either may have
		// moved; the day wheel is read on its own.
		if (isTime) {
			int hourInd = hourWheel.getSelectedItemPosition();
			int minInd = minuteWheel.getSelectedItemPosition();
			hourIndex = hourInd;
			minuteIndex = minInd;
		} else {
			int dayInd = dayWheel.getSelectedItemPosition();
			dayIndex = dayInd;
		}
	}

	/**
	 * setup the three single cycle wheels for selecting the day, hour, and
	 * minute.
	 */
        private void setupWheels() {
        dayWheel = (WheelView) findViewById(R.id.wheel1);
                hourWheel = (WheelView) findViewById(R.id.wheel2);
                minuteWheel = (WheelView) findViewById(R.id.wheel3);

                // Looping wheels wrap from the last item back to the first.
                dayWheel.setScrollCycle(true);
                hourWheel.setScrollCycle(true);
                minuteWheel.setScrollCycle(true);

                dayAdapter = new TimeWheelAdapter(dayNames, true,this);
                hourAdapter = new TimeWheelAdapter(hourNames, false,this);
                minuteAdapter = new TimeWheelAdapter(minuteNames, false,this);
		dayWheel.setAdapter(dayAdapter);
		hourWheel.setAdapter(hourAdapter);
		minuteWheel.setAdapter(minuteAdapter);
		// With a preset, the saved indices are restored directly. Otherwise the time wheels jump
		// to the current time and the day wheel keeps dayIndex, which is 0 by default.
		if (!presetTime.equals("")) {
			minuteWheel.setSelection(minuteIndex, false);
			hourWheel.setSelection(hourIndex, false);
			dayWheel.setSelection(dayIndex, true);
		} else {
			selectNowTime(false);
			dayWheel.setSelection(dayIndex, true);
		}
		((WheelTextView) dayWheel.getSelectedView()).setTextSize(15);
		((WheelTextView) hourWheel.getSelectedView()).setTextSize(30);
		((WheelTextView) minuteWheel.getSelectedView()).setTextSize(30);
		// Listeners are attached only after the initial selection and text sizing are done.
		dayWheel.setOnItemSelectedListener(dayListener);
		hourWheel.setOnItemSelectedListener(hourMinuteListener);
		minuteWheel.setOnItemSelectedListener(hourMinuteListener);
		dayWheel.setUnselectedAlpha(0.5f);
		hourWheel.setUnselectedAlpha(0.5f);
		minuteWheel.setUnselectedAlpha(0.5f);

		hourWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

			@Override
			public void onEndFling(TosGallery v) {
				// 停止滚动后，若所选日期为第1或第5项，则校验所选时间，不通过时调回当前时间
				if (!v.isFlinging() && v.scrollEnabled && (dayIndex == 1 || dayIndex == 5)) {
					boolean isValidate = validateSelectedTime();
					if (!isValidate) {
						selectNowTime(true);
					}
				}
			}
		});

		minuteWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

			@Override
			public void onEndFling(TosGallery v) {
				if (!v.isFlinging() && v.scrollEnabled && (dayIndex == 1 || dayIndex == 5)) {
					boolean isValidate = validateSelectedTime();
					if (!isValidate) {
						selectNowTime(true);
					}
				}
			}
		});

		dayWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

			@Override
			public void onEndFling(TosGallery v) {
				// Stopping the day wheel on position 1 or 5 realigns all three wheels through
				// applyCurrentTime instead of only validating the time.
				if (!v.isFlinging() && v.scrollEnabled && (dayIndex == 1 || dayIndex == 5)) {
					applyCurrentTime();
				}
			}
		});
	}

	private void applyCurrentTime() {
		// In the array from getRealTimes, element 0 is matched against hourNames, element 1
		// against minuteNames, and element 2 is a flag; selectNowTime reads the same layout.
		String[] current = TimeUtil.getCurrentTimes();
		String[] currentDate = TimeUtil.getRealTimes(current);
		// With flag "1", the wheels jump to day position 2 with hour and minute position 0.
		// Otherwise day position 1 is kept with the current indices if they validate, and if not
		// the time wheels move to now.
		if (currentDate[2].equals("1")) {
			dayIndex = 2;
			hourIndex = 0;
			minuteIndex = 0;
			hourWheel.setSelection(hourIndex, true);
			minuteWheel.setSelection(minuteIndex, true);
			dayWheel.setSelection(dayIndex, true);
		} else {
			dayIndex = 1;
			boolean isValidate = validateSelectedTime();
			if (isValidate) { // 当前时间通过验证，则修改
				hourWheel.setSelection(hourIndex, true);
				minuteWheel.setSelection(minuteIndex, true);
				dayWheel.setSelection(dayIndex, true);
			} else { // 验证未通过，调回当前时间
				selectNowTime(false);
			}
		}
	}

	/**
	 * 将时间滚轮调到当前时间；isResetAnchor为true且当前日期标志为1时，同时切换日期滚轮
	 * 
	 * @param isResetAnchor
	 *            是否允许切换日期滚轮
	 */
	private void selectNowTime(boolean isResetAnchor) {
		String[] current = TimeUtil.getCurrentTimes();
		String[] currentDate = TimeUtil.getRealTimes(current);
		String tempHour = currentDate[0];
		String tempMin = currentDate[1];
		String tempDateFlag = currentDate[2];
		int tempMintes = 0;
		// Linear search by string equality. If the current hour is absent, hourIndex is left
		// unchanged, while a missing minute falls back to position 0. With duplicate entries the
		// last match wins.
		for (int i = 0; i < hourNames.length; i++) {
			if (tempHour.equals(hourNames[i])) {
				hourIndex = i;
			}
		}
		for (int i = 0; i < minuteNames.length; i++) {
			if (tempMin.equals(minuteNames[i])) {
				tempMintes = i;
			}
		}
		boolean isBackToday = true;
		// Only the end-of-fling path passes true. When the flag is "1", the day wheel also moves
		// to position 2; in every other case the day is left untouched.
		if (isResetAnchor && tempDateFlag.equals("1")) {
			dayIndex = 2;
			isBackToday = false;
		}
		hourWheel.setSelection(hourIndex, false);
		minuteWheel.setSelection(tempMintes, false);
		if(isResetAnchor && !isBackToday){
			dayWheel.setSelection(dayIndex, true);
		}
		// Assigned last; hourIndex was already set during the search.
		minuteIndex = tempMintes;
	}

	public void bindClickListeners() {
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void readIntentExtras() {
		// -1 marks that no earlier selection exists. The keys match those written by returnResult,
		// so a caller can pass a previous result straight back in.
		if (getIntent().getIntExtra("KEY_AUCHOR1", -1) != -1) {
			dayIndex = getIntent().getIntExtra("KEY_AUCHOR1", -1);
			hourIndex = getIntent().getIntExtra("KEY_AUCHOR2", 0);
			minuteIndex = getIntent().getIntExtra("KEY_AUCHOR3", 0);
			presetTime = getIntent().getStringExtra("KEY_AUCHOR4");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_save:
			// 保存
			if (dayIndex == 0 || dayIndex == 4) {
				// The immediate choice returns the current time string with a timestamp of 0 and
				// skips validation.
				LOGGER.info("立即--" + TimeUtil.getNowTime());
				returnResult(TimeUtil.getNowTime(), 0);
			} else {
				submitSchedule();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 提交预定
	 */
	private void submitSchedule() {
		// Runs the same steps as validateSelectedTime. On success it returns the result; on
		// failure it shows a toast and keeps the screen open.
		LOGGER.info("点击了立即开播" + dayIndex + "小时" + hourIndex + "分钟" + minuteIndex);
		String time = formatTime(hourIndex, minuteIndex);
		LOGGER.info("第一次选择的时间" + time);
		String showtime = TimeUtil.getShowTime(dayIndex, time);
		LOGGER.info("第一次选择的日期" + showtime);
		long ltime = TimeUtil.getTimestamp(showtime);
		LOGGER.info("第一次选择的日期  时间戳" + ltime);
		boolean mIsValidate = TimeUtil.isValidTime(ltime);
		LOGGER.info("第一次选择的日期  时间戳是否正确" + mIsValidate);
		if (mIsValidate) {
			returnResult(showtime, ltime);
		} else {
			ToastUtil.show(AnchorTimeActivity.this, getResources().getString(R.string.auchor_faile_time));
		}
	}

	/**
	 * 验证当前选中的时间是否正确
	 * 
	 * @return true:验证通过，false:验证未通过
	 */
	private boolean validateSelectedTime() {
		LOGGER.info("点击了立即开播" + dayIndex + "小时" + hourIndex + "分钟" + minuteIndex);
		// Joins the hour and minute names into a time string, lets TimeUtil combine it with the
		// day position into a display time, converts that to a timestamp, and asks TimeUtil
		// whether the timestamp is acceptable.
		String time = formatTime(hourIndex, minuteIndex);
		LOGGER.info("第一次选择的时间" + time);
		String showtime = TimeUtil.getShowTime(dayIndex, time);
		LOGGER.info("第一次选择的日期" + showtime);
		long ltime = TimeUtil.getTimestamp(showtime);
		LOGGER.info("第一次选择的日期  时间戳" + ltime);
		boolean mIsValidate = TimeUtil.isValidTime(ltime);
		LOGGER.info("第一次选择的日期  时间戳是否正确" + mIsValidate);
		return mIsValidate;
	}

	public void returnResult(String daytime, long millisecond) {
		// Sends result code 200 with all three indices, the display time under KEY_AUCHOR4 and the
		// timestamp under KEY_AUCHOR5; finishing closes the picker.
		Intent data = new Intent();
		data.putExtra("KEY_AUCHOR1", dayIndex);
		data.putExtra("KEY_AUCHOR2", hourIndex);
		data.putExtra("KEY_AUCHOR3", minuteIndex);
		data.putExtra("KEY_AUCHOR4", daytime);
		data.putExtra("KEY_AUCHOR5", millisecond);
		setResult(200, data);
		finish();
	}

	private String formatTime(int mHouId, int mMinitInd) {
		// Both indices must be within the arrays, or ArrayIndexOutOfBoundsException is thrown. For
		// example, entries "09" and "30" give "09:30:00".
		String hour = hourNames[mHouId];
		String minute = minuteNames[mMinitInd];
		return hour + ":" + minute + ":00";
	}
}
