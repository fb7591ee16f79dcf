/*
 * Drives the money flows on the account page: balances, recharge combos and channels, buying an
 * album or an episode, live withdrawals, gift records, the free preview and a paid album's
 * details. Stub calls set coin balances or seller status on the server before the UI is used.
 * Purchases are then checked against the balance the server reports. mysteries() opens the paid
 * album "Night Mysteries" by searching from Discover, and several tests share it.
 */
package com.pelvolio.usercenter;

import android.webkit.WebView;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The money jobs from the start, signed in: My -> account. */
@RunWith(ServerRunner.class)
public class MoneyJobsTest {

    @Test
    public void myAccountShowsTheServersBalancesAndLabelledRechargeButtons() throws Exception {
        ProgramHost host = Steps.signedIn("13900000001", "Money0001");
        // The stub sets this uid's coin balance to 25 before the account page is opened, so the
        // page loads it.
        Steps.json("/stub/balance?uid=" + UserManager.getInstance().getUserInfo().getUid() + "&amount=25");
        host.tap("account");
        System.out.println("TEXTS " + host.texts().toString());
        // texts() is a list, and its toString joins the texts with ", ", so the check needs "Top
        // up, Coins, 25, Top up" as adjacent texts in this order.
        assertTrue(host.texts().toString(), host.texts().toString().contains("Top up, Coins, 25, Top up"));
        // not a verified anchor: "Verify now" opens the verification page
        host.tap("user_property_living_earning_withdrawal_btn");
        // Steps.top gives the topmost fragment, which is matched by class name.
        assertEquals("SpecialFragment", Steps.top(host).getClass().getSimpleName());
    }

    @Test
    public void rechargeListsCombosAndChannelsAndPayingAnswersUnpaid() throws Exception {
        ProgramHost host = Steps.signedIn("13900000002", "Money0002");
        host.tap("account");
        host.tap("user_property_tingbi_pay_btn");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Alipay, WeChat Pay, 30, 3 yuan, 180, 18 yuan"));
        host.tap("3 yuan");
        // the pay server signs no order: the Alipay channel answers unpaid
        assertEquals("payments are not available", Steps.toast());
        host.tap("WeChat Pay");
        host.tap("3 yuan");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Balance, 0"));
    }

    @Test
    public void checkoutWithoutCoinsPromptsToRechargeAndWithABalanceBuysTheAlbum() throws Exception {
        ProgramHost host = Steps.signedIn("13900000003", "Money0003");
        host.tap("radio_index_discover");
        Steps.search(host, "Laugh");
        host.tap("Laugh Hour");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Laugh Hour") && host.texts().toString().contains("Buy album"));
        host.tap("pay_layout_buy");
        // With a zero balance, checkout says the balance is short, and its pay button opens the
        // recharge page.
        assertTrue(host.texts().toString(), host.texts().toString().contains(" coins (balance 0), Not enough balance, top up"));
        host.tap("pay_calculate_pay");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Recharge coins"));
        // a try behind the check: the test's own balance
        host.current().onBackPressed();
        host.settle();
        host.current().onBackPressed();
        host.settle();
        String me = Steps.me();
        Steps.json("/stub/balance?" + me + "&amount=25");
        host.tap("pay_layout_buy");
        assertTrue(host.texts().toString(), host.texts().toString().contains(" coins (balance 25), Buy"));
        host.tap("pay_calculate_pay");
        // The server balance falls from 25 to 15, so the album cost 10 coins.
        assertEquals(15, Steps.json("/pay/user/balance?" + me).getJSONObject("result").getIntValue("balance"));
    }

    @Test
    public void liveWithdrawRefusesAnAmountBeyondTheMaximumAndZero() throws Exception {
        ProgramHost host = Steps.signedIn("13900000004", "Money0004");
        // a try behind the V anchor gate: the test's own call makes this user an anchor with 3000 leaves
        Steps.seller(host, 3000);
        host.tap("user_property_living_earning_withdrawal_btn");
        // The confirm button is looked up once, and its enabled state is read again after each
        // amount is typed.
        android.view.View confirm = host.current().findViewById(com.beltevel.myradio.R.id.confirm_withdraw_Btn);
        // 4000 is more than the 3000 held, 200 is accepted and 0 is below the minimum; only 200
        // enables the button.
        host.type("exchange_amount_edit", "4000");
        assertTrue(host.texts().toString(), host.texts().toString().contains("The amount is more than you can withdraw"));
        assertTrue(!confirm.isEnabled());
        host.type("exchange_amount_edit", "200");
        assertTrue(confirm.isEnabled());
        host.type("exchange_amount_edit", "0");
        assertTrue(host.texts().toString(), host.texts().toString().contains("The amount is less than the minimum"));
        assertTrue(!confirm.isEnabled());
    }

    @Test
    public void aWrongAlipayAccountIsToldInATipThatOkCloses() throws Exception {
        ProgramHost host = Steps.signedIn("13900000008", "Money0008");
        Steps.seller(host, 3000);
        host.tap("user_property_living_earning_withdrawal_btn");
        host.type("exchange_amount_edit", "200");
        host.type("pay_account_edit", "nobody");
        host.type("user_full_name_edit", "Li Lei");
        host.tap("confirm_withdraw_Btn");
        // texts().contains on the list needs one view whose whole text equals the tip, not a
        // substring.
        assertTrue(host.texts().toString(), host.texts().contains("Please enter a valid Alipay account"));
        host.tap("OK");
        assertTrue(host.texts().toString(), !host.texts().contains("Please enter a valid Alipay account"));
    }

    @Test
    public void giftRecordsShowTheEmptyNoteOfBothTabs() throws Exception {
        ProgramHost host = Steps.signedIn("13900000006", "Money0006");
        Steps.seller(host, 0);
        host.tap("user_property_living_earning_withdrawal_btn");
        host.tap("title_right_textView");
        // both tabs load at once, and an empty first page shows its note, not a spinner
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("No gifts received yet", "No gifts sent yet")));
    }

    @Test
    public void freeListenPlaysThePaidAlbumsFreePreview() throws Exception {
        // Free listen is tried without signing in, starting from the home page.
        ProgramHost host = mysteries(Steps.home());
        host.tap("pay_layout_free_listen");
        PlaybackManager player = PlaybackManager.getInstance(host.current());
        assertTrue(player.isPlaying());
        assertEquals("The Locked Room", player.getCurrentItem().getAudioName());
    }

    @Test
    public void anEpisodeIsBoughtOnItsOwn() throws Exception {
        ProgramHost host = Steps.signedIn("13900000007", "Money0007");
        String me = Steps.me();
        // A balance of 10 and an episode priced at 2 coins leave 8, which the server balance must
        // show.
        Steps.json("/stub/balance?" + me + "&amount=10");
        mysteries(host).tap("pay_layout_buy");
        // the album sells by the episode: one picked from its list
        host.tap("Episode 2 The Missing Letter");
        host.tap("pay_album_buy_bar_buy");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Episode, The Missing Letter, Episodes, 1, 2 coins"));
        host.tap("pay_calculate_pay");
        assertEquals(8, Steps.json("/pay/user/balance?" + me).getJSONObject("result").getIntValue("balance"));
    }

    @Test
    public void aPaidAlbumsDetailsShowItsIntroductionPageThenItsRowsWhoseEpisodePlays() throws Exception {
        ProgramHost host = mysteries(Steps.home());
        // TipAndSellerJobsTest.webView searches the fragment's view tree for the first WebView.
        WebView web = TipAndSellerJobsTest.webView(Steps.top(host).getView());
        String intro = Shadows.shadowOf(web).getLastLoadedUrl();
        // The intro URL is cut at "/intro/", and that path is fetched from the test server to
        // check the page's content.
        assertTrue(intro, Steps.server(intro.substring(intro.indexOf("/intro/"))).contains("Short mysteries, bought by the episode"));
        // the phone's web engine tells the page finished (Robolectric's never does)
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, intro);
        host.idle();
        assertTrue(host.texts().toString(), host.texts().toString().contains("Free previews, 3 episodes, Episode 1 The Locked Room, 866"));
        host.tap("Episode 1 The Locked Room");
        PlaybackManager player = PlaybackManager.getInstance(host.current());
        assertTrue(player.isPlaying());
        assertEquals("The Locked Room", player.getCurrentItem().getAudioName());
    }

    /** Opens the paid album sold by the episode, found by search. */
    private static ProgramHost mysteries(ProgramHost host) throws Exception {
        host.tap("radio_index_discover");
        Steps.search(host, "Mysteries");
        host.tap("Night Mysteries");
        return host;
    }
}
