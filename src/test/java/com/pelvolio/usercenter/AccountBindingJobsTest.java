/*
 * Runs the app under ServerRunner, first to check device activation at launch, then to check the
 * binding entries on the profile edit page: email, social accounts and a new mobile number. The
 * activation test reads the install id that both UserManager and DeviceActivator report, and
 * checks it against the requests the app sent. Each binding test signs in with its own mobile
 * number through profile(), which opens the user's page and then its edit page. Results are
 * checked in toasts, on-screen texts and the server's stored user.
 */
package com.pelvolio.usercenter;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.KaolaApplication;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Activation at start, and the profile page's bindings: My -> the user's name -> edit. */
@RunWith(ServerRunner.class)
// activation first: the app's DeviceActivator lives on from the first test's Application
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountBindingJobsTest {

    @Test
    public void activationAtStartKeepsTheServersInstallId() throws Exception {
        // Steps.asked counts the requests whose text contains the given fragment, so a count above
        // zero means the activation call was sent during launch.
        ProgramHost host = Steps.home();
        host.idle();
        assertTrue(Steps.asked("app/active") > 0);
        String kept = UserManager.getInstance().getInstallId(KaolaApplication.appContext);
        // UserManager and DeviceActivator must report the same install id, or the app would send
        // two different ids.
        assertEquals(kept, DeviceActivator.getInstance(KaolaApplication.appContext).getInstallId(KaolaApplication.appContext));
        // The id must parse as a long above 10000; a non-numeric id fails here with
        // NumberFormatException, not with an assertion message.
        assertTrue(kept, Long.parseLong(kept) > 10000);
        // and the app's later requests carry it
        assertTrue(Steps.asked("installid=" + kept) > 0);
    }

    @Test
    public void anEmailBoundOnTheProfileIsReadBack() throws Exception {
        ProgramHost host = profile("13700000011", "MailUser");
        host.tap("Email");
        // "mail@example" has no dotted domain, so Link is refused with a toast and nothing is
        // saved; the fixed address is then typed into the same field.
        host.type("emailEdit", "mail@example");
        host.tap("Link");
        assertEquals("Please enter a valid email address", Steps.toast());
        host.type("emailEdit", "mail@example.com");
        host.tap("Link");
        host.tap("Got it");
        // The user is read back from the server with the signed-in user's query string from
        // Steps.me(), so the email is checked where it is stored, not only on screen.
        JSONObject saved = Steps.json("/v4/userv4/get?" + Steps.me()).getJSONObject("result");
        assertEquals("mail@example.com", saved.getString("emailAccount"));
        assertTrue(host.texts().toString(), host.texts().contains("mail@example.com"));
    }

    @Test
    public void socialBindingAnswersNotAvailable() throws Exception {
        ProgramHost host = profile("13700000012", "SnsUser");
        host.tap("Social accounts");
        // Tapping by id name hits the first bindOperationBtn, which is the QQ row.
        host.tap("bindOperationBtn");
        assertTrue(Steps.toast(), Steps.toast().contains("QQ is not available"));
        // WeChat's and Weibo's rows: the list's second and third button
        String[] answers = {"WeChat is not installed", "Weibo is not available"};
        // Rows 1 and 2 are clicked through the list's child views, and answers[row - 1] pairs row
        // 1 with WeChat and row 2 with Weibo; idle() lets each click's toast post before it is
        // read.
        for (int row = 1; row <= 2; row++) {
            ((ListView) host.current().findViewById(R.id.bindListView)).getChildAt(row).findViewById(R.id.bindOperationBtn).performClick();
            host.idle();
            assertTrue(Steps.toast(), Steps.toast().contains(answers[row - 1]));
        }
        // Refused bindings must leave the user signed in with QQ still unbound.
        assertTrue(host.texts().toString(), host.texts().contains("QQ"));
        assertTrue(UserManager.getInstance().isUserLoggedIn());
        assertFalse(UserManager.getInstance().getUserInfo().isQQBound());
    }

    @Test
    public void changingTheLinkedMobileSendsACodeToTheNewNumber() throws Exception {
        ProgramHost host = profile("13700000013", "MoveUser");
        host.tap("Mobile");
        host.tap("Change number");
        // The number is typed with spaces, but its code is looked up under "13800138032", so the
        // test expects the spaces to be dropped before the code is requested.
        host.type("bound_mobile_edit_mobile", "138 0013 8032");
        assertTrue(host.current().findViewById(R.id.bound_mobile_send_code).isEnabled());
        host.tap("bound_mobile_send_code");
        assertEquals("Verification code sent", Steps.toast());
        assertEquals(6, Steps.code("13800138032").length());
    }

    /**
     * Signs in, taps the nickname to open the user's page, then taps the title bar's third right
     * image to reach the edit page, and returns the same host.
     */
    private static ProgramHost profile(String mobile, String nick) throws Exception {
        ProgramHost host = Steps.signedIn(mobile, nick);
        host.tap(nick);
        host.tap("title_third_right_imageView");
        return host;
    }
}
