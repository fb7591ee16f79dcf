/*
 * Receives cached-file results: a decoded image or an audio path for the given row and request,
 * both passed as Object, and a notice that an audio file was deleted.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.callback;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;

/**
 * 本地缓存文件操作回调.
 */
public interface AdLocalFileCallback {

    void readImageAdResult(AdDatabaseBean adDatabaseBean, AdRequestBean adRequestBean, Object bitmap);

    void readAudioAdResult(AdDatabaseBean adDatabaseBean, AdRequestBean adRequestBean, Object audioPath);

    void deleteAudioAdResult(AdRequestBean adRequestBean);
}
