/*
 * Lists blocked users page by page and blocks or unblocks a user. Listing is a GET built from a
 * URL template, while blocking and unblocking post the other user's id as the touid form field.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.ShieldListBean;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShieldDao extends BaseDao {

    //请求屏蔽的用户ID
    private static final String KEY_TOUID = "touid";

    public ShieldDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * StringUtils.format receives the paging values as an Object array, in the order current page,
     * then per-page count.
     */
    public void getShieldDataList(int currengPage, int perPageCount, JsonResultCallback callbackListener){
        String url = StringUtils.format(RequestApi.REQUEST_SHIELD_LIST_USER,
                new Object[]{currengPage, perPageCount});

        addRequest(url, new TypeReference<CommonResponse<ShieldListBean>>(){}, callbackListener);
    }

    public void shieldUser( String otherUid, JsonResultCallback callbackListener) {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(KEY_TOUID, otherUid);

        // 1 = POST
        addRequest(1, postParams, RequestApi.REQUEST_SHIELD_USER, new TypeReference<CommonResponse<StatusResultData>>(){}, callbackListener);
    }


    /**
     * 反屏蔽用户
     */
    public void unShieldUser( String otherUid, JsonResultCallback callbackListener) {
        // Builds the same touid form as shieldUser; the two calls differ only in which endpoint
        // receives it.
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(KEY_TOUID, otherUid);

            addRequest(1, postParams, RequestApi.REQUEST_UNSHIELD_USER, new TypeReference<CommonResponse<StatusResultData>>(){}, callbackListener);
    }
}
