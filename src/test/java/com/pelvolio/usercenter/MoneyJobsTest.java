package com.pelvolio.usercenter;

import com.beltevel.myradio.start.ServerRunner;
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
}
