package com.neusoft.ssp.link.koalafmsdk;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.auto.pelvolio.CarLink;
import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.processor.ProcessorFactory;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.sdk.core.dao.InitManager;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Neusoft plug-in started on the car link: the vehicle SDK's activation is refused; with an
 * openid stored behind it, the head unit's selectlist and radiolist requests are answered.
 */
@RunWith(ServerRunner.class)
// the downloads first: the app's download manager lives on from the first test's Application
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NeuHeadUnitTest {

    private static List<String> replies(String func) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SSP_API")) {
            if (item.msg.contains(" reply") && item.msg.contains(func)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @After
    public void theCarLetsGoOfTheScreen() throws Exception {
        // the link locks the phone's screen once ready; the lock would outlive the test in the app's singletons
        PlayerFacade.getInstance(RuntimeEnvironment.getApplication()).unLock();
        new CarLink().deliver(500);
    }

    @Test
    public void activationIsRefusedAndAStoredOpenidGetsTheListsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CarLink link = new CarLink();
        int activations = Steps.asked("v2/app/active");
        ProcessorFactory.forPackage("com.beltevel.myradio.neu").start(app);
        link.deliver(3000);
        assertTrue(InitManager.getInstance().getOpenId() == null || InitManager.getInstance().getOpenId().isEmpty());
        // the refused init asks for activation once
        assertEquals(1, Steps.asked("v2/app/active") - activations);

        app.getSharedPreferences("o_id_xml", Context.MODE_PRIVATE).edit().putString("o_id", "test-openid").commit();
        SSPKoalaApi.getInstance().onRecvRequest("KAOLA", "selectlist", 0, new String[0]);
        SSPKoalaApi.getInstance().onRecvRequest("KAOLA", "radiolist", 0, new String[0]);
        link.deliver(4000);

        assertTrue(replies("selectlist").toString(), replies("selectlist").toString().contains("Morning Brief"));
        assertTrue(replies("radiolist").toString(), replies("radiolist").toString().contains("Morning Brief"));
    }

    @Test
    public void aWakeupLocksTheScreenAndIsAnswered() throws Exception {
        CarLink link = new CarLink();
        ProcessorFactory.forPackage("com.beltevel.myradio.neu").start(RuntimeEnvironment.getApplication());
        SSPKoalaApi.getInstance().onRecvRequest("KAOLA", "kaolawakeup", 0, new String[0]);
        assertTrue(link.until(() -> com.auto.pelvolio.PlaybackManager.getInstance().isLocked(), 3000));
        assertTrue(link.until(() -> !replies("kaolawakeup").isEmpty(), 3000));
        // the link's end lets go of the screen
        ProcessorFactory.forPackage("com.beltevel.myradio.neu").stop(RuntimeEnvironment.getApplication());
        assertTrue(link.until(() -> !com.auto.pelvolio.PlaybackManager.getInstance().isLocked(), 3000));
    }

    @Test
    public void aDownloadPlayedFromTheSecondPageIsThatOne() throws Exception {
        Steps.downloadTwo(Steps.home());
        CarLink link = new CarLink();
        assertTrue(link.until(() -> DownloadManager2.getInstance().getCompletedCount() == 2, 20000));
        Application app = RuntimeEnvironment.getApplication();
        String second;
        try (Cursor album = PlayerFacade.getInstance(app).getDownloadAlbum(1001)) {
            album.moveToPosition(1);
            second = album.getString(album.getColumnIndex("id"));
        }
        ProcessorFactory.forPackage("com.beltevel.myradio.neu").start(app);
        link.deliver(3000);
        // the album's programs one to a page: the second page, then its program played
        SSPKoalaApi.getInstance().onRecvRequest("KAOLA", "downprogramlist", 0, new String[]{
                "{\"D\":1,\"T\":\"(sii)\",\"V\":[{\"D\":0,\"T\":\"s\",\"V\":\"1001\"},{\"D\":0,\"T\":\"i\",\"V\":1},{\"D\":0,\"T\":\"i\",\"V\":2}]}"});
        link.deliver(1000);
        SSPKoalaApi.getInstance().onRecvRequest("KAOLA", "playdownload", 0, new String[]{
                "{\"D\":1,\"T\":\"(ss)\",\"V\":[{\"D\":0,\"T\":\"s\",\"V\":\"" + second + "\"},{\"D\":0,\"T\":\"s\",\"V\":\"1001\"}]}"});
        PlaybackManager player = PlaybackManager.getInstance(app);
        assertTrue(link.until(() -> player.isPlaying() && player.getCurrentItem().getOfflinePath() != null, 10000));
        assertEquals(second, String.valueOf(player.getCurrentItem().getAudioId()));
    }

    @Test
    public void aFailedLoadIsToldToTheHeadUnitAfterAGarbageCollection() throws Exception {
        CarLink link = new CarLink();
        ProcessorFactory.forPackage("com.beltevel.myradio.neu").start(RuntimeEnvironment.getApplication());
        link.deliver(3000);
        // the phone collects garbage while the link is up; then the head unit picks an album the server doesn't have
        System.gc();
        SSPKoalaApi.getInstance().onRecvRequest("KAOLA", "play", 0, new String[]{
                "{\"D\":1,\"T\":\"(sii)\",\"V\":[{\"D\":0,\"T\":\"s\",\"V\":\"9999\"},{\"D\":0,\"T\":\"i\",\"V\":2},{\"D\":0,\"T\":\"i\",\"V\":0}]}"});
        assertTrue(link.until(() -> !replies("error").isEmpty(), 5000));
    }
}
