/*
 * Sends a login as a POST form carrying type, username and password, and parses the reply into
 * CommonResponse<UserLoginInfo>. The dao sets the callback's TypeReference and queues the request
 * at IMMEDIATE priority. The result goes to the callback the caller passed in.
 */
package com.pelvolio.sdk.core.dao;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.sdk.core.modle.UserLoginInfo;
import com.pelvolio.sdk.core.response.CommonResponse;
import com.pelvolio.sdk.vehicle.JsonResultCallback;

import java.util.HashMap;
import java.util.Map;

public class UserLogInDao extends BaseDao {

    private static final String KEY_TYPE = "type";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_PASSWORD = "password";

    public UserLogInDao(String url) {
        super(url);
        setPriority(Request.Priority.IMMEDIATE);
    }

    /**
     * 登录获取用户id
     * @param type - String  登录类型
     * @param username - String  用户名
     * @param password -  String 密码
     * @param jsonResultCallback  JsonResultCallback 回调接口<CommonResponse<UserLoginInfo>>,自定义类型回调
     */
    public void login(String type, String username, String password,
            JsonResultCallback<CommonResponse<UserLoginInfo>> jsonResultCallback) {
        // Values go into the map as given; a null argument is stored as a null value, since
        // HashMap permits it.
        Map<String, String> params = new HashMap<>();
        params.put(KEY_TYPE, type);
        params.put(KEY_USER_NAME, username);
        params.put(KEY_PASSWORD, password);
        // The type is attached to the callback before addRequest queues the request, so it is in
        // place before any reply can arrive.
        jsonResultCallback.setTypeReference(new TypeReference<CommonResponse<UserLoginInfo>>() {
        });
        addRequest(Request.Method.POST, params, "http://open.radio-api.example/v2/user/login", jsonResultCallback);
    }

}
