package com.pelvolio.ad;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.pelvolio.pushunit.PushUnitTest.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ad requests go out from their screens; with no ad served, each screen carries on. */
@RunWith(ServerRunner.class)
public class AdRequestsTest {

    @Test
    public void aLaunchAfterTheFirstAsksForTheSplashAdAndGoesOnHome() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        int first = asked("ad_engine?adzoneId=14");
        host.close();
        host.start();
        host.idle();
        assertTrue(asked("ad_engine?adzoneId=14") > first);
        assertEquals("HomeActivity", host.current().getClass().getSimpleName());
    }

    @Test
    public void aCategoryPageAsksForItsListAdAndListsItsAlbums() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        host.tap("News");
        assertTrue(asked("ad_engine?adzoneId=13") > 0);
        assertTrue(host.texts().toString(), host.texts().contains("Morning Brief"));
    }
}
