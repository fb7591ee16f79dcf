/*
 * Runs an auto-advancing image banner on a ViewPager, with a row of indicator dots and a title
 * line. The pager reports an effectively endless page count and maps each page to data by position
 * modulo the item count, so scrolling forward never reaches an end. A Handler message drives the
 * auto-advance: each handled message moves one page and schedules the next. Touch and onPaused
 * remove the message, while onResume, touch release and notifyAdapterDataChanged re-arm it.
 * Callers set data with setAdapterDatas and then call notifyAdapterDataChanged to rebuild the dots
 * and pages.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.util.OnClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.UniversalImageUtil;
import com.beltevel.myradio.pelvolio.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullCollectionTopBannerUtil {
	
	private static final Logger logger = LoggerFactory.getLogger(FullCollectionTopBannerUtil.class);
	
	private static final int MSG_SCROLL_BANNER = 1000;
	
	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	private static final int BANNER_SCROLL_INTERVAL = 4000;
	
	private Activity mParent;
	private OnClickListenerEffectUtil onClickListenerEffectUtil;
	
	private View mBannerLayout;
	private LinearLayout mBannerIndicatorGroup;
	private TextView mBannerTextView;
	private ViewPager mBannerPager;

	private List<DataListItem> mTopBannerDatas = new ArrayList<DataListItem>();
	/**
	 * When true, the handler postpones the page change by one interval instead of moving.
	 */
	private boolean mIsListViewScrolling = false;
	
	public FullCollectionTopBannerUtil(Activity parent, OnClickListenerEffectUtil onClickListenerEffectUtil) {
		mParent = parent;
		mBannerLayout = parent.getLayoutInflater().inflate(R.layout.item_group_banner, null);
		mBannerIndicatorGroup = (LinearLayout) mBannerLayout.findViewById(R.id.layout_indicators);
		mBannerTextView = (TextView) mBannerLayout.findViewById(R.id.tv_title);
		mBannerPager = (ViewPager) mBannerLayout.findViewById(R.id.pager_banner);
		setViewPagerScroller();
		mBannerPager.setOffscreenPageLimit(0);
		mBannerPager.setOnPageChangeListener(mBannerChangedListener);
		mBannerPager.setOnTouchListener(mBannerTouchListener);
		mBannerPager.setAdapter(mBannerAdapter);
		this.onClickListenerEffectUtil = onClickListenerEffectUtil;
	}
	
	private void startBannerScroll() {
		// The hasMessages check keeps at most one pending scroll message, so repeated starts do
		// not speed up the banner.
		if (!mBannerScrollHandler.hasMessages(MSG_SCROLL_BANNER)) {
			mBannerScrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_BANNER, BANNER_SCROLL_INTERVAL);
		}
	}
	
	private void stopBannerScroll() {
		mBannerScrollHandler.removeMessages(MSG_SCROLL_BANNER);
	}
	
	/**
	 * Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller that uses an
	 * 800 ms duration and a decelerating curve, which slows animated page changes. If the field
	 * cannot be reached, the stack trace is printed and the default scroller stays.
	 */
	private void setViewPagerScroller() {
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);


			Interpolator sInterpolator = new DecelerateInterpolator();

			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mBannerPager.getContext(), sInterpolator);
			scroller.setDuration(800);
			mScroller.set(mBannerPager, scroller);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	public View getBannerLayout() {
		return mBannerLayout;
	}
	
	public void notifyAdapterDataChanged() {
		mBannerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Copies the items into the banner's own list but does not refresh, so
	 * notifyAdapterDataChanged must follow.
	 */
	public void setAdapterDatas(List<DataListItem> datas){
		mTopBannerDatas.clear();
		mTopBannerDatas.addAll(datas);
	}
	
	public void onPaused() {
		stopBannerScroll();
	}
	
	public void onResume() {
		startBannerScroll();
	}
	
	/**
	 * Drops the pending scroll message, so nothing fires after the owner is gone.
	 */
	public void onDestory(){
		mBannerScrollHandler.removeMessages(MSG_SCROLL_BANNER);
	}

	private View.OnTouchListener mBannerTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int motion = event.getAction();
			if (motion == MotionEvent.ACTION_DOWN) {
				stopBannerScroll();
			}

			if (motion == MotionEvent.ACTION_CANCEL
					|| motion == MotionEvent.ACTION_UP) {
				startBannerScroll();
			}
			// Returning false leaves the event to the ViewPager, so swiping still works while
			// auto-scroll is paused.
			return false;
		}

	};

	private ViewPager.OnPageChangeListener mBannerChangedListener = new ViewPager.OnPageChangeListener() {

		// Holds the previous page position and starts at -1. Since -1 % n is -1 in Java,
		// getChildAt returns null on the first selection and no dot is cleared.
		private int mSelectedPos = -1;

		@Override
		public void onPageSelected(int arg0) {
			View view = null;

			if (mTopBannerDatas.size() > 0) {
				view = mBannerIndicatorGroup.getChildAt(arg0
						% mTopBannerDatas.size());
				if (view != null) {
					view.setSelected(true);
				}

				view = mBannerIndicatorGroup.getChildAt(mSelectedPos
						% mTopBannerDatas.size());
				if (view != null) {
					view.setSelected(false);
				}
			}
			mSelectedPos = arg0;
			mBannerTextView.setText(mBannerAdapter.getPageTitle(arg0));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that builds
	 * this object.
	 */
	private Handler mBannerScrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCROLL_BANNER:
				
				if (mBannerPager != null) {
					if (mIsListViewScrolling) {
						mBannerScrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_BANNER, BANNER_SCROLL_INTERVAL);
					} else {
						logger.info("banner switch page");
						// Wraps to 0 only when the next position would reach getCount, which is
						// Integer.MAX_VALUE.
						int pos = mBannerPager.getCurrentItem() + 1;
						mBannerPager.setCurrentItem(pos >= mBannerAdapter.getCount() ? 0 : pos, true);
						startBannerScroll();
					}

				}
				break;
			default:
				break;
			}
		}
	};
	
	private PagerAdapter mBannerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			mBannerIndicatorGroup.removeAllViews();
			int count = mTopBannerDatas.size();
			LayoutInflater inflater = mParent.getLayoutInflater();

			// One dot per item, so a dot's index equals the modulo index used in onPageSelected.
			for (int i = 0; i < count; i++) {
				View v = inflater.inflate(R.layout.view_dot, null);
				mBannerIndicatorGroup.addView(v);
			}

			startBannerScroll();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(mParent);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// With an empty list the modulo divides by zero. The catch logs the error, and a blank
			// image page is still added and returned.
			try {
				
				String picUrl=mTopBannerDatas.get(position % mTopBannerDatas.size()).getPic();
				new UniversalImageUtil().loadNetImage(view,picUrl);
				// The item travels with the view as its tag, so the click listener set below can
				// read which banner was tapped.
				view.setTag(mTopBannerDatas.get(position % mTopBannerDatas.size()));
			} catch (Throwable e) {
				logger.warn("Banner, instantiateItem error: {}", e);
			}
			view.setOnClickListener(onClickListenerEffectUtil);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
			// so new data replaces the old images.
			return POSITION_NONE;
		}

		@Override
		public String getPageTitle(int position) {
			String title = "";
			if (mTopBannerDatas.size() > 0) {
				title = mTopBannerDatas.get(position % mTopBannerDatas.size())
						.getTag();
			}
			return title;
		}
	};
}
