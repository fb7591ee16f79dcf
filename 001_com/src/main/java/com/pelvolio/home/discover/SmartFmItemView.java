/*
 * Shows a discover row with up to three operate items at a time and a refresh control that moves
 * through the full item list in batches. create recovers the same SmartFmItemView from a recycled
 * view through the holder's owner field, so the batch state survives rebinding. For content type 1
 * it reads the items, picks the first batch once, and then initEventBus binds displayedItems to
 * the three slot views. Tapping the title or the refresh icon spins the icon for 500 ms, picks the
 * next batch and rebinds. Slot taps report the item's 1-based position in the full list, and
 * "more" opens an rtype "8" target.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.live.discover.BannerEventReporter;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartFmItemView extends BaseDiscoverItemView implements View.OnClickListener {
	/**
	 * Every row shares this object. It is built once in the static block, and each constructor
	 * call sets circle cropping and the loading placeholder on it, so those settings apply to all
	 * rows' slot images.
	 */
	private static ImageOptions imageOptions;
	/**
	 * True until the first bind. A recycled row returns the same object through the holder's
	 * owner, so the first batch is picked only once per object.
	 */
	private boolean firstLoad;
	private SmartFmViewHolder holder;
	private List<OperateData> items;
	/**
	 * Index in items of the last item added to a batch. -1 means the next pick starts again from
	 * index 0.
	 */
	private int lastPickedIndex = -1;
	/**
	 * The current batch of at least zero and at most three items. pickDisplayItems rebuilds it,
	 * and initEventBus reads it by position.
	 */
	private List<OperateData> displayedItems = new ArrayList<OperateData>();

	static {
		imageOptions = new ImageOptions();
		imageOptions.setRotation(KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
	}

	// <editor-fold desc="构造函数">

	private SmartFmItemView(Activity activity) {
		this.activity = activity;
		firstLoad = true;
		imageOptions.setCircle(true);
		imageOptions.setLoadingRes(R.drawable.discover_smart_fm_item_default);
		holder = new SmartFmViewHolder();
		itemView = this.activity.getLayoutInflater().inflate(R.layout.item_discover_smart_fm, null);
		holder.owner = this;
		holder.bgView = (UniversalView) itemView.findViewById(R.id.discover_smart_fm_bg);
		holder.titleText = (TextView) itemView.findViewById(R.id.discover_smart_fm_title);
		holder.moreText = (TextView) itemView.findViewById(R.id.discover_smart_fm_more);
		holder.refreshImg = (ImageView) itemView.findViewById(R.id.discover_smart_fm_refresh_img);
		holder.titleText.setOnClickListener(this);
		holder.refreshImg.setOnClickListener(this);
		holder.moreText.setOnClickListener(clickListener);
	}
	
	// </editor-fold>

	// <editor-fold desc="view初始化">
	public static SmartFmItemView create(Activity activity, DiscoverListViewItem pagedata, View convertView,
			boolean isDiscoverPage) {
		SmartFmItemView smartFMItemView = null;
		if (convertView == null) {
			smartFMItemView = new SmartFmItemView(activity);
			smartFMItemView.enabled = isDiscoverPage;
			smartFMItemView.getItemView().setTag(smartFMItemView.holder);
		} else {
			// The tag is the holder, and its owner is the SmartFmItemView that inflated this view.
			// That object is reused with its batch state and listeners, and enabled keeps the
			// value from its first creation.
			SmartFmViewHolder audioItemViewHolder = (SmartFmViewHolder) convertView.getTag();
			smartFMItemView = audioItemViewHolder.owner;
			smartFMItemView.holder = audioItemViewHolder;
			smartFMItemView.activity = activity;
		}

		smartFMItemView.pageContent = pagedata.getPageContentData();
		// Items are refreshed and the slots rebound only for content type 1. For other types the
		// slots keep what they showed before.
		if (smartFMItemView.pageContent.getContentType() == 1)

		{
			smartFMItemView.items = smartFMItemView.pageContent.getOperateListItems();

			// On a reused object firstLoad is already false. The newly read items are then bound
			// with the existing batch, which moves on only when the user asks for another batch.
			if (smartFMItemView.firstLoad) {
				smartFMItemView.firstLoad = false;
				smartFMItemView.pickDisplayItems();
			}


			// 首次加载和点击换一批时 都要调用initEventBus进行界面刷新
			smartFMItemView.initEventBus();

		}

		if (!smartFMItemView.pageContent.hasMore()) {
			ViewUtils.setVisibility(smartFMItemView.holder.moreText, View.GONE);
		}

		final String pic = smartFMItemView.pageContent.getPic();
		if (!TextUtils.isEmpty(pic)) {
			smartFMItemView.holder.bgView.setUri(pic);
			ImageLoader.getInstance().display(smartFMItemView.holder.bgView);
		}

		smartFMItemView.holder.moreText.setOnClickListener(smartFMItemView.clickListener);

		if (!StringUtils.isEmpty(smartFMItemView.pageContent.getName())) {
			smartFMItemView.holder.titleText.setText(smartFMItemView.pageContent.getName());
		}

		return smartFMItemView;
	}
	
	// </editor-fold>
	
	// <editor-fold desc="内部类">
	private static class SmartFmViewHolder {
		UniversalView bgView;

		TextView titleText;

		TextView moreText;

		ImageView refreshImg;

		SmartFmItemView owner;

		View firstPart;

		View secondPart;

		View thirdPart;
	}

	private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
		@Override
		public void onValidClick(View view) {
			switch (view.getId()) {
			// "More" opens an operate target of rtype "8" with refer "0", no area id and
			// BannerEventReporter as the reporter.
			case R.id.discover_smart_fm_more:
				OperateData operateData = new OperateData();
				operateData.setDiscoverPage(enabled);
				operateData.setRtype(String.valueOf("8"));
				operateData.setRefer(String.valueOf(0));
				operateData.setPageCode(getPageCode());
				OperateIntentUtil.handleOperateClick(activity, operateData, "", new BannerEventReporter());
				break;
			case R.id.discover_smart_fm_first_part:
			case R.id.discover_smart_fm_second_part:
			case R.id.discover_smart_fm_third_part:
				// initEventBus set each slot's tag to the OperateData it shows.
				operateData = (OperateData) view.getTag();
				reportItemClick(operateData);
				break;
			default:
				break;
			}
		}
	};
	
	// </editor-fold>
	
	// <editor-fold desc="事件相关">
	private void initEventBus() {
		List<View> mViews = new ArrayList<View>();
		// The slot views are found once and then kept in the holder for later binds.
		if (holder.firstPart == null) {
			holder.firstPart = itemView.findViewById(R.id.discover_smart_fm_first_part);
			holder.secondPart = itemView.findViewById(R.id.discover_smart_fm_second_part);
			holder.thirdPart = itemView.findViewById(R.id.discover_smart_fm_third_part);
		}
		mViews.add(holder.firstPart);
		mViews.add(holder.secondPart);
		mViews.add(holder.thirdPart);
		View childLayout;
		OperateData smartFMBean;
		String name;
		// Slot i shows displayedItems[i]. If the batch has fewer than three items, get(i) throws
		// and the catch skips that slot, leaving its visibility, tag and content as they were.
		for (int i = 0; i < 3; i++) {
			try {
				smartFMBean = displayedItems.get(i);
				childLayout = mViews.get(i);
				childLayout.setVisibility(View.VISIBLE);
				childLayout.setOnClickListener(clickListener);
				childLayout.setTag(smartFMBean);

				UniversalView smartFmImg = (UniversalView) childLayout.findViewById(R.id.discover_smart_fm_img);
				TextView smartFmNameTv = (TextView) childLayout.findViewById(R.id.discover_smart_fm_name);

				smartFmImg.setOptions(imageOptions);
				if (!TextUtils.isEmpty(smartFMBean.getPic())) {
					// The picture URL is passed through UrlUtil2.resizeImageUrl with "/250_250".
					// An item with no picture gets no setUri or display call.
					smartFmImg.setUri(UrlUtil2.resizeImageUrl("/250_250", smartFMBean.getPic()));
					ImageLoader.getInstance().display(smartFmImg);
				}
				name = smartFMBean.getRname();
				smartFmNameTv.setText(name);
			} catch (Exception e) {

			}
		}
	}
	
	// </editor-fold>
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.discover_smart_fm_refresh_img:
		case R.id.discover_smart_fm_title:
			// The Handler posts to the looper of the thread handling the click and clears the
			// rotation 500 ms later, so the icon spins only briefly.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					holder.refreshImg.clearAnimation();
				}
			}, 500);

			Animation animation = RotateAnimUtil.getRotateAntiClockAnimation(activity);
			holder.refreshImg.startAnimation(animation);

			// The next batch has to be picked first, because initEventBus rebinds the slots from
			// displayedItems.
			pickDisplayItems();

			initEventBus();
			break;
		default:
			break;
		}
	}

	private void reportItemClick(OperateData operateData) {
		// With no network the click does nothing: it sends no report and opens nothing.
		if (!NetworkUtils.isNetworkAvailable(activity, true)) {
			return;
		}
		int itemReportId = 0;
		// The position is found by identity in the full items list, not in the batch, and an item
		// that is not found keeps 0. Example: the third item (index 2) gives refer "3", and a
		// missing one gives "1".
		for (int i = 0; i < items.size(); i++) {
			if (operateData == items.get(i)) {
				itemReportId = i;
				break;
			}
		}
		itemReportId += 1; // 上报数据设置为 从1开始
		operateData.setDiscoverPage(enabled);
		operateData.setPageCode(getPageCode());
		operateData.setRefer(String.valueOf(itemReportId));
		OperateIntentUtil.handleOperateClick(activity, operateData, String.valueOf(pageContent.getId()),
				new BannerClickReporter());
	}

	// <editor-fold desc="业务逻辑">
	private void pickDisplayItems() {
		// Moves a window of up to three items through items and wraps to the start. With five
		// items the batches are 0,1,2, then 3,4,0, then 1,2,3. Null or empty items leaves
		// displayedItems unchanged.
		if (!ListUtil.isEmpty(items)) {
			// A full batch, or one that already holds every item, is cleared before refilling. A
			// partial batch left by a wrap is kept, so the refill continues it.
			if (displayedItems.size() >= 3 || displayedItems.size() >= items.size()) {
				displayedItems.clear();
			}
			// Lists of three or fewer items are shown whole on every pick, so a refresh shows the
			// same items again.
			if (items.size() > 3) {
				int size = items.size();
				for (int i = 0; i < size; i++) {
					// Trace for five items after the batch 0,1,2 (lastPickedIndex 2): i=3 and i=4
					// are added and the loop ends with two items. The call at the bottom then
					// finds lastPickedIndex 4, resets it to -1 and recurses once more, which adds
					// item 0.
					if (lastPickedIndex < size - 1) {
						if (lastPickedIndex == -1) {
							// 第一次都设置为第一项
							lastPickedIndex = i;
							displayedItems.add(items.get(i));
						} else {
							if (i > lastPickedIndex) {
								if (displayedItems.size() == 3 || displayedItems.size() >= size) {
									break;
								}
								lastPickedIndex = i;
								displayedItems.add(items.get(i));
							}
						}
					} else {
						// Reaching the last index restarts the walk. The index is reset, and a
						// nested call, which does not clear this partial batch, fills it from the
						// start.
						lastPickedIndex = -1;
						if (displayedItems.size() >= 3 || displayedItems.size() >= size) {
							break;
						}
						pickDisplayItems();
					}
				}
				// A batch cut short by the end of the list is topped up by another pass over the
				// list.
				if (displayedItems.size() < 3) {
					pickDisplayItems();
				}
			} else {
				for (int i = 0; i < items.size(); i++) {
					displayedItems.add(items.get(i));
				}
			}
		}
	}
	
	// </editor-fold>
}
