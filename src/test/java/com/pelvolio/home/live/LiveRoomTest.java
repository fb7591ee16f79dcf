/*
 * Drives the live room end to end against the test server. Each test builds a fresh host from the
 * home screen and enters a named row through room. It then acts on the opened chat screen by view
 * id names and checks three things: what is shown, what the live player holds and what the server
 * was asked. A locked row stops at its key page and needs key to type the key before the room
 * opens. The tests share no state of their own.
 */
package com.pelvolio.home.live;

import android.widget.ImageView;
import android.widget.ListView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.chat.EmojiList;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.mediaplayer.LivePlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The live room, reached from Discover's Live tab by a signed-in listener. */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveRoomTest {

    /**
     * Returns a host standing on whatever the tapped row opens. Sign-in comes before Discover, so
     * the room is entered as a signed-in listener. For a locked row the host stays on the key page
     * instead of the room.
     */
    static ProgramHost room(String row) throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000001");
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap(row);
        return host;
    }

    @Test
    public void anOnAirRowOpensTheRoomAndItsStreamPlays() throws Exception {
        ProgramHost host = room("Talk with Zhang Wei");
        assertTrue(host.current() instanceof ChatActivityNIM);
        assertTrue(host.texts().contains("Talk with Zhang Wei"));
        // The player is looked up from the current activity. The stream must both be playing and
        // point at this row's live id, and the URL is passed as the failure message so a wrong
        // stream shows in the report.
        LivePlayerManager p = LivePlayerManager.getInstance(host.current());
        assertTrue(p.isPlayingCached());
        assertTrue(p.getLiveUrl(), p.getLiveUrl().endsWith("id=4101"));
    }

    @Test
    public void twoMessagesAreSentAndAnEmptyOneIsNot() throws Exception {
        ProgramHost host = room("Talk with Zhang Wei");
        ListView chat = host.current().findViewById(R.id.listView);
        // Counted before any send, so the later checks measure only rows added by this test,
        // whatever history the room loaded.
        int before = chat.getCount();
        // a box of blanks sends nothing
        host.type("editMessage", "   ");
        host.tap("btn_send");
        assertEquals(before, chat.getCount());
        host.type("editMessage", "Hello studio");
        host.tap("btn_send");
        host.type("editMessage", "Second message");
        host.tap("btn_send");
        // Two non-blank sends add exactly two rows, while the blank-only send earlier added none.
        assertEquals(before + 2, chat.getCount());
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Hello studio", "Second message")));
    }

    @Test
    public void aLockedRoomAsksForItsKeyAndOpensOnlyOnTheRightOne() throws Exception {
        ProgramHost host = room("Stories for members");
        assertTrue(Steps.top(host) instanceof com.pelvolio.home.SecretKeyFragment);
        // A wrong key must show the error and leave the key page on top. Only after that does the
        // right key open the room, so a key page that accepts anything would fail here.
        key(host, "AAAAA");
        assertTrue(host.texts().contains("Wrong key"));
        assertTrue(Steps.top(host) instanceof com.pelvolio.home.SecretKeyFragment);
        key(host, "K7Q2M");
        assertTrue(host.current() instanceof ChatActivityNIM);
        assertTrue(host.texts().contains("Stories for members"));
    }

    @Test
    public void likesCountAtOnceAndReachTheServer() throws Exception {
        ProgramHost host = room("Talk with Zhang Wei");
        host.tap("people_count");
        host.tap("people_count");
        host.idle();
        android.widget.TextView likes = host.current().findViewById(R.id.people_count);
        // Two taps give "2" on screen after one idle step, without waiting for the server's
        // delayed reply.
        assertEquals("2", likes.getText().toString());
        // a tap's likes go to the server three seconds after it
        assertEquals(2, Steps.asked("live/liked") - Steps.asked("live/liked/num"));
    }

    @Test
    public void theEmojiButtonOpensEmojisAndATappedOneGoesIntoTheMessage() throws Exception {
        ProgramHost host = room("Talk with Zhang Wei");
        // Checks that the button draws an image before it is tapped, so an invisible button fails
        // here rather than later.
        assertNotNull(((ImageView) host.current().findViewById(R.id.emoji_btn)).getDrawable());
        host.tap("emoji_btn");
        // the panel takes its own height: the messages stay in sight above it
        assertTrue(host.current().findViewById(R.id.listView).getHeight() > 0);
        // The first entry of the emoji list is tapped by its own text, and the message box must
        // then hold exactly that one emoji.
        String emoji = EmojiList.emojis[0].getEmoji();
        host.tap(emoji);
        assertEquals(emoji, host.field("editMessage").getText().toString());
    }

    @Test
    public void theEmojiPanelOpensAgainAfterBackClosedIt() throws Exception {
        ProgramHost host = room("Talk with Zhang Wei");
        host.tap("emoji_btn");
        // Back closes the panel. The second tap must reopen it, and the emoji landing in the
        // message box proves the panel came back.
        host.back();
        host.tap("emoji_btn");
        String emoji = EmojiList.emojis[0].getEmoji();
        host.tap(emoji);
        assertEquals(emoji, host.field("editMessage").getText().toString());
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeavingTheRoom() throws Exception {
        ProgramHost host = room("Talk with Zhang Wei");
        host.tap("emoji_btn");
        host.back();
        assertTrue(host.current() instanceof ChatActivityNIM);
        // The first back only hides the emoji panel and keeps the room open. The second back then
        // leaves the room.
        assertFalse(host.current().findViewById(R.id.layout_emoji_pisc).isShown());
        host.back();
        assertFalse(host.current() instanceof ChatActivityNIM);
    }

    @Test
    public void theAnchorsCardShowsTheAnchorAndItsFollowWordFollows() throws Exception {
        ProgramHost host = room("Talk with Zhang Wei");
        host.tap("chat_user_logo");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("Zhang Wei", "Follow")));
        host.tap("Follow");
        assertTrue(host.texts().toString(), host.texts().contains("Following"));
        host.back();
        // After the card is closed, the anchor's profile is fetched from the server as seen by
        // this user. This proves the follow was stored and not only shown on the card.
        assertTrue(Steps.server("/v4/userv4/others/get?othersuid=2002&" + Steps.me()).contains("\"isFollowed\":1"));
    }

    @Test
    public void aWomansCardShowsHerGenderIcon() throws Exception {
        ProgramHost host = room("Requests with Lin Mei");
        host.tap("chat_user_logo");
        assertTrue(host.texts().toString(), host.texts().contains("Lin Mei"));
        // The card is a dialog, so the gender icon is looked up in the latest shown dialog, not in
        // the activity.
        ImageView gender = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.user_gender_imgv);
        assertTrue(gender.isShown());
        host.back();
    }

    @Test
    public void aRoomMadeAnewWhenThePhoneTurnsClosesFromTheAnchorsCard() throws Exception {
        ProgramHost host = room("Talk with Zhang Wei");
        // the phone is turned: the system destroys the room and makes it anew
        host.current().recreate();
        // Lets the new instance finish being created before the card is opened on it.
        host.idle();
        host.tap("chat_user_logo");
        // the anchor's picture on the card leaves the room for the anchor's page
        host.tap("user_icon_imgv");
        // Passing proves the recreated room still handles the card's tap and leaves for the
        // anchor's page.
        assertFalse(host.current() instanceof ChatActivityNIM);
    }

    /** Types a key one letter at a time, as the key page reads it. */
    private static void key(ProgramHost host, String key) throws Exception {
        // A five-letter key gives five separate typing steps.
        for (char c : key.toCharArray()) {
            host.type("secret_edittext", String.valueOf(c));
        }
        // checked a second after the last letter
        host.idle();
    }
}
