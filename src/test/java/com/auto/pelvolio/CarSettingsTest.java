/*
 * Walks the app from first launch into the car settings page by tapping the guide, the terms, My,
 * setting and the car entry, then checks what that page's entries do. Fragments are inspected on
 * the single home activity by taking the last one its support fragment manager lists. One test
 * follows the help entry and the download entry, reading the queued request from the shadow system
 * DownloadManager. The other first registers a companion package with a launcher activity and a
 * platform service bound to a bare Binder, then taps the same download entry and checks that
 * CarLifeService runs and that the activity stays open.
 */
package com.auto.pelvolio;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.beltevel.myradio.auto.plugin.CarLifeService;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.home.discover.SpecialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My → settings → car: its help pages, "Download CarLife", and the CarLife music source. */
@RunWith(ServerRunner.class)
public class CarSettingsTest {

    /**
     * Starts a fresh host and passes the first-run guide and terms before My, settings and the car
     * entry; the returned host rests on the car settings page.
     */
    private static ProgramHost openCarSettings() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        host.tap("My");
        host.tap("setting");
        host.tap("Car link");
        return host;
    }

    /**
     * Treats the last fragment in the manager's list as the one on top; with an empty list the
     * get(-1) call throws.
     */
    private static Fragment top(Activity activity) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void helpPagesOpenAndDownloadCarLifeIsQueued() throws Exception {
        ProgramHost host = openCarSettings();
        Activity home = host.current();
        assertTrue(top(home) instanceof AutoSettingsFragment);

        host.tap("ford_help");
        Fragment help = top(home);
        assertTrue(help instanceof SpecialFragment);
        assertEquals("http://m.radio-app.example/event/ford/help-android.html", help.getArguments().getString("url"));
        // Back pops the help page, and settle lets that transaction finish before the next tap, so
        // the settings fragment is on top again.
        home.onBackPressed();
        host.settle();

        host.tap("carlife_launch");
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request: a second queued download from the same tap would make the count 2.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://boscdn.bpc.baidu.com/operation-storage/CarLife_officialweb.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void carLifeRegistrationIsRefusedAndTheAppCarriesOn() throws Exception {
        // the CarLife app is installed: a launcher and its platform service, whose binder is no link
        Application app = RuntimeEnvironment.getApplication();
        // The package, its launcher filter and the platform service filter make the app see an
        // installed companion. setComponentNameAndServiceForBindService hands a plain Binder to
        // any bind of that service component, and that Binder implements no interface.
        PackageInfo carLife = new PackageInfo();
        carLife.packageName = "com.baidu.carlife";
        carLife.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(carLife);
        ComponentName main = new ComponentName("com.baidu.carlife", "com.baidu.carlife.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ComponentName platform = new ComponentName("com.baidu.carlife", "com.baidu.carlife.platform.service.CLPlatformService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(platform);
        shadowOf(app.getPackageManager()).addIntentFilterForService(platform, new IntentFilter("com.baidu.carlife.PlatformService"));
        shadowOf(app).setComponentNameAndServiceForBindService(platform, new Binder());

        ProgramHost host = openCarSettings();
        host.tap("carlife_launch");
        // A second of device time, in 100 ms steps, lets the service start and its bind run before
        // the checks.
        CarLink link = new CarLink().deliver(1000);

        assertNotNull(link.service(CarLifeService.class));
        // A non-empty list of unbound connections shows a connection was given back after binding;
        // the last check requires the current activity to exist and not be finishing.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        assertTrue(host.current() != null && !host.current().isFinishing());
    }
}
