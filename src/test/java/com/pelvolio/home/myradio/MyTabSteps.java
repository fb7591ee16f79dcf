package com.pelvolio.home.myradio;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.beltevel.myradio.start.ProgramHost;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.base.KaolaBaseFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/**
 * Steps a user takes on the way to the search, My tab and settings jobs, through ProgramHost:
 * starting the program past the guide, typing into a box, signing in with an SMS code.
 */
public class MyTabSteps {

    /** The program started as on a phone, past the first-run guide and the agreement, on the home screen. */
    public static ProgramHost home() throws Exception {
        // a new phone has no signed-in user (the flag is static and would outlive an earlier test)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelvolio.user.UserManager.class, "userLoggedIn", false);
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        return host;
    }

    /** Types into the shown edit box of that id name, as the keyboard would. */
    public static void type(ProgramHost host, String idName, String text) throws Exception {
        Activity activity = host.current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        EditText box = shown(activity.getWindow().getDecorView(), id);
        box.requestFocus();
        box.setText(text);
        host.settle();
    }

    private static EditText shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the keyboard's action key (search, go, done) in the shown edit box of that id name. */
    public static void enter(ProgramHost host, String idName) throws Exception {
        Activity activity = host.current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        shown(activity.getWindow().getDecorView(), id).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }

    /** The page on top of the home screen's pages. */
    public static KaolaBaseFragment top(ProgramHost host) {
        return ((HomeActivity) host.current()).getNavigator().getTopFragment();
    }

    public static List<String> texts(ProgramHost host) {
        return host.texts();
    }

    /** Signs in from the My tab with the phone and the SMS code the server stand-in sent. */
    public static void signIn(ProgramHost host, String mobile) throws Exception {
        host.tap("radio_index_my_radio");
        host.tap("tv_my_radio_un_login");
        host.tap(host.current().getString(com.beltevel.myradio.R.string.phone_vcode_login));
        type(host, "etPhoneUserId", mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7));
        host.tap("tvVerifyCode");
        String code = JSON.parseObject(server("/stub/vcode?mobile=" + mobile)).getJSONObject("result").getString("vcode");
        type(host, "etPhonePwd", code);
        // the keyboard's send key on the code box logs in
        shown(host.current().getWindow().getDecorView(), com.beltevel.myradio.R.id.etPhonePwd)
                .onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        host.idle();
    }

    /** A plain GET to the server stand-in. */
    public static String server(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("myradio.server") + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
