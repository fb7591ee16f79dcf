package com.pelvolio.usercenter;

import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile and favourite jobs from the start, signed in: My -> the user's name, "You may like". */
@RunWith(ServerRunner.class)
public class ProfileJobsTest {

    @Test
    public void profileEditsAreReadBackFromTheServer() throws Exception {
        UserSteps.account("13700000001", "EditUser", "pass1234");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin("13700000001", "pass1234");
        u.host.tap("EditUser");
        u.host.tap("title_third_right_imageView");
        u.host.tap("Nickname");
        u.type("editNickEdit", "NewNick");
        u.host.tap("confirmBtn");
        assertTrue(u.texts(), u.texts().contains("Nickname, NewNick"));
        u.host.tap("Gender");
        u.host.tap("Female");
        JSONObject saved = UserSteps.server("v4/userv4/others/get?othersuid="
                + UserManager.getInstance().getUserInfo().getUid()).getJSONObject("result");
        assertEquals("NewNick", saved.getString("nickName"));
        assertEquals(1, saved.getIntValue("gender"));
    }

    @Test
    public void subscribingFromYouMayLikeListsTheAlbum() throws Exception {
        UserSteps.account("13700000002", "FavUser", "pass1234");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin("13700000002", "pass1234");
        u.host.tap("Subscribe");
        assertTrue(u.texts(), u.texts().contains("My subscriptions, Morning Brief"));
        assertTrue(u.texts(), u.texts().contains("Lin Mei, Subscribed"));
    }

    @Test
    public void introductionEditIsReadBackFromTheServer() throws Exception {
        UserSteps.account("13700000003", "IntroUser", "pass1234");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin("13700000003", "pass1234");
        u.host.tap("IntroUser");
        u.host.tap("title_third_right_imageView");
        u.host.tap("Introduction");
        u.type("introEdit", "Night owl");
        u.host.tap("Save");
        assertTrue(u.texts(), u.texts().contains("Introduction, Night owl"));
        JSONObject saved = UserSteps.server("v4/userv4/others/get?othersuid="
                + UserManager.getInstance().getUserInfo().getUid()).getJSONObject("result");
        assertEquals("Night owl", saved.getString("intro"));
    }

    @Test
    public void birthdayAndAreaEditsAreReadBackFromTheServer() throws Exception {
        UserSteps.account("13700000004", "WheelUser", "pass1234");
        UserSteps u = new UserSteps();
        u.myTab();
        u.passwordLogin("13700000004", "pass1234");
        u.host.tap("WheelUser");
        u.host.tap("title_third_right_imageView");
        u.host.tap("Birthday");
        u.host.tap("OK");
        u.host.tap("Address");
        u.host.tap("OK");
        assertTrue(u.texts(), u.texts().contains("Birthday, 2013-01-01"));
        JSONObject saved = UserSteps.server("v4/userv4/others/get?othersuid="
                + UserManager.getInstance().getUserInfo().getUid()).getJSONObject("result");
        assertEquals("2013-01-01", saved.getString("birthday"));
        // the app sends the area as its province and city codes
        assertEquals("110000-110000", saved.getString("address"));
    }
}
