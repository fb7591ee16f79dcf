/*
 * Routes an incoming intent, then always finishes itself. An intent that carries the push extra
 * goes to JpushReceiver.handlePushMessage. Any other intent is forwarded to the home screen, but
 * if a chat screen is showing, the user first gets a dialog, and only the left button closes the
 * chat and forwards the intent. onResume and onPause report the page to the analytics agent.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.beltevel.myradio.R;
import com.pelvolio.receiver.JpushReceiver;
import com.pelvolio.util.ChatStateUtil;
import com.pelvolio.util.DialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * push分发
 *
 */
public class DispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish sits in finally, so it runs on every path, including when an exception is caught
        // or a dialog is still open; the dialog is shown on the chat activity, not this one.
        try {
            final Intent intent = getIntent();
            String pushData = intent.getStringExtra("cn.jpush.android.EXTRA");
            if (TextUtils.isEmpty(pushData)) {
                final ChatActivityNIM chatActivityNIM = ActivityStack.getInstance().getChatActivity();
                // The dialog appears only when a chat activity is on the stack and ChatStateUtil
                // reports it showing; otherwise the intent is forwarded at once.
                if (chatActivityNIM != null && ChatStateUtil.isChatShowing()) {
                    DialogHelper anchorDialogUtil = new DialogHelper();
                    String dialogContent = getString(R.string.anchor_interrupt_common_warning_str);
                    int leftButtonRes = R.string.close_anchor_str;
                    int rightButtonRes = R.string.cancel;
                    anchorDialogUtil.showDialog(chatActivityNIM, dialogContent,
                            leftButtonRes, rightButtonRes, new DialogHelper.DialogOperationListener() {
                                @Override
                                public void onLeftClick() {
                                    //关闭聊天页面
                                    chatActivityNIM.finish();
                                    dispatchIntent(intent);
                                }

                                @Override
                                public void onRightClick() {

                                }
                            });
                }else {
                    dispatchIntent(intent);
                }
            } else {
                JpushReceiver.handlePushMessage(this, pushData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭这个Activity
            finish();
        }
    }

    /**
     * Reuses the incoming intent with its extras: with no home activity it is retargeted to
     * HomeActivity and started; otherwise the existing HomeActivity handles it directly.
     */
    private void dispatchIntent(Intent intent){
        //处理推送主跳
        HomeActivity homeActivity = ActivityStack.getInstance().getHomeActivity();
        //主页不存在时启动HomeActivity
        if (homeActivity == null) {
            intent.setClass(this, HomeActivity.class);
            startActivity(intent);
        } else {
            homeActivity.handleLaunchIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
