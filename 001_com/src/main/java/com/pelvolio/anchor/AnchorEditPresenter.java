/*
 * Creates or edits a scheduled announcement (title, picture and time) and reports each outcome
 * through listener callbacks with numeric error codes. A local picture is first uploaded through
 * UserCenterDao, and the returned URL is then sent with the rest in a save or update request
 * through RecommendDao. The class also loads the day, hour and minute wheel options and the
 * server's current time. A wheel selection that lies before that time is moved forward to the next
 * ten-minute slot. Fields carry state between calls: uploadedPicUrl persists across edits, and
 * selectedDate is written by the time-checking and parsing methods and read by formatSelectedTime.
 */
package com.pelvolio.anchor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.bean.LivePlanLeftCountBean;
import com.pelvolio.dao.bean.TimeResultBean;
import com.pelvolio.dao.model.AnchorStausResultData;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds mutable state and is meant to be used from one thread. Upload results arrive through a
 * Handler bound to the calling thread, and the wheel methods read fields set by earlier calls.
 */
public class AnchorEditPresenter {

    private RecommendDao recommendDao;

    private UserCenterDao userCenterDao;

    /**
     * An empty string means no picture URL is known yet. Once a URL is set, editAnchor reuses it
     * and skips the upload. It is reset to empty by clearUploadedPicUrl, which updateAnchor calls
     * after a successful update.
     */
    private String uploadedPicUrl = "";
    /**
     * 时间元素：天列表
     */
    private String[] dayList;
    /**
     * 时间元素：小时列表
     */
    private String[] hourList;
    /**
     * 时间元素：分钟列表
     */
    private String[] minuteList;
    private LoadTimeListener loadTimeListener;
    /**
     * Epoch milliseconds from the last successful fetchServerTime. Until that fetch succeeds it is
     * 0, so the time checks compare against the epoch instead of the real current time.
     */
    private long serverTime;
    /**
     * Date of the current selection as "yyyy-MM-dd". isTimeAdjustNeeded, adjustSelectedTime,
     * toWheelPositions and toDisplayTimes write it. formatSelectedTime splits it, so one of those
     * must run first.
     */
    private String selectedDate;
    private WheelTimeAdjustListener wheelTimeListener;

    public interface LeftPlanCountListener {

        /**
         * 加载剩余发布计划数的结果回调（成功与否、错误码、发布计划数）
         */
        void onLeftPlanCount(boolean isSuccess, int errorCode, int leftPlanCount);
    }

    public interface EditResultListener {

        /**
         * 编辑发布预告的结果回调（成功与否、错误码）
         */
        void onEditResult(boolean isSuccess, int errorCode, int errorTag);
    }

    public interface LoadTimeListener {

        /**
         * 服务端时间加载的结果回调（成功与否、当前时间、错误码）
         */
        void onLoadTimeResult(boolean isSuccess, long serverTime, int errorCode);
    }

    public interface WheelTimeAdjustListener {

        /**
         * 滚轮时间调整逻辑后结果回调
         */
        void onWheelTimeAdjusted(int postionOfWheelDay, int postitionOfWheelHour, int postitionOfWheelMinute, String supposedTimeToDisplay);
    }

    /**
     * The context is used only to build the two DAOs. Wheel options come from the context passed
     * to loadOptionsAndTime.
     */
    public AnchorEditPresenter(Context context) {
        initDaos(context);
    }

    private void initDaos(Context context) {
        recommendDao = new RecommendDao(context, "AnchorModeCenterPresenter");
        userCenterDao = new UserCenterDao(context, "AnchorModeCenterPresenter");
    }

    /**
     * Drops the pending requests of both DAOs (they share one tag).
     */
    public void cancelRequests() {
        BaseDao.cancelAllRequest(new String[]{"AnchorModeCenterPresenter"});
    }

    public void setLoadTimeListener(LoadTimeListener loadTimeDataResultListener) {
        this.loadTimeListener = loadTimeDataResultListener;
    }

    public void setWheelTimeListener(WheelTimeAdjustListener onWheelTimeAdjustedListener) {
        this.wheelTimeListener = onWheelTimeAdjustedListener;
    }

    public void clearUploadedPicUrl() {
        uploadedPicUrl = "";
    }

    /**
     * 编辑预告
     *
     * @param getEditResultListener          编辑结果回调
     * @param tag 编辑类型（用于标识编辑文字还是编辑图片，或者是编辑文字+图片）
     */
    public void editAnchor(final long programId, final String plannedReleaseTitle, String realPath,
                           final String anchorTime, final EditResultListener getEditResultListener, final int tag) {
        // Sent as-is when no upload happens in this call. The upload callback instead passes "1"
        // to dispatchEdit.
        String support431 = "";

        // A URL kept from an earlier call is reused, so a retry after a failed request does not
        // upload the picture again.
        if (uploadedPicUrl.length() == 0) {
            if (realPath != null && realPath.length() != 0) {
                // A path containing "http" is taken as an already hosted picture and stored as the
                // URL. Anything else is treated as a local file to upload.
                if (!realPath.contains("http")) {
                    // new Handler() binds to the calling thread's Looper, so editAnchor must be
                    // called on a thread that has one, such as the main thread. The result then
                    // arrives on that thread.
                    userCenterDao.uploadUserHeadPic(realPath, new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Only what == 1 is treated as a completed upload. Every other value
                            // is reported as code 1000 after logging msg.obj.
                            switch (msg.what) {
                                // 上传成功
                                case 1: {
                                    String response = msg.obj.toString();
                                    // A response body containing the marker "falure" counts as a
                                    // server-side upload failure (code 1000) and is not parsed as
                                    // JSON.
                                    if (response != null && response.contains("falure")) {
                                        LogConfig.warn(AnchorEditPresenter.class, getStringRes(R.string.toast_upload_pic_server_error));
                                        getEditResultListener.onEditResult(false, 1000, tag);
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                            String code = jsonObject.getString("code");
                                            // Only code "10000" counts as success, and the picture
                                            // URL is then read from result.imgUrl.
                                            if (StringUtils.isEqual("10000", code)) {
                                                JSONObject obj = jsonObject.getJSONObject("result");
                                                uploadedPicUrl = obj.getString("imgUrl");
                                                LogConfig.debug(AnchorEditPresenter.class, "主播模块上传成功路径:{}", uploadedPicUrl);
                                            } else {
                                                LogConfig.warn(AnchorEditPresenter.class, "AnchorModeUploadCode:{}", code);
                                                getEditResultListener.onEditResult(false, 1000, tag);
                                            }

                                        } catch (JSONException e) {
                                            // Code 1001 means the upload response could not be
                                            // parsed. The early return stops the edit request from
                                            // being sent.
                                            getEditResultListener.onEditResult(false, 1001, tag);
                                            LogConfig.error(AnchorEditPresenter.class, "AnchorModeUploadPicFail,Reason:{}", e.toString());
                                            return;
                                        }

                                        // Guards against a success code that came with a missing
                                        // or empty imgUrl, which is reported as 1002.
                                        if (uploadedPicUrl == null || uploadedPicUrl.length() == 0) {
                                            LogConfig.warn(AnchorEditPresenter.class, "AnchorModeUploadPicIsNull:{}", uploadedPicUrl);
                                            getEditResultListener.onEditResult(false, 1002, tag);
                                            return;
                                        }
                                        dispatchEdit(programId, plannedReleaseTitle, uploadedPicUrl, anchorTime, "1", getEditResultListener, tag);
                                    }
                                    break;
                                }
                                default: {
                                    if (msg.obj != null) {
                                        LogConfig.warn(AnchorEditPresenter.class, String.valueOf(msg.obj));
                                    }
                                    getEditResultListener.onEditResult(false, 1000, tag);
                                    break;
                                }
                            }
                        }
                    });
                    // The edit continues inside the handler once the upload finishes, so the
                    // synchronous path must stop here.
                    return;
                } else {
                    uploadedPicUrl = realPath;
                }
            }
        }
        // Reached with a reused URL, a hosted URL, or an empty string when realPath is null or
        // empty, so the edit can be sent without a picture.
        dispatchEdit(programId, plannedReleaseTitle, uploadedPicUrl, anchorTime, support431, getEditResultListener, tag);
    }

    /**
     * 获取错误信息
     */
    public String getErrorMessage(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            // 上传图片失败
            case 1000: {
            }
            break;
            // 解析上传结果失败
            case 1001: {
            }
            break;
            // 上传后的图片地址为空
            case 1002: {

            }
            break;
            // 返回数据类型不对
            case 1003: {

            }
            break;
            // 服务端返回编辑失败
            case 1004: {
                errorMessage = "编辑发布预告失败";
            }
            break;
            default: {
                errorMessage = BaseDao.dealWithUserCenterErrorCode(errorCode);
            }
            break;
        }
        return errorMessage;
    }

    /**
     * 分发编辑
     */
    private void dispatchEdit(long programId, String plannedReleaseTitle, String realPath, String anchorTime, String support431,
                              final EditResultListener getEditResultListener, int tag) {
        // Tag 1 creates a new announcement and tag 2 updates one including its time. Tags 3 and 4
        // update with an empty time string. Any other tag matches no case, so no request is sent
        // and the listener is never called.
        switch (tag) {
            case 1: {
                saveAnchor(getEditResultListener, plannedReleaseTitle, anchorTime, realPath, support431);
                break;
            }
            case 2: {
                updateAnchor(getEditResultListener, programId, plannedReleaseTitle, anchorTime, realPath, support431, tag);
                break;
            }
            case 3: {
                updateAnchor(getEditResultListener, programId, plannedReleaseTitle, "", realPath, support431, tag);
                break;
            }
            case 4: {
                updateAnchor(getEditResultListener, programId, plannedReleaseTitle, "", realPath, support431, tag);
                break;
            }
        }
    }

    /**
     * 更新预告
     */
    private void updateAnchor(final EditResultListener getEditResultListener, long programId, String plannedReleaseTitle, String anchorTime,
                              String realPath, String support431, final int tag) {
        // The callback passes the caller's tag back with every result so the listener can tell
        // which kind of edit finished.
        recommendDao.getUpdateAnchor(programId, plannedReleaseTitle, anchorTime, realPath, support431, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof AnchorStausResultData) {
                    AnchorStausResultData data = (AnchorStausResultData) obj;
                    if (data.isSuccess()) {
                        // Clearing the stored URL after a confirmed update makes the next edit
                        // upload or accept a new picture.
                        clearUploadedPicUrl();
                        getEditResultListener.onEditResult(true, 0, tag);
                    } else {
                        getEditResultListener.onEditResult(false, 1004, tag);
                    }
                } else {
                    // Code 1003 marks a response that was not parsed into AnchorStausResultData.
                    // Server errors in onError pass their own code through unchanged.
                    getEditResultListener.onEditResult(false, 1003, tag);
                }
            }

            @Override
            public void onError(int code, String message) {
                getEditResultListener.onEditResult(false, code, tag);
            }
        });
    }

    /**
     * 保存预告
     *
     * @param getEditResultListener 编辑结果回调
     * @param anchorName            预告名
     * @param anchorTime            预告时间
     * @param anchorPic             预告图片
     */
    private void saveAnchor(final EditResultListener getEditResultListener, String anchorName, String anchorTime, String anchorPic, String support431) {
        // Results always report tag 1, which dispatchEdit uses for saving. A response of the wrong
        // type is only logged, and the listener is not called in that case.
        recommendDao.getSaveAnchor(anchorName, anchorTime, anchorPic, support431, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object instanceof AnchorStausResultData) {
                    if (((AnchorStausResultData) object).isSuccess()) {
                        getEditResultListener.onEditResult(true, 0, 1);
                    } else {
                        getEditResultListener.onEditResult(false, 1004, 1);
                    }
                } else {
                    LogConfig.warn(AnchorEditPresenter.class, KaolaApplication.appContext.getResources().getString(R.string.toast_error_instance_type));
                }
            }

            @Override
            public void onError(int error, String message) {
                getEditResultListener.onEditResult(false, error, 1);
            }
        });
    }

    /**
     * 从服务器请求时间数据
     */
    public void fetchServerTime() {
        // On success serverTime is stored before the listener is told, so a listener can call
        // adjustSelectedTime right away. A wrong response type is reported as 1003 and serverTime
        // keeps its old value.
        recommendDao.getCurrentTimeFromServer(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof TimeResultBean) {
                    serverTime = ((TimeResultBean) obj).time;
                    notifyLoadTimeResult(true, serverTime, 0);
                } else {
                    notifyLoadTimeResult(false, 0, 1003);
                    LogConfig.warn(AnchorEditPresenter.class, KaolaApplication.appContext.getString(R.string.toast_error_instance_type));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyLoadTimeResult(false, 0, errorCode);
            }
        });
    }

    /**
     * 从后台获取剩余预告数量
     *
     * @param onGetLeftReleasePlanCountListener 剩余发布计划数结果回调
     */
    public void loadLeftPlanCount(final LeftPlanCountListener onGetLeftReleasePlanCountListener) {
        recommendDao.getLeftLivePlanCount(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // The count is passed only for LivePlanLeftCountBean. A wrong type reports
                // isSuccess true with error code 1003 and count 0, so callers should check the
                // error code as well as the flag.
                if (object instanceof LivePlanLeftCountBean) {
                    onGetLeftReleasePlanCountListener.onLeftPlanCount(true, 0, ((LivePlanLeftCountBean) object).count);
                } else {
                    onGetLeftReleasePlanCountListener.onLeftPlanCount(true, 1003, 0);
                    LogConfig.warn(AnchorEditPresenter.class, KaolaApplication.appContext.getString(R.string.toast_error_instance_type));
                }
            }

            @Override
            public void onError(int error, String message) {
                onGetLeftReleasePlanCountListener.onLeftPlanCount(false, error, 0);
            }
        });
    }

    /**
     * 通知时间加载结果
     */
    private void notifyLoadTimeResult(boolean isSuccess, long currentTimeOfServer, int errorCode) {
        // The listener is optional. With none set, load results are dropped, though serverTime is
        // still updated.
        if (loadTimeListener != null) {
            loadTimeListener.onLoadTimeResult(isSuccess, currentTimeOfServer, errorCode);
        }
    }

    /**
     * 加载滚轮的 选项、时间数据、具体时间计算
     */
    public void loadOptionsAndTime(Context context) {
        // The three option arrays are read from resources only on the first call. The server time
        // is fetched again on every call.
        if (dayList == null) {
            Resources res = context.getResources();
            //选项配置
            dayList = res.getStringArray(
                    R.array.predition_day_list);
            // Entries in hourList and minuteList are later parsed with Integer.parseInt and
            // appended directly into yyyyMMddHHmm strings. They must be numeric, and two
            // characters long for the comparison to line up.
            hourList = res.getStringArray(R.array.time_hour_list);
            minuteList = res.getStringArray(R.array.predition_time_minites_list);
        }
        //加载服务器时间
        fetchServerTime();
    }

    /**
     * @return true:需要调整预告时间
     */
    private boolean isTimeAdjustNeeded(int postitionOfDay, int postitionOfHour, int postitionOfMinute) {
        //初始化第1个预告时间
        Date date = new Date(serverTime);
        // Calendar.getInstance uses the device's default time zone, so all fields below are local
        // clock values for the server's instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuilder sbTimeBuilder = new StringBuilder();
        //服务端当前年份
        int currentYear = calendar.get(Calendar.YEAR);
        //服务端当前月份
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        //服务端当前日期
        int currentDay = calendar.get(Calendar.DATE);
        //服务端当前小时
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        //服务端当前分钟
        int currentMinute = calendar.get(Calendar.MINUTE);
        // Month, day, hour and minute are zero-padded so the string is a fixed-width yyyyMMddHHmm
        // number, for example 14:37 gives …1437. Two such numbers then compare the same way the
        // times do.
        String serverTimeStr = sbTimeBuilder.append(currentYear).
                append(currentMonth < 10 ? "0" + currentMonth : currentMonth).
                append(currentDay < 10 ? "0" + currentDay : currentDay).
                append(currentHour < 10 ? "0" + currentHour : currentHour).
                append(currentMinute < 10 ? "0" + currentMinute : currentMinute).toString();
        // Empties the builder so it can be reused for the next string.
        sbTimeBuilder.delete(0, serverTimeStr.length());
        //拼出第1个预告时间字符串：yyyyMMddHHmm
        calendar.add(Calendar.DAY_OF_YEAR, postitionOfDay);
        //选中的年份
        currentYear = calendar.get(Calendar.YEAR);
        //选中的月份
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        //选中的日期
        currentDay = calendar.get(Calendar.DATE);
        //选中的小时
        String selectHourString = hourList[postitionOfHour];
        //选中的分钟
        String selectMinuteString = minuteList[postitionOfMinute];
        // The date comes from server today plus the day-wheel offset, handled by Calendar across
        // month and year ends. The hour and minute are the raw wheel strings.
        String firstTimeStr = sbTimeBuilder.append(currentYear).
                append(currentMonth < 10 ? "0" + currentMonth : currentMonth).
                append(currentDay < 10 ? "0" + currentDay : currentDay).
                append(selectHourString).
                append(selectMinuteString).toString();
        sbTimeBuilder.delete(0, firstTimeStr.length());
        // Also records the selected date as "yyyy-MM-dd" for formatSelectedTime, even when no
        // adjustment follows.
        selectedDate = sbTimeBuilder.append(currentYear).
                append("-").
                append(currentMonth < 10 ? "0" + currentMonth : currentMonth).
                append("-").
                append(currentDay < 10 ? "0" + currentDay : currentDay).toString();
        // True only when the server's current minute is strictly later than the selection.
        // Selecting the current minute itself is accepted.
        return Long.parseLong(serverTimeStr) > Long.parseLong(firstTimeStr);
    }

    public void adjustSelectedTime(int postitionOfDay, int postitionOfHour, int postitionOfMinute) {
        // When an adjustment is needed, the new time is taken from the server's current time, not
        // from the wheels. The day only advances if the hour rolls past 23.
        if (isTimeAdjustNeeded(postitionOfDay, postitionOfHour, postitionOfMinute)) {
            int properDay = 0;
            int hourIndex = 0;
            int minuteIndex = 0;

            //初始化第2个预告时间
            Date date = new Date(serverTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            //服务端当前年份
            int currentYear = calendar.get(Calendar.YEAR);
            //服务端当前月份
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            //服务端当前日期
            int currentDay = calendar.get(Calendar.DATE);
            //服务端当前小时
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            //服务端当前分钟
            int currentMinute = calendar.get(Calendar.MINUTE);
            int properHour = currentHour;
            //服务端当前时间的分钟十分位
            int currentMinuteFirst = Integer.parseInt(currentMinute < 10 ? "0" : String.valueOf(currentMinute).
                    substring(0, 1));
            boolean isHourNeedPlusOne = false;
            // Rounds up to the next ten-minute slot. At 14:37 the digit 3 becomes 4, giving 14:40.
            // At 14:52 the digit 5 cannot become 6, so the minute becomes 00 and the hour advances
            // to 15:00.
            if (currentMinuteFirst < 5) {
                currentMinuteFirst++;
            } else {
                isHourNeedPlusOne = true;
                currentMinuteFirst = 0;
            }
            boolean isDayNeedPlusOne = false;
            if (isHourNeedPlusOne) {
                // At 23:5x the hour wraps to 0 and the date moves to the next day, so 23:52
                // becomes 00:00 of the following date.
                if (currentHour < 23) {
                    properHour = currentHour + 1;
                } else {
                    isDayNeedPlusOne = true;
                    properHour = 0;
                }
                if (isDayNeedPlusOne) {
                    // properDay is only changed when the date rolls over. Otherwise it stays 0,
                    // which moves the day wheel back to its first position.
                    properDay = postitionOfDay + 1;
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    currentYear = calendar.get(Calendar.YEAR);
                    LogConfig.debug(AnchorEditPresenter.class,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime()));
                }
            }
            int properMinute = currentMinuteFirst * 10;
            // The search starts at index 1. If no entry matches, the index stays 0, and index 0
            // itself is never matched.
            for (int i = 1; i < minuteList.length; i++) {
                if (properMinute == Integer.parseInt(minuteList[i])) {
                    minuteIndex = i;
                    break;
                }
            }
            for (int i = 1; i < hourList.length; i++) {
                if (properHour == Integer.parseInt(hourList[i])) {
                    hourIndex = i;
                    break;
                }
            }
            // Month and day are taken from calendar, which was advanced one day only on a
            // rollover. The year comes from currentYear, which is refreshed in that same case.
            String monthAndDay = new SimpleDateFormat("MM-dd", Locale.US).format(calendar.getTime());
            selectedDate = new StringBuilder().
                    append(currentYear).
                    append("-").
                    append(monthAndDay).
                    toString();
            // Hour and minute are appended without zero padding, so 9:00 yields "9:0:00" after the
            // date.
            String finalTimeAfterAdjust = new StringBuilder().
                    append(currentYear).
                    append("-").
                    append(monthAndDay).
                    append(" ").
                    append(properHour).
                    append(":").
                    append(properMinute).
                    append(":00").toString();
            if (this.wheelTimeListener != null) {
                this.wheelTimeListener.onWheelTimeAdjusted(properDay, hourIndex, minuteIndex, finalTimeAfterAdjust);
            }
        } else {
            if (this.wheelTimeListener != null) {
                // A null display time tells the listener that the selection is valid and was left
                // unchanged.
                this.wheelTimeListener.onWheelTimeAdjusted(postitionOfDay, postitionOfHour, postitionOfMinute, null);
            }
        }
    }

    /**
     * 获取滚轮上相应的填充数据
     */
    public String[] getWheelOptions(int index) {
        String[] option = null;
        // Index 0 is days, 1 is hours and 2 is minutes. Any other index, or any call before
        // loadOptionsAndTime, returns null.
        switch (index) {
            case 0:
                option = dayList;
                break;
            case 1:
                option = hourList;
                break;
            case 2:
                option = minuteList;
                break;
        }
        return option;
    }

    /**
     * @param postitionOfDay    天滚轮的位置
     * @param postitionOfHour   小时滚轮的位置
     * @param postitionOfMinute 分钟滚轮的位置
     * @return 格式化后的时间
     */
    public String[] formatSelectedTime(int postitionOfDay, int postitionOfHour, int postitionOfMinute) {
        //选中的小时
        String selectHourString = hourList[postitionOfHour];
        //选中的分钟
        String selectMinuteString = minuteList[postitionOfMinute];
        String[] timeArray = new String[2];
        StringBuilder sbTimeBuilder = new StringBuilder();
        //构建用于展示的字符串
        String[] month_day = selectedDate.split("\\-");
        String selectedTimeForDisplay = sbTimeBuilder.append(month_day[1]).append("").
                append(month_day[2]).append("").append(" ").append(selectHourString).
                append(":").append(selectMinuteString).toString();
        timeArray[0] = selectedTimeForDisplay;
        //清除sb的内容以构建用于发给后台的字符串
        sbTimeBuilder.delete(0, selectedTimeForDisplay.length());
        String timeForRequest = sbTimeBuilder.append(selectedDate).append(" ").append(selectHourString).
                append(":").append(selectMinuteString).append(":00").toString();
        timeArray[1] = timeForRequest;
        return timeArray;
    }

    /**
     * 前面的预告刚预设过一遍来了，就转为滚轮位置
     *
     * @param preditionDayHint 预设预告的日期提示
     * @param preditionTime    预设预告的具体时间
     * @return 由 天、小时、分钟 三者的滚轮位置构成的数组
     */
    public int[] toWheelPositions(String preditionDayHint, String preditionTime) {
        int[] dayHourMinuteArray = new int[3];
        int preditionDay = 0;
        int preditionHour = 0;
        int preditionMinute = 0;
        // Only the first two characters of the hint are matched against dayList. The last matching
        // entry wins, and no match leaves position 0. Throws if the hint is shorter than two
        // characters or the lists are not yet loaded.
        String day = preditionDayHint.substring(0, 2);
        for (int i = 0; i < dayList.length; i++) {
            if (TextUtils.equals(day, dayList[i])) {
                preditionDay = i;
            }
        }

        // preditionTime is expected as "date HH:mm:ss". The date part becomes selectedDate, and a
        // string with no space throws on tempArray[1].
        String[] tempArray = preditionTime.split(" ");
        selectedDate = tempArray[0];
        String[] hourMinuteSecondArray = tempArray[1].split(":");
        String hour = hourMinuteSecondArray[0];
        String minute = hourMinuteSecondArray[1];
        for (int i = 0; i < hourList.length; i++) {
            // Hours are compared as integers, so "09" matches an entry "9" or "09". If no entry
            // matches, the position stays 0.
            if (hour != null && Integer.parseInt(hour) == Integer.parseInt(hourList[i])) {
                preditionHour = i;
            }
        }
        for (int i = 0; i < minuteList.length; i++) {
            if (minute != null && Integer.parseInt(minute) == Integer.parseInt(minuteList[i])) {
                preditionMinute = i;
            }
        }
        dayHourMinuteArray[0] = preditionDay;
        dayHourMinuteArray[1] = preditionHour;
        dayHourMinuteArray[2] = preditionMinute;
        return dayHourMinuteArray;
    }

    /**
     * 编辑预告刚进来，就转为展示时间：
     *
     * @param preditionDayHint 预设预告的日期提示
     * @param preditionTime    预设预告的具体时间
     * @return 由 天、小时、分钟 三者的滚轮位置构成的数组转格式化后的时间
     */
    public String[] toDisplayTimes(String preditionDayHint, String preditionTime) {
        // Parses the same way as toWheelPositions and then formats the result. Any exception, such
        // as a malformed time or options not yet loaded, is logged and makes the method return
        // null.
        String[] timeArray = null;
        try {
            int preditionDay = 0;
            int preditionHour = 0;
            int preditionMinute = 0;
            String day = preditionDayHint.substring(0, 2);
            for (int i = 0; i < dayList.length; i++) {
                if (TextUtils.equals(day, dayList[i])) {
                    preditionDay = i;
                }
            }

            String[] tempArray = preditionTime.split(" ");
            selectedDate = tempArray[0];
            String[] hourMinuteSecondArray = tempArray[1].split(":");
            String hour = hourMinuteSecondArray[0];
            String minute = hourMinuteSecondArray[1];
            for (int i = 0; i < hourList.length; i++) {
                if (hour != null && Integer.parseInt(hour) == Integer.parseInt(hourList[i])) {
                    preditionHour = i;
                }
            }
            for (int i = 0; i < minuteList.length; i++) {
                if (minute != null && Integer.parseInt(minute) == Integer.parseInt(minuteList[i])) {
                    preditionMinute = i;
                }
            }
            // selectedDate was just set from the input, so formatting uses the stored date and not
            // one derived from the day position.
            timeArray = formatSelectedTime(preditionDay, preditionHour, preditionMinute);
        } catch (Exception e) {
            LogConfig.warn(AnchorEditPresenter.class, "编辑预告时间解析出问题，逻辑不对");
        }
        return timeArray;
    }

    private String getStringRes(int resId) {
        // Resolves strings through the application context, so it works inside callbacks without
        // the constructor's context.
        return KaolaApplication.appContext.getString(resId);
    }

}
