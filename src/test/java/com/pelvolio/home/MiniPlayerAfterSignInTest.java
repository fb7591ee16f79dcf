package com.pelvolio.home;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.widget.PlayControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;

/** The sign-in page slides the mini player bar out; back on Discover after signing in, the bar is shown again. */
@RunWith(ServerRunner.class)
public class MiniPlayerAfterSignInTest {

    @Test
    public void miniPlayerBarReturnsAfterSigningIn() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000031");
        host.tap("radio_index_discover");
        PlayControllerView bar = ReflectionHelpers.getField(PlayControllerManager.getInstance(), "playControllerView");
        assertTrue(bar.isShown() && bar.getAlpha() == 1f && bar.getTranslationY() == 0f);
    }
}
