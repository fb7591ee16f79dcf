/*
 * Keeps the signed-in user's state in the app's default SharedPreferences, through static getters
 * and setters that each open that store, read or write one key, and return. Writes use apply, so
 * the in-memory value is visible at once while the disk write happens later. Three static listener
 * slots sit beside the store: setting login or binding state calls the single registered listener,
 * and notifyUserInfoChanged pushes user-info changes to a list that callers add to and remove
 * from. The uid and user type are also mirrored into UserManager when set.
 */
package com.beltevel.myradio.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户设置
 */
public class UserSetting {

    /**
     * Only one login listener is held, and setLoggedIn calls it only when it is non-null.
     */
    private static LoginStateListener loginListener;
    /**
     * Replaced, not added to, by setBindingChangedListener, so a second registration drops the
     * first one.
     */
    private static BindingChangedListener bindingListener;
    /**
     * Shared by all callers for the life of the process; an entry stays until
     * removeUserInfoChangedListener is called with the same object, and a listener added twice is
     * called twice.
     */
    private static List<UserInfoChangedListener> userInfoListeners = new ArrayList<UserInfoChangedListener>();


    /**
     * 登录状态监听
     */
    public interface LoginStateListener {
        /**
         * Receives the value that setLoggedIn has just written.
         */
        void onLoginStateChanged(boolean isLoggedIn);
    }

    /**
     * 绑定状态信息监听
     */
    public interface BindingChangedListener {
        void onBindingChanged();
    }

    /**
     * 用户信息监听
     */
    public interface UserInfoChangedListener {
        void onUserInfoChanged(boolean isThirdParty, boolean isLogin);
    }

    /**
     * 账号绑定类型
     */
    public enum AccountBindingType {
        /**
         * The constant names become part of the stored keys, so TYPE_QQ is saved under
         * binding_TYPE_QQ; renaming a constant leaves its earlier saved state under the old key.
         */
        TYPE_MOBILE, TYPE_WEIBO, TYPE_WEIXIN, TYPE_QQ
    }


    /**
     * 设置帐号绑定状态信息
     * @param context 上下文
     */
    public static void setAccountBindingState(Context context, UserSetting.AccountBindingType type, boolean isBound) {
        // A null type writes nothing and fires no callback.
        if (type != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("binding_" + type.toString(), isBound);
            editor.apply();
            // The listener runs after apply, so a read inside it already sees the new isBound
            // value.
            if (bindingListener != null) {
                bindingListener.onBindingChanged();
            }
        }
    }

    public static void setUid(Context context, String uid) {
        // Sets UserManager first, then persists the same value so getUid still returns it after a
        // restart; the two copies are written separately.
        UserManager.getInstance(context).setUid(uid);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString("uid", uid).apply();
    }

    /**
     * 设置用户类型
     */
    public static void setUserType(Context context, String userType) {
        // Mirrors the value into UserManager and the store, in the same order as setUid.
        UserManager.getInstance(context).setUserType(userType);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString("userType", userType).apply();
    }

    /**
     * 是否登录
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Stays false until setLoggedIn(true) has been called.
        return pref.getBoolean("user_login_flag", false);
    }

    /**
     * 登录状态设置
     */
    public static void setLoggedIn(Context context, boolean isLogin) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("user_login_flag", isLogin);
        editor.apply();
        // The callback fires even when the stored value did not change.
        if (loginListener != null) {
            loginListener.onLoginStateChanged(isLogin);
        }
    }

    public static String getUid(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string, not null, when no uid was saved; getUserName and the other
        // profile getters default to null instead.
        return pref.getString("uid", "");
    }

    public static String getUserType(Context context, String defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The caller chooses the fallback returned when nothing is stored.
        return pref.getString("userType", defaultValue);
    }

    public static String getGuestId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty string until setGuestId has stored a value.
        return pref.getString("guestIdKey", "");
    }

    public static void setGuestId(Context context, String udid) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("guestIdKey", udid);
        editor.apply();
    }

    /**
     * 是否关注了新浪
     */
    public static boolean isFollowSina(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("follow_sina", false);
    }

    public static void setFollowSina(Context context, boolean isFollowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean("follow_sina", isFollowed).apply();
    }

    /**
     * 通知用所有的监听者，用户信息发生改变
     */
    public static void notifyUserInfoChanged(boolean isThirdParty, boolean isLogin) {
        // Listeners are called in the order they were added; null entries, which
        // addUserInfoChangedListener accepts, are skipped.
        for (UserInfoChangedListener listener : userInfoListeners) {
            if (listener != null) {
                listener.onUserInfoChanged(isThirdParty, isLogin);
            }
        }
    }

    /**
     * 设置用户照片地址
     */
    public static void setUserPhotoUrl(Context context, String url) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("user_photo_url", url);
        editor.apply();
    }

    /**
     * 获取用户照片地址
     */
    public static String getUserPhotoUrl(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no URL has been saved.
        return pref.getString("user_photo_url", null);
    }

    /**
     * 设置用户名
     */
    public static void setUserName(Context context, String name) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString("user_name", name).apply();
    }

    /**
     * 获取用户名
     */
    public static String getUserName(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("user_name", null);
    }

    /**
     * 设置用户昵称
     */
    public static void setUserNick(Context context, String nick) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString("user_nick", nick).apply();
    }

    /**
     * 获取用户昵称
     */
    public static String getUserNick(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("user_nick", null);
    }

    /**
     * 保存APP安装id
     */
    public static void setAppInstallId(Context context, String name) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString("app_install_id", name).apply();
    }

    /**
     * 获取APP安装id
     */
    public static String getAppInstallId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("app_install_id", null);
    }

    /**
     * 添加用户信息监听
     */
    public static void addUserInfoChangedListener(UserInfoChangedListener listener) {
        userInfoListeners.add(listener);
    }

    /**
     * 移除用户信息监听
     */
    public static void removeUserInfoChangedListener(UserInfoChangedListener listener) {
        userInfoListeners.remove(listener);
    }

    /**
     * 设置绑定状态信息监听
     */
    public static void setBindingChangedListener(BindingChangedListener listener) {
        // Passing null clears the slot, after which binding changes notify no one.
        bindingListener = listener;
    }
}
