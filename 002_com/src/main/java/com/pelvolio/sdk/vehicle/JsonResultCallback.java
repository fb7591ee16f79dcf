/*
 * Abstract callback for a JSON request. The caller stores a fastjson TypeReference describing the
 * response type, and subclasses must handle either a parsed result or an integer error code. The
 * token, login and unknown-host hooks do nothing by default, so subclasses override only the ones
 * they need.
 */
package com.pelvolio.sdk.vehicle;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.sdk.core.response.BaseResponse;

public abstract class JsonResultCallback<T extends BaseResponse> {
    private TypeReference<T> mTypeReference;

    public void setTypeReference(TypeReference<T> typeReference) {
        mTypeReference = typeReference;
    }

    public TypeReference<T> getTypeReference() {
        return mTypeReference;
    }

    /**
     * 得到服务器返回的结果
     * @param result json转换成实体的数据
     */
    public abstract void onResult(Object result);

    /**
     * 错误回调
     * @param code 包括服务器返回的错误码和相关网络错误(例如请求时网络无法连接、请求超时、无法解析等)
     */
    public abstract void onError(int code);

    /**
     * 请求结果中包含未知域名的回调
     */
    public void unknownHostException() {
    }

    /**
     * 当前的token已经过期,或者Token已经失效,需要重新请求业务接口
     */
    public void onTokenInvalid() {
    }

    /**
     * 用户未登录的回调
     */
    public void onUserUnLogin() {
    }
}
