/*
 * Lazily created shared instance that turns UserManager's current user record into rows for a
 * profile screen: profile fields, contact fields, third-party binding states and a province list
 * from area data. Results are delivered synchronously to two listeners the screen must set before
 * calling loadUserInfo or loadThirdPartyBindInfo. The binding party names are read from a resource
 * during the first successful buildUserInfoItems and kept in a static field, so that must happen
 * before buildThirdPartyBindList or getBindPartyCount. release empties the row lists, drops both
 * listeners and forgets the instance, so the next getInstance builds a fresh one.
 */
package com.pelvolio.presenter;

import android.content.Context;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.ItemUserInfo;
import com.pelvolio.dao.bean.ThirdPartyBindItemUserInfo;
import com.pelvolio.dao.model.AreaData;
import com.pelvolio.dao.model.AreaDataCity;
import com.pelvolio.dao.model.AreaDataList;
import com.pelvolio.dao.model.AreaDataProvince;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.user.UserManager;

import java.util.ArrayList;

/**
 * <链接用户中心功能的presenter>
 */
public class UserInfoPresenter {
    /**
     * Created on the first getInstance call and set to null by release.
     */
    private static UserInfoPresenter instance;
    private UserManager userInfoManager;
    private UserInfoPreparedListener userInfoPreparedListener;
    private BindInfoListener bindInfoListener;
    /**
     * Set true by the first non-empty area result; loadAreaData never resets it, and only a new
     * instance starts at false.
     */
    private boolean areaDataLoaded;
    public ArrayList<ItemUserInfo> userInfoItems;
    public ArrayList<ItemUserInfo> contactItems;
    private ArrayList<ThirdPartyBindItemUserInfo> thirdPartyItems;
    /**
     * Holds the list reference from the last non-empty area result; null until one arrives.
     */
    public ArrayList<AreaData> areaDataList;
    /**
     * One code and name pair per area entry, in the same order, so a province's position is the
     * index getCities expects.
     */
    public ArrayList<AreaDataProvince> provinces;
    /**
     * Static, so it outlives release and later instances reuse the names already read.
     */
    private static String[] bindPartyNames;

    private UserInfoPresenter() {
        userInfoManager = UserManager.getInstance();
        provinces = new ArrayList<>();
        userInfoItems = new ArrayList<>();
        contactItems = new ArrayList<>();
        thirdPartyItems = new ArrayList<>();
    }

    public static UserInfoPresenter getInstance() {
        if (null == instance) {
            instance = new UserInfoPresenter();
        }
        return instance;
    }

    /**
     * After this, the three row lists are null and buildThirdPartyBindList reports failure;
     * provinces, areaDataList and bindPartyNames are left as they are.
     */
    public void release() {
        if (userInfoItems != null) {
            userInfoItems.clear();
            userInfoItems = null;
            contactItems.clear();
            contactItems = null;
        }
        if (thirdPartyItems != null) {
            thirdPartyItems.clear();
            thirdPartyItems = null;
        }
        clearBindInfoListener();
        clearUserInfoPreparedListener();
        instance = null;
    }

    public void setUserInfoPreparedListener(UserInfoPreparedListener onUserInfoPreparedListener) {
        this.userInfoPreparedListener = onUserInfoPreparedListener;
    }

    public void clearUserInfoPreparedListener() {
        this.userInfoPreparedListener = null;
    }

    public void setBindInfoListener(BindInfoListener onUserBindInfoPrepareListener) {
        this.bindInfoListener = onUserBindInfoPrepareListener;
    }

    public void clearBindInfoListener() {
        this.bindInfoListener = null;
    }

    public void addUserInfoChangedListener(UserManager.OnUserInfoChangedListener onUserInfoChangedListener) {
        userInfoManager.addListener(onUserInfoChangedListener);
    }

    public void removeUserInfoChangedListener(UserManager.OnUserInfoChangedListener onUserInfoChangedListener) {
        userInfoManager.removeListener(onUserInfoChangedListener);
    }

    public UserCenterUserInfoData getUserCenterInfo() {
        return userInfoManager.getUserInfo();
    }

    /**
     * <解除绑定>
     */
    public void unbindAccount(int type, String callback, String hashCode, String openId) {
        userInfoManager.unbindAccount(type, callback, hashCode, openId);
    }


    public int getBindPartyCount() {
        // Reads the cached names, so it needs an earlier successful loadUserInfo.
        return bindPartyNames.length;
    }

    /**
     * <上传头像>
     */
    public void uploadAvatar(final Context contex, String mImagePath, final UserManager.OnUserInfoChangedListener listener) {
        // The listener hears onUserInfoChanged before the upload starts. On success a record with
        // only the uploaded avatar value and the current uid goes to updateProfile with action 4,
        // and nothing is sent to the listener here; on failure it gets onActionResult with action
        // 4 and the upload's extra.
        listener.onUserInfoChanged();
        new UserCenterPresenter2(contex).uploadUserHeadPic(mImagePath, new UserCenterPresenter2.UploadPicCallback() {

            @Override
            public void onUploadPicResult(boolean success, String extra) {
                if (success) {
                    UserCenterUserInfoData userData = new UserCenterUserInfoData();
                    userData.setAvatar(extra);
                    userData.setUid(userInfoManager.getUserInfo().getUid());
                    UserManager.getInstance().updateProfile(4, userData);
                } else {
                    listener.onActionResult(4, getUserCenterInfo().getType(), false, extra);
                }
            }
        });
    }

    public void loadUserInfo(final Context context) {
        buildUserInfoItems(context);
    }

    public void loadThirdPartyBindInfo() {
        buildThirdPartyBindList();
    }

    public void buildThirdPartyBindList() {
        // Builds exactly three rows, in the order QQ, WeChat and Weibo; each picks its bound or
        // unbound drawable and takes names at index 0 to 2, so the resource array needs at least
        // three entries. The list is rebuilt on each call and passed to the listener as the same
        // instance.
        if (userInfoManager.getUserInfo() != null && userInfoItems != null) {
            thirdPartyItems.clear();
            boolean isBind = userInfoManager.getUserInfo().isQQBound();
            int thirdPartyBindImgRes;
            if (isBind) {
                thirdPartyBindImgRes = R.drawable.bind_thirdparty_qq_bound;
            } else {
                thirdPartyBindImgRes = R.drawable.bind_thirdparty_qq_unbound;
            }
            ThirdPartyBindItemUserInfo itemUserInfo = new ThirdPartyBindItemUserInfo(thirdPartyBindImgRes,
                    bindPartyNames[0], isBind);
            thirdPartyItems.add(itemUserInfo);

            isBind = userInfoManager.getUserInfo().isWeChatBound();
            if (isBind) {
                thirdPartyBindImgRes = R.drawable.bind_thirdparty_wechat_bound;
            } else {
                thirdPartyBindImgRes = R.drawable.bind_thirdparty_wechat_unbound;
            }
            itemUserInfo = new ThirdPartyBindItemUserInfo(thirdPartyBindImgRes,
                    bindPartyNames[1], isBind);
            thirdPartyItems.add(itemUserInfo);

            isBind = userInfoManager.getUserInfo().isWeiboBound();
            if (isBind) {
                thirdPartyBindImgRes = R.drawable.bind_thirdparty_weibo_bound;
            } else {
                thirdPartyBindImgRes = R.drawable.bind_thirdparty_weibo_unbound;
            }
            itemUserInfo = new ThirdPartyBindItemUserInfo(thirdPartyBindImgRes,
                    bindPartyNames[2], isBind);
            thirdPartyItems.add(itemUserInfo);
            bindInfoListener.onBindInfoLoaded(true, thirdPartyItems);
        } else {
            bindInfoListener.onBindInfoLoaded(false, null);
        }
    }

    /**
     * With no current user, the listener gets false and two nulls. Otherwise both lists are
     * cleared before refilling, so repeated calls don't duplicate rows: four profile rows
     * (company, nickname, address, intro) and three contact rows (mobile, email, and an SNS row
     * whose value is null and whose array holds the WeChat, QQ and Weibo fields).
     */
    private void buildUserInfoItems(final Context context) {
        if (userInfoManager.getUserInfo() == null) {
            userInfoPreparedListener.onUserInfoLoaded(false, null, null);
        } else {
            if (userInfoItems != null) {
                userInfoItems.clear();
            }
            if (contactItems != null) {
                contactItems.clear();
            }
            // Read only once; buildThirdPartyBindList and getBindPartyCount depend on this having
            // run.
            if (bindPartyNames == null) {
                bindPartyNames = context.getResources().getStringArray(R.array.bind_party_list);
            }
            ItemUserInfo itemUserInfo = new ItemUserInfo(context.getResources().getString(R.string.company_info_name),
                    userInfoManager.getUserInfo().getCompanyName(), null);
            userInfoItems.add(itemUserInfo);
            itemUserInfo = new ItemUserInfo(context.getResources().getString(R.string.company_info_nick),
                    userInfoManager.getUserInfo().getNickName(), null);
            userInfoItems.add(itemUserInfo);
            String tempStr = userInfoManager.getUserInfo().getAddress();
            // An empty or null address shows the not-set hint, and an empty intro shows the intro
            // hint below.
            if (null == tempStr || tempStr.length() == 0) {
                tempStr = context.getResources().getString(R.string.hint_no_setting);
            }
            itemUserInfo = new ItemUserInfo(context.getResources().getString(R.string.company_info_address),
                    tempStr, null);
            userInfoItems.add(itemUserInfo);
            tempStr = userInfoManager.getUserInfo().getIntro();
            if (null == tempStr || tempStr.length() == 0) {
                tempStr = context.getResources().getString(R.string.hint_intro);
            }
            itemUserInfo = new ItemUserInfo(context.getResources().getString(R.string.company_info_intro),
                    tempStr, null);
            userInfoItems.add(itemUserInfo);

            // The bound flag decides, not the number: an unbound account with a stored number
            // still shows the no-mobile hint, and email works the same way.
            boolean isMobileBound = getUserCenterInfo().isMobileBound();
            tempStr = getUserCenterInfo().getMobileNumber();
            if (!isMobileBound) {
                tempStr = context.getResources().getString(R.string.hint_no_mobile_bound);
            }
            itemUserInfo = new ItemUserInfo(
                    context.getResources().getString(R.string.title_mobile), tempStr,
                    null);
            contactItems.add(itemUserInfo);

            boolean isEmailBound = getUserCenterInfo().isEmailBound();
            tempStr = getUserCenterInfo().getEmailAccount();
            if (!isEmailBound) {
                tempStr = context.getResources().getString(R.string.hint_no_email_bound);
            }
            itemUserInfo = new ItemUserInfo(
                    context.getResources().getString(R.string.title_email), tempStr,
                    null);
            contactItems.add(itemUserInfo);


            String[] sns = new String[]{
                    userInfoManager.getUserInfo().getWeixin(),
                    userInfoManager.getUserInfo().getQq(),
                    userInfoManager.getUserInfo().getSinaweibo()
            };
            itemUserInfo = new ItemUserInfo(
                    context.getResources().getString(R.string.title_sns), null,
                    sns);
            contactItems.add(itemUserInfo);

            userInfoPreparedListener.onUserInfoLoaded(true, userInfoItems, contactItems);
        }
    }

    public void loadAreaData(final UserCenterPresenter2.AreaDataCallback getAreaDataListener) {
        // Old area data is cleared before the request, so a failed request leaves the province
        // list empty.
        if (null != areaDataList) {
            areaDataList.clear();
        }
        if (null != provinces) {
            provinces.clear();
        }

        UserCenterPresenter2 userCenterPresenter = new UserCenterPresenter2(KaolaApplication.appContext);
        userCenterPresenter.requestAreaData(null, new UserCenterPresenter2.AreaDataCallback() {

            @Override
            public void onAreaDataResult(boolean flag, AreaDataList result, String msg) {
                if (flag) {
                    onAreaDataLoaded(result);
                }
                // The callback always gets a null result; callers read getProvinces and getCities
                // instead. It is called on failure as well.
                getAreaDataListener.onAreaDataResult(flag, null, msg);

            }
        });
    }

    private void onAreaDataLoaded(AreaDataList result) {
        // A null or empty result adds nothing and leaves areaDataLoaded unchanged, even though the
        // request reported success.
        if (null != result && null != result.dataList && result.dataList.size() != 0) {
            this.areaDataList = result.dataList;
            for (int i = 0; i < areaDataList.size(); i++) {
                AreaDataProvince provinceTemp = new AreaDataProvince();
                provinceTemp.code = areaDataList.get(i).code;
                provinceTemp.name = areaDataList.get(i).name;
                provinces.add(provinceTemp);
            }
            areaDataLoaded = true;
        }
    }

    public boolean isAreaDataLoaded() {
        return areaDataLoaded;
    }

    public ArrayList<AreaDataCity> getCities(int provincePosBeSelected) {

        // Returns the cities of the province at that position, or null when no area data is loaded
        // or the index is past the end.
        return areaDataList != null && provincePosBeSelected < areaDataList.size()
                ? areaDataList.get(provincePosBeSelected).cityList : null;
    }

    public ArrayList<AreaDataProvince> getProvinces() {
        return provinces;
    }

    public interface BindInfoListener {

        void onBindInfoLoaded(boolean flag, ArrayList<ThirdPartyBindItemUserInfo> list);
    }

    public interface UserInfoPreparedListener {
        void onUserInfoLoaded(boolean flag, ArrayList<ItemUserInfo> userInfoList, ArrayList<ItemUserInfo> contactList);
    }

}
