/*
 * Runs UI tests of the settings page reached from the My tab. settings() goes to home and either
 * signs in with the given mobile number or, given null, just opens My, then taps the settings
 * icon. Each test drives one row and checks a switch's state, the top fragment's class, the cache
 * size text, or the HTML that a web view loaded. Steps.asked counts server requests, and
 * Steps.server sends requests straight to the server, either to fetch a page or to change how it
 * answers.
 */
package com.pelvolio.setting;

import android.widget.CheckBox;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.util.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings jobs, from the My tab's settings icon. */
@RunWith(ServerRunner.class)
public class SettingJobsTest {

    /**
     * Each signed-in test passes its own number; null skips sign-in and opens My directly before
     * the settings icon.
     */
    private static ProgramHost settings(String mobile) throws Exception {
        ProgramHost host = Steps.home();
        if (mobile != null) {
            Steps.signIn(host, mobile);
        } else {
            host.tap("radio_index_my_radio");
        }
        host.tap("setting");
        return host;
    }

    /**
     * Returns the simple class name of the top fragment, which the tests compare against expected
     * page names.
     */
    private static String top(ProgramHost host) {
        return Steps.top(host).getClass().getSimpleName();
    }

    @Test
    public void aPushSwitchIsKeptByTheServer() throws Exception {
        ProgramHost host = settings("13800000021");
        // Records the switch/set request count before the page opens, so the next assert can show
        // that opening alone sends none.
        int sets = Steps.asked("switch/set");
        host.tap("push_msg_manager_layout");
        // opening the page changes no switch
        assertEquals(sets, Steps.asked("switch/set"));
        // Takes the state before the tap, so the test holds whichever value the server starts
        // with.
        boolean was = ((CheckBox) host.current().findViewById(R.id.push_msg_pushSwitch_checkBox)).isChecked();
        host.tap("push_msg_pushSwitch_checkBox");
        // Leaving and reopening the page makes it show the switch again, and the reopened box must
        // show the flipped value.
        host.back();
        host.tap("push_msg_manager_layout");
        assertEquals(!was, ((CheckBox) host.current().findViewById(R.id.push_msg_pushSwitch_checkBox)).isChecked());
    }

    @Test
    public void aPushSwitchShowsWhatTheServerKept() throws Exception {
        ProgramHost host = settings("13800000024");
        host.tap("push_msg_manager_layout");
        CheckBox box = (CheckBox) host.current().findViewById(R.id.push_msg_pushSwitch_checkBox);
        boolean was = box.isChecked();
        host.tap("push_msg_pushSwitch_checkBox");
        assertEquals(!was, box.isChecked());
        // a change that the server refuses shows as it was
        Steps.server("/stub/refuse?path=api/v4/switch/set");
        host.tap("push_msg_pushSwitch_checkBox");
        assertEquals(!was, box.isChecked());
    }

    @Test
    public void blockedUsersTimerAlarmAndAboutOpenFromTheirRows() throws Exception {
        ProgramHost host = settings("13800000022");
        host.tap("shield_manager_layout");
        assertEquals("ShieldListFragment", top(host));
        host.back();
        host.tap("exit_timer_layout");
        // Chooses the 30-minute option; after going back, the settings row shows the remaining
        // time.
        host.tap("radio_30");
        host.back();
        // the settings row shows the time left
        assertTrue(host.current().findViewById(R.id.remaining_time_text_view).isShown());
        host.tap("clock_layout");
        assertEquals("ClockFragment", top(host));
        host.back();
        host.tap("about_us_layout");
        assertEquals("AboutUsFragment", top(host));
    }

    @Test
    public void clearingTheCacheAsksFirstThenShowsItEmpty() throws Exception {
        ProgramHost host = Steps.home();
        File cache = new File(AppInitializer.cacheDirPath);
        cache.mkdirs();
        // Writes 3 * 1024 * 1024 / 2 = 1572864 bytes, 1.5 MiB, which the cache row shows as 1.5M.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "cover.jpg"))) {
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        host.tap("radio_index_my_radio");
        host.tap("setting");
        TextView size = (TextView) host.current().findViewById(R.id.cache_size);
        assertEquals("1.5M", size.getText().toString());
        host.tap("storage_clear_layout");
        // The confirm dialog's text must be on screen before anything is cleared.
        assertTrue(host.texts().toString(), host.texts().contains(host.current().getString(R.string.setting_clear)));
        host.tap("layout_common_confirm_textView");
        // Rereads the TextView found before clearing, so the row has to update in place.
        assertEquals("0.0M", size.getText().toString());
        assertFalse(new File(cache, "cover.jpg").exists());
    }

    @Test
    public void theMobileDataSwitchTakesEffectOnlyWhenConfirmed() throws Exception {
        ProgramHost host = settings(null);
        CheckBox mobile = (CheckBox) host.current().findViewById(R.id.switch_3g_listen_check_box);
        boolean was = mobile.isChecked();
        host.tap("switch_3g_listen_check_box");
        // The confirm tip shows only in some states. When it does, cancelling must leave the box
        // unchanged, and only tapping again and confirming flips it.
        if (host.texts().contains(host.current().getString(R.string.switch_3g_listen_confirm_tips))) {
            host.tap("layout_common_cancel_textView");
            assertEquals(was, mobile.isChecked());
            host.tap("switch_3g_listen_check_box");
            host.tap("layout_common_confirm_textView");
        }
        // On both paths the box must end opposite to where it started.
        assertEquals(!was, mobile.isChecked());
    }

    @Test
    public void theDownloadQualityChosenInItsDialogIsShownAndKept() throws Exception {
        ProgramHost host = settings(null);
        host.tap("rl_set_offline_quality");
        // Picking the tv_offline_height_quality option must show the download_on_4g string and
        // store offline quality 1.
        host.tap("tv_offline_height_quality");
        TextView quality = (TextView) host.current().findViewById(R.id.tv_check_audio_quality);
        assertEquals(host.current().getString(R.string.download_on_4g_str), quality.getText().toString());
        assertEquals(1, com.pelvolio.util.ListenSettings.getOfflineQuality(host.current()));
    }

    @Test
    public void aboutsAgreementLinkFeedbackAndCreditsOpenTheirPages() throws Exception {
        ProgramHost host = settings("13800000023");
        host.tap("about_us_layout");
        TextView bottom = (TextView) host.current().findViewById(R.id.about_us_bottom_textView);
        // Collects the clickable spans in the about text and clicks the first one directly with
        // the TextView as its widget.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) bottom.getText())
                .getSpans(0, bottom.getText().length(), android.text.style.ClickableSpan.class);
        assertTrue(links.length > 0);
        links[0].onClick(bottom);
        host.settle();
        assertEquals("SpecialFragment", top(host));
        // Two backs leave the opened page and then About, returning to settings for the next row.
        host.back();
        host.back();
        host.tap("feedback_layout");
        assertEquals("WebFragment2", top(host));
        host.back();
        host.back();
        host.tap("tv_my_radio_user_credit");
        assertEquals("SpecialFragment", top(host));
    }

    /** The page that the top page's web view loaded, as the server stand-in serves it. */
    private static String page(ProgramHost host, int webView) throws Exception {
        // Takes the last URL loaded by the given web view inside the top fragment.
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) Steps.top(host).getView().findViewById(webView)).getLastLoadedUrl();
        // Strips the myradio.server prefix and fetches the remaining path from the server, so the
        // page body can be checked.
        return Steps.server(url.substring(System.getProperty("myradio.server").length()));
    }

    @Test
    public void theFeedbackAndDataPlanPagesComeFromTheServer() throws Exception {
        ProgramHost host = settings(null);
        host.tap("feedback_layout");
        // The feedback page's web view is R.id.web, while the data-plan page uses special_webView.
        assertTrue(page(host, R.id.web).contains("<h1>feedback</h1>"));
        host.back();
        host.tap("data_package_layout");
        assertTrue(page(host, R.id.special_webView).contains("<h1>flow</h1>"));
    }
}
