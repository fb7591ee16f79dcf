/*
 * Runs the whole app on ServerRunner's server through a ProgramHost. The host taps views by id or
 * text, types, and reads the texts on screen. The tests follow an anchor through booking, editing,
 * starting and ending a live show. They compare the screen with the server's own view, fetched by
 * mine with the signed-in user's parameters. A Frames subscriber registered on the default
 * EventBus counts the recorded bytes and the measured level. One test also replaces the
 * microphone's samples through ShadowAudioRecord, so that level is known in advance. Each Frames
 * is unregistered at the end of its test.
 */
package com.pelvolio.fragment.anchor;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.podcast.AudioRecorder;
import com.pelvolio.podcast.KaoLaRecordCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The anchor's console, reached by a signed-in anchor from the Live tab's go-live button. */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnchorConsoleTest {

    /** Chen Jing, an anchor of the catalogue, signs in by phone. */
    private static ProgramHost anchor() throws Exception {
        // The Steps helpers drive sign-in and navigation, and every test starts from the home
        // screen.
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13700000003");
        return host;
    }

    /** The go-live button on Discover's Live tab. */
    private static void console(ProgramHost host) throws Exception {
        // The order matters: Discover first, then its Live tab, and only then is the go-live
        // button on screen.
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap("live_discover_imageButton");
    }

    /** The anchor's own call to the server stand-in. */
    private static String mine(String path) throws Exception {
        // Joins the user parameters with '&' when the path already has a query and with '?'
        // otherwise. So "liveplay/my/notice" gets "?" + me, and
        // "liveplay/my/playback?pagenum=1&pagesize=20" gets "&" + me.
        return Steps.server("/api/v4/" + path + (path.contains("?") ? "&" : "?") + Steps.me());
    }

    @Test
    public void theAnchorBooksEditsBeginsAndEndsAShow() throws Exception {
        ProgramHost host = anchor();
        console(host);
        host.tap("item_live_anchor_start_booking_btn");
        host.type("predition_live_topic_edit_layout", "Night stories");
        host.tap("predition_select_live_topic_time_layout");
        host.tap("confirmBtn");
        host.tap("Publish");
        assertTrue(host.texts().contains("Night stories"));
        assertTrue(host.texts().toString(), host.texts().contains("Upcoming"));
        // The server's notice list has to show the new title as well as the screen, which proves
        // the booking was sent.
        assertTrue(mine("liveplay/my/notice").contains("Night stories"));
        host.tap("item_live_my_booking_more");
        host.tap("item_live_my_booking_past_edit");
        host.type("predition_live_topic_edit_layout", "Night stories, part two");
        host.tap("Save");
        assertTrue(host.texts().contains("Night stories, part two"));
        host.tap("item_live_my_booking_start_btn");
        // the room previews the booked show: the anchor starts it now
        host.tap("Start now");
        assertTrue(host.current() instanceof ChatActivityNIM);
        assertTrue(host.texts().contains("Live now"));
        assertTrue(mine("liveplay/my/now").contains("Night stories, part two"));
        // Back asks first: a show this short is not kept for replay
        host.back();
        host.tap("End anyway");
        assertTrue(host.texts().contains("The live show has ended"));
        // An empty dataList from the server means no show of this anchor is still on.
        assertTrue(mine("liveplay/my/now").contains("\"dataList\":[]"));
        // The ended show is listed under playback, even though ending early was asked about first.
        assertTrue(mine("liveplay/my/playback?pagenum=1&pagesize=20").contains("Night stories, part two"));
    }

    @Test
    public void aBegunShowIsRecordedAndPushed() throws Exception {
        ProgramHost host = anchor();
        // a show booked earlier
        mine("liveplan/save?title=Late+talk&starttime=2030-01-01+20:00:00&img=");
        console(host);
        Frames frames = new Frames();
        EventBus.getDefault().register(frames);
        host.tap("item_live_my_booking_start_btn");
        host.tap("Start now");
        // Reads the room's private recorder and its push core by reflection to check their state
        // while the show is on.
        AudioRecorder recorder = ReflectionHelpers.getField(host.current(), "audioRecorder");
        KaoLaRecordCore push = ReflectionHelpers.getField(recorder, "recordCore");
        assertTrue(recorder.isRecording());
        // While the show is on, the push core reports the normal status. After "End anyway" it
        // reports no-start.
        assertEquals(KaoLaRecordCore.CallStatus.E_STATUS_NORMAL.getValue(), push.monitor());
        assertTrue(frames.bytes > 0);
        host.back();
        // the short show's ask hides the room's content: no follow button, no delay note
        assertFalse(host.texts().toString(), host.texts().contains("Follow") || host.texts().contains("The host is running late, please wait"));
        host.tap("End anyway");
        assertEquals(KaoLaRecordCore.CallStatus.E_STATUS_NO_START.getValue(), push.monitor());
        EventBus.getDefault().unregister(frames);
    }

    @Test
    public void theMicrophonesLevelIsMeasuredFromItsSamples() throws Exception {
        // the anchor speaks at a steady level: every 16-bit sample is 384, low byte first
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills little-endian 16-bit samples: low byte 0x80 (128) and high byte 0x01 (256)
                // make 384. The i + 1 check stops an odd last byte from being written past the
                // requested size.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = (byte) 0x80;
                    data[i + 1] = 0x01;
                }
                // Reports the whole requested size as read on every call, so the recording never
                // runs short.
                return size;
            }
        });
        ProgramHost host = anchor();
        mine("liveplan/save?title=Steady+talk&starttime=2030-01-01+20:00:00&img=");
        console(host);
        Frames frames = new Frames();
        EventBus.getDefault().register(frames);
        host.tap("item_live_my_booking_start_btn");
        host.tap("Start now");
        // 20 * log10(384) is 51.7 decibels
        assertEquals(51, frames.db);
        host.back();
        host.tap("End anyway");
        EventBus.getDefault().unregister(frames);
    }

    @Test
    public void aListenerWhoIsNoAnchorIsRefused() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000031");
        console(host);
        // A user who is not an anchor gets this prompt instead of the console. After cancelling,
        // the console's "My live shows" never appears.
        assertTrue(host.texts().contains("Only anchors can go live. Apply to become an anchor first."));
        host.tap("tv_cancel");
        assertFalse(host.texts().contains("My live shows"));
    }

    @Test
    public void aNoticeWithoutATitleIsNotPublished() throws Exception {
        ProgramHost host = anchor();
        console(host);
        host.tap("item_live_anchor_start_booking_btn");
        host.tap("predition_select_live_topic_time_layout");
        host.tap("confirmBtn");
        host.tap("Publish");
        // Without a title, the toast appears, the form stays open, and the server's notice list
        // stays empty.
        assertEquals("Please enter a title", Steps.toast());
        assertTrue(host.texts().contains("New live notice"));
        assertTrue(mine("liveplay/my/notice").contains("\"dataList\":[]"));
    }

    /** What the microphone's recording hands on, frame by frame, and its level, as the room counts them. */
    public static class Frames {
        /**
         * Volatile so that the test thread sees the counts written by whichever thread posts the
         * events.
         */
        volatile long bytes;

        @Subscriber(tag = "tag_record_byte_data")
        public void frame(byte[] data) {
            // Adds up the length of every frame posted under the record tag, so any recorded data
            // makes the total positive.
            bytes += data.length;
        }

        volatile int db;

        @Subscriber(tag = "tag_voice_db")
        public void level(int db) {
            // Keeps only the latest level, which is what the steady-level test compares.
            this.db = db;
        }
    }
}
