/*
 * Checks profile, follow and fan flows against the test server. One test opens the user's own page
 * from the My tab avatar. Another follows an anchor from Discover's Anchors and finds it under My
 * follows. A third has a second account follow the signed-in user over plain HTTP, outside the
 * app, and finds that account among the fans. The helpers anotherUserFollows and get send each URL
 * through DebugConfig.toServer.
 */
package com.pelvolio.home.myradio;

import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvolio.dao.RequestApi;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DebugConfig;
import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profile pages, follows and fans: from the My tab's avatar and from Discover's Anchors. */
@RunWith(ServerRunner.class)
public class ProfileJobsTest {

    @Test
    public void theAvatarOpensTheUsersOwnPage() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000061");
        // The first shown text on the signed-in My tab is taken as the user's name and then looked
        // for on the opened page.
        String name = host.texts().get(0);
        host.tap("iv_my_radio_user_photo");
        // The page is compared by simple class name, so the test needs no import of the page
        // class.
        assertEquals("PersonalHomeFragment", Steps.top(host).getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains(name));
    }

    @Test
    public void anAnchorFollowedOnItsPageIsInMyFollows() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000062");
        host.tap("radio_index_discover");
        host.tap("Anchors");
        host.tap("Lin Mei");
        assertEquals("PersonalHomeFragment", Steps.top(host).getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("Lin Mei"));
        // Follows from the anchor's own page; the follows list is only opened after going back to
        // the My tab.
        host.tap("focus_layout");
        host.back();
        host.tap("radio_index_my_radio");
        host.tap("tv_my_radio_user_follower");
        assertEquals("MyFollowsFragment", Steps.top(host).getClass().getSimpleName());
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("Lin Mei"));
        // the row's follow-state button shows, to be tapped
        assertTrue(((ImageView) host.current().findViewById(R.id.follow_type_img)).getDrawable().getIntrinsicWidth() > 0);
    }

    /** Another person, on their own phone, signs in with a code and follows the user of that uid; gives their name. */
    private static String anotherUserFollows(String mobile, String uid) throws Exception {
        get(RequestApi.PASSWORD_BASE + "vcode/getLoginCode?phone=" + mobile);
        // After asking for a login code, the code is read back for that mobile so the login below
        // can use it.
        String code = Steps.code(mobile);
        // The login reply's result object holds the uid, token and nickName used by the follow
        // call and the return value.
        JSONObject me = JSON.parseObject(get(RequestApi.PASSWORD_BASE + "userv4/loginByCode?mobile=" + mobile + "&vcode=" + code))
                .getJSONObject("result");
        get(RequestApi.PASSWORD_BASE + "userv4/followed?uid=" + me.getString("uid") + "&token=" + me.getString("token")
                + "&followedid=" + uid);
        return me.getString("nickName");
    }

    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(DebugConfig.toServer(url)).openStream()) {
            // Reads the whole response as one string, because the \A delimiter matches only at the
            // start of input. An empty body makes next() throw NoSuchElementException. The try
            // block closes the stream.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aUserWhoFollowsMeIsAmongMyFans() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000063");
        // The fan follows the uid of the user signed in just before, so this call must come after
        // signIn.
        String fan = anotherUserFollows("13800000064", UserManager.getInstance().getUserInfo().getUid());
        host.tap("tv_my_radio_user_fans");
        assertEquals("MyFansFragment", Steps.top(host).getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains(fan));
    }
}
