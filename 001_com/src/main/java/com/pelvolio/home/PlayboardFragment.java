/*
 * Shows a home-screen leaderboard as a pull-to-refresh list with two groups, a radio top list and
 * a program top list, both kept expanded. getView builds the view once and either reuses data
 * cached in HomeActivity under "KEY_PLAYBOARD_DATA" or calls startLoading, which sends the
 * request. The getData callback caches the response and passes it to fillData, which sorts items
 * by type into the two RadioData lists the adapter reads by position. Tapping a row opens a detail
 * fragment. Tapping the play icon on a radio row saves history, plays an animation and then starts
 * background playback.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.beltevel.myradio.R;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.data.RadioData;
import com.pelvolio.net.model.CommonData;
import com.pelvolio.net.model.CommonDataList;
import com.pelvolio.net.model.ListItem;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingView;
import com.pelvolio.widget.PlayingAnimationView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayboardFragment extends AbsMockFragment {

	private final static String TAG = PlayboardFragment.class.getSimpleName();

	/**
	 * Separator placed between the formatted update count and the update name in program
	 * descriptions built by handleData.
	 */
	private final static String SPAGE = " "; //两个显示的文字之间用空格 分割

	/**
	 * Group titles come from mCommonDataLists positions 0 and 1, while the rows come from lists
	 * split by type, so titles match their rows only when the response lists type 3 before type 2.
	 */
	private final static int GROUP_COUNT = 2;
	private final static int GROUP_INDEX_RADIO = 0;
	private final static int GROUP_INDEX_PROGRAM = 1;

	private View mView;
	private PullToRefreshExpandableListView mPlayboardListView;
	/**
	 * Stays null until a response arrives or cached data is restored; handleLoadFailed,
	 * handleRefreshEnded and the getData callback all test it for null.
	 */
	private List<CommonDataList> mCommonDataLists;
	/**
	 * fillData clears and rebuilds both lists; the adapter and the row click listener index into
	 * them by child position.
	 */
	private List<RadioData> mRadioTopDatas = new ArrayList<RadioData>();
	private List<RadioData> mProgramTopDatas = new ArrayList<RadioData>();
	/**
	 * Consuming the group click stops a tap from collapsing a group.
	 */
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View view, int groupPos, long id) {
			// 此处返回true表示已消费该事件，首页榜单会一直保持展开状态
			return true;
		}
	};
	private LoadingView mLoadingView;
	private ImageView mImgRetry;
	/**
	 * Holds the in-flight request so getData and onDestroy can cancel it before a new one starts
	 * or the fragment goes away.
	 */
	private StringRequest mRequest;

	public PlayboardFragment(Activity activity) {
		super(activity);
		
		// Created here because the field is declared further down; only the play-icon handler uses
		// it.
		mPlayingAnimationView = new PlayingAnimationView(activity);
	}

	@Override
	public void onDestroy() {

		this.mPlayboardListView = null;
		RequestManager.cancelRequest(this.mRequest);
	}

	@Override
	public void getData() {

		String listCode = "3,2"; //公共参数，{3:电台，2：专辑}
		// Cancels any earlier request so that only one response reaches fillData.
		RequestManager.cancelRequest(this.mRequest);
		// 电台TOP接口
		this.mRequest = RequestManager.getInstance(getActivity()).getCommonData(listCode, new JsonResultCallback() {

			@Override
			public void onResult(Object obj) {
				// On later sessions the top refresh indicator was used, and it is hidden only when
				// no data was held yet. On the first load ever, the full loading view is hidden
				// instead, and the flag is saved so that later loads use the top indicator.
				if (DataUtil.getLoadedBefore(getActivity(), TAG)) {
					if (mCommonDataLists == null) {
						hideTopLoading(mPlayboardListView);
						mPlayboardListView.setVisibility(View.VISIBLE);
					}
				} else {
					hideLoadingView(mLoadingView);
					mPlayboardListView.setVisibility(View.VISIBLE);
					DataUtil.saveLoadedBefore(getActivity(), TAG);
				}
				
				mIsLoading = false;
				mImgRetry.setVisibility(View.GONE);

				// Caching the list in HomeActivity lets a rebuilt view fill itself without a new
				// request.
				mCommonDataLists = ((CommonData) obj).getDataList();
				((HomeActivity) getActivity()).saveData("KEY_PLAYBOARD_DATA", mCommonDataLists);
				fillData(mCommonDataLists);
			}

			@Override
			public void onError(int error) {
				LogUtil.Log(TAG, "onError");
				// An error only ends the refresh animation; it does not reset mIsLoading or show
				// the retry icon here.
				mPlayboardListView.onRefreshComplete();
			}
		});

	}

	/**
	 * Rebuilds both top lists from scratch. Each group's type string is parsed as an integer, "3"
	 * for radio and "2" for program, and any other type is skipped; a non-numeric type throws
	 * NumberFormatException. The adapter is set again on every fill, then notified.
	 */
	private void fillData(List<CommonDataList> commonDataLists) {

		this.mRadioTopDatas.clear();
		this.mProgramTopDatas.clear();

		for (int i = 0; i < commonDataLists.size(); i++) {
			final List<ListItem> itemList = commonDataLists.get(i).getList();
			if (Integer.parseInt(commonDataLists.get(i).getType()) == 3) { //获取电台榜单的list(这类数据的type是3)
				handleData(this.mRadioTopDatas, itemList);
			} else if (Integer.parseInt(commonDataLists.get(i).getType()) == 2) {
				handleData(this.mProgramTopDatas, itemList);
			}
		}

		this.mPlayboardListView.getRefreshableView().setAdapter(this.mPlayboardAdapter);
		this.mPlayboardAdapter.notifyDataSetChanged();
		this.mPlayboardListView.onRefreshComplete();
	}

	/**
	 * Appends to dataSource only the items of type 3 or 0. Type 3 uses the item's own description.
	 * Type 0 builds one from the update_to text formatted with getNum, then a space, then
	 * getUpdateName. The type is stored so the row click can choose which fragment to open.
	 */
	private void handleData(List<RadioData> dataSource, final List<ListItem> dataSourceFromUplayer) {

		for (int j = 0; j < dataSourceFromUplayer.size(); j++) {

			if (dataSourceFromUplayer.get(j).getType() == 3 || dataSourceFromUplayer.get(j).getType() == 0) {
				final RadioData radioData = new RadioData();
				radioData.id = dataSourceFromUplayer.get(j).getOid();
				radioData.imageUrl = dataSourceFromUplayer.get(j).getImg();
				radioData.title = dataSourceFromUplayer.get(j).getTitle();

				if (dataSourceFromUplayer.get(j).getType() == 3) { //电台的描述信息获取（节目描述），节目更新信息（第几期）
					radioData.description = dataSourceFromUplayer.get(j).getDes();
				} else if (dataSourceFromUplayer.get(j).getType() == 0) {
					radioData.description = String.format(getActivity().getResources().getString(R.string.update_to), dataSourceFromUplayer.get(j).getNum()) + SPAGE + dataSourceFromUplayer.get(j).getUpdateName();
				}
				radioData.listeningPeople = dataSourceFromUplayer.get(j).getListener();
				radioData.type = dataSourceFromUplayer.get(j).getType();
				dataSource.add(radioData);
			}
		}
	}

	@Override
	View getView() {

		// The view hierarchy is built once; later calls return the same view and keep its data.
		if (this.mView == null) {
			this.mView = getActivity().getLayoutInflater().inflate(R.layout.layout_play_board, null);
			this.mPlayboardListView = (PullToRefreshExpandableListView) this.mView.findViewById(R.id.list_play_board);
			ListFooter.attachFooterToListView(getActivity(), this.mPlayboardListView.getRefreshableView());
			this.mPlayboardListView.getRefreshableView().setOnGroupClickListener(this.mOnGroupClickListener);
			this.mPlayboardListView.setOnRefreshListener(this.getOnRefreshListener());
			this.mPlayboardListView.setOnRefreshResetListener(getOnRefreshResetListener());

			this.mLoadingView = (LoadingView) this.mView.findViewById(R.id.loadingView);
			this.mImgRetry = (ImageView) this.mView.findViewById(R.id.img_retry);
			this.mImgRetry.setOnClickListener(mRetryOnClickListener);

			// Unchecked cast of whatever HomeActivity stored under this key; the getData callback
			// stores a List<CommonDataList> there.
			mCommonDataLists = (List<CommonDataList>) ((HomeActivity) getActivity()).getData("KEY_PLAYBOARD_DATA");
			if (mCommonDataLists != null) {
				fillData(mCommonDataLists);
			} else {
				startLoading();
			}
		}

		return this.mView;
	}

	/**
	 * Sends the request first, then shows the indicator that matches whether a load has ever
	 * finished.
	 */
	private void startLoading() {
		getData();

		if (DataUtil.getLoadedBefore(getActivity(), TAG)) {
			displayTopLoading(this.mPlayboardListView);
		} else {
			displayLoadingView(this.mLoadingView);
		}
	}

	/**
	 * Retry starts a new load and hides the retry icon until handleLoadFailed or
	 * handleRefreshEnded shows it again.
	 */
	View.OnClickListener mRetryOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startLoading();
			mImgRetry.setVisibility(View.GONE);
		}
	};

	private BaseExpandableListAdapter mPlayboardAdapter = new BaseExpandableListAdapter() {

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getGroupCount() {
			return GROUP_COUNT;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {

			GroupHolder holder;
			// Holder pattern: a recycled row reuses the views it found on first inflation.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_playboard_group_indicator, null);
				holder = new GroupHolder();

				holder.indicator = convertView.findViewById(R.id.indicator_group);
				holder.title = (TextView) convertView.findViewById(R.id.tv_group_name);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			if (groupPos == GROUP_INDEX_RADIO) {
				holder.indicator.setBackgroundColor(getActivity().getResources().getColor(R.color.indicator_blue));
				holder.title.setText(mCommonDataLists.get(0).getTitle());
			} else if (groupPos == GROUP_INDEX_PROGRAM) {
				holder.indicator.setBackgroundColor(getActivity().getResources().getColor(R.color.indicator_orange));
				holder.title.setText(mCommonDataLists.get(1).getTitle());

			}

			// Expanding each group as it is drawn, together with the consumed group click, keeps
			// both groups open.
			if (!isExpanded) {
				((ExpandableListView) mPlayboardListView.getRefreshableView()).expandGroup(groupPos);
			}

			return convertView;

		}

		@Override
		public int getChildrenCount(int groupPos) {
			// Any group position other than the two known ones has no children.
			return groupPos == GROUP_INDEX_RADIO ? mRadioTopDatas.size() : (groupPos == GROUP_INDEX_PROGRAM ? mProgramTopDatas.size() : 0);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPos, final int childPos, boolean isLastChild, View convertView, ViewGroup parent) {

			ChildViewHolder viewHolder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_play_board_list, null);
				viewHolder = new ChildViewHolder();

				viewHolder.imageView = (RoundedNetworkImageView) convertView.findViewById(R.id.image_cover);
				viewHolder.radioName = (TextView) convertView.findViewById(R.id.tv_radio_name);
				viewHolder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
				viewHolder.imgPlay = (ImageView) convertView.findViewById(R.id.img_play);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChildViewHolder) convertView.getTag();
			}

			// The first three ranks get their own background colors and all others share a
			// default; the label is childPos + 1, so position 0 shows "1".
			View rankingBg = convertView.findViewById(R.id.view_ranking_bg);
			int bgColor;
			if (childPos == 0) {
				bgColor = getActivity().getResources().getColor(R.color.bg_ranking_1);
			} else if (childPos == 1) {
				bgColor = getActivity().getResources().getColor(R.color.bg_ranking_2);
			} else if (childPos == 2) {
				bgColor = getActivity().getResources().getColor(R.color.bg_ranking_3);
			} else {
				bgColor = getActivity().getResources().getColor(R.color.bg_ranking_default);
			}
			rankingBg.setBackgroundColor(bgColor);

			TextView rankingNum = (TextView) convertView.findViewById(R.id.tv_ranking);
			rankingNum.setText(childPos + 1 + "");

			// radioDatas stays null only for an unknown group, and the NullPointerException that
			// follows is caught below.
			List<RadioData> radioDatas = null;
			if (groupPos == GROUP_INDEX_RADIO) {
				radioDatas = mRadioTopDatas;
			} else if (groupPos == GROUP_INDEX_PROGRAM) {
				radioDatas = mProgramTopDatas;
			}

			// Any exception while binding, such as an index past a list that fillData just
			// cleared, is printed, and the row is returned with whatever contents it had before.
			try {
				final RadioData radioData = radioDatas.get(childPos);
				final String picUrl = UrlUtil.getCustomPicUrl("/250_250", radioData.imageUrl);

				viewHolder.imageView.setImageUrl(picUrl, BitmapManager.getInstance(getActivity()).getImageLoader());
				viewHolder.radioName.setText(radioData.title);
				viewHolder.subtitle.setText(radioData.description);

				// Stores the positions on the holder so the shared row click listener can find
				// this row's data.
				viewHolder.groupPos = groupPos;
				viewHolder.childPos = childPos;

				// Rows are recycled across groups, so both branches set the play icon's visibility
				// and the subtitle padding. Program rows hide the icon and pad the subtitle on the
				// right by the ranking width.
				if (groupPos == GROUP_INDEX_RADIO) {
					viewHolder.imgPlay.setVisibility(View.VISIBLE);
					initPlayIcon(viewHolder, radioData);
					
					viewHolder.subtitle.setPadding(0, 0, 0, 0);
				} else if (groupPos == GROUP_INDEX_PROGRAM) {
					viewHolder.imgPlay.setVisibility(View.GONE);
					
					int padding_right = (int) getActivity().getResources().getDimension(R.dimen.playboard_ranking_width);
					viewHolder.subtitle.setPadding(0, 0, padding_right, 0);
				}

				convertView.setOnClickListener(mOnClickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
		
		// Sets a new listener on each bind so it captures this row's current holder and data.
		private void initPlayIcon(final ChildViewHolder holder, final RadioData data) {
			holder.imgPlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// History is saved as soon as the icon is tapped, before the animation starts.
					HistoryDbManager.getInstance(getActivity()).saveProgramTitle(data.id, data.title, data.imageUrl);

					// The animation starts from the icon's on-screen position. Playback begins
					// only in onAnimationEnd, after the popup is dismissed.
					int[] location = new int[2];
					holder.imgPlay.getLocationOnScreen(location);
					mPlayingAnimationView.showPopWindow(holder.imgPlay, location[0], location[1], new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mPlayingAnimationView.dismissPopWindow();

							PGCRadioManager.getInstance(getActivity()).backgroundPlay(data.id);
						}
					});
					
					// 统计
					StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(), "300027", "203001", "10", data.id, "");
				}
			});
		}

		class ChildViewHolder {
			RoundedNetworkImageView imageView;
			TextView radioName;
			TextView subtitle;
			ImageView imgPlay;
			int groupPos;
			int childPos;
		}

		class GroupHolder {
			View indicator;
			TextView title;
		}

		private View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tag is the ChildViewHolder that getChildView attached to the row.
				final ChildViewHolder viewHolder = (ChildViewHolder) v.getTag();
				Bundle args = new Bundle();
				RadioData radioData = null;
				if (viewHolder.groupPos == GROUP_INDEX_RADIO) {
					radioData = mRadioTopDatas.get(viewHolder.childPos);
					args.putString("radio_id", radioData.id);
				} else if (viewHolder.groupPos == GROUP_INDEX_PROGRAM) {
					radioData = mProgramTopDatas.get(viewHolder.childPos);
					args.putString("radio_id", radioData.id);
				}

				args.putString("pageRefer", "203001");

				// The stored item type, 3 or 0, decides which fragment FragmentUtils creates.
				// radioData stays null only if the holder's group is neither known index.
				FragmentUtils.createFragment(getActivity(), radioData.type, args);
			}
		};

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	};

	private PlayingAnimationView mPlayingAnimationView;

	@Override
	protected void handleLoadFailed() {
		// The retry icon appears only when no data was ever loaded; when cached data exists, the
		// list stays as it is.
		if (mCommonDataLists == null) {
			mImgRetry.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void handleRefreshEnded() {
		if (mCommonDataLists == null) {
			mImgRetry.setVisibility(View.VISIBLE);
		}
	}

}
