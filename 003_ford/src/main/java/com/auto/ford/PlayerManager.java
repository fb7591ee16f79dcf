package com.auto.ford;

import android.text.TextUtils;

import com.pelvolio.sdk.bean.Audio;
import com.pelvolio.sdk.bean.Radio;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the car screen shows: the radios and offline lists of its menus, and the host player's
 * current audio, radio and position as its commands report them.
 */
public class PlayerManager {
    public static List<Radio> radios = new ArrayList<Radio>();
    public static List<Audio> offlineAudios = new ArrayList<Audio>();
    public static List<OfflineAlbum> offlineAlbums = new ArrayList<OfflineAlbum>();

    private static final PlayerManager instance = new PlayerManager();
    private Audio currentAudio;
    private Radio currentRadio;
    private int position;

    public static PlayerManager getInstance() {
        return instance;
    }

    public boolean hasCurrentAudio() {
        return currentAudio != null;
    }

    public Audio getCurrentAudio() {
        return currentAudio;
    }

    public Radio getCurrentRadio() {
        return currentRadio;
    }

    public String getChannelName() {
        return currentRadio == null ? null : currentRadio.name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Takes the current audio and radio from a command's info JSON. Returns true when the audio
     * changed; empty or unparseable info changes nothing.
     */
    public boolean updateInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        try {
            JSONObject jo = new JSONObject(info);
            Audio audio = new Audio();
            audio.id = jo.optLong("id");
            audio.title = jo.optString("title");
            audio.albumId = jo.optLong("albumId");
            audio.albumTitle = jo.optString("albumTitle");
            audio.coverUrl = jo.optString("coverUrl");
            audio.duration = jo.optLong("duration");
            Radio radio = new Radio();
            radio.id = jo.optLong("radioId");
            radio.name = jo.optString("radioTitle");
            boolean changed = currentAudio == null || currentAudio.id != audio.id;
            currentAudio = audio;
            currentRadio = radio;
            position = jo.optInt("position", position);
            return changed;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
