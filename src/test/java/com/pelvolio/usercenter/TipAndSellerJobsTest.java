package com.pelvolio.usercenter;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tips, seller income and settlement, withdrawals and records, from the start, signed in. */
@RunWith(ServerRunner.class)
public class TipAndSellerJobsTest {

    private static String texts(ProgramHost host) {
        List<String> texts = host.texts();
        System.out.println("TEXTS " + texts);
        return texts.toString();
    }

    @Test
    public void anAnchorsTipPageRefusesAnUnpaidTipAndTheRankingListsTheTippers() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13900000301");
        host.tap("radio_index_discover");
        Steps.search(host, "Golden");
        host.tap("Golden Records");
        host.tap("Introduction");
        // the album's anchor, then the anchor's tip button
        host.tap("anchor_info_layout");
        host.tap("btn_player_reward_red_packet_layout");
        assertTrue(texts(host), texts(host).contains("Zhang Wei, Plays old records, 10, 1 yuan, 120, 12 yuan"));
        host.tap("12 yuan");
        host.tap("btn_pay");
        assertTrue(texts(host), texts(host).contains("Tip amount, ￥12.00, Alipay, WeChat Pay"));
        host.tap("Alipay");
        // no balance, and the pay server signs no order: the tip is refused as unpaid
        assertEquals("payments are not available", Steps.toast());
        host.back();
        host.tap("user_pic_reward_layout");
        // this week's tippers on the podium; all time: the podium, then fourth place
        assertTrue(texts(host), texts(host).contains("Tip ranking, This week, All time, Zhao Min, 6.00 yuan, Wang Fang, 12.00 yuan,"
                + " Sun Hao, 1.00 yuan, Wang Fang, 12.00 yuan, Li Qiang, 30.00 yuan, Zhao Min, 6.00 yuan, 4, Sun Hao, 1.00 yuan"));
    }

    @Test
    public void incomeBehindTheSellerGateShowsItsSumsAndTheSettlementFormTakesThePaymentDetails() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13900000302");
        // a try behind the seller gate: the test's own call makes this user a seller
        Steps.seller(host, 0);
        host.tap("user_property_pay_earning_withdrawal_btn");
        assertTrue(texts(host), texts(host).contains("My income, This month, 0.00 yuan, Yesterday, 0.00 yuan, Total income, 0.00 yuan,"
                + " Can be settled, 0.00 yuan, Income details, Apply for settlement"));
        host.tap("my_income_extract");
        host.tap("apply_settlement_current_state_value");
        // no payment details yet: the settlement waits for the form
        assertTrue(texts(host), texts(host).contains("Payment details missing"));
        host.tap("tv_cancel");
        host.type("finance_info_company_name_value", "Golden Sound Ltd");
        host.type("finance_info_card_number_value", "6222020200112233");
        host.type("finance_info_bank_value", "City Bank");
        host.type("finance_info_bank_city_value", "Beijing");
        host.type("finance_info_bank_son_value", "Haidian branch");
        host.tap("finance_info_confirm");
        host.tap("apply_settlement_current_state_value");
        assertTrue(texts(host), texts(host).contains("Statement on its way"));
        host.tap("tv_cancel");
        assertTrue(texts(host), texts(host).contains("Status, Settlement in progress"));
        assertEquals("City Bank", Steps.json("/api/v4/withdrawCash/financialInfo?" + Steps.me()).getJSONObject("result").getString("bank"));
    }

    @Test
    public void incompletePaymentDetailsAreNotSent() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13900000307");
        Steps.seller(host, 0);
        host.tap("user_property_pay_earning_withdrawal_btn");
        host.tap("my_income_extract");
        host.tap("apply_settlement_finance_info_more");
        int asked = Steps.asked("financialInfo");
        host.type("finance_info_company_name_value", "Golden Sound Ltd");
        host.type("finance_info_card_number_value", "6222020200112233");
        host.type("finance_info_bank_value", "City Bank");
        // no bank city or branch
        host.tap("finance_info_confirm");
        assertEquals("Please fill in all payment details", Steps.toast());
        assertEquals(asked, Steps.asked("financialInfo"));
        assertEquals("FinanceInfoFragment", Steps.top(host).getClass().getSimpleName());
    }

    @Test
    public void aLiveWithdrawalIsSentWithItsLabelledButton() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13900000303");
        // a try behind the V anchor gate: the test's own call gives this user 3000 gold leaves
        Steps.seller(host, 3000);
        host.tap("user_property_living_earning_withdrawal_btn");
        host.type("exchange_amount_edit", "200");
        host.type("pay_account_edit", "13900000303");
        host.type("user_full_name_edit", "Li Lei");
        host.tap("Withdraw");
        assertEquals("Withdrawal request sent", Steps.toast());
        // back on the account page, 200 gold leaves fewer; the withdrawal (at 0.01 yuan a leaf) is in the trade records
        assertTrue(texts(host), texts(host).contains("Live earnings, 2800, Withdraw"));
        host.tap("user_property_deal_record_more");
        host.tap("Withdrawals");
        assertTrue(texts(host), texts(host).contains("2.0 yuan"));
    }

    @Test
    public void anAnchorWithdrawsTipIncomeWithinIt() throws Exception {
        ProgramHost host = Steps.home();
        // Zhang Wei, whose tippers gave 49 yuan
        Steps.signIn(host, "13700000022");
        Steps.seller(host, 0);
        assertTrue(texts(host), texts(host).contains("Tip income, 49, Withdraw"));
        host.tap("user_property_reward_earning_withdrawal_btn");
        host.type("exchange_amount_edit", "20");
        host.type("pay_account_edit", "13700000022");
        host.type("user_full_name_edit", "Zhang Wei");
        host.tap("confirm_withdraw_Btn");
        assertEquals("Withdrawal request sent", Steps.toast());
        assertTrue(texts(host), texts(host).contains("Tip income, 29, Withdraw"));
        host.tap("user_property_deal_record_more");
        host.tap("Withdrawals");
        assertTrue(texts(host), texts(host).contains("20.0 yuan"));
    }

    @Test
    public void theTipWithdrawalPageShowsTheTipIncomeAsItsBalance() throws Exception {
        ProgramHost host = Steps.home();
        // Zhang Wei, whose tippers gave 49 yuan (less what an earlier case withdrew)
        Steps.signIn(host, "13700000022");
        Steps.seller(host, 0);
        List<String> texts = host.texts();
        String income = texts.get(texts.indexOf("Tip income") + 1);
        host.tap("user_property_reward_earning_withdrawal_btn");
        TextView balance = host.current().findViewById(com.beltevel.myradio.R.id.withdraw_account_balance_tv);
        assertEquals(income, balance.getText().toString());
    }

    @Test
    public void tipRecordsShowTheReceivedAndSentTabs() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13900000304");
        // a try behind the tip gate: the test's own call lets this user take tips; its coins are no tips
        Steps.server("/stub/balance?uid=" + UserManager.getInstance().getUserInfo().getUid() + "&amount=37");
        Steps.seller(host, 0);
        assertTrue(texts(host), texts(host).contains("Coins, 37, Top up") && texts(host).contains("Tip income, 0, Withdraw"));
        host.tap("user_property_reward_earning_withdrawal_btn");
        host.tap("title_right_textView");
        // tips are never paid here: both tabs show their empty note, not a spinner
        assertTrue(texts(host), texts(host).contains("My tips, 0, Tips received, Received, Sent, No tips received yet, No tips sent yet"));
        assertEquals(2, Steps.asked("reward/typelist"));
    }

    @Test
    public void aSignInElsewhereAfterTheTipWithdrawalPageSignsThisPhoneOut() throws Exception {
        ProgramHost host = Steps.signedIn("13900000309", "Tip0309");
        Steps.seller(host, 0);
        host.tap("user_property_reward_earning_withdrawal_btn");
        host.back();
        host.back();
        // the same number signs in on another phone: this phone's token is spent
        Steps.server("/v4/userv4/login?username=13900000309&password=pass1234");
        host.tap("radio_index_discover");
        if (UserManager.getInstance().isUserLoggedIn()) {
            // no request in Discover's wait has carried the spent token yet: the My tab asks with it
            host.tap("radio_index_my_radio");
        }
        // signed out, and the left withdrawal page's listener logs the sign-out without throwing
        assertTrue(!UserManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void aPurchaseIsListedInTheTradeRecords() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13900000305");
        String me = Steps.me();
        // a try behind the purchase check: the test's own balance
        Steps.server("/stub/balance?" + me + "&amount=25");
        Steps.buy(host, "Laugh", "Laugh Hour");
        host.tap("radio_index_my_radio");
        host.tap("account");
        host.tap("user_property_deal_record_more");
        String trade = Steps.json("/pay/user/trade/list?" + me).getJSONObject("result").getJSONArray("dataList")
                .getJSONObject(0).getString("outTradeNo");
        assertTrue(texts(host), texts(host).contains("Trade records, All, Recharges, Withdrawals, Order: " + trade + ", "));
        assertTrue(texts(host), texts(host).contains(", Paid"));
    }

    @Test
    public void anotherListenersPurchaseOpensInTheSellersIncomeDetails() throws Exception {
        // another listener buys an episode of Chen Jing's paid album
        JSONObject buyer = Steps.json("/v4/userv4/register?type=1&username=13900000308&password=pass1234&nick=Buyer0308").getJSONObject("result");
        String them = "uid=" + buyer.getString("uid") + "&token=" + buyer.getString("token");
        Steps.server("/stub/balance?" + them + "&amount=10");
        Steps.server("/pay/user/buy/audioList?" + them + "&albumId=1006&audioIds=100602");
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13700000003");
        Steps.seller(host, 0);
        host.tap("user_property_pay_earning_withdrawal_btn");
        host.tap("my_income_detail_more");
        host.tap("Night Mysteries");
        assertEquals("OrderDetailFragment", Steps.top(host).getClass().getSimpleName());
        assertTrue(texts(host), texts(host).contains("购买者, Buyer0308") && texts(host).contains("计费方式, 碎片付费"));
    }

    @Test
    public void theApplyAndVerifyPagesOpenFromTheAccountPage() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13900000306");
        host.tap("account");
        // not an anchor, seller or tip taker: each entry opens its web page
        assertTrue(texts(host), texts(host).contains("Live earnings, Verify now, Tip income, Apply now, Paid content income, Apply now"));
        assertEquals("http://m.app.example/client/v/status.html", page(host, "user_property_living_earning_withdrawal_btn"));
        assertEquals("http://m.app.example/client/reward/", page(host, "user_property_reward_earning_withdrawal_btn"));
        assertEquals("http://m.app.example/client/pay/payment.html", page(host, "user_property_pay_earning_withdrawal_btn"));
    }

    /** Taps the account page's entry; the web page (SpecialFragment) it opens, then back. */
    private static String page(ProgramHost host, String entry) throws Exception {
        host.tap(entry);
        assertEquals("SpecialFragment", Steps.top(host).getClass().getSimpleName());
        WebView web = webView(Steps.top(host).getView());
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        host.back();
        return url;
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
