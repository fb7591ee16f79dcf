/*
 * Registers the app ID with the WeChat API on every broadcast this receiver gets; the intent's
 * content is not read.
 */
package com.beltevel.myradio.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WECHAT_APP_ID");
    }
}
