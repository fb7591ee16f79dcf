/*
 * Adapts a ranked list of radio entries for a pinned-section list view and turns taps on a row
 * into playback, navigation or a web page. Callers hand in items as a List or a SparseArray; both
 * are copied into one internal SparseArray keyed by position, and that array drives count, item
 * lookup and view type. Rows with view type 4 are inflated into a rank row whose number badge,
 * cover, title and description come from the item's DataListItem, which is also set as the tag on
 * the row and its checkbox. Row clicks go to handleBannerClick, which branches on the item's
 * rtype, and checkbox changes go to playAudio. Each branch that plays audio casts the context to
 * IPlayerFragmentControll, so the adapter must be built with such a context.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.home.DetailFragment;
import com.beltevel.myradio.pelvolio.home.HomeActivity;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;
import com.beltevel.myradio.pelvolio.home.LivePlayerManager;
import com.beltevel.myradio.pelvolio.home.WebAcitvity;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.OnClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Internal copy of the rows, always keyed 0 to size-1 by copyData, so a list position is also
	 * its key.
	 */
	private SparseArray<FullListViewItem> datas = new SparseArray<FullListViewItem>();
	/**
	 * Filled from rankSrcColors in both constructors. Indexed by realIndex for the
	 * top-five badges.
	 */
	private int[] rankColors = new int[5];
	/**
	 * Color resource ids for ranks one to five, resolved into rankColors by the first constructor.
	 */
	private int[] rankSrcColors = new int[] { R.color.rank1_color,
			R.color.rank2_color, R.color.rank3_color, R.color.rank4_color,
			R.color.rank5_color };
	/**
	 * Must be greater than every viewType in the data, since the list recycles views per type; the
	 * only type rendered here is 4.
	 */
	private int viewTypeCount = 6;

	/**
	 * Positions below this value get a colored rank badge with white text; the rest get a neutral
	 * badge.
	 */
	private int ShowTopFive = 5;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;

	private PlayingAnimationView mPlayingAnimationView;
	private ImageView mImgPlay;

	public void setbShowDivider(boolean bShowDivider) {
	}

	/**
	 * Resolves the five rank colors once here so binding a row only reads the int array.
	 */
	public RankAdapter(Context context, SparseArray<FullListViewItem> data,
			ImageView mImgPlay, String mTag) {
		mPlayingAnimationView = new PlayingAnimationView(context);
		this.mContext = context;
		this.mImgPlay = mImgPlay;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		copyData(data);
		Resources res = context.getResources();
		for (int i = 0; i < 5; i++) {
			rankColors[i] = res.getColor(rankSrcColors[i]);
		}
		mDisplayImageOptions = getDisplayImageOptions();
		mImageLoader = ImageLoader.getInstance();

	}

	public RankAdapter(Context context, List<FullListViewItem> data,
			ImageView mImgPlay, String mTag) {
		// The delegated call passes null, which copyData ignores, so only the list copied next
		// fills the adapter.
		this(context, (SparseArray<FullListViewItem>) null, mImgPlay, mTag);
		copyData(data);
	}

	public void updateData(List<FullListViewItem> data) {
		copyData(data);
		notifyDataSetChanged();
	}

	public void updateData(SparseArray<FullListViewItem> data) {
		copyData(data);
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input returns early and leaves the previous rows and count in place; otherwise
	 * the old rows are cleared and list index i is stored under key i.
	 */
	private void copyData(List<FullListViewItem> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		datas.clear();
		int size = data.size();
		for (int i = 0; i < size; i++) {
			datas.put(i, data.get(i));
		}
	}

	/**
	 * Reads the source by key i, not by storage index, so only entries stored under keys 0 to
	 * size-1 are carried over, renumbered the same.
	 */
	private void copyData(SparseArray<FullListViewItem> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		datas.clear();
		int size = data.size();
		for (int i = 0; i < size; i++) {
			datas.put(i, data.get(i));
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public FullListViewItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads viewType from the stored row; the row must exist for this position.
		return datas.get(position).viewType;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return manageAdapterView(position, convertView, parent);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

	/**
	 * Only view type 4 is inflated here; for any other type the incoming convertView is returned
	 * as it is.
	 */
	private View manageAdapterView(int position, View convertView,
			ViewGroup parent) {
		FullListViewItem fullListViewItem = getItem(position);
		switch (fullListViewItem.viewType) {
		case 4:
			convertView = createRankItem(fullListViewItem, position,
					convertView, parent);
			break;
		}
		return convertView;
	}

	private View createRankItem(FullListViewItem fullListViewItem,
			int position, View convertView, ViewGroup parent) {
		RankViewHolder viewHolder = null;
		// Row views and listeners are set up once per inflated view and kept in a RankViewHolder
		// tag; recycled views only get rebound below.
		if (convertView == null) {
			viewHolder = new RankViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.layout_fragment_rank_item_new, parent, false);

			viewHolder.fragment_rank_item_linearLayout = convertView
					.findViewById(R.id.fragment_rank_item_linearLayout);
			viewHolder.fragment_rank_item_linearLayout
					.setOnClickListener(mOnTopBannerClickListener);
			viewHolder.fragment_rank_item_num_imageView = (Button) convertView
					.findViewById(R.id.fragment_rank_item_num_imageView);
			viewHolder.fragment_rank_item_imageView = (ImageView) convertView
					.findViewById(R.id.fragment_rank_item_imageView);
			viewHolder.fragment_rank_attention_num_textView = (TextView) convertView
					.findViewById(R.id.fragment_rank_attention_num_textView);
			viewHolder.fragment_rank_item_checkBox = (CheckBox) convertView
					.findViewById(R.id.fragment_rank_item_checkBox);
			viewHolder.fragment_rank_item_checkBox
					.setOnCheckedChangeListener(mPlayOnClickListener);
			viewHolder.fragment_rank_item_title_textView = (TextView) convertView
					.findViewById(R.id.fragment_rank_item_title_textView);
			
			viewHolder.big_line_view = (View) convertView.findViewById(R.id.big_line_view);
			// The separator color is fixed at inflate time, so recycling never needs to reset it.
			viewHolder.big_line_view.setBackgroundColor(0xFFFFFFFF);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RankViewHolder) convertView.getTag();
		}

		DataListItem dataListItem = fullListViewItem.dataListItem;
		if (dataListItem != null) {
			// Alternates the row background by realIndex, for example realIndex 0 uses the even
			// selector and 1 the odd one.
			viewHolder.fragment_rank_item_linearLayout
					.setBackgroundResource((fullListViewItem.realIndex % 2 == 0) ? R.drawable.selector_rank_even
							: R.drawable.selector_rank_odd);
			// Both click targets carry the same DataListItem so the shared listeners can read the
			// row's data from the clicked view alone.
			viewHolder.fragment_rank_item_checkBox.setTag(dataListItem);
			viewHolder.fragment_rank_item_linearLayout.setTag(dataListItem);
			// The picture path is passed through UrlUtil.getCustomPicUrl with a size segment
			// before loading with the shared options.
			loadNetImage(mImageLoader,
					viewHolder.fragment_rank_item_imageView, UrlUtil
							.getCustomPicUrl("/250_250",
									dataListItem.getPic()),
					mDisplayImageOptions);
			viewHolder.fragment_rank_attention_num_textView.setText(dataListItem.getRadioDesc());
			viewHolder.fragment_rank_item_title_textView.setText(dataListItem
					.getRname());
			// The badge style depends on list position, while the color is chosen by realIndex.
			if (position < ShowTopFive) {
				viewHolder.fragment_rank_item_num_imageView
						.setBackgroundColor(rankColors[fullListViewItem.realIndex]);
				viewHolder.fragment_rank_item_num_imageView
						.setTextColor(mContext.getResources().getColor(
								R.color.white));
			} else {
				viewHolder.fragment_rank_item_num_imageView
						.setBackgroundColor(mContext.getResources().getColor(
								R.color.rankleftnum));
				viewHolder.fragment_rank_item_num_imageView
						.setTextColor(mContext.getResources().getColor(
								R.color.alarmaudionameblack));
			}

			String rankValue="";
			// Ranks one to nine are padded with a space on each side, for example position 0 shows
			// " 1 " and position 9 shows "10".
			if (position < 9) {
				rankValue = " " + (position + 1) + " ";
			} else {
				rankValue = String.valueOf(position + 1);
			}
			viewHolder.fragment_rank_item_num_imageView.setText(rankValue);
		}

		return convertView;
	}

	private static class RankViewHolder {
		private View fragment_rank_item_linearLayout;
		private Button fragment_rank_item_num_imageView;
		private ImageView fragment_rank_item_imageView;
		private TextView fragment_rank_attention_num_textView;
		private CheckBox fragment_rank_item_checkBox;
		private TextView fragment_rank_item_title_textView;
		private View big_line_view;
	}

	/**
	 * Rank checkboxes carry the id fragment_rank_item_checkBox, so changes from this adapter's
	 * rows take the playAudio branch; the other branch handles a checkbox with the recommend item
	 * id whose tag is a DataListItem.
	 */
	private CompoundButton.OnCheckedChangeListener mPlayOnClickListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int id = buttonView.getId();

			if (id != R.id.fragment_recommend_item_checkBox) {
				playAudio(buttonView);
			} else {
				Object tag = buttonView.getTag();
				if (tag instanceof DataListItem) {
					handleBannerClick((DataListItem) tag, buttonView);
				}
			}

		}
	};

	/**
	 * The clicked view's tag decides the data: a DataListItem directly, or the item held by a
	 * NormalViewHolder. Any other tag is ignored. The view argument is null, so no popup animation
	 * is shown for row clicks.
	 */
	private View.OnClickListener mOnTopBannerClickListener = new OnClickListenerEffectUtil() {
		@Override
		public void onEffectiveClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof DataListItem) {
				DataListItem bannerData = (DataListItem) tag;
				handleBannerClick(bannerData, null);
			} else if (tag instanceof NormalViewHolder) {
				NormalViewHolder normalViewHolder = (NormalViewHolder) tag;
				handleBannerClick(normalViewHolder.dataListItem, null);
			}
		}
	};

	private static class NormalViewHolder {
		private DataListItem dataListItem;
	}

	/**
	 * Dispatches on rtype: "1" plays the first audio, "0" and "3" open the detail fragment, "4"
	 * opens the item's web link, "5" enters the live page, and any other value opens a fixed page
	 * in the web view. Null input does nothing.
	 */
	public void handleBannerClick(DataListItem dataListItem, View view) {
		if (dataListItem == null) {
			return;
		}
		String type = dataListItem.getRtype();
		if ("1".equals(type)) { // 音频
			// The live player is turned off before the audio list is checked, so it is disabled
			// even when the item has no audio to play.
			LivePlayerManager.getInstance(mContext)
					.disableShowLivePlayer();
			if (dataListItem.getAudioList() == null) {
				return;
			}
			if (dataListItem.getAudioList().isEmpty()) {
				return;
			}

			// The popup animation needs a source view plus both the animation view and the target
			// play image.
			if (view != null && mPlayingAnimationView != null
					&& mImgPlay != null) {
				mPlayingAnimationView.showPopWindow(view, mImgPlay);
			}

			List<AudioListItem> audioListItems = dataListItem.getAudioList();
			if(audioListItems!=null&&audioListItems.size()>0){
				AudioListItem audioListItem = audioListItems.get(0);
				if(audioListItem!=null){
					AudioInfo audioInfo = audioListItem.getAudioInfo();
					if(audioInfo!=null){
						// The radio id passed to the player is always the string "0" on this path;
						// album data comes from the first AudioInfo.
						long radioID = 0;
						String radioIDStr;
						radioIDStr = String.valueOf(radioID);
						
						PlayerManager.getInstance(mContext).playAudio(
								radioIDStr, audioInfo.getAlbumId(),
								audioInfo.getAlbumName(),
								audioInfo.getAlbumPic(), audioInfo);
					}
				}
			}

			((IPlayerFragmentControll) mContext).showPlayerFragment();
		} else if ("0".equals(type) || "3".equals(type)) { // 电台
			// DetailFragment receives the radio id as a string and the rtype so it can tell the
			// two types apart.
			Bundle bundle = new Bundle();
			bundle.putString("KEY_RADIO_ID",
					String.valueOf(dataListItem.getRid()));
			bundle.putString("KEY_RESOURCE_TYPE", type);
			FragmentUtils.createFragment((Activity) mContext, DetailFragment.TAG,
					bundle);
			
			
			String audioId = dataListItem.getRid() + "";
		} else if ("4".equals(type)) { // 外链
			WebAcitvity.openWebViewClient((Activity) mContext,
					dataListItem.getWebUrl(), false,null,"",true);
			String audioId = dataListItem.getWebUrl();
		}else if("5".equals(type)){  //直播页
			// The live player is enabled before switching pages; the page itself only opens when
			// the context is a HomeActivity.
			LivePlayerManager.getInstance(mContext).enableShowLivePlayer();
			if(mContext instanceof HomeActivity){
				((HomeActivity)mContext).enterLivepage(String.valueOf(dataListItem.getRid()));
			}
			String audioId = "";
			audioId = dataListItem.getRid() + "";
		}
		else { // 内链
			WebAcitvity.openWebViewClient((Activity) mContext,
					"http://m.radio.example/update.html", false,null,"",true);
		}
	}

	/**
	 * Starts the whole radio item through PlayerManager.playRadio and shows the player, then
	 * reports the event with the rid and the first audio's id, or an empty id when there is no
	 * audio.
	 */
	private void playAudio(View v) {
		// The cast assumes the tag was set by createRankItem; a checkbox without a tag does
		// nothing.
		DataListItem tag = (DataListItem) v.getTag();
		if (tag != null) {
			Context context = v.getContext();
			AudioInfo audioInfo = null;
			if (!ListUtils.equalsNull(tag.getAudioList())) {
				AudioListItem audioListItem = tag.getAudioList().get(0);
				if (audioListItem != null) {
					audioInfo = audioListItem.getAudioInfo();
				}
			}
			PlayerManager.getInstance(context).playRadio(tag);
			((IPlayerFragmentControll) context).showPlayerFragment();
			
			String audioId = "";
			if (audioInfo != null) {
				audioId = audioInfo.getAudioId()+"";
			}
			StatisticsManager.getInstance(context).reportUserOperateEvent("300024",
					String.valueOf("200013"), tag.getRid()+"",audioId);
		}
	}

	/**
	 * The same default image covers loading, failure and empty URIs; RGB_565 uses two bytes per
	 * pixel instead of four, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_100_100)
				.showImageOnFail(R.drawable.ic_default_100_100)
				.showImageForEmptyUri(R.drawable.ic_default_100_100)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void loadNetImage(ImageLoader mImageLoader, ImageView imageView,
			String imageUrl, DisplayImageOptions mDisplayImageOptions) {
		mImageLoader.displayImage(imageUrl, imageView, mDisplayImageOptions,
				null);
	}
}
