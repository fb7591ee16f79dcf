package com.pelvolio.usercenter;

import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account jobs from the start: My -> "Tap to log in", the avatar, settings. */
@RunWith(ServerRunner.class)
public class AccountJobsTest {

    @Test
    public void registrationWithTheSmsCodeSignsIn() throws Exception {
        UserSteps u = new UserSteps();
        u.myTab();
        u.register("13800000001", "RegUser", "secret12");
        assertTrue(u.texts(), u.texts().contains("RegUser"));
        assertTrue(UserManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void aWrongRegistrationCodeIsRefused() throws Exception {
        UserSteps u = new UserSteps();
        u.myTab();
        u.host.tap("Tap to log in");
        u.host.tap("tv_login_register");
        u.type("phoneNumberEdit", "13800000002");
        u.host.tap("btnGetVerifyCode");
        u.type("verifyCodeEdit", "000000".equals(UserSteps.server("stub/vcode?mobile=13800000002")
                .getJSONObject("result").getString("vcode")) ? "111111" : "000000");
        u.host.tap("btnNextStep");
        System.out.println("TOAST " + UserSteps.toast());
        assertFalse(u.texts(), u.texts().contains(u.host.current().getString(com.beltevel.myradio.R.string.register_)));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        UserSteps.account("13800000003", "PwdUser", "right123");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin("13800000003", "wrong123");
        System.out.println("TOAST " + UserSteps.toast());
        assertFalse(UserManager.getInstance().isUserLoggedIn());
        u.type("etAccontPwd", "right123");
        u.host.tap("btnLogin");
        System.out.println("TOASTS " + org.robolectric.shadows.ShadowToast.shownToastCount() + " " + UserSteps.toast());
        assertTrue(UserManager.getInstance().isUserLoggedIn());
        assertTrue(u.texts(), u.texts().contains("PwdUser"));
    }

    @Test
    public void smsCodeLoginSendsTheCodeAndRefusesAShortOne() throws Exception {
        UserSteps u = new UserSteps();
        u.myTab();
        u.host.tap("Tap to log in");
        u.host.tap("Code login");
        u.type("etPhoneUserId", "13800000004");
        u.host.tap("tvVerifyCode");
        System.out.println("TOAST " + UserSteps.toast() + " TEXTS " + u.texts());
        u.type("etPhonePwd", "12");
        u.host.tap("btnLogin");
        System.out.println("TOAST " + UserSteps.toast());
        assertFalse(UserManager.getInstance().isUserLoggedIn());
        u.type("etPhonePwd", UserSteps.server("stub/vcode?mobile=13800000004").getJSONObject("result").getString("vcode"));
        u.host.tap("btnLogin");
        assertTrue(UserManager.getInstance().isUserLoggedIn());
    }
}
