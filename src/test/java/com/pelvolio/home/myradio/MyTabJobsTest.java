package com.pelvolio.home.myradio;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The My tab's jobs: its header, and the subscription and purchase lists. */
@RunWith(ServerRunner.class)
public class MyTabJobsTest {

    @Test
    public void theHeaderAsksToLogInThenShowsTheSignedInUser() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("radio_index_my_radio");
        String logIn = host.current().getString(R.string.lay_my_login);
        assertTrue(host.texts().toString(), host.texts().contains(logIn));
        Steps.signIn(host, "13800000011");
        List<String> texts = host.texts();
        assertFalse(texts.toString(), texts.contains(logIn));
        // the stand-in names a new user "Listener <uid>"; follows, fans and credits start at 0
        assertTrue(texts.toString(), texts.get(0).startsWith("Listener "));
        assertTrue(texts.toString(), "0".equals(texts.get(1)) && "0".equals(texts.get(3)));
    }

    @Test
    public void aSubscribedAlbumIsListedWithItsLatestEpisodeAndTime() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000012");
        // the "you may like" row below the empty subscriptions offers a subscribe button
        host.tap(host.current().getString(R.string.btn_radio_unfollow));
        List<String> texts = host.texts();
        int title = texts.indexOf("Morning Brief");
        assertTrue(texts.toString(), title > 0 && texts.get(title + 1).contains("Morning Brief: Wednesday")
                && texts.get(title + 2).contains("ago"));
    }

    @Test
    public void theReasonDialogOfYouMayLikeCancels() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000014");
        host.tap("guess_like_item_close");
        assertTrue(host.texts().toString(), host.texts().contains("Not interested"));
        host.tap(host.current().getString(R.string.cancel));
        assertFalse(host.texts().toString(), host.texts().contains("Not interested"));
    }

    @Test
    public void anEmptyPurchaseListShowsItsNote() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000013");
        host.tap("Bought");
        assertTrue(host.texts().toString(),
                host.texts().contains(host.current().getString(R.string.no_already_pay_str)));
    }

    @Test
    public void aFailedLoadOfMoreYouMayLikeKeepsTheAlbumsShown() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("For you");
        host.tap("gwyl_more_view");
        // the server can't be reached when the list is scrolled on for the next page
        String server = System.getProperty("myradio.server");
        System.setProperty("myradio.server", "http://127.0.0.1:9");
        try {
            host.drag("xrc_contentLayout", -2000);
        } finally {
            System.setProperty("myradio.server", server);
        }
        // the first page's albums stay; only the load-more ends
        assertTrue(host.texts().toString(), host.texts().contains("Morning Brief"));
    }
}
