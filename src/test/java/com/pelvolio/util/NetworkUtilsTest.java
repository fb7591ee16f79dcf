/*
 * Checks with Robolectric that NetworkUtils.checkNetwork answers false when there is no active
 * network and shows the no-network toast only when its second argument is true. It also checks
 * that a connected Wi-Fi network makes checkNetwork answer true and getNetworkType answer 1.
 */
package com.pelvolio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltevel.myradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests go out only with a connection; without one the user is told, when the caller asks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void offlineCheckTellsTheUserOnlyWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device looks offline to the code under test.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Clears toasts left by earlier tests, so the null check below sees only this test's
        // toasts.
        ShadowToast.reset();

        assertFalse(NetworkUtils.checkNetwork(context, false));
        // Runs the tasks queued on the main looper first, so a toast posted there is shown before
        // the assertion looks for it.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());

        assertFalse(NetworkUtils.checkNetwork(context, true));
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.no_net_error_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiConnectionCountsAsOnlineAndAsWifi() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected and available Wi-Fi network of subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        assertTrue(NetworkUtils.checkNetwork(context, true));
        assertEquals(1, NetworkUtils.getNetworkType(context));
    }
}
