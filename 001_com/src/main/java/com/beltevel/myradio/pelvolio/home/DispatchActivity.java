/*
 * Screen with no layout: it passes the push notification's extra payload string to
 * JpushReceiver.openNotify, then finishes at once.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.beltevel.myradio.pelvolio.receiver.JpushReceiver;

public class DispatchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String pushInfo = this.getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA);

        JpushReceiver.openNotify(this,pushInfo);
        this.finish();

    }
}
