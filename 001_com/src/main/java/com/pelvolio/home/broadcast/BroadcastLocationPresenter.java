/*
 * Presenter behind the broadcast area picker. loadAreaList fetches the area list, one request at a
 * time, and hands it to the view's location adapter. The two find methods then map the user's
 * located or chosen city onto an index in that list, so they need loadAreaList to have succeeded
 * first. selectArea stores the picked area in the session state held by UserManager and closes the
 * picker fragment, while requestCityByLonLat separately refreshes the located city stored in
 * UserManager.
 */
package com.pelvolio.home.broadcast;

import android.text.TextUtils;

import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.CategoryDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.bean.BroadcastAreaBean;
import com.pelvolio.dao.bean.BroadcastAreaData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.user.ChannelSelection;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;

import java.util.ArrayList;

public class BroadcastLocationPresenter extends BasePresenter<BroadcastLocationView> {

    private CategoryDao categoryDao;
    /**
     * Last successful area list; null until the first result arrives, and read by every index
     * lookup and by selectArea.
     */
    private ArrayList<BroadcastAreaBean> areaList;
    /**
     * Re-entry guard where true means no area request is in flight; it is cleared before the
     * request and set back on every callback path, so repeated loadAreaList calls made while
     * waiting are ignored.
     */
    private boolean loading = true;

    public BroadcastLocationPresenter() {
        categoryDao = new CategoryDao(getContext(), "BroadcastLocationPresenter");
    }

    /**
     * 根据经纬度获取城市信息
     */
    public void requestCityByLonLat() {
        // Failures are ignored; on success the located city replaces the area stored in
        // UserManager, which the find methods read later.
        categoryDao.getLocationCityByLonLat(new JsonResultCallback() {
            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onResult(Object obj) {
                if (obj instanceof BroadcastAreaBean) {
                    UserManager.getInstance().setBroadcastArea((BroadcastAreaBean) obj);
                }
            }

        });
    }

    /**
     * 获取地址列表
     */
    public void loadAreaList() {
        // Skips the call entirely while a previous request is still pending.
        if (loading) {
            loading = false;
            showFragmentLoading();
            categoryDao.getBroadcastAreaList(new JsonResultCallback() {

                @Override
                public void onError(int errorCode, String msg) {
                    hideFragmentLoading();
                    BroadcastLocationView locationInterface = getView();
                    if(locationInterface != null) {
                        locationInterface.hideErrorView();
                    }
                    loading = true;
                }

                @Override
                public void onResult(Object obj) {
                    hideFragmentLoading();
                    BroadcastLocationView locationInterface = getView();
                    if (obj instanceof BroadcastAreaData) {
                        // Kept in the field so later index lookups and selectArea work against the
                        // same list that the view shows.
                        areaList = ((BroadcastAreaData) obj).dataList;
                        if (!ListUtil.isEmpty(areaList)) {
                            if (locationInterface != null){
                                locationInterface.showErrorView();
                            }
                            showAreaList();
                        } else {
                            if (locationInterface != null) {
                                locationInterface.showContent();
                            }
                        }
                        loading = true;
                    }else{
                        // A result of any other type still releases the guard, then logs the
                        // user-center message for code -3.
                        loading = true;
                        LogConfig.logError(BroadcastLocationPresenter.class,BaseDao.dealWithUserCenterErrorCode(-3));
                    }
                }
            });
        }
    }

    /**
     * 查找当前位置对应栏目坐标
     */
    public int findCurrentCityPosition() {
         // Returns -1 when no located area is stored or UserManager reports it is not loaded;
         // callers must treat -1 as no match.
         if (UserManager.getInstance().getBroadcastArea() == null || !UserManager.getInstance().isLoaded()) {
            return -1;
        }
        int cat = -1;
        BroadcastAreaBean currentCity = UserManager.getInstance().getBroadcastArea();
        if (currentCity == null) {
            return cat;
        }
        String curCityCode = currentCity.id;
        if (TextUtils.isEmpty(curCityCode)) {
            return cat;
        }
        // Linear scan for the first area whose id equals the located city's id, e.g. ids [a, b, c]
        // with located id b give 1; no match keeps -1.
        for (int i = 0; i < areaList.size(); i++) {
            BroadcastAreaBean item = areaList.get(i);
            String cityCode = item.id;
            if (TextUtils.equals(cityCode, curCityCode)) {
                cat = i;
                break;
            }
        }
        return cat;
    }

    /**
     * 查找用户选中的城市栏目坐标
     */
    public int findSelectedCityPosition() {
        // Unlike findCurrentCityPosition, the fallback here is 0, so the first area is chosen when
        // nothing matches.
        int cat = 0;
        ChannelSelection sessionState = UserManager.getInstance().getSessionState();
        String channelId = null;
        // The session's chosen city code takes priority; the located area id is used only when
        // there is no session state at all, so a session with an empty code also ends at 0.
        if (sessionState != null) {
            channelId = sessionState.cityCode;
        } else {
            BroadcastAreaBean currentCity = UserManager.getInstance().getBroadcastArea();
            if (currentCity != null) {
                channelId = currentCity.id;
            }
        }
        if (!TextUtils.isEmpty(channelId)) {
            for (int i = 0; i < areaList.size(); i++) {
                BroadcastAreaBean item = areaList.get(i);
                // Entries that are null or have an empty id are skipped, e.g. ids [null, x, y]
                // with channel id y give 2.
                if (item != null && !TextUtils.isEmpty(item.id) && TextUtils.equals(item.id, channelId)) {
                    cat = i;
                    break;
                }
            }
        }
        return cat;
    }

    public void selectArea(final int position) {
        // Ignores positions at or past the end of the list, and calls made before the list has
        // loaded.
        if (areaList != null && position < areaList.size()) {
            BroadcastAreaBean categoryBean = areaList.get(position);
            UserManager.getInstance().getSessionState().selectArea(categoryBean);
            // The picker is closed only after the session has recorded the new area.
            openLocationFragment();
        }
    }

    private void showAreaList() {
        if (getView() != null){
            getView().getLocationView().setLocations(areaList);
        }
    }

    private void openLocationFragment() {
        // Removes this picker from the hosting fragment's stack; nothing happens once the
        // presenter has no fragment.
        if (getFragment()!=null){
            ((KaolaBaseFragment)getFragment()).getFragmentStack().removeFragment(BroadcastLocationfragment.class);
        }
    }
}
