/*
 * A process-wide registry of in-flight ad request beans, matched by id, with retry counting and
 * timeout checks. Beans are added when a request starts, replaced after the URL step to move them
 * to a download state, and removed by id. Retry decisions apply only to preload beans and allow up
 * to three attempts per stage. The timeout check measures elapsed real time against the bean's own
 * time limit.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.util;

import android.os.SystemClock;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 对请求广告对象的操作
 */
public class AdRequestHelper {

    public static final String CACHE_AUDIO_DIR = "kao_la_audio_cache";
    public static final String CACHE_IMAGE_DIR = "kao_la_image_cache";

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;

    /**
     * These values are also stored as the bean's state by addRequestUrlResult.
     */
    public static final int STATE_REQUEST_URL = 1;
    public static final int STATE_DOWNLOAD_IMAGE = 2;
    public static final int STATE_DOWNLOAD_AUDIO = 3;

    /**
     * Compared as count + 1 >= max, so the counts 0 and 1 allow a retry and 2 does not.
     */
    private static final int REQUEST_URL_MAX_COUNT = 3;
    private static final int DOWNLOAD_FILE_MAX_COUNT = 3;

    private List<AdRequestBean> requestList = new ArrayList<AdRequestBean>();

    private AdRequestHelper() {

    }

    public static AdRequestHelper getInstance() {
        return IMAGE_AD_CLASS_INSTANCE.IMAGE_AD;
    }

    private static class IMAGE_AD_CLASS_INSTANCE {
        private static final AdRequestHelper IMAGE_AD = new AdRequestHelper();
    }

    /**
     * 添加请求对象
     *
     * @param imageAdRequestBean
     */
    public void addRequest(AdRequestBean imageAdRequestBean) {
        // Nothing here checks for duplicates. isValidRequest reports whether an id is already
        // present.
        requestList.add(imageAdRequestBean);
    }

    /**
     * 删除请求对象
     *
     * @param id
     */
    public void removeRequest(long id) {
        for (int i = 0; i < requestList.size(); i++) {
            AdRequestBean imageAdRequestBean = requestList.get(i);
            if (id == imageAdRequestBean.getId()) {
                requestList.remove(i);
            }
        }
    }

    /**
     * 某个ID是否可用（未重复）
     *
     * @param id
     * @return
     */
    public boolean isValidRequest(long id) {
        // An empty list or an absent id gives true.
        boolean result = true;
        for (int i = 0; i < requestList.size(); i++) {
            AdRequestBean imageAdRequestBean = requestList.get(i);
            if (id == imageAdRequestBean.getId()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 判断某个ID的类型是否需要继续重试
     *
     * @param id
     * @param state
     * @return
     */
    public boolean isNeedRetry(long id, int state) {
        // The default false covers ids that are not registered, non-preload beans and unknown
        // states.
        boolean result = false;
        for (int i = 0; i < requestList.size(); i++) {
            AdRequestBean imageAdRequestBean = requestList.get(i);
            if (id == imageAdRequestBean.getId()) {
                if (imageAdRequestBean.getAdOption().isPreload()) {
                    result = true;
                    switch (state) {
                        case STATE_REQUEST_URL:
                            // For example, a retryUrlCount of 2 gives 2 + 1 = 3 >= 3, so the
                            // answer is false.
                            if (imageAdRequestBean.getRetryUrlCount() + 1 >= REQUEST_URL_MAX_COUNT) {
                                result = false;
                            }
                            break;
                        case STATE_DOWNLOAD_IMAGE:
                            if (imageAdRequestBean.getRetryDownloadImageCount() + 1 >= DOWNLOAD_FILE_MAX_COUNT) {
                                result = false;
                            }
                            break;
                        case STATE_DOWNLOAD_AUDIO:
                            if (imageAdRequestBean.getRetryDownloadAudioCount() + 1 >= DOWNLOAD_FILE_MAX_COUNT) {
                                result = false;
                            }
                            break;
                        default:
                            result = false;
                    }
                }

                // The search stops at the first bean with this id.
                break;
            }
        }
        return result;
    }

    /**
     * 重试地址和文件的计数
     *
     * @param id
     * @param state
     */
    public void retry(long id, int state) {
        for (int i = 0; i < requestList.size(); i++) {
            AdRequestBean imageAdRequestBean = requestList.get(i);
            if (id == imageAdRequestBean.getId()) {
                // An unknown state or an absent id leaves every counter unchanged.
                switch (state) {
                    case STATE_REQUEST_URL:
                        imageAdRequestBean.addRetryUrlCount();
                        break;
                    case STATE_DOWNLOAD_IMAGE:
                        imageAdRequestBean.addRetryDownloadImageCount();
                        break;
                    case STATE_DOWNLOAD_AUDIO:
                        imageAdRequestBean.addRetryDownloadAudioCount();
                        break;
                    default:
                }
            }
        }
    }

    /**
     * 图片广告获取到结果后进行修改状态
     *
     * @param imageAdRequestBean
     */
    public void addRequestUrlResult(AdRequestBean imageAdRequestBean) {
        // The new bean replaces the stored one at the same index, so its retry counts and request
        // time are the ones used later. An id that is not registered is not added.
        for (int i = 0; i < requestList.size(); i++) {
            AdRequestBean imageAdRequestBeanOldItem = requestList.get(i);
            if (imageAdRequestBean.getId() == imageAdRequestBeanOldItem.getId()) {
                // The type is read from the stored entry, and the state is set on the incoming
                // bean. An unknown type changes no state, but the bean is still replaced.
                if (imageAdRequestBeanOldItem.getAdType() == TYPE_AUDIO) {
                    imageAdRequestBean.setState(STATE_DOWNLOAD_AUDIO);
                } else if (imageAdRequestBeanOldItem.getAdType() == TYPE_IMAGE) {
                    imageAdRequestBean.setState(STATE_DOWNLOAD_IMAGE);
                }
                requestList.set(i, imageAdRequestBean);
            }
        }
    }

    /**
     * 判断是否超时
     *
     * @param id
     * @return true:超时 false:未超时
     */
    public boolean isTimeOut(long id) {
        // The default true means an unregistered id counts as timed out.
        boolean result = true;
        for (int i = 0; i < requestList.size(); i++) {
            AdRequestBean imageAdRequestBean = requestList.get(i);
            if (id == imageAdRequestBean.getId()) {
                if (!imageAdRequestBean.getAdOption().isPreload()) {
                    // elapsedRealtime is in milliseconds, so the timeout is compared in
                    // milliseconds. For example, a start of 10000, a now of 12500 and a timeout of
                    // 3000 give 2500 <= 3000, which is not timed out.
                    if (SystemClock.elapsedRealtime() - imageAdRequestBean.getRequestCountTime() <= imageAdRequestBean.getAdOption().getTimeOut()) {
                        result = false;
                    }
                } else {
                    // Preload requests never time out.
                    result = false;
                }
                break;
            }
        }
        return result;
    }

    /**
     * 得到保存的请求对象
     *
     * @param id
     * @return
     */
    public AdRequestBean getRequestBean(long id) {
        AdRequestBean adRequestBean = null;
        for (int i = 0; i < requestList.size(); i++) {
            adRequestBean = requestList.get(i);
            if (id == adRequestBean.getId()) {
                return adRequestBean;
            }
        }
        // An absent id gives null.
        return null;
    }


    /**
     * 删除所有请求
     */
    public void clearAllRequest() {
        requestList.clear();
    }

}
