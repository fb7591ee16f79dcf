/*
 * Stores the user's profile and flags in the app's default SharedPreferences through static
 * helpers, so any caller with a Context reads and writes the same values. Writes use apply(),
 * which updates the in-memory preferences at once and persists to disk in the background, so a
 * read right after a save already sees the new value. Binding flags live under keys built from a
 * fixed prefix plus the binding type's name. Two single-slot static listeners are told after
 * binding changes and after photo or name saves; each setter replaces the previous listener.
 */
package com.pelvolio.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class UserSetting {

    /**
     * Binding flags are keyed as PREFIX plus the enum name, for example TYPE_QQ gives
     * binding_TYPE_QQ; renaming a constant leaves its stored flag under the old key.
     */
    private static final String PREFIX = "binding_";

    private static final String KEY_USER_LOGIN = "user_login_flag";
    private static final String KEY_USER_INIT = "user_init_flag";
    private static final String KEY_UID = "uid";
    private static final String KEY_USER_TYPE = "userType";

    private static final String KEY_FOLLOW_SINA = "follow_sina";

    private static final String KEY_USER_PHOTO = "user_photo_url";

    private static final String KEY_USER_NAME = "user_name";

    /**
     * One listener per process; a later setOnUserInfoChangedListener call replaces it, and null
     * turns notifications off.
     */
    private static OnUserInfoChangedListener mOnUserInfoChangedListener;

    private static OnBindingChangedListener mOnBindingChangedListener;

    /**
     * A null type writes nothing and does not fire the binding listener. Otherwise the listener is
     * called synchronously on the caller's thread right after apply.
     */
    public static void setBindingStatus(Context context, AccountBindingType accountBindingType, boolean isBinding) {
        if (accountBindingType != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(PREFIX + accountBindingType.toString(), isBinding);
            editor.apply();
            if (mOnBindingChangedListener != null) {
                mOnBindingChangedListener.onBindingChanged();
            }
        }
    }

    /**
     * Builds the same key as setBindingStatus, since string concatenation uses the enum's
     * toString; a type never set reads as false.
     */
    public static boolean getBindingStatus(Context context, AccountBindingType type) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(PREFIX + type, false);
    }


    /**
     * Null or empty values are skipped rather than cleared, so an earlier uid or type survives.
     * The init flag is set only together with a non-empty uid.
     */
    public static void saveUserInfo(Context context, String uid, String userType) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (uid != null && !TextUtils.isEmpty(uid)) {
            editor.putString(KEY_UID, uid);
            editor.putBoolean(KEY_USER_INIT, true);
        }

        if (userType != null && !TextUtils.isEmpty(userType)) {
            editor.putString(KEY_USER_TYPE, userType);
        }
        editor.apply();
    }

    /**
     * Becomes true on the first saveUserInfo with a non-empty uid; nothing in this class sets it
     * back to false.
     */
    public static boolean isUserInit(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(KEY_USER_INIT, false);
    }


    /**
     * Separate from isUserInit: only setUserLogin changes it, and it reads false until then.
     */
    public static boolean isUserLogin(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(KEY_USER_LOGIN, false);
    }

    public static void setUserLogin(Context context, boolean isLogin) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_USER_LOGIN, isLogin);
        editor.apply();
    }

    /**
     * Null until saveUserInfo has stored a non-empty uid.
     */
    public static String getUid(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(KEY_UID, null);
    }

    /**
     * defaultValues is returned only while no user type has been stored.
     */
    public static String getUserType(Context context, String defaultValues) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userType = sharedPreferences.getString(KEY_USER_TYPE, defaultValues);
        return userType;
    }

    public static boolean isSinaFollowed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FOLLOW_SINA, false);
    }

    public static void setSinaFollowed(Context context, boolean isFollowed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_FOLLOW_SINA, isFollowed).apply();
    }

    /**
     * Passing null removes the key, so getUserPhotoUrl then returns null. The info listener fires
     * after every call, even when the value is unchanged.
     */
    public static void saveUserPhotoUrl(Context context, String url) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_PHOTO, url);
        editor.apply();
        if (mOnUserInfoChangedListener != null) {
            mOnUserInfoChangedListener.onUserInfoChanged();
        }
    }

    public static String getUserPhotoUrl(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(KEY_USER_PHOTO, null);
    }

    /**
     * Fires the same info listener as saveUserPhotoUrl, so observers cannot tell which field
     * changed.
     */
    public static void saveUserName(Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_USER_NAME, name).apply();
        if (mOnUserInfoChangedListener != null) {
            mOnUserInfoChangedListener.onUserInfoChanged();
        }
    }

    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_NAME, null);
    }

    public static void setOnUserInfoChangedListener(OnUserInfoChangedListener onUserInfoChangedListener) {
        mOnUserInfoChangedListener = onUserInfoChangedListener;
    }

    public interface OnUserInfoChangedListener {
        void onUserInfoChanged();
    }


    public static void setOnBindingChangedListener(OnBindingChangedListener onBindingChangedListener) {
        mOnBindingChangedListener = onBindingChangedListener;
    }

    public interface OnBindingChangedListener {
        void onBindingChanged();
    }

    /**
     * The constant names form part of the stored preference keys.
     */
    public enum AccountBindingType {
        TYPE_MOBILE, TYPE_WEIBO, TYPE_WEIXIN, TYPE_QQ
    }
}
