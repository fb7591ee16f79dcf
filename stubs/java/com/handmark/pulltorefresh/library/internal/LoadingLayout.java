// Stand-in for the pull-to-refresh library's LoadingLayout (its apklib can't be used by this build): own code with the members the app calls.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

/**
 * The header (mode PULL_FROM_START) or footer (PULL_FROM_END) of a pull-to-refresh view: an image,
 * a label and a progress spinner. Subclasses change the layout, the image and the *Impl hooks.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	protected final Mode mMode;
	protected final ImageView mHeaderImage;
	protected final TextView mHeaderText;
	private final View mHeaderProgress;

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	protected CharSequence mRefreshingLabel;

	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context);
		mMode = mode;
		LayoutInflater.from(context).inflate(getLayoutResId(scrollDirection, mode), this);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = findViewById(R.id.pull_to_refresh_progress);

		boolean end = mode == Mode.PULL_FROM_END;
		mPullLabel = context.getString(end ? R.string.pull_to_refresh_from_bottom_pull_label
				: R.string.pull_to_refresh_pull_label);
		mReleaseLabel = context.getString(end ? R.string.pull_to_refresh_from_bottom_release_label
				: R.string.pull_to_refresh_release_label);
		mRefreshingLabel = context.getString(end ? R.string.pull_to_refresh_from_bottom_refreshing_label
				: R.string.pull_to_refresh_refreshing_label);

		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			setBackground(attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			setHeaderTextColor(attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
		}
		// Always the default image: the library's LoadingLayout takes the ptrDrawable attribute
		// (or its start and end forms) when one is set, and this stub never reads them.
		Drawable image = getResources().getDrawable(getDefaultDrawableResId());
		mHeaderImage.setImageDrawable(image);
		onLoadingDrawableSet(image);
		reset();
	}

	/** The layout inflated into this view; it holds pull_to_refresh_image, _text and _progress. */
	protected int getLayoutResId(Orientation scrollDirection, Mode mode) {
		return R.layout.pull_to_refresh_header_vertical;
	}

	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	/** scaleOfLayout: how far the view is pulled, 1 being this layout's own height. */
	protected void onPullImpl(float scaleOfLayout) {
	}

	protected void pullToRefreshImpl() {
	}

	protected void releaseToRefreshImpl() {
	}

	/**
	 * Swaps the image for the progress view, where the library's rotate style keeps the image and
	 * spins it while refreshing.
	 */
	protected void refreshingImpl() {
		if (mHeaderProgress != null) {
			mHeaderImage.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		}
	}

	protected void resetImpl() {
		if (mHeaderProgress != null) {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Here the hooks have empty defaults, while the library's LoadingLayout leaves them abstract
	 * and its rotate style turns the image as the view is pulled; here the image stays still
	 * unless a subclass moves it.
	 */
	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		setText(mPullLabel);
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		setText(mReleaseLabel);
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		setText(mRefreshingLabel);
		refreshingImpl();
	}

	public final void reset() {
		setText(mPullLabel);
		resetImpl();
	}

	private void setText(CharSequence text) {
		if (mHeaderText != null) {
			mHeaderText.setText(text);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setPullLayoutBackground(int color) {
		setBackgroundColor(color);
	}

	public void setHeaderTextColor(ColorStateList color) {
		if (mHeaderText != null) {
			mHeaderText.setTextColor(color);
		}
	}
}
