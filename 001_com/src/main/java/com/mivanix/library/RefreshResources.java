/*
 * Copies the application's generated resource ids into nested holders grouped by resource type.
 * The refresh views refer to these constants rather than to the application's R class directly.
 * Each constant is read when its holder class is first initialised.
 */
package com.mivanix.library;

import com.beltevel.myradio.R;

public final class RefreshResources {
	/**
	 * Mirrors the pair a declare-styleable produces: an attribute array passed to
	 * obtainStyledAttributes and the index of each entry in it.
	 */
	public static final class StyleableAttrs {
		/**
		 * If entries are added, the array must stay in ascending id order as
		 * obtainStyledAttributes expects, with every index constant matching its position.
		 */
		public static final int[] RefreshView = { R.attr.footerInfoEnabled };
		/**
		 * Index of footerInfoEnabled in the array above; RefreshView reads the flag with this
		 * index and a default of false.
		 */
		public static final int RefreshView_footerInfoEnabled = 0;
	}

	/**
	 * Labels for the header indicator and the footer; RefreshView passes these ids to setText,
	 * setIndicatorText and Toast.
	 */
	public static final class StringRes {
		public static final int date_fromat_str = R.string.date_fromat_str;
		public static final int last_update = R.string.last_update;
		public static final int load_more_error = R.string.load_more_error;
		public static final int load_more_no_more = R.string.load_more_no_more;
		public static final int pull_to_refresh_loading_label = R.string.pull_to_refresh_loading_label;
		public static final int pull_to_refresh_pull_label = R.string.pull_to_refresh_pull_label;
		public static final int pull_to_refresh_refreshing_label = R.string.pull_to_refresh_refreshing_label;
		public static final int pull_to_refresh_release_label = R.string.pull_to_refresh_release_label;
	}

	/**
	 * layout_refresh_lable is inflated into RefreshLable itself; RefreshView casts the root of
	 * layout_refresh_footer to FrameLayout, so that root must be a FrameLayout.
	 */
	public static final class LayoutRes {
		public static final int layout_refresh_footer = R.layout.layout_refresh_footer;
		public static final int layout_refresh_lable = R.layout.layout_refresh_lable;
	}

	/**
	 * img_refresh_animation and tv_move_indicator are looked up in the header layout,
	 * pull_to_refresh_image and pull_to_refresh_text in the footer layout.
	 */
	public static final class IdRes {
		public static final int fl_inner = R.id.fl_inner;
		public static final int img_refresh_animation = R.id.img_refresh_animation;
		public static final int pull_to_refresh_image = R.id.pull_to_refresh_image;
		public static final int pull_to_refresh_text = R.id.pull_to_refresh_text;
		public static final int tv_move_indicator = R.id.tv_move_indicator;
	}

	/**
	 * refresh_animation is cast to AnimationDrawable when refreshing starts, and ic_refresh_01 is
	 * the still image restored when it stops.
	 */
	public static final class DrawableRes {
		public static final int ic_launcher = R.drawable.ic_launcher;
		public static final int ic_loading = R.drawable.ic_loading;
		public static final int ic_refresh_01 = R.drawable.ic_refresh_01;
		public static final int ic_refresh_02 = R.drawable.ic_refresh_02;
		public static final int ic_refresh_03 = R.drawable.ic_refresh_03;
		public static final int ic_refresh_04 = R.drawable.ic_refresh_04;
		public static final int ic_refresh_05 = R.drawable.ic_refresh_05;
		public static final int ic_refresh_06 = R.drawable.ic_refresh_06;
		public static final int ic_refresh_07 = R.drawable.ic_refresh_07;
		public static final int ic_refresh_08 = R.drawable.ic_refresh_08;
		public static final int ic_refresh_09 = R.drawable.ic_refresh_09;
		public static final int ic_refresh_10 = R.drawable.ic_refresh_10;
		public static final int ic_refresh_11 = R.drawable.ic_refresh_11;
		public static final int ic_refresh_12 = R.drawable.ic_refresh_12;
		public static final int ic_refresh_13 = R.drawable.ic_refresh_13;
		public static final int ic_refresh_14 = R.drawable.ic_refresh_14;
		public static final int ic_refresh_15 = R.drawable.ic_refresh_15;
		public static final int ic_refresh_16 = R.drawable.ic_refresh_16;
		public static final int ic_refresh_17 = R.drawable.ic_refresh_17;
		public static final int ic_refresh_18 = R.drawable.ic_refresh_18;
		public static final int ic_refresh_19 = R.drawable.ic_refresh_19;
		public static final int ic_refresh_20 = R.drawable.ic_refresh_20;
		public static final int refresh_animation = R.drawable.refresh_animation;
		public static final int selector_listview_item = R.drawable.selector_listview_item;
		public static final int shape_white_rect = R.drawable.shape_white_rect;
	}

	/**
	 * Loaded as the footer spinner animation and given a linear interpolator.
	 */
	public static final class AnimRes {
		public static final int rotate = R.anim.rotate;
	}
}
