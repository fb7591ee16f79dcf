/*
 * Shows a paged list of broadcast items, switching between a live list and an ended list, and lets
 * the user open a live room, create a broadcast or delete one. Tab switches, pull-to-refresh,
 * resume and un-hiding all reset page to 1 and call loadAnchors. Its callback rebuilds items,
 * finds the first live entry to set hasLive and liveProgramId, and passes the result to the
 * adapter. It also advances page and stores haveNext for load-more. The click handlers and the
 * item-click listener read hasLive and liveProgramId to choose between opening a room and showing
 * the living-tip dialog. A one-thread scheduler polls the player, and EventBus subscribers react
 * to tagged events while the fragment is visible.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.adapter.AnchorListAdapter2;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.AnchorStausResultData;
import com.pelvolio.dao.model.AuchorData;
import com.pelvolio.dao.model.AuchorItemData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AnchorDialogUtil;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledItemClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnchorFragment extends KaolaBaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Used both for logging and as the request tag, so cancelAllRequest(TAG) drops only this
	 * fragment's pending Volley requests.
	 */
	public static String TAG = AnchorFragment.class.getSimpleName();
	private static final Logger LOG = LoggerFactory.getLogger(AnchorFragment.class);
	/**
	 * Static flag set true in onViewReady and false in onDestroyView, readable without a fragment
	 * reference.
	 */
	public static boolean viewActive = false;
	private EventBus eventBus3;
	/**
	 * One-thread poller created in startPlayerPolling; each restart shuts the previous one down
	 * first.
	 */
	ScheduledExecutorService scheduler;
	private RelativeLayout layoutOrderBy, layoutTitle;
	private LinearLayout layoutLoadFail;
	private UniversalView ivAvatar;
	private TextView tvBack, tvLiving, tvEnd, tvEndHeader, tvLivingHeader,
			tvAnchorHeaderTitle;
	private ImageView ivCreate;
	private Button btnMyAnchor;
	private Activity activity;
	private View rootView;
	private AuchorData anchorData;
	private AnchorListAdapter2 adapter;
	private View headerView;
	public int anchorType = 0;// 0表示直播中，1表示已结束
	private List<AuchorItemData> items = new ArrayList<AuchorItemData>();
	/**
	 * Next page number to request: reset to 1 before a fresh load and incremented after each
	 * non-empty result.
	 */
	public int page = 1;
	int pageSize = 20;

	int headerHeight = 0;
	/**
	 * Copied from the server's haveNext; onLoadMore requests nothing more while it is 0, and
	 * updateHeaderState also forces it to 0.
	 */
	int haveNext = 1;
	public int totalCount = 0;
	private RefreshListView listView;
	private final int headerType = 2;// 1：直播中;0：已结束;2:异常

	/**
	 * Set true when any result arrives and false on error; onScroll combines it with connectivity
	 * to decide the title-bar look.
	 */
	private boolean dataLoaded = false;
	private final String rightNowBarTag = "RIGHT_NOW_BAR_FLAG";
	private boolean hasLive = false;
	private long liveProgramId = 0l;
	/**
	 * Server-side list type of the last result received (1 live, 0 ended), reused by refresh and
	 * load-more; the inverse of anchorType.
	 */
	private int requestType = 1;
	int itemIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is cached, so a second onCreateView returns the same hierarchy without
		// re-inflating or re-binding views.
		if (rootView == null) {
			activity = this.getActivity();

			LayoutInflater newInflater = ViewUtils.getThemedInflater(activity, inflater,
					android.R.style.Theme_Translucent_NoTitleBar);
			rootView = newInflater.inflate(R.layout.fragment_auchor,
					container, false);
			// Inflated without a parent because onViewReady adds it to the list as a header view.
			headerView = inflater.inflate(R.layout.item_auchor_header, null);
			sendPageStat();

			onViewReady(rootView);
		}

		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLoadingTouchable(false);
	}

	public void updateAnchorCount(int anchorcout) {
		btnMyAnchor.setText(String.format(getActivity().getString(R.string.auchor_total_num),
				anchorcout));
	}

	/**
	 * Requests one page of type 1 (live) or 0 (ended); every callback branch ends the refresh
	 * indicator or hides the loading overlay.
	 */
	public void loadAnchors(int pagenum, final int type) {
		new RecommendDao(getActivity(), TAG).getAuchorData(pagenum, pageSize, type,
				new JsonResultCallback() {

					@Override
					public void onResult(Object obj) {
						requestType = type;
						dataLoaded = true;
						anchorData = (AuchorData) obj;
						// A null result is handled as the end of data: load-more stops and the
						// empty-state check runs.
						if (anchorData == null) {
							hasLive = false;
							listView.refreshComplete();
							showNoMoreToast();
							refreshEmptyState();
							haveNext = 0;
							hideLoading();
						} else {
							// Empty page: the full-height header is shown for this type, and any
							// previously listed rows are cleared from the adapter.
							if (anchorData.getDataList() == null
									|| anchorData.getDataList().size() == 0) {
								hasLive = false;
								showNoMoreToast();
								listView.refreshComplete();
								updateHeaderState(true, type);
								if(items!=null && items.size()>0){
									items.clear();
									adapter.setData(items,hasLive,0l);
								}
								hideLoading();
							} else {
								totalCount = anchorData.getCount();
								// First page: the header is collapsed and items is rebuilt with a
								// type-1 placeholder row at index 0, ahead of the server rows.
								if (page == 1) {
									updateHeaderState(false, type);
									listView.refreshComplete();
									items.clear();
									AuchorItemData item = new AuchorItemData();
									item.setType(1);
									items.add(item);
									items.addAll(anchorData.getDataList());
								} else {
									items.addAll(anchorData.getDataList());
									showNoMoreToast();
								}
								// Scans for the first item with status 1. For statuses 0, 0, 1 (id
								// 42), the first two passes set false/0 and the third sets hasLive
								// true with liveProgramId 42; with no match the flags end false
								// and 0.
								for (int i = 0; i < items.size(); i++) {
									if(items.get(i).getStatus() == 1){
										hasLive = true;
										liveProgramId = items.get(i).getProgramId();
										break;
									}else{
										hasLive = false;
										liveProgramId = 0l;
									}
								}
								adapter.setData(items,hasLive,liveProgramId);
								// Advanced only after a non-empty page, so the next load-more asks
								// for the following page.
								page++;
								updateAnchorCount(anchorData.getCount());
								refreshEmptyState();
								// Overwrites the 0 that updateHeaderState wrote on the page-1
								// path.
								haveNext = anchorData.getHaveNext();
							}
						}
					}

					@Override
					public void onError(int error, String errorMsg) {
						hideLoading();
						dataLoaded = false;
						LOG.debug("request data error {}", error);
						VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
						refreshEmptyState();
						listView.refreshComplete();
					}

					@Override
					public void onTokenInvalid() {
						hideLoading();
						// An invalid token removes this fragment from the fragment stack.
						getFragmentStack().removeFragments(AnchorFragment.class);
					}
				});
	}

	/**
	 * A true flag expands the header and shows the background for the type: 1 living, 0 ended,
	 * anything else the error view with a retry link. A false flag hides the header parts. The
	 * header text views are looked up again on each call.
	 */
	private void updateHeaderState(boolean falg, int type) {
		haveNext = 0;
		final RelativeLayout auchor_header_imageView = (RelativeLayout) headerView
				.findViewById(R.id.auchor_header_imageView);
		final RelativeLayout layout_detail_orderby_header = (RelativeLayout) headerView
				.findViewById(R.id.layout_detail_orderby_header);
		final RelativeLayout layout_header_bg_living = (RelativeLayout) headerView
				.findViewById(R.id.layout_header_bg_living);
		final RelativeLayout layout_header_bg_lived = (RelativeLayout) headerView
				.findViewById(R.id.layout_header_bg_lived);
		final RelativeLayout layout_header_bg_error = (RelativeLayout) headerView
				.findViewById(R.id.layout_header_bg_error);
		TextView no_net_retry_textView = (TextView) layout_header_bg_error
				.findViewById(R.id.no_net_retry_textView);
		tvLivingHeader = (TextView) headerView.findViewById(R.id.tv_living_header);
		tvEndHeader = (TextView) headerView.findViewById(R.id.tv_end_header);

		if (falg) {
			auchor_header_imageView.setVisibility(View.VISIBLE);
			layout_detail_orderby_header.setVisibility(View.VISIBLE);

			if (type == 1) {
				layout_header_bg_living.setVisibility(View.VISIBLE);
				layout_header_bg_lived.setVisibility(View.GONE);
				layout_header_bg_error.setVisibility(View.GONE);
			} else if (type == 0) {

				layout_header_bg_lived.setVisibility(View.VISIBLE);
				layout_header_bg_living.setVisibility(View.GONE);
				layout_header_bg_error.setVisibility(View.GONE);

			} else {
				layout_header_bg_error.setVisibility(View.VISIBLE);
				layout_header_bg_lived.setVisibility(View.GONE);
				layout_header_bg_living.setVisibility(View.GONE);
				no_net_retry_textView.setOnClickListener(this);
			}
			final Activity activity = getActivity();
			Resources res = activity.getResources();
			// The header fills the screen's long side minus three fixed dimensions; e.g. a 1920 px
			// long side with offsets of 420, 90 and 130 px gives 1280 px.
			int realHeight = DeviceInfo.getLongSide(activity)
					- res.getDimensionPixelOffset(R.dimen.space_210)
					- res.getDimensionPixelOffset(R.dimen.space_45)
					- res.getDimensionPixelOffset(R.dimen.space_65);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) auchor_header_imageView
					.getLayoutParams();
			layoutParams.height = realHeight;
		} else {
			auchor_header_imageView.setVisibility(View.GONE);
			layout_detail_orderby_header.setVisibility(View.GONE);
		}
		// highlightTab colours these header tabs, so it depends on the lookup above having run at
		// least once.
		tvLivingHeader.setOnClickListener(this);
		tvEndHeader.setOnClickListener(this);
	}

	
	/**
	 * With rows present, the list is shown and the failure layout hidden. With none, the error
	 * header (type 2) is shown.
	 */
	private void refreshEmptyState() {
		if (!ListUtil.isEmpty(items) || !ListUtil.isEmpty(items)) {
			hideLoading();
			listView.setVisibility(View.VISIBLE);
			layoutLoadFail.setVisibility(View.GONE);
		} else {
			hideLoading();
			updateHeaderState(true, 2);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus3 = EventBus.getDefault();
		// Registers the @Subscriber methods below; onDestroy unregisters.
		eventBus3.register(this);
		checkFirstAnchor();
		startPlayerPolling();
	}
	
	/**
	 * Any earlier scheduler is shut down before a new one is made, so at most one poll task runs.
	 * The task stops its own scheduler once it has paused playback.
	 */
	private void startPlayerPolling(){
		if(scheduler != null){
			if(!scheduler.isShutdown())scheduler.shutdown();
			scheduler = null;
		}
		scheduler = Executors
				.newScheduledThreadPool(1);
		// Polls once a second and pauses playback as soon as the player is playing
		scheduler.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				if (PlaybackManager.getInstance(getActivity()) != null
						&& PlaybackManager.getInstance(getActivity())
								.isPlaying()) {
					PlaybackManager.getInstance(getActivity()).pause();
					scheduler.shutdown();
				}
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Shows a toast when the player is playing or buffering as this fragment is created.
	 */
	public void checkFirstAnchor() {
		final PlaybackManager playerManager = PlaybackManager.getInstance(getActivity());
		if (playerManager.isPlaying() ||
				playerManager.isBuffering()) {
			ToastUtil2.showShortToast(getActivity(), getString(R.string.first_anchor));
		}
	}

	/**
	 * The tag matches rightNowBarTag; the room is opened only while visible, with finishState
	 * true.
	 */
	@Subscriber(tag = "RIGHT_NOW_BAR_FLAG")
	private void joinAnchor(String flag) {
		if (isVisible()) {
			LOG.debug("进入到主播直播间", flag);
			startLiveWithFinish(flag, true, true);
		}
	}
	
	/**
	 * Lets another component stop the playback poller by posting this tag.
	 */
	@Subscriber(tag = "SHUTDOWNTIMEER")
	private void shutDownTimer(String flag) {
		LOG.debug("点击闹钟时,将定时器关闭");
		if(scheduler != null)scheduler.shutdown();
	}
	
	@Subscriber(tag = "NO_ANCHOR_PERMISSION")
	private void backAnchor(String flag) {
		if (isVisible()) {
			LOG.debug("退出到主播直播间");
			this.getActivity().onBackPressed();
		}
	}

	public void startLive(String id, boolean flag) {
		startLiveWithFinish(id, flag, false);
	}

	/**
	 * The id must parse as a long. hasLive is cleared before navigating, and the next load
	 * recomputes it.
	 */
	public void startLiveWithFinish(String id, boolean flag, boolean finishState) {
		if (NetworkUtils.isNetworkAvailable(getSafeContext(), true)) {
			hasLive = false;
			Bundle bundle = new Bundle();
			bundle.putBoolean("PODCAST_FLAG", true);
			bundle.putString("KEY_AUCHOR1", id);
			bundle.putBoolean("podcast_living_playing_flag", flag);
			bundle.putBoolean("podcast_live_at_once_flag", finishState);
			com.pelvolio.dao.model.LiveData item = new com.pelvolio.dao.model.LiveData();
			item.setProgramId(Long.parseLong(id));
			item.setLockType(0);// 将lock值设为默认值
			PageNavigator.openLiveRoom(getSafeContext(), getFragmentStack(),
					bundle, item, true);
		}
	}

	@Override
	protected void onViewReady(View mView) {
		viewActive = true;
		layoutOrderBy = (RelativeLayout) mView
				.findViewById(R.id.layout_detail_orderby);
		layoutTitle = (RelativeLayout) mView.findViewById(R.id.layout_title);
		layoutLoadFail = (LinearLayout) mView
				.findViewById(R.id.layout_load_fail);
		tvBack = (TextView) mView.findViewById(R.id.tv_back);
		tvAnchorHeaderTitle = (TextView) headerView
				.findViewById(R.id.tv_auchor_header_title);
		tvLiving = (TextView) mView.findViewById(R.id.tv_living);
		tvEnd = (TextView) mView.findViewById(R.id.tv_end);
		ivAvatar = (UniversalView) headerView.findViewById(R.id.iv_auchor_header_img);
		ivCreate = (ImageView) mView.findViewById(R.id.iv_create);
		btnMyAnchor = (Button) mView.findViewById(R.id.btn_my_auchor);
		adapter = new AnchorListAdapter2(getActivity(), this);

		listView = (RefreshListView) mView.findViewById(R.id.sticky_list);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(refreshListener);

		ImageOptions option = new ImageOptions(true);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Avatar and title come from the current user's info.
		ivAvatar.setUri(UserManager.getInstance().getUserInfo().getAvatar());
		ivAvatar.setOptions(option);
		imageLoader.display(ivAvatar);
		tvAnchorHeaderTitle.setText(StringUtils.format(
				getString(R.string.anchor_default_title), UserManager.getInstance()
						.getUserInfo().getNickName())

		);

		bindListeners();
	}

	private void bindListeners() {

		listView.setOnScrollListener(this);
		layoutLoadFail.setOnClickListener(this);
		ivCreate.setOnClickListener(this);
		tvLiving.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		tvBack.setOnClickListener(this);

		listView.setOnItemClickListener(itemClickListener);

	}

	/**
	 * ListView item点击
	 */
	ThrottledItemClickListener itemClickListener = new ThrottledItemClickListener() {

		@Override
		public void onValidItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Subtracts two header positions, then reads items[position + 1] to skip the
			// placeholder at index 0; e.g. pos 3 gives position 1 and reads items[2].
			int position = pos - 2;
			if (position < 0) {
				return;
			}
			// Ended rows (status 0) do nothing when tapped.
			if (position + 1 < items.size() && items.get(position + 1).getStatus() == 0) {// 如果这个值是已经结束，则返回。这个值为0，表示是已经结束的
				return;
			}
			if (position + 1 < items.size()) {// 如果大于list的长度，则返回。
				if ((position + 1) >= items.size()) {
					return;
				}

				long livingId = items.get(position + 1).getProgramId();
				// value值为1，则是直播状况，否则是已结束的。
				boolean flag = (items.get(position + 1).getStatus() == 1) ? true
						: false;
				// With no live broadcast, or when the tapped row is the live one, the room opens.
				// Otherwise the dialog points to the broadcast already live.
				if (!hasLive) {
					startLive(String.valueOf(livingId), flag);
				} else if (livingId == liveProgramId) {
					startLive(String.valueOf(livingId), flag);
				} else {
					AnchorDialogUtil.showLivingTipDialog(AnchorFragment.this,
							liveProgramId);
				}
			}
		}
	};

	RefreshView.OnRefreshListener refreshListener = new RefreshView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Pending requests are cancelled first. Offline, the refresh indicator just ends;
			// online, page 1 of the current type is reloaded.
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			if (!NetworkUtils.checkNetwork(getActivity(), true)) {
				showLoadFail();
			} else {
				page = 1;
				loadAnchors(page, requestType);
			}
		}

		@Override
		public void onLoadMore() {
			if (!NetworkUtils.checkNetwork(getActivity(), true)) {
				showNoMoreToast();
			} else {
				VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
				// Appends only while the server reported more pages; the request uses the page
				// advanced by the last success.
				if (haveNext != 0) {
					loadAnchors(page, requestType);
				} else {
					showNoMoreToast();
				}
			}
		}
	};


	@Override
	public void onResume() {
		super.onResume();
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
		LOG.debug("onResume==>AnchorFragement");
		showLoading();
		page = 1;
		loadAnchors(page, requestType);
	}

	private void refreshData() {
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
		LOG.debug("onResume==>AnchorFragement");
		showLoading();
		page = 1;
		loadAnchors(page, requestType);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LOG.debug("onHiddenChanged==>onHiddenChanged:{}", hidden);
		if (!hidden) {
			refreshData();
			startPlayerPolling();
		}
	}

	private void showLoadFail() {
		listView.refreshComplete();
	}

	private void showNoMoreToast() {
		listView.showNoMoreToast();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared before the other teardown steps; later callbacks that use listView depend on it.
		listView = null;
		eventBus3.unregister(this);
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
		if(!scheduler.isShutdown())scheduler.shutdown();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewActive = false;
			if(!scheduler.isShutdown())scheduler.shutdown();
	}

	/**
	 * Logs the create-button event, sent only when no broadcast is live.
	 */
	private void sendCreateStat() {
		StatisticsManager2.getInstance(getActivity()).logPageCodeEvent(
				"300050", "200016");
	}
	
	/**
	 * Logs the page view once, when the root view is first inflated.
	 */
	private void sendPageStat() {
		StatisticsManager2.getInstance(getActivity()).logEvent(
				getActivity(), "200016");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_create:
			LOG.debug("有直播:{},ID:{}",hasLive,liveProgramId);
			// A new broadcast can be created only when none is live; otherwise the same living-tip
			// dialog as the list appears.
			if (!hasLive) {
				sendCreateStat();
				Intent intent = new Intent(getActivity(), AnchorCreateActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_top_in,
						R.anim.push_top_out);
			} else {
				AnchorDialogUtil.showLivingTipDialog(AnchorFragment.this, liveProgramId);
			}
			break;
		case R.id.tv_living:
			if (NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
				switchType(true);
			}
			break;
		case R.id.tv_end:
			if (NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
				
				switchType(false);
			}
			break;
		case R.id.tv_living_header:
			
			if (NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
				switchType(true);
			}
			break;
		case R.id.tv_end_header:
			if (NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
				switchType(false);
			}
			break;
		// Retry from the error header checks connectivity first, then loads the current page as
		// the live type.
		case R.id.no_net_retry_textView:
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
				return;
			}
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			showLoading();
			loadAnchors(page, 1);
			break;
		case R.id.tv_back:
			getActivity().onBackPressed();
			break;
		}

	}

	/**
	 * The live tab sets anchorType 0 and requests type 1; the ended tab sets anchorType 1 and
	 * requests type 0. page is reset in both.
	 */
	private void switchType(boolean flag) {
		if (flag) {
			highlightTab(true);
			anchorType = 0;
			page = 1;
			loadAnchors(page, 1);
		} else {
			highlightTab(false);
			anchorType = 1;
			page = 1;
			loadAnchors(page, 0);
		}
	}

	/**
	 * Keeps the top tab bar and the header tabs in the same colours and shows the loading overlay
	 * for the load that follows.
	 */
	public void highlightTab(boolean flag) {
		showLoading();
		if (flag) {
			tvLiving.setTextColor(getActivity().getResources().getColor(
					R.color.kaola_red));
			tvEnd.setTextColor(getActivity().getResources().getColor(
					R.color.gray_92_color));

			tvLivingHeader.setTextColor(getActivity().getResources().getColor(
					R.color.kaola_red));
			tvEndHeader.setTextColor(getActivity().getResources().getColor(
					R.color.gray_92_color));
		} else {
			tvEnd.setTextColor(getActivity().getResources().getColor(R.color.kaola_red));
			tvLiving.setTextColor(getActivity().getResources().getColor(
					R.color.gray_92_color));

			tvEndHeader.setTextColor(getActivity().getResources().getColor(
					R.color.kaola_red));
			tvLivingHeader.setTextColor(getActivity().getResources().getColor(
					R.color.gray_92_color));
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
    		try {
				Activity activity = this.getActivity();
				if (activity != null) {
					View currentFocus = activity.getCurrentFocus();
					if (currentFocus != null) {
						currentFocus.clearFocus();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!NetworkUtils.isNetworkConnected(getActivity()) && !dataLoaded) {
			layoutTitle.getBackground().setAlpha(255);
			layoutOrderBy.setVisibility(View.GONE);
		} else {
			if (firstVisibleItem == 0) {
				layoutOrderBy.setVisibility(View.GONE);
				View viewTop = view.getChildAt(0);
				if (viewTop != null) {
					headerHeight = viewTop.getHeight();
					int top = -viewTop.getTop();
					headerHeight=viewTop.getHeight();
					if (top <= (headerHeight) && top >= 0) {
						// E.g. a 400 px header scrolled 300 px gives f 0.75 and alpha 191. That is
						// over 180, so the bar becomes opaque and the order bar appears; at 200 px
						// the alpha is 127 and the order bar stays hidden.
						float f = (float) top / headerHeight;
						layoutTitle.getBackground().setAlpha(
								(int) (255 * f));

						if ((int) (255 * f) > 180) {
							layoutTitle.getBackground().setAlpha(255);
							layoutOrderBy.setVisibility(View.VISIBLE);
						} else {
							layoutOrderBy.setVisibility(View.GONE);
						}
						layoutTitle.invalidate();
					}
				}
			} else if (firstVisibleItem > 1) {
				layoutOrderBy.setVisibility(View.VISIBLE);
				layoutTitle.getBackground().setAlpha(255);
	
			}
		}
	}
	
	/**
	 * A status of "1" means the delete succeeded: a toast is shown and page 1 of the live list
	 * reloads, and that load hides the overlay. Any other status, a non-status result or an error
	 * hides the overlay, with a failure toast for the first and last.
	 */
	public void deleteAnchor(final Activity activity, final long prgramid) {
		showLoading();
		new RecommendDao(activity, TAG).getDeleteAnchor(prgramid,
				new JsonResultCallback() {

					@Override
					public void onResult(Object obj) {
						if (obj instanceof AnchorStausResultData) {
							if (((AnchorStausResultData) obj).getStatus()
									.equals("1")) {
								showToastMessage(activity.getResources()
										.getString(R.string.auchor_delete_ok));
								anchorType = 0;
								page = 1;
								loadAnchors(page, 1);
							}else{
								hideLoading();
								showToastMessage(activity.getResources()
										.getString(R.string.auchor_delete_fail));
							}
						} else {
							hideLoading();
						}
					}

					@Override
					public void onError(int error, String errorMsg) {
						hideLoading();
						showToastMessage(activity.getResources().getString(
								R.string.auchor_delete_fail));
					}

					@Override
					public void onTokenInvalid() {
						hideLoading();
						getFragmentStack().removeFragments(AnchorFragment.class);
					}
				});
	}
}
