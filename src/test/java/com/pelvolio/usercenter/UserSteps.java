package com.pelvolio.usercenter;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.start.ProgramHost;
import com.pelvolio.user.UserManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.robolectric.shadows.ShadowToast;

/** A user's steps in the account jobs, through ProgramHost, and a test's own calls to the server stand-in. */
public final class UserSteps {

    public final ProgramHost host = new ProgramHost();

    /** Starts the program and opens the My tab. */
    public Activity myTab() throws Exception {
        if (UserManager.getInstance().isUserLoggedIn()) {
            // the app's singletons outlive one test's Application: an earlier test's sign-in ends here
            UserManager.getInstance().logout(false);
            Thread.sleep(300);
        }
        // and its one shared toast belonged to an earlier test's Application
        org.robolectric.util.ReflectionHelpers.setStaticField(com.pelvolio.util.ToastUtil.class, "toast", null);
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        host.tap("radio_index_my_radio");
        return host.current();
    }

    public void type(String idName, String text) {
        Activity a = host.current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText edit = (EditText) (dialog != null && dialog.isShowing() ? dialog.findViewById(id) : a.findViewById(id));
        edit.setText(text);
    }

    public String texts() {
        return host.texts().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** GET on the server stand-in, e.g. "stub/vcode?mobile=...". */
    public static JSONObject server(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("myradio.server") + "/" + path).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** An account made by a test's own call to the server stand-in. */
    public static void account(String mobile, String nick, String password) throws Exception {
        server("v4/userv4/register?type=1&username=" + mobile + "&password=" + password + "&nick=" + nick);
    }

    /** Signs in with phone and password, from My -> "Tap to log in". */
    public void passwordLogin(String mobile, String password) throws Exception {
        host.tap("Tap to log in");
        type("etAccount", mobile);
        type("etAccontPwd", password);
        host.tap("btnLogin");
    }

    /** Registers a phone account through the register page, from My -> "Tap to log in". */
    public void register(String mobile, String nick, String password) throws Exception {
        host.tap("Tap to log in");
        host.tap("tv_login_register");
        type("phoneNumberEdit", mobile);
        host.tap("btnGetVerifyCode");
        type("verifyCodeEdit", server("stub/vcode?mobile=" + mobile).getJSONObject("result").getString("vcode"));
        host.tap("btnNextStep");
        type("nickNameEdit", nick);
        type("passwordEdit", password);
        host.tap("register_submit");
    }
}
