/*
 * Statistics events such as install or upgrade, launch, playback, share, page entry, user
 * operations and crashes are built as CommonEvent, ErrorEvent or RecycleEvent objects, written to
 * StatisticsDbManager, and followed by a start of StatisticsService whenever the network is
 * available. One lazily created StatisticsManager holds the context, the launch and background
 * timestamps, and a persisted, incrementing action index. Its constructor restores that index,
 * migrates the stored version records, installs a crash callback, attempts a send, and then
 * listens for network changes so it can retry. Most report methods go through reportCommonEvent,
 * which drops events with an empty code. Playlist-based reports take their refer and type codes
 * from the inner DealReferAndType helper, and nested classes hold the string codes the events
 * carry.
 */
package com.pelvolio.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ProgramListEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.home.RedHeartFragment;
import com.pelvolio.net.NetworkMonitor;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.playlist.ProgramListManager;
import com.pelvolio.storage.StatisticsDbManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.DateFormatUtil;
import com.pelvolio.util.DeviceUtil;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * mContext is the context passed to the first getInstance call, and contexts passed to later calls
 * are ignored. The network monitor is given that context's application context.
 */
public class StatisticsManager {

    public static final String TAG = StatisticsManager.class.getSimpleName();

    private static StatisticsManager sStatisticsManager;

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours. A return to the foreground after a
     * longer gap counts as a new launch in reportAppLaunchEvent, and the int product fits well
     * within range before it is widened to long.
     */
    public static final long MAX_LAUNCH_APP_INTERVAL = 3 * 60 * 60 * 1000;

    public static final String KEY_PAGE_REFER = "pageRefer";

    /**
     * The outer null test skips locking once the instance exists. The inner test, made under the
     * class lock, stops two threads that both saw null from each constructing an instance, which
     * would repeat the constructor's side effects: the crash handler setup, a listener
     * registration and a send.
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

    private Context mContext;
    /**
     * Holds the next action index to hand out. The constructor loads it from DataUtil and
     * getActionIndex saves it back after each increment, so numbering continues across restarts.
     * The field is static, but it is only changed through the single instance.
     */
    private static long sActionIndex = 1;
    private NetworkMonitor mNetworkMonitor;
    private NetworkMonitor.OnNetworkStatusChangedListener mOnNetworkStatusChangeListener =
            new NetworkMonitor.OnNetworkStatusChangedListener() {
                @Override
                public void onStatusChanged(int newStatus, int oldStatus) {
                    LogUtil.LogV(TAG, "NetworkMonitor: newStatus " + newStatus + ", oldStatus " + oldStatus);
                    // Status values 1 and 2 both lead to onNetworkConnected. Any other status is
                    // only logged.
                    if (newStatus == 2) {
                        onNetworkConnected();
                    }
                    else if (newStatus == 1) {
                        onNetworkConnected();
                    }
                }
            };

    private StatisticsManager(Context context) {
        mContext = context;
        // The saved index is loaded first, so later getActionIndex calls continue from it. The
        // version records are migrated before reportInstallOrUpgradeEvent can read them.
        initActionIndex();
        initOldVersionRecord();
        initCrashHandler();
        // With no event to add, this only starts StatisticsService, and only when the network is
        // available at construction time.
        toSend();
        mNetworkMonitor = NetworkMonitor.getInstance(mContext.getApplicationContext());
        // The listener is registered after the first send attempt. From then on, each qualifying
        // status change re-checks availability and tries to start the service again.
        mNetworkMonitor.registerNetworkStatusChangeListener(mOnNetworkStatusChangeListener);
    }

    private void onNetworkConnected() {
        LogUtil.Log(TAG, "NetworkMonitor: onNetworkConnected");
        // Availability is re-checked with NetworkUtils rather than trusting the monitor's status
        // alone. Nothing happens when no network is available.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            toSend();
        }
    }

    /**
     * 初始化记录的行为编号信息
     */
    public void initActionIndex() {
        sActionIndex = DataUtil.getActionIndex(mContext);
    }

    /**
     * 获取最新的行为标识
     */
    public synchronized long getActionIndex() {
        // Returns the value before the increment and persists the next one, all under the instance
        // lock. For example, with 5 stored, the call returns 5 and both sActionIndex and the saved
        // value become 6. synchronized keeps two callers from receiving the same index.
        long result = sActionIndex;
        sActionIndex++;
        DataUtil.saveActionIndex(mContext, sActionIndex);
        return result;
    }

    /**
     * 初始化主动上报Crash日志模块
     */
    public void initCrashHandler() {
        LogUtil.Log(TAG, "-----> initCrashHandler <-----");
        // CrashHandler is given the application context. The listener routes each throwable it
        // reports to reportErrorEvent, which stores it as an ErrorEvent and attempts a send.
        CrashHandler handler = CrashHandler.getInstance();
        handler.programStart(mContext.getApplicationContext());
        handler.setOnCrashListener(new CrashHandler.OnCrashListener() {
            @Override
            public void onCrash(Throwable ex) {
                LogUtil.LogE(TAG, "-----> oncrash <-----");
                reportErrorEvent(ex);
            }
        });
    }

    private void reportErrorEvent(Throwable ex) {
        if (ex != null) {
            try {
                // The stack trace is rendered into memory. PrintWriter buffers its output, so the
                // flush before toByteArray is needed or the text could be incomplete. The bytes
                // are then decoded with the platform default charset.
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                PrintWriter writer = new PrintWriter(buf);
                ex.printStackTrace(writer);
                writer.flush();
                byte[] data = buf.toByteArray();
                String errorLog = new String(data);

                ErrorEvent errEvent = new ErrorEvent(mContext);
                AbsPlaylistEntry list = PlaylistManager.getInstance(mContext).getCurPlaylist();
                PlayItemEntry playingItem = PlaylistManager.getInstance(mContext).getPlayingItem();
                // The crash code and play context (album, audio, play class, and theme for
                // non-special playlists) are attached only when both a current playlist and a
                // playing item exist. Otherwise the event carries just the message.
                if (playingItem != null && list != null) {
                    String type;
                    DealReferAndType dealReferAndType = new DealReferAndType(list).invoke();
                    type = dealReferAndType.getType();
                    errEvent.setEventCode(StatisticsManager.ErrorEventCode.APP_CRASH);
                    errEvent.setAlbumId(playingItem.getAlbumId());
                    errEvent.setAudioId(playingItem.getAudioId());
                    errEvent.setPlayClassId(type);
                    String id = list.getId();
                    if (!ProgramListManager.isSpecialPlaylist(id)) {
                        errEvent.setPlayThemeId(list.getId());
                    }
                }

                errEvent.setMessage(errorLog);
                // Goes straight to toSend rather than reportCommonEvent, so the event is stored
                // even when no event code was set above.
                toSend(errEvent);
            } catch (Exception tmpEx) {
                LogUtil.LogE(TAG, "reportCrashMessage error: " + ex.getMessage());
            }
        }
    }

    /**
     * 上传安装或者升级的埋点信息
     */
    public void reportInstallOrUpgradeEvent() {
        CommonEvent event = new CommonEvent(mContext);
        String curVer = getCurrentVersion();
        // 已经上报至服务器，不需要再上报了
        if (DataUtil.getReportedVersion(mContext).equals(curVer)) {
            return;
        }
        String oldVer = getOldVersion();
        // 空字符串，说明是新安装
        if (TextUtils.isEmpty(oldVer)) {
            LogUtil.Log(TAG, "---------------> reportInstallOrUpgradeEvent, install !!");
            event.setEventCode(CommonEventCode.INSTALL);
        } else if (!oldVer.equals(curVer)) {
            // 升级
            LogUtil.Log(TAG, "---------------> reportInstallOrUpgradeEvent, upgrade !!");
            event.setEventCode(CommonEventCode.UPGRADE);
            event.setOldVersion(oldVer);
        }
        // Sent through toSend directly, so reportCommonEvent's empty-code check does not apply.
        // The current version is saved as reported afterwards in every case that reaches this
        // point.
        toSend(event);
        // 本地记录
        DataUtil.saveReportedVersion(mContext, curVer);
    }

    /**
     * The current session's launch time. It is set when the instance is created and reset by each
     * reported launch, and it feeds getSessionId and getAppLaunchTime.
     */
    private long mAppLaunchTime = System.currentTimeMillis();

    /**
     * Starts at 0, so the first reportAppLaunchEvent always passes the interval check, because the
     * current epoch milliseconds far exceed three hours.
     */
    private long mMoveToBackgroundTime = 0;

    public void setMoveToBackgroundTime() {
        // Records the moment the app goes to the background. The next reportAppLaunchEvent
        // measures its gap from this value.
        mMoveToBackgroundTime = System.currentTimeMillis();
    }

    public String getSessionId() {
        // The udid is followed directly by the launch milliseconds with no separator. The id
        // changes whenever reportAppLaunchEvent resets mAppLaunchTime.
        return UserAccount.getInstance(mContext).getUdid(mContext) + mAppLaunchTime;
    }

    /**
     * 上传启动应用的埋点信息，如果满足条件(设定时间)
     *
     * @param isFromPush 如果是从推送启动，类型是2
     */
    public void reportAppLaunchEvent(boolean isFromPush) {
        // Example: backgrounded at T and resumed at T+2h gives a gap of 7,200,000, below
        // 10,800,000, so nothing is sent. Resumed at T+4h, the event is sent and both timestamps
        // become now, which starts a new session id. Because this method also moves the background
        // time, repeated calls within three hours report only once.
        if (System.currentTimeMillis() - mMoveToBackgroundTime > MAX_LAUNCH_APP_INTERVAL) {
            LogUtil.Log(TAG, "---------------> reportAppLaunchEvent.");
            mMoveToBackgroundTime = System.currentTimeMillis();
            mAppLaunchTime = mMoveToBackgroundTime;
            CommonEvent event = new CommonEvent(mContext);
            event.setEventCode(CommonEventCode.LAUNCH);
            // reportLaunchFlashEvent uses "3" with the same LAUNCH code, so the play refer is what
            // tells the three kinds of launch apart.
            event.setPlayRefer(isFromPush ? "2" : "1");
            toSend(event);
        }
    }

    /**
     * 上传启动APP的时候的闪屏埋点信息
     */
    public void reportLaunchFlashEvent() {
        // Has no interval check and changes no timestamps, so every call records a launch event.
        LogUtil.Log(TAG, "---------------> reportLaunchFlashEvent.");
        CommonEvent event = new CommonEvent(mContext);
        event.setEventCode(CommonEventCode.LAUNCH);
        event.setPlayRefer("3");
        toSend(event);
    }

    public String getAppLaunchTime() {
        // The launch time is formatted by DateFormatUtil from the current mAppLaunchTime, so the
        // result changes after each reported launch.
        return DateFormatUtil.getCurrDate(mAppLaunchTime);
    }

    public void reportPlayEvent(Context context, String eventCode, AbsPlaylistEntry playlist, PlayItemEntry playitem) {
        // Precondition: playlist and playitem must be non-null, because both are dereferenced
        // without checks.
        CommonEvent event = new CommonEvent(context);
        event.setEventCode(eventCode);
        String refer, type;
        DealReferAndType dealReferAndType = new DealReferAndType(playlist).invoke();
        refer = dealReferAndType.getRefer();
        type = dealReferAndType.getType();
        event.setPlayRefer(refer);
        event.setAlbumId(playitem.getAlbumId());
        event.setAudioId(playitem.getAudioId());
        // Integer division truncates. For example, a played time of 125999 becomes "125", and 999
        // becomes "0". The duration on the next line is handled the same way.
        event.setPlayTime(playitem.getPlayedTime() / 1000 + "");
        event.setDuration(playitem.getDuration() / 1000 + "");
        LogUtil.Log(TAG, "mp>>> reportPlayEvent play time: " + event.getPlayTime());
        event.setPlayClassId(type);
        String id = playlist.getId();
        // Playlists that ProgramListManager.isSpecialPlaylist accepts leave the theme id unset.
        // All others send their own id as the theme.
        if (!ProgramListManager.isSpecialPlaylist(id)) {
            event.setPlayThemeId(playlist.getId());
        }
        event.setClassId(playitem.getCategoryId());
        // Routed through reportCommonEvent, so a null or empty eventCode from the caller drops the
        // event silently.
        reportCommonEvent(event);
    }

    /**
     * 转换播放的类型
     */
    public static String translatePlayType(AbsPlaylistEntry list) {
        // The OTHER default covers a null list and any play type not matched below. Unlike
        // DealReferAndType, this checks isPlayType instead of the concrete class and yields no
        // refer.
        String result = PlayType.OTHER;
        if (list != null) {
            if (list.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
                result = PlayType.ALBUM;
            } else if (list.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) {
                result = PlayType.MY_RADIO;
            } else if (list.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) {
                result = PlayType.PGC_RADIO;
            }
        }
        return result;
    }

    public void reportShareEvent(Context context, String type, String target, String pageCode, AbsPlaylistEntry list, PlayItemEntry playitem) {
        CommonEvent event = new CommonEvent(context);
        event.setEventCode(UserOperateEventCode.SHARE);
        event.setPageCode(pageCode);
        event.setEventType(type);
        event.setDescribe(target);
        // Only player shares carry playback details, and for them a missing item or list abandons
        // the whole report. Other share types are reported with just the page, type and target.
        if (ShareType.PLAYER.equals(type)) {
            if (playitem == null || list == null) {
                return;
            }

            String refer, playClassId;
            DealReferAndType dealReferAndType = new DealReferAndType(list).invoke();
            refer = dealReferAndType.getRefer();
            playClassId = dealReferAndType.getType();
            event.setPlayRefer(refer);
            event.setAlbumId(playitem.getAlbumId());
            event.setAudioId(playitem.getAudioId());
            event.setPlayTime(playitem.getPlayedTime() / 1000 + "");
            event.setDuration(playitem.getDuration() / 1000 + "");
            event.setPlayClassId(playClassId);
            ProgramListManager.getInstance(mContext);
            String id = list.getId();
            if (!ProgramListManager.isSpecialPlaylist(id)) {
                event.setPlayThemeId(list.getId());
            }
            event.setClassId(playitem.getCategoryId());


        }
        reportCommonEvent(event);
    }

    public void reportTrashEvent(Context context, String usereventcode, String pageCode, AbsPlaylistEntry playlist, PlayItemEntry playitem) {
        String playClassId, playThemeId, classId;
        // The playlist must be non-null, because its id is read without a check. A null playitem
        // is allowed and yields empty class and album ids.
        DealReferAndType dealReferAndType = new DealReferAndType(playlist).invoke();
        playClassId = dealReferAndType.getType();
        playThemeId = "";
        ProgramListManager.getInstance(mContext);
        String id = playlist.getId();
        if (!ProgramListManager.isSpecialPlaylist(id)) {
            playThemeId = playlist.getId();
        }
        classId = playitem == null ? "" : playitem.getCategoryId();
        String albumId = playitem == null ? "" : playitem.getAlbumId();

        // The argument order maps the computed play class to classId (setPlayClassId), the theme
        // to programId (setPlayThemeId), and the item category to categoryId (setClassId).
        reportTrashEvent(context, usereventcode, pageCode, albumId, playClassId, playThemeId,
                classId);
    }

    public void reportTrashEvent(Context context, String usereventcode, String pageCode, String albumId,
                                 String classId, String programId, String categoryId) {
        // An empty code means no event is built. Unlike reportTrashEvent's playlist overload,
        // every field here comes from the caller as given.
        if (!TextUtils.isEmpty(usereventcode)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(usereventcode);
            event.setPageCode(pageCode);
            event.setAlbumId(albumId);
            event.setPlayClassId(classId);
            event.setPlayThemeId(programId);
            event.setClassId(categoryId);
            reportCommonEvent(event);
        }
    }

    public void reportFollowRadio(Context context, String userEventcode, String pageCode, String classId,
                                  String programId) {
        if (!TextUtils.isEmpty(userEventcode)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(userEventcode);
            event.setPageCode(pageCode);
            event.setPlayClassId(classId);
            event.setPlayThemeId(programId);
            reportCommonEvent(event);
        }
    }

    public void reportRedHeart(Context context, String usereventcode, String pageCode, AbsPlaylistEntry list, PlayItemEntry item) {
        // Both list and item are required. The item is reduced to its album and category ids
        // before delegating.
        if (list != null && item != null)
            reportRedHeartByParam(context, usereventcode, pageCode, list, item.getAlbumId(), item.getCategoryId());
    }


    public void reportRedHeartByParam(Context context, String usereventcode, String pageCode, AbsPlaylistEntry list,
                                      String albumId, String categoryId) {
        // Unlike reportPlayEvent, this records no audio id or times. The refer and play class come
        // from DealReferAndType, and the theme is set only for non-special playlists.
        if (list != null) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(usereventcode);
            event.setPageCode(pageCode);

            String refer, playClassId;
            DealReferAndType dealReferAndType = new DealReferAndType(list).invoke();
            refer = dealReferAndType.getRefer();
            playClassId = dealReferAndType.getType();
            event.setPlayRefer(refer);
            event.setAlbumId(albumId);
            event.setClassId(categoryId);
            event.setPlayClassId(playClassId);
            ProgramListManager.getInstance(mContext);
            String id = list.getId();
            if (!ProgramListManager.isSpecialPlaylist(id)) {
                event.setPlayThemeId(list.getId());
            }
            reportCommonEvent(event);
        }
    }

    public void reportEnterPageEvent(Context context, String usereventCode, String pagecode, String refer) {
        if (!TextUtils.isEmpty(usereventCode)) {
            // Built with mContext, so the context argument is not used. The sending is handed to
            // ReportEnterPageTask.
            CommonEvent event = new CommonEvent(mContext);
            event.setEventCode(usereventCode);
            event.setPageCode(pagecode);
            event.setPageRefer(refer);
            reportEnterPageEvent(event);
        }
    }

    public void reportEnterPageEvent(Context context, String usereventCode, String pagecode, String refer,
                                     String dataType, String themeId, String dataId) {
        if (!TextUtils.isEmpty(usereventCode)) {
            CommonEvent event = new CommonEvent(mContext);
            event.setEventCode(usereventCode);
            event.setPageCode(pagecode);
            event.setPageRefer(refer);
            event.setPlayClassId(dataType);
            event.setPlayThemeId(themeId);
            // The dataId argument is stored in the event type field, not in the audio or album id.
            event.setEventType(dataId);
            reportEnterPageEvent(event);
        }
    }

    /**
     * Runs reportCommonEvent on an AsyncTask worker, so the database insert and the service start
     * happen off the calling thread. Only the first element of the varargs is used, and the return
     * value is always null. The class is a non-static inner class so that it can call the
     * manager's methods.
     */
    class ReportEnterPageTask extends AsyncTask<CommonEvent, Integer, String> {

        @Override
        protected String doInBackground(CommonEvent... commonEvents) {
            CommonEvent event = commonEvents[0];
            reportCommonEvent(event);
            return null;
        }
    }

    public void reportEnterPageEvent(CommonEvent event) {
        // A new task is created for each call, because an AsyncTask instance can execute only
        // once.
        new ReportEnterPageTask().execute(event);
    }

    public void reportEnterPlaylistPageEvent(Context context, String eventCode, String pageCode, String pageRefer,
                                             String playclassid, String playthemeid) {
        // Reports synchronously on the calling thread, unlike reportEnterPageEvent, and uses the
        // caller's context.
        if (!TextUtils.isEmpty(eventCode)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventCode);
            event.setPageCode(pageCode);
            event.setPageRefer(pageRefer);
            event.setPlayClassId(playclassid);
            event.setPlayThemeId(playthemeid);
            reportCommonEvent(event);
        }
    }

    public void reportRedHearts(Context ctx, String usereventCode, List<Object> dataListTodelete, String pagecode) {
        // Folds the RedHeartItemData entries into one event with comma-joined fields. Example with
        // ids a and b: albumId "a,b", play refer "16,16", play class "99,99", while classId and
        // playThemeId stay empty. Other entry types are skipped. If no entry matches, eventCode
        // stays empty and reportCommonEvent drops the event.
        if (dataListTodelete != null) {
            String eventCode = "", pageCode = "", pageRefer = "", playClassId = "", classId = "", albumId = "",
                    playThemeId = "";
            for (Object o : dataListTodelete) {
                if (o instanceof RedHeartFragment.RedHeartItemData) {
                    RedHeartFragment.RedHeartItemData redheart = (RedHeartFragment.RedHeartItemData) o;
                    // The entry that equals element 0 is written without a leading separator, and
                    // every later entry is prefixed with a comma.
                    if (o.equals(dataListTodelete.get(0))) {
                        eventCode = usereventCode;
                        pageCode = pagecode;
                        pageRefer += PlayRefer.RED_HEART;
                        playClassId += PlayType.OTHER;
                        classId = "";
                        albumId += redheart.id;
                    } else {
                        pageRefer += ",";
                        playClassId += ",";
                        albumId += ",";

                        eventCode = usereventCode;
                        pageCode = pagecode;
                        pageRefer += PlayRefer.RED_HEART;
                        playClassId += PlayType.OTHER;
                        classId = "";
                        albumId += redheart.id;
                    }
                }
            }

            CommonEvent event = new CommonEvent(ctx);
            event.setEventCode(eventCode);
            event.setPageCode(pageCode);
            // The joined refers are placed in the play refer field, not the page refer field.
            event.setPlayRefer(pageRefer);
            event.setAlbumId(albumId);
            event.setClassId(classId);
            event.setPlayClassId(playClassId);
            event.setPlayThemeId(playThemeId);
            reportCommonEvent(event);

        }
    }

    public void reportCommonEvent(CommonEvent event) {
        // Central gate for most reports: null events and empty codes are discarded here, and
        // everything else is stored and followed by a send attempt.
        if (event != null && !TextUtils.isEmpty(event.getEventCode())) {
            toSend(event);
        }
    }


    public void reportUserOperateEvent(String usereventcode) {
        // Checks its own code and then calls toSend directly. The event carries no page or
        // playback fields.
        if (!TextUtils.isEmpty(usereventcode)) {
            CommonEvent event = new CommonEvent(mContext);
            event.setEventCode(usereventcode);
            toSend(event);
        }
    }


    public void reportUserOperateEvent(String usereventcode, String describe) {
        if (!TextUtils.isEmpty(usereventcode)) {
            CommonEvent event = new CommonEvent(mContext);
            event.setEventCode(usereventcode);
            event.setDescribe(describe);
            toSend(event);
        }
    }

    public void reportRecycleEvent(String usercomment, int eventType, PlayItemEntry item) {
        // Both a non-empty comment and an item are required. One RecycleEvent is stored containing
        // that single item.
        if (!TextUtils.isEmpty(usercomment) && item != null) {
            RecycleEvent event = new RecycleEvent();
            event.setRecycleEvent(usercomment);
            event.addRecyledPlayItem(eventType, item);
            toSend(event);
        }
    }

    public void reportRecycleEvent(String usercomment, int eventType, List<PlayItemEntry> items) {
        // Every item is added to one event with the same eventType, so the whole batch is stored
        // and sent once. The call is skipped when ListUtils.equalsNull rejects the list.
        if (!TextUtils.isEmpty(usercomment) && !ListUtils.equalsNull(items)) {
            RecycleEvent event = new RecycleEvent();
            event.setRecycleEvent(usercomment);
            for (PlayItemEntry playItemEntry : items) {
                event.addRecyledPlayItem(eventType, playItemEntry);
            }
            toSend(event);
        }
    }

    public void reportBannerClickEvent(Context context, String eventCode, String classId, String programId) {
        // Banner clicks carry only the play class and theme ids besides the code.
        if (!TextUtils.isEmpty(eventCode)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventCode);
            event.setPlayClassId(classId);
            event.setPlayThemeId(programId);
            reportCommonEvent(event);
        }
    }

    public void reportPlayButtonClickEvent(Context context, String userEventCode, String pageCode, String classId, String programId, String dataId) {
        // dataId is stored as the audio id.
        if (!TextUtils.isEmpty(userEventCode)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(userEventCode);
            event.setPageCode(pageCode);
            event.setPlayClassId(classId);
            event.setPlayThemeId(programId);
            event.setAudioId(dataId);
            reportCommonEvent(event);
        }
    }

    public void reportProgramButtonClickEvent(Context context, String userEventCode, String pageCode, String playThemeId,
                                              String albumId, String audioId) {
        if (!TextUtils.isEmpty(userEventCode)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(userEventCode);
            event.setPageCode(pageCode);
            event.setPlayThemeId(playThemeId);
            event.setAlbumId(albumId);
            event.setAudioId(audioId);
            reportCommonEvent(event);
        }
    }

    /**
     * Offline radio updates record the update result as the describe text.
     */
    public void reportOfflineRadioUpdateEvent(Context context, String eventId, String pageCode, String classId,
                                              String themeId, String updateResult) {
        if (!TextUtils.isEmpty(eventId)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventId);
            event.setPageCode(pageCode);
            event.setPlayClassId(classId);
            event.setPlayThemeId(themeId);
            event.setDescribe(updateResult);
            reportCommonEvent(event);
        }
    }

    public void reportOfflineRadioDeleteEvent(Context context, String eventId, String pageCode, String themeId) {
        if (!TextUtils.isEmpty(eventId)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventId);
            event.setPageCode(pageCode);
            event.setPlayThemeId(themeId);
            reportCommonEvent(event);
        }
    }


    public void reportOfflineProgramDeleteEvent(Context context, String eventId, String pageCode, String albumId,
                                                String audioId) {
        if (!TextUtils.isEmpty(eventId)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventId);
            event.setPageCode(pageCode);
            event.setAlbumId(albumId);
            event.setAudioId(audioId);
            reportCommonEvent(event);
        }
    }

    /**
     * Radio downloads keep the download result as the describe text, as offline updates do.
     */
    public void reportDownloadRadioEvent(Context context, String eventId, String pageCode, String classId,
                                         String themeId, String downloadResult) {
        if (!TextUtils.isEmpty(eventId)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventId);
            event.setPageCode(pageCode);
            event.setPlayClassId(classId);
            event.setPlayThemeId(themeId);
            event.setDescribe(downloadResult);
            reportCommonEvent(event);
        }
    }

    public void reportDownloadAlbumEvent(Context context, String eventId, String pageCode, String albumId,
                                         String audioId) {
        if (!TextUtils.isEmpty(eventId)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventId);
            event.setPageCode(pageCode);
            event.setAlbumId(albumId);
            event.setAudioId(audioId);
            reportCommonEvent(event);
        }
    }

    public void reportDownloadAudioEvent(Context context, String eventId, String pageCode, String classId,
                                         String themeId, String audioId) {
        if (!TextUtils.isEmpty(eventId)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventId);
            event.setPageCode(pageCode);
            event.setPlayClassId(classId);
            event.setPlayThemeId(themeId);
            event.setAudioId(audioId);
            reportCommonEvent(event);
        }
    }

    /**
     * The type goes to the event type field, and classId goes to the class id rather than the play
     * class id.
     */
    public void reportAlbumListEvent(Context context, String eventId, String pageCode, String type, String classId) {
        if (!TextUtils.isEmpty(eventId)) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode(eventId);
            event.setPageCode(pageCode);
            event.setEventType(type);
            event.setClassId(classId);
            reportCommonEvent(event);
        }
    }

    /**
     * The code is fixed to PLAY_LIST_DELETE, so reportCommonEvent's code check always lets this
     * event through.
     */
    public void reportPlayListDeleteEvent(String playClassid, String playThemeid, String audioid) {
        CommonEvent event = new CommonEvent(mContext);
        event.setEventCode(UserOperateEventCode.PLAY_LIST_DELETE);
        event.setPlayThemeId(playThemeid);
        event.setPlayClassId(playClassid);
        event.setAudioId(audioid);
        reportCommonEvent(event);
    }

    /**
     * 初始化版本号记录，兼容3.0以前的版本号
     */
    private void initOldVersionRecord() {
        // 版本更替到3.0时，将老版本号写入新的版本号中
        String oldVer = getVersionPriorTo3dot0();
        // Example: legacy record "2.5" and app version "3.1". This step sets current to "2.5" and
        // old to empty. The next step then sees "2.5" differ from "3.1", so old becomes "2.5" and
        // current "3.1", and reportInstallOrUpgradeEvent reports an UPGRADE.
        if (!TextUtils.isEmpty(oldVer)) {
            DataUtil.saveOldVersion(mContext, "");
            DataUtil.saveCurrentVersion(mContext, oldVer);
        }

        // 版本号变化时重新记录
        String curVer = DeviceUtil.getVersionName(mContext);
        String cacheVer = DataUtil.getCurrentVersion(mContext);
        // DeviceUtil.getVersionName must not return null here. Whenever the cached version
        // differs, it is kept as the old version before the running version replaces it.
        if (!curVer.equals(cacheVer)) {
            DataUtil.saveOldVersion(mContext, cacheVer);
            DataUtil.saveCurrentVersion(mContext, curVer);
        }
    }

    public String getCurrentVersion() {
        // Reads the stored value kept by initOldVersionRecord, which after construction matches
        // DeviceUtil's version name.
        return DataUtil.getCurrentVersion(mContext);
    }

    public String getOldVersion() {
        return DataUtil.getOldVersion(mContext);
    }

    /**
     * 取得3.0以前记录的版本值
     *
     * @return 记录的版本号，没有则为空字符串
     */
    private String getVersionPriorTo3dot0() {
        String preferences_name = "BeltevelChannel";
        String key_old_version = "channelOldVersion";
        // A missing key yields an empty string. The whole preference file is then cleared with a
        // synchronous commit, so later starts find nothing and the migration in
        // initOldVersionRecord runs at most once.
        SharedPreferences preference = mContext.getSharedPreferences(
                preferences_name, Context.MODE_WORLD_WRITEABLE);
        String old_version = preference.getString(key_old_version, "");

        SharedPreferences.Editor e = preference.edit();
        // 清空老版本号记录
        e.clear().commit();

        LogUtil.Log(TAG, "---------------> getVersionPriorTo3dot0, version: " + old_version);
        return old_version;
    }

    public String getUserType() {
        // Delegates to UserAccount on every call, so the result tracks the account's current
        // state.
        return UserAccount.getInstance(mContext).getUserType();
    }

    private void toSend(Event event) {
        // 添加到数据库
        if (event != null) {
            // The event is stored before the send attempt, so it is kept in the database even when
            // offline. A null event skips storage but still triggers the send attempt.
            StatisticsDbManager.getInstance(mContext).addEvent(event);
        }

        // 发送数据
        toSend();
    }

    private void toSend() {
        // Without a network, nothing is started, and onNetworkConnected retries later. Calling
        // startService on a service that is already running delivers another start request to it.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // 启动服务传输统计数据
            Intent start = new Intent(mContext, StatisticsService.class);
            mContext.startService(start);
        }
    }

    /**
     * Page codes are passed as pageCode in events. Every value in EnterPageEventCode also appears
     * here under the same name, and this class adds OTHER.
     */
    public static final class Page {
        public static final String PLAYER = "202000";

        public static final String PLAY_LIST = "202001";

        public static final String RADIO_ALBUM_INFO = "202004";

        // 调频页面
        public static final String ADJUST_RADIO = "202005";

        public static final String FLASH_DEFAULT = "201000";
        public static final String FLASH_CLICKABLE = "201001";
        public static final String SURVEY = "201003";
        public static final String QUICK_SELECT = "201004";

        // 首页推荐
        public static final String HOME_INDEX_RECOMMENDATION = "203000";
        // 首页排行榜
        public static final String HOME_INDEX_PLAY_BOARD = "203001";
        // 首页分类top3
        public static final String HOME_INDEX_RADIO_CATEGORY_TOP = "203002";
        // 首页导航某大V
        public static final String HOME_INDEX_BIG_V = "203003";
        // 首页导航全集电台
        public static final String FULL_COLLECTION_RADIO = "203100";
        // 首页导航全集电台 更多
        public static final String FULL_COLLECTION_RADIO_MORE = "203101";
        // 首页导航全集节目
        public static final String FULL_COLLECTION_PROGRAM = "203102";
        // 首页导航全集节目列表
        public static final String FULL_COLLECTION_ALBUM_LIST = "203103";
        // 首页导航全集直播
        public static final String FULL_COLLECTION_LIVE = "203106";
        public static final String MINE = "203200";
        public static final String MINE_ATTENTION_RADIO = "203201";
        public static final String MINE_RED_HEART_PROGRAM = "203202";
        public static final String MINE_LISTEN_HISTORY = "203203";
        public static final String MINE_TRASH = "203204";
        public static final String MINE_SETTING = "203205";
        public static final String SEARCH = "203300";
        public static final String OFFLINE_RADIO = "203400";
        public static final String OFFLINE_PROGRAM = "203401";

        public static final String OTHER = "";
    }

    /**
     * These codes cover lifecycle and playback. LAUNCH is shared by app launches and flash
     * launches, which are distinguished only by their play refer.
     */
    public static final class CommonEventCode {
        public static final String INSTALL = "100000";
        public static final String UPGRADE = "100001";
        public static final String LAUNCH = "100010";

        public static final String PLAY = "101010";
        public static final String PLAY_PAUSE = "101011";
        public static final String PLAY_START = "101012";
        public static final String PLAY_PLAYING = "101013";

        public static final String LIVE_START = "102010";
        public static final String LIVE_PAUSE = "102011";
    }

    /**
     * These codes are used as event codes for page-entry reports, mainly through
     * reportEnterPageEvent, which drops an empty code before starting its background task.
     */
    public static final class EnterPageEventCode {
        public static final String FLASH_DEFAULT = "201000";
        public static final String FLASH_CLICKABLE = "201001";
        public static final String SURVEY = "201003";

        // 201004-闪屏-快速选台小轮播页面
        public static final String QUICK_SELECT = "201004";

        // 首页推荐
        public static final String HOME_INDEX_RECOMMENDATION = "203000";
        // 首页排行榜
        public static final String HOME_INDEX_PLAY_BOARD = "203001";
        // 首页分类top3
        public static final String HOME_INDEX_RADIO_CATEGORY_TOP = "203002";
        // 首页导航某大V
        public static final String HOME_INDEX_BIG_V = "203003";
        // 首页导航全集电台
        public static final String FULL_COLLECTION_RADIO = "203100";
        // 首页导航全集电台 更多
        public static final String FULL_COLLECTION_RADIO_MORE = "203101";
        // 首页导航全集节目
        public static final String FULL_COLLECTION_PROGRAM = "203102";
        // 首页导航全集节目列表
        public static final String FULL_COLLECTION_ALBUM_LIST = "203103";
        // 首页导航全集直播
        public static final String FULL_COLLECTION_LIVE = "203106";
        public static final String MINE = "203200";
        public static final String MINE_ATTENTION_RADIO = "203201";
        public static final String MINE_RED_HEART_PROGRAM = "203202";
        public static final String MINE_LISTEN_HISTORY = "203203";
        public static final String MINE_TRASH = "203204";
        public static final String MINE_SETTING = "203205";
        public static final String SEARCH = "203300";
        public static final String OFFLINE_RADIO = "203400";
        public static final String OFFLINE_PROGRAM = "203401";
        public final static String PLAYER = "202000";
        public final static String PLAY_LIST = "202001";
        public final static String RADIO_ALBUM_INFO = "202004";
        public final static String ADJUST_RADIO = "202005";
    }

    /**
     * Codes for user operations; they are not in numeric order. This class itself uses
     * PLAY_LIST_DELETE and SHARE, and the others are supplied by callers as event codes.
     */
    public static final class UserOperateEventCode {
        // 删除播放列表
        public static final String PLAY_LIST_DELETE = "300015";

        // 分享
        public static final String SHARE = "300016";

        // 关闭Player
        public static final String CLOSE_UP_PLAYER = "300017";
        public static final String BANNER_CLICKED = "300018";
        // 点击电台“开始播放”
        public static final String CLICK_PLAY_BUTTON = "300027";
        // 点击节目“播放图标”
        public static final String CLICK_PROGRAM_BUTTON = "300028";

        public static final String SEARCH = "300026";

        public static final String SETTING_EXIT_TIMER = "300019";
        public static final String SETTING_3G_LISTEN = "300020";
        public static final String SETTING_3G_OFFLINE = "300021";
        public static final String SETTING_UPGRADE = "300022";
        public static final String SETTING_VERSION_CONTROL = "300023";

        // 登录
        public static final String USER_LOGIN = "300024";
        public static final String USER_LOGOUT = "300025";

        // 生成自定义电台
        public static final String GENERATE_MY_RADIO = "300010";
        // 随机播放
        public static final String PLAY_RANDOM = "300011";

        // 快速选台
        public static final String QUICK_SELECT_MY_RADIO = "300012";
        public static final String QUICK_SELECT_LAST_LISTEN = "300013";
        public static final String QUICK_SELECT_CURRENT_RECOMMEND = "300014";
        public static final String QUICK_SELECT_NOT_SHOW_ANYMORE = "300009";
        // 离线电台
        public static final String DOWNLOAD_RADIO = "300032";
        public static final String DOWNLOAD_AUDIO = "300031";
        public static final String DOWNLOAD_ALBUM = "300033";
        public static final String OFFLINE_STOP = "300030";
        // 红心
        public static final String RED_HEART = "300034";
        public static final String RED_HEART_CANCEL = "300035";
        // 回收站
        public static final String TRASH_IN = "300036";
        public static final String TRASH_OUT = "300037";
        public static final String FLASH_CLICK = "300039";
        public static final String PUSH_RECEIVE = "300040";
        public static final String PUSH_CLICK = "300041";
        public static final String FOLLOW_RADIO = "300042";
        public static final String UNFOLLOW_RADIO = "300043";
        //	离线电台更新-300047
        public static final String OFFLINE_RAIDO_UPDATE_CONTENT = "300047";
        //	离线-电台删除-300048
        public static final String OFFLINE_RAIDO_DELETE = "300048";
        //	离线-节目删除-300049
        public static final String OFFLINE_PROGRAM_DELETE = "300049";
        //应用退出
        public static final String APP_EXIT = "300038";
        //卸载 399999
        public static final String UNISTALL = "399999";
        //播放红心列表 300045
        public static final String PLAY_RED_HEART_LIST = "300045";
        //点击红心歌曲 300046
        public static final String CLICK_RED_HEART_SONG = "300046";
    }

    /**
     * Set by reportErrorEvent only when a playlist and a playing item are available.
     */
    public static final class ErrorEventCode {
        // client端错误
        public static final String APP_CRASH = "999999";
    }

    // 播放的类型
    public static final class PlayType {
        /**
         * These values are produced by translatePlayType and DealReferAndType.
         */
        public static final String ALBUM = "13";
        public static final String MY_RADIO = "11";
        public static final String PGC_RADIO = "10";
        public static final String SPECIAL_TOPIC = "12";
        public static final String OTHER = "99";
    }

    /**
     * DealReferAndType sets PUSH, SEARCH, FLASH, RED_HEART or OFFLINE, or leaves OTHER in place.
     * reportRedHearts writes RED_HEART once per item.
     */
    public static final class PlayRefer {
        // 关注
        public static final String FOLLOW = "10";
        // 推荐
        public static final String RECOMMENDATION = "11";
        // 推送
        public static final String PUSH = "12";
        // 闪屏
        public static final String FLASH = "13";
        // 历史
        public static final String HISTORY = "14";
        // 搜索
        public static final String SEARCH = "15";
        // 红心
        public static final String RED_HEART = "16";
        // 榜单
        public static final String TOP = "17";
        // 优质大V
        public static final String BIG_V = "18";
        // 全集电台
        public static final String FULL_COLLECTION = "19";
        // 离线
        public static final String OFFLINE = "20";
        // 其他
        public static final String OTHER = "99";
        // 外调
        public static final String OUTSIDE_LAUNCH = "21";
    }

    // 分享类型
    public static final class ShareType {
        // 播放器
        public static final String PLAYER = "1";
        // Vip
        public static final String VIP = "2";
    }

    /**
     * The chosen target is passed as the target argument of reportShareEvent, which stores it as
     * the describe text.
     */
    public static final class ShareTarget {
        // 微博
        public static final String WEIBO = "10";
        // 微信好友
        public static final String WECHAT_FRIENDS = "11";
        // 微信
        public static final String WECHAT = "12";
        // QQ好友
        public static final String QQ_FRIEND = "13";
        // 复制链接
        public static final String COPY_LINK = "14";
        // QQ空间
        public static final String QZONE = "15";
    }

    /**
     * Derives a refer and type pair from the playlist's concrete class and id. Both fields default
     * to OTHER, so a null or unrecognised playlist yields "99" and "99". invoke must be called
     * before the getters, and it returns this so the call can be chained.
     */
    private class DealReferAndType {
        private AbsPlaylistEntry mPlaylist;
        private String mRefer = PlayRefer.OTHER;
        private String mType = PlayType.OTHER;

        public DealReferAndType(AbsPlaylistEntry playlist) {
            mPlaylist = playlist;
        }

        public String getRefer() {
            return mRefer;
        }

        public String getType() {
            return mType;
        }

        public DealReferAndType invoke() {
            // For program lists, the reserved ids are checked in order (push, search, flash, then
            // redheart or favorite), and the first match wins. Example: id "search" gives refer
            // "15" and type "99".
            if (mPlaylist instanceof ProgramListEntry) {
                if ("push".equals(mPlaylist.getId())) {
                    mRefer = PlayRefer.PUSH;
                    mType = PlayType.OTHER;
                } else if ("search".equals(mPlaylist.getId())) {
                    // 搜索..
                    mRefer = PlayRefer.SEARCH;
                    mType = PlayType.OTHER;
                } else if ("flash".equals(mPlaylist.getId())) {
                    // 闪屏
                    mRefer = PlayRefer.FLASH;
                    mType = PlayType.OTHER;
                } else if ("redheart".equals(mPlaylist.getId())
                        || "favorite".equals(mPlaylist.getId())) {
                    // 红心
                    mRefer = PlayRefer.RED_HEART;
                    mType = PlayType.OTHER;
                } else if (mPlaylist.isOffline()) {
                    // 离线
                    mRefer = PlayRefer.OFFLINE;
                    // Within this branch the playlist is a ProgramListEntry, so an offline program
                    // list gets refer OFFLINE and type ALBUM.
                    if (mPlaylist instanceof ProgramListEntry) {
                        mType = PlayType.ALBUM;
                    } else {
                        mType = PlayType.OTHER;
                    }
                } else {
                    // An ordinary program list gets type ALBUM while its refer stays OTHER.
                    mType = PlayType.ALBUM;
                }
            } else if (mPlaylist instanceof PGCRadioListEntry) {
                // Radio playlists set only the type, and their refer stays OTHER.
                mType = PlayType.PGC_RADIO;
            } else if (mPlaylist instanceof UGCRadioListEntry) {
                mType = PlayType.MY_RADIO;
            }
            return this;
        }
    }
}
