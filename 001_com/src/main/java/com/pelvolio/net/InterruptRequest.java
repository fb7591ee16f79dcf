/*
 * Keeps per-event lists of playback records, turns a list into a form-encoded report body, and
 * requests the playlist for an interrupted radio. Records are grouped in mRecycledMap by event
 * name, each list capped at the newest ten, and every access to the map is synchronized on it.
 * getRequestBody serialises one event's list as data=<json>, and clearCacheItem empties one
 * event's list or the whole map. getInterruptPlaylist cancels any pending request before issuing a
 * new one through RequestManager.
 */
package com.pelvolio.net;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放记录上报接口
 */
public class InterruptRequest {

    public static final String TAG = InterruptRequest.class.getSimpleName();

    /* JSON参数字段 */
    public static final String KEY_EVENT = "event";
    /**
     * Field names in the JSON built by getRequestBody; PARAM_DATA is the form parameter that
     * carries the whole JSON text.
     */
    public static final String KEY_DATA_LIST = "dataList";
    public static final String KEY_RADIO_ID = "radioId";
    public static final String KEY_RADIO_TYPE = "radioType";
    public static final String KEY_CLOCK_ID = "clockId";
    public static final String KEY_AUDIO_ID = "audioId";
    public static final String KEY_PLAY_TIME = "playTime";
    public static final String PARAM_DATA = "data";

    /**
     * Event names, used both as keys of mRecycledMap and as the event value in the body.
     */
    public static final String KEY_EVENT_TYPE_CLICK = "click";
    public static final String KEY_EVENT_TYPE_PLAYED = "play";
    public static final String KEY_EVENT_TYPE_DEL = "delete";
    public static final String KEY_EVENT_TYPE_CLEAR_CACHE = "clear";

    /**
     * Values for the radio type carried with each record.
     */
    public static final String TYPE_UGC = "0";
    public static final String TYPE_PGC = "1";


    /**
     * Each event list keeps at most this many records; adding an eleventh drops the oldest.
     */
    private static final int MAX_RECYLED_REQUEST_SIZE = 10;

    private Context mContext;

    /**
     * The latest interrupted-playlist request, kept so the next call or cancelRequest can cancel
     * it.
     */
    private StringRequest mStringRequest;

    /**
     * key: event; value: RecycledPlayList
     */
    private Map<String, List<RecycledPlaylist>> mRecycledMap = new HashMap<String, List<RecycledPlaylist>>();

    public InterruptRequest(Context context) {
        this.mContext = context;
    }

    /**
     * 获取上报请求的POST
     * 
     * @param event 上报请求的事件
     * @return POST请求体，无记录或出错时为空字符串
     */
    public String getRequestBody(String event) {

        // Returns an empty string when the event has no list; a list that exists but was cleared
        // still yields a body with an empty dataList. playTime is divided by 1000, so a record
        // holding 65000 is sent as "playTime":65.
        JSONObject jObj = new JSONObject();
        try {
            List<RecycledPlaylist> recycledList;
            // The list is read and serialised under the map lock, so a concurrent add or clear
            // cannot change it mid-iteration.
            synchronized (mRecycledMap) {
                recycledList = mRecycledMap.get(event);
                if (recycledList == null) {
                    return "";
                }
                jObj.put(KEY_EVENT, event);
                JSONArray jArray = new JSONArray();
                JSONObject itemJObj;

                for (RecycledPlaylist recycledPlaylist : recycledList) {
                    itemJObj = new JSONObject();
                    itemJObj.put(KEY_RADIO_ID, recycledPlaylist.getRadioId());
                    itemJObj.put(KEY_RADIO_TYPE, recycledPlaylist.getRadioType());
                    itemJObj.put(KEY_CLOCK_ID, recycledPlaylist.getClockId());
                    itemJObj.put(KEY_AUDIO_ID, recycledPlaylist.getAudioId());
                    itemJObj.put(KEY_PLAY_TIME,
                            recycledPlaylist.getPlayTime() / 1000);
                    jArray.put(itemJObj);
                }
                jObj.put(KEY_DATA_LIST, jArray);
            }
            LogUtil.LogD(TAG,
                    "Interrupt request get request body: " + jObj.toString());
            // The body is a single form field of the shape data=<JSON text>.
            return PARAM_DATA + "=" + jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取中断节点的播放记录
     * 
     * @param event 上报事件的类型
     * @param radioId 中断时的电台id
     * @param radioType 中断节点是PGC还是UGC
     * @param currentPlayItem, 当前播放的节目（事件发生时）
     * @param callback 结果回调
     */
    public void getInterruptPlaylist(String event, String radioId,
            String radioType, PlayItemEntry currentPlayItem,
            JsonResultCallback callback) {

        // A request still pending is cancelled first, so a superseded request does not deliver to
        // its callback.
        cancelRequest();
        mStringRequest = RequestManager.getInstance(mContext)
                .getInterruptedPlaylist(radioId, null, callback);
    }

    /**
     * 加入事件上报列表
     * 
     * @param event 上报事件的类型
     * @param radioId 电台id
     * @param radioType 电台类型
     * @param currentPlayItem 当前播放的节目
     */
    private void addRecyledPlaylist(String event, String radioId,
            String radioType, PlayItemEntry currentPlayItem) {

        // Creates the event's list on first use and appends a record built from the item's clock
        // id, audio id and position. It then trims from the front: after the eleventh add, index 0
        // (the oldest) is removed, leaving ten.
        synchronized (mRecycledMap) {

            List<RecycledPlaylist> recycledPlaylists = mRecycledMap.get(event);
            if (recycledPlaylists == null) {
                recycledPlaylists = new ArrayList<RecycledPlaylist>();
                mRecycledMap.put(event, recycledPlaylists);
            }

            recycledPlaylists.add(new RecycledPlaylist(radioId, radioType,
                    currentPlayItem.getClockId(), currentPlayItem.getAudioId(),
                    currentPlayItem.getPosition()));
            if (recycledPlaylists.size() > MAX_RECYLED_REQUEST_SIZE) {
                recycledPlaylists.remove(0);
            }

            // Logs the whole list after each add, not just the new record.
            for (RecycledPlaylist recycledPlaylist : recycledPlaylists) {
                LogUtil.LogD(TAG, "Add recycled playlist: " + recycledPlaylist.toString());
            }
        }
    }

    /**
     * 取消上报网络请求
     */
    public void cancelRequest() {
        // Cancelling stops Volley from delivering the response to the callback; a missing or
        // already cancelled request is left alone.
        if (mStringRequest != null && !mStringRequest.isCanceled()) {
            mStringRequest.cancel();
        }
    }

    /**
     * 清除事件列表
     * 
     * @param type 要清除的事件类型，为null时清除全部
     */
    public void clearCacheItem(String type) {
        // With a type, only that event's list is emptied and its map entry stays; with null, every
        // entry is removed.
        try {
            synchronized (mRecycledMap) {
                if (mRecycledMap != null) {
                    if (type != null) {
                        List<RecycledPlaylist> recycledPlaylists = mRecycledMap
                                .get(type);
                        if (recycledPlaylists != null) {
                            recycledPlaylists.clear();
                            LogUtil.LogD(TAG,
                                    "Clear recyled-playlist map, clear type: "
                                            + type);
                        }
                    } else {
                        mRecycledMap.clear();
                        LogUtil.LogD(TAG, "Clear recyled-playlist map.");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG,
                    "Remove recyled-playlist from mRecycledMap error: ", e);
        }
    }

    /**
     * One playback record as reported: radio, clock and audio ids plus the play position, which
     * getRequestBody divides by 1000.
     */
    public class RecycledPlaylist {
        private String radioId;
        private String radioType;
        private String clockId;
        private String audioId;
        private long playTime;

        public RecycledPlaylist(String radioId, String radioType,
                String clockId, String audioId, long playTime) {
            super();
            this.radioId = radioId;
            this.radioType = radioType;
            this.clockId = clockId;
            this.audioId = audioId;
            this.playTime = playTime;
        }

        public String getRadioId() {
            return radioId;
        }

        public void setRadioId(String radioId) {
            this.radioId = radioId;
        }

        public String getRadioType() {
            return radioType;
        }

        public void setRadioType(String radioType) {
            this.radioType = radioType;
        }

        public String getClockId() {
            return clockId;
        }

        public void setClockId(String clockId) {
            this.clockId = clockId;
        }

        public String getAudioId() {
            return audioId;
        }

        public void setAudioId(String audioId) {
            this.audioId = audioId;
        }

        public long getPlayTime() {
            return playTime;
        }

        public void setPlayTime(long playTime) {
            this.playTime = playTime;
        }

        @Override
        public String toString() {
            StringBuffer sf = new StringBuffer();
            sf.append("radioId: ").append(radioId).append("   clockId: ")
                    .append(clockId).append("   audioId: ").append(audioId)
                    .append("   playTime: ").append(playTime);
            return sf.toString();
        }

    }

}
