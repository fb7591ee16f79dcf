/*
 * Fills a shared title bar layout on demand. Each getter inflates one ViewStub inside the bar,
 * then looks up the view the stub produced and returns it for the caller to set up. The two
 * middle-title getters also fix the title's width from the screen width and dimension resources.
 * After inflation a stub is gone from the view tree, so each slot can be inflated only once per
 * layout. The play and back getters reuse the right and left image slots, so they share those
 * stubs.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;

public class TitleStyleUtil {

	/** 设置标题栏样式 */
	public void initTitleBackGround(View contentView, int backgroundColor) {
		// backgroundColor is a color value, not a resource id.
		contentView.findViewById(R.id.layout_title).setBackgroundColor(backgroundColor);
	}

	/** 设置左边的文字按钮样式 */
	public TextView initTitleLeftTextView(View contentView) {
		ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.title_left_textView_viewStub);
		viewStub.inflate();
		TextView mTitleLeftTextView = (TextView) contentView.findViewById(R.id.title_left_textView);
		return mTitleLeftTextView;
	}

	/** 设置左边的图片按钮样式 */
	public ImageView getLeftView(View contentView) {
		// After inflate() the stub is replaced in the hierarchy, so a second call on the same view
		// finds no stub.
		ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.title_left_imageView_viewStub);
		viewStub.inflate();
		ImageView mTitleLeftImageView = (ImageView) contentView.findViewById(R.id.title_left_imageView);
		return mTitleLeftImageView;
	}

	/** 设置左边的图片按钮样式 */
	public ImageView getLeftView(Activity activity) {
		// Searches the activity's whole window instead of one content view.
		ViewStub viewStub = (ViewStub) activity.findViewById(R.id.title_left_imageView_viewStub);
		viewStub.inflate();
		ImageView mTitleLeftImageView = (ImageView) activity.findViewById(R.id.title_left_imageView);
		return mTitleLeftImageView;
	}
	/** 设置中间的标题 */
	public TextView getTitleView(View contentView) {
		// The title width is the screen width minus one title_height slot on each side. For
		// example, a 1080 px screen with a 144 px title_height gives 792 px. The cast requires the
		// title's parent to be a RelativeLayout.
		ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.title_middle_viewStub);
		viewStub.inflate();
		TextView mTitleTextView = (TextView) contentView.findViewById(R.id.title_middle_textView);
		
		/* 限定标题的宽度 */
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
		Resources res = contentView.getResources();
		layoutParams.width = DisplayUtils.getScreenWidth(contentView.getContext())
				- res.getDimensionPixelSize(R.dimen.title_height) * 2;
		return mTitleTextView;
	}

    /**
     * 设置中间的搜索标题样式
     * @param contentView contentView
     * @return 标题View
     */
    public TextView initTitleMiddleSearchTextView(View contentView) {
        // The search title gives up one title_height slot plus the search box's left and right
        // margins. For example, 1080 - 144 - 24 - 24 = 888 px.
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.title_middle_search_viewStub);
        viewStub.inflate();
        TextView mTitleTextView = (TextView) contentView.findViewById(R.id.title_middle_search_textView);

        /* 限定标题的宽度 */
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
        Resources res = contentView.getResources();
        layoutParams.width = DisplayUtils.getScreenWidth(contentView.getContext())
                - res.getDimensionPixelSize(R.dimen.title_height)
                - res.getDimensionPixelSize(R.dimen.search_box_h_left_margin)
                - res.getDimensionPixelSize(R.dimen.search_box_h_right_margin);
        return mTitleTextView;
    }

	/** 设置右边的图片按钮样式 */
	public ImageView getRightImageView(View contentView) {
		ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.title_right_viewStub);
		viewStub.inflate();
		ImageView mTitleRightImageView = (ImageView) contentView.findViewById(R.id.title_right_imageView);
		return mTitleRightImageView;
	}

	/** 设置右边的图片按钮样式 */
	public ImageView getRightImageView(Activity activity) {
		ViewStub viewStub = (ViewStub) activity.findViewById(R.id.title_right_viewStub);
		viewStub.inflate();
		ImageView mTitleRightImageView = (ImageView) activity.findViewById(R.id.title_right_imageView);
		return mTitleRightImageView;
	}

	/** 设置右边的文字按钮样式 */
	public TextView getRightTextView(View contentView) {
		ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.title_right_textView_viewStub);
		viewStub.inflate();
		TextView mTitleRightTextView = (TextView) contentView.findViewById(R.id.title_right_textView);
		return mTitleRightTextView;
	}

	/** 标题栏右侧的播放图标 */
	public ImageView getPlayView(View contentView) {
		// Uses the same stub as getRightImageView, so only one of the two can be called on a given
		// view.
		return getRightImageView(contentView);
	}

	/** 标题栏左侧的返回按钮 */
	public ImageView getBackView(View contentView) {
		// Uses the left image stub, so it can't be combined with getLeftView on the same view.
		return getLeftView(contentView);
	}
}
