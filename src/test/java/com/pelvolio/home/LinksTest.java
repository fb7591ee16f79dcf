package com.pelvolio.home;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.web.JavascriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links and push extras handed to the running program open an album, a broadcast or a web page. */
@RunWith(ServerRunner.class)
public class LinksTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a host of its own.
     */
    private final ProgramHost host = new ProgramHost();

    private Activity home() throws Exception {
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        return host.current();
    }

    /**
     * Returns the top fragment after delivery, so a caller can compare it with the one before and
     * tell whether anything opened.
     */
    private KaolaBaseFragment deliver(Activity home, Intent intent) throws Exception {
        host.deliver(intent);
        return ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment();
    }

    /**
     * Builds an intent aimed at HomeActivity with a launch_state value and one string extra. In
     * these tests, 2 with KEY_MEDIA_ID opens an album, 11 with KEY_MEDIA_ID opens a broadcast, and
     * 3 with KEY_URL opens a web page.
     */
    private static Intent push(int launchState, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("launch_state", launchState);
        intent.putExtra(key, value);
        return intent;
    }

    @Test
    public void linkThroughTheLauncherOpensTheAlbum() throws Exception {
        Activity home = home();
        host.open("pelvolio://open?type=0&id=1001");
        // The link is handled inside the same home activity; no other activity is left on top.
        assertEquals(home, host.current());
        KaolaBaseFragment top = ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment();
        assertEquals("DetailFragment", top.getClass().getSimpleName());
        assertTrue(ProgramHost.texts(home).toString(), ProgramHost.texts(home).contains("Morning Brief"));
    }

    @Test
    public void pushExtrasOpenTheAlbumTheBroadcastAndTheWebPage() throws Exception {
        Activity home = home();
        Intent album = push(2, "KEY_MEDIA_ID", "1003");
        // The resource type travels as the string "0", not an int, alongside media id 1003.
        album.putExtra("KEY_RESOURCE_TYPE", "0");
        assertEquals("DetailFragment", deliver(home, album).getClass().getSimpleName());
        assertTrue(ProgramHost.texts(home).toString(), ProgramHost.texts(home).contains("Golden Records"));

        KaolaBaseFragment broadcast = deliver(home, push(11, "KEY_MEDIA_ID", "3001"));
        assertEquals("BroadcastRadioPlayerFragment", broadcast.getClass().getSimpleName());
        assertTrue(ProgramHost.texts(home).toString(), ProgramHost.texts(home).toString().contains("Capital News FM 100.6"));

        KaolaBaseFragment web = deliver(home, push(3, "KEY_URL", "http://m.audioapp.example/event.html"));
        assertEquals("SpecialFragment", web.getClass().getSimpleName());

        // a broadcast the server does not know opens nothing: the web page stays on top
        assertEquals(web, deliver(home, push(11, "KEY_MEDIA_ID", "3999")));
    }

    @Test
    public void theWebPagesScriptReachesTheBridge() throws Exception {
        Activity home = home();
        SpecialFragment page = (SpecialFragment) deliver(home, push(3, "KEY_URL", "http://m.audioapp.example/event.html"));
        WebView webView = page.getView().findViewById(R.id.special_webView);
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("kaolaApi");
        bridge.setTitle("Summer Show");
        host.settle();
        assertTrue(ProgramHost.texts(home).toString(), ProgramHost.texts(home).contains("Summer Show"));
        // Like the push extras, the bridge takes the type "0" and album id 1004 as strings, and
        // the result is a DetailFragment on top.
        bridge.openZjDetail("0", "1004");
        host.settle();
        assertEquals("DetailFragment", ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment().getClass().getSimpleName());
    }

    @Test
    public void aSecondLinkWhileTheWebPageIsOpenOpensItsAlbum() throws Exception {
        Activity home = home();
        assertEquals("SpecialFragment", deliver(home, push(3, "KEY_URL", "http://m.audioapp.example/event.html")).getClass().getSimpleName());
        // each link goes through the link's screen, so the web page stops and starts again
        host.open("pelvolio://open?type=0&id=1001");
        // Back leaves the first album before the second link arrives.
        host.back();
        host.open("pelvolio://open?type=0&id=1003");
        assertEquals(home, host.current());
        assertEquals("DetailFragment", ((KaolaBaseFragmentActivity) home).getNavigator().getTopFragment().getClass().getSimpleName());
        assertTrue(ProgramHost.texts(home).toString(), ProgramHost.texts(home).contains("Golden Records"));
    }
}
