package com.pelvolio.home.live;

import android.app.Activity;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.home.myradio.MyTabSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** The live room, reached from Discover's Live tab. */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveRoomTest {

    @Test
    public void anOnAirRowOpensTheRoom() throws Exception {
        ProgramHost host = MyTabSteps.home();
        MyTabSteps.signIn(host, "13800000001");
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap("Talk with Zhang Wei");
        Activity room = host.current();
        System.out.println("ROOM " + room.getClass() + " " + host.texts());
        assertTrue(room instanceof ChatActivityNIM);
    }
}
