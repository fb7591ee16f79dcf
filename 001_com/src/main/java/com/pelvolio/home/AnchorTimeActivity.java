/*
 * Lets the user pick a start day, hour and minute on three wheels and returns the choice to the
 * caller as result extras. readIntent first restores any earlier choice. initView then loads the
 * wheel items and either re-applies those indices or seeds hour and minute from the current time
 * through AppPreferenceUtils. dayIndex, hourIndex and minuteIndex are the shared state: the
 * selection listeners and fling-end callbacks update them, and for the today entries a drag that
 * ends on a time not in the future is moved back to the current time. Saving either returns the
 * current time for the immediate entries or checks the composed date-time before returning it.
 */
package com.pelvolio.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.WheelTextAdapter;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.widget.wheelwidget.TosAdapterView;
import com.pelvolio.widget.wheelwidget.TosGallery;
import com.pelvolio.widget.wheelwidget.WheelTextView;
import com.pelvolio.widget.wheelwidget.WheelView;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设置开播时间
 */

public class AnchorTimeActivity extends KaolaBaseFragmentActivity implements
        View.OnClickListener {
    private static final Logger logger = LoggerFactory.getLogger(AnchorTimeActivity.class);
    Calendar calendar;
    ImageView backImageView;
    Button saveButton;


    /* Day list */
    private String[] dayItems = null;

    /* Hour list */
    private String[] hourItems = null;

    /* Minute list */
    private String[] minuteItems = null;

    /* Day index */
    private int dayIndex = 0;

    /* Hour index */
    private int hourIndex = 7;

    /* Minute index */
    private int minuteIndex = 0;

    /* Day Wheel */
    private WheelView dayWheel = null;

    /* Hour Wheel */
    private WheelView hourWheel = null;

    /* Minute Wheel */
    private WheelView minuteWheel = null;

    /* Day adapter */
    private WheelTextAdapter dayAdapter = null;

    /* Hour adapter */
    private WheelTextAdapter hourAdapter = null;

    /* Minute adapter */
    private WheelTextAdapter minuteAdapter = null;


    /**
     * Empty means no earlier choice was passed in; readIntent fills it from KEY_AUCHOR4, and a
     * non-empty value makes initWheels re-apply the passed indices instead of seeding them from
     * the clock.
     */
    String presetTime = "";


    // 保存按钮按下时的透明度，透明度是0-255，255最不透明，0完全透明。
    double pressAlphaRatio = 255 * 0.3;// 或76.5
    /**
     * 255 * 0.3 is 76.5, and the int cast truncates it to 76, the alpha given to the save button's
     * background while it is pressed.
     */
    int pressAlpha = (int) pressAlphaRatio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auchor_create_time);
        // readIntent must run before initView, because initWheels and the visibility check read
        // presetTime and the three indices it fills in.
        readIntent();
        initView();
        setListeners();
    }

    public void initView() {
        /** 加载 Wheel 需要的资源文件 */
        dayItems = getResources().getStringArray(R.array.time_list);
        hourItems = getResources().getStringArray(R.array.time_hour_list);
        minuteItems = getResources().getStringArray(R.array.time_minites_list);


        saveButton = (Button) findViewById(R.id.btn_save);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        calendar = Calendar.getInstance();


        // 初始化 Wheel
        initWheels();

        // Returning false leaves the event unconsumed, so the click listener added in setListeners
        // still receives the tap after the background is dimmed and restored.
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getBackground().setAlpha(pressAlpha);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getBackground().setAlpha(255);
                }
                return false;
            }
        });


        /**
         *   当day为0或4时表示立即开播，不用设置时间
         */
        if(dayIndex==0||dayIndex==4){
            setTimeWheelsVisible(true);
        }else{
            setTimeWheelsVisible(false);
        }
    }


    /**
     * 显示或隐藏时间滚轴，
     *
     * @param isVisible 为 true 时隐藏时间滚轴，为 false 时显示
     */
    private void setTimeWheelsVisible(boolean isVisible) {
        if (isVisible) {
            hourWheel.setVisibility(View.INVISIBLE);
            minuteWheel.setVisibility(View.INVISIBLE);
        } else {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 选择完成之后保存滚轴的状态
     */
    private void saveWheelSelection(boolean isTime) {
        // isTime true reads both time wheels, because hourMinuteListener serves the hour and the
        // minute wheel and does not tell which one moved; false reads only the day wheel.
        if (isTime) {
            int pos1 = hourWheel.getSelectedItemPosition();
            int pos2 = minuteWheel.getSelectedItemPosition();
            hourIndex = pos1;
            minuteIndex = pos2;
        } else {
            dayIndex = dayWheel.getSelectedItemPosition();
        }
    }

    /**
     * 初始化时间选择器所有的滚轴
     */
    private void initWheels() {

        dayWheel = (WheelView) findViewById(R.id.wheel1);
        hourWheel = (WheelView) findViewById(R.id.wheel2);
        minuteWheel = (WheelView) findViewById(R.id.wheel3);

        dayWheel.setScrollCycle(true);
        hourWheel.setScrollCycle(true);
        minuteWheel.setScrollCycle(true);


        dayAdapter = new WheelTextAdapter(dayItems, true, this);
        hourAdapter = new WheelTextAdapter(hourItems, false, this);
        minuteAdapter = new WheelTextAdapter(minuteItems, false, this);

        dayWheel.setAdapter(dayAdapter);
        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);

        // 如果是第一次开始时，进行实时时间逼近并设置选择项
        if (!presetTime.equals("")) {
            // With a preset, the saved indices are applied directly; the time wheels jump without
            // animation while the day wheel animates.
            minuteWheel.setSelection(minuteIndex, false);
            hourWheel.setSelection(hourIndex, false);
            dayWheel.setSelection(dayIndex, true);
        } else {
            // Without a preset, hour and minute come from the clock; hasAnim false leaves dayIndex
            // untouched, so the day wheel shows the readIntent or default value.
            initTimeSelection(false);
            dayWheel.setSelection(dayIndex, true);
        }

        ((WheelTextView) dayWheel.getSelectedView()).setTextSize(15);
        ((WheelTextView) hourWheel.getSelectedView()).setTextSize(30);
        ((WheelTextView) minuteWheel.getSelectedView()).setTextSize(30);
        // The listeners are attached only after the initial setSelection calls above, so those
        // calls do not pass through dayListener or hourMinuteListener.
        dayWheel.setOnItemSelectedListener(dayListener);
        hourWheel.setOnItemSelectedListener(hourMinuteListener);
        minuteWheel.setOnItemSelectedListener(hourMinuteListener);
        dayWheel.setUnselectedAlpha(0.5f);
        hourWheel.setUnselectedAlpha(0.5f);
        minuteWheel.setUnselectedAlpha(0.5f);
        // 时间选择监听事件
        hourWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

            @Override
            public void onEndFling(TosGallery v) {
                if (!v.isScrolling() && v.touchScrolled) {
                    // 点击事件不执行滚动程序，否则会出现问题，虽然外层可以拦截，但已经触发回调事件
                    if (dayIndex == 1 || dayIndex == 5) {// 表示今天
                        // For the today entries the composed date-time must lie in the future; if
                        // not, initTimeSelection(true) moves hour and minute back to the clock
                        // and, when the clock has rolled into the next day, also moves the day
                        // wheel to entry 2.
                        boolean isSelectedTimeValid = isSelectedTimeValid();
                        if (!isSelectedTimeValid) {// 重置到当时时间
                            initTimeSelection(true);
                        }
                    }
                }
            }

        });
        // 时间选择监听事件
        minuteWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

            @Override
            public void onEndFling(TosGallery v) {
                if (!v.isScrolling() && v.touchScrolled) {
                    // 点击事件不执行滚动程序，否则会出现问题，虽然外层可以拦截，但已经触发回调事件
                    if (dayIndex == 1 || dayIndex == 5) {// 表示今天
                        // Same check as the hour wheel's callback, so a drag on either time wheel
                        // that ends on a past time resets both.
                        boolean isSelectedTimeValid = isSelectedTimeValid();
                        if (!isSelectedTimeValid) {// 重置到当时时间
                            initTimeSelection(true);
                        }
                    }
                }
            }

        });
        // 日期选择监听事件
        dayWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

            @Override
            public void onEndFling(TosGallery v) {
                // 因为点击效果不执行滚动程序，所有在滚动程序出现点击无效.
                if (!v.isScrolling() && v.touchScrolled) {

                    // 下边的方法可以写因为如果是点击，则不会形成滚动监听
                    if (dayIndex == 1 || dayIndex == 5) {// 表示今天
                        // Re-checking when the day wheel settles on a today entry catches an hour
                        // and minute chosen under another day that are already past today.
                        checkTodayAndSelect();
                    }
                }
            }

        });

    }

    /**
     * 根据当前时间校正日期和时间的选择项
     */
    private void checkTodayAndSelect() {
        String[] currentTimes = AppPreferenceUtils.getCurrentHourMinute();
        String[] realTimes = AppPreferenceUtils.addFiveMinutes(currentTimes);

        // In that case both time wheels go to their first item and the day wheel to entry 2,
        // without checking the time against the clock.
        if (realTimes[2].equals("1")) {// 明天
            dayIndex = 2;
            hourIndex = 0;
            minuteIndex = 0;

            hourWheel.setSelection(hourIndex, true);
            minuteWheel.setSelection(minuteIndex, true);
            dayWheel.setSelection(dayIndex, true);
        } else {
            dayIndex = 1;
            // dayIndex is set before the check because isSelectedTimeValid composes the date from
            // it; a valid time keeps the current hour and minute, otherwise both are reset to the
            // clock.
            boolean isSelectedTimeValid = isSelectedTimeValid();
            if (isSelectedTimeValid) {// 滚动到相对应位置
                hourWheel.setSelection(hourIndex, true);
                minuteWheel.setSelection(minuteIndex, true);
                dayWheel.setSelection(dayIndex, true);
            } else {// 重置到当前时间
                initTimeSelection(false);
            }
        }
    }

    /**
     * 初始化时间刻度选择项
     */
    private void initTimeSelection(boolean hasAnim) {
        // Both lookups scan the whole array, so the last matching item wins; if the clock value
        // matches no item, hourIndex keeps its previous value and the minute falls back to index
        // 0.
        String[] currentTimes = AppPreferenceUtils.getCurrentHourMinute();
        String[] realTimes = AppPreferenceUtils.addFiveMinutes(currentTimes);
        String mRealH = realTimes[0];
        String mRealM = realTimes[1];
        String mRealToday = realTimes[2];
        int tempMintes = 0;
        for (int i = 0; i < hourItems.length; i++) {
            if (mRealH.equals(hourItems[i])) {
                hourIndex = i;
            }
        }
        for (int i = 0; i < minuteItems.length; i++) {
            if (mRealM.equals(minuteItems[i])) {
                tempMintes = i;
            }
        }

        // isAnim turns false only when hasAnim is true and the clock has rolled over; only then is
        // dayIndex moved to 2 and the day wheel scrolled, so the initial call with hasAnim false
        // never changes the day.
        boolean isAnim = true;
        // 是否是明天
        if (hasAnim && mRealToday.equals("1")) {// 第一次不执行滚轮
            dayIndex = 2;
            isAnim = false;
        }
        hourWheel.setSelection(hourIndex, false);
        minuteWheel.setSelection(tempMintes, false);
        if (hasAnim && !isAnim) {
            dayWheel.setSelection(dayIndex, true);
        }
        // minuteIndex is assigned only here, while hourIndex was already assigned inside the loop.
        minuteIndex = tempMintes;

    }

    public void setListeners() {
        saveButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);

    }

    private void readIntent() {
        // 设置视图时先读取传递过来的数据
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
                // The immediate entries skip the future-time check and return the formatted
                // current time with 0 as the timestamp.
                if (dayIndex == 0 || dayIndex == 4) { // 立即开播(更新创建时间为当前时间)
                    logger.debug("\u7acb\u5373:{}", AppPreferenceUtils.formatNow());

                    setResultAndFinish(AppPreferenceUtils.formatNow(), 0);
                    return;
                }

                submitSelectedTime();
                break;
            default:
                break;

        }
    }

    /**
     * 提交用户选择的时间
     */
    private void submitSelectedTime() {
        // Composes the date-time the same way as isSelectedTimeValid, but a past result shows a
        // toast and keeps the screen open instead of returning.
        logger.debug("\u70b9\u51fb\u4e86\u7acb\u5373\u5f00\u64ad:{},\u5c0f\u65f6:{},\u5206\u949f:{}", dayIndex, hourIndex, minuteIndex);
        String time = formatTime(hourIndex, minuteIndex);
        logger.debug("\u7b2c\u4e00\u6b21\u9009\u62e9\u7684\u65f6\u95f4:{}", time);
        String showtime = AppPreferenceUtils.formatDayWithTime(dayIndex, time);
        logger.debug("\u7b2c\u4e00\u6b21\u9009\u62e9\u7684\u65e5\u671f:{}", showtime);
        long ltime = AppPreferenceUtils.parseTimeMillis(showtime);
        logger.debug("\u7b2c\u4e00\u6b21\u9009\u62e9\u7684\u65e5\u671f  \u65f6\u95f4\u6233:{}", ltime);
        boolean isFuture = AppPreferenceUtils.isFutureTime(ltime);
        logger.debug("\u7b2c\u4e00\u6b21\u9009\u62e9\u7684\u65e5\u671f  \u65f6\u95f4\u6233\u662f\u5426\u6b63\u786e:{}", isFuture);
        if (isFuture) {
            setResultAndFinish(showtime,ltime);
        } else {
            ToastUtil.showShortToast(this, getResources().getString(R.string.auchor_faile_time));
        }
    }

    /**
     * 检查用户选择的时间是否有效
     */
    private boolean isSelectedTimeValid() {
        logger.debug("\u70b9\u51fb\u4e86\u7acb\u5373\u5f00\u64ad:{},\u5c0f\u65f6:{},\u5206\u949f:{}", dayIndex, hourIndex, minuteIndex);
        String time = formatTime(hourIndex, minuteIndex);
        logger.debug("\u7b2c\u4e00\u6b21\u9009\u62e9\u7684\u65f6\u95f4:{}", time);
        String showtime = AppPreferenceUtils.formatDayWithTime(dayIndex, time);
        logger.debug("\u7b2c\u4e00\u6b21\u9009\u62e9\u7684\u65e5\u671f:{}", showtime);
        long ltime = AppPreferenceUtils.parseTimeMillis(showtime);
        logger.debug("\u7b2c\u4e00\u6b21\u9009\u62e9\u7684\u65e5\u671f  \u65f6\u95f4\u6233:{}", ltime);
        boolean isFuture = AppPreferenceUtils.isFutureTime(ltime);
        logger.debug("\u7b2c\u4e00\u6b21\u9009\u62e9\u7684\u65e5\u671f  \u65f6\u95f4\u6233\u662f\u5426\u6b63\u786e:{}", isFuture);
        return isFuture;
    }

    /**
     * Writes the indices under the same keys readIntent reads, so passing these extras back on the
     * next launch restores the wheels. The result code is 200 rather than RESULT_OK, so the caller
     * has to compare against that value.
     */
    public void setResultAndFinish(String time,long timeMillis) {
        Intent intent = new Intent();
        intent.putExtra("KEY_AUCHOR1", dayIndex);
        intent.putExtra("KEY_AUCHOR2", hourIndex);
        intent.putExtra("KEY_AUCHOR3", minuteIndex);
        intent.putExtra("KEY_AUCHOR4", time);
        intent.putExtra("KEY_AUCHOR5", timeMillis);
        setResult(200, intent);
        finish();
    }


    /**
     * Both indices must be valid for hourItems and minuteItems, and the seconds are fixed at zero,
     * e.g. items "08" and "30" give "08:30:00".
     */
    private String formatTime(int mHouId, int mMinitInd) {
        String time = hourItems[mHouId] + ":" + minuteItems[mMinitInd] + ":00";
        return time;
    }

    /* 选择日期改变的事件 */
    private TosAdapterView.OnItemSelectedListener dayListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                      long id) {
            if (view != null) {// 有可能为null
                ((WheelTextView) view).setTextSize(20);
                // The view's tag, parsed as an integer, serves as its child index in parent to
                // find the neighbours to shrink; a tag that is not numeric throws
                // NumberFormatException.
                int temp = Integer.parseInt(view.getTag().toString());
                int times = parent.getChildCount();

                // 选中对象的下一项要变小
                if (temp < times - 1) {
                    ((WheelTextView) parent.getChildAt(temp + 1)).setTextSize(15);
                }
                // 选中对象的上一项要变小
                if (temp > 0) {
                    ((WheelTextView) parent.getChildAt(temp - 1)).setTextSize(15);
                }
                // 保存选中的item
                saveWheelSelection(false);
                // Picking an immediate entry hides the hour and minute wheels; any other entry
                // shows them.
                if (!(dayIndex == 0 || dayIndex == 4)) {// 非立即开播时才显示时间控件
                    setTimeWheelsVisible(false);
                } else {
                    setTimeWheelsVisible(true);
                }

            }

        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    /**
     * 小时、分钟改变事件
     */
    private TosAdapterView.OnItemSelectedListener hourMinuteListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                      long id) {
            if (view != null) {// 有可能为null
                ((WheelTextView) view).setTextSize(30);
                // Resizes the neighbours as dayListener does but with larger sizes, then
                // saveWheelSelection(true) stores both time indices, since this listener serves
                // both wheels.
                int temp = Integer.parseInt(view.getTag().toString());
                int times = parent.getChildCount();

                // 选中对象的下一项要变小
                if (temp < times - 1) {
                    ((WheelTextView) parent.getChildAt(temp + 1)).setTextSize(25);
                }
                // 选中对象的上一项要变小
                if (temp > 0) {
                    ((WheelTextView) parent.getChildAt(temp - 1)).setTextSize(25);
                }

                // 保存选中的item
                saveWheelSelection(true);

            }
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };


}
