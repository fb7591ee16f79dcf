/*
 * Holds the server-sent InitData and answers feature-switch and share-text queries from it. Until
 * data arrives, the switch getters return false, except isUserLive, which returns true.
 * loadInitData and loadInitDataForSwitch both send their responses to one shared InitDataCallback.
 * That callback stores the data, starts DNS resolution and float-layer requests for the switches
 * that are on, and then forwards the response to the caller. On its first result it also logs the
 * push-switch event and, when push is on, binds push.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.FloatLayerDao;
import com.pelvolio.dao.InitDataDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.FloatLayerData;
import com.pelvolio.dao.model.InitData;
import com.pelvolio.dao.model.PushAddress;
import com.pelvolio.pushunit.KaolaPushInterface;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.PushInitializer;
import com.pelvolio.util.dns.DnsManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppConfigManager {

    public static final String TAG = AppConfigManager.class.getSimpleName();
    private static final Logger LOG = LoggerFactory.getLogger(AppConfigManager.class);

    /**
     * Singleton, created once in getInstance; it is bound to an application-level context.
     */
    private static AppConfigManager instance;

    private Context context;
    private InitData initData;
    /**
     * Only one callback object exists, and each load overwrites its delegate. If two loads
     * overlap, every response goes to the caller that loaded last.
     */
    private InitDataCallback initCallback = new InitDataCallback();
    /**
     * Set after the first onResult, even when the data is not InitData, so the push stat and push
     * binding run at most once per instance.
     */
    private boolean statReported;

    private FloatLayerData playerShareFloatLayer;
    private FloatLayerData playerShareTipsFloatLayer;
    private FloatLayerData playerLikeFloatLayer;
    private FloatLayerData bannerFloatLayer;

    public static AppConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    // An Activity context is swapped for its application context, so the
                    // long-lived singleton does not hold on to an Activity.
                    instance = new AppConfigManager(context instanceof Activity ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    private AppConfigManager(Context context) {
        this.context = context;
    }

    public void loadInitData(JsonResultCallback jsonResultCallback) {
        // Cancels every in-flight request tagged TAG. That includes float-layer and push-broker
        // requests left from an earlier result, since they share the tag.
        VolleyManager.getInstance(context).cancelAllRequest(TAG);

        initCallback.delegate = jsonResultCallback;
        InitDataDao initDataDao = new InitDataDao(context, TAG);
        initDataDao.getInitData(initCallback);
    }

    /**
     * With no init data yet, isUserLive is true, so the callback gets null right away and nothing
     * is fetched. Only when the stored switch says false is the "userLive" switch re-requested.
     */
    public void requestUserLive(JsonResultCallback callback) {
        boolean isPersonalLive = isUserLive();
        if (!isPersonalLive) {
            loadInitDataForSwitch("userLive", callback);
        } else if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * Unlike loadInitData, this does not cancel pending requests first.
     */
    public void loadInitDataForSwitch(String switchs, JsonResultCallback jsonResultCallback) {
        initCallback.delegate = jsonResultCallback;
        InitDataDao initDataDao = new InitDataDao(context, TAG);
        initDataDao.getInitData(switchs, initCallback);
    }

    /**
     * This and the other switch getters below follow one pattern: a missing initData or a missing
     * section yields false.
     */
    public boolean isKaolaPushEnabled() {
        boolean ret = false;
        if (initData != null) {
            InitData.Switches switches = initData.getSwitches();
            if (switches != null) {
                ret = switches.isKaolaPush();
            }
        }
        return ret;
    }

    public boolean isBannerEnabled() {
        boolean ret = false;
        if (initData != null) {
            InitData.Switches switches = initData.getSwitches();
            if (switches != null) {
                ret = switches.isSetBanner();
            }
        }
        return ret;
    }

    public boolean isPlayerShareTipsEnabled() {
        boolean ret = false;
        if (initData != null) {
            InitData.Switches switches = initData.getSwitches();
            if (switches != null) {
                ret = switches.isPlayerShareTips();
            }
        }
        return ret;
    }

    public boolean isPlayerShareEnabled() {
        boolean ret = false;
        if (initData != null) {
            InitData.Switches switches = initData.getSwitches();
            if (switches != null) {
                ret = switches.isPlayerShareFlow();
            }
        }
        return ret;
    }

    public boolean isPlayerLikeEnabled() {
        boolean ret = false;
        if (initData != null) {
            InitData.Switches switches = initData.getSwitches();
            if (switches != null) {
                ret = switches.isPlayerLikeFlow();
            }
        }
        return ret;
    }

    public boolean isUserLive() {
        // Defaults to true, unlike the other switches, so an absent config never triggers the
        // re-request in requestUserLive.
        boolean ret = true;
        if (initData != null) {
            InitData.Switches switches = initData.getSwitches();
            if (switches != null) {
                ret = switches.isUserLive();
            }
        }
        return ret;
    }

    public boolean isDnsOpen() {
        boolean ret = false;
        if (initData != null) {
            InitData.Dns dns = initData.getDns();
            if (dns != null) {
                ret = dns.isOpen();
            }
        }
        return ret;
    }

    public boolean isPhoneStewardEnabled() {
        boolean ret = false;
        if (initData != null) {
            InitData.Switches switches = initData.getSwitches();
            if (switches != null) {
                ret = switches.isPhoneSteward();
            }
        }
        return ret;
    }

    /**
     * Gives an empty string when there is no init data or no wordshare section; otherwise it gives
     * whatever the wordshare holds.
     */
    public String getPlayerLikeShareText() {
        String ret = "";
        if (initData == null) {
            ret = "";
        } else {
            InitData.WordShare wordShare = initData.getWordshare();
            if (wordShare == null) {
                ret = "";
            } else {
                ret = wordShare.getPlayerLikeWeibo();
            }
        }
        return ret;
    }

    public String getPlayerShareText() {
        String ret = "";
        if (initData == null) {
            ret = "";
        } else {
            InitData.WordShare wordShare = initData.getWordshare();
            if (wordShare == null) {
                ret = "";
            } else {
                ret = wordShare.getPlayerShareWeibo();
            }
        }
        return ret;
    }

    /**
     * The response is kept only if it is a FloatLayerData. On error it is just logged and the
     * previous value stays. The three sibling methods below work the same way with other type ids.
     */
    private void requestBannerFloatLayer() {
        FloatLayerDao dao = new FloatLayerDao(context, TAG);
        dao.getFloatLayerData("5", new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                LOG.info("requestBannerFloatLayer, success, data: {}", data);
                if (data instanceof FloatLayerData) {
                    bannerFloatLayer = (FloatLayerData) data;
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                LOG.error("requestBannerFloatLayer, error: {}", error);
            }
        });
    }

    private void requestPlayerLikeFloatLayer() {
        FloatLayerDao dao = new FloatLayerDao(context, TAG);
        dao.getFloatLayerData("4", new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                LOG.info("requestPlayerLikeFloatLayer, success, data: {}", data);
                if (data instanceof FloatLayerData) {
                    playerLikeFloatLayer = (FloatLayerData) data;
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                LOG.error("requestPlayerLikeFloatLayer, error: {}", error);
            }
        });
    }

    private void requestPlayerShareFloatLayer() {
        FloatLayerDao dao = new FloatLayerDao(context, TAG);
        dao.getFloatLayerData("2", new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                LOG.info("requestPlayerShareFloatLayer, success, data: {}", data);
                if (data instanceof FloatLayerData) {
                    playerShareFloatLayer = (FloatLayerData) data;
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                LOG.error("requestPlayerShareFloatLayer, error: {}", error);
            }
        });
    }

    private void requestPlayerShareTipsFloatLayer() {
        FloatLayerDao dao = new FloatLayerDao(context, TAG);
        dao.getFloatLayerData("3", new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                LOG.info("requestPlayerShareTipsFloatLayer, success, data: {}", data);
                if (data instanceof FloatLayerData) {
                    playerShareTipsFloatLayer = (FloatLayerData) data;
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                LOG.error("requestPlayerShareTipsFloatLayer, error: {}", error);
            }
        });
    }

    /**
     * Each request is asynchronous and independent. It runs only after initData is assigned, since
     * the switch checks read it.
     */
    private void requestFloatLayers() {
        if (isBannerEnabled()) {
            requestBannerFloatLayer();
        }
        if (isPlayerLikeEnabled()) {
            requestPlayerLikeFloatLayer();
        }
        if (isPlayerShareEnabled()) {
            requestPlayerShareFloatLayer();
        }
        if (isPlayerShareTipsEnabled()) {
            requestPlayerShareTipsFloatLayer();
        }
    }

    /** Asks for the push broker's address and binds the push unit to it under the device id. */
    private void bindKaolaPush() {
        // If the broker address is missing or empty, nothing is bound. Otherwise the push unit is
        // initialised with the address before the device id and tags are registered as alias and
        // tags.
        new InitDataDao(context, TAG).getKaolaPushBoker(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                String address = obj instanceof PushAddress ? ((PushAddress) obj).getAddress() : null;
                if (!TextUtils.isEmpty(address)) {
                    KaolaPushInterface.init(context, address);
                    KaolaPushInterface.setAliasAndTags(context, DeviceActivator.getInstance(context).getDeviceId(context),
                            new PushInitializer().getPushTags(), null);
                }
            }

            @Override
            public void onError(int errorno, String errormsg) {
                LOG.info("getKaolaPushBoker onError code:{} ", errorno);
            }
        });
    }

    /**
     * The shared response handler for both init-data loads; delegate points to whichever caller
     * loaded last.
     */
    private class InitDataCallback extends JsonResultCallback {

        public JsonResultCallback delegate;

        @Override
        public void onResult(Object data) {
            // Only an InitData result replaces the stored config. Any other result is still
            // forwarded and still marks statReported.
            if (data instanceof InitData) {
                initData = (InitData) data;

                // Runs after initData is assigned, because isDnsOpen reads the new value.
                if (isDnsOpen()) {
                    DnsManager.getInstance().resolveHostIps(KaolaApplication.appContext, true, null);
                }

                requestFloatLayers();
            }
            if (delegate != null) {
                delegate.onResult(data);
            }

            // Example: if the first response has kaolaPush on, the event is logged with true and
            // bindKaolaPush runs. Later responses skip both, even if the switch changes.
            if (!statReported) {
                StatisticsManager2.getInstance(context).logSwitchEvent("1", isKaolaPushEnabled());
                if (isKaolaPushEnabled()) {
                    bindKaolaPush();
                }
            }
            statReported = true;
        }

        /**
         * An error leaves initData and statReported untouched, so a later success still does the
         * one-time reporting.
         */
        @Override
        public void onError(int error, String errorMsg) {
            if (delegate != null) {
                delegate.onError(error, errorMsg);
            }
        }
    }

    public boolean hasInitData() {
        return initData != null;
    }

}
