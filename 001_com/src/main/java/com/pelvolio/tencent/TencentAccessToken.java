/*
 * Holds a login token, its absolute expiry time in epoch milliseconds and a user id. The value is
 * built either from a login response JSON by parseTencentAccessToken or field by field through the
 * setters. isSessionValid compares the stored expiry with the current clock.
 */
package com.pelvolio.tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯Token类
 */
public class TencentAccessToken {

    /**
     * token
     */
    private String mAccessToken;
    
    /**
     * 过期时间
     */
    private long mExpiresTime;
    
    /**
     * 用户id
     */
    private String mUid;
    
   
    /**
     * 返回错误码
     * 0 成功
     */
    private static final String KEY_RET = "ret";
    
    /**
     * Token
     */
    private static final String KEY_TOKEN = "access_token";
    
    /**
     * 过期时间
     */
    private static final String KEY_EXPIRES = "expires_in";
    
    /**
     * 用户id
     */
    private static final String KEY_UID = "openid";
    
    /**
     * 根据用户信息 获取Token
     */
    public static TencentAccessToken parseTencentAccessToken(JSONObject userInfo) {
        if(userInfo == null) {
            return null;
        }

        TencentAccessToken tencentAccessToken = null;
        try {
            // Only a ret of 0 yields a token, and any other ret returns null. A missing key or a
            // wrong type makes a getter throw JSONException, which also yields null.
            if(userInfo.getInt(KEY_RET) == 0) {
                tencentAccessToken = new TencentAccessToken();
                tencentAccessToken.setToken(userInfo.getString(KEY_TOKEN));
                // expires_in is a lifetime in seconds, turned into an absolute time in
                // milliseconds: for example, 3600 becomes the current time plus 3,600,000.
                tencentAccessToken.setExpiresTime(userInfo.getLong(KEY_EXPIRES) * 1000 + System.currentTimeMillis());
                tencentAccessToken.setUid(userInfo.getString(KEY_UID));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tencentAccessToken = null;
        }
        
        return tencentAccessToken;
    }
    
    
    public void setToken(String accessToken) {
        mAccessToken = accessToken;
    }
    
    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
    
    public void setUid(String uid) {
        mUid = uid;
    }
    
    public String getToken() {
        return mAccessToken;
    }
    
    /**
     * 获取用户id
     */
    public String getUid() {
        return mUid;
    }
    
    public long getExpiresTime() {
        return mExpiresTime;
    }
    
    /** 
     * 判断token是否失效
     */
    public boolean isSessionValid() {
       // True up to and including the expiry instant; an expiry left at 0 always counts as
       // expired.
       return (System.currentTimeMillis() <= mExpiresTime);
    }
}
