/*
 * Checks that commands, after a write and read through a Parcel as between processes, call the
 * plug-in listener set on PlayerFacade only when executed with a ClientService. Each test installs
 * a listener that appends one line per call to the shared list, so the order and wording of the
 * calls compare as one string.
 */
package com.auto.pelvolio.command;

import android.app.Application;
import android.os.Parcel;

import com.auto.pelvolio.ClientService;
import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A command the host sends reaches the plug-in's player listener only when ClientService runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandSidesTest {

    private final List<String> calls = new ArrayList<>();

    private final Player.OnPlayerListener listener = new Player.OnPlayerListener() {
        @Override
        public void onSeek(int curPos, String info) {
            calls.add("seek " + curPos);
        }

        @Override
        public void onError(int errCode, String errMessage) {
            calls.add("error " + errCode + " '" + errMessage + "'");
        }

        @Override
        public void onAlert(Alert.Type type) {
            calls.add("alert " + type);
        }

        @Override
        public void onLockChanged(boolean lock) {
            calls.add("lock " + lock);
        }

        @Override
        public void onStateChanged(Player.State state, String info) {
            calls.add("state " + state);
        }
    };

    /**
     * Writes the command and reads it back with the given CREATOR. Rewinding to position 0 is
     * needed because reading starts where writing ended. The copy, not the original, is executed,
     * so a field the parcel drops shows up in the result.
     */
    private static <T> T throughParcel(Command command, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        command.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void hostCommandsRunThePluginListenerInClientService() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerFacade.getInstance(app).setPlayerListener(listener);
        // create() runs onCreate, so the service is set up before commands execute on it.
        ClientService service = Robolectric.buildService(ClientService.class).create().get();

        // Four commands run in order, and the expected string lists one listener call for each in
        // the same order. The error comes with an empty message, since only a code is passed to
        // ErrorCommand.create.
        throughParcel(ErrorCommand.create(50502), ErrorCommand.CREATOR).execute(service);
        throughParcel(AlertCommand.create(Alert.Type.NO_NEXT), AlertCommand.CREATOR).execute(service);
        throughParcel(PlayerCommand.create(Player.State.PAUSE), PlayerCommand.CREATOR).execute(service);
        throughParcel(LockCommand.ofLocked(true), LockCommand.CREATOR).execute(service);

        assertEquals("[error 50502 '', alert NO_NEXT, state PAUSE, lock true]", calls.toString());
    }

    @Test
    public void outsideClientServiceTheListenerIsNotCalled() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerFacade.getInstance(app).setPlayerListener(listener);

        // Executed with the Application as its context instead of a ClientService, so the list
        // must stay empty.
        throughParcel(ErrorCommand.create(7), ErrorCommand.CREATOR).execute(app);

        assertTrue(calls.isEmpty());
    }
}
