package com.pelvolio.home.live;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.live.livinglist.OngoingLiveListFragment;
import com.pelvolio.podcast.AudioRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Discover's Live tab: the full live list, a room's members, pollers, gifts, rewards and reports, and an anchor's show. */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveShowsTest {

    @Test
    public void moreOpensTheFullListOfShowsOnAir() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap("live_discover_live_more");
        assertTrue(((HomeActivity) host.current()).getNavigator().getTopFragment() instanceof OngoingLiveListFragment);
        assertTrue(host.texts().containsAll(Arrays.asList("Talk with Zhang Wei", "Stories for members", "Requests with Lin Mei")));
        // tomorrow's show and the ended one are no part of it
        assertFalse(host.texts().contains("Old records, new talk") || host.texts().contains("News debate with Lin Mei"));
    }

    @Test
    public void aShortPullOnTheShowsPromptsToPullNotToRelease() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("radio_index_discover");
        host.tap("Live");
        // a pull well under the refresh threshold: the label it leaves asks for more pulling
        host.drag("live_discover_list", 100);
        assertFalse(host.texts().contains(host.current().getString(R.string.pull_to_refresh_release_label)));
        assertTrue(host.texts().contains(host.current().getString(R.string.pull_to_refresh_pull_label)));
    }

    @Test
    public void theRoomListsItsMembersAndItsPollersKeepAsking() throws Exception {
        // other listeners liked the show before this one came in
        Steps.server("/api.audioapp.example/api/v4/live/liked?programid=4101&addnum=3");
        ProgramHost host = LiveRoomTest.room("Talk with Zhang Wei");
        // the like poller's answer
        assertEquals("3", ((android.widget.TextView) host.current().findViewById(R.id.people_count)).getText().toString());
        // the listener is among the room's online members
        android.widget.AdapterView<?> members = host.current().findViewById(R.id.horizontal_listView);
        assertEquals(1, members.getAdapter().getCount());
        // the live's state is asked every five seconds, and shown
        int asked = Steps.asked("liveprogramdetail/get");
        host.idle();
        host.idle();
        assertTrue(Steps.asked("liveprogramdetail/get") >= asked + 1);
        assertTrue(host.texts().contains("Live now"));
    }

    @Test
    public void withNoBalanceAGiftIsRefused() throws Exception {
        ProgramHost host = LiveRoomTest.room("Requests with Lin Mei");
        host.tap("gift_textView");
        // the gifts' worths and a balance of 0
        assertTrue(host.texts().containsAll(Arrays.asList("1", "5", "50", "0")));
        host.tap("prop_image");
        host.tap("send_present_btn");
        assertEquals(host.current().getString(R.string.toast_balance_unsufficient), Steps.toast());
        host.idle();
        assertEquals(0, Steps.asked("reward/anchor"));
    }

    @Test
    public void theRewardRankingListsTheServersEntries() throws Exception {
        ProgramHost host = LiveRoomTest.room("Requests with Lin Mei");
        // the leaves the host has had, and behind them who gave them, most first
        host.tap("160");
        java.util.List<String> texts = host.texts();
        assertTrue(texts.indexOf("Night Owl") >= 0 && texts.indexOf("Night Owl") < texts.indexOf("Tea Lover"));
        assertTrue(texts.containsAll(Arrays.asList("Lin Mei", "120", "40")));
    }

    @Test
    public void aRoomIsReported() throws Exception {
        ProgramHost host = LiveRoomTest.room("Talk with Zhang Wei");
        host.tap("img_show_detail");
        host.tap(host.current().getString(R.string.live3_report));
        host.tap(host.current().getString(R.string.report_ad));
        assertEquals(host.current().getString(R.string.report_sucess), Steps.toast());
        assertEquals(1, Steps.asked("impeach/save"));
    }

    @Test
    public void aShowEndedWithItsMicrophoneMutedEndsItsRecording() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13700000003");
        Steps.server("/api/v4/liveplan/save?title=Quiet+talk&starttime=2030-01-01+21:00:00&img=&" + Steps.me());
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap("live_discover_imageButton");
        host.tap("item_live_my_booking_start_btn");
        host.tap("Start now");
        AudioRecorder recorder = ReflectionHelpers.getField(host.current(), "audioRecorder");
        // the anchor mutes the microphone, ends the show and closes the app
        host.tap("muteIV_progress");
        host.back();
        host.tap("End anyway");
        host.close();
        recorder.join(5000);
        assertFalse(recorder.getState().toString(), recorder.isAlive());
    }

    @Test
    public void aShowRecordsOnAfterTheMicrophoneFailsTwice() throws Exception {
        // the microphone's first two reads fail; after them it gives sound, once its recording is started
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                boolean started = record.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING;
                return reads.incrementAndGet() > 2 && started ? size : android.media.AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13700000003");
        Steps.server("/api/v4/liveplan/save?title=Morning+talk&starttime=2030-01-01+08:00:00&img=&" + Steps.me());
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap("live_discover_imageButton");
        host.tap("item_live_my_booking_start_btn");
        host.tap("Start now");
        host.idle();
        // the room stays live and its recording goes on
        assertTrue(String.valueOf(Steps.toast()), host.texts().contains("Live now"));
        assertTrue(ReflectionHelpers.<AudioRecorder>getField(host.current(), "audioRecorder").isRecording());
        host.back();
        host.tap("End anyway");
        host.close();
    }
}
