/*
 * A pull-to-refresh header view that inflates a layout holding an image and an indicator text.
 * startRefreshAnimation swaps the image for an animation drawable and starts a runnable that
 * rewrites the loading label with cycling dots once per second. stopRefreshAnimation restores the
 * still image and removes every pending callback from the static handler, which ends that
 * runnable. setIndicatorText shows fixed labels such as pull or release.
 */
package com.mivanix.library;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.library.RefreshResources.DrawableRes;
import com.mivanix.library.RefreshResources.IdRes;
import com.mivanix.library.RefreshResources.LayoutRes;
import com.mivanix.library.RefreshResources.StringRes;

public class RefreshLable extends RelativeLayout {
	/**
	 * Static, so it is shared by every instance; removeCallbacksAndMessages(null) in
	 * stopRefreshAnimation clears pending runnables of all labels, not only this one.
	 */
	private static Handler handler = new Handler();
	private ImageView animationImage;
	private TextView indicatorView;
	private String loadingLabel;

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

	private void init(Context context) {
		LayoutInflater.from(context).inflate(LayoutRes.layout_refresh_lable, this);
		animationImage = (ImageView) findViewById(IdRes.img_refresh_animation);
		indicatorView = (TextView) findViewById(IdRes.tv_move_indicator);
		loadingLabel = context.getString(StringRes.pull_to_refresh_loading_label);
	}

	public void startRefreshAnimation() {
		animationImage.setImageResource(DrawableRes.refresh_animation);
		// The cast requires refresh_animation to be an AnimationDrawable; any other drawable type
		// throws ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable) animationImage
				.getDrawable();
		animationDrawable.start();

		animateIndicatorText(loadingLabel, indicatorView);
	}

	private void animateIndicatorText(CharSequence defaultValue,
			TextView textView) {

		Runnable mRunnable = new Runnable() {
			int dotCount;
			final String dot = ".";
			final String space = " ";
			StringBuilder builder = new StringBuilder();

			// Suffixes cycle ". ", "..", "...", "   " and repeat, each exactly three characters
			// long.
			public void run() {

				builder.delete(0, builder.length());
				if (dotCount == 0) {
					builder.append(dot).append(space).append(space);
				} else if (dotCount == 1) {
					builder.append(dot).append(dot).append(space);
				} else if (dotCount == 2) {
					builder.append(dot).append(dot).append(dot);
				} else {
					// Set to -1 so the increment below brings it back to 0 for the next cycle.
					dotCount = -1;
					builder.append(space).append(space).append(space);
				}
				textView.setText(defaultValue + builder.toString());
				dotCount++;
				// Reposts itself every second until stopRefreshAnimation clears the handler.
				handler.postDelayed(this, 1000);
			}

		};
		handler.post(mRunnable);

	}

	public void stopRefreshAnimation() {

		animationImage
				.setImageResource(DrawableRes.ic_refresh_01);
		animationImage.clearAnimation();
		handler.removeCallbacksAndMessages(null);

	}

	public void setIndicatorText(int id) {
		// Makes the text visible in case it was hidden before a label is set.
		if (!indicatorView.isShown()) {
			indicatorView.setVisibility(View.VISIBLE);
		}
		indicatorView.setText(id);
	}
}
