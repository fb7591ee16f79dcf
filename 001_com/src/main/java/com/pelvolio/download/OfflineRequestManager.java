/*
 * Collects the programs a radio should download until their total duration exceeds a chosen
 * offline time. A singleton holds one PGC and one UGC request object. Each request starts from the
 * items already queued after the playing item; while their duration is not over the limit, it
 * fetches a playlist page, appends the translated entries and fetches again from its callback. The
 * loop ends when the limit is passed, a page is empty or an error arrives. onRequestFinish then
 * builds a DownloadRadio with local file paths, or calls onFail when nothing was gathered.
 */
package com.pelvolio.download;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadItemMap;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.PlaylistItem;
import com.pelvolio.net.model.UserPlaylistData;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class OfflineRequestManager {

    public static final String TAG = OfflineRequestManager.class.getSimpleName();

    /**
     * Starting clock id for PGC paging when no queued item supplies one.
     */
    public static final String DEFAULT_CLOCK_ID = "1";

    private static OfflineRequestManager sInstance;

    private Context mContext;

    private PgcRadioRequest mPgcRequest;
    private UgcRadioRequest mUgcRequest;

    private OfflineRequestManager(Context context) {
        mContext = context;

        mPgcRequest = new PgcRadioRequest(mContext);
        mUgcRequest = new UgcRadioRequest(mContext);
    }

    /**
     * Double-checked creation: only the context from the first call is kept, and later contexts
     * are ignored.
     */
    public static OfflineRequestManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OfflineRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new OfflineRequestManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Entries that are not PGCRadioListEntry are ignored, so the callback is never invoked for
     * them.
     */
    public void requestPgcDownloadItems(RadioListEntry radioListEntry,
            long offlineTime, IOfflineRequestListener callback) {
        LogUtil.Log(TAG, "--- request PGC download items ! ");
        if (radioListEntry instanceof PGCRadioListEntry) {
            List<PlayItemEntry> playList = radioListEntry.getPlayItemList();
            // Paging resumes after the last queued item's clock id, so pages already in the play
            // list are not fetched again.
            if (playList.isEmpty()) {
                mPgcRequest.initClockId(DEFAULT_CLOCK_ID);
            } else {
                mPgcRequest.initClockId(playList.get(playList.size() - 1).getClockId());
            }
            String radioId = radioListEntry.getId();
            List<PlayItemEntry> requestedOfflineList = radioListEntry
                    .getAfterPlayingItemListWithoutPlayingItem();
            mPgcRequest.requestRadioPlaylist(radioId, requestedOfflineList, offlineTime, callback);
        }

    }

    /**
     * Always restarts PGC paging from DEFAULT_CLOCK_ID, whatever clock id an earlier request left
     * behind.
     */
    public void requestPgcDownloadItems(String radioId, List<PlayItemEntry> requestedOfflineList,
            long offlineTime, IOfflineRequestListener callback) {
        LogUtil.Log(TAG, "--- request PGC download items ! ");
        mPgcRequest.initClockId(DEFAULT_CLOCK_ID);
        mPgcRequest.requestRadioPlaylist(radioId, requestedOfflineList, offlineTime, callback);
    }

    public void requestUgcDownloadItems(RadioListEntry radioListEntry,
            long offlineTime, IOfflineRequestListener callback) {
        LogUtil.Log(TAG, "--- request UGC download items ! ");
        // Same as the PGC variant but without clock ids; a non-UGC entry produces no callback.
        if (radioListEntry instanceof UGCRadioListEntry) {
            String radioId = radioListEntry.getId();
            List<PlayItemEntry> requestedOfflineList = radioListEntry
                    .getAfterPlayingItemListWithoutPlayingItem();
            mUgcRequest.requestRadioPlaylist(radioId, requestedOfflineList, offlineTime, callback);
        }

    }

    public void requestUgcDownloadItems(String radioId, List<PlayItemEntry> requestedOfflineList,
            long offlineTime, IOfflineRequestListener callback) {
        LogUtil.Log(TAG, "--- request UGC download items ! ");
        mUgcRequest.requestRadioPlaylist(radioId, requestedOfflineList, offlineTime, callback);
    }

    /**
     * Cancels any in-flight page for both types; the collected lists and listeners stay in their
     * fields.
     */
    public void cancelRequest() {
        LogUtil.Log(TAG, "--- cancelRequest ! ");
        mUgcRequest.cancelRequest();
        mPgcRequest.cancelRequest();
    }

    private class PgcRadioRequest extends RadioRequest {

        /**
         * Last clock id sent to the server; a returned page whose first item repeats it means the
         * playlist has no newer programs.
         */
        private String mClockId = DEFAULT_CLOCK_ID;
        private JsonResultCallback mResultCallback = new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                LogUtil.Log(TAG, "PGC: onResult");
                // Results of any other type are dropped without finishing, so the listener is not
                // called for them.
                if (result instanceof UserPlaylistData) {
                    UserPlaylistData userPlaylistData = (UserPlaylistData) result;
                    // 有返回数据
                    if (userPlaylistData != null && !ListUtils
                            .equalsNull(userPlaylistData.getDataList())) {
                        // 请求新数据的clockId与前一个相同，则认为播单已经播完
                        String newClockId = userPlaylistData.getDataList().get(0).getClockId();
                        // Example: a request is sent with clock id "5" and the page's first item
                        // also has "5", so collection stops with what has been gathered.
                        if (mClockId.equals(newClockId)) {
                            LogUtil.LogE(TAG,
                                    "PGC: this clockId is equals to previous , no program any more!");
                            onRequestFinish();
                        } else {
                            mClockId = newClockId;
                            LogUtil.Log(TAG,
                                    "PGC: UserPlaylistData : " + userPlaylistData.getDataList()
                                            .size());
                            //将PlaylistItem转换成播放实体PlayItemEntry
                            List<PlaylistItem> list = userPlaylistData.getDataList();
                            List<PlayItemEntry> playItemEntries = PlayItemEntry.translate(list);

                            // Appending before the check lets each page count toward the limit; if
                            // still short, the next page is requested with the updated clock id.
                            mRequestedOfflineList.addAll(playItemEntries);
                            if (isOfflineTimeEnough()) {
                                onRequestFinish();
                            } else {
                                executeRequest();
                            }
                        }
                    } else {
                        // 没有返回数据
                        LogUtil.LogE(TAG, "PGC: UserPlaylistData is empty !");
                        onRequestFinish();
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.LogE(TAG,
                        "PGC: Get playlist error. errorCode = " + errorCode);
                onRequestFinish();
            }
        };

        public PgcRadioRequest(Context context) {
            super(context);
            // Copied into DownloadRadio.setRadioType when the result is built.
            mRadioType = 2;
        }

        /**
         * Empty or null ids are ignored, leaving the previous value in place.
         */
        public void initClockId(String clockId) {
            if (!TextUtils.isEmpty(clockId)) {
                mClockId = clockId;
            }
        }

        @Override
        protected void executeRequest() {
            // Drops the previous page request so at most one per type is in flight.
            cancelRequest();
            LogUtil.Log(TAG,
                    "PGC: executeRequest. radioId = " + mRadioId + ", clockId = " + mClockId);
            mRequest = RequestManager.getInstance(mContext)
                    .getRadioPlaylist(mRadioId, mClockId, "0", mResultCallback);
        }
    }


    private class UgcRadioRequest extends RadioRequest {

        private JsonResultCallback mResultCallback = new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                LogUtil.Log(TAG, "UGC: onResult");
                // Same loop as PGC, except no clock id is tracked, so repeated pages are only
                // stopped by the duration limit, an empty page or an error.
                if (result instanceof UserPlaylistData) {
                    UserPlaylistData userPlaylistData = (UserPlaylistData) result;
                    // 有返回数据
                    if (userPlaylistData != null && !ListUtils
                            .equalsNull(userPlaylistData.getDataList())) {
                        LogUtil.Log(TAG,
                                "UGC: UserPlaylistData : " + userPlaylistData.getDataList().size());

                        List<PlaylistItem> list = userPlaylistData.getDataList();
                        List<PlayItemEntry> playItemEntries = PlayItemEntry.translate(list);
                        mRequestedOfflineList.addAll(playItemEntries);
                        if (isOfflineTimeEnough()) {
                            onRequestFinish();
                        } else {
                            executeRequest();
                        }
                    } else {
                        // 没有返回数据
                        LogUtil.LogE(TAG, "UGC: UserPlaylistData is empty !");
                        onRequestFinish();
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.LogE(TAG,
                        "UGC: Get playlist error. errorCode = " + errorCode);
                onRequestFinish();
            }
        };

        public UgcRadioRequest(Context context) {
            super(context);
            // Copied into DownloadRadio.setRadioType when the result is built.
            mRadioType = 1;
        }

        @Override
        protected void executeRequest() {
            cancelRequest();
            // mRadioId is not passed here; it is used only in the DownloadRadio built at the end.
            mRequest = RequestManager.getInstance(mContext)
                    .getUserPlaylist("", "", "2", mResultCallback);
        }

    }


    /**
     * Shared state for one paging run; requestRadioPlaylist resets it, so a new call on the same
     * object replaces the previous list and listener.
     */
    abstract class RadioRequest {

        protected Context mContext;

        protected int mRadioType = 2;
        protected String mRadioId = "";
        protected List<PlayItemEntry> mRequestedOfflineList = new LinkedList<>();

        protected long mOfflineTime;
        protected IOfflineRequestListener mOfflineRequestCallback;
        protected StringRequest mRequest;

        public RadioRequest(Context context) {
            mContext = context;
        }

        public void requestRadioPlaylist(String radioId,
                List<PlayItemEntry> requestedOfflineList, long offlineTime,
                IOfflineRequestListener callback) {
            mOfflineTime = offlineTime;
            mRadioId = radioId;
            // The caller's items are copied, not referenced, so later pages never modify the
            // caller's list.
            mRequestedOfflineList.clear();
            if (!ListUtils.equalsNull(requestedOfflineList)) {
                mRequestedOfflineList.addAll(requestedOfflineList);
            }
            mOfflineRequestCallback = callback;
            // If the queued items already exceed the limit, no network request is made.
            if (isOfflineTimeEnough()) {
                onRequestFinish();
            } else {
                executeRequest();
            }
        }

        protected void cancelRequest() {
            if (mRequest != null && !mRequest.isCanceled()) {
                mRequest.cancel();
            }
        }

        /**
         * Strictly greater: with a limit of 3,600,000 and a total of exactly 3,600,000, another
         * page is still fetched.
         */
        protected boolean isOfflineTimeEnough() {
            long total = OfflineDurationUtil.calculateTotalOfflineTime(mRequestedOfflineList);
            LogUtil.Log(TAG, "~~~ setting: " + mOfflineTime + ", total: " + total);
            return total > mOfflineTime;
        }

        protected void onRequestFinish() {
            LogUtil.Log(TAG, "--- onRequestFinish ---");
            if (mOfflineRequestCallback != null) {
                // An empty collection, which can happen after an error on the first page, is
                // reported as onFail.
                if (!ListUtils.equalsNull(mRequestedOfflineList)) {
                    DownloadRadio downloadRadio = new DownloadRadio();
                    downloadRadio.setRadioType(mRadioType);
                    downloadRadio.setRadioId(mRadioId);
                    downloadRadio.setTotalSettingTime(mOfflineTime);
                    DownloadItemMap downloadItemMap = new DownloadItemMap();
                    //提前生成下载后的文件完整路径
                    List<DownloadItem> downloadItemList = new LinkedList<>();

                    long totalTime = 0;
                    for (PlayItemEntry playItem : mRequestedOfflineList) {
                        DownloadItem downloadItem = new DownloadItem();

                        // Entries are cloned so the heard flag, picture url and offline paths are
                        // set only on the download copies.
                        PlayItemEntry newPlayItem = playItem.clone();
                        newPlayItem.setHeard(false);
                        newPlayItem.setPicUrl(newPlayItem.getBigPicUrl());

                        //生成用于展示本地url
                        String audioLocalPath = DownloadFileUtil.getDownloadPath(1) + DownloadFileUtil
                                .getDownloadFileNameByUrl(newPlayItem.getPlayUrl());
                        String imageLocalPath = DownloadFileUtil.getDownloadPath(2) + DownloadFileUtil
                                .getDownloadFileNameByUrl(newPlayItem.getPicUrl());
                        newPlayItem.setOfflinePlayUrl(audioLocalPath);
                        newPlayItem.setOfflinePicUrl(imageLocalPath);

                        downloadItem.setPlayItemEntry(newPlayItem);
                        downloadItemList.add(downloadItem);

                        // The item that pushes the sum over the limit is kept and the rest are
                        // dropped: with a limit of 30 and durations 20, 15 and 10, the first two
                        // are kept (35 > 30).
                        totalTime += playItem.getDuration();
                        if (totalTime > mOfflineTime) {
                            break;
                        }
                    }
                    downloadItemMap.putDownloadItems(downloadItemList);
                    downloadRadio.setDownloadMap(downloadItemMap);

                    mOfflineRequestCallback.onSuccess(downloadRadio);
                } else {
                    mOfflineRequestCallback.onFail();
                }
            }
        }

        protected abstract void executeRequest();
    }

    /**
     * Receives exactly one of these per finished run that has a non-null listener.
     */
    public interface IOfflineRequestListener {

        void onSuccess(DownloadRadio downloadRadio);

        void onFail();
    }
}
