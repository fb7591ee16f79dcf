/*
 * Builds the mini player bar as a compound view that inflates its layout into itself. It exposes
 * the title, subtitle, icon, play, favorite and progress views through getters so callers fill
 * them. Playback progress is drawn by resizing a separate view's width, and a click anywhere on
 * the bar's background is forwarded to one optional listener.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;

public class PlayMiniBar extends RelativeLayout {
    private Context mContext;
    private TextView mSubtitleTv;
    private MarqueeText mTitleTv;
    private RoundedNetworkImageView mProgramImgIcon;
    private ImageView mPlayIv;
    private ImageView mFavoriteIv;
    private RelativeLayout mLayoutMiniBar;
    private ProgressBar mProgressBar;
    private View mSeerbarView;
    private OnMiniBarClickListener mOnMiniBarClickListener;

    public interface OnMiniBarClickListener {
        public void onClick();
    }

    public ImageView getFavoriteIv() {
        return mFavoriteIv;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public TextView getSubtitleTv() {
        return mSubtitleTv;
    }

    public ImageView getPlayIv() {
        return mPlayIv;
    }

    public RoundedNetworkImageView getProgramImgIcon() {
        return mProgramImgIcon;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public PlayMiniBar(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public PlayMiniBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public PlayMiniBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    /**
     * Inflates with this view as parent, so the layout's root content is attached here and lookups
     * go through the returned view.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_play_minibar, this);
        mLayoutMiniBar = (RelativeLayout) view.findViewById(R.id.backroundLayout);
        mLayoutMiniBar.setOnClickListener(mOnClickListener);

        mProgramImgIcon = (RoundedNetworkImageView) view.findViewById(R.id.img_program_icon);
        mTitleTv = (MarqueeText) view.findViewById(R.id.tv_title);
        mSubtitleTv = (TextView) view.findViewById(R.id.tv_subtitle);
        mPlayIv = (ImageView) view.findViewById(R.id.img_play);
        mFavoriteIv = (ImageView) view.findViewById(R.id.img_favorite);
        mSeerbarView = view.findViewById(R.id.view_seekbar);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
    }

    /**
     * Sets the progress view's width to the bar width scaled by position over duration,
     * multiplying in long to avoid int overflow. For example, a 720 px bar with position 30,000
     * and duration 120,000 gives 180 px. A duration of 0 collapses it to 0 width.
     */
    public void onProgress(String url, int position, int duration) {
        ViewGroup.LayoutParams params = mSeerbarView.getLayoutParams();

        if (duration == 0) {
            params.width = 0;
        } else {
            params.width = (int) ((long) this.getWidth() * position / duration);
        }

        mSeerbarView.setLayoutParams(params);
    }

    /**
     * Attached to the background layout in initView; clicks do nothing until a listener is set.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnMiniBarClickListener != null) {
                mOnMiniBarClickListener.onClick();
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setOnMiniBarClickListener(OnMiniBarClickListener onMiniBarClickListener) {
        mOnMiniBarClickListener = onMiniBarClickListener;
    }
}
