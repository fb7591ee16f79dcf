package com.beltevel.myradio.media;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An album bought through its buy bar, with the test's own balance, is listed under My -> Bought, and stays
 * listed when the tab is opened again offline. */
@RunWith(ServerRunner.class)
public class MyPurchasesJobTest {

    @Test
    public void aBoughtAlbumIsListed() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000303");
        Steps.json("/stub/balance?uid=" + UserManager.getInstance().getUserInfo().getUid() + "&amount=25");
        Steps.buy(host, "Laugh", "Laugh Hour");
        host.tap("radio_index_my_radio");
        host.tap("Bought");
        assertTrue(host.texts().toString(), host.texts().contains("Laugh Hour"));
        // the phone loses its Wi-Fi, as the system tells the app
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, none);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.tap("History");
        host.tap("Bought");
        assertTrue(host.texts().toString(), host.texts().contains("Laugh Hour"));
    }
}
