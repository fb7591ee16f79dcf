/*
 * Exercises the message centre with real server traffic. other registers an extra account and
 * letter sends from it, while the signed-in user opens the centre from the My tab's email icon.
 * The tests cover four cases: a letter exchange read back from the other side, and a send refused
 * after the other side shields the user. They also cover comment and notice counts and lists,
 * including an offline refresh, and the email icon switching to its red-dot drawable. wait and
 * drawn work together so the icon can be checked after a run of idle steps.
 */
package com.pelvolio.messagecenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.mivanix.library.RefreshView;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, reached from the My tab's message icon by a signed-in user. */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCentreTest {

    /** Another user, made by the test's own call: its uid and token. */
    private static JSONObject other(String mobile, String nick) throws Exception {
        // Registers with a fixed password and returns the reply's result object, which carries the
        // uid and token that letter needs.
        return Steps.json("/v4/userv4/register?type=1&username=" + mobile + "&password=pass1234&nick=" + nick).getJSONObject("result");
    }

    /** The other user's own call: a letter to uid. */
    private static void letter(JSONObject from, String to, String text) throws Exception {
        Steps.server("/api/v4/letter/send?uid=" + from.getString("uid") + "&token=" + from.getString("token")
                + "&touid=" + to + "&content=" + text.replace(' ', '+'));
    }

    @Test
    public void lettersAreSentAndTheOtherSidesIsRead() throws Exception {
        JSONObject lena = other("13900000021", "Lena");
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000021");
        // Sent before the centre opens, so the first listing already holds it.
        letter(lena, UserManager.getInstance().getUserInfo().getUid(), "Hello from Lena");
        host.tap("email");
        // The conversation row shows the sender, the letter and an unread count of 1.
        assertTrue(host.texts().containsAll(Arrays.asList("Lena", "Hello from Lena", "1")));
        host.tap("Lena");
        assertTrue(host.texts().contains("Hello from Lena"));
        host.type("comment_message", "First letter");
        host.tap("btn_send");
        host.type("comment_message", "Second letter");
        host.tap("btn_send");
        assertTrue(host.texts().containsAll(Arrays.asList("First letter", "Second letter")));
        // each letter once, though the page asks for new ones every five seconds
        assertEquals(1, Collections.frequency(host.texts(), "Hello from Lena"));
        // Lena reads both
        String hers = Steps.server("/api/v4/letter/pre/messages?uid=" + lena.getString("uid") + "&token=" + lena.getString("token")
                + "&from=" + UserManager.getInstance().getUserInfo().getUid());
        // Read as the other user, filtered to letters from the signed-in user, to prove both sends
        // reached the server.
        assertTrue(hers, hers.contains("First letter") && hers.contains("Second letter"));
    }

    @Test
    public void aLetterToSomeoneWhoShieldedTheSenderIsRefused() throws Exception {
        JSONObject lena = other("13900000024", "Lena");
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000024");
        String me = UserManager.getInstance().getUserInfo().getUid();
        letter(lena, me, "Hello from Lena");
        // The other side shields the user after the first letter, so the conversation is still
        // listed but sending into it is refused.
        Steps.server("/api/v4/letter/shield?uid=" + lena.getString("uid") + "&token=" + lena.getString("token") + "&touid=" + me);
        host.tap("email");
        host.tap("Lena");
        host.type("comment_message", "Are you there");
        host.tap("btn_send");
        assertEquals("This message was blocked", Steps.toast());
        // Besides the toast, the refused text must not be stored on the server.
        assertFalse(Steps.server("/api/v4/letter/pre/messages?uid=" + lena.getString("uid") + "&token=" + lena.getString("token")
                + "&from=" + me).contains("Are you there"));
    }

    @Test
    public void commentsReceivedAndNotificationsAreListedWithTheirCounts() throws Exception {
        JSONObject lena = other("13900000022", "Lena");
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000022");
        String me = Steps.me();
        // The user's own comment id comes back in result.data. The reply below points at it
        // through commentid, which is what makes it a reply to this user.
        String mine = Steps.json("/api/v4/comment/send?" + me + "&resourceid=1001&resourcetype=1&content=Nice+show")
                .getJSONObject("result").getString("data");
        Steps.server("/api/v4/comment/send?uid=" + lena.getString("uid") + "&token=" + lena.getString("token")
                + "&resourceid=1001&resourcetype=1&commentid=" + mine + "&content=Thanks+for+listening");
        host.tap("email");
        assertEquals("1", text(host, R.id.msg_center_comment_count));
        // The notice count is checked separately from the single comment reply counted above.
        assertEquals("2", text(host, R.id.msg_center_notice_count));
        host.tap("msg_center_comment_layout");
        assertTrue(host.texts().contains("Replied to you: Thanks for listening"));
        host.back();
        host.tap("msg_center_notice_layout");
        assertTrue(host.texts().containsAll(Arrays.asList("New stories", "Welcome")));
        host.back();
        host.tap("msg_center_comment_layout");
        // the phone goes offline and the list is pulled down to refresh
        ConnectivityManager connectivity = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the pull-down refresh below run offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.drag("comment_list", 600);
        // the refresh failed: its spinner is put away, not left pulled down
        RefreshView list = host.current().findViewById(R.id.comment_list);
        assertEquals(0, list.getScrollY());
        // The reply loaded earlier stays listed after the failed refresh.
        assertTrue(host.texts().contains("Replied to you: Thanks for listening"));
    }

    @Test
    public void aNewLetterLightsTheMessageIconsRedDot() throws Exception {
        JSONObject lena = other("13900000023", "Lena");
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000023");
        String me = Steps.me();
        // the notices read: nothing new
        Steps.server("/api/v4/notice/list?" + me + "&pagenum=1&pagesize=20");
        // Waits first, so the plain icon is checked only after a settled red-dot check.
        wait(host);
        // The icon is compared by the drawable resource it was made from, not by pixels.
        assertEquals(R.drawable.btn_msg, drawn(host));
        letter(lena, UserManager.getInstance().getUserInfo().getUid(), "Are you there");
        wait(host);
        assertEquals(R.drawable.btn_msg_red_point, drawn(host));
    }

    /** Half a minute passes: the red dots are asked again. */
    private static void wait(ProgramHost host) throws Exception {
        // A fixed eight idle steps, run whatever the icon already shows.
        for (int i = 0; i < 8; i++) {
            host.idle();
        }
    }

    private static int drawn(ProgramHost host) {
        ImageView email = host.current().findViewById(R.id.email);
        // Robolectric's drawable shadow reports the resource id the image was created from.
        return shadowOf(email.getDrawable()).getCreatedFromResId();
    }

    private static String text(ProgramHost host, int id) {
        // Casts to TextView, so an id for another kind of view fails with ClassCastException.
        return ((android.widget.TextView) host.current().findViewById(id)).getText().toString();
    }
}
