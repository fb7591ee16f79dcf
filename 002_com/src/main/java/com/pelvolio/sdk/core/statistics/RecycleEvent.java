/*
 * Represents a recycle event that carries only an audio id under the camel-case key audioId and
 * reports type code 3.
 */
package com.pelvolio.sdk.core.statistics;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;

/**
 * 回收事件
 */
public class RecycleEvent extends EventBase {
    private static final String KEY_AUDIO_ID = "audioId";

    private String mAudioId = "";

    @Override
    public int getType() {
        return 3;
    }

    /**
     * Starts from a new empty object rather than super.toJson, and parse skips super.parse. The
     * shared EventBase fields are therefore never serialized or restored here, although the
     * constructor still collects them.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(KEY_AUDIO_ID, (mAudioId == null ? "" : mAudioId));

        return json;
    }

    @Override
    public void parse(String jsonStr) {
        try {
            JSONObject json = JSON.parseObject(jsonStr);

            mAudioId = json.getString(KEY_AUDIO_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAudioId() {
        return mAudioId;
    }

    public void setAudioId(String audioId) {
        this.mAudioId = audioId;
    }
}
