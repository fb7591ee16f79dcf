/*
 * Uploads one stored statistics event to the server and deletes it from the local statistics
 * database once the outcome is settled. upload() starts an asynchronous Volley request through
 * StatisticsDao and then blocks the calling thread on mLock for up to sixty seconds, until one of
 * the two listeners notifies it. The event's type picks both the parameter builder and the
 * StatisticsDao request method. The event is deleted by id when the success listener has set
 * mIsSuccess or when issuing the request threw; an error response, a timeout or an interrupt
 * leaves it stored.
 */
package com.beltevel.myradio.pelvolio.statistics;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltevel.myradio.pelvolio.dao.StatisticsDao;
import com.beltevel.myradio.pelvolio.util.UrlUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadTask {
    private static final String TAG = UploadTask.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(UploadTask.class);

    private static final String KEY_RADIO_ID = "radioid";
    private static final String KEY_AUDIO_ID = "audioid";
    private static final String KEY_REFER = "refer";
    private static final String KEY_PLAY_TIME = "playtime";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_START_TIME = "starttime";
    private static final String KEY_END_TIME = "endtime";
    private static final String KEY_AREA_TAG = "areatag";
    private static final String KEY_DATA = "data";
    private static final String KEY_EVENT_TYPE = "type";
    private static final String KEY_EVENT_ID = "eventid";
    private static final String KEY_RESULT = "result";

    protected Context mContext;
    protected Event mEvent;
    /**
     * Zero-length array used only as a monitor, shared by upload() and both listeners for
     * wait/notify.
     */
    private Object mLock = new byte[0];
    /**
     * Set only by mListener and read by upload() after the wait returns; it starts false for each
     * task.
     */
    private boolean mIsSuccess = false;

    public UploadTask(Context context, Event event) {
        mContext = context;
        mEvent = event;
    }

    public int getType() {
        return mEvent.getType();
    }

    /**
     * Blocks the caller for up to a minute, so it must run on a thread that is allowed to wait.
     */
    public void upload() {
        logger.info("upload start, id: {}", mEvent.getId());
        boolean error = false;
        try {
            executeRequest();
            // Wait for the response callback, at most one minute
            synchronized (mLock) {
                try {
                    // Returns when either listener calls notify, when 60 000 ms pass, or on
                    // interrupt; whichever it is, mIsSuccess alone decides below whether the
                    // response succeeded.
                    mLock.wait(60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            error = true;
        }
        // Timeout and error response both leave mIsSuccess false with error unset, so the event
        // stays stored.
        if (mIsSuccess || error) {
            StatisticsDbManager.getInstance(mContext).deleteEvents(mEvent.getId());
            logger.info("upload success, delete id: {}", mEvent.getId());
        }
    }

    private void executeRequest() {
        int type = getType();
        // Type 1 is a common event, 2 an error event, 3 a recycle event; any other type sends
        // nothing, so upload() waits the full minute and keeps the event.
        if (type == 1) {
            String param = chargeCommonEventParam();
            logger.info("upload common event: {}", param);
            StatisticsDao.getInstance(mContext, TAG).executeCommonEventUploadRequest(param, mListener, mErrorListener);
        } else if (type == 2) {
            Map<String, String> params = chargeErrorEventParams();
            logger.info("upload error event: {}", params.toString());
            StatisticsDao.getInstance(mContext, TAG).executeErrorEventUploadRequest(params, mListener, mErrorListener);
        } else if (type == 3) {
            Map<String, String> params = chargeRecycleEventParams();
            logger.info("upload recycle event: {}", params.toString());
            StatisticsDao.getInstance(mContext, TAG).executeRecycleEventUploadRequest(params, mListener,
                    mErrorListener);
        }
    }

    /**
     * Appends the fields as key/value pairs through UrlUtil.appendValue in a fixed order; when
     * mEvent is not a CommonEvent the builder stays empty and an empty string is returned.
     */
    private String chargeCommonEventParam() {
        StringBuilder builder = new StringBuilder();
        if (mEvent instanceof CommonEvent) {
            CommonEvent event = (CommonEvent) mEvent;

            UrlUtil.appendValue(builder, "installid", event.getInstallId());
            UrlUtil.appendValue(builder, "uid", event.getUid());
            UrlUtil.appendValue(builder, "udid", event.getUdid());
            UrlUtil.appendValue(builder, "sessionid", event.getSessionId());
            UrlUtil.appendValue(builder, "imsi", event.getImsi());
            UrlUtil.appendValue(builder, "operator", event.getCarrierOperator());
            UrlUtil.appendValue(builder, "network", event.getNetwork());
            UrlUtil.appendValue(builder, "lon", event.getLongitude());
            UrlUtil.appendValue(builder, "lat", event.getLat());
            UrlUtil.appendValue(builder, "timestamp", event.getTimestamp());
            UrlUtil.appendValue(builder, "action", event.getActionIndex());
            UrlUtil.appendValue(builder, "eventcode", event.getEventCode());
            UrlUtil.appendValue(builder, "playid", event.getPlayId());
            UrlUtil.appendValue(builder, "page", event.getPageCode());
            UrlUtil.appendValue(builder, KEY_EVENT_TYPE, event.getEventType());
            UrlUtil.appendValue(builder, KEY_EVENT_ID, event.getEventId());
            UrlUtil.appendValue(builder, KEY_RESULT, event.getResult());
            UrlUtil.appendValue(builder, KEY_RADIO_ID, event.getRadioid());
            UrlUtil.appendValue(builder, KEY_AUDIO_ID, event.getAudioid());
            UrlUtil.appendValue(builder, KEY_REFER, event.getRefer());
            UrlUtil.appendValue(builder, KEY_PLAY_TIME, event.getPlaytime());
            UrlUtil.appendValue(builder, KEY_DURATION, event.getDuration());
            UrlUtil.appendValue(builder, KEY_START_TIME, event.getStarttime());
            UrlUtil.appendValue(builder, KEY_END_TIME, event.getEndtime());
            UrlUtil.appendValue(builder, KEY_AREA_TAG, event.getAreaTag());
        }
        return builder.toString();
    }

    private Map<String, String> chargeErrorEventParams() {
        // LinkedHashMap keeps insertion order, so the logged map and the request see keys in the
        // order put below.
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (mEvent instanceof ErrorEvent) {
            ErrorEvent event = (ErrorEvent) mEvent;
            params.put("installid", event.getInstallId());
            params.put("uid", event.getUid());
            params.put("udid", event.getUdid());
            params.put("sessionid", event.getSessionId());
            params.put("imsi", event.getImsi());
            params.put("operator", event.getCarrierOperator());
            params.put("network", event.getNetwork());
            params.put("lon", event.getLongitude());
            params.put("lat", event.getLat());
            params.put("timestamp", event.getTimestamp());
            params.put("action", event.getActionIndex());
            params.put("eventcode", event.getEventCode());
            params.put("playid", event.getPlayId());
            params.put("page", event.getPageCode());
            params.put("message", event.getMessage());
        }
        return params;
    }

    /**
     * Holds a single "data" entry carrying the event's audio id; the map stays empty when mEvent
     * is not a RecycleEvent.
     */
    private Map<String, String> chargeRecycleEventParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (mEvent instanceof RecycleEvent) {
            RecycleEvent event = (RecycleEvent) mEvent;
            params.put(KEY_DATA, event.getAudioId());
        }
        return params;
    }

    private Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            logger.info("upload success, id: {}, response: {}", mEvent.getId(), response);
            // The flag is set before entering the monitor, so upload() sees it once notify wakes
            // it.
            mIsSuccess = true;
            synchronized (mLock) {
                mLock.notify();
            }
        }
    };
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            logger.error("upload fail, id: {}, error: {}", mEvent.getId(), error);
            // Wakes upload() without setting mIsSuccess, so a failed response keeps the event for
            // later.
            synchronized (mLock) {
                mLock.notify();
            }
        }
    };
}
