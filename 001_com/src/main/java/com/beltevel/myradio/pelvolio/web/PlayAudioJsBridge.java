/*
 * Lets web pages start native playback. klPlay maps a source type string to one of PlayerManager's
 * play methods with the given id, and setTitle is accepted but does nothing.
 */
package com.beltevel.myradio.pelvolio.web;

import android.webkit.JavascriptInterface;

import com.beltevel.myradio.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;

public class PlayAudioJsBridge {

    /**
     * Used both to obtain PlayerManager and as the first argument to each play call.
     */
    private KaolaBaseFragmentActivity mKaolaBaseFragmentActivity;

    public PlayAudioJsBridge(KaolaBaseFragmentActivity kaolaBaseFragmentActivity) {
        mKaolaBaseFragmentActivity = kaolaBaseFragmentActivity;
    }

    /**
     * js调用原生播放接口
     * 
     * @param sourceType 资源类型
     * @param sourceId 资源Id
     */
    @JavascriptInterface
    public void klPlay(String sourceType, String sourceId) {
        PlayerManager playerManager = PlayerManager.getInstance(mKaolaBaseFragmentActivity);
        // Types "0" to "3" select radio, program, album and live. Any other value, including null,
        // starts nothing.
        if ("0".equals(sourceType)) {
            playerManager.playRadio(mKaolaBaseFragmentActivity, sourceId);
        }
        else if ("1".equals(sourceType)) {
            playerManager.playProgram(mKaolaBaseFragmentActivity, sourceId);
        }
        else if ("2".equals(sourceType)) {
            playerManager.playAlbum(mKaolaBaseFragmentActivity, sourceId);
        }
        else if ("3".equals(sourceType)) {
            playerManager.playLive(mKaolaBaseFragmentActivity, sourceId);
        }
    }

    /**
     * js设置页面title的接口，此处不做处理
     */
    @JavascriptInterface
    public void setTitle(String title) {
    }
}
