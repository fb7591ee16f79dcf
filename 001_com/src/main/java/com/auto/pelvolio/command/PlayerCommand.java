/*
 * Carries a player state, a position and an optional JSON description of the current item between
 * host and plugin. In the plugin, executeInPlugin routes SEEK to onSeek and every other state to
 * onStateChanged. On the host, execute maps each state onto the media PlaybackManager. The parcel
 * order is state, position, infoJson, and the Parcel constructor and writeToParcel must keep it.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Player;
import com.auto.pelvolio.bean.PluginBridge;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器相关
 */
public class PlayerCommand extends Command {
    /**
     * NONE and LOADING have no host case, so on the host they do nothing.
     */
    private Player.State state = Player.State.NONE;
    private int position;
    private String infoJson;

    protected PlayerCommand(Parcel in) {
        state = (Player.State) in.readSerializable();
        position = in.readInt();
        infoJson = in.readString();
    }

    /**
     * The JSON is built first. The position comes from the item only when one is given; otherwise
     * it stays 0, so a SEEK built by create seeks to 0 on the host.
     */
    private PlayerCommand(Player.State command, PlayItem item, PlayerRadioListItem info) {
        this.state = command;
        this.infoJson = buildInfoJson(item, info);
        if(item != null) {
            this.position = item.getPosition();
        }
    }

    public static PlayerCommand create(Player.State command) {
        return new PlayerCommand(command, null, null);
    }

    /**
     * The plugin's factory: position -1 (so the host ignores a SEEK built here) and infoJson null.
     */
    public static PlayerCommand ofState(Player.State state) {
        PlayerCommand command = new PlayerCommand(state, null, null);
        command.position = -1;
        return command;
    }

    public static PlayerCommand createWithItem(Player.State command, PlayItem item, PlayerRadioListItem info) {
        return new PlayerCommand(command, item, info);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(state);
        dest.writeInt(position);
        dest.writeString(infoJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Context context) {
        if (inPlugin(context)) {
            executeInPlugin(context);
            return;
        }
        switch (getState()) {
            case PLAY:
                // PLAY while already playing does nothing; otherwise playback restarts if
                // canRestart allows it and resumes if not.
                if (!PlaybackManager.getInstance(context).isPlaying()) {
                    if (PlaybackManager.getInstance(context).canRestart()) {
                        PlaybackManager.getInstance(context).restartPlayback();
                    } else {
                        PlaybackManager.getInstance(context).resume();
                    }
                }
                break;
            case PAUSE:
                PlaybackManager.getInstance(context).pause();
                break;
            case PREVIOUS:
                PlaylistManager.getInstance(context).setPlayPreviousFlag(true);
                PlaybackManager.getInstance(context).playPrevious();
                break;
            case NEXT:
                PlaybackManager.getInstance(context).playNext();
                break;
            case SEEK:
                // A negative position, such as the -1 set by ofState, skips the seek.
                if(getPosition() >= 0) {
                    PlaybackManager.getInstance(context).seek(getPosition());
                }
                break;
            case STOP:
                // Clearing the lock package name leaves getLockBitmap with no package to read a
                // lock asset from until setLockPackageName is called again. Auto-play-next is
                // re-enabled before playback stops.
                PluginBridge.setLockPackageName(null);
                PlaybackManager.getInstance(context).setAutoPlayNext(true);
                PlaybackManager.getInstance(context).stopPlaying();
                break;
        }
    }

    /**
     * Plugin side: only SEEK goes to onSeek with the position. Every other state, STOP too, goes
     * to onStateChanged.
     */
    private void executeInPlugin(Context context) {
        Log.i("kaola.dongruan", "execute " + getState());
        Player.OnPlayerListener listener = PlayerFacade.getInstance(context).getPlayerListener();
        // When no listener is registered, the command only logs an error.
        if (listener != null) {
            switch (getState()) {
                case SEEK:
                    // infoJson may be null, because ofState and create build without an item.
                    listener.onSeek(getPosition(), infoJson);
                    break;
                default:
                    listener.onStateChanged(getState(), infoJson);
                    break;
            }
        } else {
            Log.e("kaola.dongruan", "PlayerCommand.exe listener is NULL");
        }
    }

    public Player.State getState() {
        return state;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns null unless both item and info are given, and also returns null when a JSONException
     * is thrown.
     */
    private String buildInfoJson(PlayItem item, PlayerRadioListItem info) {
        try {
            if(item != null && info != null) {
                JSONObject obj = new JSONObject();
                obj.put("id", item.getAudioId());
                obj.put("title", item.getTitle());
                obj.put("albumId", item.getAlbumId());
                obj.put("albumTitle", item.getAlbumTitle());
                obj.put("position", item.getPosition());
                obj.put("duration", item.getDuration());
                String coverUrl = resolveCoverUrl(item, info);
                obj.put("coverUrl", coverUrl);
                obj.put("radioId", info.getRadioId());
                // For a radio type of exactly "3", the radio name becomes radioTitle. For other
                // types, offline items get a fixed offline title and radioId -1, which replaces
                // the id put above; online items of other types carry no radioTitle.
                if ("3".equals(info.getRadioType())) {
                    obj.put("radioTitle", info.getRadioName());
                } else {
                    if (item.isOffline()) {
                        obj.put("radioTitle", "离线内容");
                        obj.put("radioId", -1);
                    }
                }
                return obj.toString();
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Offline items prefer the item's offline cover, then the info's offline picture, then the
     * normal cover. Online items always use the normal cover.
     */
    private String resolveCoverUrl(PlayItem item, PlayerRadioListItem info) {
        String coverUrl;
        if (item.isOffline()) {
            if (!TextUtils.isEmpty(item.getOfflineCoverUrl())) {
                coverUrl = item.getOfflineCoverUrl();
            } else if (!TextUtils.isEmpty(info.getmOfflinePicUrl())) {
                coverUrl = info.getmOfflinePicUrl();
            } else {
                coverUrl = item.getCoverUrl();
            }
        } else {
            coverUrl = item.getCoverUrl();
        }
        return coverUrl;
    }

    public static final Creator<PlayerCommand> CREATOR = new Creator<PlayerCommand>() {
        @Override
        public PlayerCommand createFromParcel(Parcel in) {
            return new PlayerCommand(in);
        }

        @Override
        public PlayerCommand[] newArray(int size) {
            return new PlayerCommand[size];
        }
    };
}
