/*
 * Builds three server calls about a user's forbidden status and a content item's share count, and
 * hands each to the inherited addRequest together with a fastjson TypeReference that tells it
 * which CommonResponse payload to parse. The two reads put their arguments into the URL. The
 * update sends a form map whose keys are the public constants, so callers and the server share one
 * spelling.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.ShareControlBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.dao.model.UserForbiddenBean;

import java.util.HashMap;
import java.util.Map;

public class UserForbiddenDao extends BaseDao {

    public static final String KEY_CONTENT_ID = "contentId";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_SHARE_NUMBER = "shareNumber";

    public UserForbiddenDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * The uid is appended directly to the end of the URL constant with no separator or encoding,
     * so the constant must already end where the id belongs.
     */
    public void requestUserIsForbidden(String uid, JsonResultCallback callback) {
        String url = RequestApi.REQUEST_USER_IS_FORBIDDEN + uid;
        TypeReference<CommonResponse<UserForbiddenBean>> type =
                new TypeReference<CommonResponse<UserForbiddenBean>>() {};
        addRequest(url, type, callback);
    }

    public void requestShareNumber(String contentId, String contentType, final JsonResultCallback
            callback) {
        // contentId fills the template's first slot and contentType its second, in that order.
        String url = String.format(RequestApi.REQUEST_AUDIO_SHARE_NUMBER, contentId, contentType);
        TypeReference<CommonResponse<ShareControlBean>> type =
                new TypeReference<CommonResponse<ShareControlBean>>() {};
        addRequest(url, type, callback);
    }

    public void updateShareNumber(String contentId, String contentType, String shareNum, final
                                    JsonResultCallback callback) {
        // Each of the three values is sent under its KEY_ constant; a null argument is still put
        // into the map as a null value.
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_CONTENT_ID, contentId);
        postParams.put(KEY_CONTENT_TYPE, contentType);
        postParams.put(KEY_SHARE_NUMBER, shareNum);
        TypeReference<CommonResponse<UserCenterUserInfoData>> type =
                new TypeReference<CommonResponse<UserCenterUserInfoData>>() {};
        // 1 = POST
        addRequest(1, postParams, RequestApi.UPDATE_AUDIO_SHARE_NUMBER, type, callback);
    }

}
