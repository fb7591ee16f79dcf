/*
 * Queries a user's binding state, either from template arguments or from a ready-made URL. Both
 * replies parse as UserQueryBoundStateBean.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.UserQueryBoundStateBean;

public class UserBoundDao extends BaseDao {

    public static final String ENCODING = "UTF-8";

    private static final String KEY_UUID = "uuid";

    private static final String KEY_BOUND_STATE = "bind_status";

    private Context mContext;

    public UserBoundDao(Context context, String tag) {
        super(context, tag);
        mContext = context;
    }

    public void queryBoundState( String appId, String outerUserId, String thirdPartyType, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_QUERY_USER_BOUND_STATE, appId, outerUserId, thirdPartyType);
        addRequest(url, new TypeReference<CommonResponse<UserQueryBoundStateBean>>(){}, callbackListener);
    }

    /**
     * Appends a fixed flag parameter that begins with an ampersand, so url must already hold a
     * query string. The extra true argument selects a different addRequest overload in BaseDao.
     */
    public void queryBoundState(String url, JsonResultCallback callbackListener){
        url += "&kaolafmqr=true";
        addRequest(url, new TypeReference<CommonResponse<UserQueryBoundStateBean>>(){}, callbackListener, true);
    }
}
