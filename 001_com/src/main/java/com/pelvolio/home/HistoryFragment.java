/*
 * Shows the play history as an expandable list with three fixed groups: today, yesterday, and the
 * five days before yesterday. onCreateView inflates the layout and calls initView, which wires the
 * back and clear buttons and attaches the adapter. It then calls initData, which reads every
 * record from HistoryDbManager, copies each into a HistoryData and files it into one of three
 * lists by its timestamp. The adapter and both click listeners pick one of those same lists by
 * group index, so the lists and the index constants must stay in step. Tapping a row opens a page
 * chosen by the record's type, and the clear button empties both the database and the lists.
 */
package com.pelvolio.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.beltevel.myradio.R;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.HistoryItem;
import com.pelvolio.playlist.ProgramListManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DateFormatUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_history, null);
		
		// initView must run first: it attaches mDataAdapter, and initData ends by calling
		// notifyDataSetChanged on that same adapter.
		initView(v);
		initData();
		
		return v;
	}
	
	/**
	 * Group indexes shared by the adapter, the row click listener and the clear handler; each
	 * selects one of the three data lists.
	 */
	private static final int GROUP_INDEX_TODAY = 0;
	private static final int GROUP_INDEX_YESTODAY = 1;
	private static final int GROUP_INDEX_WEEK = 2;
	/**
	 * getGroupCount always returns this value, so all three headers are drawn even when their
	 * lists are empty.
	 */
	private static final int GROUP_COUNT = 3;
	
	private ImageView mImgBack;
	private ImageView mImgClear;
	private PullToRefreshExpandableListView mListView;
	private BitmapManager mBitmapManager;
	
	private void initView(View v) {
		v.setClickable(true);// 防止点击穿透
		TextView titleView = (TextView) v.findViewById(R.id.tv_title);
		mImgBack = (ImageView) v.findViewById(R.id.btn_back);
		mImgBack.setOnClickListener(mOnClickListener);
		mImgClear = (ImageView) v.findViewById(R.id.img_clear);
		mImgClear.setOnClickListener(mOnClickListener);
		mBitmapManager = BitmapManager.getInstance(getActivity());
		
		mListView = (PullToRefreshExpandableListView) v.findViewById(R.id.listView);
		titleView.setText(R.string.listen_history);
		// The adapter is attached while the lists are still empty; initData fills them afterwards
		// and notifies it.
		mListView.getRefreshableView().setAdapter(mDataAdapter);
		
		// 静默统计-进入页面
		StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), 
				"203203", "203203", "");
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == mImgBack.getId()) {
				getActivity().onBackPressed();
			} else if (v.getId() == mImgClear.getId()) {
				// When no group has any record, the confirm dialog is not shown at all.
				if (mTodayData.size() == 0 && mYestodayData.size() == 0 && mWeekData.size() == 0) {
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getResources().getString(R.string.clear_all_history_or_not))
				       .setCancelable(true)
				       .setPositiveButton(
				    		   getResources().getString(R.string.confirm),
				    		   new DialogInterface.OnClickListener() {
				    			   public void onClick(DialogInterface dialog, int id) {
				    				   // The database is cleared first, then the in-memory lists,
				    				   // and notifyDataSetChanged redraws the three headers with
				    				   // no children.
				    				   HistoryDbManager.getInstance(getActivity()).clearPlayHistory();
				    				   mTodayData.clear();
				    				   mYestodayData.clear();
				    				   mWeekData.clear();
									   mDataAdapter.notifyDataSetChanged();
				    			   }
				       })
				       .setNegativeButton(
				    		   getResources().getString(R.string.cancel),
				    		   new DialogInterface.OnClickListener() {
				    			   public void onClick(DialogInterface dialog, int id) {
				                   }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};
	
	/**
	 * Start of the current local day, taken once in initData; every bucket boundary is measured
	 * back from it.
	 */
	private long mTodayBeginTimeMs;
	/**
	 * 86,400,000 ms; the product fits in an int and is widened to long on assignment.
	 */
	private final static long ONE_DAY_MS = 24*3600*1000;
	
	/**
	 * When the database returns null or an empty list, only a toast is shown and the three lists
	 * stay empty.
	 */
	private void initData() {
		mTodayBeginTimeMs = getTodayBeginTime();
		// 先查询数据库，得到所有播放历史
		List<HistoryItem> historyItemList = HistoryDbManager.getInstance(getActivity()).getHistoryItemList();
		if (historyItemList == null || historyItemList.size() <= 0) {
			// 提示尚未收听任何电台
			ToastUtil.showToast(getActivity(), 
					R.string.did_not_listen_any_radio_yet, Toast.LENGTH_LONG);
			return;
		}
		
		// 按时间，从当前时间开始，将所有记录按天分组
		for (int i=0; i<historyItemList.size(); ++i) {
			HistoryData data = new HistoryData();
			data.id = historyItemList.get(i).getId();
			data.cover = historyItemList.get(i).getPicUrl();
			data.title = historyItemList.get(i).getTitile();
			data.otherInfo = historyItemList.get(i).getSubTitle();
			data.position = historyItemList.get(i).getPlayedTime();
			data.type = historyItemList.get(i).getType();
			data.audioId = historyItemList.get(i).getAudioId();
			data.isOffline = historyItemList.get(i).isOffline();
			
			long timestamp = historyItemList.get(i).getTimeStamp();
			if (timestamp >= mTodayBeginTimeMs) {
				mTodayData.add(data);
			} else if(timestamp >= mTodayBeginTimeMs-ONE_DAY_MS && timestamp < mTodayBeginTimeMs) {
				mYestodayData.add(data);
			} else if(timestamp >= mTodayBeginTimeMs-6*24*3600*1000 && timestamp < mTodayBeginTimeMs-ONE_DAY_MS) {
				mWeekData.add(data);
			} else if (timestamp < mTodayBeginTimeMs-6*24*3600*1000) {
				break;
			}
		}
		mDataAdapter.notifyDataSetChanged();
	}
	
	private long getTodayBeginTime() {
		// Local midnight of the current day in the device's default timezone.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Children of the three groups, kept in database order; the elements are HistoryData and are
	 * cast back when a row is bound or clicked.
	 */
	private List<Object> mTodayData = new ArrayList<Object>();
	private List<Object> mYestodayData = new ArrayList<Object>();
	private List<Object> mWeekData = new ArrayList<Object>();
	
	/**
	 * One history row copied from a HistoryItem. Type 0 opens a program list, and types 1 and 2
	 * open a radio page with auto-play.
	 */
	class HistoryData {
		String cover;
		String title;
		String otherInfo;
		int type;
		long position;// 上次播放位置
		String id;
		String audioId;
		boolean isOffline;
	}
	
	/**
	 * Group and child objects and ids are not used: getChild and getGroup return null and every id
	 * is 0. The views read the lists directly by position instead.
	 */
	private BaseExpandableListAdapter mDataAdapter = new BaseExpandableListAdapter() {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == GROUP_INDEX_TODAY) {
				return mTodayData.size();
			} else if (groupPosition == GROUP_INDEX_YESTODAY) {
				return mYestodayData.size();
			} else if (groupPosition == GROUP_INDEX_WEEK) {
				return mWeekData.size();
			}
			// Any index outside the three groups has no children.
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return GROUP_COUNT;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			// Header views are recycled, and the GroupHolder kept in the tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_history_group_indicator, null);
				holder = new GroupHolder();
				holder.indicator = convertView.findViewById(R.id.indicator_group);
				holder.title = (TextView) convertView.findViewById(R.id.tv_group_name);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			if (groupPosition == GROUP_INDEX_TODAY) {
				holder.indicator.setBackgroundColor(getActivity().getResources().getColor(R.color.indicator_red));
				holder.title.setText(getActivity().getString(R.string.today));
			} else if (groupPosition == GROUP_INDEX_YESTODAY) {
				holder.indicator.setBackgroundColor(getActivity().getResources().getColor(R.color.indicator_orange));
				holder.title.setText(getActivity().getString(R.string.yestoday));
			} else if (groupPosition == GROUP_INDEX_WEEK) {
				holder.indicator.setBackgroundColor(getActivity().getResources().getColor(R.color.indicator_blue));
				holder.title.setText(getActivity().getString(R.string.history_range));
			}
			// Each collapsed group is expanded as soon as its header is drawn, so a group does not
			// stay folded.
			if (!isExpanded) {
				((ExpandableListView)mListView.getRefreshableView()).expandGroup(groupPosition);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_history_list, null);
				holder = new Holder();
				holder.cover = (RoundedNetworkImageView) convertView.findViewById(R.id.image_cover);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.otherInfo = (TextView) convertView.findViewById(R.id.tv_sub_title);
				holder.lastListenTime = (TextView) convertView.findViewById(R.id.tv_last_listen_time);
				holder.localIndicator = (ImageView) convertView.findViewById(R.id.img_local_indicator);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// data stays null for an unknown group; bindItemData then returns without binding
			// anything.
			Object data = null;
			if (groupPosition == GROUP_INDEX_TODAY) {
				data = mTodayData.get(childPosition);
			} else if (groupPosition == GROUP_INDEX_YESTODAY) {
				data = mYestodayData.get(childPosition);
			} else if (groupPosition == GROUP_INDEX_WEEK) {
				data = mWeekData.get(childPosition);
			}
			// The positions are rewritten on every bind because row views are recycled, so the
			// click listener, which reads the view's tag, sees the row's current place.
			holder.groupPos = groupPosition;
			holder.childPos = childPosition;
			convertView.setOnClickListener(mListViewOnClickListener);
			bindItemData(holder, data);
			return convertView;
		}
	};
	
	/**
	 * Finds the clicked record through the holder's group and child positions, builds a bundle
	 * from the record's type and opens the target page with FragmentUtils.createFragment.
	 */
	View.OnClickListener mListViewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Holder holder = (Holder) v.getTag();
			List<Object> mDataList = null;
			if (holder.groupPos == GROUP_INDEX_TODAY) {
				mDataList = mTodayData;
			} else if (holder.groupPos == GROUP_INDEX_YESTODAY) {
				mDataList = mYestodayData;
			} else if (holder.groupPos == GROUP_INDEX_WEEK) {
				mDataList = mWeekData;
			}
			
			String tag = "";
			HistoryData historyData = (HistoryData) mDataList.get(holder.childPos);
			Bundle bundle = new Bundle();
			
			// Type 0 passes the audio id and the last played position so the program list can show
			// where playback stopped; types 2 and 1 ask their page to start playing.
			if (historyData.type == 0) {
				// 节目进入需要展示节目列表
				tag = ProgramFragment.TAG;
				bundle.putBoolean("load_by_page", true);
				bundle.putString("audio_id", historyData.audioId);
				bundle.putLong("position", historyData.position);
			} else if (historyData.type == 2) {
				bundle.putBoolean("auto_play", true);
				tag = PGCFragment.TAG;
			} else if (historyData.type == 1) {
				bundle.putBoolean("auto_play", true);
				tag = UGCFragment.TAG;
			}
			// 需要跳转
			bundle.putString("radio_id", historyData.id);
			// radio_id, which holds the record id, is put into the bundle for every type before
			// the page is created.
			FragmentUtils.createFragment(getActivity(), tag, bundle);
		}
	};
	
	/**
	 * Sets which parts of the row show by type. Types 1 and 2 show only the cover, the title and
	 * the radio badge. Other types show the sub-title and the last played position, plus an album
	 * badge when the type is 0 and ProgramListManager says the id is not a single play item.
	 */
	private void bindItemData(Holder holder, Object object) {
		HistoryData data = (HistoryData) object;
		if (data == null) {
			return;
		}
		// The cover URL is built by UrlUtil.getCustomPicUrl with a size suffix and loaded through
		// the shared BitmapManager's image loader.
		String picUrl = UrlUtil.getCustomPicUrl("/100_100", data.cover);
		holder.cover.setImageUrl(picUrl, BitmapManager.getInstance(getActivity()).getImageLoader());
		holder.title.setText(data.title);
		if (2 ==  data.type || 1 == data.type) {
			// INVISIBLE keeps the time's space in the layout, while GONE removes the sub-title's
			// space.
			holder.lastListenTime.setVisibility(View.INVISIBLE);
			holder.otherInfo.setVisibility(View.GONE);
			holder.localIndicator.setImageResource(R.drawable.ic_indicator_radio);
			holder.localIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.lastListenTime.setVisibility(View.VISIBLE);
			holder.otherInfo.setVisibility(View.VISIBLE);
			holder.otherInfo.setText(data.otherInfo);
			holder.lastListenTime.setText(getString(R.string.last_listen_time)
					+ DateFormatUtil.formatTime(data.position));
			if (data.type == 0 && !ProgramListManager.getInstance(getActivity()).isSinglePlayItem(data.id)) {
				// 专辑的子节目
				holder.localIndicator.setImageResource(R.drawable.ic_indicator_album);
				holder.localIndicator.setVisibility(View.VISIBLE);
			} else {
				holder.localIndicator.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * View holder kept in each row's tag; groupPos and childPos let the shared click listener find
	 * the row's record.
	 */
	class Holder {
		RoundedNetworkImageView cover;
		TextView title;
		TextView otherInfo;
		TextView lastListenTime;
		ImageView localIndicator;
		int groupPos;
		int childPos;
	}
	
	class GroupHolder {
		View indicator;
		TextView title;
	}
}
