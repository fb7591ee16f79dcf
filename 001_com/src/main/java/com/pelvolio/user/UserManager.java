/*
 * Keeps the signed-in user's profile, login flag and session values in one process-wide singleton,
 * backed by the default SharedPreferences. Login, registration, binding and logout requests go to
 * UserCenterPresenter2 or UserCenterDao. Their callbacks update the in-memory userInfo, write it
 * to preferences on a background thread, and report to registered OnUserInfoChangedListener
 * instances. Delivery runs through HomeActivity.mainHandler: a change notice 500 ms after a
 * request starts, and an action result 1000 ms after its reply. The login flag, user type and
 * login-page navigator are static fields, and every getInstance call refreshes the user type from
 * preferences.
 */
package com.pelvolio.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.bean.BroadcastAreaBean;
import com.pelvolio.dao.model.ActiveData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.presenter.UserCenterPresenter2.LoginCallback;
import com.pelvolio.presenter.UserCenterPresenter2.LoginCodeCallback;
import com.pelvolio.presenter.UserCenterPresenter2.LogoutCallback;
import com.pelvolio.presenter.UserCenterPresenter2.RegisterCallback;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.usercenter.login.LoginModeFragment;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.IntegralReporter;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.StringUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 用户数据管理。
 *
 */
public class UserManager {

    /**
     * Stays null until getUserInfo loads it from preferences or a login result replaces it. Logout
     * sets it to an empty object, not null.
     */
    private UserCenterUserInfoData userInfo;
    private BroadcastAreaBean broadcastArea;
    /**
     * The getter fills this with an empty ReportParams on first access, so callers never get null.
     */
    private ReportParams playingRadio;// 正在播放的电台

    /**
     * Seeded from "user_login_flag" when the instance is built. Changed by handleLoginResult,
     * bindThirdPartyMobile, refreshUserInfo and logout.
     */
    private static boolean userLoggedIn = false;
    /**
     * Navigator used to open the user info page when a login reply asks for a mobile binding.
     * loginWithFragment always overwrites it, bindLoginFragment sets it only when it is null, and
     * the EventBus handler overwrites it.
     */
    private static FragmentNavigator loginPage;
    private static int userType = 0;

    /**
     * Only markLoaded changes this, and only to true; nothing here resets it.
     */
    private boolean loaded;

    /**
     * Created once with the instance; the getter hands out this same object every time.
     */
    private ChannelSelection sessionState = new ChannelSelection();

    /**
     * Notifications iterate a clone of this vector, so a listener may add or remove listeners
     * during a callback without disturbing the delivery in progress.
     */
    private Vector<OnUserInfoChangedListener> listeners = new Vector<>();

    private UserCenterPresenter2 userApi;

    /**
     * Runs once, from SingletonHolder; the presenter is built with the application context so it
     * does not hold an activity.
     */
    private UserManager() {
        userLoggedIn = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext).getBoolean("user_login_flag", userLoggedIn);
        userApi = new UserCenterPresenter2(KaolaApplication.appContext);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation guarantees it is built only once.
     */
    private static class SingletonHolder {
        static UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        // Every call re-reads the user type from preferences. The login flag is read from
        // preferences once, when the instance is created; after that the in-memory value is
        // kept. "user_type" is an int key, separate from the "userType" string key.
        userType = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext).getInt("user_type", 0);
        return SingletonHolder.INSTANCE;
    }

    public void registerForLoginPage() {
        // Subscribes until the first LoginModeFragment event. loginFragment unregisters after it,
        // so each registerForLoginPage call takes one navigator.
        EventBus.getDefault().register(this);
    }

    /**
     * Takes the navigator from the posted fragment, replacing any navigator already stored.
     */
    @Subscriber
    public void loginFragment(LoginModeFragment loginFragment) {
        loginPage = loginFragment.getNavigator();
        EventBus.getDefault().unregister(this);
    }

    public void setPlayingRadio(ReportParams playingRadioBean) {
        this.playingRadio = playingRadioBean;
    }

    public ReportParams getPlayingRadio() {
        if (playingRadio == null) {
            playingRadio = new ReportParams();
        }
        return playingRadio;
    }
    public boolean isLoaded() {
        return loaded;
    }

    public void markLoaded() {
        this.loaded = true;
    }

    /**
     * Only longitude and latitude are copied into DeviceInfo; a null location throws
     * NullPointerException.
     */
    public void saveLocation(AMapLocation location) {
        DeviceInfo.setLongitude(location.getLongitude());
        DeviceInfo.setLatitude(location.getLatitude());
    }

    public BroadcastAreaBean getBroadcastArea() {
        return broadcastArea;
    }

    public void setBroadcastArea(BroadcastAreaBean broadcastAreaBean) {
        this.broadcastArea = broadcastAreaBean;
    }

    public ChannelSelection getSessionState() {
        return sessionState;
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * The write happens on a new thread, so a getInstallId call made right after this may still
     * return the previous value.
     */
    public void saveInstallId(final Context context, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = p.edit();
                editor.putString("app_install_id", name).apply();
            }
        }).start();

    }

    /**
     * Returns null when nothing was ever stored. activateDevice stores "" for a rejected id, so
     * callers can see both null and "".
     */
    public String getInstallId(Context context) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        return p.getString("app_install_id", null);
    }

    /**
     * Persists only. Callers set the static userLoggedIn themselves before calling this.
     */
    private void saveLoginFlag(final boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext);
                SharedPreferences.Editor editor = p.edit();
                editor.putBoolean("user_login_flag", flag);
                editor.apply();
            }
        }).start();
    }

    /**
     * The contains check uses equals, so an equal listener is never registered twice.
     */
    public void addListener(OnUserInfoChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnUserInfoChangedListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Never returns null: an unset profile is rebuilt from preferences first.
     */
    public UserCenterUserInfoData getUserInfo() {
        if (userInfo == null) {
            loadUserInfoFromPrefs();
        }
        return userInfo;
    }

    /**
     * Missing keys give "0" for type, null for score, 0 for the int fields and "" for the rest.
     * The string key "userType" fills type, and the int key "user_type" fills userType.
     */
    private void loadUserInfoFromPrefs() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext);
        userInfo = new UserCenterUserInfoData();
        userInfo.setType(p.getString("userType", "0"));
        userInfo.setUid(p.getString("uid", ""));
        userInfo.setUserName(p.getString("user_name", ""));
        userInfo.setNickName(p.getString("user_nick", ""));
        userInfo.setAvatar(p.getString("user_photo_url", ""));
        userInfo.setGender(p.getString("user_gender", ""));
        userInfo.setBirthday(p.getString("user_birth", ""));
        userInfo.setAddress(p.getString("address", ""));
        userInfo.setIntro(p.getString("intro", ""));
        userInfo.setIsAnchor(p.getString("isAnchor", ""));
        userInfo.setIsVanchor(p.getInt("isVAnchor", 0));
        userInfo.setRelation(p.getString("relation", ""));
        userInfo.setStatus(p.getString("status", ""));
        userInfo.setMobileNumber(p.getString("mobileNum", ""));
        userInfo.setMobile(p.getString("bindMobile", ""));
        userInfo.setEmailAccount(p.getString("email", ""));
        userInfo.setBindEmail(p.getString("bindEmail", ""));
        userInfo.setSinaweiboId(p.getString("weiboId", ""));
        userInfo.setSinaweibo(p.getString("bindWeibo", ""));
        userInfo.setQqId(p.getString("qqId", ""));
        userInfo.setQq(p.getString("qq", ""));
        userInfo.setWeixinId(p.getString("wechatId", ""));
        userInfo.setWeixin(p.getString("bindWechat", ""));
        userInfo.setSinaweiboId(p.getString("weiboId", ""));
        userInfo.setSinaweibo(p.getString("bindWeibo", ""));
        userInfo.setFansNum(p.getString("fansNum", ""));
        userInfo.setFollowedNum(p.getString("followedNum", ""));
        userInfo.setToken(p.getString("token", ""));
        userInfo.setScore(p.getString("score", null));
        userInfo.setUserType(p.getInt("user_type", 0));
        userInfo.setCompanyName(p.getString("company_name", ""));
    }

    /**
     * Reads userInfo when the thread runs, not when it is called, so any change made before then
     * is what gets stored. DeviceActivator is given the uid and type before the preferences are
     * written. Password and the avatar-updated flag are not written.
     */
    private void saveUserInfoToPrefs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceActivator.getInstance(KaolaApplication.appContext).setUidAndType(userInfo.getUid(),userInfo.getType());
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext);
                SharedPreferences.Editor editor = p.edit();
                editor.putString("token", userInfo.getToken());
                editor.putString("userType", userInfo.getType());
                editor.putString("uid", userInfo.getUid());
                editor.putString("user_name", userInfo.getUserName());
                editor.putString("user_nick", userInfo.getNickName());
                editor.putString("user_photo_url", userInfo.getAvatar());
                editor.putString("user_gender", userInfo.getGender());
                editor.putString("user_birth", userInfo.getBirthday());
                editor.putString("address", userInfo.getAddress());
                editor.putString("intro", userInfo.getIntro());
                editor.putString("isAnchor", userInfo.getIsAnchor());
                editor.putString("relation", userInfo.getRelation());
                editor.putString("status", userInfo.getStatus());
                editor.putString("mobileNum", userInfo.getMobileNumber());
                editor.putString("bindMobile", userInfo.getMobile());
                editor.putString("email", userInfo.getEmailAccount());
                editor.putString("bindEmail", userInfo.getBindEmail());
                editor.putString("weiboId", userInfo.getSinaweiboId());
                editor.putString("bindWeibo", userInfo.getSinaweibo());
                editor.putString("qqId", userInfo.getQqId());
                editor.putString("qq", userInfo.getQq());
                editor.putString("wechatId", userInfo.getWeixinId());
                editor.putString("bindWechat", userInfo.getWeixin());
                editor.putString("fansNum", userInfo.getFansNum());
                editor.putString("followedNum", userInfo.getFollowedNum());
                editor.putString("score", userInfo.getScore());
                editor.putInt("user_type", userInfo.getUserType());
                editor.putString("company_name", userInfo.getCompanyName());
                editor.putInt("isVAnchor", userInfo.getIsVanchor());
                editor.apply();
            }
        }).start();
    }


    /**
     * The new object keeps the current account type. The avatar flag is set only when the old
     * avatar was null and the new one is not: old null, new "a.jpg" sets it; old "a.jpg", new
     * "b.jpg" leaves it unset here.
     */
    private void updateUserInfo(UserCenterUserInfoData info) {

        info.setType(userInfo.getType());

        String picStr = userInfo.getAvatar();
        //如果原来没有头像，现在有了，说明头像有变才进行刷新
        if (picStr == null) {
            if (info.getAvatar() != null) {
                info.setIsAvatarUpdated(true);
            }
        }

        userInfo = info;

        saveUserInfoToPrefs();
    }
    /**
     * 更新绑定
     *
     * @param name      为第三方平台id(qq，微信，微博)或者邮箱name
     * @param bindField 绑定的类型（QQ，weixin，微博，邮箱，手机）
     */
    private void updateBinding(String name, String bindField, int actionId) {
        // Marks a binding with "1". Action id 11 writes "0" instead, while the id field still
        // takes name: changeBinding with actionId 11 and bindType "3" sets qq to "0" and qqId to
        // userName.
        String str = "1";
        if(actionId== 11){
            str = "0";
        }
        // Codes map to fields: "1" mobile, "2" weibo, "3" qq, "4" weixin, "5" email. Any other
        // code changes nothing, but the profile is still saved.
        if (bindField.equals("1")) {
            userInfo.setMobile(str);
            userInfo.setMobileNumber(name);
        } else if (bindField.equals("5")) {
            userInfo.setBindEmail(str);
            userInfo.setEmailAccount(name);
        } else if (bindField.equals("3")) {
            userInfo.setQq(str);
            userInfo.setQqId(name);
        } else if (bindField.equals("4")) {
            userInfo.setWeixin(str);
            userInfo.setWeixinId(name);
        } else if (bindField.equals("2")) {
            userInfo.setSinaweibo(str);
            userInfo.setSinaweiboId(name);
        }
        saveUserInfoToPrefs();
    }

    /**
     * Copies only the seven editable fields, and only on success; a failed update leaves userInfo
     * untouched.
     */
    private void applyProfileUpdate(boolean succeed, UserCenterUserInfoData updateForm) {
        if (succeed) {
            userInfo.setNickName(updateForm.getNickName());
            userInfo.setPassword(updateForm.getPassword());
            userInfo.setGender(updateForm.getGender());
            userInfo.setBirthday(updateForm.getBirthday());
            userInfo.setAddress(updateForm.getAddress());
            userInfo.setAvatar(updateForm.getAvatar());
            userInfo.setIntro(updateForm.getIntro());
            saveUserInfoToPrefs();
        }
    }

    /**
     * 用户资料更新。
     *
     * @param updateForm  待更新的对象
     */
    public void updateProfile(int actionId, UserCenterUserInfoData updateForm) {
        // The uid is stamped from the current profile, so callers need not set it. The reply's
        // type is what listeners receive as userType.
        updateForm.setUid(userInfo.getUid());
        userApi.updateUserInfo(actionId, updateForm, (succeed, resultActionId, result, info) -> {
            applyProfileUpdate(succeed, result);
            notifyLoginResult(resultActionId, result.getType(), succeed, info);
        });
    }

    /**
     * Bind thirdparty account.
     */
    public void bindAccount(final int actionId, final String userName, String password, String nickName, String avatar, final String bindField) {
        // The change notice fires 500 ms after this call, while the result is posted 1000 ms after
        // the reply. Listeners therefore normally hear of the change before the result.
        notifyUserInfoChanging();
        String uid = getUserInfo().getUid();

        UserCenterDao dao = new UserCenterDao(KaolaApplication.appContext, "UserSetting");
        dao.setShowLogin(false);
        dao.bind(userName, uid, password, nickName, avatar, bindField, new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                // Only a full user object counts as success; it replaces the profile through
                // updateUserInfo, which keeps the current type.
                if (result instanceof UserCenterUserInfoData) {
                    //初始化登录信息和刷新用户状态信息
                    updateUserInfo((UserCenterUserInfoData)result);
                    notifyLoginResult(actionId, bindField, true, null);
                } else {
                    notifyLoginResult(actionId, bindField, false, "绑定失败");
                }
            }

            @Override
            public void onError(int code, String message) {
                notifyLoginResult(actionId, bindField, false, message);
            }

            @Override
            public void onTokenInvalid() {
                // A rejected token is reported as a failure with extra "8", the same extra that
                // logout sends with action 23.
                notifyLoginResult(actionId, bindField, false, "8");
            }
        });
    }

    /**
     * On success this also signs the user in, and it reports under action 20, the id used by
     * logins. notifyLoginResult therefore also clears BaseDao.isTokenInvalid.
     */
    public void bindThirdPartyMobile(final String userName, String nick, String avator, String bindMobile, String code, final String bindField) {
        notifyUserInfoChanging();
        UserCenterDao dao = new UserCenterDao(KaolaApplication.appContext, "UserSetting");
        dao.setShowLogin(false);
        dao.thirdPartyBindMobile(userName, nick, avator, bindMobile, code, bindField, new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                if (result instanceof UserCenterUserInfoData) {
                    // Sets the in-memory flag and stores it.
                    userLoggedIn = true;
                    saveLoginFlag(true);
                    updateUserInfo((UserCenterUserInfoData)result);
                    notifyLoginResult(20, bindField, true, null);
                } else {
                    notifyLoginResult(20, bindField, false, "登录失败");
                }
            }

            @Override
            public void onError(int code, String message) {
                notifyLoginResult(20, bindField, false, message);
            }

            @Override
            public void onTokenInvalid() {
                notifyLoginResult(20,bindField, false, "8");
            }
        });

    }

    /**
     * Change binding for thirdparty account
     * 三方数据的变更绑定
     * @param bindType qq：3/weixin：4/weibo:2
     */
    public void changeBinding(final int actionId, final String userName, String bindNumber, final String bindType) {
        // The uid comes from getUserInfo, so a profile is loaded from preferences if none is in
        // memory.
        notifyUserInfoChanging();
        String uid = getUserInfo().getUid();

        UserCenterDao dao = new UserCenterDao(KaolaApplication.appContext, "UserSetting");
        dao.setShowLogin(false);
        dao.changeBind(userName, uid, bindNumber, bindType, new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                // Only a StatusResultData reply produces a listener result. On success the local
                // binding fields change before listeners are told.
                if (result instanceof StatusResultData) {
                    boolean info = ((StatusResultData) result).isSuccess();
                    if (info) {
                        //更新绑定
                        updateBinding(userName, bindType, actionId);
                        notifyLoginResult(actionId, bindType, info, null);
                    } else {
                        notifyLoginResult(actionId, bindType, info, "绑定失败");
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                notifyLoginResult(actionId, bindType, false, message);
            }

            @Override
            public void onTokenInvalid() {
                notifyLoginResult(actionId, bindType, false, "8");
            }
        });
    }

    /**
     * unbind thirdparty account
     * 第三方的解除绑定的方法
     */
    public void unbindAccount(final int actionId,final String userName, String uid, final String bindType) {
        // Unlike changeBinding, the caller supplies the uid here.
        notifyUserInfoChanging();
        UserCenterDao dao = new UserCenterDao(KaolaApplication.appContext, "UserSetting");
        dao.setShowLogin(false);
        dao.unbind(userName, uid, bindType, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof StatusResultData) {
                    boolean info = ((StatusResultData) result).isSuccess();

                    if (info) {
                        //更新解绑
                        updateBinding(userName, bindType, actionId);
                        notifyLoginResult(actionId, bindType, info, null);
                    } else {
                        notifyLoginResult(actionId, bindType, info, "绑定失败");
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                notifyLoginResult(actionId, bindType, false, message);
            }

            @Override
            public void onTokenInvalid() {
                notifyLoginResult(actionId, bindType, false, "8");
            }
        });
    }

    /**
     * Three outcomes. An action-20 reply that needs a mobile binding opens the user info page and
     * reports nothing. A failed action 24 reports the current flag. Every other case sets the flag
     * from succeed, stores or clears the profile, and reports the new flag.
     */
    private void handleLoginResult(
            final int actionId,
            final String userType,
            boolean succeed,
            final UserCenterUserInfoData info,
            String errMessage) {
        // This branch leaves userLoggedIn and the stored profile unchanged, and sends no
        // onActionResult.
        if (info != null && info.getNeedBindMobile() == 1 && 20 == actionId) {
            // With no navigator yet, the page is opened after 300 ms on the main thread. loginPage
            // is read again at that moment, so a navigator registered in the meantime is used.
            if (UserManager.loginPage == null) {
                // 登录页尚未就绪时延迟打开
                Observable.timer(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Function<Long, Object>() {
                    @Override
                    public Object apply(Long ignore) throws Exception {
                        userApi.openUserInfoFragment(loginPage, info.getUserType(), info, userType);
                        return ignore;
                    }
                }).subscribe();
            } else {
                userApi.openUserInfoFragment(loginPage, info.getUserType(), info, userType);
            }
        } else if (!succeed && actionId == 24) {
            notifyLoginResult(actionId, userType, userLoggedIn, errMessage);
            LogConfig.c(UserManager.class, "刷新用户数据失败------");
        } else {

            // The flag follows succeed and is persisted at once.
            UserManager.userLoggedIn = succeed;
            saveLoginFlag(userLoggedIn);

            // The profile is replaced only when equals reports a difference. Its type is set to
            // the userType argument: loginWithPhone passes "1", and third-party login passes
            // bindField.
            if (userLoggedIn && info != null) {
                boolean isEquals = false;
                if (this.userInfo != null) {
                    isEquals = this.userInfo.equals(info);
                }
                if (!isEquals) {
                    this.userInfo = info;
                    this.userInfo.setType(userType);
                    saveUserInfoToPrefs();
                }

            } else {
                // Covers any failure and a success without info. logout(false) clears the stored
                // profile without the extra action-23 notice.
                logout(false);
            }

            // The result sent is the static flag as read here, after the branch above has run.
            notifyLoginResult(actionId, userType, userLoggedIn, errMessage);
        }
    }

    /**
     * 注册账号
     *
     * @param userName     注册用户名
     * @param password     密码
     * @param nickName     昵称
     * @param avatar       头像地址
     */
    public void registerAccount(
            final String userType,
            String userName,
            final String password,
            String nickName,
            String avatar) {
        // Results are reported as action 21. The register-code callback is left empty, so only the
        // final result reaches listeners.
        notifyUserInfoChanging();
        userApi.register(userType, userName, password, nickName, avatar, new RegisterCallback() {
            @Override
            public void onRegisterCodeResult(boolean succeed, String verifyCode, String errMessage) {

            }

            @Override
            public void onRegisterResult(boolean succeed, UserCenterUserInfoData info, String errMessage) {
                handleLoginResult(21, userType, succeed, info, errMessage);
            }
        });
    }

    /**
     * Login.
     */
    public void loginWithFragment(KaolaBaseFragment fragment,
                                  final String userType,
                                  String userName,
                                  String password) {
        // The navigator is stored before the request, so handleLoginResult can open the binding
        // page when the reply asks for it.
        notifyUserInfoChanging();
        UserManager.loginPage = fragment.getNavigator();
        userApi.login(userType, userName, password, new LoginCallback() {
            @Override
            public void onLoginResult(boolean succeed, UserCenterUserInfoData info, String errMessage) {
                handleLoginResult(20, userType, succeed, info, errMessage);
            }
        });
    }

    /**
     * Keeps any navigator already stored and fills it only when none is set.
     */
    public void bindLoginFragment(KaolaBaseFragment fragment){
        if (UserManager.loginPage == null) {
            UserManager.loginPage = fragment.getNavigator();
        }
    }

    /**
     * Thirdparty login.
     *
     * @param bindField   1-手机，2-新浪微博，3-qq，4-微信
     */
    public void loginThirdParty(final String bindField, final String uid, final String nickName, final String avatar, String remember) {

        // An empty uid fails locally with action 20 and a resource message. It goes through
        // handleLoginResult's failure path, so logout(false) clears the stored profile.
        if (uid == null || uid.length() == 0) {
            handleLoginResult(20, bindField, false, null, KaolaApplication.appContext.getString(com.beltevel.myradio.R.string.toast_get_user_name_error));
            return;
        }

        //4: 微信 2:微博 3:qq
        userApi.thirdPartyLogin(bindField, uid, "123456", nickName, avatar, remember, new LoginCallback() {
            @Override
            public void onLoginResult(boolean succeed, UserCenterUserInfoData info, String errMessage) {
                // When a mobile binding is needed, the reply is filled with the uid as user name,
                // plus the nickname and avatar, so the page opened by handleLoginResult shows
                // them.
                if (info != null && info.getNeedBindMobile() == 1) {
                    info.setUserName(uid);
                    info.setNickName(nickName);
                    info.setAvatar(avatar);
                }

                handleLoginResult(20, bindField, succeed, info, errMessage);
            }

        });
    }

    /**
     * Nothing is delivered without HomeActivity.mainHandler. The listener snapshot is taken when
     * the runnable runs, 500 ms later, not when it is posted.
     */
    private void notifyUserInfoChanging() {
        if(HomeActivity.mainHandler != null){
            HomeActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Vector<OnUserInfoChangedListener> l = (Vector<OnUserInfoChangedListener>) listeners.clone();
                    int size = l.size();
                    for (int i = 0; i < size; i++) {
                        OnUserInfoChangedListener listener = l.get(i);
                        if (null != listener) {
                            listener.onUserInfoChanged();
                        }
                    }
                }
            }, 500L);
        }
    }

    /**
     * Posted 1000 ms later, after the 500 ms change notice posted by the same call. With no
     * HomeActivity.mainHandler, nothing is delivered. For action 20, BaseDao.isTokenInvalid is cleared
     * before any listener runs.
     */
    private void notifyLoginResult(final int actionId, final String userType, final boolean result, final String extra) {
        if(HomeActivity.mainHandler != null){
            HomeActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionId == 20) {
                        BaseDao.isTokenInvalid = false;
                    }
                    // The snapshot is taken when this runs, so a listener added during the 1000 ms
                    // delay still receives the result.
                    Vector<OnUserInfoChangedListener> v = (Vector<OnUserInfoChangedListener>) listeners.clone();
                    int size = v.size();
                    for (int i = 0; i < size; i++) {
                        OnUserInfoChangedListener listener = v.get(i);
                        if (null != listener) {
                            listener.onActionResult(actionId, userType, result, extra);
                        }
                    }
                }
            }, 1000L);
        }

    }

    /**
     * Both callbacks run on the thread of HomeActivity.mainHandler. onUserInfoChanged comes about
     * 500 ms after a request starts, and onActionResult 1000 ms after its reply.
     */
    public interface OnUserInfoChangedListener {

        /**
         * 登录状态即将改变。
         */
        void onUserInfoChanged();

        /**
         * 操作结果反馈。
         *
         * @param actionId     操作类型
         * @param userType     用户类别
         * @param result       处理结果
         * @param extra        附加信息，有可能是错误码，也有可能是错误提示语。
         */
        void onActionResult(int actionId, String userType, boolean result, String extra);
    }

    /**
     * Examples: null, "0" and "NULL" are rejected, as is anything StringUtils.isEmpty reports as
     * empty; "abc123" is accepted.
     */
    private boolean isValidInstallId(String name) {
        return name != null
                && !"0".equals(name)
                && !StringUtils.isEmpty(name)
                && !"null".equalsIgnoreCase(name);
    }

    /**
     * The in-memory flag drops to false at once but is not persisted here. On success the profile
     * is cleared and the install id from the reply is stored. Action 22 is reported either way,
     * with userInfo's type as read when the callback runs.
     */
    public void refreshUserInfo() {
        userLoggedIn = false;
        userApi.logout(new LogoutCallback() {
            @Override
            public void onLogoutResult(boolean succeed, Object info, String errMessage) {
                if (succeed) {
                    logout(false);
                    activateDevice(info);
                }
                notifyLoginResult(22, userInfo.getType(), succeed, errMessage);
            }
        });
    }

    /**
     * The clearing runs on an io thread and the notice on the main thread, so callers return
     * before the preferences are cleared.
     */
    public void logout(final boolean callHandler) {
        Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> e) throws Exception {
                new IntegralReporter(KaolaApplication.appContext).clearReportState();
                AppPreferenceUtils.setAttested(KaolaApplication.appContext, false);

                // Read before the reset so the action-23 notice carries the type of the account
                // that was signed out.
                String userType = getUserInfo().getType();

                UserManager.userLoggedIn = false;

                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext);
                SharedPreferences.Editor editor = p.edit();
                editor.putBoolean("user_login_flag", false);
                // Keys are overwritten with "" rather than removed, so a later reload gives ""
                // instead of the defaults; for example, type becomes "" rather than "0".
                editor.putString("userType", "");
                editor.putString("uid", "");
                editor.putString("user_name", "");
                editor.putString("user_nick", "");
                editor.putString("user_photo_url", "");
                editor.putString("token", "");
                editor.putString("user_gender", "");
                editor.putString("user_birth", "");
                editor.putString("address", "");
                editor.putString("isAnchor", "");
                editor.putString("relation", "");
                editor.putString("status", "");
                editor.putString("mobileNum", "");
                editor.putString("bindMobile", "");
                editor.putString("email", "");
                editor.putString("bindEmail", "");
                editor.putString("weiboId", "");
                editor.putString("bindWeibo", "");
                editor.putString("qqId", "");
                editor.putString("qq", "");
                editor.putString("wechatId", "");
                editor.putString("bindWechat", "");
                editor.putString("fansNum", "");
                editor.putString("followedNum", "");
                editor.putInt("user_type", 0);
                editor.putString("company_name", "");
                editor.apply();

                // An empty object rather than null, so getUserInfo does not reload the profile
                // from preferences.
                userInfo = new UserCenterUserInfoData();
                DeviceActivator.getInstance(KaolaApplication.appContext).setUid((String) null);
                e.onSuccess(userType);


            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<String>() {
            @Override
            public void onSubscribe(Disposable d1) {

            }

            // Only calls with callHandler true send action 23. handleLoginResult and
            // refreshUserInfo pass false.
            @Override
            public void onSuccess(String o) {
                if (callHandler) {
                    notifyLoginResult(23, o, false, "8");
                }
            }

            // Errors raised while clearing are dropped without any listener notice.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Always stores an install id. It stores "" when info is not ActiveData or its id is rejected:
     * an id of "0" stores "", while "abc123" is stored as is.
     */
    private void activateDevice(Object info) {
        String installId = "", newInstallId;
        if (info instanceof ActiveData) {
            ActiveData activeData = (ActiveData) info;
            newInstallId = activeData.getInstallid();
            if (isValidInstallId(newInstallId)) {
                LogConfig.c(UserManager.class, "active device, install id is: {}", newInstallId);
                installId = newInstallId;
            } else {
                LogConfig.c(UserManager.class, "active device, install id is null: {}", newInstallId);
            }
        }
        saveInstallId(KaolaApplication.appContext, installId);

    }

    /**
     * Send verify code through phone message.
     *
     * @param mobile   用户手机号
     */
    public void sendVerifyCode(String mobile, LoginCodeCallback callback) {
        // The callback goes straight to the presenter; no listener notice is sent for code
        // requests.
        userApi.requestLoginCode(mobile, callback);
    }

    /**
     * Login with phone number and verify code.
     *
     * @param mobile   用户手机号
     *
     */
    public void loginWithPhone(String mobile, String verifyCode) {
        // A successful phone login reports as action 20 and stores type "1" on the profile.
        notifyUserInfoChanging();
        userApi.loginByCode(mobile, verifyCode, new LoginCallback() {
            @Override
            public void onLoginResult(boolean succeed, UserCenterUserInfoData info, String errMessage) {
                handleLoginResult(20, "1", succeed, info, errMessage);
            }

        });
    }

}
