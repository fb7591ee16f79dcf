/*
 * Builds and queues the app's account, verification and subscription requests on top of BaseDao,
 * one method per server call. Each method assembles either a parameter map or a query string,
 * pairs it with a fastjson TypeReference naming the expected response type, and hands both plus
 * the caller's JsonResultCallback to an inherited addRequest overload, so results arrive later
 * through the callback rather than as return values. Map-based calls use the overload whose first
 * argument is 1; query-string calls use the three-argument overload. The only shared state is the
 * Context kept from the constructor, which the device-activation parameters read; head-picture
 * upload skips addRequest and reports to a Handler from its own thread.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.ActiveData;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.IsOldUserData;
import com.beltevel.myradio.pelvolio.dao.model.StatusResultData;
import com.beltevel.myradio.pelvolio.dao.model.UserCenterIsExistData;
import com.beltevel.myradio.pelvolio.dao.model.UserCenterLoginResultData;
import com.beltevel.myradio.pelvolio.dao.model.UserCenterNickIsExistData;
import com.beltevel.myradio.pelvolio.dao.model.UserCenterRegisterResultData;
import com.beltevel.myradio.pelvolio.dao.model.UserCenterUserInfoData;
import com.beltevel.myradio.pelvolio.usercenter.HeadPicUploadThread;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.DeviceInfoUtil;
import com.beltevel.myradio.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserCenterDao extends BaseDao {

    /**
     * Charset used to URL-encode the nickname query value; it is public, so other code can refer
     * to the same name.
     */
    public static final String ENCODING = "UTF-8";
    /**
     * Request parameter names shared by the map-based calls; changing one changes the field name
     * the server receives in every method that uses it.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_UID = "uid";
    private static final String KEY_FLAG = "flag";

    private static final Logger logger = LoggerFactory.getLogger(UserCenterDao.class);

    /**
     * Kept for getInstallIdRequestParams, which reads channel, version, screen, network and user
     * status data through it.
     */
    private Context mContext;

    public UserCenterDao(Context context, String tag) {
        super(context, tag);
        mContext = context;
    }

    /**
     * Sends all five fields as one parameter map and expects a CommonResponse wrapping
     * UserCenterRegisterResultData; null arguments go into the HashMap as they are.
     */
    public void register(String type, String userName, String password, String nick, String avatar, JsonResultCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_TYPE, type);
        params.put(KEY_USER_NAME, userName);
        params.put(KEY_PASSWORD, password);
        params.put(KEY_NICK, nick);
        params.put(KEY_AVATAR, avatar);

        // The empty anonymous subclass keeps the full generic type past erasure, so fastjson can
        // parse the body into CommonResponse<UserCenterRegisterResultData> rather than a raw map.
        TypeReference type_t = new TypeReference<CommonResponse<UserCenterRegisterResultData>>() {
        };
        addRequest(1, params, "http://user.listenapp.example/v4/userv4/register", type_t, callback);
    }

    /**
     * Sends type, user name and password in the map and expects UserCenterLoginResultData; it
     * differs from the five-argument login further down in endpoint, argument order and result
     * type.
     */
    public void login(String type, String userName, String password, JsonResultCallback callback) {
        String url = String.format("http://user.listenapp.example/v4/userv4/login", type, userName, password);
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_TYPE, type);
        params.put(KEY_USER_NAME, userName);
        params.put(KEY_PASSWORD, password);

        TypeReference type_t = new TypeReference<CommonResponse<UserCenterLoginResultData>>() {
        };
        addRequest(1, params, url, type_t, callback);
    }

    /**
     * Uses the same endpoint and result type as the login above, with nick and avatar added to the
     * same parameter map.
     */
    public void thirdPartyLogin(String type, String userName, String password, String nick, String avatar, JsonResultCallback callback) {
        String url = String.format("http://user.listenapp.example/v4/userv4/login", type, userName, password, nick, avatar);

        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_TYPE, type);
        params.put(KEY_USER_NAME, userName);
        params.put(KEY_PASSWORD, password);
        params.put(KEY_NICK, nick);
        params.put(KEY_AVATAR, avatar);

        TypeReference type_t = new TypeReference<CommonResponse<UserCenterLoginResultData>>() {
        };
        addRequest(1, params, url, type_t, callback);
    }

    /**
     * Sends type, user name and new password to the password-update endpoint; the callback
     * receives a StatusResultData result.
     */
    public void update(String type, String userName, String password, JsonResultCallback callback) {
        String url = String.format("http://user.listenapp.example/v4/userv4/updatepwd", userName, password);
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_TYPE, type);
        params.put(KEY_USER_NAME, userName);
        params.put(KEY_PASSWORD, password);
        TypeReference type_t = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(1, params, url, type_t, callback);
    }

    /**
     * Sends uid in a parameter map; getUserInfoGet asks the same endpoint with uid in the query
     * string instead and parses the reply into the same type.
     */
    public void getUserInfo(String uid, JsonResultCallback callback) {
        String url = String.format("http://user.listenapp.example/v4/userv4/get");
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_UID, uid);
        TypeReference type = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, params, url, type, callback);
    }

    /**
     * uid is inserted through %s as given, so uid "42" ends the URL with "get?uid=42"; the reply
     * parses into UserCenterUserInfoData.
     */
    public void getUserInfoGet(String uid, JsonResultCallback callback) {
        String url = String.format("http://user.listenapp.example/v4/userv4/get?uid=%s", uid);
        TypeReference type = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(url, type, callback);
    }

    /**
     * The mobile number is placed into the query string as given; only a status result comes back.
     */
    public void getVerifyCode(String phoneNumber, JsonResultCallback callback) {
        String url = String.format("http://user.listenapp.example/v4/vcode/get?mobile=%s", phoneNumber);
        TypeReference type = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, type, callback);
    }

    /**
     * Asks whether the mobile number exists and parses the reply into UserCenterIsExistData.
     */
    public void verifyIfPhoneNumberExist(String phoneNumber, JsonResultCallback callback) {
        String url = String.format("http://user.listenapp.example/v4/user/exists?mobile=%s", phoneNumber);
        TypeReference type = new TypeReference<CommonResponse<UserCenterIsExistData>>() {
        };
        addRequest(url, type, callback);
    }

    /**
     * The nick is URL-encoded first because it may hold spaces, '&' or non-ASCII text that would
     * otherwise split or break the query; for example "a b&c" becomes "a+b%26c".
     */
    public void verifyIfNickNameExist(String nick, JsonResultCallback callback) {
        String url;
        try {
            url = String.format("http://user.listenapp.example/v4/userv4/nick/exists?nick=%s", URLEncoder.encode(nick, ENCODING));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            logger.warn("UnsupportedEncodingException : {}" + e.toString());
            return;
        }
        TypeReference type = new TypeReference<CommonResponse<UserCenterNickIsExistData>>() {
        };
        addRequest(url, type, callback);
    }

    /**
     * Both mobile and vcode go into the query string; the reply is a status result.
     */
    public void verifyIfVcodeValid(String phoneNumber, String vcode, JsonResultCallback callback) {
        String url = String.format("http://user.listenapp.example/v4/vcode/verify?mobile=%s&vcode=%s", phoneNumber, vcode);
        TypeReference type = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, type, callback);
    }

    /**
     * The reply is parsed as BaseResponse<String>, unlike the CommonResponse wrapper used by the
     * account calls.
     */
    public void likeAudio(String radioId, String audioId, JsonResultCallback callback) {
        String url = String.format("http://api.listenapp.example/api/v4/audio/like?audioid=%s", audioId);
        TypeReference type = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(url, type, callback);
    }

    /**
     * Mirrors likeAudio against the unlike endpoint, with the same response type.
     */
    public void unLikeAudio(String radioId, String audioId, JsonResultCallback callback) {
        String url = String.format("http://api.listenapp.example/api/v4/audio/unlike?audioid=%s", audioId);
        TypeReference type = new TypeReference<BaseResponse<String>>() {
        };

        addRequest(url, type, callback);
    }

    /**
     * The long id is formatted with %d, so 123 gives "audioid=123"; the reply is a
     * StatusResultData.
     */
    public void isLikedAudio(long audioId, JsonResultCallback callback) {
        String url = String.format("http://api.listenapp.example/api/v4/audio/isliked?audioid=%d", audioId);
        TypeReference type = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, type, callback);
    }

    /**
     * The page parameter is added only when pageCode is neither null nor empty, as
     * TextUtils.isEmpty treats both as empty: id "12" with page "home" gives "id=12&page=home",
     * and with "" it gives "id=12".
     */
    public void followRadio(String radioId, String audioId, String pageCode, JsonResultCallback callback) {
        String url = String.format("http://api.listenapp.example/api/v4/radio/subscribe?id=%s", radioId);
        if (!TextUtils.isEmpty(pageCode)) {
            url += ("&page=" + pageCode);
        }

        TypeReference type = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(url, type, callback);

    }

    /**
     * Follows the same page rule as followRadio, against the unsubscribe endpoint.
     */
    public void unfollowRadio(String radioId, String pageCode, JsonResultCallback callback) {
        String url = String.format("http://api.listenapp.example/api/v4/radio/unsubscribe?id=%s", radioId);
        if (!TextUtils.isEmpty(pageCode)) {
            url += ("&page=" + pageCode);
        }

        TypeReference type = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(url, type, callback);
    }

    /**
     * Like isLikedAudio, formats a long id with %d and expects a StatusResultData.
     */
    public void isSubscribeRadio(long radioId, JsonResultCallback callback) {
        String url = String.format("http://api.listenapp.example/api/v4/radio/issubscribe?id=%d", radioId);
        TypeReference type = new TypeReference<CommonResponse<StatusResultData>>() {
        };

        addRequest(url, type, callback);
    }

    /**
     * Issues one unfollowRadio request per item with no page parameter. The callbacks do nothing,
     * so the caller learns neither success nor failure. An empty list sends nothing, and a null
     * list throws NullPointerException at the loop.
     */
    public void unfollowAllRadios(List<DataListItem> radios) {
        for (DataListItem item : radios) {
            unfollowRadio(String.valueOf(item.getId()), "", new JsonResultCallback() {
                @Override
                public void onError(int error) {
                }

                @Override
                public void onResult(Object result) {
                }
            });
        }
    }

    /**
     * @param context  上下文
     * @param callback 请求数据回调
     */
    public void importData(Context context, JsonResultCallback callback) {
        // Sends a single parameter, flag set to "1"; the reply is BaseResponse<String>.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(KEY_FLAG, "1");

        TypeReference type_t = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(1, params, "http://user.listenapp.example/v4/radio/import", type_t, callback);
    }

    /**
     * 激活设备
     *
     * @param context  上下文
     * @param callback 请求数据回调
     */
    public void activeDevice(Context context, JsonResultCallback callback) {
        // Parameters come from getInstallIdRequestParams, which reads device data through
        // mContext; the reply parses into ActiveData.
        Map<String, String> params = getInstallIdRequestParams();
        TypeReference type_t = new TypeReference<CommonResponse<ActiveData>>() {
        };
        addRequest(1, params, "http://passport.listenapp.example/v4/app/active", type_t, callback);
    }

    private Map<String, String> getInstallIdRequestParams() {
        // LinkedHashMap keeps entries in the order they are put, so code that iterates the map
        // sees appid first and status last.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // appid is the fixed string "0"; the other values are gathered at call time from the
        // device utilities, the network MAC lookup and the current UserManager status.
        params.put("appid", "0");
        params.put("channel", DeviceInfoUtil.getChannel(mContext));
        params.put("version", DeviceInfoUtil.getVersion(mContext));
        params.put("osversion", DeviceInfoUtil.getOsVersion());
        params.put("devicename", DeviceInfoUtil.getDeviceName());
        params.put("producer", DeviceInfoUtil.getProducer());
        params.put("devicetype", DeviceInfoUtil.getDeviceType());
        params.put("resolution", DeviceInfoUtil.getResolution(mContext));
        params.put("screensize", DeviceInfoUtil.getScreenSize(mContext));
        params.put("mac", NetworkUtil.getMacAddress(mContext));
        params.put("imei", DeviceInfoUtil.getImei(mContext));
        params.put("status", UserManager.getInstance(mContext).getStatus());
        return params;
    }

    /**
     * 用户是否是老用户
     *
     * @param context  上下文
     * @param callback 请求数据回调
     */
    public void isOldUser(Context context, JsonResultCallback callback) {
        // Sends no parameters through the URL-only overload and parses the reply into
        // IsOldUserData.
        TypeReference type_t = new TypeReference<CommonResponse<IsOldUserData>>() {
        };
        addRequest("http://passport.listenapp.example/v4/user/isold", type_t, callback);
    }

    /**
     * 用户登录。
     *
     * @param context  上下文
     * @param callback 请求数据回调
     */
    public void login(Context context, JsonResultCallback callback, String type, String username, String password) {
        // Differs from the first login overload: the callback comes second, the request goes to
        // the passport login endpoint, and the reply parses into UserCenterUserInfoData rather
        // than UserCenterLoginResultData.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(KEY_TYPE, type);
        params.put(KEY_USER_NAME, username);
        params.put(KEY_PASSWORD, password);
        TypeReference type_t = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, params, "http://passport.listenapp.example/v4/user/login",
                type_t, callback);
    }

    /**
     * 用户注销。
     *
     * @param context  上下文
     * @param callback 请求数据回调
     */
    public void logout(Context context, JsonResultCallback callback) {
        // An empty map still selects the map-based addRequest overload; no user id is sent from
        // here.
        Map<String, String> params = new LinkedHashMap<String, String>();

        TypeReference type_t = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(1, params, "http://passport.listenapp.example/v4/user/logout", type_t, callback);
    }

    /**
     * @param nick     昵称
     * @param callback 请求数据回调
     */
    public void updateUserNickName(String uid, String nick, JsonResultCallback callback) {
        // uid and nick go into the map as given; the reply is BaseResponse<String>.
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put(KEY_UID, uid);
        params.put(KEY_NICK, nick);

        TypeReference type_t = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(1, params, "http://user.listenapp.example/v4/nick/update", type_t, callback);
    }

    /**
     * Starts a new HeadPicUploadThread on each call and returns at once; results reach the caller
     * only through the given Handler, not through a JsonResultCallback.
     */
    public void uploadUserHeadPic(String filePath, Handler handler) {
        HeadPicUploadThread headPicUploadThread = new HeadPicUploadThread(filePath,
                "http://api.listenapp.example/api/v4/upload",
                handler);
        headPicUploadThread.start();
    }

}
