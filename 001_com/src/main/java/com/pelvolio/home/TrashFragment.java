/*
 * Lists the user's trashed albums, 30 per page, and lets each one be restored after a confirmation
 * dialog. onCreateView sends the first page request with mCallback, which also hides the loading
 * view and shows the tips text. Pulling from the start reloads page 1 through refresh, and pulling
 * from the end appends the next page. All these callbacks share mTrashItems, mNextPageNum and
 * mHasNextPage, and mRequest holds the latest list request so it can be canceled before a new one
 * or on destroy. A restored item leaves the list at once and is put back if the server call fails.
 */
package com.pelvolio.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.TrashData;
import com.pelvolio.net.model.TrashItem;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.widget.LoadingRetryView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class TrashFragment extends Fragment {

	public static final String TAG = TrashFragment.class.getSimpleName();
	private static final int PAGE_SIZE = 30;
	/**
	 * Milliseconds after a pull until the list is told to stop loading, whether or not a response
	 * has arrived.
	 */
	private static final int REFRESH_TIME_LIMIT = 5000;

	/**
	 * mNextPageNum is the page the next list request asks for and goes up by one after each
	 * response whose haveNext is 1; any other value sets mHasNextPage to false.
	 */
	private boolean mHasNextPage = true;
	private int mNextPageNum = 1;

	private StringRequest mRequest;
	private List<TrashItem> mTrashItems = new ArrayList<TrashItem>();
	private BitmapManager mBitmapManager;
	private LoadingRetryView mLoadingRetryView;
	private PullToRefreshListView mListView;
	private TextView mTips;
	private Handler mHandler = new Handler();

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The current mode tells refresh whether the user pulled from the start (reload) or
			// from the end (load more).
			PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
			refresh(mode);
			// Each pull schedules a stop on the shared handler after REFRESH_TIME_LIMIT, so the
			// indicator stops within 5 seconds even if no callback arrives.
			mHandler.postDelayed(new Runnable() {

				public void run() {
					mListView.stopLoading();
				}

			}, REFRESH_TIME_LIMIT);
		}
	};

	LoadingRetryView.OnRetryClickListener mOnRetryClickListener = new LoadingRetryView.OnRetryClickListener() {

		@Override
		public void onRetryClick(View view) {
			// Retry repeats the first request with mCallback, so a success replaces the list and
			// hides the retry view.
			mRequest = UserAccount.getInstance(getActivity())
					.getTrashList(PAGE_SIZE, mNextPageNum, mCallback);
		}
	};
	
	private BaseAdapter mListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mTrashItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_trash, null);
				holder = new Holder();
				holder.image = (RoundedNetworkImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.button = convertView.findViewById(R.id.tv_undo);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A position outside the list leaves the recycled row as it was.
			if (pos >= 0 && pos < mTrashItems.size()) {
				TrashItem trashItem = mTrashItems.get(pos);
				holder.title.setText(trashItem.getAlbumName());
				holder.image.setErrorImageResId(R.drawable.bg_common_cover_default);
				// The placeholder cover goes in first so a recycled row does not show the previous
				// album's image while the new one loads.
				holder.image.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(
						R.drawable.bg_common_cover_default, getActivity()));
				holder.image.setImageUrl(trashItem.getImg(), mBitmapManager.getImageLoader());
				// The row's position is stored on the undo button; notifyDataSetChanged rebinds
				// the visible rows, so after a removal the tag again matches mTrashItems.
				holder.button.setTag(pos);
				holder.button.setOnClickListener(mOnClickListener);
			}
			return convertView;
		}

		class Holder {
			RoundedNetworkImageView image;
			TextView title;
			View button;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The index is checked again because the list may have changed since the row was
			// bound.
			Integer pos = (Integer) v.getTag();
			if (pos >= 0 && pos < mTrashItems.size()) {
				final TrashItem item = mTrashItems.get(pos);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// The dialog title is the restore prompt string with the album name filled in.
				String title = String.format(getString(R.string.tips_restore_from_trash),
						item.getAlbumName());
				builder.setTitle(title);
				builder.setNegativeButton(R.string.cancel, null);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item leaves the list at once and comes back if the server call fails.
						mTrashItems.remove(item);
						mListAdapter.notifyDataSetChanged();
						List<String> oids = new ArrayList<String>();
						oids.add(item.getAlbumId());
						UserAccount.getInstance(getActivity()).removeFromTrash(oids,
								new JsonResultCallback() {

									@Override
									public void onResult(Object result) {
										LogUtil.Log(TAG, "onResult");
									}

									@Override
									public void onError(int error) {
										LogUtil.Log(TAG, "onError");
										// The item comes back at the end of the list, not at its
										// old position.
										mTrashItems.add(item);
										mListAdapter.notifyDataSetChanged();
										showError();
									}
								});
						// The event is reported when the user confirms, before the server result
						// is known.
						StatisticsManager.getInstance(getActivity()).reportTrashEvent(
								getActivity(), "300037", "203204", item.getAlbumId(), "", "", "");
					}
				});
				builder.create().show();
			}
		}

	};

	private void refresh(final PullToRefreshBase.Mode mode) {
		// A pending list request is canceled first, so a late response cannot be merged into a
		// list that was just reset or extended.
		RequestManager.cancelRequest(mRequest);
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {// load more
			// With no next page, the indicator is cleared at once and no request is sent.
			if (!mHasNextPage) {
				mListView.onRefreshComplete();
			} else {
				mRequest = UserAccount.getInstance(getActivity()).getTrashList(PAGE_SIZE,
						mNextPageNum, new JsonResultCallback() {

							@Override
							public void onResult(Object result) {
								TrashData data = (TrashData) result;
								appendData(data.getDataList());
								// Example: after page 1 with haveNext 1, mNextPageNum becomes 2
								// and the next pull from the end requests page 2; after haveNext
								// 0, further pulls from the end send nothing.
								if ((data).getHaveNext() == 1) {
									mNextPageNum++;
								} else {
									mHasNextPage = false;
								}
								mListView.onRefreshComplete();
							}

							@Override
							public void onError(int error) {
								showError();
								mListView.onRefreshComplete();
							}
						});
			}
		} else {
			// Pulling from the start resets paging, so the reload asks for page 1 and setData
			// replaces the whole list.
			mNextPageNum = 1;
			mHasNextPage = true;
			mRequest = UserAccount.getInstance(getActivity()).getTrashList(PAGE_SIZE, mNextPageNum,
					new JsonResultCallback() {

						@Override
						public void onResult(Object result) {
							TrashData data = (TrashData) result;
							setData(data.getDataList());
							if ((data).getHaveNext() == 1) {
								mNextPageNum++;
							} else {
								mHasNextPage = false;
							}
							mListView.onRefreshComplete();
						}

						@Override
						public void onError(int error) {
							showError();
							mListView.onRefreshComplete();
						}
					});
		}
	}

	private JsonResultCallback mCallback = new JsonResultCallback() {

		@Override
		public void onResult(Object result) {
			// Only the first request and retries use this callback, so it is the one that swaps
			// the loading view for the list and tips.
			mLoadingRetryView.hide();
			mTips.setVisibility(View.VISIBLE);
			TrashData data = (TrashData) result;
			setData(data.getDataList());
			if ((data).getHaveNext() == 1) {
				mNextPageNum++;
			} else {
				mHasNextPage = false;
			}
		}

		@Override
		public void onError(int error) {
			// On failure the retry button is shown; its click sends the same page request again.
			mLoadingRetryView.showRetry();
			showError();
		}
	};

	private void showError() {
		// Callbacks can arrive after the fragment is detached, when getActivity() returns null,
		// and the toast is skipped in that case.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.newtwork_disable, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trash, null);
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mListView = (PullToRefreshListView) view.findViewById(R.id.list);
		mListView.setAdapter(mListAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mBitmapManager = BitmapManager.getInstance(getActivity());
		mRequest = UserAccount.getInstance(getActivity()).getTrashList(PAGE_SIZE, mNextPageNum, mCallback);
		mLoadingRetryView = (LoadingRetryView) view.findViewById(R.id.loadingRetryView);
		mLoadingRetryView.showLoadingInfo();
		mLoadingRetryView.setOnRetryClickListener(mOnRetryClickListener);
		mTips = (TextView) view.findViewById(R.id.tv_tips);
		// Reports entering this page each time the view is created.
		StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "203204", "203204", "");
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the outstanding list request and drops the reference to it.
		RequestManager.cancelRequest(mRequest);
		mRequest = null;
	}

	private void appendData(List<TrashItem> dataList) {
		// Adds a page after the existing items; refresh calls this when loading more from the end.
		mTrashItems.addAll(dataList);
		mListAdapter.notifyDataSetChanged();
	}

	private void setData(List<TrashItem> dataList) {
		// Replaces the whole list; used by the first load, by retry and by pulling from the start.
		mTrashItems.clear();
		mTrashItems.addAll(dataList);
		mListAdapter.notifyDataSetChanged();
	}

}
