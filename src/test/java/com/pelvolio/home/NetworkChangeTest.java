package com.pelvolio.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.beltevel.myradio.start.Steps.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's config is read at start; when it could not be read there (the phone was offline), it
 * is read when the phone joins a network. Alone in its class: the app's network monitor keeps the
 * first test's application, as one process does.
 */
@RunWith(ServerRunner.class)
public class NetworkChangeTest {

    @Test
    public void theConfigUnreadAtStartIsReadWhenThePhoneJoinsANetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        assertEquals(0, asked("config/list"));

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(asked("config/list") > 0);
    }
}
