/*
 * Bridge for the search page: same as JavascriptBridge, except search-box clicks do nothing, since
 * search is already open.
 */
package com.pelvolio.web;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class SearchScriptBridge extends JavascriptBridge {

    public SearchScriptBridge(Activity act, Handler handler) {
        super(act, handler);
    }

    @JavascriptInterface
    @Override
    public void onTxtSearchClick() {
        //搜索页面下不需要跳转
    }
}
