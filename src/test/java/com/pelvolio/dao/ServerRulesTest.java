/*
 * Runs the app's own DAOs against the server that ServerRunner provides, and checks the server
 * rules behind sign-in, locked live rooms, paid audio and tip withdrawals. Each call goes through
 * ask, which reduces a callback to one value. That value is the result object, an Integer error
 * code, or the string "token invalid", and the tests tell them apart with instanceof. Some tests
 * first sign in a freshly registered user into UserManager. Others set up the server through its
 * /stub URLs, read from the myradio.server property. The last test swaps in the debug base URIs
 * and restores them in a finally block.
 */
package com.pelvolio.dao;

import android.os.Looper;

import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.PlayUrlData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DebugConfig;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's rules that the sign-in, live and paid playback jobs rest on, asked through the app's own DAOs. */
@RunWith(ServerRunner.class)
public class ServerRulesTest {

    /** What a request's callback was told: its result, an error code, or that the token is spent. */
    private static Object ask(Request request) throws InterruptedException {
        // Only the first entry counts: whichever callback fires first decides the answer.
        final List<Object> told = new ArrayList<>();
        request.send(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                told.add(obj);
            }

            @Override
            public void onError(int errorno, String errormsg) {
                told.add(errorno);
            }

            @Override
            public void onTokenInvalid() {
                told.add("token invalid");
            }
        });
        // Replies are delivered through the main looper, so the loop idles it and sleeps 10 ms per
        // round. After 500 rounds, about 5 seconds, with nothing told, ask returns null.
        for (int i = 0; i < 500 && told.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return told.isEmpty() ? null : told.get(0);
    }

    private interface Request {
        void send(JsonResultCallback callback);
    }

    /** Registers a new number and signs the app in with it, as the sign-in screen leaves it. */
    private static String[] signIn(final UserCenterDao users) throws InterruptedException {
        // The mobile number ends in the clock's nanoseconds modulo 10000, so the number varies
        // from run to run.
        final String mobile = "1390000" + (System.nanoTime() % 10000);
        UserCenterUserInfoData user = (UserCenterUserInfoData) ask(cb -> users.register("1", mobile, "pw", "Here", null, cb));
        // Puts the new uid and token into UserManager, where the DAOs' later requests take them
        // from.
        UserManager.getInstance().getUserInfo().setUid(user.getUid());
        UserManager.getInstance().getUserInfo().setToken(user.getToken());
        return new String[]{mobile, user.getUid()};
    }

    @Test
    public void signingInElsewhereSpendsTheToken() throws Exception {
        final UserCenterDao users = new UserCenterDao(KaolaApplication.appContext, "test");
        final String mobile = signIn(users)[0];
        final GetFollowsDao follows = new GetFollowsDao(KaolaApplication.appContext, "test");
        // With the fresh token, the fans count comes back as a result and not as "token invalid".
        assertFalse(ask(follows::getFansNumber) instanceof String);

        // A second login for the same number on the server. The fans request after it is told its
        // token is spent.
        ask(cb -> users.login("1", mobile, "pw", cb));
        assertEquals("token invalid", ask(follows::getFansNumber));
    }

    @Test
    public void lockedLiveOpensOnlyWithItsKey() throws Exception {
        final LiveDao live = new LiveDao(KaolaApplication.appContext, "test");
        // The room starts locked. A wrong key is answered with an error code, the right key with
        // "success", and only after that does the check pass.
        assertFalse(((StatusResultData) ask(cb -> live.getCheckUserAuth("4102", cb))).isSuccess());
        assertTrue(ask(cb -> live.getUserAuth("4102", "AAAAA", cb)) instanceof Integer);
        assertEquals("success", ask(cb -> live.getUserAuth("4102", "K7Q2M", cb)));
        assertTrue(((StatusResultData) ask(cb -> live.getCheckUserAuth("4102", cb))).isSuccess());
    }

    @Test
    public void aPaidAudioStreamsOnlyOnceBought() throws Exception {
        String uid = signIn(new UserCenterDao(KaolaApplication.appContext, "test"))[1];
        final AudioInfo audio = (AudioInfo) ask(cb -> new PlaylistDao(KaolaApplication.appContext, "test").getAudioInfo(100501, cb));
        final PlayRelatedDao play = new PlayRelatedDao(KaolaApplication.appContext, "test");
        // Before the album is bought, the play URL request ends in an error code.
        assertTrue(ask(cb -> play.requestPlayUrlById(audio.getUrlPlayId(), cb)) instanceof Integer);

        // the test's own call gives the balance; the album is bought with it through the app's DAO
        new URL(System.getProperty("myradio.server") + "/stub/balance?uid=" + uid + "&amount=10").openStream().close();
        final PayDao pay = new PayDao(KaolaApplication.appContext, "test");
        assertFalse(ask(cb -> pay.buyAlbum("1005", cb)) instanceof Integer);
        PlayUrlData url = (PlayUrlData) ask(cb -> play.requestPlayUrlById(audio.getUrlPlayId(), cb));
        // The AAC URL also serves as the assertion message, so a failure shows the URL that
        // contained '?'.
        assertFalse(url.getAacPlayUrl(), url.getAacPlayUrl().contains("?"));
    }

    @Test
    public void aTipWithdrawalBeyondTheTipIncomeIsRefused() throws Exception {
        String uid = signIn(new UserCenterDao(KaolaApplication.appContext, "test"))[1];
        // the test's own calls: a tip taker with coins, which are no tip income
        new URL(System.getProperty("myradio.server") + "/stub/seller?uid=" + uid + "&leaves=0").openStream().close();
        // The user gets 37 coins but zero tip income ("leaves=0"), so the withdrawal of 10 has to
        // be refused with an error code.
        new URL(System.getProperty("myradio.server") + "/stub/balance?uid=" + uid + "&amount=37").openStream().close();
        final UserPropertyAccountDao account = new UserPropertyAccountDao(KaolaApplication.appContext, "test");
        assertTrue(ask(cb -> account.postPayTourWithdrawApplication(10, "13900000000", "Li Lei", cb)) instanceof Integer);
    }

    @Test
    public void theTestHostsThatADebugStartSetsAreAsked() throws Exception {
        // the base URIs that a start in debug mode sets; the app's own are put back after
        DebugConfig.setHttpsBaseUri();
        // Steps.asked counts the requests the server saw for that host path. A count above zero
        // shows the DAO went to the debug host.
        try {
            assertTrue(ask(cb -> new PlaylistDao(KaolaApplication.appContext, "test").getAudioInfo(100501, cb)) instanceof AudioInfo);
            assertTrue(Steps.asked("api.service.example/api/v4/audiodetail/get") > 0);
        } finally {
            // Sets the base URIs back in the finally block so that later tests go to the app's own
            // hosts even if an assertion failed.
            RequestApi.setBaseUri(RequestApi.GENERAL_BASE_URI, RequestApi.PASSWORD_BASE_URI, RequestApi.USER_CENTER_BASE_URI,
                    RequestApi.OPENFIRE_BASE_URI, RequestApi.PAY_BASE_URI, "http://api.rec.audioapp.example/",
                    RequestApi.KAOLA_SEARCH_BASE, RequestApi.GENERAL_BASE_URI);
        }
    }
}
