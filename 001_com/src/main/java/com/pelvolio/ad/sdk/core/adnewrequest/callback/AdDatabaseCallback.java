/*
 * Receives the outcomes of preload database reads and deletes, with the result and the request
 * passed as untyped Objects that the receiver must cast.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.callback;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;

/**
 * 预加载数据库操作回调.
 */
public interface AdDatabaseCallback {

    void disposeGetResult(AdRequestBean adRequestBean, Object result);

    void disposeDeleteResult(long adId, int adType, Object result, Object adRequest);
}
