/*
 * Collects analytics events from across the app and queues them for upload. Each report method
 * checks its key field, fills a CommonEvent, ErrorEvent or RecycleEvent, and passes it to toSend.
 * toSend stores the event through StatisticsDbManager and then starts StatisticsService, but only
 * when the network is available. A lazily created singleton shares two pieces of state: a static
 * action counter persisted through DataUtil, and the current play id that is attached to crash
 * reports. The constructor loads the counter, installs the crash listener and registers a network
 * listener that retries sending on reconnect. The nested classes hold the string codes these
 * events carry.
 */
package com.beltevel.myradio.pelvolio.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.beltevel.myradio.pelvolio.dao.NetworkMonitor;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.util.DataUtil;
import com.beltevel.myradio.pelvolio.util.EncodeUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.user.UserAccount;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsManager {
    public static final String KEY_PAGE_REFER = "pageRefer";
    private static final Logger logger = LoggerFactory.getLogger(StatisticsManager.class);
    private static StatisticsManager sStatisticsManager = null;
    /**
     * Process-wide action counter. The constructor overwrites the initial 1 with the value
     * persisted by DataUtil, so numbering continues across app restarts.
     */
    private static long sActionIndex = 1;
    /**
     * String results for the login event's result field, the same "1"/"0" convention that the
     * switch-status reports use for booleans.
     */
    public static final String LOGIN_SUCCESS = "1";
    public static final String LOGIN_FAIL = "0";
    /**
     * The context passed to the first getInstance call is kept for the singleton's whole life.
     * Contexts passed to later getInstance calls are ignored.
     */
    private Context mContext;

    private NetworkMonitor mNetworkMonitor;

    /**
     * Status values 1 and 2 both lead to a send attempt. Any other new status is only logged, so
     * no send is tried for it.
     */
    private NetworkMonitor.OnNetworkStatusChangedListener mOnNetworkStatusChangeListener = new NetworkMonitor.OnNetworkStatusChangedListener() {
        @Override
        public void onStatusChanged(final int newStatus, final int oldStatus) {
            logger.debug("NetworkMonitor: newStatus {}, oldStatus {}", newStatus, oldStatus);
            if (newStatus == 2) {
                onNetworkConnected();
            } else if (newStatus == 1) {
                onNetworkConnected();
            }
        }
    };

    /**
     * Starts empty and keeps its last value until generatePlayId replaces it. Crash reports copy
     * whatever value it holds at the moment of the crash.
     */
    private String mPlayId = "";

    /**
     * Double-checked creation: only the first caller's context builds the instance, and later
     * calls return the same object whatever context they pass.
     */
    public static StatisticsManager getInstance(Context context) {
        if (sStatisticsManager == null) {
            synchronized (StatisticsManager.class) {
                if (sStatisticsManager == null) {
                    sStatisticsManager = new StatisticsManager(context);
                }
            }
        }
        return sStatisticsManager;
    }

    /**
     * Order matters here. The counter is loaded before anything can call getActionIndex, and the
     * crash listener is in place before the first send attempt. The network listener is registered
     * last, after the instance is fully set up.
     */
    private StatisticsManager(Context context) {
        mContext = context;
        initActionIndex();
        initCrashHandler();
        // Starts StatisticsService once at creation, without adding an event, provided the network
        // is already available.
        toSend();
        // The monitor gets the application context rather than the caller's context.
        mNetworkMonitor = NetworkMonitor.getInstance(mContext.getApplicationContext());
        mNetworkMonitor.registerNetworkStatusChangeListener(mOnNetworkStatusChangeListener);
    }

    private void onNetworkConnected() {
        logger.info("NetworkMonitor: onNetworkConnected");
        // Re-checks availability before sending, because a status change alone does not prove the
        // network is usable. toSend() performs the same check again.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // 网络连接上，需要发送数据
            toSend();
        }
    }

    /**
     * 初始化动作编号
     */
    public void initActionIndex() {
        // Replaces the in-memory counter with the stored one. getActionIndex saves after every
        // increment, so the stored value is the next number to hand out.
        sActionIndex = DataUtil.getActionIndex(mContext);
    }

    /**
     * 获取动作编号，动作发生时调用
     *
     * @return 编号
     */
    public synchronized long getActionIndex() {
        // Returns the current value, then increments and persists the next one. For example,
        // stored value 5 yields 5, leaves the counter at 6 and saves 6, so after a restart
        // numbering resumes at 6. The method is synchronized so two threads never receive the same
        // number.
        final long index = sActionIndex;
        ++sActionIndex;
        DataUtil.saveActionIndex(mContext, sActionIndex);
        return index;
    }

    /**
     * 初始化奔溃报告
     */
    public void initCrashHandler() {
        logger.info("-----> initCrashHandler <-----");
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The crash handler gets the application context; the listener below turns any crash it
        // reports into a stored APP_CRASH event.
        crashHandler.programStart(mContext.getApplicationContext());
        crashHandler.setOnCrashListener(new CrashHandler.OnCrashListener() {
            @Override
            public void onCrash(Throwable ex) {
                logger.info("-----> oncrash <-----");
                reportErrorEvent(ex);
            }
        });
    }

    /**
     * 上传错误事件
     *
     * @param errorCode
     * @param pageCode
     */
    public void reportErrorEvent(String errorCode, String pageCode) {
        // No empty check: the error and page codes are stored exactly as given, null included, and
        // a send is attempted.
        ErrorEvent errorEvent = new ErrorEvent(mContext);
        errorEvent.setEventCode(errorCode);
        errorEvent.setPageCode(pageCode);
        toSend(errorEvent);
    }

    /**
     * 奔溃报告
     *
     * @param ex 异常
     */
    private void reportErrorEvent(Throwable ex) {
        // A null throwable produces no event.
        if (ex != null) {
            try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The PrintWriter buffers internally. Without the flush below, the byte stream
                // could still be empty when it is read.
                final PrintWriter printWriter = new PrintWriter(byteArrayOutputStream);
                ex.printStackTrace(printWriter);
                printWriter.flush();
                final byte[] bytes = byteArrayOutputStream.toByteArray();
                // Decodes the stack trace with the platform default charset, the same charset the
                // PrintWriter used to encode it.
                final String message = new String(bytes);
                ErrorEvent errorEvent = new ErrorEvent(mContext);
                // Tags the crash with the current play id, which is empty if generatePlayId has
                // never accepted an audio id.
                errorEvent.setPlayId(getPlayId());
                errorEvent.setEventCode(ErrorEventCode.APP_CRASH);
                errorEvent.setMessage(message);
                toSend(errorEvent);
                logger.error("error: {}", message);
            } catch (Throwable error) {
                logger.error("reportCrashMessage error: {}", ex.getMessage());
            }
        }
    }

    /**
     * 生成播放ID
     *
     * @param audioId
     */
    public void generatePlayId(String audioId) {
        // A null or empty audio id keeps the previous play id. Otherwise the id is the MD5 of the
        // audio id followed by the current milliseconds. For example, audio "42" at time 1000
        // hashes "421000", so replaying the same audio later yields a different id.
        if (!StringUtil.isEmpty(audioId)) {
            mPlayId = EncodeUtils.getMD5Str(audioId + System.currentTimeMillis());
        }
    }

    public String getPlayId() {
        return mPlayId;
    }

    /**
     * 进入页面上报
     *
     * @param pageCode
     */
    public void reportEnterPageEvent(Context context, String pageCode) {
        // The context parameter is not used; the event is built with the stored context. The page
        // code fills both the event code and the page code, and an empty page code reports
        // nothing.
        if (!TextUtils.isEmpty(pageCode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(pageCode);
            commonEvent.setPageCode(pageCode);
            reportEnterPageEvent(commonEvent);
        }
    }

    /**
     * Same as the two-argument form, but it also sets the event type.
     */
    public void reportEnterPageEvent(Context context, String pageCode, String type) {
        if (!TextUtils.isEmpty(pageCode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(pageCode);
            commonEvent.setPageCode(pageCode);
            commonEvent.setEventType(type);
            reportEnterPageEvent(commonEvent);
        }
    }


    /**
     * @param pageCode
     * @param eventId
     */
    public void reportEnterPageEvent(Context context, String pageCode, String eventId, String radioid, String audioid) {
        // Same pattern; it adds the radio and audio ids.
        if (!TextUtils.isEmpty(pageCode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(pageCode);
            commonEvent.setPageCode(pageCode);
            commonEvent.setRadioid(radioid);
            commonEvent.setAudioid(audioid);
            reportEnterPageEvent(commonEvent);
        }
    }


    /**
     * @param pageCode
     * @param eventId
     * @param playtime 播放时长
     */
    public void reportEnterPageEvent(Context context, String pageCode, String eventId, String radioid, String audioid, String playtime) {
        // Adds the event id, radio id, audio id and play time on top of the page code.
        if (!TextUtils.isEmpty(pageCode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(pageCode);
            commonEvent.setPageCode(pageCode);
            commonEvent.setEventId(eventId);
            commonEvent.setRadioid(radioid);
            commonEvent.setAudioid(audioid);
            commonEvent.setPlaytime(playtime);
            reportEnterPageEvent(commonEvent);
        }
    }


    /**
     * 进入页面上报
     *
     * @param commonEvent
     */
    public void reportEnterPageEvent(CommonEvent commonEvent) {
        // Every enter-page overload ends here. The event is handed to an AsyncTask, so storing it
        // happens off the caller's thread. The task drops events whose event code is null or
        // empty.
        new ReportEnterPageTask().execute(commonEvent);
    }

    /**
     * 分享
     *
     * @param eventtype
     * @param pagecode
     * @param audioid
     * @param radioid
     * @param refer
     * @param eventId
     */
    public void reportShareEvent(String eventtype, String pagecode, String radioid, String audioid, String refer, String eventId) {
        // There is no empty check on any argument. The event code is always SHARE, and the event
        // goes through the asynchronous enter-page path rather than straight to toSend.
        CommonEvent commonEvent = new CommonEvent(mContext);
        commonEvent.setEventType(eventtype);
        commonEvent.setEventCode(UserOperateEventCode.SHARE);
        commonEvent.setPageCode(pagecode);
        commonEvent.setRadioid(radioid);
        commonEvent.setAudioid(audioid);
        commonEvent.setRefer(refer);
        reportEnterPageEvent(commonEvent);
    }


    public void reportShareEvent(String eventtype, String pagecode, String radioid, String audioid, String refer) {
        // Convenience form that passes an empty event id.
        reportShareEvent(eventtype, pagecode, radioid, audioid, refer, "");
    }


    public void reportCommonEvent(CommonEvent commonEvent) {
        // Null events and events without an event code are dropped. This check runs on the
        // caller's thread, which is the background thread when called from ReportEnterPageTask.
        if (commonEvent != null && !TextUtils.isEmpty(commonEvent.getEventCode())) {
            toSend(commonEvent);
        }
    }

    /***
     * 闹钟操作
     *
     * @param eventcode
     * @param type
     * @param result
     */
    public void reportAlarmOperateEvent(String eventcode, int type, String result) {
        // The int type and the result string are copied as given; an empty event code reports
        // nothing.
        if (!TextUtils.isEmpty(eventcode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(eventcode);
            commonEvent.setType(type);
            commonEvent.setResult(result);
            toSend(commonEvent);
        }
    }

    /**
     * 分类模块内的操作
     *
     * @param eventcode
     * @param type
     * @param areaTag
     * @param result
     */
    public void reportCatogoryOperateEvent(Context context, String eventcode, int type, String areaTag, String result) {
        if (!TextUtils.isEmpty(eventcode)) {
            // Unlike the other reporters, this one builds the event with the context passed in,
            // not the stored one.
            CommonEvent commonEvent = new CommonEvent(context);
            commonEvent.setEventCode(eventcode);
            commonEvent.setType(type);
            commonEvent.setAreaTag(areaTag);
            commonEvent.setResult(result);
            toSend(commonEvent);
        }
    }

    /**
     * 用户操作
     *
     * @param eventcode
     * @param pageCode
     */
    public void reportUserOperateEvent(String eventcode, String pageCode) {
        // An empty event code reports nothing; the page code may be null or empty.
        if (!TextUtils.isEmpty(eventcode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(eventcode);
            commonEvent.setPageCode(pageCode);
            toSend(commonEvent);
        }
    }

    public void reportUserOperateEvent(String eventcode) {
        if (!TextUtils.isEmpty(eventcode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(eventcode);
            toSend(commonEvent);
        }
    }



    /**
     * 分类页面播放电台
     * @param radioId
     */
    public void reportClickCategoryRadioEvent(String radioId, String playRefer) {
        // No empty check. The page code is fixed to CATEGORY, and the playRefer argument goes into
        // the event type field.
        CommonEvent commonEvent=new CommonEvent(mContext);
        commonEvent.setEventCode(StatisticsManager.UserOperateEventCode.CATEGORY_CLICK_RADIO);
        commonEvent.setPageCode(EnterPageEventCode.CATEGORY);
        commonEvent.setRadioid(radioId);
        commonEvent.setEventType(playRefer);
        toSend(commonEvent);
    }

    /**
     * 分类页的操作，上传电台id和分类标记
     * @param radioId
     * @param type
     * @param areatag
     */
    public void reportClickCategoryRadioEvent(String radioId, String type, String areatag) {
        CommonEvent commonEvent=new CommonEvent(mContext);
        commonEvent.setEventCode(StatisticsManager.UserOperateEventCode.CATEGORY_CLICK_RADIO);
        commonEvent.setRadioid(radioId);
        // The concatenation turns a null area tag into the string "null" instead of leaving the
        // field null.
        commonEvent.setAreaTag(""+areatag);
        toSend(commonEvent);
    }

    public void reportPushOrFlashEvent(String eventcode, String pageCode, String eventId, String eventType, String refer){
        if (!TextUtils.isEmpty(eventcode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(eventcode);
            commonEvent.setPageCode(pageCode);
            commonEvent.setEventId(eventId);
            commonEvent.setEventType(eventType);
            // Refer is set only when non-empty; otherwise the event keeps whatever refer its
            // constructor gave it.
            if (!TextUtils.isEmpty(refer)) {
                commonEvent.setRefer(refer);
            }
            toSend(commonEvent);
        }
    }

    /**
     * 登录
     * @param eventType
     * @param result
     */
    public void reportLoginEvent(String eventType, String result) {
        // The event code and the page code are both USER_LOGIN, and the refer is read from
        // UserAccount at the moment of reporting. An empty event type reports nothing.
        if (!TextUtils.isEmpty(eventType)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventType(eventType);
            commonEvent.setEventCode(StatisticsManager.UserOperateEventCode.USER_LOGIN);
            commonEvent.setPageCode(StatisticsManager.UserOperateEventCode.USER_LOGIN);
            commonEvent.setRefer(UserAccount.getInstance(mContext).getLoginRefer());
            commonEvent.setResult(result);
            toSend(commonEvent);
        }
    }


    /**
     * 用户操作
     *
     * @param eventcode
     * @param pageCode
     */
    public void reportUserOperateEvent(String eventcode, String pageCode, String radioid, String audioid, String areaTag) {
        // Full user-operation form: page, radio, audio and area tag, all copied as given.
        if (!TextUtils.isEmpty(eventcode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(eventcode);
            commonEvent.setPageCode(pageCode);
            commonEvent.setRadioid(radioid);
            commonEvent.setAudioid(audioid);
            commonEvent.setAreaTag(areaTag);
            toSend(commonEvent);
        }
    }

    /**
     * 用户操作
     *
     * @param eventcode
     * @param pageCode
     */
    public void reportUserOperateEvent(String eventcode, String pageCode, String radioid, String audioid) {
        // Same as the five-argument form but without the area tag.
        if (!TextUtils.isEmpty(eventcode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(eventcode);
            commonEvent.setPageCode(pageCode);
            commonEvent.setRadioid(radioid);
            commonEvent.setAudioid(audioid);
            toSend(commonEvent);
        }
    }

    /**
     * 推荐位操作
     *
     * @param eventcode
     * @param pageCode
     */
    public void reportRecommendperateEvent(String eventcode, String pageCode, String radioid, String audioid, String areaTag) {
        // Field for field, this matches the five-argument reportUserOperateEvent; only the method
        // name differs.
        if (!TextUtils.isEmpty(eventcode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(eventcode);
            commonEvent.setPageCode(pageCode);
            commonEvent.setRadioid(radioid);
            commonEvent.setAudioid(audioid);
            commonEvent.setAreaTag(areaTag);
            toSend(commonEvent);
        }
    }

    /**
     * 用户操作
     *
     * @param eventcode
     * @param pageCode
     * @param eventId
     */
    public void reportUserOperateEvent(String eventcode, String pageCode, String eventId) {
        // Adds an event id to the page code; an empty event code reports nothing.
        if (!TextUtils.isEmpty(eventcode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(eventcode);
            commonEvent.setPageCode(pageCode);
            commonEvent.setEventId(eventId);
            toSend(commonEvent);
        }
    }


// 发现页banner点击

    public void reportClickBannerOperateEvent(String pageCode, String eventtype, String result, String areatag) {
        // No empty check. The event code is always BANNER_CLICKED, and the area tag is stored as
        // given.
        CommonEvent commonEvent = new CommonEvent(mContext);
        commonEvent.setEventCode(UserOperateEventCode.BANNER_CLICKED);
        commonEvent.setPageCode(pageCode);
        commonEvent.setEventType(eventtype);
        commonEvent.setResult(result);
        commonEvent.setAreaTag(areatag);
        toSend(commonEvent);
    }


    public void reportClickBannerOperateEvent(String pageCode, String eventtype, String result) {
        // Same as the four-argument form but without the area tag.
        CommonEvent commonEvent = new CommonEvent(mContext);
        commonEvent.setEventCode(UserOperateEventCode.BANNER_CLICKED);
        commonEvent.setPageCode(pageCode);
        commonEvent.setEventType(eventtype);
        commonEvent.setResult(result);
        toSend(commonEvent);
    }




    /**
     * 点击任意一个音频节目，将播放的音频作为参数上报
     *
     * @param idString
     */
    public void reportAudioPlayEvent(String idString) {
        // RecycleEvent is built without a context and carries only the audio id; an empty id
        // reports nothing.
        if (!TextUtils.isEmpty(idString)) {
            RecycleEvent recycleEvent = new RecycleEvent();
            recycleEvent.setAudioId(idString);
            toSend(recycleEvent);
        }
    }

    /**
     * 点击任意一个频道，下离线的节目访问的接口
     *
     * @param pageCode
     * @param radioid
     * @param downloadItems
     */
    public void reportOfflineProgramsEvent(final String pageCode, final String radioid, final List<DownloadItem> downloadItems) {
        // Runs on a new thread so that building one event per download item does not block the
        // caller.
        new Thread() {
            @Override
            public void run() {
                // A null or empty list reports nothing.
                if (!ListUtils.equalsNull(downloadItems)) {
                    List<Event> events = new LinkedList<Event>();
                    for (DownloadItem d : downloadItems) {
                        if (d != null) {
                            CommonEvent commonEvent = new CommonEvent(mContext);
                            commonEvent.setEventCode(UserOperateEventCode.OFFLINE_AUDIO);
                            commonEvent.setPageCode(pageCode);
                            commonEvent.setRadioid(radioid);
                            commonEvent.setAudioid(d.getAudioId());
                            events.add(commonEvent);
                        } else {
                            // A null item ends the thread before anything is stored, so items
                            // already converted before it are discarded as well.
                            return;
                        }
                    }
                    // The whole batch goes to storage in a single addEvents call, followed by one
                    // send attempt.
                    toSend(events);
                }
            }
        }.start();
    }

    /**
     * 上传
     *
     * @param event
     */
    private synchronized void toSend(Event event) {
        // Synchronized on the instance, so stores and send attempts from different threads do not
        // interleave. A null event skips storage but still tries to send. Exceptions are only
        // logged, so callers never see a storage failure.
        try {
            if (event != null) {
                StatisticsDbManager.getInstance(mContext).addEvent(event);
            }
            toSend();
        } catch (Exception e) {
            logger.error("toSend error: {}", e);
        }
    }

    private synchronized void toSend(List<Event> events) {
        try {
            // A null or empty list skips storage but still tries to send.
            if (!ListUtils.equalsNull(events)) {
                StatisticsDbManager.getInstance(mContext).addEvents(events);
            }
            toSend();
        } catch (Exception e) {
            logger.error("toSend error: {}", e);
        }
    }

    /**
     * 上传数据
     */
    private void toSend() {
        // When the network is unavailable nothing starts. Events already handed to
        // StatisticsDbManager wait for a later trigger: the next report, or the network listener
        // on reconnect.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            Intent intent = new Intent(mContext, StatisticsService.class);
            mContext.startService(intent);
        }
    }

    /**
     * 播放进度事件
     *
     * @param pagecode
     * @param radioid
     * @param audioid
     * @param playtime
     * @param duration
     */
    public void reportPlayEvent(String evnetCode, String pagecode, String radioid, String audioid, String playtime, String duration, String evnetType) {
        // Play time and duration are passed through as strings without parsing; an empty event
        // code reports nothing.
        if (!TextUtils.isEmpty(evnetCode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(evnetCode);
            commonEvent.setPageCode(pagecode);
            commonEvent.setRadioid(radioid);
            commonEvent.setAudioid(audioid);
            commonEvent.setPlaytime(playtime);
            commonEvent.setDuration(duration);
            commonEvent.setEventType(evnetType);
            toSend(commonEvent);
        }
    }

    /**
     * 播放滑动事件
     *
     * @param evnetCode
     * @param radioid
     * @param audioid
     * @param evnetType
     * @param starttime
     * @param endtime
     */
    public void reportPlaySeekEvent(String evnetCode, String radioid, String audioid, String evnetType, String starttime, String endtime) {
        // The seek start and end times are stored as given strings; an empty event code reports
        // nothing.
        if (!TextUtils.isEmpty(evnetCode)) {
            CommonEvent commonEvent = new CommonEvent(mContext);
            commonEvent.setEventCode(evnetCode);
            commonEvent.setEventType(evnetType);
            commonEvent.setRadioid(radioid);
            commonEvent.setAudioid(audioid);
            commonEvent.setStarttime(starttime);
            commonEvent.setEndtime(endtime);
            toSend(commonEvent);
        }
    }

    /**
     * 服务端开关状态
     *
     * @param eventType
     * @param eventResult
     */
    public void reportServerSwitchStatusEvent(String eventType, boolean eventResult) {
        // The boolean becomes "1" for true and "0" for false in the result field.
        CommonEvent commonEvent = new CommonEvent(mContext);
        commonEvent.setEventCode(CommonEventCode.SERVER_SWITCH_STATUS);
        commonEvent.setEventType(eventType);
        commonEvent.setResult(eventResult ? "1" : "0");
        toSend(commonEvent);
    }

    /**
     * 客户端开关状态
     *
     * @param eventType
     * @param pageCode
     * @param eventResult
     */
    public void reportClientSwitchStatusEvent(String eventType, String pageCode, boolean eventResult) {
        // Same "1"/"0" mapping as the server switch report, with a page code added.
        CommonEvent commonEvent = new CommonEvent(mContext);
        commonEvent.setEventCode(CommonEventCode.CLIENT_SWITCH_STATUS);
        commonEvent.setEventType(eventType);
        commonEvent.setPageCode(pageCode);
        commonEvent.setResult(eventResult ? "1" : "0");
        toSend(commonEvent);
    }

    /**
     * Live 播放异常
     *
     * @param eventCode
     * @param result
     * @param radioid
     * @param audioId
     */
    public void reportLiveError(String eventCode, String result, String radioid, String audioId) {
        // The result argument is stored in the event id field, not the result field. There is no
        // empty check.
        CommonEvent commonEvent = new CommonEvent(mContext);
        commonEvent.setEventCode(eventCode);
        commonEvent.setEventId(result);
        commonEvent.setRadioid(radioid);
        commonEvent.setAudioid(audioId);
        toSend(commonEvent);
    }

    /**
     *
     * @param refer
     * @param areaTag
     */
    public void reportEnterMore(String refer, String areaTag) {
        CommonEvent commonEvent = new CommonEvent(mContext);
        // This literal equals EnterPageEventCode.ENTER_MORE.
        commonEvent.setEventCode("200013");
        commonEvent.setRefer(refer);
        commonEvent.setAreaTag(areaTag);
        toSend(commonEvent);
    }

    /**
     * 进入页面异步任务
     *
     * @see StatisticsManager#reportEnterPageEvent(CommonEvent)
     */
    private class ReportEnterPageTask extends AsyncTask<CommonEvent, Integer, String> {
        /**
         * Only the first parameter is used, and the return value is always null. The work is done
         * by reportCommonEvent on the task's background thread.
         */
        @Override
        protected String doInBackground(CommonEvent... params) {
            CommonEvent commonEvent = params[0];
            reportCommonEvent(commonEvent);
            return null;
        }
    }

    /**
     * 进入页面事件信息
     */
    public static final class EnterPageEventCode {
        /**
         * The reportEnterPageEvent overloads use these codes as both the event code and the page
         * code.
         */
        public static final String SURVEY = "200000";

        public static final String MY_RADIO = "200001";

        public static final String PLAYER = "200002";

        public static final String RADIO_INFO = "200003";

        public static final String FULL_COLLECTION = "200004";

        public static final String RECOMMENDATION = "200005";

        public static final String LISTEN_HISTORY = "200006";

        public static final String OFFLINE = "200007";

        public static final String SEARCH = "200008";

        public static final String CATEGORY = "200009";

        public static final String SETTING = "200010";

        public static final String LIVE_LIST = "200011";

        public static final String CHAT_ROOM = "200012";
        public static final String ENTER_MORE = "200013";
    }

    /**
     * 用户操作事件代码
     */
    public static final class UserOperateEventCode {
        /**
         * Values are numeric strings in the 3000xx range and are sent as event codes.
         */
        public static final String FLASH_CLICK = "300000";

        public static final String SURVEY_SELECT_OK = "300001";

        public static final String PLAY_RANDOM = "300002";

        public static final String LISTEN_AUTOMATIC = "300003";

        public static final String LISTEN_AUTOMATIC_CONFIRM = "300004";

        public static final String CLEAR = "300005";

        public static final String OFFLINE_AUDIO = "300006";

        public static final String USER_LOGIN = "300007";

        public static final String SHARE = "300008";

        public static final String LISTEN = "300009";
        public static final String TRY_LISTEN = "300010";

        public static final String PLAY_PRE_RADIO = "300011";
        public static final String PLAY_NEXT_RADIO = "300012";

        public static final String PLAY_PRE_AUDIO = "300013";
        public static final String PLAY_NEXT_AUDIO = "300014";

        public static final String PUSH_CLICK = "300015";
        // 发现页banner点击
        public static final String BANNER_CLICKED = "300016";


        // 唤起第三方SDK
        public static final String DOWNLOAD_AUTO_SDK = "300017";

        //唤起成功
        public static final String OPEN_AUTO_SUCC = "300018";

        //唤起失败
        public static final String OPEN_AUTO_FAIL = "300019";

        public static final String PAUSE = "300020";
        public static final String START_FROM_PAUSE = "300021";
        public static final String PLAY_NOT_SMOOTH_END = "300022";
        public static final String SEEK = "300023";
        public static final String PLAY_AUDIO = "300024";
        public static final String CATEGORY_CLICK_RADIO = "300025";
        public static final String LOCK_RADIO = "300026";
        public static final String UNLOCK_RADIO = "300027";
        public static final String CLICK_OPERATION = "300028";
        public static final String PLAY_NOT_SMOOTH_START = "300030";

        public static final String DOWNLOAD_IN_NUMBERS = "300037";
        public static final String PLAY_ALL = "300033";
    }

    /**
     * 来源Refer
     */
    public static final class PlayRefer {
        /**
         * Two-digit string codes. reportClickCategoryRadioEvent stores its playRefer argument in
         * the event type field.
         */
        public static final String FOLLOW = "10";

        public static final String RECOMMENDATION = "11";

        public static final String PUSH = "12";

        public static final String FLASH = "13";

        public static final String HISTORY = "14";

        public static final String SEARCH = "15";
        
        public static final String RED_HEART = "16";

        public static final String TOP = "17";

        public static final String BIG_V = "18";

        public static final String FULL_COLLECTION = "19";

        public static final String OFFLINE = "20";
        public static final String OUTSIDE_LAUNCH = "21";
        public static final String OTHER = "99";
    }

    public static final class PushRefer {
        public static final String UNKNOWN = "0";
        public static final String JPUSH = "1";
        public static final String KAOLAPUSH = "2";
    }

    /**
     * 错误代码
     */
    public static final class ErrorEventCode {
        // APP奔溃
        public static final String APP_CRASH = "999999";
        // Live 播放异常
        public static final String LIVE_ERROR = "990002";
    }

    /**
     * Two numeric ranges live here: 1010xx and 1000xx. The switch-status reporters use
     * SERVER_SWITCH_STATUS and CLIENT_SWITCH_STATUS.
     */
    public static final class CommonEventCode {
        // 播放完成
        public static final String PLAY_FINISH = "101010";
        // 推送消息
        public static final String PUSH_RECEIVE = "101011";
        // 自动下载失败
        public static final String AUTO_DOWNLOAD_FAIL = "101012";

        public static final String PLAY_START = "101013";

        public static final String PLAY_READY = "101014";

        //直播收听记录
        public static final String LIVE_LISTEN_RECORD = "101015";

        // 服务端开关
        public static final String SERVER_SWITCH_STATUS = "100003";
        // 客户端开关
        public static final String CLIENT_SWITCH_STATUS = "100004";

        public static final String LAUNCH = "100010";

        public static final String FLASH = "100011";
    }

    /**
     * 服务端开关类型
     */
    public static final class ServerSwitchType {
        public static final String PUSH = "1";
    }

    /**
     * 客户端开关类型
     */
    public static final class ClientSwitchType {
        // 收听
        public static final String NG_LISTEN = "1";
        // 离线
        public static final String NG_OFFLINE = "2";
        // 自动播放
        public static final String AUTO_PLAY = "3";
        // 通知
        public static final String PUSH = "4";

    }

    /**
     * 分享目标
     */
    public static final class ShareTarget {
        // 微博
        public static final String WEIBO = "10";
        // 微信
        public static final String WECHAT = "12";
        // 朋友圈
        public static final String WECHAT_FRIENDS = "11";
        // QQ好友
        public static final String QQ_FRIEND = "13";
        // 复制链接
        public static final String COPY_LINK = "14";
        // QQ空间
        public static final String QZONE = "15";
    }

}
