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
        assertEquals("wrong code", UserSteps.toast());
        assertTrue(u.texts(), u.texts().contains("13800000002"));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        UserSteps.account("13800000003", "PwdUser", "right123");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin("13800000003", "wrong123");
        assertFalse(UserManager.getInstance().isUserLoggedIn());
        u.type("etAccontPwd", "right123");
        u.host.tap("btnLogin");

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
        u.type("etPhonePwd", "12");
        u.host.tap("btnLogin");
        assertFalse(UserManager.getInstance().isUserLoggedIn());
        u.type("etPhonePwd", UserSteps.server("stub/vcode?mobile=13800000004").getJSONObject("result").getString("vcode"));
        u.host.tap("btnLogin");
        assertTrue(UserManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndTheNextLoginTakesTheNewOne() throws Exception {
        UserSteps.account("13800000005", "ForgetUser", "old12345");
        UserSteps u = new UserSteps();
        u.myTab();
        u.host.tap("Tap to log in");
        u.host.tap("tv_login_retrieve_psw");
        u.type("retrieve_psw_edit_mobile", "13800000005");
        u.host.tap("auth_code");
        u.type("retrieve_psw_edit_code", UserSteps.server("stub/vcode?mobile=13800000005").getJSONObject("result").getString("vcode"));
        u.host.tap("btn_next_step");
        u.type("edit_new_psw", "new12345");
        u.host.tap("btn_comfirm_psw");
        assertEquals(u.host.current().getString(com.beltevel.myradio.R.string.modify_psw_success), UserSteps.toast());
        u.type("etAccount", "13800000005");
        u.type("etAccontPwd", "new12345");
        u.host.tap("btnLogin");
        assertTrue(UserManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void logoutFromSettingsLeavesMySayingTapToLogIn() throws Exception {
        UserSteps.account("13800000006", "OutUser", "pass1234");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin("13800000006", "pass1234");
        u.host.tap("setting");
        u.host.tap("companyLogoutBtn");
        assertFalse(UserManager.getInstance().isUserLoggedIn());
        u.host.current().onBackPressed();
        u.host.settle();
        assertTrue(u.texts(), u.texts().contains("Tap to log in"));
    }

    @Test
    public void settingsUpdateCheckFindsNoNewerVersion() throws Exception {
        UserSteps u = new UserSteps();
        u.myTab();
        u.host.tap("setting");
        u.host.tap("upgrade_layout");
        assertEquals(u.host.current().getString(com.beltevel.myradio.R.string.tips_update_already_newest), UserSteps.toast());
    }

    @Test
    public void signingInElsewhereExpiresThisLogin() throws Exception {
        UserSteps.account("13800000007", "TwoUser", "pass1234");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin("13800000007", "pass1234");
        UserSteps.server("v4/userv4/login?type=1&username=13800000007&password=pass1234");
        u.host.tap("radio_index_discover");
        u.host.tap("radio_index_my_radio");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(UserManager.getInstance().isUserLoggedIn());
    }
}
