/*
 * Carries a lock flag and an optional lock image source between host and plugin. ofLocked only
 * sets the flag, while ofFile and ofResource always lock and name an asset file or a resource id.
 * On the host, execute stores the image source in PluginBridge for getLockBitmap and hands the
 * flag to the host PlaybackManager. Playback is paused in both cases: by the media PlaybackManager
 * on unlock, or by PlayerController when locking while something plays, after an EmptyMarker event
 * is posted. In the plugin it only reports the flag to the player listener.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;

import com.auto.pelvolio.PlaybackManager;
import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Player;
import com.auto.pelvolio.misc.EmptyMarker;
import com.auto.pelvolio.bean.PluginBridge;
import com.pelvolio.mediaplayer.PlayerController;

import org.simple.eventbus.EventBus;

public class LockCommand extends Command {
    private boolean enabled;

    /**
     * An empty string unless the command was built by ofFile.
     */
    private String lockFileName;
    /**
     * Stays 0 unless the command was built by ofResource, so getLockBitmap falls back to the file
     * name or returns null.
     */
    private int lockResId;

    public static LockCommand ofLocked(boolean locked) {
        return new LockCommand(locked, "", 0);
    }

    public static LockCommand ofFile(String fileName) {
        return new LockCommand(true, fileName, 0);
    }

    public static LockCommand ofResource(int resId) {
        return new LockCommand(true, "", resId);
    }

    private LockCommand(boolean locked, String fileName, int resId) {
        this.enabled = locked;
        this.lockFileName = fileName;
        this.lockResId = resId;
    }

    /**
     * The boolean travels as the int 1 or 0, and any other value reads back as false.
     */
    protected LockCommand(Parcel in) {
        enabled = in.readInt() == 1;
        lockFileName = in.readString();
        lockResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(lockFileName);
        dest.writeInt(lockResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Context context) {
        if (inPlugin(context)) {
            Player.OnPlayerListener listener = PlayerFacade.getInstance(context).getPlayerListener();
            if (listener != null) {
                // Only the locked flag reaches the listener.
                listener.onLockChanged(isLocked());
            }
            return;
        }
        // These fields overwrite PluginBridge on every host execution, so ofLocked resets any
        // earlier file and resource to "" and 0.
        PluginBridge.setLockFileName(lockFileName);
        PluginBridge.setLockResId(lockResId);
        PlaybackManager.getInstance().setLock(context, isEnabled());
        if (!isEnabled()) {
            // 解锁
            com.pelvolio.mediaplayer.PlaybackManager.getInstance(context).pause();
        } else {
            // 锁屏
            EventBus.getDefault().post(new EmptyMarker());
            // The player is paused only if it is playing at that moment; the EventBus post above
            // happens either way.
            if (PlayerController.getInstance(context).isPlaying()) {
                PlayerController.getInstance(context).pausePlayer();
            }
        }
    }

    /**
     * isEnabled and isLocked return the same field.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return enabled;
    }

    public static final Creator<LockCommand> CREATOR = new Creator<LockCommand>() {
        @Override
        public LockCommand createFromParcel(Parcel in) {
            return new LockCommand(in);
        }

        @Override
        public LockCommand[] newArray(int size) {
            return new LockCommand[size];
        }
    };
}
