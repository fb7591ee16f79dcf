/*
 * Carries an error code and message and reports them to the registered player listener's onError
 * when executed. It has no public factory, so instances come only from a Parcel through CREATOR.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Player;

public class ErrorCommand extends Command {

    public static final Creator<ErrorCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public ErrorCommand parse(Parcel in) {
            return new ErrorCommand(in);
        }

        public ErrorCommand[] allocArray(int size) {
            return new ErrorCommand[size];
        }
    };
    private int code;
    private String message;

    /**
     * Reads the int and then the string, the same order in which writeToParcel writes them.
     */
    protected ErrorCommand(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Context context) {
        // If no listener is set, the error is dropped without any callback.
        PlayerFacade facade = PlayerFacade.getInstance(context);
        Player.OnPlayerListener listener = facade.getPlayerListener();
        if (listener != null) {
            listener.onError(code, message);
        }
    }
}
