/*
 * Resolves host IPs through DnsDao and hands them to an IjkMediaPlayer as DNS overrides, using one
 * instance for the whole process. setPlayer must be called first, because resolveHostIps returns
 * without doing anything while no player has been set, and then the callback never runs. Each
 * resolve clears the player's DNS and proxy addresses. It then either drops all cached data, when
 * the app config has DNS turned off, or asks DnsDao for the best IP of each host. The asynchronous
 * result is kept in dnsData and dnsAddresses, and getDnsAddresses exposes the latter.
 */
package com.pelvolio.util.dns;

import android.content.Context;

import com.pelvolio.dao.DnsDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.DnsData;
import com.pelvolio.dao.model.DnsDataList;
import com.pelvolio.home.AppConfigManager;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ResultCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DnsManager {
    private DnsDataList dnsData;
    /**
     * Held weakly so the singleton never keeps a released player alive; every use reads it again
     * and skips the player once it has been collected.
     */
    private WeakReference<IjkMediaPlayer> playerRef;
    /**
     * Entries of the form "host,ip", exactly as last handed to the player; null while DNS is off
     * or before any successful resolve.
     */
    private String[] dnsAddresses;
    private DnsManager() {
    }

    public static DnsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static final DnsManager INSTANCE = new DnsManager();
    }

    public void setPlayer(IjkMediaPlayer player) {
        playerRef = new WeakReference<>(player);
    }
    
    public void resolveHostIps(Context context, boolean forceUpdate, final ResultCallback<DnsDataList> callBack) {
        if (playerRef == null) {
            return;
        }
        
        IjkMediaPlayer player = playerRef.get();
        if (player != null) {
            try {
                player.clearDnsAddress();
                player.clearProxyAddress();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        boolean isOpen = AppConfigManager.getInstance(context).isDnsOpen();
        if(!isOpen){
            dnsAddresses = null;
            dnsData = null;
            if(callBack!= null) {
                callBack.onResult(dnsData);
            }
        } else {
            DnsDao dnsDao = new DnsDao(context,DnsManager.class.getCanonicalName());
            // forceUpdate is sent as 1 or 0.
            dnsDao.getHostBestIp(forceUpdate ? 1:0, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj instanceof DnsDataList) {
                        dnsData = (DnsDataList)obj;
                        // The caller is told before the player is configured, so the callback can
                        // run while the player has no DNS addresses from this result yet.
                        if (null != callBack) {
                            callBack.onResult(dnsData);
                        }
                        ArrayList<DnsData> mlistData = dnsData.getDataList();
                        if (ListUtil.isEmpty(mlistData)) {
                            return;
                        }
                        // 拼接成 "host,ip#" 的形式交给播放器
                        StringBuffer addressSb = new StringBuffer();
                        for (int i = 0, size = mlistData.size(); i < size; i++) {
                            StringBuffer hostSb = new StringBuffer();
                            DnsData data = mlistData.get(i);
                            String[] strs = data.getDataList();
                            hostSb.append(data.getKey()).append(",").append(strs[0]).append("#");
                            addressSb.append(hostSb);
                        }
                        if (addressSb.length() != 0) {
                            IjkMediaPlayer tempIjkMediaPlayer = playerRef.get();
                            if (null == tempIjkMediaPlayer) {
                                // Returning here leaves dnsAddresses at its previous value, while
                                // dnsData already holds the new list.
                                return;
                            }

                            dnsAddresses = addressSb.toString().split("#");
                            if (null == dnsAddresses || dnsAddresses.length <=0 ) {
                                return;
                            }
                            try {
                                tempIjkMediaPlayer.setDnsAddress(dnsAddresses);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onResult(null);
                        }
                    }
                }

                @Override
                public void onError(int e, String message) {
                    // dnsData and dnsAddresses keep whatever an earlier call stored; only the
                    // caller learns of the failure, as null.
                    if (null != callBack) {
                        callBack.onResult(null);
                    }
                    LogConfig.info(DnsManager.class,"HttpDns.class --------onError return----");
                }
            });
        }
    }

    /**
     * Returns null when DNS is disabled or nothing has been resolved yet; callers get the field's
     * own array.
     */
    public String[] getDnsAddresses() {
        return dnsAddresses;
    }
}
