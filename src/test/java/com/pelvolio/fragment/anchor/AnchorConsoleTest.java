package com.pelvolio.fragment.anchor;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** The anchor's console, reached by a signed-in anchor from the Live tab's go-live button. */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnchorConsoleTest {

    /** Chen Jing, an anchor of the catalogue, signed in by phone. */
    static ProgramHost console() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13700000003");
        host.tap("radio_index_discover");
        host.tap("Live");
        host.tap("live_discover_imageButton");
        return host;
    }

    @Test
    public void theAnchorBooksEditsBeginsAndEndsAShow() throws Exception {
        ProgramHost host = console();
        host.tap("item_live_anchor_start_booking_btn");
        host.type("predition_live_topic_edit_layout", "Night stories");
        host.tap("predition_select_live_topic_time_layout");
        host.tap("confirmBtn");
        host.tap("Publish");
        assertTrue(host.texts().contains("Night stories"));
        host.tap("item_live_my_booking_more");
        host.tap("item_live_my_booking_past_edit");
        host.type("predition_live_topic_edit_layout", "Night stories, part two");
        host.tap("Save");
        assertTrue(host.texts().contains("Night stories, part two"));
        host.tap("item_live_my_booking_start_btn");
        host.tap("left_btn");
        host.idle();
        host.back();
        host.tap("right_btn");
        host.idle();
    }
}
