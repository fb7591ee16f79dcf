/*
 * Opens the first Discover picture, then an audio's more button and its share button, and taps
 * share targets by their title. tapTarget finds the grid cell whose title matches and sends a down
 * and an up touch through the dialog's decor view, at the centre of that cell's overlay view. The
 * first test expects one toast per target and reopens the panel before each tap. The second opens
 * ShareWeiboActivity and checks how its counter weighs the offered text and added letters.
 */
package com.beltevel.myradio.album;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An audio's "more" on the album page opens the share panel; its targets answer as their stand-ins allow. */
@RunWith(ServerRunner.class)
public class AlbumSharingTest {

    @Test
    public void shareTargetsAnswerAsTheirStandInsAllow() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("discover_pics_img");
        host.tap("img_spread");
        host.tap("detail_share_btn");
        tapTarget(host, "WeChat");
        assertEquals("WeChat is not installed", Steps.toast());

        host.tap("img_spread");
        host.tap("detail_share_btn");
        tapTarget(host, "QQ");
        assertEquals("Sharing failed", Steps.toast());
        // Back from what the second target left on screen must land on HomeActivity.
        host.back();
        assertEquals("HomeActivity", host.current().getClass().getSimpleName());

        host.tap("img_spread");
        host.tap("detail_share_btn");
        tapTarget(host, "Copy link");
        assertEquals("Copied", Steps.toast());
    }

    @Test
    public void weiboSharesTextCountsTheOfferedTextOnceAgainstTheLimit() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("discover_pics_img");
        host.tap("img_spread");
        host.tap("detail_share_btn");
        tapTarget(host, "Weibo");
        assertEquals("ShareWeiboActivity", host.current().getClass().getSimpleName());
        // the offered text stands in the box and counts, in double-byte units, against Weibo's 140
        String offered = host.field("edit_share_content").getText().toString();
        // GBK takes one byte for an ASCII character and two for a Chinese one, so halving the byte
        // count, rounded down, gives the double-byte units the counter shows.
        int bytes = offered.getBytes("GBK").length;
        TextView count = (TextView) host.current().findViewById(R.id.tv_share_count);
        assertEquals(bytes / 2 + "/140", count.getText().toString());
        // the user's words after it, up to 270 bytes in all, are kept whole
        StringBuilder text = new StringBuilder(offered);
        // Appends one-byte ASCII letters until the text totals 270 GBK bytes. For example, offered
        // text of 40 bytes in 20 characters loops while the length is under 250, adding 230
        // letters: 40 + 230 = 270 bytes.
        while (text.length() < 270 - bytes + offered.length()) {
            text.append('a');
        }
        host.type("edit_share_content", text.toString());
        assertEquals(text.toString(), host.field("edit_share_content").getText().toString());
        // 270 bytes halved is 135, so the counter reads 135/140 and the typed text is kept whole.
        assertEquals("135/140", count.getText().toString());
    }

    /** A finger on the icon of the share panel's target of that title (the icon takes the tap, not the title). */
    private static void tapTarget(ProgramHost host, String title) throws Exception {
        // Takes the latest shown dialog, so the share panel must be the one opened last.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GridView grid = (GridView) root.findViewById(R.id.gridview_share);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) grid.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.tv_share_title)).getText().toString())) {
                Rect shown = new Rect();
                item.findViewById(R.id.image_share_overlay_view).getGlobalVisibleRect(shown);
                long time = SystemClock.uptimeMillis();
                // The down event goes to the decor view at the overlay's on-screen centre, so
                // whichever view lies there receives it, as it would from a finger.
                root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
                // 50 ms of looper time between down and up keeps the gesture well short of a long
                // press.
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
                // idle runs the click's work before the caller checks a toast or the current
                // activity.
                host.idle();
                return;
            }
        }
        // Only cells laid out in the grid are searched; a title matching none of them ends here.
        throw new IllegalArgumentException("no share target " + title);
    }
}
