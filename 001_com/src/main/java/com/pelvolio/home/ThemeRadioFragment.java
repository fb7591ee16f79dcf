/*
 * Shows theme radio stations in a pull-to-refresh list whose rows each hold three cells, and loads
 * them from the server one page at a time. onCreateView turns the column id argument into a radio
 * type and starts the first fetch. getData requests the next page, turns each returned ListItem
 * into a RadioData and appends it to mThemeRadioDatas, which the adapter reads to build rows.
 * Pulling up or tapping retry calls getData again, tapping a cell opens that station's page, and
 * the play button runs an animation before background playback starts.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.data.PageInfo;
import com.pelvolio.net.data.RadioData;
import com.pelvolio.net.model.ListItem;
import com.pelvolio.net.model.RadioMoreData;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingRetryView;
import com.pelvolio.widget.PlayingAnimationView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ThemeRadioFragment extends Fragment {

	public static final String TAG = ThemeRadioFragment.class.getSimpleName();

	private PullToRefreshListView mListView;
	private List<RadioData> mThemeRadioDatas = new ArrayList<RadioData>();
	private StringRequest mRequest;
	private BitmapManager mBitmapManager;
	private PlayingAnimationView mPlayingAnimationView;
	private LoadingRetryView mLoadingRetryView;
	/**
	 * Radio type sent to getRadioMore; onCreateView sets it from the column id, and it stays 0
	 * when the id matches none of the mapped values.
	 */
	private int mRadioType = 0;
	/**
	 * Paging state taken from the last response: a haveNext of 0 stops further requests, and
	 * nextPage is the page number sent next.
	 */
	private PageInfo mPageInfo;
	private int mRequestArg;
	/**
	 * Cells per list row; the adapter packs items into rows of this size.
	 */
	private static final int COLUMNS_COUNT = 3;
	// cache mode passed to the request; switched after the first response
	private int mCached = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_program_sub_category, null);
		Bundle bundle = getArguments();
		// Without arguments the title is left unset and both the column id and the radio type stay
		// 0.
		if (bundle != null) {
			mRequestArg = bundle.getInt("radio_column_id");
			TextView textView = (TextView) view.findViewById(R.id.tv_title);
			textView.setText(bundle.getString("title"));
			// Column ids 5, 6, 7, 10 and 11 map to radio types 0 through 4, in that order.
			if (mRequestArg == 5) {
				mRadioType = 0;
			} else if (mRequestArg == 6) {
				mRadioType = 1;
			} else if(mRequestArg == 7){
				mRadioType = 2;
			} else if(mRequestArg == 10){
				mRadioType = 3;
			} else if(mRequestArg == 11){
				mRadioType = 4;
			}
		}

		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mBitmapManager = BitmapManager.getInstance(getActivity());
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		ListFooter.attachFooterToListView(getActivity(), mListView.getRefreshableView());
		mListView.getRefreshableView().setAdapter(mListAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mLoadingRetryView = (LoadingRetryView) view.findViewById(R.id.loadingRetryView);
		mLoadingRetryView.showLoadingInfo();
		mLoadingRetryView.setOnRetryClickListener(mOnRetryClickListener);
		// Starting with haveNext 1 and nextPage 1 makes the first getData call request page 1
		// instead of returning early.
		mPageInfo = new PageInfo();
		mPageInfo.haveNext = 1;
		mPageInfo.nextPage = 1;
		getData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only play-button clicks use this view, and they happen after the activity exists.
		mPlayingAnimationView = new PlayingAnimationView(getActivity());
	}

	private void getData() {
		// When the server reports no more pages, only the refresh indicator is cleared; posting it
		// delays that until the current call, such as the pull-up callback, has returned.
		if (mPageInfo.haveNext == 0) {
			mListView.post(new Runnable() {

				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
		} else {
			// A pending request is canceled first so that two page responses cannot both append
			// items and advance the page.
			RequestManager.cancelRequest(mRequest);
			// Asks for 15 items of the current radio type, starting at nextPage.
			mRequest = RequestManager.getInstance(getActivity()).getRadioMore(mRadioType, mPageInfo.nextPage, 15,
					new JsonResultCallback() {

						@Override
						public void onResult(Object result) {
							LogUtil.Log(TAG, "onResult");
							RadioMoreData data = (RadioMoreData) result;

							// The next request's page number comes from the server response, not
							// from counting here.
							mPageInfo.haveNext = data.getHaveNext();
							mPageInfo.nextPage = data.getNextPage();
							// The loading view is hidden only on success; onError leaves it as it
							// is.
							mLoadingRetryView.hide();
							List<ListItem> dataList = data.getDataList();
							// Items are appended and nothing here clears earlier pages, so each
							// successful page makes the list longer.
							for (int i = 0; i < dataList.size(); i++) {
								RadioData radioData = new RadioData();
								radioData.id = dataList.get(i).getOid();
								radioData.imageUrl = dataList.get(i).getImg();
								radioData.title = dataList.get(i).getTitle();
								radioData.listeningPeople = dataList.get(i).getListener();
								mThemeRadioDatas.add(radioData);
							}
							mListAdapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
							mCached = 8;
						}

						@Override
						public void onError(int error) {
							LogUtil.Log(TAG, "onError");
							mListView.onRefreshComplete();
							// The cache mode is switched on failure too, so later calls use the
							// same mode they would after a success.
							mCached = 8;
						}
					}, mCached);

		}
	}

	LoadingRetryView.OnRetryClickListener mOnRetryClickListener = new LoadingRetryView.OnRetryClickListener() {

		@Override
		public void onRetryClick(View view) {
			getData();
		}
	};

	private BaseAdapter mListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return roundSize();
		}

		// number of rows, rounded up to fit all items
		private int roundSize() {
			// Example: 7 items give 7 / 3 = 2 full rows, and the remainder of 1 adds a third row.
			int count = mThemeRadioDatas.size() / COLUMNS_COUNT;
			if (mThemeRadioDatas.size() % COLUMNS_COUNT != 0) {
				count++;
			}
			return count;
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
		public View getView(int position, View view, ViewGroup parent) {
			RowHolder holder;
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.item_category_row, null);
				holder = new RowHolder();
				holder.leftHolder = generateHolder(view.findViewById(R.id.item_left));
				holder.middleHolder = generateHolder(view.findViewById(R.id.item_middle));
				holder.rightHolder = generateHolder(view.findViewById(R.id.item_right));
				view.setTag(holder);
			} else {
				holder = (RowHolder) view.getTag();
			}
			// Row n shows items n*3 to n*3+2; for row 2 of 7 items, indexes 6, 7 and 8 are read
			// and the last two come back null.
			int index = position * COLUMNS_COUNT;
			updateItem(holder.leftHolder, getData(index++));
			updateItem(holder.middleHolder, getData(index++));
			updateItem(holder.rightHolder, getData(index++));

			return view;
		}

		private RadioData getData(int index) {
			// An index past the end gives null, which updateItem turns into an empty cell.
			return index < mThemeRadioDatas.size() ? mThemeRadioDatas.get(index) : null;
		}

		private Holder generateHolder(View view) {
			Holder holder = new Holder();
			holder.content = view;
			holder.cover = (RoundedNetworkImageView) view.findViewById(R.id.image_cover);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.listening = (TextView) view.findViewById(R.id.tv_listen_count);
			// The listener count and play button are made visible once, when the cell is inflated.
			holder.listening.setVisibility(View.VISIBLE);
			holder.playButton = (View) view.findViewById(R.id.img_play);
			holder.playButton.setVisibility(View.VISIBLE);
			return holder;
		}

		class RowHolder {
			public Holder leftHolder;
			public Holder middleHolder;
			public Holder rightHolder;
		}

		class Holder {
			public View content;
			public RoundedNetworkImageView cover;
			public TextView title;
			public TextView listening;
			public View playButton;
		}

		private void updateItem(final Holder holder, final RadioData data) {
			if (data == null) {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells of
				// a short last row stay in their columns. Removing the listener stops a recycled
				// cell from opening an old item.
				holder.content.setVisibility(View.INVISIBLE);
				holder.content.setOnClickListener(null);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
				// The default cover is set before the network load, so a recycled cell shows the
				// placeholder rather than the previous item's cover until the new image arrives.
				holder.cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_common_cover_default,
						getActivity()));
				String url = UrlUtil.getCustomPicUrl("/250_250", data.imageUrl);
				holder.cover.setImageUrl(url, mBitmapManager.getImageLoader());
				holder.title.setText(data.title);
				// mItemClickListener reads this RadioData tag to learn which station was tapped.
				holder.content.setTag(data);
				holder.content.setOnClickListener(mItemClickListener);
				holder.listening.setText(data.listeningPeople + "");
				holder.playButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// The station is saved to history before playback starts.
						HistoryDbManager.getInstance(getActivity()).saveProgramTitle(data.id, data.title, data.imageUrl);
						int[] location = new int[2];
						// The button's position on screen anchors the playing-animation popup.
						holder.playButton.getLocationOnScreen(location);
						mPlayingAnimationView.showPopWindow(holder.playButton, location[0], location[1], new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Playback starts only when the animation ends, after the popup
								// has been dismissed.
								mPlayingAnimationView.dismissPopWindow();
								PGCRadioManager.getInstance(getActivity()).backgroundPlay(data.id);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						// The click is reported at once, without waiting for the animation.
						StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(
								getActivity(), "300027", "203101", "10", data.id, "");
					}
				});
			}

		}

	};

	private View.OnClickListener mItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is the RadioData set in updateItem. Its id and a fixed page-refer value are
			// passed to a new PGCFragment.
			RadioData data = (RadioData) view.getTag();
			if (data != null) {
				Bundle bundle = new Bundle();
				bundle.putString("radio_id", data.id);
				bundle.putString("pageRefer", "203101");
				FragmentUtils.createFragment(getActivity(), PGCFragment.TAG, bundle);
			}
		}

	};

	PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Pulling down does nothing; only pulling up fetches more items.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getData();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending page request when the fragment is destroyed.
		RequestManager.cancelRequest(mRequest);
	}

}
