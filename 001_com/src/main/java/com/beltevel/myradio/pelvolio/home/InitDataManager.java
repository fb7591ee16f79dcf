/*
 * Fetches the app's server-side init data and exposes its switches, share counts, share texts and
 * live background picture through getters that fall back to defaults. requestInitData hands one
 * shared callback to InitDataDao. When that callback gets an InitData, it stores it and starts the
 * float-layer requests its switches allow, then notifies the caller and sends a statistics report.
 * The mIsIniting and mIsInited flags block a new request while one is pending or after a reply. An
 * error clears both flags so the caller can try again. Float-layer results are stored by their own
 * callbacks and stay null until they answer.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;

import com.beltevel.myradio.pelvolio.dao.FloatLayerDao;
import com.beltevel.myradio.pelvolio.dao.InitDataDao;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.model.FloatLayerData;
import com.beltevel.myradio.pelvolio.dao.model.InitData;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 初始化数据管理器
 */
public class InitDataManager {
    public static final String TAG = InitDataManager.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(InitDataManager.class);
    private static InitDataManager sInitDataManager;

    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored, and
     * every DAO and the statistics report use this one.
     */
    private Context mContext;

    /**
     * Stays null until a reply carries an InitData; every getter below returns its default while
     * it is null.
     */
    private InitData mInitData = null;
    /**
     * Each float-layer field is set only by its own request's success callback, so it stays null
     * if its switch is off, the request failed or no answer has come yet.
     */
    private FloatLayerData mSettingFloatLayerData;
    private FloatLayerData mPlayerLikeFloatLayerData;
    private FloatLayerData mPlayerShareFloatLayerData;
    private FloatLayerData mPlayerShareButtonFloatLayerData;

    private boolean mIsIniting = false;
    private boolean mIsInited = false;
    /**
     * One callback object serves every request; requestInitData replaces its innerCallback only
     * when a request actually starts, so callers whose calls were skipped are never notified.
     */
    private InnerJsonResultCallback mInitCallback = new InnerJsonResultCallback();

    private InitDataManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two threads that both saw null from creating two managers.
     */
    public static InitDataManager getInstance(Context context) {
        if (sInitDataManager == null) {
            synchronized (InitDataManager.class) {
                if (sInitDataManager == null) {
                    sInitDataManager = new InitDataManager(context);
                }
            }
        }
        return sInitDataManager;
    }

    /**
     * Does nothing, and never calls the given callback, while a request is pending or after a
     * reply has been handled; otherwise the callback later gets the raw result or the error code.
     */
    public void requestInitData(JsonResultCallback callback) {
        if (!mIsIniting && !mIsInited) {
            mInitCallback.innerCallback = callback;
            InitDataDao initDataDao = new InitDataDao(mContext, TAG);
            initDataDao.getInitData(mInitCallback);
            mIsIniting = true;
        }
    }

    /**
     * Like the switch getters below, returns false when there is no init data or no switches
     * section.
     */
    public boolean isKaolaPush() {
        boolean isKaoLaPush = false;
        if (mInitData != null) {
            InitData.Switches switches = mInitData.getSwitches();
            if (switches != null) {
                isKaoLaPush = switches.isKaolaPush();
            }
        }
        return isKaoLaPush;
    }

    public boolean isSetBannerEnable() {
        boolean isSetBanner = false;
        if (mInitData != null) {
            InitData.Switches switches = mInitData.getSwitches();
            if (switches != null) {
                isSetBanner = switches.isSetBanner();
            }
        }
        return isSetBanner;
    }

    public boolean isPlayerShareTipsEnable() {
        boolean isPlayerShareTips = false;
        if (mInitData != null) {
            InitData.Switches switches = mInitData.getSwitches();
            if (switches != null) {
                isPlayerShareTips = switches.isPlayerShareTips();
            }
        }
        return isPlayerShareTips;
    }

    public boolean isPlayerShareFlowEnable() {
        boolean isPlayerShareFlow = false;
        if (mInitData != null) {
            InitData.Switches switches = mInitData.getSwitches();
            if (switches != null) {
                isPlayerShareFlow = switches.isPlayerShareFlow();
            }
        }
        return isPlayerShareFlow;
    }

    public boolean isPlayerLikeFlowEnable() {
        boolean isPlayerLikeFlow = false;
        if (mInitData != null) {
            InitData.Switches switches = mInitData.getSwitches();
            if (switches != null) {
                isPlayerLikeFlow = switches.isPlayerLikeFlow();
            }
        }
        return isPlayerLikeFlow;
    }

    public boolean isShareReportEnable() {
        boolean isShareReport = false;
        if (mInitData != null) {
            InitData.Switches switches = mInitData.getSwitches();
            if (switches != null) {
                isShareReport = switches.isShareReport();
            }
        }
        return isShareReport;
    }

    /**
     * Unlike the other switch getters this one defaults to true, so the live entry counts as
     * enabled until init data says otherwise.
     */
    public boolean isLiveEntryEnable() {
        boolean isLiveEntry = true;
        if (mInitData != null) {
            InitData.Switches switches = mInitData.getSwitches();
            if (switches != null) {
                isLiveEntry = switches.isLiveEntry();
            }
        }
        return isLiveEntry;
    }

    /**
     * Returns 0 when the init data or its share-count section is missing.
     */
    public int getLikeShareCount() {
        int likeShare = 0;
        if (mInitData != null) {
            InitData.CountShare countShare = mInitData.getCountshare();
            if (countShare != null) {
                likeShare = countShare.getLikeShare();
            }
        }
        return likeShare;
    }

    public int getTopicShareCount() {
        int topicShare = 0;
        if (mInitData != null) {
            InitData.CountShare countShare = mInitData.getCountshare();
            if (countShare != null) {
                topicShare = countShare.getTopicShare();
            }
        }
        return topicShare;
    }

    /**
     * Returns an empty string when the init data or its word-share section is missing; otherwise
     * returns the section's value as it is.
     */
    public String getPlayerLikeWeiboString() {
        String playerLikeWeibo = "";
        if (mInitData == null) {
            return playerLikeWeibo;
        }
        InitData.WordShare wordShare = mInitData.getWordshare();
        if (wordShare == null) {
            return playerLikeWeibo;
        }
        playerLikeWeibo = wordShare.getPlayerLikeWeibo();
        return playerLikeWeibo;
    }

    public String getPlayerShareWeiboString() {
        String playerShareWeibo = "";
        if (mInitData == null) {
            return playerShareWeibo;
        }
        InitData.WordShare wordShare = mInitData.getWordshare();
        if (wordShare == null) {
            return playerShareWeibo;
        }
        playerShareWeibo = wordShare.getPlayerShareWeibo();
        return playerShareWeibo;
    }

    /**
     * Same fallback as the word-share getters, but reads the background-picture section.
     */
    public String getLivePic() {
        String livePic = "";
        if (mInitData == null) {
            return livePic;
        }
        InitData.BgPic bgPic = mInitData.getBgpic();
        if (bgPic == null) {
            return livePic;
        }
        return bgPic.getLivepic();
    }

    /**
     * These plain getters return null until the matching float-layer request has succeeded.
     */
    public FloatLayerData getPlayerShareFloatLayerData() {
        return mPlayerShareFloatLayerData;
    }

    public FloatLayerData getPlayerShareButtonFloatLayerData() {
        return mPlayerShareButtonFloatLayerData;
    }

    public FloatLayerData getPlayerLikeFloatLayerData() {
        return mPlayerLikeFloatLayerData;
    }

    public FloatLayerData getSettingFloatLayerData() {
        return mSettingFloatLayerData;
    }

    /**
     * Asks FloatLayerDao for layer "5" and keeps the result only if it is a FloatLayerData; errors
     * are only logged and leave the field unchanged.
     */
    private void requestBannerFloatLayer() {
        FloatLayerDao dao = new FloatLayerDao(mContext, TAG);
        dao.getFloatLayerData("5", new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                logger.info("requestBannerFloatLayer, success, data: {}", result);
                if (result instanceof FloatLayerData) {
                    mSettingFloatLayerData = (FloatLayerData) result;
                }
            }

            @Override
            public void onError(int code) {
                logger.error("requestBannerFloatLayer, error: {}", code);
            }
        });
    }

    /**
     * Same pattern as the banner request, but for layer "4", stored as the player-like layer.
     */
    private void requestPlayerLikeFloatLayer() {
        FloatLayerDao dao = new FloatLayerDao(mContext, TAG);
        dao.getFloatLayerData("4", new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                logger.info("requestPlayerLikeFloatLayer, success, data: {}", result);
                if (result instanceof FloatLayerData) {
                    mPlayerLikeFloatLayerData = (FloatLayerData) result;
                }
            }

            @Override
            public void onError(int code) {
                logger.error("requestPlayerLikeFloatLayer, error: {}", code);
            }
        });
    }

    private void requestPlayerShareFloatLayer() {
        FloatLayerDao dao = new FloatLayerDao(mContext, TAG);
        dao.getFloatLayerData("2", new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                logger.info("requestPlayerShareFloatLayer, success, data: {}", result);
                if (result instanceof FloatLayerData) {
                    mPlayerShareFloatLayerData = (FloatLayerData) result;
                }
            }

            @Override
            public void onError(int code) {
                logger.error("requestPlayerShareFloatLayer, error: {}", code);
            }
        });
    }

    /**
     * Despite its name, this stores its result in mPlayerShareButtonFloatLayerData, which
     * getPlayerShareButtonFloatLayerData returns.
     */
    private void requestPlayerShareTipsFloatLayer() {
        FloatLayerDao dao = new FloatLayerDao(mContext, TAG);
        dao.getFloatLayerData("3", new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                logger.info("requestPlayerShareTipsFloatLayer, success, data: {}", result);
                if (result instanceof FloatLayerData) {
                    mPlayerShareButtonFloatLayerData = (FloatLayerData) result;
                }
            }

            @Override
            public void onError(int code) {
                logger.error("requestPlayerShareTipsFloatLayer, error: {}", code);
            }
        });
    }

    /**
     * Called only right after mInitData is set, so each switch check reads the new reply; up to
     * four requests start independently and may finish in any order.
     */
    private void requestFloatLayerData() {
        if (isSetBannerEnable()) {
            requestBannerFloatLayer();
        }

        if (isPlayerLikeFlowEnable()) {
            requestPlayerLikeFloatLayer();
        }

        if (isPlayerShareFlowEnable()) {
            requestPlayerShareFloatLayer();
        }

        if (isPlayerShareTipsEnable()) {
            requestPlayerShareTipsFloatLayer();
        }
    }

    private class InnerJsonResultCallback implements JsonResultCallback {
        public JsonResultCallback innerCallback;

        @Override
        public void onResult(Object result) {
            logger.info("InitData, success, data: {}", result);
            // A result of any other type still counts as done: the flags below mark init as
            // complete, so later requestInitData calls do nothing.
            if (result instanceof InitData) {
                mInitData = (InitData) result;
                requestFloatLayerData();
            }
            // Flags are updated before the caller is notified, so a caller that asks again from
            // inside its callback sees init as already done.
            mIsInited = true;
            mIsIniting = false;
            if (innerCallback != null) {
                innerCallback.onResult(result);
            }
            // Runs after the caller is notified; isKaolaPush reports false if no InitData was
            // stored.
            StatisticsManager.getInstance(mContext).reportServerSwitchStatusEvent("1", isKaolaPush());
        }

        @Override
        public void onError(int code) {
            logger.error("InitData, error: {}", code);
            // Clearing both flags lets the next requestInitData start a fresh request.
            mIsIniting = false;
            mIsInited = false;
            if (innerCallback != null) {
                innerCallback.onError(code);
            }
        }
    }
}
