/*
 * A process-wide singleton holding the playback state that NeuService shares between its command
 * handlers and player events. It keeps the source of the last accepted play and the current audio
 * and radio parsed from the player's info JSON. It also holds the last seek position and a
 * per-album audio cache. updateInfo tells the caller whether the track changed, so unchanged
 * events produce no reply.
 */
package com.beltevel.myradio.neu;

import android.text.TextUtils;

import com.beltevel.myradio.neu.bean.NeuStatus;
import com.pelvolio.sdk.core.modle.AudioInfo;
import com.pelvolio.sdk.core.modle.CommonRadioPGC;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayList {
    private AudioInfo currentAudio;
    private CommonRadioPGC currentRadio;
    private int progress;
    private Map<String, List<AudioInfo>> albumAudioMap = new HashMap<String, List<AudioInfo>>();
    /**
     * NONE until the first accepted play command calls setSource.
     */
    private NeuStatus.Source source = NeuStatus.Source.NONE;
    /**
     * Assigned only here; getRType always returns ALBUM.
     */
    private NeuStatus.RType rType = NeuStatus.RType.ALBUM;

    private static PlayList instance = null;

    private PlayList() {
    }

    /**
     * Created lazily on first use with a second check under the class lock.
     */
    public static PlayList getInstance() {
        if (instance == null) {
            synchronized (PlayList.class) {
                if (instance == null) {
                    instance = new PlayList();
                }
            }
        }
        return instance;
    }

    public AudioInfo getCurrentAudio() {
        return currentAudio;
    }

    public CommonRadioPGC getCurrentRadio() {
        return currentRadio;
    }

    /**
     * Returns true only when the info parses to an audio not equal to the current one. The radio
     * is replaced together with it. Empty info, invalid JSON or the same audio leave the state
     * untouched and return false.
     */
    public boolean updateInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            AudioInfo audio = parseAudio(info);
            if (audio != null && !audio.equals(currentAudio)) {
                currentAudio = audio;
                currentRadio = parseRadio(info);
                return true;
            }
        }
        return false;
    }

    /**
     * Missing keys give defaults: 0 for ids and duration, and an empty string for text. Only
     * invalid JSON yields null.
     */
    private AudioInfo parseAudio(String info) {
        AudioInfo audio = null;
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject jo = new JSONObject(info);
                audio = new AudioInfo();
                audio.setAudioId(jo.optLong("id"));
                audio.setAudioName(jo.optString("title"));
                audio.setAlbumId(jo.optLong("albumId"));
                audio.setAlbumName(jo.optString("albumTitle"));
                audio.setAudioPic(jo.optString("coverUrl"));
                audio.setDuration(jo.optInt("duration"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return audio;
    }

    /**
     * Called only after parseAudio accepted the same string, so the JSON is valid here. A missing
     * radioId gives id 0.
     */
    private CommonRadioPGC parseRadio(String info) {
        CommonRadioPGC radio = null;
        try {
            JSONObject jo = new JSONObject(info);
            radio = new CommonRadioPGC();
            radio.setId(jo.optLong("radioId"));
            radio.setName(jo.optString("radioTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return radio;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * A later list for the same albumId replaces the earlier one. getAlbumAudios returns null for
     * an id never stored.
     */
    public void putAlbumAudios(String albumId, List<AudioInfo> audioInfoList) {
        albumAudioMap.put(albumId, audioInfoList);
    }

    public List<AudioInfo> getAlbumAudios(String albumId) {
        return albumAudioMap.get(albumId);
    }

    public NeuStatus.Source getSource() {
        return source;
    }

    public void setSource(NeuStatus.Source source) {
        this.source = source;
    }

    public NeuStatus.RType getRType() {
        return rType;
    }
}
