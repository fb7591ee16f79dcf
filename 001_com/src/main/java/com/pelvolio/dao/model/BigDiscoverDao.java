/*
 * Fetches the navigation list by passing a fixed request URL and the expected response type to the
 * inherited addRequest, which hands results to the given callback.
 */
package com.pelvolio.dao.model;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.CommonResponse;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RequestApi;
import com.pelvolio.dao.bean.NavigationListBean;

public class BigDiscoverDao extends BaseDao {
    public BigDiscoverDao(Context context, String tag) {
        super(context, tag);
    }

    public void getNavigationList(JsonResultCallback jsonResultCallback) {
        String url = RequestApi.REQUEST_NAVIGATE_V471_LIST;
        // The empty anonymous subclass keeps the full generic type
        // CommonResponse<NavigationListBean> at runtime so fastjson can parse into it.
        addRequest(url, new TypeReference<CommonResponse<NavigationListBean>>() {
        }, jsonResultCallback);
    }
}
