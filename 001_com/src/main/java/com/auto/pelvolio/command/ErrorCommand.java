/*
 * A Parcelable command that carries an error code and message. Its only factory, create, sets the
 * message to an empty string. When it runs in the plugin's ClientService it hands both values to
 * the player listener's onError; on the host it has no effect.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Player;

/**
 * 错误处理
 */
public class ErrorCommand extends Command {
    /**
     * Carries an error code to the other side. On the plugin side execute passes it to the
     * player listener; the host does nothing on receipt.
     */
    private int errorCode;
    private String errorMessage;

    public static ErrorCommand create(int errorCode) {
        return new ErrorCommand(errorCode, "");
    }

    private ErrorCommand(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Reads the int and then the string, the same order in which writeToParcel writes them.
     */
    protected ErrorCommand(Parcel in) {
        errorCode = in.readInt();
        errorMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Context context) {
        // Only the plugin side reacts to this command.
        if (inPlugin(context)) {
            Player.OnPlayerListener listener = PlayerFacade.getInstance(context).getPlayerListener();
            // When no player listener is registered, the error is dropped without any log.
            if (listener != null) {
                listener.onError(errorCode, errorMessage);
            }
        }
    }

    public static final Creator<ErrorCommand> CREATOR = new Creator<ErrorCommand>() {
        @Override
        public ErrorCommand createFromParcel(Parcel in) {
            return new ErrorCommand(in);
        }

        @Override
        public ErrorCommand[] newArray(int size) {
            return new ErrorCommand[size];
        }
    };
}
