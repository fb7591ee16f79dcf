/*
 * Static helpers for preloading audio ads. They read a request's timeout and preload flag, and
 * take the audio URL from a response's first creative. They also check, fetch or delete the
 * locally stored audio file through AdFileStoreUtil. A stored audio file counts as present when
 * AdFileStoreUtil returns a non-empty path for AD_TYPE_AUDIO. The three PLAY_ constants name the
 * choice between live, preloaded and default audio.
 */
package com.pelvolio.ad.sdk.core.util;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.option.AudioOption;
import com.pelvolio.ad.sdk.core.adnewrequest.option.BaseOption;
import com.pelvolio.ad.sdk.core.bean.AdOption;

import java.util.List;

public class PreLoadAudioUtil {

    /**
     * 直接用线上音频
     */
    public static final int PLAY_LINE_AUDIO = 0;
    /**
     * 用预加载音频
     */
    public static final int PLAY_PREPARE_AUDIO = 1;
    /**
     * 用默认音频
     */
    public static final int PLAY_DEFAULT_AUDIO = 2;

    /**
     * Only static members are used, so no instances are made.
     */
    private PreLoadAudioUtil() {
    }

    public static long getTimeOut(AdOption adOption) {
        // Falls back to 3 when no option is given. Otherwise the option's value is returned as it
        // is, even when it is 0.
        long timeOut = 3;

        if (adOption != null) {
            timeOut = adOption.getTimeOut();
        }

        return timeOut;
    }

    /**
     * 判断本地是否有可用的预加载音频
     */
    public static boolean isCachedAudio() {

        String adPilePath = AdFileStoreUtil.getInstance().getAdFilePath(AdFileStoreUtil.AD_TYPE_AUDIO);

        return !StringUtil.isEmpty(adPilePath);
    }

    /**
     * 获取可用的预加载音频
     */
    public static String getCacheAudio() {

        String adPilePath = AdFileStoreUtil.getInstance().getAdFilePath(AdFileStoreUtil.AD_TYPE_AUDIO);

        return adPilePath;
    }

    /**
     * 判断预加载是否开启
     */
    public static boolean isPrepareLoad(AudioOption adOption) {

        // Unlike the AdRequestBean overload, this one has no null check, so the caller must pass a
        // non-null option.
        return adOption.isPreload();
    }


    /**
     * 判断预加载是否开启
     */
    public static boolean isPrepareLoad(AdRequestBean adRequestBean) {

        // Stays false when the bean carries no option.
        boolean isPrepare = false;

        BaseOption baseOption = adRequestBean.getAdOption();

        if (baseOption != null) {
            isPrepare = baseOption.isPreload();
        }

        return isPrepare;
    }


    public static String getAudioUrl(AdRequestBean adRequestBean) {
        // Stays empty when there is no response or the creative list is null or empty. Only the
        // first creative is read, and its audio URL is returned as it stands.
        String url = "";

        AdResponse adResponse = adRequestBean.getAdResponse();

        if (adResponse != null) {
            List<AdCreative> adCreative = adResponse.getAdCreative();

            if (!ListUtils.equalsNull(adCreative)) {
                AdCreative firstCreative = adCreative.get(0);
                url = firstCreative.getAudioUrl();
            }
        }

        return url;
    }

    /**
     * 删除预加载音频
     */
    public static void deleteAudio() {
        // Deletes only when an audio path is recorded. AD_DIR_TYPE_COMMON is the same directory
        // type SimpleFileDownloader passes when storing the file.
        if (PreLoadAudioUtil.isCachedAudio()) {
            AdFileStoreUtil.getInstance().deleteAdFile(AdFileStoreUtil.AD_DIR_TYPE_COMMON, AdFileStoreUtil.AD_TYPE_AUDIO);
        }
    }
}
