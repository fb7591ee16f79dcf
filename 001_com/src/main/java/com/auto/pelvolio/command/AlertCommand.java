/*
 * Carries an alert type, and optionally a control choice for it, between host and plugin.
 * createWithListener parks a network-check listener in the host PlaybackManager singleton. When a
 * command built by ofAlert with a control later runs on the host for an NG_NET alert,
 * handleControl resolves that parked listener and records the 4G listening state. In the plugin's
 * ClientService, execute only forwards the type to the registered player listener.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;

import com.auto.pelvolio.PlaybackManager;
import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;
import com.pelvolio.home.NetworkChecker;
import com.pelvolio.util.ListenSettings;

/**
 * 提示相关
 */
public class AlertCommand extends Command {
    private Alert.Type alertType;
    /**
     * Null for commands built by create or createWithListener; only ofAlert sets it, and
     * writeSerializable carries the null across.
     */
    private Alert.Control alertControl;

    /**
     * Stores the listener in the PlaybackManager singleton so the later reply command can reach
     * it. A later call replaces it.
     */
    public static AlertCommand createWithListener(Alert.Type alertType, NetworkChecker.OnNetworkCheckListener listener) {
        PlaybackManager.getInstance().setNetworkCheckListener(listener);
        return new AlertCommand(alertType);
    }

    private AlertCommand(Alert.Type alertType) {
        this.alertType = alertType;
    }

    public static AlertCommand create(Alert.Type alertType) {
        return new AlertCommand(alertType);
    }

    public static AlertCommand ofAlert(Alert.Type type, Alert.Control control) {
        AlertCommand command = new AlertCommand(type);
        command.alertControl = control;
        return command;
    }

    /**
     * The read order must match writeToParcel: type first, then control.
     */
    protected AlertCommand(Parcel in) {
        alertType = (Alert.Type) in.readSerializable();
        alertControl = (Alert.Control) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(alertType);
        dest.writeSerializable(alertControl);
    }

    @Override
    public void execute(Context context) {
        if (inPlugin(context)) {
            // The listener is looked up at execute time, so an alert is skipped when none is set.
            // Only the type reaches it; control is not passed on.
            Player.OnPlayerListener listener = PlayerFacade.getInstance(context).getPlayerListener();
            if (listener != null) {
                listener.onAlert(alertType);
            }
            return;
        }
        // Only NG_NET is acted on; any other alert type does nothing on the host.
        switch (alertType) {
            case NG_NET:
                handleControl(context);
                break;
        }
    }

    private void handleControl(Context context) {
        // If no listener has been parked, the reply is dropped and the stored 4G state is left
        // unchanged.
        NetworkChecker.OnNetworkCheckListener listener = PlaybackManager.getInstance().getNetworkCheckListener();
        if (listener != null) {
            // OK and OK_ONE both enable, storing 2 and 1 respectively in ListenSettings. Any other
            // control value calls onNetworkStateDisable and leaves the stored state alone.
            switch (alertControl) {
                case OK:
                    listener.onNetworkStateEnable();
                    ListenSettings.set4gListenState(context, 2);
                    break;
                case OK_ONE:
                    listener.onNetworkStateEnable();
                    ListenSettings.set4gListenState(context, 1);
                    break;
                default:
                    listener.onNetworkStateDisable();
                    break;
            }
        }
    }

    public static final Creator<AlertCommand> CREATOR = new Creator<AlertCommand>() {
        @Override
        public AlertCommand createFromParcel(Parcel in) {
            return new AlertCommand(in);
        }

        @Override
        public AlertCommand[] newArray(int size) {
            return new AlertCommand[size];
        }
    };
}
