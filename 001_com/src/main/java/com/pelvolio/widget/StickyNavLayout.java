/*
 * Vertical container that lets a header view scroll away before the content below takes over,
 * leaving the indicator pinned at the top. The content is either a ViewPager or a single inner
 * scroll view. The layout scrolls itself through scrollTo, which keeps scrollY within
 * 0..scrollRange; scrollRange is the top view's height minus any sticky title.
 * onInterceptTouchEvent takes vertical drags while the header can still collapse, or when it is
 * collapsed, the current page's inner list is at its top and the finger moves down. onTouchEvent
 * then scrolls by the finger delta and flings through an OverScroller that computeScroll drives.
 * Gestures pass between parent and child by replaying synthetic CANCEL and DOWN events, and
 * scrollTo fades the sticky title and reports state to two optional listeners.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.beltevel.myradio.R;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.ViewUtils;

import org.simple.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 联动layout . 上为stickynavlayout_topview, 中为stickynavlayout_indicator，下为
 * stickynavlayout_viewpager
 */
public class StickyNavLayout extends LinearLayout {

	private static final Logger logger = LoggerFactory.getLogger(StickyNavLayout.class);

	/**
	 * Scrollable content of the current page. It is found by id at inflation and looked up again
	 * by getCurrentScrollView on each move event.
	 */
	private ViewGroup innerScrollView;

	private ViewPager viewPager;

	private View topView;

	private View indicator;
	private View lineGradient;

	/**
	 * Y of the previous touch sample, shared by dispatchTouchEvent, onInterceptTouchEvent and
	 * onTouchEvent; each computes dy as the current Y minus this value.
	 */
	private float lastTouchY;

	/**
	 * Minimum absolute dy in pixels before a move counts as a drag; the constructor clamps the
	 * system value.
	 */
	private int touchSlop;
	private int maxFlingVelocity;
	private int minFlingVelocity;

	/**
	 * Largest allowed scrollY, set in onSizeChanged; scrollTo and fling keep scrollY within
	 * 0..scrollRange.
	 */
	private int scrollRange;

	private OverScroller scroller;
	private VelocityTracker velocityTracker;

	/**
	 * Set once a move passes touchSlop; onTouchEvent scrolls only while this is true, and up or
	 * cancel clears it.
	 */
	private boolean isDragging;

	/**
	 * Bottom edge from the previous onLayout, read only while manageKeyBoard is on to detect the
	 * layout's bottom moving up.
	 */
	private int lastBottom;

	private boolean manageKeyBoard;

	private int savedScrollY;

	/**
	 * True while scrollY equals scrollRange, meaning the header is fully scrolled away; every
	 * scrollTo call recomputes it.
	 */
	private boolean atTop = false;

	/**
	 * Lets the synthetic CANCEL and DOWN replay in dispatchTouchEvent run only once; onTouchEvent
	 * clears it when an upward drag reaches full collapse.
	 */
	private boolean sentDownEvent = false;

	/**
	 * Tracks EventBus registration, so the constructor, attach and detach neither register twice
	 * nor unregister when nothing is registered.
	 */
	private boolean busRegistered = false;

	/**
	 * 顶部标题，如果不存在为null
	 */
	private View stickyTitle;

	/**
	 * When false, scrollTo leaves the sticky title's background alone and only notifies the title
	 * color listener.
	 */
	private boolean stickyTitleBg = true;

	public View getStickyTitle() {
		return stickyTitle;
	}

	public void setStickyTitle(View stickyTitle) {
		this.stickyTitle = stickyTitle;
	}

	public void setisSetStickyTitleBg(boolean isSetStickyTitleBg) {
		this.stickyTitleBg = isSetStickyTitleBg;
	}

	private int bgColor;

	/**
	 * Registers with EventBus here and again on reattach; busRegistered keeps the two from
	 * doubling up. The fling limits are read once from ViewConfiguration.
	 */
	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		EventBus.getDefault().register(this);
		busRegistered = true;
		scroller = new OverScroller(context);
		velocityTracker = VelocityTracker.obtain();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		logger.info("system mTouchSlop:{}", touchSlop);
		// A system slop above 40 px is replaced by 12 px; values of 40 or less are kept.
		if (touchSlop > 40) {
			touchSlop = 12;
		}
		maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

		bgColor = CompatUtils.getThemeColorWithTheme(context, R.color.white, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again after a detach, because onDetachedFromWindow unregisters.
		if (!busRegistered) {
			EventBus.getDefault().register(this);
			busRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (busRegistered) {
			EventBus.getDefault().unregister(this);
			busRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = findViewById(R.id.id_stickynavlayout_topview);
		indicator = findViewById(R.id.id_stickynavlayout_indicator);
		lineGradient = findViewById(R.id.line_gradient);
		View view = findViewById(R.id.id_stickynavlayout_viewpager);
		// Only one scroll target is recorded: the ViewPager when the pager id is present,
		// otherwise the inner scroll view found by its own id.
		if (view == null) {
			// OK, just use ScrollView, but all its innerView should show
			// nested.
			// like this:
			// 1 use LinearLayout to wrap all innerViews.
			// 2 use NestedScollerView wrap upper LinearLayout
			innerScrollView = (ViewGroup) (ViewGroup) findViewById(R.id.id_stickynavlayout_innerscrollview);
		} else if (view instanceof ViewPager) {
			viewPager = (ViewPager) view;
		} else {
			throw new RuntimeException("id_stickynavlayout_viewpager show used by ViewPager !");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (viewPager != null) {
			ViewGroup.LayoutParams params = viewPager.getLayoutParams();
			// Sizes the content to this layout's height minus the indicator, so the indicator and
			// content fill the view exactly once the header has scrolled off. For example, a 1000
			// px layout with a 100 px indicator gives 900 px of content.
			params.height = getMeasuredHeight() - indicator.getMeasuredHeight();
		} else if (innerScrollView != null) {
			ViewGroup.LayoutParams params = innerScrollView.getLayoutParams();
			params.height = getMeasuredHeight() - indicator.getMeasuredHeight();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (stickyTitle != null) {
			// The sticky title stays over the top view, so only the part below it can scroll away.
			// For example, a 600 px top view under a 120 px title gives a scrollRange of 480.
			scrollRange = topView.getMeasuredHeight() - stickyTitle.getMeasuredHeight();
		} else {
			scrollRange = topView.getMeasuredHeight();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastTouchY;
				getCurrentScrollView();
				if (innerScrollView instanceof ScrollView) {
					// Hand-off case: the header is fully collapsed, the ScrollView is at its top,
					// the finger moves down and no replay has been sent yet. The child's gesture
					// is cancelled and restarted as DOWN, so onInterceptTouchEvent sees a fresh
					// gesture and can take it to expand the header.
					if (innerScrollView.getScrollY() == 0 && atTop && dy > 0.0f && !sentDownEvent) {
						sentDownEvent = true;
						ev.setAction(MotionEvent.ACTION_CANCEL);
						// The copy is taken after the action becomes CANCEL and is turned into
						// DOWN only afterwards, so children receive the CANCEL first and end their
						// current gesture before the new one starts.
						MotionEvent ev2 = MotionEvent.obtain(ev);
						dispatchTouchEvent(ev);
						ev2.setAction(MotionEvent.ACTION_DOWN);
						return dispatchTouchEvent(ev2);
					}
				} else if (innerScrollView instanceof ListView) {
					ListView lv = (ListView) innerScrollView;
					View child = null;
					try {
						// The same hand-off for a ListView, judged by whether the child at index
						// getFirstVisiblePosition() has its top at 0. If the lookup throws, child
						// stays null and no replay is sent.
						child = lv.getChildAt(lv.getFirstVisiblePosition());
					} catch (IndexOutOfBoundsException ioe) {
						ioe.printStackTrace();
						logger.warn("IndexOutOfBoundsException {}", ioe.getLocalizedMessage());
					}
					if (!sentDownEvent && child != null && child.getTop() == 0 && atTop && dy > 0.0f) {
						sentDownEvent = true;
						ev.setAction(MotionEvent.ACTION_CANCEL);
						MotionEvent ev2 = MotionEvent.obtain(ev);
						try {
							dispatchTouchEvent(ev);
						} catch (Exception aE) {
							aE.printStackTrace();
						}
						ev2.setAction(MotionEvent.ACTION_DOWN);
						return dispatchTouchEvent(ev2);
					}
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean yes = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastTouchY;
				getCurrentScrollView();
				logger.info("****dy:{}", dy);
				logger.info("mTouchSlop:{}", touchSlop);
				// Beyond the slop the gesture is marked as a drag in every branch, but it is taken
				// from the children only under the conditions below; otherwise the super result
				// decides.
				if (Math.abs(dy) > touchSlop) {
					isDragging = true;
					if (innerScrollView instanceof ScrollView) {
						// Intercepts in either direction while the header can still collapse, or
						// when it is fully collapsed, the ScrollView is at scrollY 0 and the
						// finger moves down.
						if (!atTop || (innerScrollView.getScrollY() == 0 && atTop && dy > 0.0f)) {
							yes = true;
						}
					} else if (innerScrollView instanceof ListView) {
						ListView lv = (ListView) innerScrollView;
						int position = lv.getFirstVisiblePosition();
						View child = null;
						try {
							child = lv.getChildAt(position);
						} catch (IndexOutOfBoundsException ioe) {
							ioe.printStackTrace();
							logger.warn("IndexOutOfBoundsException {}", ioe.getLocalizedMessage());
						}

						boolean isNoNetShow = false;
						// A tag on the list, when present, must be a Boolean. True lets an empty
						// list, which has no child to check, still hand a pull-down to the header.
						if (lv.getTag() != null) {
							isNoNetShow = (Boolean) lv.getTag();
						}
						if (!atTop || (child != null && child.getTop() == 0 && atTop && dy > 0.0f) || (child == null && atTop && dy > 0.0f && isNoNetShow)) {
							if (child != null) {
								logger.info("list view top position.:{}", child.getTop());
							}
							yes = true;
							ensureVelocityTracker();
							velocityTracker.addMovement(ev);
							// Moves the reference point to here, so the first move in onTouchEvent
							// scrolls only by the distance from this point and not by the whole
							// distance since the down event.
							lastTouchY = ev.getY();
							break;
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isDragging = false;
				recycleVelocityTracker();
				break;
			default:
				break;
		}

		return yes || super.onInterceptTouchEvent(ev);
	}

	private void getCurrentScrollView() {
		// Looks up id_stickynavlayout_innerscrollview inside the view of the fragment at the
		// pager's current item, for the three adapter types below. For any other adapter, or a
		// null fragment or view, innerScrollView keeps its previous value.
		int currentItem = viewPager.getCurrentItem();
		PagerAdapter adapter = viewPager.getAdapter();

		if (adapter instanceof android.support.v4.app.FragmentPagerAdapter) {
			android.support.v4.app.FragmentPagerAdapter fadapter = (android.support.v4.app.FragmentPagerAdapter) adapter;
			Fragment item = fadapter.getItem(currentItem);
			if (item != null) {
				View itemView = item.getView();
				if (itemView != null) {
					innerScrollView = (ViewGroup) (ViewGroup) itemView.findViewById(R.id.id_stickynavlayout_innerscrollview);
				}
			}
		}
		else if (adapter instanceof android.support.v4.app.FragmentStatePagerAdapter) {
			android.support.v4.app.FragmentStatePagerAdapter fsAdapter = (android.support.v4.app.FragmentStatePagerAdapter) adapter;
			Fragment item = fsAdapter.getItem(currentItem);
			if (item != null) {
				View itemView = item.getView();
				if (itemView != null) {
					innerScrollView = (ViewGroup) itemView.findViewById(R.id.id_stickynavlayout_innerscrollview);
				}
			}
		}
		else if (adapter instanceof com.pelvolio.adapter.FragmentPageAdapter) {
			com.pelvolio.adapter.FragmentPageAdapter mPageAdapter = (com.pelvolio.adapter.FragmentPageAdapter) adapter;
			Fragment item = mPageAdapter.getFragment(currentItem);
			if (item != null) {
				View itemView = item.getView();
				if (itemView != null) {
					innerScrollView = (ViewGroup) itemView.findViewById(R.id.id_stickynavlayout_innerscrollview);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is added to the tracker, so ACTION_UP has the samples it needs to decide on
		// a fling.
		boolean handled = true;
		ensureVelocityTracker();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running fling and restarts velocity tracking from this
				// event. Returning true keeps the rest of the gesture coming here.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				velocityTracker.clear();
				velocityTracker.addMovement(event);
				lastTouchY = event.getY();
				return handled;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - lastTouchY;
				if (!isDragging && Math.abs(dy) > touchSlop) {
					isDragging = true;
				}
				if (isDragging) {
					// Scrolls against the finger: a finger moving up 30 px gives dy -30 and
					// scrollY +30. scrollBy reaches the clamping scrollTo below.
					scrollBy(0, (int) -dy);
					// An upward drag that reaches full collapse notifies the listener, shows the
					// gradient line and replays the event as DOWN, so the children start a new
					// gesture and the content continues the scroll. Clearing sentDownEvent allows
					// the next pull-down hand-off.
					if (this.getScrollY() == this.scrollRange && dy < 0) {
						if (mOnStickyNavLayoutTopViewChangeListener != null) {
							mOnStickyNavLayoutTopViewChangeListener.onTopViewChanged(true);
						}
						ViewUtils.setViewVisibility(lineGradient, View.VISIBLE);
						// The event is changed in place, so the super.onTouchEvent call at the end
						// also sees ACTION_DOWN.
						event.setAction(MotionEvent.ACTION_DOWN);
						dispatchTouchEvent(event);
						sentDownEvent = false;
					} else {
						ViewUtils.setViewVisibility(lineGradient, View.GONE);
					}
					if (this.getScrollY() == 0) {
						if (mOnStickyNavLayoutTopViewChangeListener != null) {
							mOnStickyNavLayoutTopViewChangeListener.onTopViewChanged(false);
						}
					}
				}
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				isDragging = false;
				// Velocity is in pixels per second, capped at maxFlingVelocity. It is negated for
				// fling because a finger moving down must lower scrollY.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityY = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocityY) > minFlingVelocity) {
					fling(-velocityY);
				}
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel also stops a running fling, whereas UP may start one.
				isDragging = false;
				recycleVelocityTracker();
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				break;
			default:
				break;
		}
		handled = super.onTouchEvent(event);
		return handled;
	}

	public void fling(int velocityY) {
		// Flings on the Y axis only, bounded to 0..scrollRange; computeScroll then applies each
		// step through scrollTo.
		scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, scrollRange);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// With manageKeyBoard on, if the bottom edge moved up since the last pass, the current
		// scrollY is saved and the header collapses fully. lastBottom starts at 0, so the first
		// layout only records the bottom.
		if (manageKeyBoard) {
			if (lastBottom > b) {
				savedScrollY = getScrollY();
				scrollTo(0, scrollRange);
			}
			lastBottom = b;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Drags, flings and the collapse in onLayout all end here, so this clamp bounds all of
		// them.
		if (y < 0) {
			y = 0;
		}
		if (y > scrollRange) {
			y = scrollRange;
		}

		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
		// atTop and the title updates below run even when scrollY did not change.
		int top = getScrollY();
		atTop = (top == scrollRange);
		// Past half the range the title background fades in with the scroll fraction. For example,
		// range 480 and scrollY 360 give 360 > 240, fraction 0.75 and alpha 191; the listener
		// receives alpha < 50, which is false here. Between 1 and half the range nothing changes.
		if (stickyTitle != null && top > scrollRange/2) {
			float fraction = (float) top / scrollRange;
			//0~255
			int alpha = (int) (255 * fraction);
			if (stickyTitleBg) {
				stickyTitle.setBackgroundColor(getResources().getColor(R.color.white));
				stickyTitle.getBackground().setAlpha(alpha);
			}
			if (mOnStickyNavLayoutTitleColorChangeListener != null) {
				mOnStickyNavLayoutTitleColorChangeListener.onTitleColorChanged(alpha < 50);
			}
		} else if (stickyTitle != null && top == 0) {
			if (stickyTitleBg) {
				stickyTitle.setBackgroundResource(R.drawable.player_title_bg);
			}
			if (mOnStickyNavLayoutTitleColorChangeListener != null) {
				mOnStickyNavLayoutTitleColorChangeListener.onTitleColorChanged(true);
			}
		}
	}

	private OnStickyNavLayoutTitleColorChangeListener mOnStickyNavLayoutTitleColorChangeListener;

	public void setOnStickyNavLayoutTitleColorChangeListener(OnStickyNavLayoutTitleColorChangeListener mOnStickyNavLayoutTitleColorChangeListener) {
		this.mOnStickyNavLayoutTitleColorChangeListener = mOnStickyNavLayoutTitleColorChangeListener;
	}

	public interface OnStickyNavLayoutTitleColorChangeListener {

		void onTitleColorChanged(boolean isChange);
	}

	private OnStickyNavLayoutTopViewChangeListener mOnStickyNavLayoutTopViewChangeListener;

	public void setOnStickyNavLayoutTopViewChangeListener(OnStickyNavLayoutTopViewChangeListener mOnStickyNavLayoutTopViewChangeListener) {
		this.mOnStickyNavLayoutTopViewChangeListener = mOnStickyNavLayoutTopViewChangeListener;
	}

	public interface OnStickyNavLayoutTopViewChangeListener {

		void onTopViewChanged(boolean isChange);
	}

	@Override
	public void computeScroll() {
		// While the fling runs, each frame moves to the scroller's current Y and requests another
		// draw, which calls this again.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	/**
	 * The tracker is recycled after every gesture and recreated here the next time one is needed.
	 */
	private void ensureVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void setbManageKeyBoard(boolean bManageKeyBoard) {
		this.manageKeyBoard = bManageKeyBoard;
	}
}
