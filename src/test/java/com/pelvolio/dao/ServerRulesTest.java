package com.pelvolio.dao;

import android.os.Looper;

import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's rules that the sign-in and live jobs rest on, asked through the app's own DAOs. */
@RunWith(ServerRunner.class)
public class ServerRulesTest {

    /** What a request's callback was told: its result, an error code, or that the token is spent. */
    private static Object ask(Request request) throws InterruptedException {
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
        for (int i = 0; i < 500 && told.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return told.isEmpty() ? null : told.get(0);
    }

    private interface Request {
        void send(JsonResultCallback callback);
    }

    @Test
    public void signingInElsewhereSpendsTheToken() throws Exception {
        final UserCenterDao users = new UserCenterDao(KaolaApplication.appContext, "test");
        final String mobile = "1390000" + (System.nanoTime() % 10000);
        UserCenterUserInfoData here = (UserCenterUserInfoData) ask(cb -> users.register("1", mobile, "pw", "Here", null, cb));
        UserManager.getInstance().getUserInfo().setUid(here.getUid());
        UserManager.getInstance().getUserInfo().setToken(here.getToken());
        final GetFollowsDao follows = new GetFollowsDao(KaolaApplication.appContext, "test");
        assertFalse(ask(follows::getFansNumber) instanceof String);

        ask(cb -> users.login("1", mobile, "pw", cb));
        assertEquals("token invalid", ask(follows::getFansNumber));
    }

    @Test
    public void lockedLiveOpensOnlyWithItsKey() throws Exception {
        final LiveDao live = new LiveDao(KaolaApplication.appContext, "test");
        assertFalse(((StatusResultData) ask(cb -> live.getCheckUserAuth("4102", cb))).isSuccess());
        assertTrue(ask(cb -> live.getUserAuth("4102", "AAAAA", cb)) instanceof Integer);
        assertEquals("success", ask(cb -> live.getUserAuth("4102", "K7Q2M", cb)));
        assertTrue(((StatusResultData) ask(cb -> live.getCheckUserAuth("4102", cb))).isSuccess());
    }
}
