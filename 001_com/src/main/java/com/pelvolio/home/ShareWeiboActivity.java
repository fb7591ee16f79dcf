/*
 * Lets the user edit and post a text status, with an optional image URL, to Weibo. The text field
 * starts with the "default_text" extra, and a TextWatcher keeps a counter of GBK bytes divided by
 * two, cutting the text back to 280 bytes once it grows past that. Sending uses the stored OAuth
 * token. If the token is missing or expired, WeiboAuthActivity is started for a result, and
 * onActivityResult reloads the token and sends. A successful post reports a task through
 * IntegralReporter, shows a toast and finishes. A failure shows the error and finishes. The
 * activity registers itself in ActivityStack on create and removes itself on destroy.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.socialsdk.weibo.WeiboAuthActivity;
import com.pelvolio.socialsdk.weibo.WeiboStatusApi;
import com.pelvolio.socialsdk.weibo.WeiboTokenStore;
import com.pelvolio.util.IntegralReporter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.share.WeiboShare;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareWeiboActivity extends Activity {

    /**
     * Passed to IntegralReporter.reportTask when a post succeeds.
     */
    public static final String tag = ShareWeiboActivity.class.getSimpleName();
    
    private final Logger logger = LoggerFactory.getLogger(ShareWeiboActivity.class);
    private WbShareHandler shareHandler;
    private Oauth2AccessToken accessToken;
    private EditText contentEdit;
    private TextView countText;
    private String imageUrl;
    private String defaultText;

    /**
     * Read from the launching intent and only forwarded to reportTask.
     */
    private String mediaId;
    private boolean liveReport;

    /**
     * Limit in displayed characters; the byte limit enforced in the watcher is twice this, 280 GBK
     * bytes.
     */
    private int maxLength = 140;//可输入的最大字数
    /**
     * Format string; String.format fills in maxLength when the overflow toast is shown.
     */
    private String overflowTip;
    /**
     * Color the counter returns to once the text is back within 280 bytes.
     */
    private int normalTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_weibo);

        View share = findViewById(R.id.tv_send);
        share.setOnClickListener(clickListener);

        View cancel = findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(clickListener);

        overflowTip = getResources().getString(R.string.weibo_length_overflow);
        Intent intent = getIntent();
        // 创建微博分享接口实例
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        // May be null if nothing is stored; shareClick checks this before sending.
        accessToken = WeiboTokenStore.loadToken(this);

        imageUrl = intent.getStringExtra("imageUrl");
        defaultText = intent.getStringExtra("default_text");

        mediaId = intent.getStringExtra("mediaId");
        liveReport = intent.getBooleanExtra("liveReport", false);

        countText = (TextView) findViewById(R.id.tv_share_count);
        normalTextColor = getResources().getColor(R.color.setting_logout_default2);

        contentEdit = (EditText) findViewById(R.id.edit_share_content);
        // Set before the TextWatcher is added, so the initial text does not trigger it. The
        // counter starts at the length of the default text.
        contentEdit.setText(defaultText);
        logger.info("musicUrl= {}", defaultText);

        int initialBytes = 0;//应分享的文字字数，中文以两个字母表示
        if (!StringUtils.isEmpty(defaultText)) {
            try {
                initialBytes = defaultText.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 280 GBK bytes equals 140 Chinese characters. The default text is already in the
            // edit field and counts toward that limit, so maxLength stays 140.
        }
        // Example: "你好ab" is 2×2+2 = 6 GBK bytes, shown as 3/140. An odd byte count rounds down.
        countText.setText(initialBytes / 2 + "/" + maxLength);
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Starts at 0, so the first overflow always shows a toast; after that, at most one
            // toast every 3000 ms.
            long lastToastTime;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String share = contentEdit.getText().toString();

                int currentLength = 0;
                try {
                    currentLength = share.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                countText.setText(currentLength / 2 + "/" + maxLength);
                // 280 is 2 × maxLength, in GBK bytes.
                if (currentLength > 280) {
                    try {
                        // Decodes only the first 280 bytes. If the cut splits a
                        // double-byte character, the last decoded char differs from the original
                        // at the same index and is dropped.
                        String newShare = new String(share.getBytes("GBK"), 0, 280, "GBK");
                        // Example: "a" followed by 140 Chinese characters is 281 bytes. The first
                        // 280 bytes end with half a character, which decodes to a replacement char
                        // at index 140 that does not match the original, so it is dropped, leaving
                        // 279 bytes.
                        int newShareLastCharIndex = newShare.length() - 1;
                        if (newShare.charAt(newShareLastCharIndex) != share.charAt(newShareLastCharIndex)) {
                            newShare = newShare.substring(0, newShareLastCharIndex);
                        }
                        logger.info("newShare {}", newShare);
                        contentEdit.setText(newShare);
                        // Moves the caret to the end, since setText would otherwise leave it at
                        // the start.
                        contentEdit.setSelection(newShare.length());
                        if (System.currentTimeMillis() - lastToastTime > 3000) {
                            String toastTip = String.format(overflowTip, maxLength);
                            Toast.makeText(ShareWeiboActivity.this, toastTip, Toast.LENGTH_SHORT).show();
                            lastToastTime = System.currentTimeMillis();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    countText.setTextColor(Color.RED);
                } else {
                    countText.setTextColor(normalTextColor);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    public void hideKeyboard() {
        // Clears focus first, then hides the keyboard using the decor view's window token, which
        // exists whichever view had focus.
        contentEdit.clearFocus();
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void sendWeibo() {
        logger.info("share_btn send is selected");
        // Surrounding whitespace is trimmed here, so the posted text can be shorter than what the
        // counter showed.
        String shareContent = contentEdit.getText().toString().trim();

        // Built on every send with the current token field, so a token reloaded in
        // onActivityResult is the one used.
        WeiboStatusApi statusesAPI = new WeiboStatusApi(this, "YOUR_WEIBO_APP_KEY", this.accessToken);
        statusesAPI.shareStatusSimple(shareContent, imageUrl, new RequestListener() {
            @Override
            public void onComplete(String arg0) {
                logger.error("onComplete------------- {}", arg0);
                // 分享完成
                new IntegralReporter(ShareWeiboActivity.this).reportTask(10004, mediaId, liveReport,tag);
                Toast.makeText(ShareWeiboActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                // Both outcomes finish the activity, so each screen makes at most one post
                // attempt.
                finish();
            }

            @Override
            public void onWeiboException(WeiboException arg0) {
                logger.error("onWeiboException------------- {}", arg0.fillInStackTrace());
                String errorMsg = WeiboShare.getErrorMessage(arg0);

                Toast.makeText(ShareWeiboActivity.this, getString(R.string.share_failure) + " " + errorMsg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Both buttons are routed through this listener's onValidClick into shareClick.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener(ShareWeiboActivity.class) {
        @Override
        public void onValidClick(View v) {
            shareClick(v);
        }
    };

    public void shareClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:// 发送微博

                // A missing or expired token leads to the auth screen first; posting then
                // continues from onActivityResult.
                if (accessToken == null || !accessToken.isSessionValid()) {
                    Intent intent = new Intent(this, WeiboAuthActivity.class);
                    intent.putExtra("return_result", true);
                    // Request code 0 is the only request this activity makes, so onActivityResult
                    // does not check it.
                    startActivityForResult(intent, 0);
                } else {
                    sendWeibo();
                }

                break;
            case R.id.tv_cancel:
                logger.info("share_btn cancel is selected");
                hideKeyboard();
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.info("Activity Result =  {}", resultCode);
        // The new token is read again from WeiboTokenStore, not from the result intent. Any non-OK
        // result shows the failure toast but leaves the screen open for another try.
        if (resultCode == Activity.RESULT_OK) {
            accessToken = WeiboTokenStore.loadToken(this);
            sendWeibo();
        } else {
            Toast.makeText(this, R.string.share_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
