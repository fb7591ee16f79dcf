/*
 * A loading panel that cycles its text through four string resources, with no timeout or retry.
 * show makes the view visible and posts an immediate text step to a Handler. Each step then
 * schedules the next, and hide makes the view gone and removes pending steps.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.LogUtil;

/**
 * Loading界面
 */
public class LoadingView extends RelativeLayout {
    private static final String TAG = "LoadingView";
    private static final int DELAY_SHORT = 100;
    /**
     * 100 * 20 = 2000 ms pause after all four strings have been shown.
     */
    private static final int DELAY_LONG = DELAY_SHORT * 20;

    private final static int MSG_INFO = 0x00;

    private TextView mInfo;
    /**
     * Index of the next string, kept within 0..3 by wrapping in the handler.
     */
    private int mCount = 0;
    private int[] mLoadingInfoArray = new int[] { R.string.loading_info_3, R.string.loading_info_1,
            R.string.loading_info_2, R.string.loading_info_3 };

    /**
     * 构造器
     * @param context
     */
    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造器
     * @param context
     * @param attrs
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造器
     * @param context
     * @param attrs
     * @param defStyle
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 加载布局
     */
    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_loading, this);

        mInfo = (TextView) findViewById(R.id.tv_info);
    }

    /**
     * 展示loading界面
     */
    public void show() {
        // Visibility is set before the step is posted, so isShown can be true when the step runs.
        this.setVisibility(View.VISIBLE);

        mHandler.sendMessage(mHandler.obtainMessage(MSG_INFO));
    }

    /**
     * 隐藏界面
     */
    public void hide() {
        this.setVisibility(View.GONE);

        // mCount is left as is, so the next show resumes from the following string.
        mHandler.removeMessages(MSG_INFO);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_INFO:
                if (mInfo != null) {
                    LogUtil.Log(TAG, "loading...");
                    // Trace: mCount 0 shows loading_info_3 and becomes 1, so the next step comes
                    // in 100 ms. After index 3, mCount reaches 4, wraps to 0 and waits 2000 ms.
                    mInfo.setText(mLoadingInfoArray[mCount]);
                    mCount++;

                    if (mCount >= mLoadingInfoArray.length) {
                        mCount = 0;
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_INFO), DELAY_LONG);
                    } else {
                        // The 100 ms step continues only while this view and its ancestors are
                        // visible. Otherwise the chain ends until show posts a step again.
                        if (isShown()) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_INFO), DELAY_SHORT);
                        }
                    }
                }
                break;

            default:
                break;
            }
        }
    };

}
