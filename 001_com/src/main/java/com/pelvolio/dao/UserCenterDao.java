/*
 * Builds request parameters and URLs for account, profile, follow, like, device-activation and
 * messaging endpoints, and hands each one to the inherited addRequest together with a fastjson
 * TypeReference that tells the base class which response shape to parse into. Most methods return
 * nothing and report through the caller's JsonResultCallback. Two methods wrap that callback style
 * in RxJava Maybe sources and turn each failure callback into an XThrowable carrying a string
 * code. requestAreaData first tries a bundled asset on a KaolaTask and goes to the network only
 * when no AreaDataList comes back. The Context given to the constructor is kept for asset reads
 * and device lookups.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.AnchorAuthResultBean;
import com.pelvolio.dao.bean.AnchorRewardResultBean;
import com.pelvolio.dao.bean.NimRegisterBean;
import com.pelvolio.dao.bean.NimRobotListBean;
import com.pelvolio.dao.model.ActiveData;
import com.pelvolio.dao.model.AreaDataList;
import com.pelvolio.dao.model.FlagResultData;
import com.pelvolio.dao.model.IsOldUserData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.StatusUserAuthentication;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.myradio.XThrowable;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.usercenter.ImageUploadThread;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.FileUtils;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserCenterDao extends BaseDao {

    private static final Logger logger = LoggerFactory.getLogger(UserCenterDao.class);

    /**
     * Form field names shared by the request builders. Registration and login send the nickname
     * under "nick", while updateDetailUserInfo sends it under "nickName", so the two constants are
     * not interchangeable.
     */
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_UID = "uid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NICK_FOR_REGISTER = "nick";
    private static final String KEY_NICK_FOR_USER_INFO = "nickName";
    private static final String KEY_AVATAR = "avatar";


    public static final String ENCODING = "UTF-8";

    /**
     * Kept beside the value passed to super so getAreaDataFromAssets can open assets and
     * getInstallIdRequestParams can query device details. activeDevice reaches the device through
     * this field rather than through its own context argument.
     */
    private Context mContext;


    public UserCenterDao(Context context, String tag) {
        super(context, tag);
        mContext = context;
    }

    /**
     * type, userName, password and nick are always put into the map, even when null. avatar is
     * added only when TextUtils.isEmpty is false, so both null and "" leave the avatar key out.
     */
    public void register(String type, String userName, String password, String nick, String avatar,
                         JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TYPE, type);
        postParams.put(KEY_USER_NAME, userName);
        postParams.put(KEY_PASSWORD, password);
        postParams.put(KEY_NICK_FOR_REGISTER, nick);
        if (!TextUtils.isEmpty(avatar)) {
            postParams.put(KEY_AVATAR, avatar);
        }


        // The anonymous subclass keeps the full generic type
        // CommonResponse<UserCenterUserInfoData> at runtime, which erasure would otherwise drop,
        // so fastjson can build the nested bean. Every request builder below uses the same
        // pattern.
        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_REGISTER, typeReference, callback);

    }

    /**
     * Sends exactly three fields to USER_CENTER_LOGIN. thirdPartyLogin posts to the same endpoint
     * and differs only by its optional nick and avatar.
     */
    public void login(String type, String userName, String password, JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TYPE, type);
        postParams.put(KEY_USER_NAME, userName);
        postParams.put(KEY_PASSWORD, password);


        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_LOGIN, typeReference, callback);

    }

    /**
     * nick and avatar are included only when non-empty, so a third-party login with no profile
     * data produces the same three-field request as login.
     */
    public void thirdPartyLogin(String type, String userName, String password, String nick, String avatar,
                                JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TYPE, type);
        postParams.put(KEY_USER_NAME, userName);
        postParams.put(KEY_PASSWORD, password);
        if (!TextUtils.isEmpty(nick)) {
            postParams.put(KEY_NICK_FOR_REGISTER, nick);
        }
        if (!TextUtils.isEmpty(avatar)) {
            postParams.put(KEY_AVATAR, avatar);
        }

        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_LOGIN, typeReference, callback);

    }

    /**
     * The first three keys are used only by thirdPartyBindMobile; remember is used only by
     * thirdPartyLoginV2.
     */
    private static final String KEY_THIRD_PARTY_USER_NAME = "thirdparty_username";
    private static final String KEY_THIRD_PARTY_NICK = "thirdparty_nick";
    private static final String KEY_THIRD_PARTY_AVATAR = "thirdparty_avatar";
    private static final String KEY_REMEMBER = "remember";

    /**
     * Unlike thirdPartyLogin, this adds remember unconditionally and targets USER_CENTER_LOGIN_V2.
     * nick and avatar stay optional.
     */
    public void thirdPartyLoginV2(String type, String userName, String password, String nick, String avatar,
                                  String remember, JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TYPE, type);
        postParams.put(KEY_USER_NAME, userName);
        postParams.put(KEY_PASSWORD, password);
        postParams.put(KEY_REMEMBER, remember);
        if (!TextUtils.isEmpty(nick)) {
            postParams.put(KEY_NICK_FOR_REGISTER, nick);
        }
        if (!TextUtils.isEmpty(avatar)) {
            postParams.put(KEY_AVATAR, avatar);
        }

        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_LOGIN_V2, typeReference, callback);

    }


    /**
     * The same three fields as login, but the reply is parsed as StatusResultData rather than user
     * info.
     */
    public void updatePassword(String type, String userName, String password,
                               JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TYPE, type);
        postParams.put(KEY_USER_NAME, userName);
        postParams.put(KEY_PASSWORD, password);


        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_UPDATE_PASSWORD, typeReference, callback);

    }


    private static final String KEY_INTRO = "intro";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_GENDER = "gender";

    /**
     * Each bean field is sent only when it is non-null and non-empty, so the request carries just
     * the fields that hold text. For example, a bean with nickName "Ann" and every other getter
     * null yields a map with the single entry nickName=Ann. The address value comes from
     * getAddressCode. userInfoData must be non-null because its getters are called before any
     * check.
     */
    public void updateDetailUserInfo(UserCenterUserInfoData userInfoData,
                                     JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        String userNick = userInfoData.getNickName();
        String password = userInfoData.getPassword();
        String avatar = userInfoData.getAvatar();
        String address = userInfoData.getAddressCode();
        String birthday = userInfoData.getBirthday();
        String gender = userInfoData.getGender();
        String intro = userInfoData.getIntro();

        if (password != null && password.length() > 0)
            postParams.put(KEY_PASSWORD, password);

        if (userNick != null && userNick.length() > 0) {
            postParams.put(KEY_NICK_FOR_USER_INFO, userNick);
        }

        if (avatar != null && avatar.length() > 0) {
            postParams.put(KEY_AVATAR, avatar);
        }
        if (address != null && address.length() > 0) {
            postParams.put(KEY_ADDRESS, address);
        }
        if (birthday != null && birthday.length() > 0) {
            postParams.put(KEY_BIRTHDAY, birthday);
        }
        if (gender != null && gender.length() > 0) {
            postParams.put(KEY_GENDER, gender);
        }
        if (intro != null && intro.length() > 0) {
            postParams.put(KEY_INTRO, intro);
        }


        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_UPDATE_USER_INFO, typeReference, callback);


    }

    /**
     * Uses the URL-only addRequest overload, so no parameter map is passed; the reply is parsed as
     * user info.
     */
    public void requestUserInfo(JsonResultCallback callback) {
        String url = RequestApi.USER_CENTER_GET_USER_INFO_GET;

        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 以响应式方式请求用户信息，错误以 XThrowable 形式发出
     */
    public Maybe<Object> requestUserInfoNew() {
        final String url = RequestApi.USER_CENTER_GET_USER_INFO_GET;
        return Maybe.create(new MaybeOnSubscribe<Object>() {
            @Override
            public void subscribe(final MaybeEmitter<Object> e) throws Exception {
                // Bridges callback to emitter. A successful parse completes the Maybe with
                // onSuccess, and each failure callback ends it with onError.
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        e.onSuccess(result);
                    }

                    @Override
                    public void onError(int error, String message) {
                        // The integer error becomes its decimal string, so 401 turns into "401".
                        // The catch branch falls back to "-2", the same code unknownHostException
                        // emits below.
                        String errorCode;
                        try {
                            errorCode = String.valueOf(error);
                        } catch (Exception ex) {
                            errorCode = "-2";
                        }
                        e.onError(new XThrowable(errorCode));
                    }

                    // Each non-error failure path gets its own fixed code string, which lets
                    // subscribers tell them apart by the XThrowable code alone.
                    @Override
                    public void unknownHostException() {
                        e.onError(new XThrowable("-2"));
                    }

                    @Override
                    public void onTokenInvalid() {
                        e.onError(new XThrowable("992"));
                    }

                    @Override
                    public void onUserUnLogin() {
                        e.onError(new XThrowable("993"));
                    }
                };
                TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
                };
                // The request is issued inside subscribe, so the callback is tied to this
                // subscription's emitter.
                addRequest(url, typeReference, mJsonResultCallback);
            }
        });
    }

    /**
     * type and userName are always sent. nick, avatar and password are added only when they hold
     * text. The reply is parsed as full user info.
     */
    public void bind(String userName, String uid, String password, String nick, String avatar,
                     String type, JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TYPE, type);
        postParams.put(KEY_USER_NAME, userName);
        if (nick != null && nick.length() > 0) {
            postParams.put(KEY_NICK_FOR_REGISTER, nick);
        }

        if (avatar != null && avatar.length() > 0) {
            postParams.put(KEY_AVATAR, avatar);
        }

        if (password != null && password.length() > 0) {
            postParams.put(KEY_PASSWORD, password);
        }


        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_BIND, typeReference, callback);

    }

    /**
     * Posts userName and type to USER_CENTER_UNBIND and parses the reply as StatusResultData.
     */
    public void unbind(String userName, String uid, String type, JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_USER_NAME, userName);
        postParams.put(KEY_TYPE, type);


        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_UNBIND, typeReference, callback);

    }

    /**
     * Unlike bind and unbind, this puts uid into the map. password is optional here too.
     */
    public void changeBind(String userName, String uid, String password, String type,
                           JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_USER_NAME, userName);
        postParams.put(KEY_UID, uid);
        postParams.put(KEY_TYPE, type);

        if (password != null && password.length() > 0) {
            postParams.put(KEY_PASSWORD, password);
        }


        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_CHANGE_BIND, typeReference, callback);

    }

    /**
     * otherUid is substituted into the URL template as-is through String.format.
     */
    public void getOtherUserInfo(String otherUid, JsonResultCallback callback) {
        String url = String.format(RequestApi.USER_CENTER_GET_OTHER_USER_INFO_GET, otherUid);


        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    public void requestVerifyCode(String phoneNumber, JsonResultCallback callback) {
        String url = String.format(RequestApi.USER_CENTER_GET_VCODE, phoneNumber);


        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * The only verification call here whose reply is parsed as FlagResultData rather than
     * StatusResultData.
     */
    public void verifyIfPhoneNumberExist(String phoneNumber, JsonResultCallback callback) {
        String url = String.format(RequestApi.USER_CENTER_VERIFY_PHONE_NUMBER, phoneNumber);


        TypeReference<CommonResponse<FlagResultData>> typeReference = new TypeReference<CommonResponse<FlagResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    public void verifyIfNickNameExist(String nickName, JsonResultCallback callback) {

        // Uri.encode percent-encodes the nickname before it is placed in the URL, so "a b" is
        // inserted as "a%20b" and non-ASCII characters arrive escaped.
        String url = String.format(RequestApi.USER_CENTER_VERIFY_NICK_NAME, Uri.encode(nickName));


        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    public void verifyIfVcodeValid(String phoneNumber, String verifyCode, JsonResultCallback callback) {
        // The template's placeholders are filled in order: phone number first, then verification
        // code.
        String url = String.format(RequestApi.USER_CENTER_VERIFY_VCODE, phoneNumber, verifyCode);


        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * A null or empty file name skips the asset and requests the area list from the network at
     * once. Otherwise the asset is parsed in doInBackground, and onPostExecute either delivers
     * that list or falls back to the network, so the callback hears from only one of the two
     * paths.
     */
    public void requestAreaData(final String localAreaFile, final JsonResultCallback callback) {
        if (null == localAreaFile || 0 == localAreaFile.length()) {
            String url = RequestApi.USER_CENTER_GET_AREA;
            TypeReference<CommonResponse<AreaDataList>> typeReference
                    = new TypeReference<CommonResponse<AreaDataList>>() {
            };
            addRequest(url, typeReference, callback);
            return;
        }
        KaolaTask task = new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return getAreaDataFromAssets(localAreaFile);
            }

            @Override
            protected void onPostExecute(Object o) {
                // Any result that is not an AreaDataList, including the null returned for a
                // missing or empty asset, triggers the network request instead.
                if (o instanceof AreaDataList) {
                    callback.onResult((AreaDataList) o);
                } else {
                    String url = RequestApi.USER_CENTER_GET_AREA;
                    TypeReference<CommonResponse<AreaDataList>> typeReference
                            = new TypeReference<CommonResponse<AreaDataList>>() {
                    };
                    addRequest(url, typeReference, callback);
                }

            }
        };

        task.execute();
    }

    /**
     * Reads the whole asset into one string and parses it with fastjson. Lines are concatenated
     * without separators, which leaves JSON content unchanged.
     */
    public AreaDataList getAreaDataFromAssets(String fileName) {
        BufferedReader reader = null;
        InputStreamReader isReader = null;
        StringBuilder sb = null;
        try {
            isReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName));
            reader = new BufferedReader(isReader);
            String line;
            sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the buffered reader and the underlying stream reader
            // whether reading finished or not.
            FileUtils.closeQuietly(reader);
            FileUtils.closeQuietly(isReader);
        }
        AreaDataList ret = null;
        String result = sb == null ? null : sb.toString();
        // JSON.parseObject runs outside the try, so a parse exception from malformed content
        // reaches the caller rather than turning into null.
        if (result != null && result.length() > 0) {
            ret = JSON.parseObject(result, AreaDataList.class);
        }
        return ret;
    }

    public void deleteUserAccount(UserCenterUserInfoData userInfoData, JsonResultCallback callback) {
        // The uid comes from the bean, so userInfoData must be non-null.
        String url = String.format(RequestApi.USER_CENTER_DELETE_USER_ACCOUNT, userInfoData.getUid());


        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 请求点赞接口
     *
     * @param callback 回调
     */
    public void likeAudio(String id, String page, JsonResultCallback callback) {
        // id and page fill the template's two placeholders in that order.
        String url = String.format(RequestApi.REQUEST_LIKE_AUDIO, id, page);

        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 请求取消点赞接口
     *
     * @param callback 回调
     */
    public void unLikeAudio(String id, String page, JsonResultCallback callback) {
        // Mirrors likeAudio with the unlike template and the same argument order.
        String url = String.format(RequestApi.REQUEST_UNLIKE_AUDIO, id, page);

        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 是否点赞
     */
    public void isLikedAudio(long id, JsonResultCallback callback) {
        // The long id is formatted straight into the URL, and the reply is a StatusResultData.
        String url = String.format(RequestApi.REQUEST_ISLIKED_AUDIO, id);

        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * follow user
     */
    public void followUser(String userId, JsonResultCallback callback) {
        // The reply is parsed as BaseResponse<String> rather than CommonResponse, so the callback
        // receives that shape. The follow and unfollow methods below do the same.
        String url = String.format(RequestApi.REQUEST_FOLLOW_USER, userId);
        TypeReference<BaseResponse<String>> typeReference = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * unfollow user
     */
    public void unfollowUser(String userId, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_UNFOLLOW_USER, userId);
        TypeReference<BaseResponse<String>> typeReference = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * follow radio
     */
    public void followRadio(String id, String albumId, String page, JsonResultCallback callback) {
        // Only id fills the template. A non-empty page is appended with "&", joining it to the
        // query the formatted template carries; for example, page "home" adds "&page=home".
        String url = String.format(RequestApi.REQUEST_FOLLOW_RADIO, id);
        if (!TextUtils.isEmpty(page)) {
            url = url + "&page=" + page;
        }
        TypeReference<BaseResponse<String>> typeReference = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * unfollow radio
     */
    public void unfollowRadio(String radioId, String page, JsonResultCallback callback) {
        // Same page handling as followRadio, applied to the unfollow template.
        String url = String.format(RequestApi.REQUEST_UNFOLLOW_RADIO, radioId);
        if (!TextUtils.isEmpty(page)) {
            url = url + "&page=" + page;
        }
        TypeReference<BaseResponse<String>> typeReference = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 电台是否被订阅
     */
    public void isSubscribeRadio(long id, JsonResultCallback callback) {
        // The long radio id fills the template, and the reply is a StatusResultData.
        String url = String.format(RequestApi.REQUEST_ISSUBSCRIBE_RADIO, id);

        TypeReference<CommonResponse<StatusResultData>> typeReference = new TypeReference<CommonResponse<StatusResultData>>() {
        };
        addRequest(url, typeReference, callback);
    }

    private static final String KEY_FLAG = "flag";

    /**
     * Sends a single flag field with a fixed value. The LinkedHashMap keeps insertion order,
     * though only one entry exists.
     */
    public void importData(Context context, JsonResultCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(KEY_FLAG, "1");

        TypeReference<BaseResponse<String>> typeReference = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(1, params, RequestApi.IMPORT_DATA, typeReference, callback);
    }

    public void activeDevice(Context context, JsonResultCallback callback) {
        // The parameter map comes entirely from getInstallIdRequestParams. The reply is parsed as
        // ActiveData.
        Map<String, String> params = getInstallIdRequestParams();
        TypeReference<CommonResponse<ActiveData>> typeReference = new TypeReference<CommonResponse<ActiveData>>() {
        };
        addRequest(1, params, RequestApi.REQUEST_ACTIVE, typeReference,
                callback);
    }

    /**
     * Collects OS version, model, manufacturer, screen size, MAC address, device id and the saved
     * version from DeviceActivator. The LinkedHashMap keeps these keys in the listed order.
     */
    private Map<String, String> getInstallIdRequestParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("osversion", DeviceInfo.getOsVersion());
        params.put("devicename", DeviceInfo.getModel());
        params.put("producer", DeviceInfo.getManufacturer());
        params.put("screensize", DeviceInfo.getScreenSize(mContext));
        params.put("mac", NetworkUtils.getMacAddress(mContext));
        params.put("imei", DeviceInfo.getDeviceId(mContext));
        params.put("status", DeviceActivator.getInstance(mContext).getSavedVersion());
        return params;
    }

    /**
     * Sends no parameters and parses the reply as IsOldUserData.
     */
    public void isOldUser(Context context, JsonResultCallback callback) {
        TypeReference<CommonResponse<IsOldUserData>> typeReference = new TypeReference<CommonResponse<IsOldUserData>>() {
        };
        addRequest(RequestApi.REQUEST_IS_OLD, typeReference, callback);
    }

    /**
     * Differs from the other login overload in argument order, its ordered LinkedHashMap and its
     * endpoint, REQUEST_LOGIN instead of USER_CENTER_LOGIN.
     */
    public void login(Context context, JsonResultCallback callback, String type, String username,
                      String password) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(KEY_TYPE, type);
        params.put(KEY_USER_NAME, username);
        params.put(KEY_PASSWORD, password);

        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, params, RequestApi.REQUEST_LOGIN, typeReference, callback);
    }

    public void logout(JsonResultCallback callback) {
        // Uses the URL-only overload, with a BaseResponse<String> reply.
        String url = RequestApi.REQUEST_LOGOUT;
        TypeReference<BaseResponse<String>> typeReference = new TypeReference<BaseResponse<String>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 以响应式方式登出，错误以 XThrowable 形式发出
     */
    public Maybe<Object> logoutNew() {
        return Maybe.create(new MaybeOnSubscribe<Object>() {
            @Override
            public void subscribe(final MaybeEmitter<Object> e) throws Exception {
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        e.onSuccess(result);
                    }

                    @Override
                    public void onError(int error, String message) {
                        String errorCode;
                        try {
                            // The error integer becomes its decimal string, and the catch branch
                            // falls back to "-2", as in requestUserInfoNew.
                            errorCode = String.valueOf(error);
                        } catch (Exception ex) {
                            errorCode = "-2";
                        }
                        e.onError(new XThrowable(errorCode));
                    }

                    @Override
                    public void unknownHostException() {
                        e.onError(new XThrowable("-2"));
                    }

                    @Override
                    public void onTokenInvalid() {
                        e.onError(new XThrowable("992"));
                    }

                    @Override
                    public void onUserUnLogin() {
                        e.onError(new XThrowable("993"));
                    }
                };
                String url = RequestApi.REQUEST_LOGOUT;
                TypeReference<BaseResponse<String>> typeReference = new TypeReference<BaseResponse<String>>() {
                };
                addRequest(url, typeReference, mJsonResultCallback);
            }
        });
    }

    /**
     * Starts a new ImageUploadThread on every call and returns at once. The Handler is passed to
     * that thread, and no JsonResultCallback is involved.
     */
    public void uploadUserHeadPic(String filePath, Handler handler) {
        ImageUploadThread thread = new ImageUploadThread(filePath, RequestApi.REQUEST_UPLOAD_FILE, handler);
        thread.start();
    }

    /**
     * 获取网易Token和账号
     */
    public void registerToNim(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_NIM_ACCOUNT;
        // Uses the URL-only overload and parses the reply as NimRegisterBean.
        TypeReference<CommonResponse<NimRegisterBean>> typeReference = new TypeReference<CommonResponse<NimRegisterBean>>() {
        };
        addRequest(url, typeReference, callback);
    }


    /**
     * 根据房间Id获取robot用户
     */
    public void fetchRobotMember(String id, JsonResultCallback callback) {
        // The room id is wrapped in an Object array for StringUtils.format rather than passed to
        // String.format. The reply is parsed as NimRobotListBean.
        String url = StringUtils.format(RequestApi.REQUEST_GET_ROBOT_USER, new Object[]{id});
        TypeReference<CommonResponse<NimRobotListBean>> typeReference = new TypeReference<CommonResponse<NimRobotListBean>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 获取主播V认证状态
     */
    public void anchorVAuthStatus(JsonResultCallback callback) {
        // Takes no arguments and parses the reply as AnchorAuthResultBean.
        String url = RequestApi.REQUEST_ANCHOR_V_AUTH;
        TypeReference<CommonResponse<AnchorAuthResultBean>> typeReference = new TypeReference<CommonResponse<AnchorAuthResultBean>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 获取是否开通赞赏功能
     */
    public void anchorRewardStatus(String uid, JsonResultCallback callback) {
        // The uid fills the template through StringUtils.format, and the reply is an
        // AnchorRewardResultBean.
        String url = StringUtils.format(RequestApi.REWARD_STATUS_URL, new Object[]{uid});
        TypeReference<CommonResponse<AnchorRewardResultBean>> typeReference = new TypeReference<CommonResponse<AnchorRewardResultBean>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 获取手机号 登录验证码
     */
    public void getLoginCode(String phoneNumber, JsonResultCallback callback) {
        // The reply is parsed as CommonResponse<String> rather than a status bean.
        String url = StringUtils.format(RequestApi.GET_LOGIN_CODE_URL, new Object[]{phoneNumber});
        TypeReference<CommonResponse<String>> typeReference = new TypeReference<CommonResponse<String>>() {
        };
        addRequest(url, typeReference, callback);
    }

    /**
     * 使用手机+验证码登录
     */
    public void loginByCode(String type, String phoneNumber, String verifyingCode, JsonResultCallback callback) {
        // The phone number goes under the "username" key and the code under "vCode". All three
        // fields are put unconditionally.
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TYPE, type);
        postParams.put(KEY_USER_NAME, phoneNumber);
        postParams.put(KEY_VCODE, verifyingCode);


        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, postParams, RequestApi.LOGIN_BY_CODE_URL, typeReference, callback);
    }

    /**
     * KEY_MOBILE and the weibo keys are used only by the two mobile-binding methods below;
     * KEY_VCODE only by loginByCode.
     */
    private static final String KEY_VCODE = "vCode";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_WEIBO_NAME = "weibo_username";
    private static final String KEY_WEIBO_NICK = "weibo_nick";
    private static final String KEY_WEIBO_AVATAR = "weibo_avatar";

    /**
     * 微博第一次绑定手机
     */
    public void wbFirstBindMobile(String weiBoName, String weiBoNick, String weiBoAvatar, String mobile, String vCode, JsonResultCallback callback) {
        // Each of the five fields is optional and is added only when it holds text. The
        // verification code is sent under the "password" key, not "vCode".
        Map<String, String> postParams = new HashMap<>();
        if (weiBoName != null && weiBoName.length() > 0)
            postParams.put(KEY_WEIBO_NAME, weiBoName);
        if (weiBoNick != null && weiBoNick.length() > 0)
            postParams.put(KEY_WEIBO_NICK, weiBoNick);
        if (weiBoAvatar != null && weiBoAvatar.length() > 0)
            postParams.put(KEY_WEIBO_AVATAR, weiBoAvatar);
        if (mobile != null && mobile.length() > 0)
            postParams.put(KEY_MOBILE, mobile);
        if (vCode != null && vCode.length() > 0)
            postParams.put(KEY_PASSWORD, vCode);

        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_WEIBO_FIRST_BIND, typeReference, callback);
    }

    /**
     * All six keys are always present, and every null argument is replaced with "", so the map
     * never holds a null value. As in wbFirstBindMobile, the code travels under "password".
     */
    public void thirdPartyBindMobile(String thirdName, String thirdNick, String thirdAvatar, String mobile, String vCode, String type, JsonResultCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_THIRD_PARTY_USER_NAME, thirdName == null ? "" : thirdName);
        postParams.put(KEY_THIRD_PARTY_NICK, thirdNick == null ? "" : thirdNick);
        postParams.put(KEY_THIRD_PARTY_AVATAR, thirdAvatar == null ? "" : thirdAvatar);
        postParams.put(KEY_MOBILE, mobile == null ? "" : mobile);
        postParams.put(KEY_PASSWORD, vCode == null ? "" : vCode);
        postParams.put(KEY_TYPE, type == null ? "" : type);

        TypeReference<CommonResponse<UserCenterUserInfoData>> typeReference = new TypeReference<CommonResponse<UserCenterUserInfoData>>() {
        };
        addRequest(1, postParams, RequestApi.USER_CENTER_BIND_V2, typeReference, callback);
    }

    public void requestUserAuthentication(String uid, JsonResultCallback callback) {
        // The uid is substituted into the template with String.format, and the reply is parsed as
        // StatusUserAuthentication.
        String url = String.format(RequestApi.USER_NAME_AUTHENTICATION, uid);
        TypeReference<CommonResponse<StatusUserAuthentication>> typeReference = new TypeReference<CommonResponse<StatusUserAuthentication>>() {
        };
        addRequest(url, typeReference, callback);
    }

}
