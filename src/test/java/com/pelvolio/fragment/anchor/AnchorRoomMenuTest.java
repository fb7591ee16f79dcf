package com.pelvolio.fragment.anchor;

import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.nim.module.NimChatRoomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The live room's more menu and members row, as the anchor of a show that is on sees them. */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnchorRoomMenuTest {

    @Test
    public void theAnchorsMenuOpensTheMutedUsers() throws Exception {
        ProgramHost host = Steps.home();
        bookedRoom(host, "Late+talk", "2030-01-01+20:00:00");
        host.tap("Start now");
        host.tap("img_show_detail");
        // an open show: invite friends in place of the listening key
        assertTrue(host.texts().toString(), host.texts().contains("Invite friends"));
        assertFalse(host.texts().contains("Listening key"));
        host.tap("Mute users");
        assertTrue(host.texts().toString(), host.texts().contains("Muted users"));
        assertTrue(host.texts().contains("No one is muted"));
    }

    @Test
    public void aListenerFromAnotherPhoneIsMutedFromTheUserCard() throws Exception {
        String listener = Steps.json("/v4/userv4/register?type=1&username=13900000071&password=pass1234&nick=Lena")
                .getJSONObject("result").getString("uid");
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13700000003");
        String room = Steps.json("/api/v4/liveplan/save?title=Night+talk&starttime=2029-01-01+20:00:00&img=&" + Steps.me())
                .getJSONObject("result").getString("programId");
        // the listener enters the room on another phone
        Steps.server("/stub/chatroom?room=" + room + "&account=" + listener + "&nick=Lena");
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap("live_discover_imageButton");
        host.tap("item_live_my_booking_start_btn");
        host.tap("Start now");
        host.tap("image_icon");
        host.tap("Mute");
        host.back();
        host.tap("img_show_detail");
        host.tap("Mute users");
        assertTrue(host.texts().toString(), host.texts().contains("Lena"));
    }

    @Test
    public void aListenerWhoEntersWhileTheShowIsOnAppearsInTheMembersRow() throws Exception {
        ProgramHost host = Steps.home();
        String room = bookedRoom(host, "Open+talk", "2029-02-01+20:00:00");
        host.tap("Start now");
        AdapterView<?> row = host.current().findViewById(R.id.horizontal_listView);
        int before = row.getCount();
        // a listener on another phone enters the room while the show is on
        Steps.server("/stub/chatroom?room=" + room + "&account=3900072&nick=Mira");
        host.idle();
        assertEquals(before + 1, row.getCount());
    }

    @Test
    public void aShowEndedElsewhereWhileItsRoomStillPreviewsItEndsTheRoom() throws Exception {
        ProgramHost host = Steps.home();
        String room = bookedRoom(host, "Early+talk", "2029-03-01+20:00:00");
        // the show is begun and ended on the anchor's other phone before this room records
        Steps.server("/api/v4/liveplan/begin?prgramid=" + room + "&" + Steps.me());
        Steps.server("/api/v4/liveplan/finish?prgramid=" + room + "&" + Steps.me());
        // the room asks for the show's status every 5 s, and a busy machine may answer after the next wait
        for (int i = 0; i < 3 && host.current().findViewById(R.id.img_podcast_record).isShown(); i++) {
            host.idle();
        }
        // the room takes the ended show's record button away
        assertFalse(host.current().findViewById(R.id.img_podcast_record).isShown());
    }

    @Test
    public void twoUnbansWhoseRepliesComeLateLeaveTheThirdMutedUserListed() throws Exception {
        ProgramHost host = Steps.home();
        String room = bookedRoom(host, "Quiet+talk", "2029-04-01+20:00:00");
        host.tap("Start now");
        // three listeners on other phones enter the room, and the anchor mutes them
        String[] nicks = {"Ana", "Ben", "Cai"};
        for (int i = 0; i < nicks.length; i++) {
            Steps.server("/stub/chatroom?room=" + room + "&account=390008" + i + "&nick=" + nicks[i]);
        }
        host.idle();
        for (int i = 0; i < nicks.length; i++) {
            NimChatRoomManager.MuteData mute = new NimChatRoomManager.MuteData();
            mute.muted = true;
            mute.account = "390008" + i;
            NimChatRoomManager.getInstance().markMemberMuted(mute, null);
        }
        host.tap("img_show_detail");
        host.tap("Mute users");
        ListView list = host.current().findViewById(R.id.gag_listView);
        String third = ((TextView) list.getChildAt(3).findViewById(R.id.gag_item_textView)).getText().toString();
        // the first two rows are unbanned a second apart, before either reply comes back
        list.getChildAt(1).findViewById(R.id.gag_item_imageButton).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        list.getChildAt(2).findViewById(R.id.gag_item_imageButton).performClick();
        host.idle();
        assertEquals(2, list.getCount());
        assertEquals(third, ((TextView) list.getChildAt(1).findViewById(R.id.gag_item_textView)).getText().toString());
    }

    @Test
    public void theMutedUsersPageClosedBeforeItsListComesBringsNoCrash() throws Exception {
        ProgramHost host = Steps.home();
        String room = bookedRoom(host, "Brief+talk", "2029-05-01+20:00:00");
        host.tap("Start now");
        Steps.server("/stub/chatroom?room=" + room + "&account=3900090&nick=Dan");
        host.idle();
        NimChatRoomManager.MuteData mute = new NimChatRoomManager.MuteData();
        mute.muted = true;
        mute.account = "3900090";
        NimChatRoomManager.getInstance().markMemberMuted(mute, null);
        host.tap("img_show_detail");
        // the muted users' page opens, and the app is closed before the chat room's answer comes
        ShadowDialog.getLatestDialog().findViewById(R.id.podcast_manager_forbid_speak).performClick();
        ((FragmentActivity) host.current()).getSupportFragmentManager().executePendingTransactions();
        host.close();
    }

    /** The anchor signs in, books a show at that time and opens its room from Live's bookings; the room's id. */
    private static String bookedRoom(ProgramHost host, String title, String time) throws Exception {
        Steps.signIn(host, "13700000003");
        String room = Steps.json("/api/v4/liveplan/save?title=" + title + "&starttime=" + time + "&img=&" + Steps.me())
                .getJSONObject("result").getString("programId");
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap("live_discover_imageButton");
        host.tap("item_live_my_booking_start_btn");
        return room;
    }
}
