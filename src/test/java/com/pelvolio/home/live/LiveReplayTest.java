package com.pelvolio.home.live;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.mediaplayer.LivePlayerManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A finished show played back from the Live tab's replays (a class of its own: the live player outlives a test). */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the replay's first play first: the live player lives on from an earlier case's replay
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveReplayTest {

    @Test
    public void aFinishedShowPlaysBackFromTheReplays() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("radio_index_discover");
        host.tap("Live");
        // the user swipes down the Live tab to its replays
        host.tap("playback_item_1");
        assertTrue(((HomeActivity) host.current()).getNavigator().getTopFragment() instanceof LiveChatFragment);
        LivePlayerManager player = LivePlayerManager.getInstance(host.current());
        assertTrue(player.isPlaying());
        String replayUrl = player.getCurrentLive().getBackLiveUrl();
        assertTrue(replayUrl, replayUrl.endsWith("id=4103"));
        long at = player.getPosition();
        host.idle();
        assertTrue(player.getPosition() > at);
        // no end card over a replay that plays
        assertFalse(host.texts().contains(host.current().getString(R.string.live3_show_ended)));
        // a touch at the seek bar's end: the replay ends and its card offers to play it again
        touchNearEnd(host.current().findViewById(R.id.anchor_past_seekbar));
        host.idle();
        assertTrue(host.texts().containsAll(Arrays.asList("Lin Mei", host.current().getString(R.string.live3_show_ended))));
        host.tap(host.current().getString(R.string.live3_play_again));
        host.idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void leftWhileItsLikeCountFailsTheReplayAsksNoMore() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("radio_index_discover");
        host.tap("Live");
        // the server fails each ask for a like count, which the page asks again five seconds later
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable refuse = new Runnable() {
            @Override
            public void run() {
                try {
                    Steps.server("/stub/refuse?path=api/v4/live/liked/num");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                main.postDelayed(this, 1000);
            }
        };
        refuse.run();
        host.tap("playback_item_1");
        host.back();
        int asked = Steps.asked("live/liked/num");
        host.idle();
        host.idle();
        main.removeCallbacks(refuse);
        assertEquals(asked, Steps.asked("live/liked/num"));
    }

    /** A finger's touch, down and up, just inside the view's right end. */
    private static void touchNearEnd(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        View root = view.getRootView();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.right - 3, shown.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, shown.right - 3, shown.exactCenterY(), 0));
    }
}
