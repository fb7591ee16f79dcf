/*
 * Shows a paged, pull-to-refresh list of live programs of one type, chosen by a fragment argument,
 * and opens a program page when a row is tapped. onAttach reads the type and sends a page
 * statistics event. onFirstLoad, onRetry, onRefresh and onLoadMore all lead into loadPlayList,
 * which fetches one page through LivePlayListDao, turns it into rows, appends them to the shared
 * items list and hands the whole list to the adapter. Each LiveData becomes a content row followed
 * by a divider row, and itemTypeSupport maps those rows to layouts. nextPage and hasNext carry
 * paging state between calls, so refresh and retry must clear items and reset nextPage to 1 before
 * they load. The inner adapter binds rows by layout, sends row taps through a throttled listener,
 * and holds the follow, share and profile handlers for a LiveEndDialog kept in liveDialog.
 */
package com.pelvolio.home.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.base.CommonViewHolder;
import com.pelvolio.adapter.base.MultiItemListAdapter;
import com.pelvolio.adapter.base.MultiItemTypeSupport;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LivePlayListDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LivePlayList;
import com.pelvolio.dao.model.LivePlayListItem;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.home.LiveEndDialog;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.PlayerButtonAnimator;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.RefreshListFragment;
import com.pelvolio.home.live.discover.LiveDiscoverFragment;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.share.ShareDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class LivePlayListFragment extends RefreshListFragment {

	/**
	 * Created on the first load that finds a network, with the same simpleName tag that
	 * loadPlayList passes to cancelAllRequest before each fetch.
	 */
	private LivePlayListDao livePlayListDao;
	/**
	 * Read from the "livePlayListType" argument in onAttach. The values 2 and 3 choose the title,
	 * the page id and the row layout. It stays 0 when there are no arguments.
	 */
	private int liveType;
	/**
	 * Page to request next. It starts at 1, is replaced by the server's getNextPage() after each
	 * non-empty page, and is set back to 1 by onRefresh and onRetry.
	 */
	private int nextPage = 1;
	/**
	 * Passed unchanged, together with pageSize, in every page request.
	 */
	private int sortMode = 1;
	private int pageSize = 20;
	/**
	 * Set in onAttach only for types 2 and 3, otherwise null. It becomes the flow of the share
	 * statistics event in doShare.
	 */
	private String pageId;
	/**
	 * True only when the last non-empty page reported getHaveNext() == 1. A failed or empty load
	 * leaves it as it was.
	 */
	private boolean hasNext = false;
	/**
	 * Holds every row loaded across pages. The adapter gets this whole list through replaceAll
	 * after each page, so clearing it is what resets the visible list on refresh or retry.
	 */
	private List<LivePlayListItem> items = new ArrayList<LivePlayListItem>();

	/**
	 * Maps rows to view types and layouts. Rows only ever use view type 1 (content) or 2
	 * (divider), both set in transferToViewItems.
	 */
	private MultiItemTypeSupport<LivePlayListItem> itemTypeSupport = new MultiItemTypeSupport<LivePlayListItem>() {
		@Override
		public int getItemViewType(int postion, LivePlayListItem item) {
			return resolveViewType(postion, item);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		public int resolveViewType(int postion, LivePlayListItem item) {

			return item.getViewType();
		}

		@Override
		public int getLayoutId(int position, LivePlayListItem item) {

			return resolveLayoutId(position, item);
		}

		public int resolveLayoutId(int position, LivePlayListItem item) {

			// Trace: a content row (viewType 1) with contentType 2 gets item_live_play_replay, and
			// one with contentType 3 gets item_live_play_advance. Any other contentType, and every
			// divider row (viewType 2), gets live_play_list_divider. Any other viewType returns 0.
			int layoutId = 0;
			switch (item.getViewType()) {
			case 1:
				switch (item.getContentType()) {
				case 2:
					layoutId = R.layout.item_live_play_replay;
					break;
				case 3:
					layoutId = R.layout.item_live_play_advance;
					break;
				default:
					layoutId = R.layout.live_play_list_divider;
					break;
				}
				break;
			case 2:
				layoutId = R.layout.live_play_list_divider;
				break;
			default:
				break;
			}
			return layoutId;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The animator singleton is reset on every resume and torn down on every pause, so its
		// resources live only while this page is in front.
		PlayerButtonAnimator.getInstance(getActivity()).resetResources();
	}

	@Override
	public void onPause() {
		super.onPause();
		PlayerButtonAnimator.getInstance(getActivity()).onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The arguments are read here so that liveType and pageId are set before getTitleText runs
		// and before the first load.
		Bundle bundle = getArguments();
		if (bundle != null) {
			liveType = bundle.getInt("livePlayListType");
			CommonEvent event = new CommonEvent(activity);
			switch (liveType) {
			case 3:
				pageId = "200038";
				event.setFlow(pageId);
				event.setSpeed("200038");
				break;
			case 2:
				pageId = "200037";
				event.setFlow(pageId);
				event.setSpeed("200037");
				break;
			default:
				break;
			}
			// Dispatched for every type. For types other than 2 and 3 the event carries no flow or
			// speed.
			StatisticsManager2.getInstance(activity).dispatchEvent(event);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The footer stays hidden until onLoadMore decides what to show. The adapter starts empty
		// and is filled by replaceAll.
		refreshListView.hideFooter();
		LivePlayListAdapter livePlayListAdapter = new LivePlayListAdapter(this, itemTypeSupport);
		bindAdapter(livePlayListAdapter);
	}

	@Override
	protected void onEnterAnimationEnd(boolean loadFromCache, Animation anim) {
		super.onEnterAnimationEnd(loadFromCache, anim);
		// Loads at this point only when loadFromCache is true.
		if (loadFromCache) {
			onFirstLoad();
		}
	}

	@Override
	protected String getTitleText() {

		String title = null;
		// Type 3 uses the advance title and type 2 the replay title. Any other type keeps the base
		// class title.
		switch (liveType) {
		case 3:
			title = getString(R.string.live_advance);
			break;
		case 2:
			title = getString(R.string.live_reply);
			break;
		default:
			title = super.getTitleText();
			break;
		}

		return title;
	}

	@Override
	protected void onFirstLoad() {
		showLoading();
		loadPlayList();
	}

	private void loadPlayList() {

		// With no network it shows the error view and stops both spinners. items and nextPage are
		// left untouched, so a later retry starts clean only because onRetry clears them.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			showErrorView();
			hideLoading();
			refreshListView.refreshComplete();
			return;
		}

		// Drops any earlier page request tagged with simpleName before a new one starts.
		VolleyManager.getInstance(getActivity()).cancelAllRequest(simpleName);
		if (livePlayListDao == null) {
			livePlayListDao = new LivePlayListDao(getActivity(), simpleName);
		}
		livePlayListDao.getLivePlayList(liveType, nextPage, pageSize, sortMode, new JsonResultCallback() {

			@Override
			public void onResult(Object obj) {

				hideLoading();
				refreshListView.hideFooter();
				refreshListView.refreshComplete();
				// Only a LivePlayList with a non-empty data list counts as success. Anything else,
				// including an empty list, falls through to the error view, even when earlier
				// pages already sit in items.
				if (obj instanceof LivePlayList) {

					List<LiveData> liveDatas = ((LivePlayList) obj).getDataList();
					if (liveDatas != null && !liveDatas.isEmpty()) {
						hideErrorView(true);
						// Example: page 1 returns 20 programs with haveNext 1 and nextPage 2.
						// items then grows by 40 rows, hasNext becomes true, and the next
						// onLoadMore requests page 2.
						hasNext = ((LivePlayList) obj).getHaveNext() == 1;
						nextPage = ((LivePlayList) obj).getNextPage();
						List<LivePlayListItem> livePlayListItems = transferToViewItems(((LivePlayList) obj).getDataList());
						items.addAll(livePlayListItems);

						((MultiItemListAdapter) listAdapter).replaceAll(items);

						// Returning here skips the error view below.
						return;
					}
				}
				showErrorView();
				hideLoading();

			}

			@Override
			public void onError(int errorNo, String errorMsg) {
				// On error, items and the paging state stay as they were. Only the spinners and
				// footer are reset.
				refreshListView.hideFooter();
				showErrorView();
				hideLoading();
				refreshListView.refreshComplete();
			}
		});
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		// items and nextPage must be reset before loading, or the first page would be appended
		// after the rows already shown.
		items.clear();
		nextPage = 1;
		showLoading();
		loadPlayList();
	}

	private List<LivePlayListItem> transferToViewItems(List<LiveData> items) {

		// Each LiveData yields a content row (viewType 1, holding the data) followed by a divider
		// row (viewType 2, with no LiveData). Both take contentType from liveType. Three programs
		// give six rows, and a null or empty list gives an empty result.
		List<LivePlayListItem> trnasferToViewDatas = new ArrayList<LivePlayListItem>();
		if (items != null && !items.isEmpty()) {
			for (LiveData item : items) {

				LivePlayListItem livePlayListItem = new LivePlayListItem();
				livePlayListItem.setLiveData(item);
				livePlayListItem.setContentType(liveType);
				livePlayListItem.setViewType(1);

				LivePlayListItem livePlayListItem2 = new LivePlayListItem();
				livePlayListItem2.setContentType(liveType);
				livePlayListItem2.setViewType(2);

				trnasferToViewDatas.add(livePlayListItem);
				trnasferToViewDatas.add(livePlayListItem2);
			}
		}

		return trnasferToViewDatas;
	}

	@Override
	public void onRefresh() {
		// Same reset as onRetry, but without showLoading, because the pull-to-refresh list already
		// shows its own indicator.
		items.clear();
		nextPage = 1;
		loadPlayList();
	}

	@Override
	public void onLoadMore() {
		// With no next page, an empty adapter keeps the footer hidden, and otherwise the "no more"
		// footer is shown.
		if (hasNext) {
			loadPlayList();
		} else {
			if (refreshListView.getAdapter().isEmpty()) {
				refreshListView.hideFooter();
			} else {
				refreshListView.showNoMoreFooter();
			}
		}
	}

	/**
	 * Binds each row according to its layout id and handles both row taps and the LiveEndDialog
	 * buttons. The context field comes from the base adapter, built from the fragment's activity.
	 */
	private class LivePlayListAdapter extends MultiItemListAdapter<LivePlayListItem> implements View.OnClickListener {

		private ImageOptions imageOptions = new ImageOptions();
		{
			// An instance initializer sets the rotation of the cover image options from the
			// space_2 dimension. Every row binding in convert uses these options.
			imageOptions.setRotation(KaolaApplication.appContext.getResources().getDimensionPixelOffset(
					R.dimen.space_2));
		}
		private ImageOptions coverImageOptions = new ImageOptions(true);
		/**
		 * Tag for userCenterDao requests. It is also the tag cancelled whenever onClick dismisses
		 * the dialog.
		 */
		private String tagName = LivePlayListAdapter.class.getSimpleName();
		private LiveEndDialog liveDialog;
		/**
		 * Decides whether the dialog's follow button calls followUser or unfollowUser. It flips
		 * only on a successful response while the same program's dialog is still showing.
		 */
		private boolean isFollowing;
		private UserCenterDao userCenterDao;
		// Updates the time-until-start text of the shown live dialog
		private Runnable startTimeUpdater;

		private ThrottledClickListener clickListener = new ThrottledClickListener(LivePlayListFragment.this) {
			@Override
			public void onValidClick(View v) {

				// The row's LiveData comes from the view tag set in convert, and the view id picks
				// the action.
				LiveData liveData = (LiveData) v.getTag();
				switch (v.getId()) {
				case R.id.item_live_play_replay_layout:

					// Playback opens only when canPlayBack() is true. Otherwise a toast explains
					// that it can't be played back.
					if (liveData != null && liveData.canPlayBack()) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("playBackData", liveData);
						PageNavigator.openLiveChannel(LivePlayListFragment.this.getSafeContext(),
								LivePlayListAdapter.this.fragment.getFragmentStack(), bundle, liveData, true);
					} else {
						ToastUtil2.showToastRes(LivePlayListFragment.this.getSafeContext(), R.string.can_not_playback,
								Toast.LENGTH_SHORT);
					}
					break;
				case R.id.item_live_play_living_layout:

					// A live row opens the live room only when NetworkUtils reports the network
					// available.
					if (NetworkUtils.isNetworkAvailable(KaolaApplication.appContext, true)) {
						Bundle livePlayBundler = new Bundle();
						livePlayBundler.putParcelable("KEY_LIVE_DATA", liveData);
						PageNavigator.openLiveRoom(LivePlayListFragment.this.getSafeContext(),
								LivePlayListAdapter.this.fragment.getFragmentStack(), livePlayBundler, liveData, true);
					}

					break;
				case R.id.item_live_play_advance_layout:

					// When initState is 1, it joins LivePlayerManager and opens the room without
					// the network check. Otherwise it opens the room only when the network is
					// available.
					if (KaolaApplication.initState == 1) {
						LivePlayerManager.getInstance(context).join();
						Bundle chatBundle = new Bundle();
						chatBundle.putParcelable("KEY_LIVE_DATA", liveData);
						PageNavigator.openLiveRoom(LivePlayListFragment.this.getSafeContext(),
								LivePlayListAdapter.this.fragment.getFragmentStack(), chatBundle, liveData, true);
						return;
					}

					if (NetworkUtils.isNetworkAvailable(KaolaApplication.appContext, true)) {
						Bundle livePlayBundler = new Bundle();
						livePlayBundler.putParcelable("KEY_LIVE_DATA", liveData);
						PageNavigator.openLiveRoom(LivePlayListFragment.this.getSafeContext(),
								LivePlayListAdapter.this.fragment.getFragmentStack(), livePlayBundler, liveData, true);
					}
					break;
				default:
					break;
				}
			}
		};
		/**
		 * Assigned in the constructor. The click listener and dialog handlers use it for
		 * navigation and toasts.
		 */
		private KaolaBaseFragment fragment;

		public LivePlayListAdapter(KaolaBaseFragment fragment,
				final MultiItemTypeSupport<LivePlayListItem> multiItemTypeSupport) {
			super(fragment.getActivity(), new ArrayList<LivePlayListItem>(), multiItemTypeSupport);
			// Field initializers, including clickListener, run right after super(), so the
			// listener already exists when its interval is set here.
			clickListener.setClickInterval(500);
			// Rebuilds the "time until start" text from the dialog's LiveData start time, shifted
			// by LiveDiscoverFragment.timeOffset. It does nothing when there is no dialog or it
			// isn't showing.
			startTimeUpdater = new Runnable() {
				@Override
				public void run() {
					if (liveDialog != null && liveDialog.isShowing()) {
						LiveData liveData = (LiveData) liveDialog.getLiveInfo();
						String beginTimeStr = StringUtils.format(liveDialog.getContext()
								.getString(R.string.live_distance),
								TimeFormatUtils.getRelativeTimeText(liveData.getStartTime(),
										LiveDiscoverFragment.timeOffset));
						liveDialog.getStatText().setText(beginTimeStr);
					}
				}
			};
			this.fragment = fragment;
			userCenterDao = new UserCenterDao(context, tagName);
		}

		@Override
		public void convert(CommonViewHolder holder, LivePlayListItem livePlayListItem, boolean isInitConvertView,
				int position) {

			// liveData is null on divider rows, but the divider layout matches no case below, so
			// it is never dereferenced.
			LiveData liveData = livePlayListItem.getLiveData();
			switch (holder.getLayoutId()) {
			case R.layout.item_live_play_advance:

				holder.setImage(R.id.item_live_cover_iv, liveData.getProgramPic(), imageOptions)
						.setText(R.id.item_live_subject_tv, liveData.getProgramName())
						.setText(R.id.item_live_nick_name_tv, liveData.getComperes())
						.setText(
								R.id.item_live_my_past_date_tv,
								TimeFormatUtils.getRelativeTimeText(liveData.getStartTime(),
										LiveDiscoverFragment.timeOffset))
						.setText(R.id.item_live_followed_number_tv,
								PlayCountFormatter.formatListenCountShort(context, liveData.getProgramFollowedNum()))
						.setText(R.id.item_live_past_share_number_Tv,
								PlayCountFormatter.formatListenCountShort(context, liveData.getProgramSharedNum()))
						.setVisibility(R.id.item_live_author_v_iv, liveData.getIsVanchor() == 1 ? View.VISIBLE : View.GONE)
						.setVisibility(R.id.item_live_author_v_iv_lock_state, liveData.getLockType() != 0 ? View.VISIBLE : View.GONE);

				final TextView nick = (TextView) holder.getView(R.id.item_live_nick_name_tv);
				final ViewGroup listenerVp3 = (ViewGroup) holder.getView(R.id.item_live_listener_layout);
				final ViewGroup shareVp3 = (ViewGroup) holder.getView(R.id.item_live_past_share_layout);
				View auchorV3 = holder.getView(R.id.item_live_author_v_iv);

				// Max nickname width is the screen's short side, minus a fixed margin (larger when
				// the verified icon shows), minus the measured widths of the two counter groups.
				// Example: a short side of 1080 px, a 420 px margin and counters of 120 and 100 px
				// leave 440 px.
				nick.setMaxWidth(DeviceInfo.getShortSide(context)
						- (auchorV3.getVisibility() == View.VISIBLE ?
								fragment.getSafeContext().getResources().getDimensionPixelOffset(R.dimen.space_158) :
									fragment.getSafeContext().getResources().getDimensionPixelOffset(R.dimen.space_140))
						- measureWidth(listenerVp3)
						- measureWidth(shareVp3));

				// The tag is set on every bind because convert views are reused. The listener is
				// attached only when the view is first made, since it reads the tag at click time.
				holder.getConvertView().setTag(liveData);
				if (isInitConvertView) {
					holder.getConvertView().setOnClickListener(clickListener);
				}
				break;
			case R.layout.item_live_play_living:

				holder.setImage(R.id.item_live_cover_iv, liveData.getProgramPic(), imageOptions)
						.setText(R.id.item_live_subject_tv, liveData.getProgramName())
						.setText(R.id.item_live_nick_name_tv, liveData.getComperes())
						.setText(R.id.item_live_listener_number_tv,
								PlayCountFormatter.formatListenCountShort(context, liveData.getOnLineNum()))
						.setText(R.id.item_live_living_praise_number_tv,
								PlayCountFormatter.formatListenCountShort(context, liveData.getProgramLikedNum()))
						.setVisibility(R.id.item_live_author_v_iv, liveData.getIsVanchor() == 1 ? View.VISIBLE : View.GONE)
						.setVisibility(R.id.item_live_author_v_iv_lock_state, liveData.getLockType() != 0 ? View.VISIBLE : View.GONE);

				final TextView nickName = (TextView) holder.getView(R.id.item_live_nick_name_tv);
				final ViewGroup listenerVp1 = (ViewGroup) holder.getView(R.id.item_live_listener_layout);
				final ViewGroup shareVp1 = (ViewGroup) holder.getView(R.id.item_live_praise_layout);
				View auchorV1 = holder.getView(R.id.item_live_author_v_iv);

				nickName.setMaxWidth(DeviceInfo.getShortSide(context)
						- (auchorV1.getVisibility() == View.VISIBLE ?
								fragment.getSafeContext().getResources().getDimensionPixelOffset(R.dimen.space_158) :
									fragment.getSafeContext().getResources().getDimensionPixelOffset(R.dimen.space_130))
						- measureWidth(listenerVp1)
						- measureWidth(shareVp1));

				holder.getConvertView().setTag(liveData);
				if (isInitConvertView) {
					// The status label and its background don't depend on the row data, so they
					// are set only when the view is first made.
					TextView tv = (TextView) holder.getView(R.id.item_live_status_btn);
					tv.setText(LivePlayListFragment.this.getSafeContext().getString(R.string.auchor_live_ing));
					tv.setBackgroundResource(R.drawable.shape_live_red_2dp);
					holder.getConvertView().setOnClickListener(clickListener);
				}
				break;
			case R.layout.item_live_play_replay:

				holder.setImage(R.id.item_live_cover_iv, liveData.getProgramPic(), imageOptions)
						.setText(R.id.item_live_subject_tv, liveData.getProgramName())
						.setText(R.id.item_live_nick_name_tv, StringUtils.format(liveData.getComperes()))
						.setText(
								R.id.item_live_my_past_date_tv,
								TimeFormatUtils.getRelativeTimeText(liveData.getFinshTime(),
										LiveDiscoverFragment.timeOffset))
						.setText(R.id.item_live_listener_number_tv,
								PlayCountFormatter.formatListenCountShort(context, liveData.getOnLineNum()))
						.setText(R.id.item_live_past_share_number_Tv,
								PlayCountFormatter.formatListenCountShort(context, liveData.getProgramSharedNum()))
						.setText(R.id.item_live_past_praise_number_tv,
								PlayCountFormatter.formatListenCountShort(context, liveData.getProgramLikedNum()))
						.setVisibility(R.id.item_live_author_v_iv, liveData.getIsVanchor() == 1 ? View.VISIBLE : View.GONE)
						.setVisibility(R.id.item_live_author_v_iv_lock_state, liveData.getLockType() != 0 ? View.VISIBLE : View.GONE);

				final TextView nm = (TextView) holder.getView(R.id.item_live_nick_name_tv);
				final ViewGroup listenerVp2 = (ViewGroup) holder.getView(R.id.item_live_listener_layout);
				final ViewGroup shareVp2 = (ViewGroup) holder.getView(R.id.item_live_past_share_layout);
				View auchorV2 = holder.getView(R.id.item_live_author_v_iv);


				// The replay layout reserves space_165 when the verified icon shows, and space_140
				// otherwise.
				nm.setMaxWidth(DeviceInfo.getShortSide(context)
						- (auchorV2.getVisibility() == View.VISIBLE ?
								fragment.getSafeContext().getResources().getDimensionPixelOffset(R.dimen.space_165) :
									fragment.getSafeContext().getResources().getDimensionPixelOffset(R.dimen.space_140))
						- measureWidth(listenerVp2)
						- measureWidth(shareVp2));

				holder.getConvertView().setTag(liveData);
				if (isInitConvertView) {
					TextView tv = (TextView) holder.getView(R.id.item_live_status_btn);
					tv.setText(LivePlayListFragment.this.getSafeContext().getString(R.string.reply));
					tv.setBackgroundResource(R.drawable.shape_live_yellow_2dp);
					holder.getConvertView().setOnClickListener(clickListener);
				}
				break;
			}
		}

		/**
		 * Measures the view with UNSPECIFIED specs to get its natural width, which works even
		 * before the row has been laid out.
		 */
		private int measureWidth(View v) {

            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            v.measure(w, h);
            return (v.getMeasuredWidth());
        }


		@Override
		public void onClick(View v) {
			// Handles the LiveEndDialog buttons. Each branch does nothing when liveDialog is null,
			// and dismissing the dialog also cancels the requests tagged tagName.
			switch (v.getId()) {
			case R.id.dialog_live_img:

				if (liveDialog != null) {
					liveDialog.dismiss();
					VolleyManager.getInstance(context).cancelAllRequest(tagName);
					LiveData liveData = (LiveData) liveDialog.getLiveInfo();
					Bundle bundle = new Bundle();
					bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, liveData.getUid());
					// Opens the personal page of the host whose LiveData the dialog holds.
					fragment.getFragmentStack().addFragment(PersonalHomeFragment.class, bundle);
				}
				break;
			case R.id.dialog_live_bottom_left_txt:

				// When the user is not logged in, the login page is pushed, the dialog is closed,
				// and no follow request is sent.
				if (checkLoginOrRedirect()) {
					if (liveDialog != null) {
						liveDialog.dismiss();
						VolleyManager.getInstance(context).cancelAllRequest(tagName);
					}
					break;
				}
				if (liveDialog != null) {
					final LiveData liveData = (LiveData) liveDialog.getLiveInfo();

					if (!isFollowing) {
						userCenterDao.followUser(liveData.getUid(), new JsonResultCallback() {

							@Override
							public void onResult(Object obj) {
								if (liveDialog != null) {
									// A late response changes the state only if the dialog still
									// shows the same LiveData. This keeps it from flipping the
									// follow state of another program's dialog.
									if (liveDialog.isShowing() && liveData.equals(liveDialog.getLiveInfo())) {
										isFollowing = true;
										updateFollowButton(isFollowing);
										fragment.showToast(R.string.follow_success);
									}
								}
							}

							@Override
							public void onError(int errorNo, String errorMsg) {
								if (liveDialog != null) {
									if (liveDialog.isShowing() && liveData.equals(liveDialog.getLiveInfo())) {
										fragment.showToast(R.string.follow_error);
									}
								}
							}
						});

					} else {
						userCenterDao.unfollowUser(liveData.getUid(), new JsonResultCallback() {

							@Override
							public void onResult(Object obj) {
								if (liveDialog != null) {
									// Same check as for follow, so an old unfollow response can't
									// relabel a newer dialog.
									if (liveDialog.isShowing() && liveData.equals(liveDialog.getLiveInfo())) {
										isFollowing = false;
										updateFollowButton(isFollowing);
										fragment.showToast(R.string.unfollow_success);
									}
								}

							}

							@Override
							public void onError(int errorNo, String errorMsg) {
								if (liveDialog != null) {
									if (liveDialog.isShowing() && liveData.equals(liveDialog.getLiveInfo())) {
										fragment.showToast(R.string.unfollow_error);
									}
								}
							}
						});
					}
				}
				break;
			case R.id.dialog_live_bottom_right_txt:

				if (liveDialog != null) {
					liveDialog.dismiss();
					VolleyManager.getInstance(context).cancelAllRequest(tagName);
					LiveData shareLive = (LiveData) liveDialog.getLiveInfo();
					// The dialog is dismissed before sharing, but doShare still reads the cover
					// image from it.
					shareLive(shareLive);
				}
				break;
			case R.id.dialog_live_close:

				if (liveDialog != null) {
					liveDialog.dismiss();
					VolleyManager.getInstance(context).cancelAllRequest(tagName);
				}
				break;
			default:
				break;
			}
		}

		private boolean checkLoginOrRedirect() {
			// Returns true whenever the user isn't logged in. The login page is pushed only when a
			// navigator exists and the fragment is added, but the method returns true either way.
			boolean willRedirectToLogin = false;
			if (UserManager.getInstance().isUserLoggedIn()) {
				willRedirectToLogin = false;

			} else {
				// 跳转登录
				FragmentNavigator fragmentMgr = fragment.getFragmentStack();
				if (null != fragmentMgr && fragment.isAdded()) {
					fragmentMgr.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
				}

				willRedirectToLogin = true;
			}
			return willRedirectToLogin;
		}

		/**
		 * Sets the dialog's left button label to the followed text or the follow-and-notify text.
		 * It does nothing without a dialog.
		 */
		private void updateFollowButton(boolean isFollowing) {

			if (liveDialog != null) {
				if (isFollowing) {
					liveDialog.getBottomLeftText().setText(fragment.getString(R.string.follow_two));
				} else {
					liveDialog.getBottomLeftText().setText(fragment.getString(R.string.follow_and_notify));
				}
			}
		}

		private void shareLive(final LiveData shareLive) {
			if (shareLive != null) {
				// Checks whether the host's uid is barred from sharing. It shares when onCanResult
				// gives true or onForbiddenResult gives false, and otherwise shows the not-allowed
				// toast.
				UserForbiddenUtil.getInstance().checkUserForbidden(new UserForbiddenUtil.UserForbiddenListener() {

					@Override
					public void onCanResult(boolean isCan) {
						if (isCan) {
							doShare(shareLive);
						} else {
							ToastUtil2.showToast(context,
									context.getString(R.string.user_is_forbidden_share_not_allow_str),
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onForbiddenResult(boolean isForbidden) {

						if (isForbidden) {
							ToastUtil2.showToast(context,
									context.getString(R.string.user_is_forbidden_share_not_allow_str),
									Toast.LENGTH_SHORT);
						} else {
							doShare(shareLive);
						}
					}
				}, shareLive.getUid());
			}
		}

		private void doShare(final LiveData shareLive) {
			// Runs only when checkNetwork passes. The share bitmap is taken from the drawing cache
			// of the dialog's cover view, so liveDialog must be set when this runs.
			if (NetworkUtils.checkNetwork(context, true)) {
				ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(context);
				ImageView coverIV = liveDialog.getCoverView();
				coverIV.buildDrawingCache();
				coverIV.setDrawingCacheEnabled(false);
				Bitmap shareBitmap = coverIV.getDrawingCache();
				shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {

					@Override
					public void onShareTypeSelected(ShareEntry.ShareType shareType) {
						// Each chosen share type sends one statistics event. It carries the share
						// type code, pageId as flow, and the live, album and program ids.
						if (shareLive != null) {
							CommonEvent event = new CommonEvent(context);
							event.setEventType(ShareDialogHelper.shareTypeToCode(shareType));
							event.setFlow(pageId);
							event.setSpeed("300008");
							event.setEventId(String.valueOf(shareLive.getLiveId()));
							event.setRadioId(String.valueOf(shareLive.getAlbumId()));
							event.setAudioId(String.valueOf(shareLive.getProgramId()));
							event.setRefer(String.valueOf(1));
							StatisticsManager2.getInstance(context).dispatchEvent(event);
						}
					}
				});
				// Opens the live share dialog on the fragment's activity with the program and its
				// cover bitmap.
				shareUtil.showLiveShareDialog(LivePlayListFragment.this.getActivity(), 1, shareLive, shareBitmap);
			}
		}
	}
}
