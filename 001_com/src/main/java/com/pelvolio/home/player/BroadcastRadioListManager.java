/*
 * Keeps the paged list of broadcast radio stations for one category and area as a sparse map from
 * absolute list position to play item, and tracks which position is playing. setRadioInfo starts a
 * chain of detail-page requests: the callback finds the playing station, then keeps requesting
 * neighbouring pages until a few items on each side of the play position are cached, and only then
 * tells radio-changed listeners the position. Program details for the current item come from
 * separate program requests, which copy fields into that item and notify listeners. A timer drives
 * onTick, which shows a clock derived from server time and reloads the live program shortly after
 * the current one finishes. All state lives in one shared instance reached through getInstance.
 */
package com.pelvolio.home.player;

import android.app.Activity;
import android.content.Context;

import com.pelvolio.dao.BroadcastRadioDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RadioProgrammeDao;
import com.pelvolio.dao.model.BroadcastRadioDetailBean;
import com.pelvolio.dao.model.BroadcastRadioDetailListBean;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.dao.model.RadioProgrammeData;
import com.pelvolio.home.PlayListListener;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.podcast.CountDownTimer2;
import com.pelvolio.user.ReportParams;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcastRadioListManager implements CountDownTimer2.OnCountDownTickListener {

    /**
     * Single shared instance; the page callbacks write to its fields through this reference.
     */
    private static BroadcastRadioListManager instance;

    private List<PlayListListener> playItemListeners;

    /**
     * Key into playItems of the playing item; -1 means none, set while a new list loads or when
     * offline.
     */
    private int playIndex;

    /**
     * Set by the constructor from the first getInstance call; contexts passed to later calls are
     * not stored.
     */
    private static Context appContext;

    /**
     * Holds the type, classification, area and category sent with page requests, plus the id of
     * the playing station, which can be set before its item is loaded.
     */
    private ReportParams radioInfo;

    private BroadcastRadioDao broadcastRadioDao;

    private BroadcastRadioListCallback listCallback;

    /**
     * Sparse map from absolute list position to item. A page's items go to keys (page - 1) *
     * pageSize onward, so page 3 with size 20 fills keys 40 to 59; positions of unloaded pages
     * have no entry.
     */
    private ConcurrentHashMap<Integer, BroadcastRadioPlayItem> playItems = new ConcurrentHashMap<Integer, BroadcastRadioPlayItem>();

    private List<BroadcastRadioChangedListener> radioChangedListeners;

    /**
     * Page number from the latest page response; loadDetailPage compares against it to decide
     * which has-page flag a response updates.
     */
    private int currentPage;

    private int totalPage;

    private int totalCount;

    private boolean hasNextPage;

    private boolean hasPrePage;

    private int pageSize = 20;

    private final RadioProgrammeDao radioProgrammeDao;

    /**
     * Server time read from radioProgrammeDao after each live-program response, treated as
     * milliseconds by onTick.
     */
    private long serverTime;

    /**
     * Extra neighbours checked beyond the adjacent one on each side; with 2, three positions on
     * each side are checked.
     */
    private int preloadCount = 2;

    /**
     * Finish time of the last applied live program; 0 means none, and stopTimer resets it.
     */
    private long programFinishTime;

    private CountDownTimer2 timer;

    /**
     * Latest computed clock value, serverTime plus the elapsed timer time.
     */
    private long targetTime;

    private BroadcastRadioListManager(Context context) {
        radioChangedListeners = new ArrayList<>();
        playItemListeners = new ArrayList<>();
        appContext = context;
        broadcastRadioDao = new BroadcastRadioDao(appContext, BroadcastRadioListManager.class.getSimpleName());
        radioProgrammeDao = new RadioProgrammeDao(appContext, BroadcastRadioListManager.class.getSimpleName());
        listCallback = new BroadcastRadioListCallback();
        radioInfo = new ReportParams();
    }

    /**
     * Returns single instance.
     */
    public static BroadcastRadioListManager getInstance(Context context) {
        // Double-checked creation: the outer check avoids locking once the instance exists, the
        // inner one stops two threads that both passed it from each creating an instance.
        if (instance == null) {
            synchronized (RadioPlaylistManager.class) {
                if (instance == null) {
                    // An Activity is swapped for its application context so the long-lived
                    // singleton does not keep the Activity reachable.
                    context = context instanceof Activity ? context.getApplicationContext() : context;
                    instance = new BroadcastRadioListManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns current play item index.
     */
    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * Set current play index.
     *
     * @param curPosition current index.
     */
    public void setPlayIndex(int curPosition) {
        // The index moves only when an item is loaded at that position; otherwise playIndex and
        // the playing id stay as they were, but the preload checks below still run.
        if (playItems.get(curPosition) != null) {
            radioInfo.playingRadioId = playItems.get(curPosition).getBroadcastId();
            playIndex = curPosition;
        }
        // Preloading here fetches the page after or before currentPage, the page the latest
        // response reported, rather than the page containing the new index.
        if (isNextPreloadNeeded()) {
            loadDetailPage(currentPage + 1);
        }
        if (isPrePreloadNeeded()) {
            loadDetailPage(currentPage - 1);
        }
    }

    /**
     * Get current radio type.
     */
    public String getRadioType() {
        return radioInfo.dimension;
    }

    /**
     * Get kinds of radio.
     */
    public String getRadioKind() {
        return radioInfo.dimension;
    }

    /**
     * Returns current radio id.
     */
    public String getPlayingRadioId() {
        // Refreshes the cached id from the loaded item when there is one; while the list is still
        // loading, the id given to setRadioInfo is returned.
        BroadcastRadioPlayItem item = playItems.get(playIndex);
        if (item != null) {
            radioInfo.playingRadioId = item.getBroadcastId();
        }
        return radioInfo.playingRadioId;
    }

    /**
     * Sets up the radio information and requests its detail list.
     *
     * @param radioId        radio id.
     * @param classificationId classification id.
     * @param type            radio type.
     * @param area          country or area.
     * @param categoryName      category name.
     */
    public void setRadioInfo(String radioId, String classificationId, String type, String area,
                             String categoryName) {
        radioInfo.dimension = type;
        radioInfo.secondary = classificationId;
        radioInfo.tertiary = area;
        // playIndex is cleared so nothing points into the map being emptied; the list callback
        // sets it again when a response contains radioId.
        playIndex = -1;
        radioInfo.playingRadioId = radioId;
        radioInfo.quaternary = categoryName;

        playItems.clear();
        // Offline, the count is reset and listeners told position -1, with no request made.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            playIndex = -1;
            totalCount = 0;
            notifyPositionChanged(playIndex);
        } else {
            // Only the first response of this request chain may set playIndex by matching radioId;
            // the callback clears the flag once it starts preload requests.
            listCallback.setRequestMiddlePart(true);
            // -1 sends no page number, so the current page the response reports decides where its
            // items are stored.
            requestRadioDetailPage(radioId, -1, listCallback);
        }
    }

    /**
     * Returns the current radio play item.
     */
    public BroadcastRadioPlayItem getCurrentItem() {
        return playItems.get(playIndex);
    }

    /**
     * Returns the current play item.
     */
    public PlayItem getCurrentPlayItem() {
        BroadcastRadioPlayItem curItem = playItems.get(playIndex);
        return curItem != null ? PlayItem.fromBroadcastRadioPlayItem(curItem, false) : null;
    }

    /**
     * Returns the current play item.
     */
    public PlayItem getCurrentPlayItemAlt() {
        // Returns a fresh PlayItem built from the same stored item as getCurrentPlayItem; the two
        // differ only in the flag passed to the conversion.
        BroadcastRadioPlayItem curItem = playItems.get(playIndex);
        return curItem != null ? PlayItem.fromBroadcastRadioPlayItem(curItem, true) : null;
    }

    /**
     * Requests the next program of the current radio item.
     *
     * @param onPlayItemInfoListener callback
     */
    public void requestCurrentProgram(PlayListListener onPlayItemInfoListener) {
        // Offline, the play position is cleared and both the radio-changed listeners and the
        // caller are told nothing is playable.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            playIndex = -1;
            notifyPositionPrepared(playIndex);
            onPlayItemInfoListener.onPlayListEmpty();
        } else {
            BroadcastRadioPlayItem curItem = playItems.get(playIndex);
            // -1 marks no next program; then no request is made and the listener is not called.
            if (curItem != null && curItem.getNextPragramId() != -1) {
                ProgramInfoCallback getProgramJsonCallback = new ProgramInfoCallback(
                        onPlayItemInfoListener);
                requestProgramInfo(String.valueOf(curItem.getNextPragramId()),
                        getProgramJsonCallback);
            }
        }
    }

    /**
     * Requests the previous program of the current radio item.
     *
     * @param onPlayItemInfoListener callback
     */
    public void requestPreviousProgram(PlayListListener onPlayItemInfoListener) {
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            playIndex = -1;
            notifyPositionPrepared(playIndex);
            onPlayItemInfoListener.onPlayListEmpty();
        } else {
            BroadcastRadioPlayItem curItem = playItems.get(playIndex);
            // A missing previous program reports an empty list to the listener.
            if (curItem != null && curItem.getPreProgramId() != -1) {
                ProgramInfoCallback getProgramJsonCallback = new ProgramInfoCallback(onPlayItemInfoListener);
                requestProgramInfo(String.valueOf(curItem.getPreProgramId()), getProgramJsonCallback);
            } else {
                onPlayItemInfoListener.onPlayListEmpty();
            }
        }
    }

    /**
     * Requests a program by id.
     *
     * @param programId              program id
     * @param onPlayItemInfoListener program listener
     */
    public void requestProgram(String programId, PlayListListener onPlayItemInfoListener) {
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            playIndex = -1;
            notifyPositionPrepared(playIndex);
            onPlayItemInfoListener.onPlayListEmpty();
        } else {
            ProgramInfoCallback getProgramJsonCallback = new ProgramInfoCallback(onPlayItemInfoListener);
            requestProgramInfo(programId, getProgramJsonCallback);
        }
    }

    /**
     * Applies one program response to whatever item sits at playIndex when the response arrives,
     * then notifies the caller and the shared play-item listeners.
     */
    private class ProgramInfoCallback extends JsonResultCallback {
        PlayListListener listener;

        ProgramInfoCallback(PlayListListener onPlayItemInfoListener) {
            listener = onPlayItemInfoListener;
        }

        @Override
        public void onResult(Object obj) {
            if (obj != null && obj instanceof RadioProgrammeData) {
                AppLogger.info(BroadcastRadioListManager.class, "get current play item list {}", ((RadioProgrammeData) obj).toString());
                BroadcastRadioPlayItem curItem = playItems.get(playIndex);
                fillProgramInfo((RadioProgrammeData) obj, curItem);
                notifyPositionPrepared(playIndex);
                // The caller's listener is told first, then every registered play-item listener;
                // notifyPlayItemChanged skips them when no item is at playIndex.
                listener.onPlayItemChanged(PlayItem.fromBroadcastRadioPlayItem(curItem, false));
                notifyPlayItemChanged();
            }
        }

        @Override
        public void onError(int error, String errorMsg) {
            // A failed lookup reports position -1 as prepared and an empty list, but playIndex
            // itself is left unchanged.
            notifyPositionPrepared(-1);
            listener.onPlayListEmpty();
            AppLogger.info(BroadcastRadioListManager.class, "init current play item on error code {}", error);
        }
    }

    /**
     * Copies the program fields onto the item in place; nothing happens when either argument is
     * null, so a response arriving after the list was cleared changes nothing.
     */
    private void fillProgramInfo(RadioProgrammeData programmeData, BroadcastRadioPlayItem curItem) {
        if (curItem == null || programmeData == null) {
            return;
        }

        curItem.setProgramId(String.valueOf(programmeData.getId()));
        curItem.setNextPragramId(programmeData.getNextProgramId());
        curItem.setPreProgramId(programmeData.getPreProgramId());
        curItem.setBackLiveUrl(programmeData.getBackLiveUrl());
        curItem.setBroadcastDesc(programmeData.getBroadcastDesc());
        curItem.setBeginTime(programmeData.getBeginTime());
        curItem.setDesc(programmeData.getDesc());
        curItem.setEndTime(programmeData.getEndTime());
        curItem.setFinshTime(programmeData.getFinishTime());
        curItem.setStartTime(programmeData.getStartTime());
        curItem.setStatus(programmeData.getStatus());
        curItem.setHost(programmeData.getComperes());
        curItem.setProgramName(programmeData.getTitle());

    }

    /**
     * Requests a details page of the radio list.
     *
     * @param pageNum the number of page.
     */
    public void loadDetailPage(final int pageNum) {
        // Offline, only the position listeners are told -1; no page is requested.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            playIndex = -1;
            notifyPositionChanged(playIndex);
        } else {
            requestRadioDetailPage(radioInfo.playingRadioId, pageNum, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj != null && obj instanceof BroadcastRadioDetailListBean) {
                        BroadcastRadioDetailListBean detailListBean = (BroadcastRadioDetailListBean) (obj);
                        // The comparison with currentPage decides which flag the response's
                        // haveNext value updates.
                        if (pageNum > currentPage) {
                            instance.hasNextPage = (detailListBean.getHaveNext() == 1);
                        } else {
                            instance.hasPrePage = (detailListBean.getHaveNext() == 1);
                        }
                        // currentPage follows the latest response, so after a backward load it
                        // points at the earlier page.
                        instance.currentPage = detailListBean.getCurrentPage();
                        List<BroadcastRadioDetailBean> dataList = detailListBean.getDataList();
                        // Items keep their absolute positions, for example page 2 with size 20
                        // starts at key 20, and replace entries at those keys. No listener is
                        // notified and errors are ignored, so new items are seen only by reading
                        // the map.
                        int index = (detailListBean.getCurrentPage() - 1) * instance.pageSize;
                        for (BroadcastRadioDetailBean temp : dataList) {
                            BroadcastRadioPlayItem tempPlayItem = new BroadcastRadioPlayItem(temp);
                            instance.playItems.put(index, tempPlayItem);
                            index++;
                        }
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                }
            });
        }
    }
    /**
     * Returns a hash table of play items.
     */
    public ConcurrentHashMap<Integer, BroadcastRadioPlayItem> getPlayItems() {
        // Returns the map itself, so callers see later page loads and the clearing done by
        // setRadioInfo.
        return playItems;
    }

    /**
     * Checks keys playIndex+1 to playIndex+preloadCount+1 that lie inside totalCount. With
     * playIndex 5, preloadCount 2 and totalCount 100 it checks keys 6, 7 and 8; with totalCount 7
     * only key 6, the seventh and last item.
     */
    private boolean isNextPreloadNeeded() {
        for (int i = playIndex + 1; i < playIndex + preloadCount + 2; i++) {
            if (i + 1 <= totalCount) {
                if (playItems.get(i) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks up to preloadCount+1 keys below playIndex, stopping at 0: with playIndex 5 and
     * preloadCount 2 it checks keys 4, 3 and 2, and with playIndex 1 only key 0.
     */
    private boolean isPrePreloadNeeded() {
        for (int i = playIndex - 1; i >= playIndex - preloadCount - 1 && i >= 0; i--) {
            if (playItems.get(i) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared callback for the page requests started by setRadioInfo; each response stores its
     * page, and further requests reuse this same instance until the window around playIndex is
     * filled.
     */
    private class BroadcastRadioListCallback extends JsonResultCallback {
        public boolean requestMiddlePart = true;
        public void setRequestMiddlePart(boolean isRequestMiddlePart){
            requestMiddlePart = isRequestMiddlePart;
        }
        @Override
        public void onResult(Object obj) {
            if (obj != null && obj instanceof BroadcastRadioDetailListBean) {
                BroadcastRadioDetailListBean detailListBean = (BroadcastRadioDetailListBean) (obj);
                try {
                    // If the count cannot be parsed, a warning is logged and the previous
                    // totalCount is kept.
                    instance.totalCount = Integer.parseInt(detailListBean.getCount());
                } catch (Exception e) {
                    AppLogger.warn(BroadcastRadioListManager.class, e.toString());
                }
                instance.hasNextPage = (detailListBean.getHaveNext() == 1);
                instance.hasPrePage = (detailListBean.getHavePre() == 1);
                instance.currentPage = detailListBean.getCurrentPage();
                instance.totalPage = detailListBean.getSumPage();
                List<BroadcastRadioDetailBean> dataList = detailListBean.getDataList();
                int index = (detailListBean.getCurrentPage() - 1) * instance.pageSize;
                boolean requestFinish = true;
                for (BroadcastRadioDetailBean temp : dataList) {
                    // With requestMiddlePart set, the item whose id equals the playing radio id
                    // becomes the play position; the fourth item of page 2 with size 20 gives
                    // playIndex 23.
                    if (requestMiddlePart && temp.getId().equals(radioInfo.playingRadioId)) {
                        instance.playIndex = index;
                    }
                    BroadcastRadioPlayItem tempPlayItem = new BroadcastRadioPlayItem(temp);
                    instance.playItems.put(index, tempPlayItem);
                    index++;
                }
                // Page numbers come from playIndex, not from the response: playIndex 45 with size
                // 20 lies on page 3, so page 4 is requested here and page 2 below.
                if (isNextPreloadNeeded()) {
                    int pageNum = playIndex / pageSize + 1;
                    requestRadioDetailPage(radioInfo.playingRadioId, pageNum + 1, listCallback);
                    // Clearing the flag keeps later pages from moving playIndex; since this same
                    // callback handles them, it stays cleared for the rest of the chain.
                    requestMiddlePart = false;
                    requestFinish = false;
                }
                if (isPrePreloadNeeded()) {
                    int pageNum = playIndex / pageSize + 1;
                    requestRadioDetailPage(radioInfo.playingRadioId, pageNum - 1, listCallback);
                    requestFinish = false;
                    requestMiddlePart = false;
                }
                // Listeners hear the position only once both preload checks find nothing missing,
                // which ends the request chain.
                if (requestFinish) {
                    notifyPositionChanged(playIndex);
                }
            }
        }

        @Override
        public void onError(int error, String errorMsg) {
            // On failure listeners get the current playIndex, which is -1 if the play position was
            // never found.
            notifyPositionChanged(playIndex);
            AppLogger.info(BroadcastRadioListManager.class, "radio detail list on error code {}", error);
        }
    }

    /**
     * pagenum -1 sends a null page number; each request also carries the type, classification and
     * area from radioInfo and the page size.
     */
    private void requestRadioDetailPage(String radioId, int pagenum, JsonResultCallback callback) {
        String pageNumber = null;
        if (pagenum == -1) {
            pageNumber = null;
        } else {
            pageNumber = String.valueOf(pagenum);
        }
        broadcastRadioDao.getBroadcaseRadioDetailList(radioId, radioInfo.secondary, radioInfo.dimension, radioInfo.tertiary,
                pageNumber, String.valueOf(pageSize), callback);
    }
    
    /**
     * Total item count from the last parsed response of the setRadioInfo chain; 0 after an offline
     * setRadioInfo.
     */
    public int getCount() {

        return totalCount;
    }

    private void requestProgramInfo(String programId, JsonResultCallback callback) {
        radioProgrammeDao.getRadioProgram(programId, callback);
    }

    /**
     * Adds a play item listener.
     *
     * @param onPlayItemInfoListener callback
     */
    public void addPlayItemListener(PlayListListener onPlayItemInfoListener) {
        // No duplicate check, so a listener added twice is called twice.
        playItemListeners.add(onPlayItemInfoListener);
    }

    /**
     * Removes a play item listener.
     *
     * @param onPlayItemInfoListener callback
     */
    public void removePlayItemListener(PlayListListener onPlayItemInfoListener) {
        playItemListeners.remove(onPlayItemInfoListener);
    }

    /**
     * Notifies the play item listeners of the current play item.
     */
    public void notifyPlayItemChanged() {
        // A PlayItem is built per listener; all listeners are skipped when no item is at
        // playIndex.
        for (PlayListListener listener : playItemListeners) {
            PlayItem curItem = getCurrentPlayItem();
            if (curItem != null) {
                listener.onPlayItemChanged(getCurrentPlayItem());
            }
        }
    }

    /**
     * Adds a listener for changes of the broadcast radio.
     *
     * @param onBroadcastRadioChangedListeners listener.
     */
    public void addRadioChangedListener(BroadcastRadioChangedListener onBroadcastRadioChangedListeners) {
        // Duplicates are ignored, so each listener is notified at most once per event.
        if (!radioChangedListeners.contains(onBroadcastRadioChangedListeners)) {
            radioChangedListeners.add(onBroadcastRadioChangedListeners);
        }
    }

    /**
     * Removes a listener for changes of the broadcast radio.
     *
     * @param onPlayingRadioChangedListener listener.
     */
    public void removeRadioChangedListener(BroadcastRadioChangedListener onPlayingRadioChangedListener) {
        if (radioChangedListeners.contains(onPlayingRadioChangedListener)) {
            radioChangedListeners.remove(onPlayingRadioChangedListener);
        }
    }

    public interface BroadcastRadioChangedListener {

        /**
         * Callback method when current play position changed.
         *
         * @param position current play position.
         */
        void onPositionChanged(int position);

        /**
         * Callback method when time changed.
         *
         * @param timeStr time.
         */
        void onTimeChanged(String timeStr);

        /**
         * Callback method when player prepared.
         */
        void onPositionPrepared(int position);
    }

    /**
     * Notify this radio channel's position changed.
     */
    public void notifyPositionChanged(int position) {
        // Listeners are called in the order added, on the calling thread.
        for (BroadcastRadioListManager.BroadcastRadioChangedListener listener : radioChangedListeners) {
            listener.onPositionChanged(position);
        }
    }

    /**
     * Notify this radio channel's position prepared.
     */
    public void notifyPositionPrepared(int position) {
        for (BroadcastRadioListManager.BroadcastRadioChangedListener listener : radioChangedListeners) {
            listener.onPositionPrepared(position);
        }
    }

    /**
     * Notify this radio current time changed.
     */
    public void notifyTimeChanged(String timeStr) {
        for (BroadcastRadioListManager.BroadcastRadioChangedListener listener : radioChangedListeners) {
            listener.onTimeChanged(timeStr);
        }
    }

    /**
     * Loads the live program of the item at the given position.
     *
     * @param position index of play list.
     */
    public void loadLiveProgram(int position) {
        // playIndex is set before the request, so the response fills whichever item is at
        // playIndex when it arrives. If no item is at the position, getBroadcastId throws, and the
        // exception is caught and logged with no request sent.
        playIndex = position;
        try {
            radioProgrammeDao.getRadioLiveProgram(playItems.get(playIndex).getBroadcastId(), new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    // serverTime is updated from the dao on every response, before the finish-time
                    // check.
                    String servertime=radioProgrammeDao.getServerTime();
                    Long serverTimel=Long.parseLong(servertime);
                    serverTime=serverTimel;
                    // While a program is known and server time has not passed its finish, the
                    // response is dropped and the current program stays; stopTimer sets
                    // programFinishTime to 0 to let the next response through.
                    if ((programFinishTime > 0) && (serverTime <= programFinishTime)){
                        return;
                    }

                    if (obj instanceof RadioProgrammeData) {
                        AppLogger.info(BroadcastRadioListManager.class, "get current play item list {}", ((RadioProgrammeData) obj).toString());
                        BroadcastRadioPlayItem curItem = playItems.get(playIndex);
                        RadioProgrammeData programmeData = (RadioProgrammeData) obj;
                        fillProgramInfo(programmeData, curItem);
                        notifyPositionPrepared(playIndex);
                        notifyPlayItemChanged();
                        // Recorded after listeners are told; onTick uses it to detect when this
                        // program ends.
                        programFinishTime=programmeData.getFinishTime();
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    notifyPositionPrepared(-1);
                    AppLogger.info(BroadcastRadioListManager.class, "init current play item on error code {}", error);
                }
            });
        } catch (Exception e) {
            AppLogger.warn(BroadcastRadioListManager.class, e.toString());
        }
    }

    @Override
    public void onTick(int seconds) {
        // Only an item with status 1 and a known finish time drives the clock or the reload.
        BroadcastRadioPlayItem curItem = playItems.get(playIndex);
        if (curItem != null && curItem.getStatus()==1 && curItem.getFinshTime()>0) {
            // The timer's seconds are added to the last server time: with serverTime 1,000,000 and
            // seconds 50, targetTime is 1,050,000.
            targetTime=serverTime+(seconds * 1000);
            // If the program finished at 1,040,000, gap is 10,000, which falls in the reload
            // window below.
            int gap = (int) (targetTime-programFinishTime);
            // 10 to 11 seconds past the program's finish time: reload the live program and restart the timer
            if (gap<=11000 && gap>=10000){
                AppLogger.debug(BroadcastRadioListManager.class, "timer:{}", gap);
                // stopTimer zeroes programFinishTime so the reload's response passes the
                // finish-time check, and the timer restarts from 0 to pair with the serverTime
                // that response sets.
                loadLiveProgram(playIndex);
                stopTimer();
                timer.start(0);
                timer.setOnCountDownTickListener(this);
            }else {
                // Outside the window, listeners get the formatted clock on every tick.
                String realTime = TimeFormatter.formatTime(targetTime);
                notifyTimeChanged(realTime);
            }
        }
    }

    /**
     * Start  timer to manage radio playlist.
     */
    public void startTimer() {
        // The timer is created once and reused; this instance receives its ticks.
        if (timer == null) {
            timer = new CountDownTimer2();
            timer.release();
            timer.setOnCountDownTickListener(this);
            timer.setReverse(false);
        }
        BroadcastRadioPlayItem curItem = playItems.get(playIndex);
        if (curItem != null) {
            // Stopping first clears programFinishTime and pauses the running count, so the start
            // below begins again from 0 and the next live response is not skipped.
            BroadcastRadioListManager.getInstance(appContext).stopTimer();
            timer.setOnCountDownTickListener(this);
            timer.start(0l);
        } else {
            // Without a current item the timer is only stopped.
            stopTimer();
        }
    }

    /**
     * Stop  timer.
     */
    public void stopTimer() {
        // Clearing the finish time lets the next live-program response be applied even if the last
        // program has not ended.
        programFinishTime=0;
        if (timer != null) {
            timer.release();
            timer.pause();
        }
    }
}
