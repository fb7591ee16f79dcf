/*
 * Shows a two-group list, celebrities first and DJ programs second, built from one common-data
 * request. getView inflates the layout once and either reuses the lists that HomeActivity holds
 * under "KEY_CELEBRITY_DATA" or calls startLoading. The getData callback saves the result back to
 * the activity and passes it to fillData, which rebuilds mCelebrityDatas and mDjProgramDatas and
 * sets the adapter. The adapter reads those two lists by group position, and a tap on a child
 * opens a fragment through FragmentUtils. Group clicks are consumed and getGroupView expands any
 * collapsed group, so both groups stay open.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.data.CelebrityData;
import com.pelvolio.net.data.DjProgramData;
import com.pelvolio.net.model.CommonData;
import com.pelvolio.net.model.CommonDataList;
import com.pelvolio.net.model.Host;
import com.pelvolio.net.model.ListItem;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class CelebrityFragment extends AbsMockFragment {
	private static final String TAG = CelebrityFragment.class.getSimpleName();
	/**
	 * A single space, placed after each host name and between an update label and its update name.
	 */
	private static final String SPAGE = " ";

	private View mView;
	private PullToRefreshExpandableListView mExpandableListView;
	private ImageView mImgRetry;
	private LoadingView mLoadingView;

	/**
	 * Group positions. getChildType returns the group position as the view type, so these also
	 * serve as the two child view types.
	 */
	private static final int GROUP_CELEBRITY = 0;
	private static final int GROUP_CELEBRITY_PROGRAM = 1;

	/**
	 * Must equal the number of groups, so a recycled celebrity row is never handed to the program
	 * group, or the reverse.
	 */
	private static final int CHILD_VIEW_TYPE_COUNT = 2;

	/**
	 * Stays null until a response arrives or cached data is found; handleLoadFailed and
	 * handleRefreshEnded test it to decide whether to show the retry image.
	 */
	private List<CommonDataList> mCommonDataLists;
	private ArrayList<Integer> mIdArray;

	/**
	 * Both lists are cleared and refilled by fillData, and the adapter indexes them directly by
	 * child position.
	 */
	private ArrayList<CelebrityData> mCelebrityDatas = new ArrayList<CelebrityData>();
	private ArrayList<DjProgramData> mDjProgramDatas = new ArrayList<DjProgramData>();

	/**
	 * The newest request, kept so getData and onDestroy can cancel it.
	 */
	private StringRequest mRequest;

	public CelebrityFragment(Activity activity) {
		super(activity);
	}

	@Override
	public void onDestroy() {
		mExpandableListView = null;
		RequestManager.cancelRequest(mRequest);
	}

	@Override
	View getView() {
		// The view and its data are set up only on the first call; later calls return the same
		// view without loading again.
		if (mView == null) {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.layout_celebrity, null);
			mExpandableListView = (PullToRefreshExpandableListView) mView
					.findViewById(R.id.listview_celebrity);
			ListFooter.attachFooterToListView(getActivity(),
					mExpandableListView.getRefreshableView());
			mExpandableListView.getRefreshableView().setOnGroupClickListener(
					mOnGroupClickListener);
			mExpandableListView.setOnRefreshListener(getOnRefreshListener());
			mExpandableListView
					.setOnRefreshResetListener(getOnRefreshResetListener());
			mLoadingView = (LoadingView) mView.findViewById(R.id.loadingView);
			mImgRetry = (ImageView) mView.findViewById(R.id.img_retry);
			mImgRetry.setOnClickListener(mRetryOnClickListener);

			// Data saved by an earlier getData callback is kept in HomeActivity, so a new fragment
			// instance can fill the list without a request.
			mCommonDataLists = (List<CommonDataList>) ((HomeActivity) getActivity()).getData("KEY_CELEBRITY_DATA");
			if (mCommonDataLists != null) {
				fillData(mCommonDataLists);
			} else {
				startLoading();
			}
		}

		return mView;
	}

	/**
	 * Sends the request first, then picks the indicator: the pull-to-refresh top spinner if this
	 * TAG has loaded successfully before, or the full LoadingView on the first load.
	 */
	private void startLoading() {
		getData();

		if (DataUtil.getLoadedBefore(getActivity(), TAG)) {
			displayTopLoading(mExpandableListView);
		} else {
			displayLoadingView(mLoadingView);
		}
	}

	@Override
	protected void handleLoadFailed() {
		// Retry is offered only when nothing has ever been shown; any list already on screen is
		// left in place.
		if (mCommonDataLists == null) {
			mImgRetry.setVisibility(View.VISIBLE);
		}
	}

	// Consume group clicks so groups cannot be collapsed
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPos, long id) {
			return true;
		}
	};

	View.OnClickListener mRetryOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startLoading();
			mImgRetry.setVisibility(View.GONE);
		}
	};

	@Override
	public void getData() {
		// Both groups come from one request; fillData recognises the returned list types 8 and 4.
		String idList = "8,4";

		// Cancelling the previous request means only the latest response fills the lists.
		RequestManager.cancelRequest(mRequest);
		mRequest = RequestManager.getInstance(getActivity()).getCommonData(
				idList, new JsonResultCallback() {

			@Override
			public void onResult(Object obj) {
				// On later loads the top spinner is hidden only if nothing was shown before. On
				// the first successful load the full loading view is hidden and the flag is saved,
				// so later loads use the top spinner.
				if (DataUtil.getLoadedBefore(getActivity(), TAG)) {
					if (mCommonDataLists == null) {
						hideTopLoading(mExpandableListView);
						mExpandableListView.setVisibility(View.VISIBLE);
					}
				} else {
					hideLoadingView(mLoadingView);
					mExpandableListView.setVisibility(View.VISIBLE);
					DataUtil.saveLoadedBefore(getActivity(), TAG);
				}

				mIsLoading = false;
				mImgRetry.setVisibility(View.GONE);
				// The result object is expected to be a CommonData; its lists are stored in the
				// activity before they are displayed.
				mCommonDataLists = ((CommonData) obj).getDataList();
				((HomeActivity) getActivity()).saveData(
						"KEY_CELEBRITY_DATA", mCommonDataLists);
				fillData(mCommonDataLists);
			}

			@Override
			public void onError(int error) {
				LogUtil.Log(TAG, "onError");
				// Only ends the refresh animation; mCommonDataLists and the shown rows are left
				// unchanged.
				mExpandableListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Converts each ListItem by its list's type: type 8 fills the celebrity group, type 4 fills
	 * the program group, and any other type is skipped. getType is parsed with Integer.parseInt,
	 * so a non-numeric type throws NumberFormatException. The adapter is set again afterwards,
	 * which makes the list redraw both groups.
	 */
	private void fillData(List<CommonDataList> commonDataLists) {
		mCelebrityDatas.clear();
		mDjProgramDatas.clear();

		for (int i = 0; i < commonDataLists.size(); i++) {
			List<ListItem> itemList = commonDataLists.get(i).getList();
			if (Integer.parseInt(commonDataLists.get(i).getType()) == 8) {
				for (int j = 0; j < itemList.size(); j++) {
					CelebrityData data = new CelebrityData();
					data.id = itemList.get(j).getOid();
					data.avatar = itemList.get(j).getImg();
					data.introduction = itemList.get(j).getDes();
					data.name = itemList.get(j).getTitle();
					data.type = itemList.get(j).getType();
					mCelebrityDatas.add(data);
				}
			} else if (Integer.parseInt(commonDataLists.get(i).getType()) == 4) {
				for (int j = 0; j < itemList.size(); j++) {
					DjProgramData data = new DjProgramData();
					data.id = itemList.get(j).getOid();
					data.img = itemList.get(j).getImg();
					// The host label comes first, followed by every host name with a trailing
					// space; for hosts A and B the text is the label plus "A B ".
					data.host = getActivity().getResources().getString(
							R.string.program_host_name)
							+ getHostName(itemList.get(j).getHost());
					data.radioDesc = itemList.get(j).getDes();
					data.radioName = itemList.get(j).getTitle();
					data.type = itemList.get(j).getType();
					// Only items of type 0 get an update line: the update_to string formatted with
					// the item's number, a space, then its update name.
					if (data.type == 0) {
						data.updateName = String.format(
								getActivity().getResources().getString(
										R.string.update_to),
								itemList.get(j).getNum())
								+ SPAGE + itemList.get(j).getUpdateName();
					}
					mDjProgramDatas.add(data);
				}
			}
		}
		mExpandableListView.getRefreshableView().setAdapter(mCelebrityAdapter);
		mExpandableListView.onRefreshComplete();
	}

	/**
	 * Returns an empty string when the host list is null or empty.
	 */
	private String getHostName(List<Host> hostList) {
		String hostName = "";
		if (hostList == null || hostList.size() == 0) {
			return hostName;
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < hostList.size(); i++) {
				sb.append(hostList.get(i).getName() + SPAGE);
			}

			hostName = sb.toString();
		}

		return hostName;
	}

	@Override
	protected void handleRefreshEnded() {
		// Shows the retry image after a refresh ends if no data has ever arrived.
		if (mCommonDataLists == null) {
			mImgRetry.setVisibility(View.VISIBLE);
		}
	}

	private BaseExpandableListAdapter mCelebrityAdapter = new BaseExpandableListAdapter() {
		@Override
		public int getChildTypeCount() {
			return CHILD_VIEW_TYPE_COUNT;
		}

		// Returns 0 or 1, which fits the range 0 to CHILD_VIEW_TYPE_COUNT - 1.
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return groupPosition;
		};

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// Matches getChildId, which returns 0 for every child.
			return false;
		}

		@Override
		public View getGroupView(int pos, boolean isExpanded, View view,
				ViewGroup parent) {
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_group_indicator, null);
				GroupHolder holder = new GroupHolder();
				holder.indicator = view.findViewById(R.id.indicator_group);
				holder.group_name = (TextView) view
						.findViewById(R.id.tv_group_name);
				view.setTag(holder);
			}

			GroupHolder holder = (GroupHolder) view.getTag();
			if (pos == 0) {
				holder.indicator.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.indicator_blue));
				holder.group_name.setText(R.string.recommend_celebrity);
			} else if (pos == 1) {
				holder.indicator.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.indicator_orange));
				holder.group_name.setText(R.string.dj_program);
			}

			// Expands any collapsed group as its header is drawn; together with the consumed group
			// clicks, this keeps both groups always open.
			if (!isExpanded) {
				((ExpandableListView) mExpandableListView.getRefreshableView())
						.expandGroup(pos);
			}

			return view;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			// Always two groups, even when a list is empty; an empty group shows its header with
			// no rows.
			return 2;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0) {
				return mCelebrityDatas.size();
			} else if (groupPosition == 1) {
				return mDjProgramDatas.size();
			}
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View view, ViewGroup parent) {
			// Because the view type equals the group, a recycled view here always carries a
			// CelebrityHolder in this branch and a DjProgramHolder in the other.
			if (groupPosition == GROUP_CELEBRITY) {
				CelebrityHolder holder = null;
				if (view == null) {
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_celebrity, null);
					holder = new CelebrityHolder();
					holder.avatar = (RoundedNetworkImageView) view
							.findViewById(R.id.image_celebrity_photo);
					holder.name = (TextView) view
							.findViewById(R.id.tv_celebrity_name);
					holder.description = (TextView) view
							.findViewById(R.id.tv_celebrity_info);

					view.setTag(holder);
				} else {
					holder = (CelebrityHolder) view.getTag();
				}

				CelebrityData data = mCelebrityDatas.get(childPosition);
				if (data != null) {
					try {
						// An error building or loading the 100_100 image URL is printed and
						// skipped, so the text fields are still set.
						String url = UrlUtil.getCustomPicUrl("/100_100", data.avatar);
						holder.avatar.setImageUrl(url, BitmapManager
								.getInstance(getActivity()).getImageLoader());
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.description.setText(data.introduction);
					holder.name.setText(data.name);

					// The positions are stored on the holder so the single shared click listener
					// can find the tapped item.
					holder.groupPos = groupPosition;
					holder.childPos = childPosition;
				}
			} else if (groupPosition == GROUP_CELEBRITY_PROGRAM) {
				DjProgramHolder holder = null;

				if (view == null) {
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_dj_program, null);
					holder = new DjProgramHolder();
					holder.img = (RoundedNetworkImageView) view
							.findViewById(R.id.image_celebrity_photo);
					holder.host = (TextView) view.findViewById(R.id.tv_radio_host);
					holder.radioDesc = (TextView) view
							.findViewById(R.id.tv_radio_info);
					holder.radioName = (TextView) view
							.findViewById(R.id.tv_radio_name);
					holder.radioUpdate = (TextView) view
							.findViewById(R.id.tv_radio_update);

					view.setTag(holder);
				} else {
					holder = (DjProgramHolder) view.getTag();
				}

				DjProgramData data = mDjProgramDatas.get(childPosition);
				if (data != null) {
					try {
						String url = UrlUtil.getCustomPicUrl("/100_100", data.img);
						holder.img.setImageUrl(url, BitmapManager.getInstance(
								getActivity()).getImageLoader());
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.host.setText(data.host);
					holder.radioDesc.setText(data.radioDesc);
					holder.radioName.setText(data.radioName);
					// Recycled rows must hide the update line again, or a type-0 row's text would
					// show on other rows.
					if (data.type == 0) {
						holder.radioUpdate.setVisibility(View.VISIBLE);
						holder.radioUpdate.setText(data.updateName);
					} else {
						holder.radioUpdate.setVisibility(View.GONE);
					}

					holder.groupPos = groupPosition;
					holder.childPos = childPosition;
				}
			}

			// Rounds the row by its place in the group: a single child gets all corners rounded,
			// the first child gets the top corners, and the last child gets the bottom corners.
			if (childPosition == 0 && getChildrenCount(groupPosition) == 1)
            {
                view.setBackgroundResource(R.drawable.white_round_rectangle);
            }
            else if (childPosition == 0)
            {
                view.setBackgroundResource(R.drawable.white_round_top_rectangle);
            }
            else if (childPosition == getChildrenCount(groupPosition) - 1)
            {
            	view.setBackgroundResource(R.drawable.white_round_bottom_rectangle);
            }
			view.setOnClickListener(mOnClickListener);

			return view;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		class GroupHolder {
			View indicator;
			TextView group_name;
		}

		// Base holder for both child holders, so the click listener can read the positions without
		// knowing the row kind.
		class ViewHolder {
			public int groupPos;
			public int childPos;
		}

		class CelebrityHolder extends ViewHolder {
			public RoundedNetworkImageView avatar;
			public TextView name;
			public TextView description;
		}

		class DjProgramHolder extends ViewHolder {
			public RoundedNetworkImageView img;
			public TextView host;
			public TextView radioDesc;
			public TextView radioName;
			public TextView radioUpdate;
		}

		private View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();

				Bundle bundle = new Bundle();
				// Stays -1 if the group position is neither 0 nor 1, and is passed to
				// FragmentUtils unchanged.
				int type = -1;
				if (holder.groupPos == 0) {
					bundle.putString("radio_id",
							mCelebrityDatas.get(holder.childPos).id);
					type = mCelebrityDatas.get(holder.childPos).type;
				} else if (holder.groupPos == 1) {
					bundle.putString("radio_id",
							mDjProgramDatas.get(holder.childPos).id);
					type = mDjProgramDatas.get(holder.childPos).type;
				}

				bundle.putString("pageRefer", "203003");
				FragmentUtils.createFragment(getActivity(), type, bundle);
			}
		};

	};

}
