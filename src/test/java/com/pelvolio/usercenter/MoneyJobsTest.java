package com.pelvolio.usercenter;

import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.home.myradio.MyTabSteps;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The money jobs from the start, signed in: My -> account. */
@RunWith(ServerRunner.class)
public class MoneyJobsTest {

    private static UserSteps signedIn(String mobile) throws Exception {
        UserSteps.account(mobile, "Money" + mobile.substring(7), "pass1234");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin(mobile, "pass1234");
        return u;
    }

    @Test
    public void myAccountShowsTheServersBalancesAndLabelledRechargeButtons() throws Exception {
        UserSteps u = signedIn("13900000001");
        UserSteps.server("stub/balance?uid=" + UserManager.getInstance().getUserInfo().getUid() + "&amount=25");
        u.host.tap("account");
        System.out.println("TEXTS " + u.texts());
        assertTrue(u.texts(), u.texts().contains("Top up, Coins, 25, Top up"));
        // not a verified anchor: "Verify now" opens the verification page
        u.host.tap("user_property_living_earning_withdrawal_btn");
        assertEquals("SpecialFragment", MyTabSteps.top(u.host).getClass().getSimpleName());
    }

    @Test
    public void rechargeListsCombosAndChannelsAndPayingAnswersUnpaid() throws Exception {
        UserSteps u = signedIn("13900000002");
        u.host.tap("account");
        u.host.tap("user_property_tingbi_pay_btn");
        assertTrue(u.texts(), u.texts().contains("Alipay, WeChat Pay, 30, 3 yuan, 180, 18 yuan"));
        u.host.tap("3 yuan");
        // the pay server signs no order: the Alipay channel answers unpaid
        assertEquals("payments are not available", UserSteps.toast());
        u.host.tap("WeChat Pay");
        u.host.tap("3 yuan");
        assertTrue(u.texts(), u.texts().contains("Balance, 0"));
    }

    @Test
    public void checkoutWithoutCoinsPromptsToRechargeAndWithABalanceBuysTheAlbum() throws Exception {
        UserSteps u = signedIn("13900000003");
        u.host.tap("radio_index_discover");
        u.host.tap("title_middle_search_textView");
        MyTabSteps.type(u.host, "search_edit_text", "Laugh");
        MyTabSteps.enter(u.host, "search_edit_text");
        u.host.tap("Laugh Hour");
        assertTrue(u.texts(), u.texts().contains("Laugh Hour") && u.texts().contains("Buy album"));
        u.host.tap("pay_layout_buy");
        assertTrue(u.texts(), u.texts().contains("coinsPay 0, Not enough balance, top up"));
        u.host.tap("pay_calculate_pay");
        assertTrue(u.texts(), u.texts().contains("Recharge coins"));
        // a try behind the check: the test's own balance
        u.host.current().onBackPressed();
        u.host.settle();
        u.host.current().onBackPressed();
        u.host.settle();
        String me = "uid=" + UserManager.getInstance().getUserInfo().getUid()
                + "&token=" + UserManager.getInstance().getUserInfo().getToken();
        UserSteps.server("stub/balance?" + me + "&amount=25");
        u.host.tap("pay_layout_buy");
        assertTrue(u.texts(), u.texts().contains("coinsPay 25, Buy"));
        u.host.tap("pay_calculate_pay");
        assertEquals(15, UserSteps.server("pay/user/balance?" + me).getJSONObject("result").getIntValue("balance"));
    }

    @Test
    public void liveWithdrawRefusesAnAmountBeyondTheMaximumAndZero() throws Exception {
        UserSteps u = signedIn("13900000004");
        // a try behind the V anchor gate: the test's own call makes this user an anchor with 3000 leaves
        UserSteps.server("stub/seller?uid=" + UserManager.getInstance().getUserInfo().getUid() + "&leaves=3000");
        u.host.tap("account");
        u.host.tap("user_property_living_earning_withdrawal_btn");
        android.view.View confirm = u.host.current().findViewById(com.beltevel.myradio.R.id.confirm_withdraw_Btn);
        u.host.type("exchange_amount_edit", "4000");
        assertTrue(u.texts(), u.texts().contains("The amount is more than you can withdraw"));
        assertTrue(!confirm.isEnabled());
        u.host.type("exchange_amount_edit", "200");
        assertTrue(confirm.isEnabled());
        u.host.type("exchange_amount_edit", "0");
        assertTrue(u.texts(), u.texts().contains("The amount is less than the minimum"));
        assertTrue(!confirm.isEnabled());
    }

    @Test
    public void incomePageBehindTheSellerGateShowsItsFourSums() throws Exception {
        UserSteps u = signedIn("13900000005");
        // a try behind the seller gate: the test's own call makes this user a seller
        UserSteps.server("stub/seller?uid=" + UserManager.getInstance().getUserInfo().getUid() + "&leaves=0");
        u.host.tap("account");
        u.host.tap("user_property_pay_earning_withdrawal_btn");
        assertEquals("MyIncomeFragment", MyTabSteps.top(u.host).getClass().getSimpleName());
        // month, yesterday, total and withdrawable, as report/myIncome answers for no gifts received
        assertTrue(u.texts(), u.texts().contains("0.00 yuan, 0.00 yuan, 0.00 yuan, 0.00 yuan"));
    }
}
