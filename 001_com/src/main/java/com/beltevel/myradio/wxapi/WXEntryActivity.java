/*
 * Receives callbacks from the WeChat API and finishes right after handling each one. onCreate and
 * onNewIntent hand the incoming intent to handleIntent, which calls back onReq or onResp on this
 * activity. Auth responses are forwarded to the rest of the app as a broadcast. Any other response
 * is treated as a share result, reported and shown as a toast. MobclickAgent is told when the
 * activity resumes and pauses.
 */
package com.beltevel.myradio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.util.IntegralReporter;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.share.WeChatShareProvider;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private final String tag = WXEntryActivity.class.getSimpleName();
    private final Logger logger = LoggerFactory.getLogger(WXEntryActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The API is created and registered before handleIntent, which dispatches through it to
        // this handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(intent, this);
        logger.info("Received intent {}", intent.toString());
    }

    @Override
    public void onReq(BaseReq req) {
        logger.info("req {}", req.toString());
        switch (req.getType()) {
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        logger.info("onNewIntent");
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent, and the api from onCreate
        // handles it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogConfig.info(WXEntryActivity.class, "resp {}", resp.toString());
        // The auth response is packed into a Bundle under AUTH_RESP and broadcast with the action
        // com.pelvolio.ACTION_WX_AUTH_RESPONSE for any receiver registered for that action.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
            Intent intent = new Intent();
            Bundle b = new Bundle();
            sendAuthResp.toBundle(b);
            intent.putExtra("AUTH_RESP", b);
            intent.setAction("com.pelvolio.ACTION_WX_AUTH_RESPONSE");
            sendBroadcast(intent);
            finish();
        }else{
            LogConfig.info(WXEntryActivity.class,"onResp---------success");
            // On success it reports task 10004 with the media id and live flag held in
            // WeChatShareProvider, then shows the success toast. A user cancel shows nothing, and
            // every other code shows the failure toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    IntegralReporter integralReporter=new IntegralReporter(this);
                    integralReporter.reportTask(10004, WeChatShareProvider.mediaId,WeChatShareProvider.liveShared,tag);
                    Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                default:
                    Toast.makeText(this, R.string.share_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
            finish();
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
