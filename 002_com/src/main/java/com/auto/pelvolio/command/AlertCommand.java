/*
 * Carries an alert type and a control as a Parcelable command: PlayerFacade.showAlert builds and
 * sends it, and execute hands the type to the registered player listener. Both enums are written
 * as Serializable values and read back in the same order.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;

public class AlertCommand extends Command {
    private Alert.Type type;
    private Alert.Control control;

    public static AlertCommand ofAlert(Alert.Type type, Alert.Control control) {
        return new AlertCommand(type, control);
    }

    private AlertCommand(Alert.Type type, Alert.Control control) {
        this.type = type;
        this.control = control;
    }

    protected AlertCommand(Parcel in) {
        // Reads type before control, matching writeToParcel; reading them the other way round
        // would cast a Control to Type and fail.
        type = (Alert.Type) in.readSerializable();
        control = (Alert.Control) in.readSerializable();

    }

    public static final Creator<AlertCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public AlertCommand parse(Parcel in) {
            return new AlertCommand(in);
        }

        public AlertCommand[] allocArray(int size) {
            return new AlertCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeSerializable(control);
    }

    @Override
    public void execute(Context context) {
        // Only the type reaches the listener; the control is carried but not passed on, and
        // nothing happens when no listener is set.
        PlayerFacade facade = PlayerFacade.getInstance(context);
        Player.OnPlayerListener listener = facade.getPlayerListener();
        if (listener != null) {
            listener.onAlert(type);
        }
    }
}
