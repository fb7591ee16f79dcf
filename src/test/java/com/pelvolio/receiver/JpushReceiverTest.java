/*
 * Feeds hand-built JPush broadcasts to a running app and checks what each one opens or shows.
 * push() builds every intent with the app's category and a JSON extra carrying type, id and
 * kaolaId. The first test sends an opened notification and then a received custom message, fires
 * the resulting notification's content intent and checks playback. The second test records new
 * windows to find the coin toast.
 */
package com.pelvolio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JPush's broadcasts, as the push service sends them, open what the push names; a coin push floats its coins. */
@RunWith(ServerRunner.class)
public class JpushReceiverTest {

    /**
     * Puts the push's JSON fields under JPushInterface.EXTRA_EXTRA and adds the app's package name
     * as the intent category.
     */
    private static Intent push(String action, String extra) {
        return new Intent(action).addCategory("com.beltevel.myradio").putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    @Test
    public void anOpenedNotificationOpensItsAlbumAndACustomMessageIsANotificationWhoseTapPlaysItsAudio() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");

        // Uses type 2 with id 1001, the album whose title the next assertion looks for among the
        // screen texts.
        host.broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":2,\"id\":\"1001\",\"kaolaId\":\"p1\"}"));
        assertTrue(host.texts().toString(), host.texts().contains("Morning Brief"));

        host.broadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":1,\"id\":\"100102\",\"kaolaId\":\"p2\"}")
                .putExtra(JPushInterface.EXTRA_TITLE, "Morning Brief").putExtra(JPushInterface.EXTRA_MESSAGE, "A new episode"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification by "p2".hashCode(), the kaolaId of the message just sent.
        Notification shown = shadowOf(manager).getNotification("p2".hashCode());
        assertNotNull(shown);
        // The custom RemoteViews have to be inflated into real views before the title text can be
        // read.
        View views = shown.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Morning Brief", ((TextView) views.findViewById(R.id.tv_title)).getText().toString());
        // Delivers the intent saved inside the PendingIntent, as a tap would, then settles so
        // playback can start.
        host.deliver(shadowOf(shown.contentIntent).getSavedIntent());
        host.settle();
        // Checks that the programme named by the push is the one now loaded in the player.
        assertEquals("Morning Brief: Tuesday", PlaybackManager.getInstance(host.current()).getCurrentItem().getAudioName());
        assertTrue(host.texts().toString(), host.texts().toString().contains("Morning Brief: Tuesday"));
    }

    @Test
    public void aCoinPushFloatsItsCoinsOverTheHomeScreen() throws Exception {
        ProgramHost host = Steps.home();
        // the windows put up from now on: the floating toast's closes on a real-time timer
        List<View> windows = new ArrayList<>();
        // Replaces the window manager's private view list with a copy that also records every view
        // added from now on. The windows already there stay in the copy.
        ReflectionHelpers.setField(WindowManagerGlobal.getInstance(), "mViews", new ArrayList<View>(
                ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            @Override
            public boolean add(View view) {
                windows.add(view);
                return super.add(view);
            }
        });
        // Sends type 9 with value 50, which the assertion below expects to see as the toast text
        // +50.
        host.broadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":9,\"kaolaId\":\"c1\",\"value\":\"50\"}")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "Coins for listening"));
        // the floating toast's window, over the app's own
        assertTrue(windows.stream().map(window -> (TextView) window.findViewById(R.id.toast_miui_coin_textView))
                .anyMatch(coins -> coins != null && coins.getText().toString().equals("+50")));
    }
}
