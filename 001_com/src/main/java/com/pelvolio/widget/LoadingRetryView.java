/*
 * A loading panel that cycles its text through four string resources and swaps that text for a
 * retry image after one minute. One Handler drives the text steps and the timeout. showLoadingInfo
 * clears any pending messages, posts an immediate text step and schedules the timeout.
 * hideLoadingInfo cancels both. A tap on the retry image calls the listener, if one is set, and
 * restarts the loading cycle. init, which every constructor calls, must run before the show
 * methods, because they use the inflated views.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.LogUtil;

/**
 * Loading界面,集loading与retry为一身的view
 */
public class LoadingRetryView extends RelativeLayout {
    private static final String TAG = "LoadingView";
    private static final int DELAY_SHORT = 100;
    /**
     * 100 * 20 = 2000 ms, the pause after a full pass through the strings.
     */
    private static final int DELAY_LONG = DELAY_SHORT * 20;
    private static final int LOADING_TIME_LIMIT = 1000 * 60;//1分钟

    private final static int MSG_SHOW_LOADING_INFO = 0x00;
    private final static int MSG_LOADING_TIME_LIMIT = 0x01;//超过1分钟则展示retry界面

    private TextView mInfo;
    private ImageView mImgRetry;
    /**
     * Index into mLoadingInfoArray, wrapped back to 0 by the handler and never reset by
     * showLoadingInfo, so a restart resumes where the cycle stopped.
     */
    private int mCount = 0;
    private int[] mLoadingInfoArray = new int[] { R.string.loading_info_3, R.string.loading_info_1,
            R.string.loading_info_2, R.string.loading_info_3 };

    private OnRetryClickListener mOnRetryClickListener;

    /**
     * 构造器
     * @param context
     */
    public LoadingRetryView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造器
     * @param context
     * @param attrs
     */
    public LoadingRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造器
     * @param context
     * @param attrs
     * @param defStyle
     */
    public LoadingRetryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 加载布局并设置retry按钮的点击事件
     */
    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_loading_retry, this);

        mInfo = (TextView) findViewById(R.id.tv_info);
        mImgRetry = (ImageView) findViewById(R.id.img_retry);
        mImgRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the retry image stays visible.
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onRetryClick(v);
                    hideRetry();
                    showLoadingInfo();
                }
            }
        });

    }

    /**
     * 展示loading界面
     */
    public void showLoadingInfo() {
        mInfo.setVisibility(View.VISIBLE);
        mImgRetry.setVisibility(View.GONE);

        // Removing both message kinds first means repeated calls never stack text loops or timers,
        // and the timeout counts from the latest call.
        mHandler.removeMessages(MSG_SHOW_LOADING_INFO);
        mHandler.removeMessages(MSG_LOADING_TIME_LIMIT);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_LOADING_INFO));
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOADING_TIME_LIMIT), LOADING_TIME_LIMIT);
    }

    /**
     * 隐藏loading界面
     */
    public void hideLoadingInfo() {
        if (mInfo != null) {
            mInfo.setVisibility(View.GONE);
        }

        mHandler.removeMessages(MSG_SHOW_LOADING_INFO);
        mHandler.removeMessages(MSG_LOADING_TIME_LIMIT);
    }

    /**
     * 显示retry界面
     */
    public void showRetry() {
        // Cancelling the cycle and the timeout first stops the text from changing while retry is
        // shown.
        hideLoadingInfo();
        mImgRetry.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏retry界面
     */
    public void hideRetry() {
        if (mImgRetry != null) {
            mImgRetry.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏界面（同时隐藏Loading及Retry）
     */
    public void hide() {
        hideLoadingInfo();
        hideRetry();
        // showLoadingInfo only changes the child views, so after hide the caller must make this
        // view visible again.
        setVisibility(View.GONE);
    }

    /**
     * 设置retry按钮的点击事件
     * @param l 传入的click监听
     */
    public void setOnRetryClickListener(OnRetryClickListener l) {
        mOnRetryClickListener = l;
    }

    /**
     * Created without a Looper argument, the Handler runs on the looper of the thread that
     * constructs the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SHOW_LOADING_INFO:
                if (mInfo != null) {
                    LogUtil.Log(TAG, "loading...");
                    // Trace: mCount 0 shows loading_info_3 and becomes 1, with the next step in
                    // 100 ms. At mCount 3 it shows loading_info_3, becomes 4, wraps to 0 and waits
                    // 2000 ms.
                    mInfo.setText(mLoadingInfoArray[mCount]);
                    mCount++;

                    if (mCount >= mLoadingInfoArray.length) {
                        mCount = 0;
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_LOADING_INFO), DELAY_LONG);
                    } else {
                        // Short steps are scheduled only while isShown is true, so a hidden view
                        // stops the cycle mid-pass. The long step after a full pass is posted
                        // regardless.
                        if (isShown()) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_LOADING_INFO), DELAY_SHORT);
                        }
                    }
                }
                break;

            // Reached 60000 ms after the latest showLoadingInfo unless that message was removed by
            // a hide or a restart.
            case MSG_LOADING_TIME_LIMIT://超出时间限制
                hideLoadingInfo();
                showRetry();
                break;

            default:
                break;
            }
        }
    };

    /**
     * retry按钮的监听接口
     */
    public interface OnRetryClickListener {
        void onRetryClick(View v);
    }
}
