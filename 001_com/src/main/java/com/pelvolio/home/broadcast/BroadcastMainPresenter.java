/*
 * Presenter behind the broadcast category screen. Category data arrives either from the network
 * through loadCategoryList or loadDefaultTypes, or from a JSON string passed to parseTypeData;
 * both paths store it in typeData and then tell the view to show content, or show the error view
 * on failure. The view then reads getTypeList and findCategoryPosition, which both depend on
 * typeData having been set. requestCityIfMissing fills in the located city in UserManager when
 * none is stored yet.
 */
package com.pelvolio.home.broadcast;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pelvolio.dao.CategoryDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.bean.BroadcastAreaBean;
import com.pelvolio.dao.bean.BroadcastTypeData;
import com.pelvolio.dao.bean.BroadcastTypeList;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;

public class BroadcastMainPresenter extends BasePresenter<BroadcastMainView> {

    private CategoryDao categoryDao;
    /**
     * Parsed category data, one list per dimension; null until a load or parse completes, and
     * replaced by each later one.
     */
    private BroadcastTypeData typeData;

    public BroadcastMainPresenter() {
        categoryDao = new CategoryDao(getContext(),"");
    }

    /**
     * 如果用户信息中当前所在城市对象为空，再去重新请求一次经纬度，获取坐标城市
     */
    public void requestCityIfMissing() {
        BroadcastAreaBean broadcastArea = UserManager.getInstance().getBroadcastArea();
        if (broadcastArea == null) {
            requestLocationCity();
        }
    }

    /**
     * 根据位置经纬度获取当前位置
     */
    public void requestLocationCity() {
        // Uses the fragment's tag for this one-off DAO, so it must be called while the presenter
        // has a fragment.
        CategoryDao personalizedDao = new CategoryDao(getContext(), getFragment().getTag());
        personalizedDao.getLocationCityByLonLat(new JsonResultCallback() {
            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onResult(Object obj) {
                // Errors are dropped; only a result of the area type is stored.
                if (obj instanceof BroadcastAreaBean) {
                    UserManager.getInstance().setBroadcastArea((BroadcastAreaBean) obj);
                }
            }

        });
    }

    /**
     * 从广播分类tab中找出与传入的categoryId对应的坐标
     */
    public int findCategoryPosition(String dimension, String categoryId) {
        // Defaults to 0, so an empty dimension, a dimension below 1 or an id with no match all
        // select the first tab.
        int nameId = 0;

        if (!TextUtils.isEmpty(dimension)) {
            // Dimensions are 1-based, so dimension "2" reads typeData.dataList at index 1; a
            // non-numeric string makes parseInt throw.
            int dimensionInt = Integer.parseInt(dimension) - 1;
            BroadcastTypeList channelList = null;

            if (dimensionInt >= 0) {
                channelList = typeData.dataList.get(dimensionInt);
            }

            if (channelList != null && channelList.dataList != null) {
                for (int i = 0; i < channelList.dataList.size(); i++) {
                    // Ids are compared as strings, e.g. dimension "1", category "7" and ids [3, 7,
                    // 9] give 1.
                    if (String.valueOf(channelList.dataList.get(i).id).equals(categoryId)) {
                        nameId = i;
                        break;
                    }
                }
            }
        }
        return nameId;
    }

    public ArrayList<BroadcastTypeList> getTypeList() {
        // Returns null rather than an empty list when no data has loaded or the data holds no
        // lists.
        if (typeData != null  && !ListUtil.isEmpty(typeData.dataList)) {
            return  typeData.dataList;
        }
        return null;
    }

    /**
     * Entry point used by the view when no serialized category data was handed over in its
     * arguments.
     */
    public void loadDefaultTypes() {
        String typeId = "1";
        String cat = "";
        loadCategoryList(typeId, cat);
    }

    public void loadCategoryList(String typeId, String cat) {

        // The loading indicator shown here is hidden on every callback path, through handleError
        // or notifyDataLoaded.
        showFragmentLoading();
        categoryDao.getBroadcastCategoryList(typeId, cat, new JsonResultCallback() {

            @Override
            public void onError(int errorCode, String msg) {
                handleError(errorCode, msg);
            }

            @Override
            public void onResult(Object obj) {
                hideFragmentLoading();
                if (obj instanceof BroadcastTypeData) {
                    typeData = (BroadcastTypeData) obj;

                    notifyDataLoaded();
                } else {
                    // A result of an unexpected type is reported like an error with code -3 and no
                    // message, so no toast appears.
                    handleError(-3, null);
                }
            }
        });
    }

    public void parseTypeData(String dataListString) {
        if(!TextUtils.isEmpty(dataListString)){
            showFragmentLoading();
            // Parsing runs synchronously on the caller's thread, so the loading indicator is shown
            // and hidden within this one call.
            typeData = JSON.parseObject(dataListString,BroadcastTypeData.class);
            notifyDataLoaded();
        }
    }

    private void handleError(int errorCode, String msg) {
        hideFragmentLoading();
        // The toast appears only when a context exists and the message is non-empty; the error
        // view is shown whenever a view is attached.
        if (getContext() != null && StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showShortToast(getContext(), msg);
        }
        LogConfig.log(BroadcastMainPresenter.class, msg);

        BroadcastMainView broadcastMainInterface = getView();
        if (broadcastMainInterface != null) {
            broadcastMainInterface.showErrorView();
        }
    }

    private void notifyDataLoaded() {
        hideFragmentLoading();
        BroadcastMainView broadcastMainInterface = getView();
        // Returns silently when the data is missing or empty or no view is attached, leaving
        // whatever state the view already shows.
        if (typeData == null || ListUtil.isEmpty(typeData.dataList)
                || (ListUtil.isEmpty(typeData.dataList)) || broadcastMainInterface == null) {
            return;
        }
        broadcastMainInterface.hideErrorView();

        // showContent is where the view reads getTypeList, so typeData must already be set at this
        // point.
        broadcastMainInterface.showContent();
    }

}
