/*
 * Runs end-to-end checks under ServerRunner. Each test starts the app through ProgramHost, passes
 * the guide screen, and uses Steps.asked to count which server paths were requested. The push test
 * waits for MQService to report status 3, publishes to the broadcast topic through a real MQTT
 * client, and compares 101011 statistics events before and after. The DNS test resolves the
 * general API host through the app's own resolver.
 */
package com.pelvolio.pushunit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.dao.RequestApi;
import com.pelvolio.statistics.StatisticsStore;
import com.pelvolio.util.AppInitializer;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Scanner;

import static com.beltevel.myradio.start.Steps.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * At start the app reads its switches; with push on it asks for the broker and its push unit
 * subscribes there, and a message published to its topics reaches it. With DNS on, the hosts'
 * addresses from dns/get reach OkHttp's resolver.
 */
@RunWith(ServerRunner.class)
public class PushUnitTest {

    @Test
    public void switchesAreReadAtStartAndAPushMessageReachesTheSubscribedPushUnit() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        // Either path counts as reading the switches, so the sum only has to be positive.
        assertTrue(asked("config/list") + asked("switch/get") > 0);
        assertTrue(asked("push/api/getserver") > 0);
        // Settles up to ten times and stops early once the status reaches 3, the value asserted as
        // subscribed below.
        for (int i = 0; i < 10 && MQService.getStatus() != 3; i++) {
            host.settle();
        }
        assertEquals("subscribed", 3, MQService.getStatus());

        // Takes a baseline before publishing, because events from start-up may already be counted.
        int before = received();
        MQTT mqtt = new MQTT();
        mqtt.setHost(System.getProperty("myradio.mqtt"));
        BlockingConnection sender = mqtt.blockingConnection();
        sender.connect();
        // Publishes with QoS EXACTLY_ONCE and retain off, so only clients already subscribed get
        // the message. That is why the test waits for status 3 first.
        sender.publish("broadcast", "{\"title\":\"News\"}".getBytes("UTF-8"), QoS.EXACTLY_ONCE, false);
        sender.disconnect();
        for (int i = 0; i < 5 && received() == before; i++) {
            host.settle();
        }
        assertTrue(received() > before);
    }

    /** The push unit counts each message it receives: statistics events 101011, stored or sent. */
    private static int received() throws Exception {
        // Reads the statistics store's private database field by reflection so the stored events
        // can be queried.
        SQLiteDatabase store = ReflectionHelpers.getField(StatisticsStore.getInstance(RuntimeEnvironment.getApplication()), "database");
        try (Cursor stored = store.rawQuery("SELECT value FROM statistic_list WHERE value LIKE ?", new String[] {"%101011%"})) {
            // Adds events still stored locally to those already sent to the server, so the count
            // grows whichever way an event goes.
            return stored.getCount() + asked("101011");
        }
    }

    @Test
    public void withDnsOnTheAppsHostsResolveToTheAddressesThatDnsGetGives() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        assertTrue(asked("dns/get") > 0);
        assertEquals(InetAddress.getByName("127.0.0.1"),
                new AppInitializer.SdkDnsResolver().lookup(Uri.parse(RequestApi.KAOLA_GENERAL_BASE).getHost()).get(0));
    }
}
