/*
 * Keeps one process-wide record of the current user, as a uid string plus a user-type code, and
 * wraps the user-center HTTP calls. On startup the constructor restores the uid from UserSetting,
 * or falls back to a device-derived id kept in the default preferences. initUserAccount then asks
 * the server for a uid, and failures are retried through mHandler 60 seconds later. Login, bind
 * and logout responses feed saveUserInfo, which updates UserSetting and the in-memory fields, and
 * requestUserInfo then refreshes the four binding flags. The remaining methods build JSON bodies
 * or paged URLs and hand them to the shared BaseRequestManager, with a fastjson TypeReference
 * describing the expected CommonResponse payload.
 */
package com.pelvolio.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.net.core.BaseRequestManager;
import com.pelvolio.net.core.CommonResponse;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.dao.JsonStringRequest;
import com.pelvolio.net.model.FollowRaidoData;
import com.pelvolio.net.model.LatestAudioListData;
import com.pelvolio.net.model.RedHeartData;
import com.pelvolio.net.model.RedHeartDataWrapper;
import com.pelvolio.net.model.TrashData;
import com.pelvolio.net.model.UGCInfo;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.tencent.TencentUtil;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.weibo.WeiboUtil;
import com.pelvolio.weixin.WeixinUtil;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the state of the user account, i.e. logged in or guest, in the form of a user ID.
 */
public class UserAccount {

    private static final String TAG = UserAccount.class.getSimpleName();

    /**
     * Field initializers run before this body, so mUserType already holds USER_TYPE_TEMP and
     * serves as the fallback passed to UserSetting.getUserType, and mHandler already exists. The
     * uid comes from UserSetting first. Only when that value fails isGuestUserIdValid is the
     * device-derived id from getUdid used, and getUdid also persists that id if none was stored
     * yet.
     */
    private UserAccount(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A single request manager is shared by every network call in this class.
        mInternalRequestManager = new BaseRequestManager(context);
        mGuestUserId = UserSetting.getUid(context);
        mUserType = UserSetting.getUserType(context, mUserType);
        if (!isGuestUserIdValid(mGuestUserId)) {
            mGuestUserId = getUdid(context);
        }
    }

    /**
     * Lazily creates the singleton. The context of the first call is the one kept for preferences,
     * requests and the retry handler; contexts passed later are ignored.
     */
    public static UserAccount getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserAccount(context);
        }
        return mInstance;
    }

    /**
     * The only message mHandler acts on: it re-runs initUserAccount.
     */
    private static final int MSG_REQUEST_ID = 0;

    private static final String KEY_UID = "uid";
    private static final String KEY_USER_TYPE = "userType"; // TYPE_TEMP, TYPE_WEIBO etc.
    private static final String KEY_CODE = "code";

    /**
     * Wire values of the user type stored with the uid. They differ from the TYPE_* ints below
     * (for example TYPE_QQ is 2 but USER_TYPE_QQ is "3"), so login3rdApp translates between them.
     */
    public static final String USER_TYPE_TEMP = "0";
    public static final String USER_TYPE_MOBILE = "1";
    public static final String USER_TYPE_WEIBO = "2";
    public static final String USER_TYPE_QQ = "3";
    public static final String USER_TYPE_WECHAT = "4";

    private static UserAccount mInstance;

    /**
     * Holds the current uid, whether server-issued or device-derived, not only guest ids. getUid
     * falls back to the preference-stored id when this value is invalid.
     */
    private String mGuestUserId;

    private String mUserType = USER_TYPE_TEMP;

    /**
     * Codes that callers pass as the third-party type to login3rdApp and bind3rdApp. They are sent
     * to the server as a decimal string under otherType.
     */
    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_WEIXIN = 3;

    /**
     * JSON keys used in the request bodies and in the response fields read back.
     */
    private static final String KEY_APP_ID = "otherId";
    private static final String KEY_APP_TYPE = "otherType";
    private static final String KEY_APP_TOKEN = "token";
    private static final String KEY_BIND_MOBILE = "mobile";
    private static final String KEY_BIND_WEIBO = "sinaweibo";
    private static final String KEY_BIND_QQ = "qq";
    private static final String KEY_BIND_WX = "weixin";
    private static final String KEY_ACTION = "action";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_RESULT = "result";

    /**
     * Values of the action key that select what the info, register and login endpoints do.
     */
    private static final String VALUE_BIND_OTHER = "bindother";
    private static final String VALUE_BIND_INFO = "bindinfo";
    private static final String VALUE_LOGIN_OTHER = "other";

    /**
     * Account endpoints. These go through DebugConfig.toServer before use, unlike the public
     * endpoints below, which are passed to the request manager as written.
     */
    private static final String INIT = "http://user.audioapp.example/v3/usercenter/initapp.json";
    private static final String INFO = "http://user.audioapp.example/v3/usercenter/getUserInfo.json";
    private static final String REGISTER = "http://user.audioapp.example/v3/usercenter/register.json";
    private static final String LOGIN = "http://user.audioapp.example/v3/usercenter/login.json";
    private static final String LOGOUT = "http://user.audioapp.example/v3/usercenter/logout.json";

    /**
     * Default preferences. In this class they hold only the device-derived guest id; the uid and
     * type live in UserSetting.
     */
    private final SharedPreferences mPreferences;

    private Context mContext;
    private BaseRequestManager mInternalRequestManager;

    /**
     * Endpoints used by the data methods at the end of the class. The ones ending in %d or %s are
     * templates filled with String.format.
     */
    public static final String SURVEY = "http://user.audioapp.example/v3/usercenter/survey/save.json";
    public static final String REPORT = "http://user.audioapp.example/v3/usercenter/report/listenin.json";

    public static final String RED_HEART_ADD = "http://user.audioapp.example/v3/usercenter/redheart/add.json";
    public static final String RED_HEART_CANCEL = "http://user.audioapp.example/v3/usercenter/redheart/cancel.json";
    public static final String RED_HEART_COMMON_QUERY = "http://user.audioapp.example/v3/usercenter/redheart/list.json?page=%d&pagesize=%d";
    public static final String RED_HEART_SONG_QUERY = "http://user.audioapp.example/v3/usercenter/redheart/songlist.json?page=%d&pagesize=%d";
    public static final String RED_HEART_UPDATE_LATEST_AUDIO = "http://user.audioapp.example/v3/usercenter/redheart/updateLatestAudio.json";
    public static final String RED_HEART_LATEST_AUDIO_LIST = "http://user.audioapp.example/v3/usercenter/redheart/latestAudioList.json";
    public static final String RED_HEART_CLEAN = "http://user.audioapp.example/v3/usercenter/redheart/clean.json";
    public static final String RED_HEART_CHECK_ID = "http://user.audioapp.example/v3/usercenter/redheart/checkByAlbumIds.json?albumIds=%s";

    public static final String FOLLOW_RADIO = "http://user.audioapp.example/v3/usercenter/radio/follow.json";
    public static final String UNFOLLOW_RADIO = "http://user.audioapp.example/v3/usercenter/radio/unfollow.json";
    public static final String FOLLOW_RADIO_QUERY = "http://user.audioapp.example/v3/usercenter/radio/followList.json?page=%d&pagesize=%d";
    public static final String FOLLOW_RAIDO_CHECK_ID = "http://user.audioapp.example/v3/usercenter/radio/checkByRadioIds.json?radioIds=%s";
    public static final String CLEAR_FOLLOW_RADIO = "http://user.audioapp.example/v3/usercenter/radio/cleanFollow.json";

    public static final String TRASH_ADD = "http://user.audioapp.example/v3/usercenter/garbage/add.json";
    public static final String TRASH_REMOVE = "http://user.audioapp.example/v3/usercenter/garbage/cancel.json";
    public static final String TRASH_LIST = "http://user.audioapp.example/v3/usercenter/garbage/list.json?page=%d&pagesize=%d";

    /**
     * Preference key under which the device-derived guest id is persisted, separate from the uid
     * held in UserSetting.
     */
    public static final String LOGIN_GUEST_ID_KEY = "guestIdKey";

    public static final String UPDATE_UGC_INFO = "http://user.audioapp.example/v3/usercenter/personalradio/update.json";

    public static final String GEI_UGC_INFO = "http://user.audioapp.example/v3/usercenter/personalradio/get.json";

    public static final String ALBUM_ID = "albumId";

    public String getUserType() {
        return mUserType;
    }

    /**
     * Unlike the constructor, this does not copy the fallback into mGuestUserId. An invalid field
     * therefore keeps resolving to the preference id on every call.
     */
    public String getUid(Context context) {
        return isGuestUserIdValid(mGuestUserId) ? mGuestUserId : getUdid(context);
    }

    /**
     * Returns the preference-stored id, generating and persisting one on first use. apply()
     * updates the in-memory preferences at once, so the second getGuestId already sees the new
     * value even though the disk write is asynchronous.
     */
    public String getUdid(Context context) {
        String guestId = getGuestId();
        if (!isGuestUserIdValid(guestId)) {
            setGuestId(getMyUUID(context));
        }
        return getGuestId();
    }

    /**
     * An id is usable only if it is non-null, not "0", not empty per StringUtils.isEmpty, and not
     * the text "null" in any letter case. That text is what concatenating a null reference with a
     * string produces.
     */
    private boolean isGuestUserIdValid(String id) {
        return (id != null) && !"0".equals(id) && !StringUtils.isEmpty(id) && !"null".equalsIgnoreCase(id);
    }

    private String getGuestId() {
        return mPreferences.getString(LOGIN_GUEST_ID_KEY, "");
    }

    private void setGuestId(String guestId) {
        mPreferences.edit().putString(LOGIN_GUEST_ID_KEY, guestId).apply();
    }

    /**
     * Builds a device fingerprint from the telephony device id, the SIM serial and ANDROID_ID.
     * Their hash codes are packed into a UUID, and the id returned is AccountUtils.digest of that
     * UUID's text form.
     */
    private String getMyUUID(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tempDevice = tm.getDeviceId();
        if (tempDevice == null) {
            tempDevice = "";
        }
        // Counts the '0' characters. The first find is undone by reset, so counting starts again
        // from the first character.
        Pattern pt = Pattern.compile("0");
        Matcher mc = pt.matcher(tempDevice);
        mc.find();
        mc.reset();
        int num = 0;

        while (mc.find()) {
            num++;
        }

        String tmDevice;
        // A device id made only of zeros is treated as absent and replaced by the current time in
        // milliseconds. For example, "000000" gives 6 matches for 6 characters and takes the
        // timestamp path. An empty id does the same, since null was turned into "" above and 0
        // equals 0. The resulting fingerprint then differs on each call, so it stays stable only
        // because getUdid persists it.
        if (num == tempDevice.length()) {
            tmDevice = "" + System.currentTimeMillis();
        } else {
            tmDevice = "" + tempDevice;
        }

        // Prefixing with "" turns a null serial or ANDROID_ID into the text "null", so hashCode is
        // never called on null.
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID's hash becomes the high 64 bits. In the low 64 bits, the device-id hash is
        // shifted into the upper half and combined with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        return AccountUtils.digest(deviceUuid.toString());
    }

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this object. The first getInstance call must therefore happen on a thread that
     * has a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_ID:
                    // The retry uses the stored mContext, not the context given to the failed
                    // call.
                    initUserAccount(mContext);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Call when app starts if it is not in the UserSetting.
     *
     * @param context
     */
    public void initUserAccount(Context context) {
        // Skipped entirely once UserSetting reports the user as initialised. The server's
        // result.uid is saved with the current user type, and the binding flags are then fetched.
        // An invalid uid, unparsable JSON or a network error each schedule one more attempt 60
        // seconds later.
        if (!UserSetting.isUserInit(context)) {
            mInternalRequestManager.addRequest(new JsonStringRequest(DebugConfig.toServer(INIT),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.Log(TAG, "init: " + response);
                            try {
                                // Throws JSONException if result or uid is missing, which leads to
                                // the retry path below.
                                String uid = new JSONObject(response).getJSONObject(KEY_RESULT).getString(KEY_UID);
                                if (isGuestUserIdValid(uid)) {
                                    // Save the uid of the session.
                                    saveUserInfo(context, uid, getUserType());
                                    requestUserInfo(context);
                                } else {
                                    LogUtil.LogE(TAG, "init, uid is null: " + response);
                                    delayRequestUserId();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.LogE(TAG, "error initUserAccount, delay request in 60s");
                                delayRequestUserId();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.LogE(TAG, "error initUserAccount, delay request in 60s");
                            delayRequestUserId();
                        }
                    }
            ));
        }
    }

    /**
     * Save user info in the shared preference in case of losing it when the process exits.
     *
     * @param context
     * @param uid
     * @param userType e.g. USER_TYPE_TEMP, USER_TYPE_WEIBO etc.
     */
    public void saveUserInfo(Context context, String uid, String userType) {
        // Writes to UserSetting first and then to the in-memory fields, so both agree. An invalid
        // uid changes nothing and is only logged. A null userType is kept in memory as
        // USER_TYPE_TEMP but is passed to UserSetting unchanged.
        if (isGuestUserIdValid(uid)) {
            UserSetting.saveUserInfo(context, uid, userType);
            mGuestUserId = uid;
            mUserType = (userType == null) ? USER_TYPE_TEMP : userType;
        } else {
            LogUtil.LogE(TAG, "saveUserInfo, uid is null: " + uid);
        }
    }

    public void requestUserInfo(final Context context) {
        // The body carries only the action bindinfo.
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_ACTION, VALUE_BIND_INFO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mInternalRequestManager.addRequest(new JsonStringRequest(Request.Method.POST, DebugConfig.toServer(INFO), object.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.Log(TAG, "bindinfo " + response);
                        try {
                            final JSONObject result = new JSONObject(response)
                                    .getJSONObject(KEY_RESULT);
                            // Each flag is true only when its field equals 1. getInt throws on a
                            // missing or non-numeric field, and the flags are written in the order
                            // mobile, weibo, weixin, qq. A response lacking qq therefore still
                            // updates the first three and leaves qq as it was.
                            UserSetting.setBindingStatus(
                                    context,
                                    UserSetting.AccountBindingType.TYPE_MOBILE,
                                    result.getInt(KEY_BIND_MOBILE) == 1 ? true : false);
                            UserSetting.setBindingStatus(
                                    context,
                                    UserSetting.AccountBindingType.TYPE_WEIBO,
                                    result.getInt(KEY_BIND_WEIBO) == 1 ? true : false);
                            UserSetting.setBindingStatus(
                                    context,
                                    UserSetting.AccountBindingType.TYPE_WEIXIN,
                                    result.getInt(KEY_BIND_WX) == 1 ? true : false);
                            UserSetting.setBindingStatus(
                                    context,
                                    UserSetting.AccountBindingType.TYPE_QQ,
                                    result.getInt(KEY_BIND_QQ) == 1 ? true : false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.Log(TAG, "error bindinfo");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.Log(TAG, "error bindinfo");
                    }
                }
        ));
    }

    /**
     * Exchanges a third-party id and token for a user-center uid. The body carries action other,
     * otherId, token and otherType as a string; for example, TYPE_WEIBO is sent as "1".
     */
    public void login3rdApp(final Context context, String id, String token, final int type,
                            final Login3rdCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_ACTION, VALUE_LOGIN_OTHER);
            object.put(KEY_APP_ID, id);
            object.put(KEY_APP_TOKEN, token);
            object.put(KEY_APP_TYPE, Integer.toString(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mInternalRequestManager.addRequest(new JsonStringRequest(Request.Method.POST, DebugConfig.toServer(LOGIN),
                        object.toString(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.Log(TAG, "login3rdApp: " + response);
                                try {
                                    String uid = new JSONObject(response).getJSONObject(KEY_RESULT).getString(KEY_UID);
                                    // Maps the request type to the stored user type. For example,
                                    // TYPE_WEIXIN (3) becomes USER_TYPE_WECHAT ("4"), and any
                                    // other int leaves USER_TYPE_TEMP.
                                    String userType = USER_TYPE_TEMP;
                                    if (type == TYPE_QQ) {
                                        userType = USER_TYPE_QQ;
                                    } else if (type == TYPE_WEIBO) {
                                        userType = USER_TYPE_WEIBO;
                                    } else if (type == TYPE_WEIXIN) {
                                        userType = USER_TYPE_WECHAT;
                                    }
                                    // The uid is saved before the login flag is set and before
                                    // requestUserInfo runs, so the binding query is made after the
                                    // in-memory uid has changed. If saveUserInfo rejects the uid,
                                    // the later steps still run.
                                    saveUserInfo(context, uid, userType);
                                    UserSetting.setUserLogin(context, true);
                                    StatisticsManager.getInstance(context).reportUserOperateEvent("300024");
                                    requestUserInfo(context);
                                    Toast.makeText(context, R.string.login_success, Toast.LENGTH_LONG).show();
                                    if (callback != null) {
                                        callback.onLoginSuccess();
                                    }
                                } catch (JSONException e) {
                                    // Reached when result or uid is missing. The callback hears of
                                    // the failure first; then the server's message is shown if
                                    // present, otherwise a generic failure text.
                                    LogUtil.Log(TAG, "error login3rdApp");
                                    if (callback != null) {
                                        callback.onLoginFail();
                                    }
                                    try {
                                        String message = new JSONObject(response).getString(KEY_MESSAGE);
                                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                    } catch (JSONException e1) {
                                        Toast.makeText(context, R.string.login_failure, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtil.Log(TAG, "error login3rdApp");
                                // Network errors show the toast before notifying the callback, the
                                // reverse of the order in the parse-failure path above.
                                Toast.makeText(context, R.string.action_failure_network, Toast.LENGTH_LONG).show();
                                if (callback != null) {
                                    callback.onLoginFail();
                                }
                            }
                        }

                )
        );
    }

    /**
     * Links a third-party account to the current user through the register endpoint with action
     * bindother. Only otherId and otherType are sent, without a token.
     */
    public void bind3rdApp(final Context context, String id, final int type) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_ACTION, VALUE_BIND_OTHER);
            object.put(KEY_APP_ID, id);
            object.put(KEY_APP_TYPE, Integer.toString(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mInternalRequestManager.addRequest(new JsonStringRequest(Request.Method.POST, DebugConfig.toServer(REGISTER), object.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.Log(TAG, "bind3rdApp " + response);
                        try {
                            // Both code and message must be present. If message is missing, the
                            // JSONException path shows the network-failure toast even when code is
                            // 200.
                            int code = new JSONObject(response).getInt(KEY_CODE);
                            String message = new JSONObject(response).getString(KEY_MESSAGE);
                            if (code == 200) {
                                UserSetting.AccountBindingType bindType = null;
                                switch (type) {
                                    case TYPE_WEIBO:
                                        bindType = UserSetting.AccountBindingType.TYPE_WEIBO;
                                        break;
                                    case TYPE_WEIXIN:
                                        bindType = UserSetting.AccountBindingType.TYPE_WEIXIN;
                                        break;
                                    case TYPE_QQ:
                                        bindType = UserSetting.AccountBindingType.TYPE_QQ;
                                        break;
                                }
                                UserSetting.setBindingStatus(context, bindType, true);
                                // After the one binding is marked locally, the full set is re-read
                                // from the server.
                                requestUserInfo(context);
                                Toast.makeText(context, R.string.bind_success, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.Log(TAG, "error bind3rdApp");
                            Toast.makeText(context, R.string.action_failure_network, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.Log(TAG, "error bind3rdApp");
                        Toast.makeText(context, R.string.action_failure_network, Toast.LENGTH_LONG).show();
                    }
                }
        ));
    }

    /**
     * Reset to initial state:
     * - Set uid back to temporary (INIT)
     * - Set state back to not logged in.
     * - Remove photo URL reference.
     * - Remove user naming.
     * - Set all bindings back to false.
     * - Clear the message of the 3rd login information.
     * @param context
     */
    public void logout(final Context context) {
        // The body is null, and the server's result.uid replaces the current uid as a temporary
        // one. Local state is reset only after a parsable response. A network error keeps every
        // setting and shows the failure toast, and a response without result.uid changes nothing
        // and shows no toast.
        mInternalRequestManager.addRequest(new JsonStringRequest(Request.Method.POST, DebugConfig.toServer(LOGOUT), null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.Log(TAG, "logout: " + response);
                        try {
                            String uid = new JSONObject(response).getJSONObject(KEY_RESULT).getString(KEY_UID);
                            // saveUserInfo ignores an invalid uid, but the resets below still run.
                            saveUserInfo(context, uid, USER_TYPE_TEMP);
                            UserSetting.setUserLogin(context, false);
                            UserSetting.saveUserPhotoUrl(context, null);
                            UserSetting.saveUserName(context, "");
                            UserSetting.setBindingStatus(context, UserSetting.AccountBindingType.TYPE_MOBILE, false);
                            UserSetting.setBindingStatus(context, UserSetting.AccountBindingType.TYPE_WEIBO, false);
                            UserSetting.setBindingStatus(context, UserSetting.AccountBindingType.TYPE_WEIXIN, false);
                            UserSetting.setBindingStatus(context, UserSetting.AccountBindingType.TYPE_QQ, false);
                            clear3rdLoginMessage(context);
                            ToastUtil.showToast(context, R.string.logout_success, Toast.LENGTH_SHORT);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.Log(TAG, "error logout");
                        ToastUtil.showToast(context, R.string.logout_fail, Toast.LENGTH_SHORT);
                    }
                }
        ));
    }

    /**
     * Ends the SDK-side sessions for the three third-party login kinds that login3rdApp maps to
     * user types.
     */
    private void clear3rdLoginMessage(Context context) {
        WeiboUtil.logout(context);
        WeixinUtil.logout(context);
        TencentUtil.logout(context);
    }

    /**
     * Request again in 60s if failed.
     */
    private void delayRequestUserId() {
        // 60000 ms is 60 seconds. No pending retry is checked for, so each call queues one more
        // message.
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_ID, 60000);
    }

    /**
     * postSurvey passes -1 to onFailed for a transport error, and -2 for a non-200 code or a body
     * it cannot parse.
     */
    public interface SurveyCallback {
        void onSuccess();

        void onFailed(int errorCode);
    }

    /**
     * The caller supplies the raw JSON body. callback must not be null, since every outcome calls
     * it without a check. The queued request is returned so that the caller can keep or cancel it.
     */
    public StringRequest postSurvey(String requestBody, final SurveyCallback callback) {
        JsonStringRequest request = new JsonStringRequest(Request.Method.POST,
                DebugConfig.toServer(SURVEY),
                requestBody,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.Log(TAG, "onResponse " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Both code and message are required; a missing message turns even a
                            // 200 reply into onFailed(-2).
                            int code = object.getInt(KEY_CODE);
                            String message = object.getString(KEY_MESSAGE);
                            LogUtil.Log(TAG, "postSurvey code: " + code + " message: " + message);
                            if (code == 200) {
                                callback.onSuccess();
                            } else {
                                callback.onFailed(-2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailed(-2);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.Log(TAG, "onErrorResponse");
                        callback.onFailed(-1);
                    }
                }
        );
        mInternalRequestManager.addRequest(request);
        return request;
    }

    /**
     * Receives the outcome of login3rdApp. The toasts there are shown whether or not a callback is
     * given.
     */
    public interface Login3rdCallback {

        void onLoginSuccess();

        void onLoginFail();
    }

    /**
     * Posts the album id as a number under albumId and expects a CommonResponse with a string
     * payload. Like the other data methods below, it uses the endpoint as written, without
     * DebugConfig.toServer.
     */
    public StringRequest addRedHeart(long albumId, JsonResultCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put(UserAccount.ALBUM_ID, albumId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInternalRequestManager.addRequest(Request.Method.POST, json.toString(),
                UserAccount.RED_HEART_ADD, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    /**
     * The ids go out as an albumIds array; for example, [5, 9] gives {"albumIds":[5,9]}. An empty
     * list sends an empty array. A null list throws inside the try, is caught, and leaves the body
     * as {}.
     */
    public StringRequest cancelRedHeart(List<Long> redheartIdList, JsonResultCallback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();
            for (Long id : redheartIdList) {
                idArray.put(id);
            }
            json.put("albumIds", idArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInternalRequestManager.addRequest(Request.Method.POST, json.toString(),
                UserAccount.RED_HEART_CANCEL, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    /**
     * Sent with an empty string as the body, whereas clearFollowRadio sends null.
     */
    public StringRequest cleanRedHeart(JsonResultCallback callback) {
        return mInternalRequestManager.addRequest(Request.Method.POST, "",
                UserAccount.RED_HEART_CLEAN, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    public StringRequest queryCommonRedHeart(int pageNum, int pageSize, JsonResultCallback callback) {
        // Fills the page template; for example, pageNum 2 and pageSize 20 give page=2&pagesize=20.
        // The result is parsed as RedHeartDataWrapper, whereas the song query below expects
        // RedHeartData.
        String url = String.format(UserAccount.RED_HEART_COMMON_QUERY, pageNum, pageSize);
        return mInternalRequestManager.addRequest(url,
                new TypeReference<CommonResponse<RedHeartDataWrapper>>() { }, callback);
    }

    public StringRequest querySongRedHeart(int pageNum, int pageSize, JsonResultCallback callback) {
        String url = String.format(UserAccount.RED_HEART_SONG_QUERY, pageNum, pageSize);
        return mInternalRequestManager.addRequest(url,
                new TypeReference<CommonResponse<RedHeartData>>() { }, callback);
    }

    public StringRequest updateRedHeartLatestAudio(String redheartId, String latestAudioId,
                                                   JsonResultCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // Both ids are sent as strings under redheartId and latestAudioId.
            json.put("redheartId", redheartId);
            json.put("latestAudioId", latestAudioId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInternalRequestManager.addRequest(Request.Method.POST, json.toString(),
                UserAccount.RED_HEART_UPDATE_LATEST_AUDIO, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    public StringRequest queryRedHeartLatestAudioList(JsonResultCallback callback) {
        return mInternalRequestManager.addRequest(UserAccount.RED_HEART_LATEST_AUDIO_LIST,
                new TypeReference<CommonResponse<LatestAudioListData>>() { }, callback);
    }

    public StringRequest checkRedHeart(String idList, JsonResultCallback callback) {
        // idList is inserted into the query verbatim, with no URL encoding in this method, so the
        // caller passes it already in the form the server reads.
        String url = String.format(UserAccount.RED_HEART_CHECK_ID, idList);
        return mInternalRequestManager.addRequest(url, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    public StringRequest followRadio(long radioId, JsonResultCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // The id is sent as a single number under radioId.
            json.put("radioId", radioId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInternalRequestManager.addRequest(Request.Method.POST, json.toString(),
                UserAccount.FOLLOW_RADIO, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    /**
     * Unlike followRadio, the radioId key here holds an array, for example [3, 8]. The loop runs
     * outside the try, so a null element makes unboxing throw out of this method.
     */
    public StringRequest unfollowRadio(List<Long> idList, JsonResultCallback callback) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (long i : idList) {
            jsonArray.put(i);
        }
        try {
            json.put("radioId", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInternalRequestManager.addRequest(Request.Method.POST, json.toString(),
                UserAccount.UNFOLLOW_RADIO, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    public StringRequest clearFollowRadio(JsonResultCallback callback) {
        // The body is null here, while cleanRedHeart sends an empty string.
        return mInternalRequestManager.addRequest(Request.Method.POST, null,
                UserAccount.CLEAR_FOLLOW_RADIO, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    public StringRequest queryFollowRadio(int pageNum, int pageSize, JsonResultCallback callback) {
        // Same page template as the heart queries, parsed as FollowRaidoData.
        String url = String.format(UserAccount.FOLLOW_RADIO_QUERY, pageNum, pageSize);
        return mInternalRequestManager.addRequest(url, new TypeReference<CommonResponse<FollowRaidoData>>() { }, callback);
    }

    public StringRequest checkFollowRadio(String idList, JsonResultCallback callback) {
        // idList is inserted verbatim, as in checkRedHeart.
        String url = String.format(UserAccount.FOLLOW_RAIDO_CHECK_ID, idList);
        return mInternalRequestManager.addRequest(url, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    /**
     * 添加爆款垃圾桶
     */
    public StringRequest addToTrash(String albumId, JsonResultCallback callback) {
        // The album id is sent as a string, whereas addRedHeart sends a number.
        JSONObject object = new JSONObject();
        try {
            object.put(ALBUM_ID, albumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mInternalRequestManager.addRequest(Request.Method.POST, object.toString(),
                UserAccount.TRASH_ADD, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    public StringRequest removeFromTrash(List<String> albumIds, JsonResultCallback callback) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // Ids that do not parse as long are skipped; for example, ["12", "x", "7"] is sent as [12,
        // 7].
        for (String id : albumIds) {
            try {
                long iId = Long.parseLong(id);
                array.put(iId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        try {
            object.put("albumIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mInternalRequestManager.addRequest(Request.Method.POST, object.toString(),
                UserAccount.TRASH_REMOVE, new TypeReference<CommonResponse<String>>() { }, callback);
    }

    public StringRequest getTrashList(int pageSize, final int pageNum, final JsonResultCallback callback) {
        // The parameters arrive as pageSize then pageNum, but the template takes the page first,
        // so getTrashList(20, 1) requests page=1&pagesize=20.
        String url = String.format(UserAccount.TRASH_LIST, pageNum, pageSize);
        return mInternalRequestManager.addRequest(url, new TypeReference<CommonResponse<TrashData>>() { }, callback);
    }

    public StringRequest updateUGCInfo(String title, String des, JsonResultCallback callback) {
        // title and des are sent under radioName and radioDesc.
        JSONObject json = new JSONObject();
        try {
            json.put("radioName", title);
            json.put("radioDesc", des);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInternalRequestManager.addRequest(Request.Method.POST, json.toString(),
                UserAccount.UPDATE_UGC_INFO, new TypeReference<CommonResponse<String>>() { }, callback);
    }


    public StringRequest getUGCInfo(JsonResultCallback callback) {
        // A plain query whose result is parsed into UGCInfo.
        return mInternalRequestManager.addRequest(UserAccount.GEI_UGC_INFO, new TypeReference<CommonResponse<UGCInfo>>() { }, callback);
    }
}
