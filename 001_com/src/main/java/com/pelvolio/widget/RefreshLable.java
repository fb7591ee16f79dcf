/*
 * A RelativeLayout that inflates its refresh-label layout into itself and keeps references to the
 * animation image and indicator text. Every constructor calls init, so these children exist before
 * any other method runs. setIndicatorText makes the indicator visible if it is not shown and sets
 * its text from a string resource.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;

public class RefreshLable extends RelativeLayout {

	public RefreshLable(Context context) {
		super(context);
		init(context);
	}

	public RefreshLable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshLable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化控件
	 */
	private void init(Context context) {
		// Passing this as the root attaches the inflated children directly to this layout.
		LayoutInflater.from(context).inflate(R.layout.layout_refresh_lable, this);
		animationView = (ImageView) findViewById(R.id.img_refresh_animation);
		indicatorView = (TextView) findViewById(R.id.tv_move_indicator);
		loadingLabel = context.getString(R.string.pull_to_refresh_loading_label);
	}

	/**
	 * 设置（切换)指示器文字
	 */
	public void setIndicatorText(int id) {
		// isShown is also false when an ancestor is hidden; in that case this still sets the
		// indicator to VISIBLE, but it appears only once the ancestor is shown.
		if (!indicatorView.isShown()) {
			indicatorView.setVisibility(View.VISIBLE);
		}
		// id must be a string resource id; it is not treated as a number to display.
		indicatorView.setText(id);
	}

	private ImageView animationView;
	private TextView indicatorView;
	private String loadingLabel;

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that first loads this
	 * class.
	 */
	private static Handler handler = new Handler();

}
