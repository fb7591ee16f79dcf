/*
 * Carries a lock request, a lock flag plus either a file name or a resource id, from PlayerFacade
 * to the service, and on execute reports the flag to the player listener's onLockChanged. The
 * three factories fill the unused source with "" or 0, so neither the name nor the id is null when
 * built through them.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Player;

public class LockCommand extends Command {
    private boolean locked;
    private String fileName;
    private int resId;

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
        this.locked = locked;
        this.fileName = fileName;
        this.resId = resId;
    }

    protected LockCommand(Parcel in) {
        // The boolean travels as an int: 1 means locked and any other value unlocked, e.g.
        // ofFile("x") writes 1, "x", 0 and reads back as locked.
        locked = in.readInt() == 1 ? true : false;
        fileName = in.readString();
        resId = in.readInt();

    }

    public static final Creator<LockCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public LockCommand parse(Parcel in) {
            return new LockCommand(in);
        }

        public LockCommand[] allocArray(int size) {
            return new LockCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locked ? 1 : 0);
        dest.writeString(fileName);
        dest.writeInt(resId);
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public void execute(Context context) {
        PlayerFacade facade = PlayerFacade.getInstance(context);
        Player.OnPlayerListener listener = facade.getPlayerListener();
        if (listener != null) {
            // Only the flag is reported; the file name and resource id are not passed to the
            // listener.
            listener.onLockChanged(isLocked());
        }
    }
}
