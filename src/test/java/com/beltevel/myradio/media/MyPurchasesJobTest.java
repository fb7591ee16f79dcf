package com.beltevel.myradio.media;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.beltevel.myradio.start.Phone;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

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
        Phone.loseWifi();
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.tap("History");
        host.tap("Bought");
        assertTrue(host.texts().toString(), host.texts().contains("Laugh Hour"));
    }
}
