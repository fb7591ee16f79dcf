/*
 * Drives the account flows from the My tab against ServerRunner's server: SMS registration,
 * password and code login, password retrieval, logout, the update check and a second login
 * elsewhere. Steps helpers either run whole flows (register, passwordLogin, signIn) or set up
 * server state (account) before the UI is used. Each test uses its own mobile number, so accounts
 * made by one test do not affect another. Outcomes are read from UserManager's login state, the
 * last toast and the on-screen texts.
 */
package com.pelvolio.usercenter;

import android.support.v4.app.FragmentActivity;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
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
        ProgramHost host = Steps.myTab();
        // Steps.register runs the whole registration: number, SMS code, nickname and password.
        Steps.register(host, "13800000001", "RegUser", "secret12");
        assertTrue(host.texts().toString(), host.texts().toString().contains("RegUser"));
        assertTrue(UserManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void registrationsSecondStepIsOpenedOnce() throws Exception {
        ProgramHost host = Steps.myTab();
        Steps.registerNumber(host, "13800000008");
        // log in, register and its second step: each page opened is one back stack entry
        assertEquals(3, ((FragmentActivity) host.current()).getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aWrongRegistrationCodeIsRefused() throws Exception {
        ProgramHost host = Steps.myTab();
        host.tap("Tap to log in");
        host.tap("tv_login_register");
        host.type("phoneNumberEdit", "13800000002");
        host.tap("btnGetVerifyCode");
        // The real code comes from the stub endpoint; the test types whichever of "000000" and
        // "111111" differs from it, so the code is wrong even when the server issued 000000.
        host.type("verifyCodeEdit", "000000".equals(Steps.json("/stub/vcode?mobile=13800000002")
                .getJSONObject("result").getString("vcode")) ? "111111" : "000000");
        host.tap("btnNextStep");
        assertEquals("wrong code", Steps.toast());
        // After the refusal the page still shows the number, so the flow stayed on the code step.
        assertTrue(host.texts().toString(), host.texts().toString().contains("13800000002"));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        // Steps.account creates the account on the server before the app starts, so only the login
        // is done through the UI.
        Steps.account("13800000003", "PwdUser", "right123");
        ProgramHost host = Steps.myTab();
        Steps.passwordLogin(host, "13800000003", "wrong123");
        assertFalse(UserManager.getInstance().isUserLoggedIn());
        // Only the password is retyped; the account number typed by passwordLogin stays in its
        // field.
        host.type("etAccontPwd", "right123");
        host.tap("btnLogin");

        assertTrue(UserManager.getInstance().isUserLoggedIn());
        assertTrue(host.texts().toString(), host.texts().toString().contains("PwdUser"));
    }

    @Test
    public void smsCodeLoginSendsTheCodeAndRefusesAShortOne() throws Exception {
        ProgramHost host = Steps.myTab();
        host.tap("Tap to log in");
        host.tap("Code login");
        host.type("etPhoneUserId", "13800000004");
        host.tap("tvVerifyCode");
        // A two-digit code must not sign in; the real code from the stub is typed next.
        host.type("etPhonePwd", "12");
        host.tap("btnLogin");
        assertFalse(UserManager.getInstance().isUserLoggedIn());
        host.type("etPhonePwd", Steps.json("/stub/vcode?mobile=13800000004").getJSONObject("result").getString("vcode"));
        host.tap("btnLogin");
        assertTrue(UserManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void aCodeThatComesAfterTheAppIsClosedBringsNoError() throws Exception {
        ProgramHost host = Steps.myTab();
        host.tap("Tap to log in");
        host.tap("Code login");
        host.type("etPhoneUserId", "13800000009");
        // The toast shown before the click is kept; if the late answer showed an error,
        // Steps.toast() would return that instead.
        String shown = Steps.toast();
        // the app is closed before the server's answer to the code request comes
        host.current().findViewById(com.beltevel.myradio.R.id.tvVerifyCode).performClick();
        host.close();
        assertEquals(shown, Steps.toast());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndTheNextLoginTakesTheNewOne() throws Exception {
        Steps.account("13800000005", "ForgetUser", "old12345");
        ProgramHost host = Steps.myTab();
        host.tap("Tap to log in");
        host.tap("tv_login_retrieve_psw");
        host.type("retrieve_psw_edit_mobile", "13800000005");
        host.tap("auth_code");
        host.type("retrieve_psw_edit_code", Steps.json("/stub/vcode?mobile=13800000005").getJSONObject("result").getString("vcode"));
        host.tap("btn_next_step");
        host.type("edit_new_psw", "new12345");
        host.tap("btn_comfirm_psw");
        // The success toast is compared with the app's own string resource, read through the
        // current activity.
        assertEquals(host.current().getString(com.beltevel.myradio.R.string.modify_psw_success), Steps.toast());
        // Success leaves the login page open, so the new password is typed there.
        host.type("etAccount", "13800000005");
        host.type("etAccontPwd", "new12345");
        host.tap("btnLogin");
        assertTrue(UserManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void logoutFromSettingsLeavesMySayingTapToLogIn() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000006");
        host.tap("account");
        host.back();
        host.tap("setting");
        host.tap("companyLogoutBtn");
        assertFalse(UserManager.getInstance().isUserLoggedIn());
        // The activity's back handling is called directly, and settle() waits for the result
        // before My's texts are read.
        host.current().onBackPressed();
        host.settle();
        assertTrue(host.texts().toString(), host.texts().toString().contains("Tap to log in"));
        // the red-dot poll of the signed-in user stops: no "login expired" note after the log-out
        host.tap("radio_index_discover");
        host.tap("title_middle_search_textView");
        host.back();
        host.tap("radio_index_my_radio");
        assertFalse(host.texts().toString(), host.texts().toString().contains("Your login has expired"));
    }

    @Test
    public void settingsUpdateCheckFindsNoNewerVersion() throws Exception {
        ProgramHost host = Steps.myTab();
        host.tap("setting");
        host.tap("upgrade_layout");
        // With no newer version on the server, the toast must match the "already newest" string
        // resource.
        assertEquals(host.current().getString(com.beltevel.myradio.R.string.tips_update_already_newest), Steps.toast());
    }

    @Test
    public void signingInElsewhereExpiresThisLogin() throws Exception {
        ProgramHost host = Steps.signedIn("13800000007", "TwoUser");
        // A second login for the same number straight on the server replaces this phone's login,
        // and the tab switches make the app send a request with the old login.
        Steps.json("/v4/userv4/login?type=1&username=13800000007&password=pass1234");
        host.tap("radio_index_discover");
        host.tap("radio_index_my_radio");
        // getLatestDialog returns null when no dialog was shown, so the assertion checks for null
        // before asking whether it is showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(UserManager.getInstance().isUserLoggedIn());
    }
}
