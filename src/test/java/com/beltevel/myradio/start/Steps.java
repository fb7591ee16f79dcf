package com.beltevel.myradio.start;

import android.view.inputmethod.EditorInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.R;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.user.UserManager;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;

/**
 * The steps many jobs share, through ProgramHost: the program started past the first-run guide and
 * the agreement, signing in and registering as a user does, and a test's own calls to the server stand-in.
 */
public final class Steps {

    private Steps() {
    }

    /** The program started as on a phone, past the first-run guide and the agreement, on the home screen. */
    public static ProgramHost home() throws Exception {
        if (UserManager.getInstance().isUserLoggedIn()) {
            // the app's singletons outlive one test's Application: an earlier test's sign-in ends here
            UserManager.getInstance().logout(false);
            Thread.sleep(300);
        }
        // and its one shared toast belonged to an earlier test's Application
        ReflectionHelpers.setStaticField(com.pelvolio.util.ToastUtil.class, "toast", null);
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        return host;
    }

    /** Home, then the My tab. */
    public static ProgramHost myTab() throws Exception {
        ProgramHost host = home();
        host.tap("radio_index_my_radio");
        return host;
    }

    /** Home, then the mini player's play button: the player plays. */
    public static ProgramHost playing() throws Exception {
        ProgramHost host = home();
        host.tap("player_controller_audio_play_control");
        assertTrue(PlaybackManager.getInstance(host.current()).isPlaying());
        return host;
    }

    /** The page on top of the home screen's pages. */
    public static KaolaBaseFragment top(ProgramHost host) {
        return ((HomeActivity) host.current()).getNavigator().getTopFragment();
    }

    /** Presses the keyboard's action key (search, go, send) in the edit box of that id name. */
    public static void enter(ProgramHost host, String idName, int action) throws Exception {
        host.field(idName).onEditorAction(action);
        host.idle();
    }

    /** Searches from the title bar's search box: the words typed, then the keyboard's search key. */
    public static void search(ProgramHost host, String words) throws Exception {
        host.tap("title_middle_search_textView");
        host.type("search_edit_text", words);
        enter(host, "search_edit_text", EditorInfo.IME_ACTION_SEARCH);
    }

    /** Finds the album by search and buys it through its buy bar; the order page closes itself, then back home. */
    public static void buy(ProgramHost host, String words, String album) throws Exception {
        host.tap("radio_index_discover");
        search(host, words);
        host.tap(album);
        host.tap("pay_layout_buy");
        host.tap("pay_calculate_pay");
        host.back();
        host.back();
    }

    /** Plays from the mini player and downloads the playing audio and the next one from the player card. */
    public static void downloadTwo(ProgramHost host) throws Exception {
        host.tap("player_controller_audio_play_control");
        host.tap("player_controller_layout");
        host.tap("player_download_ib");
        host.tap("player_card_next_iv");
        host.tap("player_download_ib");
    }

    /** Signs in from the My tab with the phone and the SMS code the server stand-in sent. */
    public static void signIn(ProgramHost host, String mobile) throws Exception {
        host.tap("radio_index_my_radio");
        host.tap("tv_my_radio_un_login");
        host.tap(host.current().getString(R.string.phone_vcode_login));
        host.type("etPhoneUserId", mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7));
        host.tap("tvVerifyCode");
        host.type("etPhonePwd", code(mobile));
        // the keyboard's send key on the code box logs in
        enter(host, "etPhonePwd", EditorInfo.IME_ACTION_SEND);
    }

    /** Signs in with phone and password, from My -> "Tap to log in". */
    public static void passwordLogin(ProgramHost host, String mobile, String password) throws Exception {
        host.tap("Tap to log in");
        host.type("etAccount", mobile);
        host.type("etAccontPwd", password);
        host.tap("btnLogin");
    }

    /** A user the server knows, signed in with phone and password from the My tab. */
    public static ProgramHost signedIn(String mobile, String nick) throws Exception {
        account(mobile, nick, "pass1234");
        ProgramHost host = myTab();
        passwordLogin(host, mobile, "pass1234");
        return host;
    }

    /** Registers a phone account through the register page, from My -> "Tap to log in". */
    public static void register(ProgramHost host, String mobile, String nick, String password) throws Exception {
        registerNumber(host, mobile);
        finishRegister(host, nick, password);
    }

    /** The register page's first step, from My -> "Tap to log in": the phone and its SMS code. */
    public static void registerNumber(ProgramHost host, String mobile) throws Exception {
        host.tap("Tap to log in");
        host.tap("tv_login_register");
        host.type("phoneNumberEdit", mobile);
        host.tap("btnGetVerifyCode");
        host.type("verifyCodeEdit", code(mobile));
        host.tap("btnNextStep");
    }

    /** The register page's second step: nickname and password, then register. */
    public static void finishRegister(ProgramHost host, String nick, String password) throws Exception {
        host.type("nickNameEdit", nick);
        host.type("passwordEdit", password);
        host.tap("register_submit");
    }

    /** The SMS code the server stand-in last sent to the phone. */
    public static String code(String mobile) throws Exception {
        return json("/stub/vcode?mobile=" + mobile).getJSONObject("result").getString("vcode");
    }

    /** An account made by a test's own call to the server stand-in. */
    public static void account(String mobile, String nick, String password) throws Exception {
        server("/v4/userv4/register?type=1&username=" + mobile + "&password=" + password + "&nick=" + nick);
    }

    /** The signed-in user's uid and token, as the server's user calls take them. */
    public static String me() {
        return "uid=" + UserManager.getInstance().getUserInfo().getUid() + "&token=" + UserManager.getInstance().getUserInfo().getToken();
    }

    /** A try behind the seller gate: the test's own call makes the signed-in user a seller with these gold leaves; then My account. */
    public static void seller(ProgramHost host, int leaves) throws Exception {
        server("/stub/seller?uid=" + UserManager.getInstance().getUserInfo().getUid() + "&leaves=" + leaves);
        host.tap("account");
    }

    /** A plain GET to the server stand-in, e.g. "/stub/vcode?mobile=...". */
    public static String server(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("myradio.server") + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    public static JSONObject json(String path) throws Exception {
        return JSON.parseObject(server(path));
    }

    /** How many requests the server stand-in was asked that hold the part. */
    public static int asked(String part) throws Exception {
        return json("/stub/asked?part=" + part).getJSONObject("result").getIntValue("count");
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
