package com.pelvolio.home.myradio;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;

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
        ProgramHost host = MyTabSteps.home();
        MyTabSteps.signIn(host, "13800000061");
        String name = MyTabSteps.texts(host).get(0);
        host.tap("iv_my_radio_user_photo");
        assertEquals("PersonalHomeFragment", MyTabSteps.top(host).getClass().getSimpleName());
        assertTrue(MyTabSteps.texts(host).toString(), MyTabSteps.texts(host).contains(name));
    }

    @Test
    public void anAnchorFollowedOnItsPageIsInMyFollows() throws Exception {
        ProgramHost host = MyTabSteps.home();
        MyTabSteps.signIn(host, "13800000062");
        host.tap("radio_index_discover");
        host.tap("Anchors");
        host.tap("Lin Mei");
        assertEquals("PersonalHomeFragment", MyTabSteps.top(host).getClass().getSimpleName());
        assertTrue(MyTabSteps.texts(host).toString(), MyTabSteps.texts(host).contains("Lin Mei"));
        host.tap("focus_layout");
        host.back();
        host.tap("radio_index_my_radio");
        host.tap("tv_my_radio_user_follower");
        assertEquals("MyFollowsFragment", MyTabSteps.top(host).getClass().getSimpleName());
        List<String> texts = MyTabSteps.texts(host);
        assertTrue(texts.toString(), texts.contains("Lin Mei"));
    }
}
