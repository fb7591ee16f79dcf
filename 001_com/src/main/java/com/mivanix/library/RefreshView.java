/*
 * A pull-to-refresh container: a vertical LinearLayout with a RefreshLable header pushed above
 * view by a negative top margin, followed by a list built by the subclass. onInterceptTouchEvent
 * decides when a downward drag at the top of the list becomes a pull. onTouchEvent then scrolls
 * the whole layout by half the drag, and a release past the threshold calls startRefresh, which
 * holds the header half open until refreshComplete. Separately, the list coming to rest on its
 * last item calls onLoadMore. When the footerInfoEnabled attribute is set, a footer shows loading,
 * no-more or error states.
 */
package com.mivanix.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.library.RefreshResources.AnimRes;
import com.pelvolio.util.DisplayUtils;
import com.mivanix.library.RefreshResources.IdRes;
import com.mivanix.library.RefreshResources.LayoutRes;
import com.mivanix.library.RefreshResources.StringRes;
import com.mivanix.library.RefreshResources.StyleableAttrs;

public abstract class RefreshView<T extends AbsListView> extends LinearLayout {
	/**
	 * Defaults only; init replaces them from the screen height before the header is built.
	 */
	private int headerHeight = 412;
	/**
	 * Evaluated with the 412 default (206), then recomputed in setHeightForScreenHeight.
	 */
	private int refreshingScrollY = headerHeight / 2;

	/**
	 * Compared with the layout scroll, which is half the finger travel, so a pull needs twice this
	 * distance.
	 */
	private int pullThreshold = 250;

	private T listView;
	private RefreshLable refreshLable;

	private boolean pulling = false;

	private float initialMotionY;
	private float lastMotionY;
	private float currentMotionY;

	private Interpolator interpolator = new DecelerateInterpolator();

	private ScrollRunnable scroller;

	// 0 idle, 1 pulling, 2 past the threshold, 3 refreshing
	private int refreshState = 0;

	/**
	 * A field initialiser, so it exists before the constructor body calls init and installs it on
	 * the list.
	 */
	AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (listView == null || listView.getAdapter() == null) {
				return;
			}
			// Idle state with the last adapter item visible; for example, with 20 items, a last
			// visible index of 19 triggers loading.
			if (scrollState == 0
					&& (lastVisibleItem + 1) == listView.getAdapter()
							.getCount() && refreshListener != null) {
				// 显示正在加载更多
				showFooterLoading();
				// Called each time the list settles at the end, with nothing here suppressing
				// repeated calls.
				refreshListener.onLoadMore();
			}
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, firstVisibleItem 5 with 8 visible rows gives 12.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener;

	private OnRefreshListener refreshListener;

	private OnLoadFailedClickListener loadFailedListener;

	private FrameLayout footerView;

	private Animation footerAnimation;

	private int lastVisibleItem = 0;
	/**
	 * 页脚是否可以拓展，默认否
	 */
	private boolean footerInfoEnabled = false;

	public RefreshView(Context context) {
		super(context);
		init(context, null);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		// Must run first, because headerHeight sizes the header created below.
		setHeightForScreenHeight(context);

		// With null attrs (one-argument constructor), the default of false below is used.
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.RefreshView);
		setOrientation(LinearLayout.VERTICAL);
		refreshLable = new RefreshLable(context);
		refreshLable.setBackgroundColor(Color.parseColor("#F5F5F5"));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				headerHeight);
		// A negative margin equal to the header height hides it just above the view; a negative
		// scrollY brings it into sight.
		lp.topMargin = -headerHeight;
		addView(refreshLable, lp);
		// Abstract call from a constructor; subclass implementations cannot rely on their own
		// fields being set yet.
		listView = createListView(context, attrs);
		// The list keeps this internal listener; setOnScrollListener below only stores a listener
		// that this one forwards to.
		listView.setOnScrollListener(internalScrollListener);

		footerInfoEnabled = a.getBoolean(
				StyleableAttrs.RefreshView_footerInfoEnabled, false);

		if (footerInfoEnabled) {
			footerView = (FrameLayout) LayoutInflater.from(getContext())
					.inflate(LayoutRes.layout_refresh_footer, null);
			// Added in the constructor, before any setAdapter call from outside.
			addFooterInternal(footerView);
			footerAnimation = AnimationUtils.loadAnimation(getContext(),
					AnimRes.rotate);
			LinearInterpolator lin = new LinearInterpolator();
			footerAnimation.setInterpolator(lin);
			footerView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry only shows loading when a retry listener is set; otherwise the click
					// does nothing.
					if (loadFailedListener != null) {
						// 显示正在加载更多
						showFooterLoading();
						loadFailedListener.onRetry();
					}
				}
			});
			// Starts hidden and appears only when loading more begins.
			hideFooter();
		}

		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(listView, lp1);
	}

	protected abstract void addFooterInternal(View view);

	protected abstract T createListView(Context context, AttributeSet attrs);

	public abstract void setAdapter(ListAdapter adapter);

	public abstract ListAdapter getAdapter();

	public void setRefreshLableBackgroundColor(int color) {
		refreshLable.setBackgroundColor(color);
	}

	/** 根据屏幕高度合理设定刷新条的高度 */
	private void setHeightForScreenHeight(Context context) {
		DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
		int screenHeight = dm.heightPixels;
		// For example, a 1920 px screen gives threshold 320, header 640 and refreshing scroll 320.
		pullThreshold = screenHeight / 6;
		headerHeight = screenHeight / 3;
		refreshingScrollY = headerHeight / 2;
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public T getListView() {
		return listView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public abstract int getHeaderViewsCount();

	/**
	 * Returns to idle, scrolls the header away over 300 ms and stops the label animation.
	 */
	public void refreshComplete() {
		resetRefresh();
	}

	private void resetRefresh() {
		refreshState = 0;
		scrollBackTo(0);
		refreshLable.stopRefreshAnimation();
	}

	private boolean canPull() {

		Adapter adapter = listView.getAdapter();

		// With an empty or missing adapter, any downward move (current y below the last y) allows
		// a pull at once.
		if (adapter != null && !adapter.isEmpty()
				|| !(currentMotionY > lastMotionY)) {
			// Positions 0 and 1 both qualify as the top of the list.
			if (!(listView.getFirstVisiblePosition() <= 1)) {
				return false;
			}
			View firstVisibleChild = listView.getChildAt(0);

			if (firstVisibleChild != null) {
				// Needs the first child's top at or below the list's top edge and the finger
				// further down than the last accepted y.
				return firstVisibleChild.getTop() >= 0
						&& currentMotionY > lastMotionY;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean pullDetected = false;

		final int action = ev.getAction();
		// A touch while refreshing drops the refresh state and scrolls the header back, without
		// notifying the refresh listener.
		if (action == MotionEvent.ACTION_DOWN && refreshState == 3) {
			resetRefresh();
		} else if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			pulling = false;
		} else if (action != MotionEvent.ACTION_DOWN && pulling) {
			pullDetected = true;
		} else {
			final float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// On a down, canPull compares against currentMotionY left over from the previous
				// gesture.
				initialMotionY = lastMotionY = ev.getY();

				if (canPull()) {
					pulling = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				currentMotionY = y;
				if (canPull()) {
					// Advanced only when a pull is accepted, so later checks measure from the last
					// accepted y.
					lastMotionY = y;
					pulling = pullDetected = true;
				}
				break;
			}
			// For down and move events, the result is simply whether a pull is in progress.
			pullDetected = pulling;
		}

		return pullDetected;
	}

	/**
	 * 主动调用刷新
	 */
	public void startRefresh() {
		refreshState = 3;
		animateScrollTo(-refreshingScrollY, 300);
		refreshLable.startRefreshAnimation();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Downs flagged as starting at a screen edge are not handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			return false;
		}

		boolean handled = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (canPull()) {
				lastMotionY = initialMotionY = event.getY();
				handled = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (pulling) {
				pulling = false;
				// State 2 means the last move passed the threshold, so the release starts a
				// refresh.
				if (refreshState == 2) {
					startRefresh();
				} else {
					refreshState = 0;
					animateScrollTo(0, 300);
					refreshLable.stopRefreshAnimation();
				}
				handled = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				lastMotionY = event.getY();
				updatePull();
				handled = true;
			}
			break;
		}
		return handled;
	}

	private void updatePull() {
		float initialMotionValue, lastMotionValue;
		initialMotionValue = initialMotionY;
		lastMotionValue = lastMotionY;

		// Only downward travel counts, halved; for example, initial 100 and last 500 give
		// round(-400 / 2) = -200, while an upward drag gives 0.
		int newScrollValue = Math
				.round(Math.min(initialMotionValue - lastMotionValue, 0) / 2);
		if (-newScrollValue < pullThreshold) {
			refreshState = 1;

			refreshLable
					.setIndicatorText(StringRes.pull_to_refresh_pull_label);
		} else {
			refreshState = 2;

			refreshLable
					.setIndicatorText(StringRes.pull_to_refresh_release_label);
		}
		// Scrolls the whole layout, so the header and the list move together.
		scrollTo(0, newScrollValue);
	}

	private void scrollBackTo(final int scrollValue) {
		animateScrollTo(scrollValue, 300);
	}

	private final void animateScrollTo(int newScrollValue, long duration) {

		// Stops any earlier scroll so two runnables never drive scrollY at once.
		if (scroller != null) {
			scroller.stop();
		}
		int oldScrollValue = getScrollY();
		// Already at the target: no runnable is posted, and the previous one stays stopped.
		if (oldScrollValue != newScrollValue) {
			if (interpolator == null) {
				interpolator = new DecelerateInterpolator();
			}

			scroller = new ScrollRunnable(oldScrollValue, newScrollValue,
					duration);
			post(scroller);
		}
	}

	final class ScrollRunnable implements Runnable {

		private final int fromY;
		private final int toY;
		private final long duration;
		private final Interpolator interpolator;

		private boolean running = true;

		private long startTime = -1;
		private int currentY = -1;

		public ScrollRunnable(int fromY, int toY, long duration) {
			this.fromY = fromY;
			this.toY = toY;
			// Captures the outer interpolator when created, so later changes do not affect a
			// scroll in progress.
			this.interpolator = RefreshView.this.interpolator;
			this.duration = duration;
		}

		@Override
		public void run() {

			// The first run only records the start time; movement begins on the next frame, 16 ms
			// later.
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {

				// Progress in thousandths, clamped to 0 to 1000; for example, 150 ms of 300 gives
				// 500, an input of 0.5 to the interpolator.
				long normalizedTime = (1000 * (System.currentTimeMillis() - startTime))
						/ duration;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				final int deltaY = Math.round((fromY - toY)
						* interpolator.getInterpolation(normalizedTime / 1000f));
				currentY = fromY - deltaY;
				RefreshView.this.scrollTo(0, currentY);
			}

			// Reposts every 16 ms until the target is reached or stop is called; at full progress
			// deltaY equals fromY - toY, so currentY lands exactly on toY.
			if (running && toY != currentY) {
				RefreshView.this.postDelayed(this, 16);
			}
		}

		public void stop() {
			running = false;
			RefreshView.this.removeCallbacks(this);
		}
	}

	public static interface OnRefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public static interface OnLoadFailedClickListener {
		void onRetry();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
	}

	public void setOnLoadFailedClickListener(
			OnLoadFailedClickListener onLoadFailedClickListener) {

		loadFailedListener = onLoadFailedClickListener;

	}

	private void showFooterLoading() {
		// footerView exists only when footerInfoEnabled is set, so every footer method checks the
		// flag first.
		if (footerInfoEnabled) {
			footerView.setVisibility(View.VISIBLE);
			footerView.findViewById(IdRes.pull_to_refresh_image).setVisibility(
					View.VISIBLE);
			footerView.findViewById(IdRes.pull_to_refresh_image).startAnimation(
					footerAnimation);
			((TextView) footerView.findViewById(IdRes.pull_to_refresh_text))
					.setText(StringRes.pull_to_refresh_refreshing_label);
		}
	}

	private void hideFooterImage() {
		if (footerInfoEnabled) {
			footerView.findViewById(IdRes.pull_to_refresh_image).clearAnimation();

			footerView.findViewById(IdRes.pull_to_refresh_image).setVisibility(
					View.INVISIBLE);
		}
	}

	public void showNoMoreFooter() {
		if (footerInfoEnabled) {
			((TextView) footerView.findViewById(IdRes.pull_to_refresh_text))
					.setText(StringRes.load_more_no_more);
			hideFooterImage();
		}
	}

	public void showNoMoreToast() {
		if (footerInfoEnabled) {
			// Unlike showNoMoreFooter, this hides the whole footer and reports through a toast
			// instead.
			hideFooterImage();
			footerView.setVisibility(View.GONE);
			Toast.makeText(getContext(), StringRes.load_more_no_more, Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void setFooterInfoNoMore(String text) {
		if (footerInfoEnabled) {
			((TextView) footerView.findViewById(IdRes.pull_to_refresh_text))
					.setText(text);
			hideFooterImage();
		}
	}

	public void showFooterError() {
		if (footerInfoEnabled) {
			((TextView) footerView.findViewById(IdRes.pull_to_refresh_text))
					.setText(StringRes.load_more_error);
			hideFooterImage();
		}
	}

	public void setFooterInfoError(String text) {
		if (footerInfoEnabled) {
			((TextView) footerView.findViewById(IdRes.pull_to_refresh_text))
					.setText(text);
			hideFooterImage();
		}
	}

	public void hideFooter() {
		if (footerInfoEnabled) {
			footerView.setVisibility(View.GONE);
		}
	}

	public void smoothScrollToPosition(int postion) {
		listView.smoothScrollToPosition(postion);
	}

	/**
	 * Sets the scroll listener for the ListView.
	 * 
	 * @param l
	 *            The scroll listener.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stored rather than installed on the list, so the internal listener still runs the
		// load-more check and then forwards each event here.
		this.scrollListener = l;
	}

	// Discards the saved state.
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(null);
	}

}
