package com.beltevel.myradio.start;

import android.Manifest;
import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program starts as on a phone: the first-run guide, then the home screen with the catalogue; later launches show the flash screen and go on by themselves, or open what it shows when tapped. */
@RunWith(ServerRunner.class)
public class ProgramStartTest {

    @Test
    public void firstRunLeadsThroughTheGuideToTheHomeTabsAndDiscoverCatalogue() throws Exception {
        ProgramHost host = new ProgramHost();
        assertEquals("GuidePageActivity", host.start().getClass().getSimpleName());
        host.tap("guideEnterImg");
        Activity home = host.current();
        assertEquals("HomeActivity", home.getClass().getSimpleName());
        List<String> texts = ProgramHost.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Discover", "My", "Offline")));
        // categories of stubs/data/catalogue.json, as the server stand-in serves them
        assertTrue(texts.toString(), texts.contains("News") && texts.contains("Music"));
    }

    @Test
    public void aSecondLaunchPassesTheFlashScreenToHomeByItself() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        host.close();
        assertEquals("FlashActivity", host.start().getClass().getSimpleName());
        assertEquals("HomeActivity", host.idle().getClass().getSimpleName());
    }

    @Test
    public void aTapOnTheFlashScreenOpensWhatItShows() throws Exception {
        ProgramHost host = Steps.home();
        host.close();
        host.start();
        // the server's splash opens its album
        host.tap("img_flash");
        assertEquals("DetailFragment", Steps.top(host).getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("City Weekly"));
    }

    @Test
    public void aDeniedPermissionIsAskedForWithAButtonToTheSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        ProgramHost host = new ProgramHost();
        host.start();
        assertEquals(Arrays.asList("Please allow the app's permissions in your phone's settings, then open it again.", "Close", "Settings"), host.texts());
        // Settings leaves for the phone's settings, the flash screen waiting to test again on return
        host.tap("Settings");
        assertFalse(host.current().isFinishing());
    }
}
