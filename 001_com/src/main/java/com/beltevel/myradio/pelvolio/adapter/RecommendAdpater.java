/*
 * Feeds the home recommendation list with four row kinds chosen by each ListViewItem's viewType: 0
 * a radio row built by RadioItemView, 1 a category header, 2 a titled grid of recommended items,
 * and 3 a clickable banner image. setData swaps in the rows and the RecommendData and refreshes
 * the list; rows are then bound on demand in getView. Radio rows get alternating backgrounds, and
 * a divider flag computed from the next row's type. Banner taps are passed with the activity to
 * RecommendUtil.handleBannerClick.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.ListViewItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendData;
import com.beltevel.myradio.pelvolio.util.RecommendUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;
import com.beltevel.myradio.pelvolio.widget.RecommendLikeGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面推荐适配器
 */
public class RecommendAdpater extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter, RecommendLikeGridView.GetRadioCallBack {

	/**
	 * Covers view types 0 to 3, the only types getView binds.
	 */
	private static final int VIEW_TYPE_COUNT = 4;
	private List<ListViewItem> mDataList=new ArrayList<ListViewItem>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Banner images show the banner drawable while loading, on failure and for empty URIs, fade in
	 * over 300 ms and are stretched to the view size.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_recommend_banner)
			.showImageOnFail(R.drawable.bg_recommend_banner)
			.showImageForEmptyUri(R.drawable.bg_recommend_banner)
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();

	private RecommendData mRecommendData;
	private Context context;
	private ImageView mImgPlay;
	AudioListItem audioListItem = null;
	private LayoutInflater mInflater;
	private String mTag;
	AudioInfo audioInfo = null;
	PlayingAnimationView mPlayingAnimationView;
	private Activity activity;

	public RecommendAdpater(Context context, ImageView mImgPlay,String mTag,PlayingAnimationView mPlayingAnimationView,Activity activity) {
		this.context = context;
		this.mImgPlay = mImgPlay;
		this.mPlayingAnimationView=mPlayingAnimationView;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.mTag=mTag;
	}

	/**
	 * 设置数据源
	 * 
	 */
	public void setData(List<ListViewItem> list,RecommendData mRecommendData) {
		// The caller's list is kept by reference, so later changes to it show on the next refresh.
		this.mDataList = list;
		this.mRecommendData = mRecommendData;
		this.notifyDataSetChanged();
	}

	/**
	 * 获取item的视图类型
	 */
	public int getItemViewType(int position) {
		return mDataList.get(position).viewType;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Rows are read straight from mDataList in getView, so no item is returned here.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			// A new RadioItemView is built for each bind, reusing convertView, and its view is
			// returned; even positions get the even selector, odd ones the odd selector.
			RadioItemView radioItemView = new RadioItemView(context,
					convertView, mDataList.get(position).dataListItem,
					"200005", mImgPlay,mPlayingAnimationView, isDividerShouldDisplay(position),mTag);
			convertView = radioItemView.getView();
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_rank_even
					: R.drawable.selector_rank_odd);
		} else if (getItemViewType(position) == 1) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_radio_recommend_label, parent, false);
				holder.radioCatagoryTitleTv = (TextView) convertView
						.findViewById(R.id.tv_radio_catagory_title);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			updateHeaderViewHoder(holder, position);
		} else if (getItemViewType(position) == 2) {
			ViewHolderGridView viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolderGridView();
				convertView = mInflater.inflate(
						R.layout.item_recommend_fragment, parent, false);
				viewHolder.rlgv = (RecommendLikeGridView) convertView
						.findViewById(R.id.rlgv);
				viewHolder.tv_fragment_recommend_title = (TextView) convertView
						.findViewById(R.id.tv_fragment_recommend_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderGridView) convertView.getTag();
			}
			// Clearing the grid first stops a recycled row from keeping the previous row's
			// children before the new grid data is added.
			viewHolder.rlgv.removeAllViews();
			viewHolder.rlgv.addView(context,
					mDataList.get(position).mGridDatas, mImgPlay,mPlayingAnimationView);
			viewHolder.rlgv.setRadiocallback(this);
			viewHolder.tv_fragment_recommend_title
					.setText(mDataList.get(position).labelName);
		} else if (getItemViewType(position) == 3) {
			// Banner rows reuse ViewHolderGridView and fill only its image field.
			ViewHolderGridView viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolderGridView();
				convertView = mInflater.inflate(R.layout.item_recommend_image,
						parent, false);
				viewHolder.iv_live_img = (ImageView) convertView
						.findViewById(R.id.iv_live_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderGridView) convertView.getTag();
			}
			// The position is copied into a final local so the click listener can read it; setting
			// the listener on every bind keeps a recycled view pointing at its current row.
			final int imgposition = position;
			imageLoader.displayImage(mDataList.get(position).mBannerPic,
					viewHolder.iv_live_img, displayImageOptions);

			viewHolder.iv_live_img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					RecommendUtil
							.handleBannerClick(activity, mDataList.get(imgposition).dataListItem);
				}
			});
		}

		return convertView;
	}

	static class HeaderViewHolder {
		TextView radioCatagoryTitleTv;
	}

	static class ViewHolderGridView {
		ImageView iv_live_img;
		RecommendLikeGridView rlgv;
		TextView tv_fragment_recommend_title;
	}

	private void updateHeaderViewHoder(HeaderViewHolder holder, int position) {
		// Without recommend data the header title is left as it was.
		if (mRecommendData == null) {
			return;
		}
		holder.radioCatagoryTitleTv.setText(mDataList.get(position).recommendItem.getLabelName());
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

	@Override
	public void clickitem(Object uri) {
	}

	/**
	 * 获取item类型的数量
	 * 
	 */
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * 判断是否显示list间的横线
	 * 
	 */
	private boolean isDividerShouldDisplay(int position) {
		// Returns true for the last row, for any row that is not a radio row, or when the next row
		// is not a header; for example, a radio row at 3 followed by a header at 4 gets false. The
		// first test short-circuits before position + 1 is read.
		return position >= (mDataList.size() - 1)
				|| mDataList.get(position).viewType != 0
				|| mDataList.get(position + 1).viewType != 1;
	}
}
