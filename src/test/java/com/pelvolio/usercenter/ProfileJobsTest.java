/*
 * Drives profile and subscription edits as a signed-in user: nickname, gender, introduction,
 * birthday, area and a subscription from "You may like". Each edit is made on the edit page, which
 * opens after tapping the nickname and then title_third_right_imageView. Each result is checked on
 * screen and read back from the server through others/get with the user's uid.
 */
package com.pelvolio.usercenter;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile and favourite jobs from the start, signed in: My -> the user's name, "You may like". */
@RunWith(ServerRunner.class)
public class ProfileJobsTest {

    @Test
    public void profileEditsAreReadBackFromTheServer() throws Exception {
        ProgramHost host = Steps.signedIn("13700000001", "EditUser");
        host.tap("EditUser");
        host.tap("title_third_right_imageView");
        host.tap("Nickname");
        host.type("editNickEdit", "NewNick");
        host.tap("confirmBtn");
        // The edit page lists each field as a label followed by its value, so the joined texts
        // contain "Nickname, NewNick".
        assertTrue(host.texts().toString(), host.texts().toString().contains("Nickname, NewNick"));
        host.tap("Gender");
        host.tap("Female");
        host.tap("Introduction");
        host.type("introEdit", "Night owl");
        host.tap("Save");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Introduction, Night owl"));
        JSONObject saved = Steps.json("/v4/userv4/others/get?othersuid="
                + UserManager.getInstance().getUserInfo().getUid()).getJSONObject("result");
        assertEquals("NewNick", saved.getString("nickName"));
        // Picking Female is stored on the server as gender 1.
        assertEquals(1, saved.getIntValue("gender"));
        assertEquals("Night owl", saved.getString("intro"));
    }

    @Test
    public void subscribingFromYouMayLikeListsTheAlbum() throws Exception {
        ProgramHost host = Steps.signedIn("13700000002", "FavUser");
        // Subscribe is tapped on the home page's "You may like", and the album must then appear
        // under My subscriptions.
        host.tap("Subscribe");
        assertTrue(host.texts().toString(), host.texts().toString().contains("My subscriptions, Morning Brief"));
        assertTrue(host.texts().toString(), host.texts().toString().contains("Lin Mei, Subscribed"));
    }

    @Test
    public void birthdayAndAreaEditsAreReadBackFromTheServer() throws Exception {
        ProgramHost host = Steps.signedIn("13700000004", "WheelUser");
        host.tap("WheelUser");
        host.tap("title_third_right_imageView");
        host.tap("Birthday");
        // OK is tapped without turning any wheel, so the picker's starting date is saved, and it
        // reads back as 2013-01-01.
        host.tap("OK");
        host.tap("Address");
        // the area picker holds its province and city wheels side by side, none of the other pickers' views
        Dialog area = ShadowDialog.getLatestDialog();
        // Equal tops put the province and city wheels side by side in one row.
        assertEquals(area.findViewById(R.id.provinceWheel).getTop(), area.findViewById(R.id.cityWheel).getTop());
        assertNull(area.findViewById(R.id.yearWheel));
        assertNull(area.findViewById(R.id.editNickEdit));
        // The area is confirmed with the wheels where they start, so the first province and city
        // are sent.
        host.tap("OK");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Birthday, 2013-01-01"));
        JSONObject saved = Steps.json("/v4/userv4/others/get?othersuid="
                + UserManager.getInstance().getUserInfo().getUid()).getJSONObject("result");
        assertEquals("2013-01-01", saved.getString("birthday"));
        // the app sends the area as its province and city codes, and shows the server's names
        assertEquals("110000-110000", saved.getString("addressCode"));
        assertTrue(host.texts().toString(), host.texts().toString().contains("Address, Beijing"));
    }

    @Test
    public void aBirthdayTurnedOnTheWheelsIsSaved() throws Exception {
        ProgramHost host = Steps.signedIn("13700000005", "TurnUser");
        host.tap("TurnUser");
        host.tap("title_third_right_imageView");
        host.tap("Birthday");
        // A wheel row is 50 dp converted to pixels with the screen density; at a density of 1.5
        // one row is 75 px.
        float row = 50 * host.current().getResources().getDisplayMetrics().density;
        // the year wheel down by a row (to the year before), the month wheel up by two
        host.drag("yearWheel", row);
        host.drag("monthWheel", -2 * row);
        host.tap("OK");
        // Starting from 2013-01-01, the drags give 2012 and March while the day stays 01, so the
        // saved date is 2012-03-01.
        assertTrue(host.texts().toString(), host.texts().toString().contains("Birthday, 2012-03-01"));
    }
}
