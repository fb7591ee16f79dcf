/*
 * Lets the user write a Weibo post that joins typed text with a preset default text and an
 * optional image URL, then sends it through the Sina Weibo SDK. Length is counted in GBK bytes,
 * where two bytes make one displayed unit, and the default text's bytes are reserved out of a
 * 280-byte budget. Sending needs a valid token from WeiboTokenStore. Without one, the activity
 * launches WeiboAuthActivity and, on an OK result, rereads the token and sends. When the follow
 * box is checked, a follow request for a fixed account id is sent alongside the post.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.util.StringUtils;
import com.beltevel.myradio.pelvolio.weibo.WeiboAuthActivity;
import com.beltevel.myradio.pelvolio.weibo.WeiboTokenStore;
import com.beltevel.myradio.user.UserSetting;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareWeiboActivity extends Activity implements View.OnClickListener {

    private static final Logger logger = LoggerFactory.getLogger(ShareWeiboActivity.class);

    public static final String TAG = ShareWeiboActivity.class.getSimpleName();
    private String imageUrl;
    private EditText contentEdit;
    /**
     * Limit shown to the user in two-byte units. onCreate recomputes it when a default text
     * exists.
     */
    private int maxLength = 140;
    private TextView countText;
    private String overflowTip;
    private CheckBox friendCheckBox;
    private int normalColor;
    private String defaultText;
    private Oauth2AccessToken accessToken;
    /**
     * GBK byte length of defaultText. It stays zero when there is none, leaving the whole 280-byte
     * budget to the typed text.
     */
    private int defaultTextBytes = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_weibo);

        final View share = findViewById(R.id.tv_send);
        share.setOnClickListener(this);
        final View cancel = findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);

        overflowTip = getResources().getString(R.string.weibo_length_overflow);

        friendCheckBox = (CheckBox) findViewById(R.id.check_box);
        // The checkbox state is saved to UserSetting on every change, so the choice carries over
        // to the next share.
        friendCheckBox.setChecked(UserSetting.isFollowWeiboChecked(this));
        friendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton arg0, final boolean arg1) {
                UserSetting.setFollowWeiboChecked(ShareWeiboActivity.this, arg1);
            }
        });

        final Intent intent = getIntent();
        accessToken = WeiboTokenStore.readAccessToken(this);
        imageUrl = intent.getStringExtra("imageUrl");
        defaultText = intent.getStringExtra("default_text");

        countText = (TextView) findViewById(R.id.tv_share_count);
        normalColor = getResources().getColor(R.color.setting_logout_default2);

        contentEdit = (EditText) findViewById(R.id.edit_share_content);

        logger.info("musicUrl= {}", defaultText);

        if (!StringUtils.isEmpty(defaultText)) {
            try {
                defaultTextBytes = defaultText.getBytes("GBK").length;
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // One byte is subtracted for the space that sendWeibo inserts, and the rest is halved
            // into display units. For example, a default text of 40 GBK bytes gives (280 - 40 - 1)
            // / 2 = 119.
            maxLength = (280 - defaultTextBytes - " ".length()) / 2;
        }

        countText.setText("0/" + maxLength);
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Time of this watcher's last overflow toast. It starts at zero, so the first overflow
            // always shows a toast, and later ones appear at most once every 3 seconds.
            long lastToastTime;

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
                final String share = contentEdit.getText().toString();

                int currentLength = 0;
                try {
                    currentLength = share.getBytes("GBK").length;
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The counter shows bytes halved, so 10 Chinese characters (20 GBK bytes) and 20
                // ASCII letters both display as 10.
                countText.setText(currentLength / 2 + "/" + maxLength);
                // Overflow is measured in raw GBK bytes against whatever remains of the 280-byte
                // budget after the default text.
                if (currentLength > 280 - defaultTextBytes) {
                    String newShare;
                    try {
                        // Decoding only the allowed bytes can cut a two-byte character in half.
                        // The decoder then ends the string with a replacement character, which the
                        // comparison below detects. Example: with a 260-byte budget and text "a"
                        // followed by Chinese characters, byte 259 is the first half of the 130th
                        // Chinese character. The decoded char at index 130 then differs from the
                        // original, so it is dropped.
                        newShare = new String(share.getBytes("GBK"), 0, 280 - defaultTextBytes,
                                "GBK");

                        // drop a trailing character that was cut in half by the byte limit
                        final int newShareLastCharIndex = newShare.length() - 1;
                        if (newShare.charAt(newShareLastCharIndex) != share
                                .charAt(newShareLastCharIndex)) {
                            newShare = newShare.substring(0, newShareLastCharIndex);
                        }

                        logger.info("newShare {}", newShare);
                        // setText re-enters onTextChanged. That nested call sees text within
                        // budget and sets the normal color, and then this outer call continues and
                        // sets red.
                        contentEdit.setText(newShare);
                        // The cursor is moved to the end because replacing the text would
                        // otherwise reset it.
                        contentEdit.setSelection(newShare.length());
                        if (System.currentTimeMillis() - lastToastTime > 3000) {
                            final String toastTip = String.format(overflowTip, maxLength);
                            Toast.makeText(ShareWeiboActivity.this, toastTip, Toast.LENGTH_SHORT)
                                    .show();
                            lastToastTime = System.currentTimeMillis();
                        }
                    } catch (final UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    countText.setTextColor(Color.RED);
                } else {
                    countText.setTextColor(normalColor);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }

        });

        // Registered here and removed in onDestroy, so the tracker only holds instances that have
        // not been destroyed.
        ActivityTracker.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityTracker.getInstance().remove(this);
    }

    private void sendWeibo() {
        logger.info("share_btn send is selected");
        final String shareContent = contentEdit.getText().toString().trim();
        final String seperator;
        // The space is added only when the user typed something, so a blank entry posts just the
        // default text. For example, "nice" and "Song A" give "nice Song A", while blank input
        // gives "Song A".
        if (TextUtils.isEmpty(shareContent)) {
            seperator = "";
        } else {
            seperator = " ";
        }
        final String text = defaultText == null ? "" : defaultText;
        // onClick calls sendWeibo only with a valid session, and after authorization the token is
        // reread from the store first.
        final StatusesAPI statusesAPI = new StatusesAPI(accessToken);

        // With an image URL the post uses uploadUrlText, otherwise a plain text update. Both paths
        // toast and finish only on success, so the screen stays open after a failure and the user
        // can retry.
        if (!TextUtils.isEmpty(imageUrl)) {
            logger.info("share weibo with image !!!");
            statusesAPI.uploadUrlText((shareContent + seperator + text).trim(), imageUrl,
                    "", "", "", new RequestListener() {

                        @Override
                        public void onWeiboException(final WeiboException arg0) {
                            logger.info("onWeiboException------------- {}", arg0);
                            Toast.makeText(ShareWeiboActivity.this, R.string.share_failure,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(final String arg0) {
                            logger.info("onComplete------------- {}", arg0);
                            Toast.makeText(ShareWeiboActivity.this, R.string.share_success,
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
        } else {
            logger.info("share weibo with no image !!!");
            statusesAPI.update((shareContent + seperator + text).trim(), "", "",
                    new RequestListener() {

                        @Override
                        public void onWeiboException(final WeiboException arg0) {
                            logger.info("onWeiboException------------- {}", arg0);
                            Toast.makeText(ShareWeiboActivity.this, R.string.share_failure,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(final String arg0) {
                            logger.info("onComplete------------- {}", arg0);
                            Toast.makeText(ShareWeiboActivity.this, R.string.share_success,
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
        }

        // The follow request is sent right after the post request is issued, without waiting for
        // the post's outcome. Its result is only logged, and only on failure.
        if (friendCheckBox.isChecked() && accessToken != null && accessToken.isSessionValid()) {
            logger.info("weibo>>> createFriendShip()");
            final FriendshipsAPI api = new FriendshipsAPI(accessToken);
            api.create(3733004301l, null, new RequestListener() {

                @Override
                public void onComplete(final String s) {

                }

                @Override
                public void onWeiboException(final WeiboException e) {
                    logger.info("error follow sampleradio {}", e.getMessage());

                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.tv_cancel:
            logger.info("share_btn cancel is selected");
            finish();
            break;
        case R.id.tv_send:
            // Without a valid session, authorization is launched with return_result set, and its
            // outcome comes back through onActivityResult.
            if (accessToken != null && accessToken.isSessionValid()) {
                sendWeibo();
            } else {
                final Intent intent = new Intent(this, WeiboAuthActivity.class);
                intent.putExtra("return_result", true);
                startActivityForResult(intent, 0);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        logger.info("Activity Result =  {}", resultCode);
        // Every result arrives here regardless of request code. Only RESULT_OK rereads the stored
        // token and sends.
        if (resultCode == Activity.RESULT_OK) {
            accessToken = WeiboTokenStore.readAccessToken(this);
            sendWeibo();
        } else {
            Toast.makeText(this, R.string.share_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics SDK can time this activity's page session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
