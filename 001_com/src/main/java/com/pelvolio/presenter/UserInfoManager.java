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
import com.pelvolio.user.UserManager.OnUserInfoChangedListener;

import java.util.ArrayList;

/**
 * Process-wide holder of the signed-in user's profile rows, bind rows and area (province/city)
 * data. It wraps the UserManager singleton and reports results through two listeners, at most one
 * of each at a time.
 */
public class UserInfoManager {
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance after
     * a release builds a fresh manager with empty lists.
     */
    private static UserInfoManager instance;

    private UserManager userCenterManager;
    public ArrayList<ItemUserInfo> userInfoItems;
    public ArrayList<ItemUserInfo> bindItems;
    private ArrayList<ThirdPartyBindItemUserInfo> thirdPartyBindItems;
    /**
     * Static, so it outlives release(). It is filled once from resources on the first
     * buildUserInfoItems call; buildThirdPartyBindState and getBindPartyCount read it and expect
     * that call to have run first.
     */
    private static String[] bindPartyNames;

    private boolean areaDataLoaded;
    public ArrayList<AreaData> areaDataList;
    public ArrayList<AreaDataProvince> provinceList;

    private UserInfoPreparedListener userInfoListener;
    private UserBindInfoListener bindInfoListener;

    private UserInfoManager() {
        userCenterManager = UserManager.getInstance();
        userInfoItems = new ArrayList<ItemUserInfo>();
        bindItems = new ArrayList<ItemUserInfo>();
        thirdPartyBindItems = new ArrayList<ThirdPartyBindItemUserInfo>();
        provinceList = new ArrayList<AreaDataProvince>();
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Drops the item lists, both listeners and the singleton reference. bindItems is cleared
     * inside the userInfoItems check because the two are only ever nulled together here.
     */
    public void release() {
        if(userInfoItems != null) {
            userInfoItems.clear();
            userInfoItems = null;

            bindItems.clear();
            bindItems = null;
        }
        if(thirdPartyBindItems != null) {
            thirdPartyBindItems.clear();
            thirdPartyBindItems = null;
        }

        clearUserBindInfoListener();
        clearUserInfoListener();

        instance = null;
    }

    public static interface UserInfoPreparedListener {
        public void onUserInfoPrepared(boolean result, ArrayList<ItemUserInfo> userInfoItems, ArrayList<ItemUserInfo> bindItems);
    }

    public void setUserInfoPreparedListener(UserInfoPreparedListener listener) {
        userInfoListener = listener;
    }

    public void clearUserInfoListener() {
        userInfoListener = null;
    }

    public static interface UserBindInfoListener {
        public void onBindInfoLoaded(boolean result, ArrayList<ThirdPartyBindItemUserInfo> bindStateItems);
    }

    public void setUserBindInfoPrepareListener(UserBindInfoListener listener) {
        bindInfoListener = listener;
    }

    public void clearUserBindInfoListener() {
        bindInfoListener = null;
    }

    public void addUserInfoChangedListener(OnUserInfoChangedListener listener) {
        userCenterManager.addListener(listener);
    }

    public void removeUserInfoChangedListener (OnUserInfoChangedListener listener) {
        userCenterManager.removeListener(listener);
    }

    public UserCenterUserInfoData getUserInfo() {
        return this.userCenterManager.getUserInfo();
    }

    /**
     * Passes straight through to UserManager.unbindAccount; the bind rows are not rebuilt here, so
     * call refreshThirdPartyBinds afterwards to show the new state.
     */
    public void updateBindState(int operation, String user, String uid, String type) {
        this.userCenterManager.unbindAccount(operation, user, uid, type);
    }

    public int getBindPartyCount() {
        return bindPartyNames.length;
    }

    /**
     * The listener is told about a change before the upload starts. On success the new avatar goes
     * out through UserManager.updateProfile, and this listener hears no result from this method.
     * On failure it gets onActionResult with the failure text from the upload.
     */
    public void uploadAvatar(Context context, String path, final OnUserInfoChangedListener listener) {
        listener.onUserInfoChanged();

        UserCenterPresenter2 presenter = new UserCenterPresenter2(context);
        presenter.uploadUserHeadPic(path, new UserCenterPresenter2.UploadPicCallback() {

            @Override
            public void onUploadPicResult(boolean isSuccess, String content) {
                if (isSuccess) {
                    UserCenterUserInfoData info = new UserCenterUserInfoData();
                    info.setAvatar(content);
                    // The profile update carries only the new avatar and the current uid taken
                    // from UserManager.
                    info.setUid(userCenterManager.getUserInfo().getUid());

                    UserManager.getInstance().updateProfile(4, info);
                } else {
                    listener.onActionResult(4, getUserInfo().getType(), false, content);
                }
            }
        });
    }

    public void loadUserInfo(Context context) {
        buildUserInfoItems(context);
    }

    public void refreshThirdPartyBinds() {
        buildThirdPartyBindState();
    }

    /**
     * Rebuilds exactly three rows, in QQ, WeChat, Weibo order, using bindPartyNames[0..2]. The
     * names array therefore needs at least three entries. Each row's icon is picked from the
     * bound/unbound state.
     */
    public void buildThirdPartyBindState() {
        // With no user, or after release() has nulled the lists, the listener gets a failure with
        // a null list.
        if(userCenterManager.getUserInfo() == null || userInfoItems == null) {
            bindInfoListener.onBindInfoLoaded(false, null);
            return;
        }

        thirdPartyBindItems.clear();

        int iconRes;
        boolean bind = userCenterManager.getUserInfo().isQQBound();
        if(bind) {
            iconRes = R.drawable.bind_thirdparty_qq_bound;
        }
        else {
            iconRes = R.drawable.bind_thirdparty_qq_unbound;
        }
        ThirdPartyBindItemUserInfo item1 = new ThirdPartyBindItemUserInfo(iconRes,
                bindPartyNames[0], bind);
        thirdPartyBindItems.add(item1);

        bind = userCenterManager.getUserInfo().isWeChatBound();
        if(bind) {
            iconRes = R.drawable.bind_thirdparty_wechat_bound;
        }
        else {
            iconRes = R.drawable.bind_thirdparty_wechat_unbound;
        }
        ThirdPartyBindItemUserInfo item2 = new ThirdPartyBindItemUserInfo(iconRes,
                bindPartyNames[1], bind);
        thirdPartyBindItems.add(item2);

        bind = userCenterManager.getUserInfo().isWeiboBound();
        if(bind) {
            iconRes = R.drawable.bind_thirdparty_weibo_bound;
        }
        else {
            iconRes = R.drawable.bind_thirdparty_weibo_unbound;
        }
        ThirdPartyBindItemUserInfo item3 = new ThirdPartyBindItemUserInfo(iconRes,
                bindPartyNames[2], bind);
        thirdPartyBindItems.add(item3);

        // Notify listener with the data
        bindInfoListener.onBindInfoLoaded(true, thirdPartyBindItems);
    }

    /**
     * Without a prepared-listener nothing is built, because the listener is the only way results
     * leave this method.
     */
    private void buildUserInfoItems(Context context) {
        if(this.userInfoListener == null) {
            return;
        }

        if (userCenterManager.getUserInfo() == null) {
            this.userInfoListener.onUserInfoPrepared(false, null, null);
            return;
        }

        // Both lists are reused and cleared in place, so the lists handed to the listener earlier
        // change with every rebuild.
        if(userInfoItems != null) {
            userInfoItems.clear();
        }
        if(bindItems != null) {
            bindItems.clear();
        }

        if (bindPartyNames == null) {
            bindPartyNames = context.getResources().getStringArray(R.array.bind_party_list);
        }

        ItemUserInfo nick = new ItemUserInfo(context.getResources().getString(R.string.title_nick),
                userCenterManager.getUserInfo().getNickName(), null);
        userInfoItems.add(nick);

        userCenterManager.getUserInfo().getGender();
        ItemUserInfo genderItem = new ItemUserInfo(context.getResources().getString(R.string.title_gender),
                userCenterManager.getUserInfo().getGenderInChinese(), null);
        userInfoItems.add(genderItem);

        // An empty or null birthday is shown as the "not set" hint; the address below follows the
        // same rule.
        String day = userCenterManager.getUserInfo().getBirthday();
        if(day == null || day.length() == 0) {
            day = context.getResources().getString(R.string.hint_no_setting);
        }

        ItemUserInfo birthday = new ItemUserInfo(context.getResources().getString(R.string.title_birthday), day, null);
        userInfoItems.add(birthday);

        String address = userCenterManager.getUserInfo().getAddress();
        if(address == null || address.length() == 0) {
            address = context.getResources().getString(R.string.hint_no_setting);
        }
        ItemUserInfo addressItem = new ItemUserInfo(context.getResources().getString(R.string.title_address), address, null);
        userInfoItems.add(addressItem);

        String intro = userCenterManager.getUserInfo().getIntro();
        if(intro == null || intro.length() == 0) {
            intro = context.getResources().getString(R.string.hint_intro);
        }

        ItemUserInfo introItem = new ItemUserInfo(context.getResources().getString(R.string.title_intro), intro, null);
        userInfoItems.add(introItem);

        // A stored number is shown only when the mobile is marked bound; otherwise the hint
        // replaces it. Email follows the same rule.
        boolean bound = getUserInfo().isMobileBound();
        String number = getUserInfo().getMobileNumber();
        if(!bound) {
            number = context.getResources().getString(R.string.hint_no_mobile_bound);
        }

        ItemUserInfo itemMobile = new ItemUserInfo(context.getResources().getString(R.string.title_mobile), number, null);
        bindItems.add(itemMobile);

        bound = getUserInfo().isEmailBound();
        String email = getUserInfo().getEmailAccount();
        if(!bound) {
            email = context.getResources().getString(R.string.hint_no_email_bound);
        }
        ItemUserInfo itemEmail = new ItemUserInfo(context.getResources().getString(R.string.title_email), email, null);
        bindItems.add(itemEmail);

        // The social-account row carries its values as an array in WeChat, QQ, Sina Weibo order,
        // which is not the order of the third-party bind rows.
        String[] snsList = new String[]{userCenterManager.getUserInfo().getWeixin(),
                userCenterManager.getUserInfo().getQq(), userCenterManager.getUserInfo().getSinaweibo()};

        ItemUserInfo itemSNS = new ItemUserInfo(context.getResources().getString(R.string.title_sns), null,
                snsList);
        bindItems.add(itemSNS);

        // Notify Listener with built user info items
        this.userInfoListener.onUserInfoPrepared(true, userInfoItems, bindItems);
    }

    /**
     * The old area data is cleared before the request, so the lists stay empty until a successful
     * reply arrives. The callback's data argument is always null. Callers read the results through
     * getProvinceList and getCities.
     */
    public void requestAreaData(final UserCenterPresenter2.AreaDataCallback listener) {
        if(areaDataList != null) {
            areaDataList.clear();
        }
        if(provinceList != null) {
            provinceList.clear();
        }

        UserCenterPresenter2 presenter = new UserCenterPresenter2(KaolaApplication.appContext);
        presenter.requestAreaData(null, new UserCenterPresenter2.AreaDataCallback() {

            @Override
            public void onAreaDataResult(boolean isSuccess, AreaDataList dataResult, String msgExtra) {
                if(isSuccess) {
                    buildProvinceList(dataResult);
                }

                listener.onAreaDataResult(isSuccess, null, msgExtra);
            }
        });
    }

    /**
     * A null or empty reply leaves the lists empty and does not set areaDataLoaded.
     */
    private void buildProvinceList(AreaDataList listData) {
        if(listData == null || listData.dataList == null) {
            return;
        }

        if(listData.dataList.size() == 0) {
            return;
        }

        areaDataList = listData.dataList;

        // Provinces are added in the same order as areaDataList, so a province's index in
        // provinceList is the position to pass to getCities.
        for(int i=0; i<areaDataList.size(); i++) {
            AreaDataProvince province = new AreaDataProvince();
            province.code = areaDataList.get(i).code;
            province.name = areaDataList.get(i).name;

            provinceList.add(province);
        }

        // Never reset to false here, not even when a later request clears the lists.
        areaDataLoaded = true;
    }

    public boolean isAreaDataLoaded() {
        return areaDataLoaded;
    }

    /**
     * Returns null for a position at or past the end, or before any area data has loaded.
     */
    public ArrayList<AreaDataCity> getCities(int position) {
        if(areaDataList != null && position < areaDataList.size()) {
            return areaDataList.get(position).cityList;
        }

        return null;
    }

    public ArrayList<AreaDataProvince> getProvinceList() {
        return provinceList;
    }
}
