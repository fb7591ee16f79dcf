// Stand-in for the pull-to-refresh library's PullToRefreshBase (its apklib can't be used by this build): own code with the members the app calls.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A vertical container of header, refreshable view and footer. Header and footer sit just outside
 * the visible area (negative padding); pulling the view at its top or bottom scrolls one of them
 * in, and releasing past its height starts a refresh that the listener ends with
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permits(Mode direction) {
			return this == BOTH || this == direction;
		}
	}

	public static enum Orientation {
		VERTICAL
	}

	/** The header/footer look; this stand-in has the one style. */
	public static enum AnimationStyle {
		ROTATE
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told when a refresh has ended and the view goes back to rest. */
	public interface OnRefreshResetListener {
		void onRefreshReset();
	}

	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private static final float FRICTION = 2.0f;
	private static final int SCROLL_DURATION_MS = 200;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;

	private Mode mMode;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mIsBeingDragged;
	private float mInitialY;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnRefreshResetListener mOnRefreshResetListener;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, (AttributeSet) null, mode);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, (AttributeSet) null, mode);
	}

	private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = mode != null ? mode
				: Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 1) & 3];
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView.getId() == getId()) {
			// it was built from this view's own attributes: leave the id to this view
			mRefreshableView.setId(View.NO_ID);
		}
		mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
		mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
		a.recycle();

		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item at the top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last item at the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		return new LoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
	}

	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/** The direction of the current (or last) refresh: PULL_FROM_START or PULL_FROM_END. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setOnRefreshResetListener(OnRefreshResetListener listener) {
		mOnRefreshResetListener = listener;
	}

	/** Labels of the header (includeStart) and/or footer (includeEnd). */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setPullLabel(label);
				if (includeEnd) mFooterLayout.setPullLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setReleaseLabel(label);
				if (includeEnd) mFooterLayout.setReleaseLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setRefreshingLabel(label);
				if (includeEnd) mFooterLayout.setRefreshingLabel(label);
			}
		};
	}

	/** Ends a refresh: the header/footer scrolls away and the reset listener is told. */
	public final void onRefreshComplete() {
		if (mState == State.RESET) {
			return;
		}
		boolean wasRefreshing = mState == State.REFRESHING;
		reset();
		if (wasRefreshing && mOnRefreshResetListener != null) {
			mOnRefreshResetListener.onRefreshReset();
		}
	}

	/** Shows the header refreshing, as for a pull down, without calling the refresh listener. */
	public final void displayTopLoading() {
		startRefreshing(Mode.PULL_FROM_START, false);
	}

	public final void hideTopLoading() {
		onRefreshComplete();
	}

	/** Ends a refresh that is taking too long. */
	public final void stopLoading() {
		onRefreshComplete();
	}

	private void startRefreshing(Mode direction, boolean notify) {
		mState = State.REFRESHING;
		mCurrentMode = direction;
		boolean start = direction == Mode.PULL_FROM_START;
		LoadingLayout layout = start ? mHeaderLayout : mFooterLayout;
		layout.refreshing();
		smoothScrollTo(start ? -layout.getHeight() : layout.getHeight());
		if (!notify) {
			return;
		}
		if (mOnRefreshListener2 != null) {
			if (start) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void reset() {
		mState = State.RESET;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				scrollTo(0, (Integer) animator.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// header and footer each need their own height hidden outside the view
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(widthMeasureSpec, unspecified);
		mFooterLayout.measure(widthMeasureSpec, unspecified);
		int top = -mHeaderLayout.getMeasuredHeight();
		int bottom = -mFooterLayout.getMeasuredHeight();
		if (getPaddingTop() != top || getPaddingBottom() != bottom) {
			setPadding(0, top, 0, bottom);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return canPull() && detectDrag(event);
	}

	private boolean canPull() {
		return mState != State.REFRESHING && mMode != Mode.DISABLED;
	}

	/** Watches for a pull starting at the top or bottom; true once one has. */
	private boolean detectDrag(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			if (dy > mTouchSlop && mMode.permits(Mode.PULL_FROM_START) && isReadyForPullStart()) {
				beginDrag(Mode.PULL_FROM_START);
			} else if (dy < -mTouchSlop && mMode.permits(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
				beginDrag(Mode.PULL_FROM_END);
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	private void beginDrag(Mode direction) {
		mIsBeingDragged = true;
		mCurrentMode = direction;
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsBeingDragged) {
			// no child took this touch: watch it here
			if (!canPull()) {
				return false;
			}
			detectDrag(event);
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			boolean start = mCurrentMode == Mode.PULL_FROM_START;
			int pulled = Math.round((event.getY() - mInitialY) / FRICTION);
			pulled = start ? Math.max(0, pulled) : Math.max(0, -pulled);
			scrollTo(0, start ? -pulled : pulled);
			LoadingLayout layout = start ? mHeaderLayout : mFooterLayout;
			int size = Math.max(1, layout.getHeight());
			layout.onPull(pulled / (float) size);
			if (pulled >= size && mState != State.RELEASE_TO_REFRESH) {
				mState = State.RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			} else if (pulled < size && mState != State.PULL_TO_REFRESH) {
				mState = State.PULL_TO_REFRESH;
				layout.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mState == State.RELEASE_TO_REFRESH) {
				startRefreshing(mCurrentMode, true);
			} else {
				reset();
			}
			return true;
		default:
			return true;
		}
	}
}
