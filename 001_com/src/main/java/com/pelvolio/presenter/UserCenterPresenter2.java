/*
 * Wraps the user-center data access object for account screens: registration, password, SMS-code
 * and third-party login, logout, avatar upload, password and profile updates, verification codes,
 * nickname checks, area data, and opening a phone-binding fragment. Each public method forwards
 * its arguments to UserCenterDao and turns the asynchronous reply into a call on a small listener
 * interface, usually a success flag, a data object and a message. Registration with an avatar
 * chains two requests: the image is uploaded first, and the returned URL is then sent with the
 * registration. Profile updates likewise chain an update and a fresh user-info fetch. Several
 * callbacks write shared fields such as errorMsg and isVerified, so overlapping calls on one
 * instance overwrite each other's values.
 */
package com.pelvolio.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.AreaDataList;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.BoundMobileFragment;
import com.pelvolio.home.BindMobileFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.myradio.XThrowable;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.widget.wheelwidget.InputValidator;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one UserCenterDao per instance and no UI state; results reach callers through the listener
 * interfaces declared below.
 */
public class UserCenterPresenter2 {

    /**
     * Created once in the constructor and used by every request method.
     */
    private UserCenterDao userCenterDao;
    /**
     * Written from several callbacks: errorMsg is reused by the upload, registration and logout
     * paths, so a logout reply whose code cannot be parsed reports whatever message an earlier
     * failure left here; verifyCode keeps the last code passed to either verification method.
     */
    private String uploadedImgUrl, errorMsg, verifyCode;
    private boolean isRegistered = false;
    /**
     * Result of the last verification reply; starts false and is reported unchanged when a later
     * reply has the wrong type.
     */
    private boolean isVerified = false;

    /**
     * The context is handed only to the DAO; user-facing text is later resolved through the
     * application context instead.
     */
    public UserCenterPresenter2(Context context) {
        initDao(context);
    }

    private void initDao(Context context) {
        userCenterDao = new UserCenterDao(context, "UserCenterPresenter");
    }

    /**
     * 注册
     */
    public void register(final String type, final String userName, final String password, final String nickName, final String avatarFilePath, final RegisterCallback registerInterface) {
        // Without an avatar path (null or empty), registration is a single request carrying a null
        // image URL; otherwise the avatar is uploaded first and registration starts only once a
        // non-empty URL comes back.
        if (TextUtils.isEmpty(avatarFilePath)) {
            userCenterDao.register(type, userName, password, nickName,null, new JsonResultCallback() {

                @Override
                public void onResult(Object obj) {
                    if (obj instanceof UserCenterUserInfoData) {
                        UserCenterUserInfoData userInfo = (UserCenterUserInfoData) obj;
                        // The success message appends the user object's toString to the fixed
                        // prefix.
                        registerInterface.onRegisterResult(true, userInfo, "注册成功" + obj.toString());
                    } else {
                        registerInterface.onRegisterResult(false, null, "对象类型不匹配");
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    // Error code 50604 is the one case shown as a long toast here; the listener
                    // then receives a null message instead of the text. The upload branch below
                    // forwards every error code without this toast.
                    if (error == 50604) {
                        ToastUtil2.showToast(KaolaApplication.appContext,errorMsg, Toast.LENGTH_LONG);
                        registerInterface.onRegisterResult(false, null, null);
                    }else {
                        registerInterface.onRegisterResult(false, null, errorMsg);
                    }
                }
            });
        } else {
            // The no-argument Handler is bound to the Looper of the calling thread, so
            // handleMessage runs on that thread and register must be called from a thread that has
            // a Looper, such as the main thread.
            userCenterDao.uploadUserHeadPic(avatarFilePath, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what == 1 marks a finished upload; any other value is a failure whose
                    // message is msg.obj as text, or the upload-error string resource when obj is
                    // null.
                    if (msg.what != 1) {
                        if (msg.obj != null) {
                            errorMsg = String.valueOf(msg.obj);
                        } else {
                            errorMsg = KaolaApplication.appContext.getString(R.string.toast_upload_pic_error);
                        }
                        registerInterface.onRegisterResult(false, null, errorMsg);
                    } else {
                        String returnStr = null;
                        if (msg.obj != null) {
                            returnStr = msg.obj.toString();
                            // Only an exact match with the literal "falure" counts as a server
                            // failure here, while uploadUserHeadPic below tests with contains.
                            if (returnStr.equals("falure")) {
                                errorMsg = getStringRes(R.string.toast_upload_pic_server_error);
                                registerInterface.onRegisterResult(false, null, errorMsg);
                                return;
                            }
                        }

                        String imgUrl = null;
                        try {
                            JSONObject jsonObject = new JSONObject(returnStr);
                            String code = jsonObject.getString("code");
                            // Example: {"code":"10000","result":{"imgUrl":"a.jpg"}} yields imgUrl
                            // "a.jpg"; any other code leaves imgUrl null, which falls into the
                            // empty-URL error below, while a missing "code" or "result" key throws
                            // and takes the parse-error path.
                            if ("10000".equals(code)) {
                                    JSONObject obj = jsonObject.getJSONObject("result");
                                    imgUrl = obj.getString("imgUrl");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            errorMsg = getStringRes(R.string.toast_upload_pic_parse_error);
                            registerInterface.onRegisterResult(false, null, errorMsg);
                            LogConfig.error(UserCenterPresenter2.class, "uploadUserHeadPic：{}", e1.toString());
                            return;
                        }
                        // An empty URL is treated like a missing one, so this branch sends no
                        // registration request without an image URL.
                        if (imgUrl == null || imgUrl.length() == 0) {
                            errorMsg = getStringRes(R.string.toast_upload_pic_server_return_error);
                            registerInterface.onRegisterResult(false, null, errorMsg);
                            LogConfig.warn(UserCenterPresenter2.class, "uploadUserHeadPic：{}", errorMsg);
                        } else {
                            userCenterDao.register(type, userName, password, nickName, imgUrl, new JsonResultCallback() {

                                @Override
                                public void onResult(Object obj) {
                                    if (obj instanceof UserCenterUserInfoData) {
                                        UserCenterUserInfoData userInfo = (UserCenterUserInfoData) obj;
                                        registerInterface.onRegisterResult(true, userInfo, "注册成功" + obj.toString());
                                    } else {
                                        registerInterface.onRegisterResult(false, null, "对象类型不匹配");
                                    }
                                }

                                @Override
                                public void onError(int error, String errorMsg) {
                                    // Unlike the no-avatar branch, every error code here goes
                                    // straight to the listener with no toast.
                                    registerInterface.onRegisterResult(false, null, errorMsg);
                                }
                            });

                        }
                    }
                }
            });
        }

    }

    /**
     * 登录
     */
    public void login(final String type, final String userName, final String password, final LoginCallback loginInterface) {
        // Any reply object other than UserCenterUserInfoData is reported as a failure with a
        // type-mismatch message, and DAO errors pass their message through unchanged.
        userCenterDao.login(type, userName, password, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj instanceof UserCenterUserInfoData) {
                    UserCenterUserInfoData userInfo = (UserCenterUserInfoData) obj;
                    loginInterface.onLoginResult(true, userInfo, "登录成功");
                } else {
                    loginInterface.onLoginResult(false, null, "对象类型不匹配");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                loginInterface.onLoginResult(false, null, errorMsg);
            }
        });
    }

    /**
     * Shared by password login, third-party login and code login; userInfo is non-null only when
     * isSuccess is true.
     */
    public interface LoginCallback {
        void onLoginResult(boolean isSuccess, UserCenterUserInfoData userInfo, String msg);
    }


    /**
     * 登出
     */
    public void logout(final LogoutCallback logOutInterface) {
        // Logout uses an RxJava Maybe instead of a JsonResultCallback.
        Maybe<Object> maybe = userCenterDao.logoutNew();
        MaybeObserver<Object> mMaybeObserver = new MaybeObserver<Object>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(Object obj) {
                // Replies that arrive after the subscription was disposed are dropped; a null
                // disposable is let through.
                if (disposable == null || !disposable.isDisposed()) {
                    // An XThrowable delivered through onSuccess signals a failed logout; its
                    // message is parsed as a number and turned into text by BaseDao. Example:
                    // message "123" gives errorCode 123; a non-numeric or null message leaves -1,
                    // errorMsg is not updated, and the failure carries the previous errorMsg.
                    if (obj instanceof XThrowable) {
                        XThrowable tb = (XThrowable) obj;
                        int errorCode = -1;
                        try {
                            errorCode = Integer.valueOf(tb.getMessage());
                        } catch (Exception e) {
                        }
                        if (errorCode != -1) {
                            errorMsg = dealWithErrorCode(errorCode);
                        }
                        logOutInterface.onLogoutResult(false, null, errorMsg);
                    } else {
                        logOutInterface.onLogoutResult(true, obj, null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // The request runs on the RxJava io scheduler and the observer runs on the Android main
        // thread, so onLogoutResult is always called on the main thread.
        maybe
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mMaybeObserver);
    }

    /**
     * On success obj is the raw reply and msg is null; on failure obj is null.
     */
    public interface LogoutCallback {
        void onLogoutResult(boolean isSuccess, Object obj, String msg);
    }


    /**
     * 第三方登录
     */
    public void thirdPartyLogin(final String type, final String userName, final String password,
                                final String nick, final String avatar, final String remember, final LoginCallback loginInterface) {
        // Same result mapping as login, but through the DAO's V2 third-party call, which also
        // takes nickname, avatar and a remember flag as strings.
        userCenterDao.thirdPartyLoginV2(type, userName, password, nick, avatar, remember, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj instanceof UserCenterUserInfoData) {
                    UserCenterUserInfoData userInfo = (UserCenterUserInfoData) obj;
                    loginInterface.onLoginResult(true, userInfo, "登录成功");
                } else {
                    loginInterface.onLoginResult(false, null, "对象类型不匹配");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                loginInterface.onLoginResult(false, null, errorMsg);
            }
        });
    }

    /**
     * 上传用户头像
     */
    public String uploadUserHeadPic(String avatarFilePath, final UploadPicCallback uploadHeadPicListener) {
        // Cleared before each upload so an earlier URL is not reported again.
        uploadedImgUrl = null;
        userCenterDao.uploadUserHeadPic(avatarFilePath, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same message protocol as in register, but a failure with null obj uses a fixed
                // text instead of a string resource.
                if (msg.what != 1) {
                    if (msg.obj != null) {
                        errorMsg = String.valueOf(msg.obj);
                    } else {
                        errorMsg = "用户图像上传失败";
                    }
                    uploadHeadPicListener.onUploadPicResult(false, errorMsg);
                } else {
                    String returnStr = null;
                    if (msg.obj != null) {
                        returnStr = msg.obj.toString();
                        // With contains, any reply text that includes "falure" anywhere is treated
                        // as a server failure.
                        if (returnStr.contains("falure")) {
                            errorMsg = getStringRes(R.string.toast_upload_pic_server_error);
                            uploadHeadPicListener.onUploadPicResult(false, errorMsg);
                            return;
                        }
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(returnStr);
                        String code = jsonObject.getString("code");
                        if ("10000".equals(code)) {
                            JSONObject obj = jsonObject.getJSONObject("result");
                            uploadedImgUrl = obj.getString("imgUrl");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMsg = getStringRes(R.string.toast_upload_pic_parse_error);
                        uploadHeadPicListener.onUploadPicResult(false, errorMsg);
                        LogConfig.error(UserCenterPresenter2.class, "uploadUserHeadPic：{}", e.toString());
                        return;
                    }

                    // On success the listener's url argument carries the image URL; on failure the
                    // same argument carries the error text.
                    if (uploadedImgUrl == null || uploadedImgUrl.length() == 0) {
                        errorMsg = getStringRes(R.string.toast_upload_pic_server_return_error);
                        uploadHeadPicListener.onUploadPicResult(false, errorMsg);
                        LogConfig.warn(UserCenterPresenter2.class, "uploadUserHeadPic：{}", errorMsg);
                    } else {
                        uploadHeadPicListener.onUploadPicResult(true, uploadedImgUrl);
                    }

                }
            }
        });
        // Returns whatever uploadedImgUrl holds when this method exits; the listener receives the
        // URL once the handler has processed the reply.
        return uploadedImgUrl;
    }

    /**
     * The second parameter is a URL only when isSuccess is true; otherwise it holds an error
     * message.
     */
    public interface UploadPicCallback {
        void onUploadPicResult(boolean isSuccess, String url);
    }

    /**
     * 更换密码
     */
    public void updatePassword(String userName, String password,
                               final EditPasswordCallback editUserPswListener) {
        // The account type is fixed to "1". A StatusResultData reply is reported with the success
        // string resource; its own status field is not read.
        userCenterDao.updatePassword("1", userName, password, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj instanceof StatusResultData) {
                    editUserPswListener.onPasswordEdited(true, getStringRes(R.string.modify_psw_success));
                } else {
                    editUserPswListener.onPasswordEdited(true, "对象类型不匹配");
                }

            }

            @Override
            public void onError(int error, String errorMsg) {
                editUserPswListener.onPasswordEdited(false, errorMsg);
            }
        });
    }

    public interface EditPasswordCallback {
        void onPasswordEdited(boolean isSuccess, String nsg);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(final int updateItem, final UserCenterUserInfoData userInfoData,
                               final EditUserInfoCallback editUserInfoDetailListener) {
        // The DAO's show-login flag is set to false before the update request is sent.
        userCenterDao.setShowLogin(false);
        userCenterDao.updateDetailUserInfo(userInfoData,new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                // Two requests run in sequence: the update, then a user-info fetch. Example: the
                // update returns a StatusResultData whose isSuccess is false; the fetch still
                // runs, and the listener receives false together with the freshly fetched data.
                boolean isSuccess = false;
                if (obj instanceof StatusResultData) {
                    isSuccess = ((StatusResultData) obj).isSuccess();
                    requestUserInfo(isSuccess, updateItem, userInfoData, editUserInfoDetailListener);
                } else {
                    editUserInfoDetailListener.onUserInfoEdited(isSuccess, updateItem, userInfoData, "对象类型不匹配");
                }

            }

            @Override
            public void onError(int error, String errorMsg) {
                editUserInfoDetailListener.onUserInfoEdited(false, updateItem, userInfoData, errorMsg);
            }

            @Override
            public void onTokenInvalid() {
                // A token-invalid reply is reported as a failure whose message is the string "8";
                // requestAreaData uses the same value.
                editUserInfoDetailListener.onUserInfoEdited(false, updateItem, userInfoData, "8");
            }
        });
    }

    /**
     * isSuccess is the update's result and is passed on unchanged whatever the fetch does. When
     * the fetch returns a UserCenterUserInfoData the listener gets that object with a null
     * message; otherwise it falls back to the caller's data, and a fetch error also reports the
     * type-mismatch text rather than the DAO's message.
     */
    private void requestUserInfo(boolean isSuccess, final int updateItem, final UserCenterUserInfoData userInfoData,
                                 final EditUserInfoCallback editUserInfoDetailListener) {
        userCenterDao.requestUserInfo(new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj instanceof UserCenterUserInfoData) {
                    UserCenterUserInfoData userCenterUserInfoData = (UserCenterUserInfoData) obj;
                    editUserInfoDetailListener.onUserInfoEdited(isSuccess, updateItem, userCenterUserInfoData, null);
                } else {
                    editUserInfoDetailListener.onUserInfoEdited(isSuccess, updateItem, userInfoData, "对象类型不匹配");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                editUserInfoDetailListener.onUserInfoEdited(isSuccess, updateItem, userInfoData, "对象类型不匹配");
            }
        });

    }

    /**
     * userInfoDetail is the server copy when the follow-up fetch worked, else the caller's object;
     * item echoes the caller's updateItem unchanged.
     */
    public interface EditUserInfoCallback {
        void onUserInfoEdited(boolean isSuccess, int item, UserCenterUserInfoData userInfoDetail, String msg);
    }

    /**
     * 服务器验证验证码合法性
     */
    public boolean verifyVcodeValid(String phoneNumber, final String verifycode, final NextStepCallback nextStepListener) {
        // Stores the code, and on a StatusResultData reply its status in isVerified, before
        // notifying; msg is null when the code is valid and the invalid-code string otherwise. The
        // boolean return is a constant false; the outcome arrives only through the listener.
        verifyCode = verifycode;
        userCenterDao.verifyIfVcodeValid(phoneNumber, verifyCode, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj instanceof StatusResultData) {
                    isVerified = ((StatusResultData) obj).isSuccess();
                    nextStepListener.onVerifyCodeResult(isVerified, isVerified ? null : getStringRes(R.string.verify_code_invalid));
                } else {
                    // A reply of another type reports the isVerified value left by the previous
                    // reply, false if there was none.
                    nextStepListener.onVerifyCodeResult(isVerified, "对象类型不匹配");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                // DAO errors go to onVerifyCodeError here, whereas checkVerifyCode reports them
                // through onVerifyCodeResult.
                nextStepListener.onVerifyCodeError(false, errorMsg);
            }
        });
        return false;
    }

    public interface NextStepCallback{
        void onVerifyCodeResult(boolean isSuccess,String msg);
        void onVerifyCodeError(boolean isSuccess, String errorMsg);
    }

    /**
     * 手机端发起 获取短信验证码
     */
    public void requestVerifyCode(String phoneNumber, final RegisterCallback registerInterface) {
        // A number rejected by InputValidator never reaches the server: the listener is called at
        // once, on the calling thread, with a fixed prompt text.
        if (InputValidator.isValidPhoneNumber(phoneNumber,true)) {
            userCenterDao.requestVerifyCode(phoneNumber, new JsonResultCallback() {

                @Override
                public void onResult(Object obj) {
                    boolean isSuccess = false;
                    if (obj instanceof StatusResultData) {
                        isSuccess = ((StatusResultData) obj).isSuccess();
                        // The verifyCode argument is null on every path of this method.
                        registerInterface.onRegisterCodeResult(isSuccess, null, isSuccess ? null : getStringRes(R.string.request_verify_code_falure));
                    } else {
                        registerInterface.onRegisterCodeResult(isSuccess, null, "对象类型不匹配");
                    }

                }

                @Override
                public void onError(int error, String errorMsg) {
                    registerInterface.onRegisterCodeResult(false, null, errorMsg);
                }
            });
        } else {
            registerInterface.onRegisterCodeResult(false, null, "请输入正确的电话号码");
        }
    }

    /**
     * Used by register through onRegisterResult and by requestVerifyCode through
     * onRegisterCodeResult; each method calls only its own callback.
     */
    public interface RegisterCallback {
        void onRegisterResult(boolean isSuccess, UserCenterUserInfoData userInfo, String msg);

        void onRegisterCodeResult(boolean isSuccess, String verifyCode, String msg);
    }

    /**
     * 注册时验证昵称是否存在
     */
    public void verifyNickNameExist(String nickName, JsonResultCallback callback) {
        // A null or empty nickname sends no request and the callback is never called, so no reply
        // arrives in that case.
        if (nickName != null && nickName.length() != 0) {
            userCenterDao.verifyIfNickNameExist(nickName, callback);
        }
    }

    /**
     * Maps a numeric logout error code to display text through BaseDao.
     */
    private String dealWithErrorCode(int errorCode) {
        return BaseDao.dealWithUserCenterErrorCode(errorCode);
    }

    /**
     * 服务器验证验证码合法性
     */
    public boolean checkVerifyCode(String phoneNumber, final String verifycode, final NextStepCallback nextStepListener) {
        // Same request and state updates as verifyVcodeValid; the only difference is that DAO
        // errors come back through onVerifyCodeResult with false.
        verifyCode = verifycode;
        userCenterDao.verifyIfVcodeValid(phoneNumber, verifyCode, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj instanceof StatusResultData) {
                    isVerified = ((StatusResultData) obj).isSuccess();
                    nextStepListener.onVerifyCodeResult(isVerified,  isVerified ? null : getStringRes(R.string.verify_code_invalid));
                } else {
                    nextStepListener.onVerifyCodeResult(isVerified, "对象类型不匹配");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                nextStepListener.onVerifyCodeResult(false, errorMsg);
            }
        });
        return false;
    }
    /**
     * 获取可用区域
     */
    public void requestAreaData(String areaLocalFileName, final AreaDataCallback getAreaDataListener) {
        userCenterDao.requestAreaData(areaLocalFileName, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                // A reply that is not an AreaDataList produces no callback at all, unlike the
                // other methods here.
                if (obj instanceof AreaDataList) {
                    AreaDataList areaDataList = (AreaDataList) obj;
                    getAreaDataListener.onAreaDataResult(true, areaDataList, null);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                getAreaDataListener.onAreaDataResult(false, null, errorMsg);
            }

            @Override
            public void onTokenInvalid() {
                getAreaDataListener.onAreaDataResult(false, null, "8");
            }
        });
    }

    public interface AreaDataCallback {
        void onAreaDataResult(boolean isSuccess, AreaDataList areaDataList, String msg);
    }

    /**
     * Resolves resources through the static application context rather than the constructor's
     * context.
     */
    private String getStringRes(int stringId) {
        return KaolaApplication.appContext.getString(stringId);
    }

    /**
     * 获取短信登录密码
     */
    public void requestLoginCode(String phoneNumber, final LoginCodeCallback callback) {
        // This DAO call hands back the raw reply text as a String rather than a parsed model.
        userCenterDao.getLoginCode(phoneNumber, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj == null) {
                    if (callback != null){
                        callback.onLoginCodeError("发送失败");
                    }
                }else {
                    String result = (String) obj;
                    // Success is decided by a substring test: reply text containing "status":1
                    // counts as sent, and anything else, including a null reply, reports the fixed
                    // send-failed text. Every listener call is guarded, so a null callback is
                    // allowed.
                    if (result.contains("\"status\":1")) {
                        if (callback != null){
                            callback.onLoginCodeSent();
                        }
                    }else {
                        if (callback != null){
                            callback.onLoginCodeError("发送失败");
                        }
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (callback != null) {
                    callback.onLoginCodeError(errorMsg);
                }
            }
        });
    }

    public interface LoginCodeCallback {
        void onLoginCodeSent();
        void onLoginCodeError(String errorMsg);
    }

    /**
     * 验证码登录
     */
    public void loginByCode(String phoneNumber, String vCode, final LoginCallback loginInterface) {
        // The account type is fixed to "1"; the result mapping matches login.
        userCenterDao.loginByCode("1", phoneNumber,vCode, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj instanceof UserCenterUserInfoData) {
                    UserCenterUserInfoData userInfo = (UserCenterUserInfoData) obj;
                    loginInterface.onLoginResult(true, userInfo, "登录成功");
                } else {
                    loginInterface.onLoginResult(false, null, "对象类型不匹配");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                loginInterface.onLoginResult(false, null, errorMsg);
            }
        });
    }

    /**
     * 按用户类型打开对应的手机绑定页面
     */
    public void openUserInfoFragment(FragmentNavigator fragmentMgr, int type, UserCenterUserInfoData userInfoData, String source) {
        // Nothing happens when fragmentMgr is null; otherwise userInfoData must be non-null,
        // because its user name, nickname and avatar are read.
        if (fragmentMgr != null) {
            // Type 1 opens BindMobileFragment and every other value opens BoundMobileFragment;
            // both receive "0" as the first argument, plus the same user fields and source.
            if (type == 1) {
                Class<BindMobileFragment> clazz = BindMobileFragment.class;
                Bundle bundle = BindMobileFragment.createThirdPartyArgs("0", userInfoData.getUserName(), userInfoData.getNickName(), userInfoData.getAvatar(), source);
                fragmentMgr.addFragment(clazz, bundle);
            } else {
                Class<BoundMobileFragment> clazz = BoundMobileFragment.class;
                Bundle bundle = BoundMobileFragment.newThirdPartyArgs("0", userInfoData.getUserName(), userInfoData.getNickName(), userInfoData.getAvatar(), source);
                fragmentMgr.addFragment(clazz, bundle);
            }

        }

    }
}
