/*
 * Shows the detail page for one radio or on-demand album. The page has a title bar that reacts to
 * scrolling, a header with the cover, hosts, description and follow, share and play-all buttons,
 * and a paged program list whose first row is a pinned section bar. Startup runs in a fixed order:
 * onCreateView builds the views, initData runs after a short delay and reads the arguments,
 * initDetailLayout fetches the radio info, and only its first response starts initAudioList, which
 * loads page one and may auto-play. mAudioList holds the programs handed to PlayerManager, while
 * mDataList holds the same programs behind one leading pinned row, so the two must be refilled
 * together. Radio type "0" pages album playlists by page number and order, and type "3" fetches
 * PGC playlists by clock id.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.MyRadioListDao;
import com.beltevel.myradio.pelvolio.dao.PlaylistDao;
import com.beltevel.myradio.pelvolio.dao.RadioDao;
import com.beltevel.myradio.pelvolio.dao.ShareReportDao;
import com.beltevel.myradio.pelvolio.dao.UserDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.AlbumPlaylistData;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.Host;
import com.beltevel.myradio.pelvolio.dao.model.PGCPlaylistData;
import com.beltevel.myradio.pelvolio.dao.model.ShareEntry;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.DrawableUtil;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.RecommendUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.beltevel.myradio.pelvolio.util.share.ShareAPI;
import com.beltevel.myradio.pelvolio.widget.ShareDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 电台和点播节目详情
 *
 */
public class DetailFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * One adapter row. It is either the pinned section bar (viewType 1, audioInfo left null by
	 * createSectionData) or a program row (viewType 0) carrying its AudioInfo.
	 */
	class ListViewItem {
		public static final int VIEW_TYPE_NORMAL = 0;
		public static final int VIEW_TYPE_PINNED = 1;

		AudioInfo audioInfo;
		int viewType;
	}

	/**
	 * Value of getHaveNext that means the album has no further page. When it matches, playback is
	 * given -1 as the next page and load-more shows the no-more footer.
	 */
	private static final int NO_NEXT_PAGE = 0;

	/**
	 * Must equal the number of distinct viewType values in ListViewItem, because getItemViewType
	 * returns 0 or 1 and the adapter reports this count to the ListView.
	 */
	private static final int VIEW_TYPE_COUNT = 2;
	/**
	 * Also used as the request tag: every DAO in this class is built with TAG, and
	 * cancelAllRequest(TAG) is called with the same tag.
	 */
	public static final String TAG = DetailFragment.class.getSimpleName();

	/**
	 * Collapsed height of the description. The description click toggles between this and
	 * mRadioDescTotalLines.
	 */
	private static final int DEFAULT_RADIO_DESC_LINES = 3;
	/**
	 * Joins host names in setHostName; the separator left after the last name is cut off.
	 */
	private static final String HOST_SPLIT = "、";
	/**
	 * Number of programs asked for in each album page request.
	 */
	private static final int PAGE_SIZE = 10;
	private static final int CATEGORY_COLOR_START_POSITION = 3;

	/**
	 * The value 1 has two roles here: it is the page number of the first album request, and it is
	 * the ascending value of mOrder that the sort toggles compare against.
	 */
	private static final int FIRST_PAGE_NUM = 1;
	private static final Logger logger = LoggerFactory.getLogger(DetailFragment.class);
	/**
	 * 图片透明度完全不透明
	 */
	private static final int ALPHA_BIG = 255;
	/**
	 * 图片透明度固定
	 */
	private static final int ALPHA_FIX = 200;

	// 从外部传递过来的参数
	public static final String KEY_RADIO_ID = "KEY_RADIO_ID";
	/**
	 * Accepted values are "0" or "MY_RADIO_0" for albums and "3" or "MY_RADIO_3" for PGC radios.
	 * Any other value leaves mRadioType empty, so the list loaders return at once.
	 */
	public static final String KEY_RESOURCE_TYPE = "KEY_RESOURCE_TYPE";

	/**
	 * Read only when the first list load starts, where true makes the loaded list play through
	 * playAll(true).
	 */
	public static final String KEY_AUTO_PLAY = "KEY_AUTO_PLAY";// 用来判断是否要自动播放音频列表

	private TextView mTvFollowedNum;
	/**
	 * Kept locally after bindDetailData and moved by one on each follow-change event, rather than
	 * fetched again.
	 */
	private long mFollowedNum;// 关注人数
	private PullToRefreshPinnedSectionListView mListView;
	/**
	 * Renders mDataList. While the radio is offline it reports zero rows.
	 */
	private StickyListAdapter mAdapter;
	private ImageView mImgBack;
	private ImageView mImgPlay;
	private TextView radioName;
	private RelativeLayout layout_title;
	private RelativeLayout layout_detail_orderby;

	/**
	 * The header layout is inflated on its own and added as a list header, so its child views are
	 * looked up through it and not through mContainerView.
	 */
	private View mDetailView;

	/**
	 * This view, mBtnOrder and mImageOrderIndicator belong to the container's floating order bar
	 * (layout_detail_orderby). onScroll shows that bar once the in-list pinned bar scrolls under
	 * the title, and getView keeps the two bars showing the same order and count.
	 */
	TextView mAudioCountTextView;
	TextView mBtnOrder;
	ImageView mImageOrderIndicator;

	/**
	 * Passed to Long.parseLong by every request, so it must be numeric once initData has set it.
	 */
	private String mRadioId = "";
	/**
	 * "0" for album, "3" for PGC, and empty until initData maps the resource type.
	 */
	private String mRadioType = "";
	/**
	 * Set from getIsOnline() == 0. While true, refresh, load-more and list fetches do nothing, and
	 * the adapter shows no rows.
	 */
	private boolean mIsRadioDownline = false;// 当前活动是否下线

	private Button mBtnPlayAll;
	private Button mBtnAttention;
	private Button mShareButton;
	/**
	 * Second list header, hidden until the radio info reports the radio offline. Otherwise it is
	 * removed from the list.
	 */
	private View mRadioOfflineLayout;
	/**
	 * Shown in place of the list whenever a load leaves mAudioList empty. Clicking it reloads both
	 * the detail info and the list.
	 */
	private LinearLayout mLoadFailLayout;

	/**
	 * Used only to delay initData after the views are created.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Programs in display order, without the section row. This list is handed to PlayerManager,
	 * and click positions index into it.
	 */
	private List<AudioInfo> mAudioList = new ArrayList<AudioInfo>();
	// 节目排序 1：正序，-1：倒序
	private int mOrder = FIRST_PAGE_NUM;
	/**
	 * Index 0 is the pinned section row and index i + 1 is mAudioList's item i. Every rebuild
	 * clears this list, adds the section row, then appends the programs.
	 */
	private List<ListViewItem> mDataList = new ArrayList<ListViewItem>();

	/**
	 * Latest album page response. Each response replaces it, so its haveNext and nextPage always
	 * describe the page after the last one loaded.
	 */
	private AlbumPlaylistData mAlbumPlaylistData;
	/**
	 * Latest PGC response. The clock id of its first entry serves as the cursor for the next load
	 * and for playback.
	 */
	private PGCPlaylistData mPgcPlaylistData;

	/**
	 * Null until the radio info request succeeds. Playback, sharing, batch download and the count
	 * text all skip when it is null.
	 */
	DataListItem mRadioData;

	/**
	 * Delay in milliseconds, as postDelayed takes it.
	 */
	private static final int TIME_DELAY_INIT = 500;

	/**
	 * Once the first detail response has arrived, later initDetailLayout calls no longer start a
	 * list load. The load-fail retry calls initAudioList itself, so the list is not requested
	 * twice.
	 */
	private boolean mIsFirstRequestDetail = true; // 第一次请求详情内容
	private TextView hostName;
	private TextView mRadioDesc;
	private TextView listenNumTextView;
	private Button batchDownload;
	private ImageView mExpandIndicator;
	private boolean radioDesExpanded = false;// 电台描述信息是否展开

	private int mRadioDescTotalLines = 0;// 电台描述文本总共多少行

	/**
	 * Shows the cover, and its drawing cache supplies the bitmap for the WeChat shares.
	 */
	private NetworkImageView picImageView;

	/**
	 * Copied from the radio data in bindDetailData, and passed on only to batch download.
	 */
	private int sortType = 0; // 排序类型

	/**
	 * Created and registered only once, on the first bindDetailData, and unregistered in
	 * onDestroy.
	 */
	private FollowListener mFollowListener;

	private View mContainerView; // 整个根布局

	/**
	 * Pull-to-refresh reloads page one. Load-more appends the next page. Both cancel this
	 * fragment's pending requests first so an older request does not run alongside the new one.
	 */
	PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			logger.info("onPullToRefresh");
			if (!mIsRadioDownline) {
				VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
				initAudioList(false);
			} else {
				// An offline radio has nothing to reload, so only the refresh indicator is ended.
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onLoadMore() {
			logger.info("onLoadMore");
			if (!mIsRadioDownline) {
				VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
				loadMoreAudioList();
			} else {
				// Offline: the footer is hidden instead of loading more.
				mListView.hideFooterInfo();
			}

		}
	};

	/**
	 * Plays the whole loaded list starting at the clicked program, reports the click, marks the
	 * program listened, moves the playing flag to this row and opens the player.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
			// Nothing is loaded yet, so there is nothing to play.
			if (ListUtils.equalsNull(mAudioList)) {
				return;
			}

			// ListView positions count the header views still attached to the list, then the
			// pinned section row at the head of mDataList, so the audio index is itemPosition
			// minus the header count minus one. Anything below that is dropped by the range check.
			int position = itemPosition - ((ListView) parent).getHeaderViewsCount() - 1;// 实际位置
			AudioInfo audio = null;
			if (position >= 0 && position < mAudioList.size()) {
				audio = mAudioList.get(position);
			}
			if (audio == null) {
				return;
			}
			// Playback needs the radio data and a known type. Without them the click is ignored,
			// and nothing is reported or marked.
			if (mRadioData == null || StringUtil.isEmpty(mRadioType)) {
				return;
			}
			// Operate-event code reported below for every click that reaches playback.
			String type = "300024";
			if (mRadioType.equals("0")) {
				if (mAlbumPlaylistData == null) {
					return;
				}
				int nextPageNum;
				// The player gets -1 when the album has no next page, otherwise the next page
				// number, so it can keep paging past the loaded list.
				if (mAlbumPlaylistData.getHaveNext() == NO_NEXT_PAGE) {
					nextPageNum = -1;
				} else {
					nextPageNum = mAlbumPlaylistData.getNextPage();
				}
				PlayerManager.getInstance(getActivity()).playAudioList(mRadioData.getRtype(), mRadioData.getRid(),
						mRadioData.getRname(), mRadioData.getPic(), mOrder, "", nextPageNum, mAudioList, position,
						false);
			} else if (mRadioType.equals("3")) {
				if (mPgcPlaylistData == null || ListUtils.equalsNull(mPgcPlaylistData.getDataList())) {
					return;
				}
				// PGC playback is keyed by the clock id of the first entry of the latest response,
				// with page number 0.
				String clockId = mPgcPlaylistData.getDataList().get(0).getClockId();
				PlayerManager.getInstance(getActivity()).playAudioList(mRadioData.getRtype(), mRadioData.getRid(),
						mRadioData.getRname(), mRadioData.getPic(), mOrder, clockId, 0, mAudioList, position, false);
			}
			StatisticsManager.getInstance(getActivity()).reportUserOperateEvent(type, "200003", mRadioId,
					String.valueOf(audio.getAudioId()));
			// 将正在播放标记移动到当前点击条目
			if (mCurPlayingFlagView != null) {
				mCurPlayingFlagView.setVisibility(View.INVISIBLE);
			}
			// mDataList holds the section row at index 0, so it sits one place ahead of
			// mAudioList. Audio index 0 maps to mDataList index 1, which holds the same AudioInfo.
			mDataList.get(position + 1).audioInfo.setIslistened(1);
			mAdapter.notifyDataSetChanged();
			// The flag is found in the clicked row's own view. mCurPlayingFlagView keeps a
			// reference so the next click can hide it again.
			View flagView = view.findViewById(R.id.view_cur_playing);
			flagView.setVisibility(View.VISIBLE);
			mCurPlayingFlagView = flagView;

			((IPlayerFragmentControll) getActivity()).showPlayerFragment();
		}
	};

	/**
	 * Set here on click and by getView when a bound row matches the player's current item.
	 */
	private View mCurPlayingFlagView;// 当前正在播放节目的条目的标记控件

	/**
	 * The footer's retry reruns load-more for the same next page, since a failed load leaves the
	 * page data unchanged.
	 */
	PullToRefreshPinnedSectionListView.OnLoadFailedClickListener mOnLoadFailedClickListener = new PullToRefreshPinnedSectionListView.OnLoadFailedClickListener() {

		@Override
		public void onLoadFailedClick() {
			// 重新加载数据
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			loadMoreAudioList();
		}
	};

	/**
	 * Redrawing lets getView compare each row with the player's current item and move the playing
	 * flag.
	 */
	PlayerManager.OnPlayingItemChangedListener mOnPlayingItemChangedListener = new PlayerManager.OnPlayingItemChangedListener() {

		@Override
		public void onPlayingItemChanged() {
			mAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Set in onActivityCreated. The share text builders and onScroll read it, so they need the
	 * fragment attached.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the listener lives exactly as long as the
		// fragment.
		PlayerManager.getInstance(getActivity()).addOnPlayingItemChangedListener(mOnPlayingItemChangedListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainerView = inflater.inflate(R.layout.fragment_detail, null);
		// The header and the offline notice are inflated separately because initView adds them as
		// list headers rather than children of the container.
		mDetailView = inflater.inflate(R.layout.item_radio_detail_header, null);
		mRadioOfflineLayout = inflater.inflate(R.layout.item_radio_offline, null);
		mRadioOfflineLayout.setVisibility(View.GONE);
		initView(mContainerView);
		// The enter-page event is reported when the view is built, before any data is requested.
		reportEnterPageEvent();
		// Delayed so the page is laid out before the arguments are read and the radio info is
		// requested.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, TIME_DELAY_INIT);

		return mContainerView;
	}

	private int headerHeight = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// With a network the header image is expected, so the white back icon sits over it.
		// Without one, the normal icon is used.
		if (NetworkUtil.isNetworkAvailable(context)) {
			mImgBack.setImageResource(R.drawable.ic_back_white);
		} else {
			mImgBack.setImageResource(R.drawable.btn_back_normal);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the follow registration made in bindDetailData, drops pending tagged requests,
		// and undoes the onCreate registration.
		UserDataCacheManager.getInstance().removeOnRadioFollowChangedListener(mFollowListener);
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);

		PlayerManager.getInstance(getActivity()).removeOnPlayingItemChangedListener(mOnPlayingItemChangedListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_imageView:
			getActivity().onBackPressed();
			break;
		case R.id.title_right_imageView:
			((IPlayerFragmentControll) getActivity()).showPlayerFragment();
			break;
		// Offline radios only show a toast. Otherwise the whole list plays from its first program
		// and the first program's id is reported.
		case R.id.radio_detail_header_play_all:
			if (mIsRadioDownline) {
				ToastUtil.showToast(getActivity(), R.string.current_content_unavailable, 0);
			} else {
				playAll(false);
				((IPlayerFragmentControll) getActivity()).showPlayerFragment();

				if (!ListUtils.equalsNull(mAudioList) && mRadioId != null) {
					String audioId = String.valueOf(mAudioList.get(0).getAudioId());
					StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300009", "200003", mRadioId,
							audioId);
				}
			}

			break;
		// Toggles follow state optimistically. The cache, toast and change event update
		// immediately, while the server callbacks only log.
		case R.id.radio_detail_header_attention:
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastUtil.showToast(getActivity(), R.string.no_network, 0);
				return;
			}
			String tempRadioId = mRadioId;
			// An uncached radio counts as not followed, so the click follows it.
			boolean rawFollowState = UserDataCacheManager.getInstance().isRadioFollowCached(tempRadioId) ? UserDataCacheManager
					.getInstance().isRadioFollowed(tempRadioId) : false;
			if (rawFollowState) {
				new UserDao(getActivity(), TAG).unfollowRadio(mRadioId, "200003", new JsonResultCallback() {

					@Override
					public void onResult(Object obj) {
						logger.info("unfollow success !");
					}

					@Override
					public void onError(int error) {
						logger.info("unfollow error !");
					}
				});
				UserDataCacheManager.getInstance().setRadioFollowed(mRadioId, false);
				ToastUtil.showToast(getActivity(), R.string.unattention_already_tips, 0);
			} else {// 当前条目未关注
				new UserDao(getActivity(), TAG).followRadio(mRadioId, "", "200003", new JsonResultCallback() {

					@Override
					public void onResult(Object obj) {
						logger.info("follow success !");
					}

					@Override
					public void onError(int error) {
						logger.info("follow error !");
					}
				});
				UserDataCacheManager.getInstance().setRadioFollowed(mRadioId, true);
				ToastUtil.showToast(getActivity(), R.string.attention_already_tips, 0);
			}

			// Broadcasts the new state. This fragment's FollowListener receives it too, and
			// adjusts the follower count and button text.
			UserDataCacheManager.getInstance().notifyRadioFollowChanged(mRadioId, !rawFollowState);
			break;
		case R.id.radio_detail_header_share_button:
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastUtil.showToast(getActivity(), R.string.no_network, 0);
				return;
			}
			share();
			break;
		case R.id.btn_batch_download:
			if (isHasCopyright()) {
				return;
			}
			startBatchDownloadFragment();
			break;
		// Switches between the collapsed three lines and the full line count, and swaps the
		// indicator image to match.
		case R.id.radio_detail_desc:
			// 查看详情或收起详情
			if (radioDesExpanded) {
				mRadioDesc.setLines(DEFAULT_RADIO_DESC_LINES);
				radioDesExpanded = false;
				mExpandIndicator.setImageResource(R.drawable.bg_radio_detail_expand);
			} else {
				mRadioDesc.setLines(mRadioDescTotalLines);
				radioDesExpanded = true;
				mExpandIndicator.setImageResource(R.drawable.bg_radio_detail_back);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Shares the first program: mDataList index 1, because index 0 is the section row. A size
	 * above 1 means at least one program is loaded.
	 */
	private void share() {
		boolean shared = false;
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (mDataList != null && mDataList.size() > 1) {
				ListViewItem listViewItem = mDataList.get(1);
				if (listViewItem.audioInfo != null) {
					AudioInfo audioInfo = listViewItem.audioInfo;
					if (audioInfo != null) {
						shared = true;
						showShareDialog(1, audioInfo);
					}
				}
			}

			if (!shared) {
				ToastUtil.showToast(getActivity(), R.string.not_data_not_share, 0);
			}
		} else {
			// Without a network, a dialog offers a retry instead of sharing.
			showCannotShareDialog();
		}
	}

	/**
	 * dialogType 1 builds the player share dialog and 2 the like-share dialog. Any other value
	 * shows nothing. share() always passes 1.
	 */
	private void showShareDialog(final int dialogType, final AudioInfo audioInfo) {
		ShareDialog dialog = null;
		if (dialogType == 1) {
			dialog = ShareDialog.createPlayerShareDialog(getActivity());
		} else if (dialogType == 2) {
			dialog = ShareDialog.createPlayerLikeShareDialog(getActivity());
		}

		if (dialog != null) {
			// The cover's cached bitmap is captured before the dialog opens and is sent only to
			// the two WeChat targets.
			picImageView.buildDrawingCache();
			picImageView.setDrawingCacheEnabled(false);
			final Bitmap shareBitmap = picImageView.getDrawingCache();
			dialog.setOnShareClickListener(new ShareDialog.OnShareClickListener() {

				@Override
				public void onClickShare(ShareEntry.ShareType type) {
					logger.info("share type: {}", type);
					String shareTarget = "";
					// Nothing is shared unless a target was chosen and the radio data exists. An
					// empty share URL falls back to a fixed default address.
					if (type != null) {
						if (mRadioData != null) {
							String shareWebUrl = mRadioData.getShareUrl();
							if (TextUtils.isEmpty(shareWebUrl)) {
								shareWebUrl = "http://www.radio-app.example";
							}

							// Each target sets the code reported in the share event below. Weibo
							// gets a full text post, and the QQ and WeChat targets get a title and
							// description.
							switch (type) {
							case TYPE_SINA_WEIBO:
								// 微博分享
								shareTarget = "10";
								String weiboShareText = "";
								if (dialogType == 1) {
									weiboShareText = buildWeiboShareText(audioInfo, shareWebUrl);
								} else if (dialogType == 2) {
									weiboShareText = buildWeiboLikeShareText(audioInfo, shareWebUrl);
								}
								ShareAPI.shareMusic(getActivity(), ShareAPI.ShareTarget.WEIBO, "", shareWebUrl,
										buildSharePicUrl(audioInfo), weiboShareText, "");
								break;
							case TYPE_QZONE:
								// QQ空间分享
								shareTarget = "15";
								ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QZONE, audioInfo.getPlayUrl(),
										shareWebUrl, buildSharePicUrl(audioInfo), null,
										buildWeixinShareTitle(audioInfo), buildWeixinShareDesc(audioInfo));
								break;
							case TYPE_QQ_FRIEND:
								// QQ好友分享
								shareTarget = "13";
								ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QQ, audioInfo.getPlayUrl(),
										shareWebUrl, buildSharePicUrl(audioInfo), null,
										buildWeixinShareTitle(audioInfo), buildWeixinShareDesc(audioInfo));
								break;
							case TYPE_WECHAT:
								// 微信好友分享
								shareTarget = "12";
								ShareAPI.share(getActivity(), ShareAPI.ShareTarget.WECHAT_SESSION,
										audioInfo.getPlayUrl(), shareWebUrl, buildSharePicUrl(audioInfo), shareBitmap,
										buildWeixinShareTitle(audioInfo), buildWeixinShareDesc(audioInfo));
								break;
							case TYPE_WECHAT_FRIENDS:
								// 微信朋友圈分享
								shareTarget = "11";
								// The timeline share passes the description in the title slot and
								// leaves the description empty.
								ShareAPI.share(getActivity(), ShareAPI.ShareTarget.WECHAT_TIMELINE,
										audioInfo.getPlayUrl(), shareWebUrl, buildSharePicUrl(audioInfo), shareBitmap,
										buildWeixinShareDesc(audioInfo), "");
								break;
							default:
								break;
							}

							// The share report is sent only when the init data enables it. The
							// statistics event is always sent after any chosen target.
							if (InitDataManager.getInstance(getActivity()).isShareReportEnable()) {
								new ShareReportDao(getActivity(), TAG).reportShare();
							}

							StatisticsManager.getInstance(getActivity()).reportShareEvent(shareTarget, "200003",
									audioInfo.getAudioId() + "", audioInfo.getAudioId() + "", dialogType + "");
						}
					}
				}

			});

			dialog.show();
		}
	}

	/**
	 * The title is formatted from the order number, program name and album name. A server template
	 * has its [title] and [link] placeholders replaced literally. For example, "Hear [title] at
	 * [link]" becomes "Hear <title> at <url>". Without a template, the default resource format is
	 * filled with the title and URL.
	 */
	private String buildWeiboShareText(AudioInfo audioInfo, String webUrl) {
		String title = getActivity().getString(R.string.weibo_share_title_text);
		title = String.format(title, audioInfo.getOrderNum(), audioInfo.getAudioName(), audioInfo.getAlbumName());
		String playerShareWeibo = InitDataManager.getInstance(getActivity()).getPlayerShareWeiboString();
		String s = "";
		if (TextUtils.isEmpty(playerShareWeibo)) {
			String share = getActivity().getString(R.string.weibo_default_share_text);
			s = String.format(share, title, webUrl);
		} else {
			s = playerShareWeibo.replace("[title]", title).replace("[link]", webUrl);
		}
		return s;
	}

	/**
	 * Same as buildWeiboShareText, but with the like-share template from the init data.
	 */
	private String buildWeiboLikeShareText(AudioInfo audioInfo, String webUrl) {
		String title = getActivity().getString(R.string.weibo_share_title_text);
		title = String.format(title, audioInfo.getOrderNum(), audioInfo.getAudioName(), audioInfo.getAlbumName());
		String playerLikeWeiboString = InitDataManager.getInstance(getActivity()).getPlayerLikeWeiboString();
		String s = "";
		if (TextUtils.isEmpty(playerLikeWeiboString)) {
			String share = getActivity().getString(R.string.weibo_default_share_text);
			s = String.format(share, title, webUrl);
		} else {
			s = playerLikeWeiboString.replace("[title]", title).replace("[link]", webUrl);
		}
		return s;
	}

	/**
	 * The title is always the default resource string, whatever the program.
	 */
	private String buildWeixinShareTitle(AudioInfo audioInfo) {
		return context.getString(R.string.share_default_title);
	}

	/**
	 * The album name in double quotes followed by the default description. For album Morning, the
	 * result starts with "Morning" in quotes.
	 */
	private String buildWeixinShareDesc(AudioInfo audioInfo) {
		return "\"" + audioInfo.getAlbumName() + "\"" + context.getString(R.string.share_default_des);
	}

	private String buildSharePicUrl(AudioInfo audioInfo) {
		return audioInfo.getAlbumPic();
	}

	/**
	 * "Try again" dismisses and reruns share(), which checks the network again and can open this
	 * dialog once more.
	 */
	private void showCannotShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton(R.string.got_it, null);
		builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				share();
			}
		});
		builder.setTitle(R.string.no_network);
		builder.create().show();
	}

	/**
	 * Plays the loaded list from index 0 with the current order. Only the auto-play path passes
	 * true, letting the player append more radios near the end.
	 */
	private void playAll(boolean needFetchMoreRadios /*
													 * 播放列表将要结束的时候是否需要追加新的电台
													 */) {
		if (mRadioData == null) {
			return;
		}
		if (mRadioType.equals("0")) {
			if (mAlbumPlaylistData != null) {
				int nextPageNum;
				// The same next-page rule as the item click: -1 when the album has no next page.
				if (mAlbumPlaylistData.getHaveNext() == NO_NEXT_PAGE) {
					nextPageNum = -1;
				} else {
					nextPageNum = mAlbumPlaylistData.getNextPage();
				}
				PlayerManager.getInstance(getActivity()).playAudioList(mRadioData.getRtype(), mRadioData.getRid(),
						mRadioData.getRname(), mRadioData.getPic(), mOrder, "", nextPageNum, mAudioList, 0,
						needFetchMoreRadios);
			}
		} else if (mRadioType.equals("3")) {
			if (mPgcPlaylistData == null || ListUtils.equalsNull(mPgcPlaylistData.getDataList())) {
				return;
			}
			String clockId = mPgcPlaylistData.getDataList().get(0).getClockId();
			PlayerManager.getInstance(getActivity()).playAudioList(mRadioData.getRtype(), mRadioData.getRid(),
					mRadioData.getRname(), mRadioData.getPic(), mOrder, clockId, 0, mAudioList, 0,
					needFetchMoreRadios);
		}

	}

	/**
	 * Wires the title bar, the floating order bar, the load-fail view and the list. The list
	 * headers are added here before the adapter is set.
	 */
	private void initView(View view) {
		TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
		mImgBack = titleStyleUtil.initTitleLeftImageView(view);
		mImgBack.setOnClickListener(DetailFragment.this);
		mImgPlay = titleStyleUtil.initTitleRightImageView(view);
		mImgPlay.setOnClickListener(DetailFragment.this);
		layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
		layout_detail_orderby = (RelativeLayout) view.findViewById(R.id.layout_detail_orderby);

		// The title bar starts fully transparent, and onScroll raises its alpha as the header
		// scrolls away.
		layout_title.getBackground().setAlpha(0);

		radioName = titleStyleUtil.initTitleMiddleTextView(mContainerView);
		radioName.setEms(10);// 设置字数
		radioName.setSingleLine(true);// 设置单行显示
		radioName.setEllipsize(TextUtils.TruncateAt.END);// 设置隐藏文字
		radioName.setTextColor(Color.WHITE);// 设置字体颜色

		mBtnOrder = (TextView) view.findViewById(R.id.btn_order);
		mAudioCountTextView = (TextView) view.findViewById(R.id.tv_audio_count);
		mImageOrderIndicator = (ImageView) view.findViewById(R.id.img_order_indicator);
		mLoadFailLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
		// A retry reloads the radio info and the first page. Once mIsFirstRequestDetail is false,
		// initDetailLayout does not start another list load.
		mLoadFailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
				initDetailLayout();
				initAudioList(false);
			}
		});

		mListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.sticky_list);
		mAdapter = new StickyListAdapter();
		// The detail header comes first, then the offline notice. getHeaderViewsCount drops by one
		// when the notice is removed, and the click position math reads that count.
		mListView.getRefreshableView().addHeaderView(mDetailView);
		mListView.getRefreshableView().addHeaderView(mRadioOfflineLayout);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用上啦刷新
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setShadowVisible(false);
		mListView.getRefreshableView().setDivider(null);
		// Scroll position drives the title bar's alpha, colors and the floating order bar.
		mListView.setOnScrollListener(this);
		mListView.setOnLoadFailedClickListener(mOnLoadFailedClickListener);
		mContainerView = view;

		mBtnPlayAll = (Button) mDetailView.findViewById(R.id.radio_detail_header_play_all);
		mBtnPlayAll.setOnClickListener(this);
		mBtnAttention = (Button) mDetailView.findViewById(R.id.radio_detail_header_attention);
		mBtnAttention.setOnClickListener(this);
		mShareButton = (Button) mDetailView.findViewById(R.id.radio_detail_header_share_button);
		mShareButton.setOnClickListener(this);
	}

	/**
	 * A missing radio id or resource type stops here, so no detail or list request is ever made.
	 */
	private void initData() {
		if (getArguments() != null) {
			mRadioId = getArguments().getString(KEY_RADIO_ID);
			String resourceType = getArguments().getString(KEY_RESOURCE_TYPE);
			if (TextUtils.isEmpty(mRadioId) || resourceType == null) {
				return;
			}
			// Reported before the detail request. It is the only call here not routed through the
			// type check.
			reportUpdateState(mRadioId);
			if (resourceType.equals("0") || resourceType.equals("MY_RADIO_0")) {
				mRadioType = "0";
			} else if (resourceType.equals("3") || resourceType.equals("MY_RADIO_3")) {
				mRadioType = "3";
			}
			initDetailLayout();// 请求详情内容
		}
	}

	/**
	 * radioId must be numeric, because Long.parseLong throws NumberFormatException otherwise. Both
	 * callbacks only log.
	 */
	private void reportUpdateState(String radioId) {
		new MyRadioListDao(getActivity(), TAG).updateStateReport(Long.parseLong(radioId), new JsonResultCallback() {
			@Override
			public void onResult(Object obj) {
				logger.info("onResult");
			}

			@Override
			public void onError(int error) {
				logger.info("onError");
			}
		});
	}

	/**
	 * The auto-play flag defaults to false when the argument is absent.
	 */
	private void initAudioListWhenEnterDetail() {
		boolean autoPlay = getArguments().getBoolean(KEY_AUTO_PLAY, false);
		initAudioList(autoPlay);
	}

	/**
	 * 上报进入页面事件
	 */
	private void reportEnterPageEvent() {
		StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "200003");
	}

	/**
	 * On success, binds the header and reads the online state. An offline radio stops all requests
	 * and empties the list. Otherwise the offline header is removed. On error the header is
	 * removed too and the list still loads, so programs can show without detail data.
	 */
	private void initDetailLayout() {
		new RadioDao(getActivity(), TAG).getRadioInfo(mRadioType, mRadioId, new JsonResultCallback() {

			@Override
			public void onResult(Object obj) {
				mRadioData = (DataListItem) obj;
				if (mRadioData != null) {
					bindDetailData(mRadioData);
					// An isOnline value of 0 marks the radio offline, and every guard that checks
					// mIsRadioDownline then blocks loading.
					mIsRadioDownline = mRadioData.getIsOnline() == 0;
					if (mIsRadioDownline) {
						VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
						mRadioOfflineLayout.setVisibility(View.VISIBLE);
						mAudioList.clear();
						mAdapter.notifyDataSetChanged();
						mIsFirstRequestDetail = false;
						return;
					}
				}

				((ListView) mListView.getRefreshableView()).removeHeaderView(mRadioOfflineLayout);
				if (mIsFirstRequestDetail) {
					initAudioListWhenEnterDetail();
				}
				mIsFirstRequestDetail = false;
			}

			@Override
			public void onError(int error) {
				logger.warn("initData error:{}", error);
				((ListView) mListView.getRefreshableView()).removeHeaderView(mRadioOfflineLayout);
				// 错误处理
				if (mIsFirstRequestDetail) {
					initAudioListWhenEnterDetail();
				}
				mIsFirstRequestDetail = false;
			}
		});
	}

	/**
	 * Must run right after mDataList.clear() and before translateData, so the pinned row stays at
	 * index 0 and the one-place offset holds.
	 */
	private void createSectionData() {
		ListViewItem sectionItem = new ListViewItem();
		sectionItem.viewType = ListViewItem.VIEW_TYPE_PINNED;
		mDataList.add(sectionItem);
	}

	/**
	 * Appends one program row per entry and keeps the order. A null or empty list adds nothing.
	 */
	private void translateData(List<AudioInfo> audioInfoList) {
		if (ListUtils.equalsNull(audioInfoList)) {
			return;
		}
		for (AudioInfo audioInfo : audioInfoList) {
			ListViewItem listItem = new ListViewItem();
			listItem.audioInfo = audioInfo;
			listItem.viewType = ListViewItem.VIEW_TYPE_NORMAL;
			mDataList.add(listItem);
		}
	}

	/**
	 * Always requests the first page. A non-empty result replaces both lists, while an empty
	 * result keeps what was shown. Does nothing without a type or while offline.
	 */
	private void initAudioList(final boolean autoPlay) {
		if (TextUtils.isEmpty(mRadioType) || mIsRadioDownline) {
			return;
		}
		if (mRadioType.equals("0")) {
			final long radioId = Long.parseLong(mRadioId);
			new PlaylistDao(getActivity(), TAG).getAlbumPlaylist(radioId, mOrder, PAGE_SIZE, FIRST_PAGE_NUM,
					new JsonResultCallback() {

						@Override
						public void onResult(Object obj) {
							// The refresh indicator is ended before the offline check, so it stops
							// even when the result is discarded.
							mListView.onRefreshComplete();
							// The radio may have gone offline while this request was in flight, so
							// the result is dropped.
							if (mIsRadioDownline) {
								return;
							}
							mAlbumPlaylistData = (AlbumPlaylistData) obj;
							if (mAlbumPlaylistData != null
									&& !ListUtils.equalsNull(mAlbumPlaylistData.getDataList())) {
								mAudioList.clear();
								mAudioList.addAll(mAlbumPlaylistData.getDataList());
								mDataList.clear();
								createSectionData();
								translateData(mAlbumPlaylistData.getDataList());
								mAdapter.notifyDataSetChanged();
								if (autoPlay) {
									playAll(true);
								}
							}
							// Runs for every album result, including an empty one, so an empty
							// first page shows the load-fail layout.
							updateLoadFailLayout();
						}

						@Override
						public void onError(int error) {
							logger.warn("loadMoreAudioList error:{}", error);
							mListView.onRefreshComplete();
							if (mIsRadioDownline) {
								return;
							}
							updateLoadFailLayout();
						}
					});
		} else if (mRadioType.equals("3")) {
			// The first PGC fetch uses an empty clock id. Later loads pass the clock id of the
			// latest first entry.
			String clockId = "";
			new PlaylistDao(getActivity(), TAG).getPGCPlaylist(Long.parseLong(mRadioId), clockId,
					new JsonResultCallback() {

						@Override
						public void onResult(Object obj) {
							mListView.onRefreshComplete();
							if (mIsRadioDownline) {
								return;
							}
							mPgcPlaylistData = (PGCPlaylistData) obj;
							if (mPgcPlaylistData != null && !ListUtils.equalsNull(mPgcPlaylistData.getDataList())) {
								mAudioList.clear();
								mAudioList.addAll(mPgcPlaylistData.getDataList());
								mDataList.clear();
								createSectionData();
								translateData(mPgcPlaylistData.getDataList());
								mAdapter.notifyDataSetChanged();
								if (autoPlay) {
									playAll(true);
								}
								// In the PGC branch the fail layout is updated only when data
								// arrived, and an error always updates it.
								updateLoadFailLayout();
							}
						}

						@Override
						public void onError(int error) {
							mListView.onRefreshComplete();
							if (mIsRadioDownline) {
								return;
							}
							updateLoadFailLayout();
						}
					});
		}

	}

	/**
	 * Appends the next page to both lists without adding another section row, so mDataList stays
	 * one ahead of mAudioList.
	 */
	private void loadMoreAudioList() {
		if (TextUtils.isEmpty(mRadioType)) {
			return;
		}
		if (mRadioType.equals("0")) {
			// No album response yet, or no next page: the footer shows there is nothing more.
			if (mAlbumPlaylistData == null || mAlbumPlaylistData.getHaveNext() == NO_NEXT_PAGE) {
				mListView.setFooterInfoNoMore();
				return;
			}
			new PlaylistDao(getActivity(), TAG).getAlbumPlaylist(Long.parseLong(mRadioId), mOrder, PAGE_SIZE,
					mAlbumPlaylistData.getNextPage(), new JsonResultCallback() {

						@Override
						public void onResult(Object obj) {
							// Example: page 1 ended with nextPage 2, so page 2 of 10 is requested.
							// Its programs become mAudioList 10 to 19 and mDataList 11 to 20, and
							// this response's nextPage drives the following load.
							mAlbumPlaylistData = (AlbumPlaylistData) obj;
							if (mAlbumPlaylistData != null
									&& !ListUtils.equalsNull(mAlbumPlaylistData.getDataList())) {
								mAudioList.addAll(mAlbumPlaylistData.getDataList());
								translateData(mAlbumPlaylistData.getDataList());
								mAdapter.notifyDataSetChanged();
								mListView.hideFooterInfo();
							}
						}

						@Override
						public void onError(int error) {
							logger.warn("loadMoreAudioList error:{}", error);
							mListView.setFooterInfoError();
						}
					});
		} else if (mRadioType.equals("3")) {
			// PGC load-more needs a previous response. Its first entry's clock id is the cursor
			// for the next batch.
			if (mPgcPlaylistData == null || ListUtils.equalsNull(mPgcPlaylistData.getDataList())) {
				mListView.setFooterInfoNoMore();
				return;
			}

			String clockId = mPgcPlaylistData.getDataList().get(0).getClockId();
			new PlaylistDao(getActivity(), TAG).getPGCPlaylist(Long.parseLong(mRadioId), clockId,
					new JsonResultCallback() {

						@Override
						public void onResult(Object obj) {
							mPgcPlaylistData = (PGCPlaylistData) obj;
							if (mPgcPlaylistData != null
									&& !ListUtils.equalsNull(mPgcPlaylistData.getDataList())) {
								mAudioList.addAll(mPgcPlaylistData.getDataList());
								translateData(mPgcPlaylistData.getDataList());
								mAdapter.notifyDataSetChanged();
								mListView.hideFooterInfo();
							}
						}

						@Override
						public void onError(int error) {
							mListView.setFooterInfoError();
						}
					});

		}
	}

	/**
	 * 填充电台详情数据
	 *
	 * @param mDataListItem
	 */
	private void bindDetailData(DataListItem mDataListItem) {
		// The views are looked up again on each bind. The batch-download button comes from the
		// container, while the rest come from the detail header.
		hostName = (TextView) mDetailView.findViewById(R.id.radio_detail_header_host);
		mRadioDesc = (TextView) mDetailView.findViewById(R.id.radio_detail_desc);
		mTvFollowedNum = (TextView) mDetailView.findViewById(R.id.tv_followed_num);
		listenNumTextView = (TextView) mDetailView.findViewById(R.id.radio_detail_header_listen);
		batchDownload = (Button) mContainerView.findViewById(R.id.btn_batch_download);
		mExpandIndicator = (ImageView) mDetailView.findViewById(R.id.img_expand);
		picImageView = (NetworkImageView) mDetailView.findViewById(R.id.radio_detail_header_img);

		batchDownload.setOnClickListener(this);
		mRadioDesc.setOnClickListener(this);

		// The follow listener is registered on the first bind only, so later binds do not add
		// duplicates.
		if (mFollowListener == null) {
			mFollowListener = new FollowListener();
			UserDataCacheManager.getInstance().addOnRadioFollowChangedListener(mFollowListener);
		}

		// Asks for the cover URL with the "/340_340" size segment applied through UrlUtil.
		String albumPic = UrlUtil.getCustomPicUrl("/340_340", mDataListItem.getPic());
		mFollowedNum = mDataListItem.getFollowedNum();
		setHostName(mDataListItem);
		setDetailData(mDataListItem);
		setFollowCount(mDataListItem);
		radioName.setText(mDataListItem.getRname());
		mTvFollowedNum.setText(String.format(getString(R.string.followed_num), getConvertNumber(mFollowedNum)));
		listenNumTextView.setText(String.format(getString(R.string.recommend_listenr_num),
				getConvertNumber(mDataListItem.getListenNum())));
		picImageView.url(albumPic, BitmapManager.getInstance(getActivity()).getImageLoader());
		if (mRadioType.equals("3") || isHasCopyright()) {
			batchDownload.setVisibility(View.GONE);
		} else {
			batchDownload.setVisibility(View.VISIBLE);
		}
		sortType = mDataListItem.getSortType();

	}
	
	/**
	 * Formats a count with the same rule used for listen numbers.
	 */
	private String getConvertNumber(long number) {
		return RecommendUtil.getFormatListenNum(getActivity(), number);
	}
	
	/**
	 * A cached follow state wins. Otherwise the server's isFollowed == 1 seeds the cache, so later
	 * toggles start from it.
	 */
	private void setFollowCount(DataListItem mDataListItem) {
		boolean isFollowed = false;
		if (UserDataCacheManager.getInstance().isRadioFollowCached(mRadioId)) {// 缓存优先
			isFollowed = UserDataCacheManager.getInstance().isRadioFollowed(mRadioId);
		} else {
			boolean hasAttention = mDataListItem.getIsFollowed() == 1 ? true : false;
			UserDataCacheManager.getInstance().setRadioFollowed(mRadioId, hasAttention);
			isFollowed = hasAttention;
		}
		if (isFollowed) {
			mBtnAttention.setText(getResourcesString(R.string.btn_radio_unfollow));
		} else {
			mBtnAttention.setText(getResourcesString(R.string.btn_radio_follow));
		}
	}

	/**
	 * The full height is the description's line count, but never below three. For 5 lines, the
	 * total is 5, the indicator shows and the text is clipped to 3. For 2 lines, the total is 3
	 * and the indicator hides.
	 */
	private void setDetailData(DataListItem mDataListItem) {
		mRadioDesc.setText(mDataListItem.getRadioDesc());
		int lineCount = mRadioDesc.getLineCount();
		mRadioDescTotalLines = lineCount > DEFAULT_RADIO_DESC_LINES ? lineCount : DEFAULT_RADIO_DESC_LINES;
		if (mRadioDescTotalLines <= DEFAULT_RADIO_DESC_LINES) {// 不超过默认行数时不需要展开
			mExpandIndicator.setVisibility(View.GONE);
		} else {
			mExpandIndicator.setVisibility(View.VISIBLE);
		}
		mRadioDesc.setLines(DEFAULT_RADIO_DESC_LINES);
	}

	/**
	 * For hosts A and B the builder holds "A、B、". The last separator is cut, giving "A、B", which
	 * fills the host format. With no hosts, the default host name is shown.
	 */
	private void setHostName(DataListItem mDataListItem) {
		StringBuilder stringBuilder = new StringBuilder();
		if (!ListUtils.equalsNull(mDataListItem.getHost())) {
			for (Host host : mDataListItem.getHost()) {
				stringBuilder.append(host.getName() + HOST_SPLIT);
			}
			stringBuilder.replace(stringBuilder.lastIndexOf(HOST_SPLIT), stringBuilder.length(), "");
			hostName.setText(String.format(getString(R.string.radio_detail_host), stringBuilder.toString()));
		} else {
			hostName.setText(getString(R.string.default_host_name));
		}
	}

	/**
	 * Returns an empty string when the fragment is not attached, so late callbacks do not touch a
	 * missing activity.
	 */
	private String getResourcesString(int resources) {
		return isAdded() ? getActivity().getResources().getString(resources) : "";
	}

	/**
	 * @return true表示没有版权，false表示有版权
	 */
	private boolean isHasCopyright() {
		if (mRadioData != null) {
			int copyright = mRadioData.getHasCopyright();
			if (copyright == 0) {
				return true;
			}
		}
		return false;
	}

	private void startBatchDownloadFragment() {
		// Only album data can open batch download; a PGC radio never starts it. Radio detail data
		// is required as well, and getCountNum is narrowed to int.
		if (mAlbumPlaylistData != null && mRadioData != null) {
			Intent intent = new Intent(getActivity(), BatchDownloadActivity.class);
			intent.putExtra(DetailFragment.DETAIL_COUNT_NUM, (int) mRadioData.getCountNum());
			intent.putExtra(DetailFragment.DETAIL_RADIO_ID, mRadioId);
			intent.putExtra(DetailFragment.DETAIL_SORT_TYPE, sortType);
			intent.putExtra(DetailFragment.DETAIL_ORDER, mOrder);
			intent.putExtra(DetailFragment.DETAIL_RADIO_TYPE, mRadioData.getRtype());
			intent.putExtra(DetailFragment.DETAIL_TITLE, mRadioData.getNewTitle());
			intent.putExtra(DetailFragment.DETAIL_HAS_COPYRIGHT, mRadioData.getHasCopyright());
			intent.putExtra(DetailFragment.DETAIL_LIST_DATA, (Serializable) mAlbumPlaylistData.getDataList());
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Keys for the extras that startBatchDownloadFragment puts into its intent.
	 */
	public static final String DETAIL_COUNT_NUM = "detail_count_num";
	public static final String DETAIL_RADIO_ID = "detail_radio_id";
	public static final String DETAIL_SORT_TYPE = "detail_sort_type";
	public static final String DETAIL_ORDER = "detail_order";
	public static final String DETAIL_RADIO_TYPE = "detail_radio_type";
	public static final String DETAIL_TITLE = "detail_title";
	public static final String DETAIL_HAS_COPYRIGHT = "detail_has_copyright";
	public static final String DETAIL_LIST_DATA = "detail_list_data";

	@Override
	public void onResume() {
		super.onResume();
		// The title's play icon is registered with the animation manager only while resumed, and
		// is removed in onPause.
		PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mImgPlay);
	}

	@Override
	public void onPause() {
		PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mImgPlay);
		super.onPause();
	}

	/**
	 * An empty mAudioList hides the list and shows the retry layout. Any loaded program restores
	 * the list.
	 */
	private void updateLoadFailLayout() {
		if (ListUtils.equalsNull(mAudioList)) {
			mListView.setVisibility(View.INVISIBLE);
			mLoadFailLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mLoadFailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * When list position 1 is first visible, the title alpha follows how far the top child has
	 * scrolled. For example, with a height of 400 and top -320, f is 0.8 and alpha is 204. That is
	 * above 200, so the title turns dark and the floating order bar appears. At top -200, alpha is
	 * 127 and the title stays white. Later positions are fully opaque, and position 0 is fully
	 * transparent.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 1) {
			layout_detail_orderby.setVisibility(View.GONE);
			View viewTop = view.getChildAt(0); // 取第一项信息
			if (viewTop != null) {
				headerHeight = viewTop.getHeight();
				int top = -viewTop.getTop();
				headerHeight = (int) viewTop.getHeight();
				// Only offsets between 0 and the child height give a fraction from 0 to 1. Other
				// offsets leave the title as it was.
				if (top <= headerHeight && top >= 0) {
					float f = top / (float) headerHeight;
					layout_title.getBackground().setAlpha((int) (f * ALPHA_BIG));
					if ((int) (f * ALPHA_BIG) > ALPHA_FIX) {
						layout_detail_orderby.setVisibility(View.VISIBLE);
						radioName.setTextColor(getActivity().getResources().getColor(R.color.title_text_color));
						mImgBack.setImageResource(R.drawable.btn_back);
					} else {
						mImgBack.setImageResource(R.drawable.ic_back_white);
						radioName.setTextColor(Color.WHITE);
						layout_detail_orderby.setVisibility(View.GONE);
					}
					layout_title.invalidate();
				}

			}

		} else if (firstVisibleItem > 1) {
			layout_detail_orderby.setVisibility(View.VISIBLE);
			layout_title.getBackground().setAlpha(255);
			if (radioName != null) {
				radioName.setTextColor(getActivity().getResources().getColor(R.color.title_text_color));
			}
			mImgBack.setImageResource(R.drawable.btn_back);
		} else {
			layout_detail_orderby.setVisibility(View.GONE);
			layout_title.getBackground().setAlpha(0);
			if (radioName != null) {
				radioName.setTextColor(Color.WHITE);
			}
			if (NetworkUtil.isNetworkAvailable(context)) {
				mImgBack.setImageResource(R.drawable.ic_back_white);// 设置返回按钮背景
			} else {
				mImgBack.setImageResource(R.drawable.btn_back_normal);// 设置返回按钮背景
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Serves mDataList rows. The section row is pinned by PinnedSectionListView, and every other
	 * row is a program.
	 */
	public class StickyListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

		@Override
		public int getCount() {
			// An offline radio shows no rows even if mDataList still holds old items.
			return mIsRadioDownline ? 0 : mDataList.size();
		}

		@Override
		public AudioInfo getItem(int position) {
			// Always null. Row data is read from mDataList, and the click handler reads
			// mAudioList.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// The section bar shows the program count and the sort and batch-download controls.
			// The listeners are attached again on every bind.
			if (getItemViewType(position) == ListViewItem.VIEW_TYPE_PINNED) {
				final HeaderViewHolder holder;

				if (convertView == null) {
					holder = new HeaderViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_radio_detail_bar, parent,
							false);
					holder.btnOrder = (TextView) convertView.findViewById(R.id.btn_order);
					holder.audioCountTextView = (TextView) convertView.findViewById(R.id.tv_audio_count);
					holder.imageOrderIndicator = (ImageView) convertView.findViewById(R.id.img_order_indicator);
					holder.batchDownload = (Button) convertView.findViewById(R.id.btn_batch_download);
					convertView.setTag(holder);
				} else {
					holder = (HeaderViewHolder) convertView.getTag();
				}
				// For albums, the icon and label follow mOrder: 1 shows ascending and -1 shows
				// descending.
				if (mRadioType.equals("0")) {
					if (mOrder == FIRST_PAGE_NUM) {
						holder.imageOrderIndicator.setImageResource(R.drawable.ic_asc);
						holder.btnOrder.setText(R.string.detail_program_list_asc);
					} else {
						holder.imageOrderIndicator.setImageResource(R.drawable.ic_desc);
						holder.btnOrder.setText(R.string.detail_program_list_desc);
					}
					holder.btnOrder.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Flips the order, clears mAudioList and reloads page one. mDataList
							// is rebuilt when the response arrives.
							if (mOrder == FIRST_PAGE_NUM) {
								mOrder = -1;
								holder.imageOrderIndicator.setImageResource(R.drawable.ic_desc);
								holder.btnOrder.setText(R.string.detail_program_list_desc);
							} else {
								mOrder = FIRST_PAGE_NUM;
								holder.imageOrderIndicator.setImageResource(R.drawable.ic_asc);
								holder.btnOrder.setText(R.string.detail_program_list_asc);
							}

							mAudioList.clear();
							initAudioList(false);
						}
					});

					holder.batchDownload.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isHasCopyright()) {
								return;
							}
							StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300037");
							startBatchDownloadFragment();
						}
					});

					// The floating bar's toggle does the same flip and reload, updating the
					// floating views.
					mBtnOrder.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mOrder == FIRST_PAGE_NUM) {
								mOrder = -1;
								mImageOrderIndicator.setImageResource(R.drawable.ic_desc);
								mBtnOrder.setText(R.string.detail_program_list_desc);
							} else {
								mOrder = FIRST_PAGE_NUM;
								mImageOrderIndicator.setImageResource(R.drawable.ic_asc);
								mBtnOrder.setText(R.string.detail_program_list_asc);
							}
							mAudioList.clear();
							initAudioList(false);
						}
					});

					// Both bars show the radio's total count, not the number of programs loaded.
					if (mRadioData != null) {
						holder.audioCountTextView.setText(String.format(getString(R.string.total_num),
								mRadioData.getCountNum()));
						mAudioCountTextView.setText(String.format(getString(R.string.total_num),
								mRadioData.getCountNum()));
					}
				} else if (mRadioType.equals("3")) {
					holder.btnOrder.setVisibility(View.GONE);
					holder.imageOrderIndicator.setVisibility(View.GONE);
					holder.batchDownload.setVisibility(View.GONE);
					mBtnOrder.setVisibility(View.GONE);
					mImageOrderIndicator.setVisibility(View.GONE);
				}
				if (isHasCopyright()) {
					holder.batchDownload.setVisibility(View.GONE);
				}
			} else if (getItemViewType(position) == ListViewItem.VIEW_TYPE_NORMAL) {
				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_radio_detail, parent, false);
					holder.tvUpdate = (TextView) convertView.findViewById(R.id.tv_update);
					holder.imgListen = (ImageView) convertView.findViewById(R.id.img_listen);
					holder.tvAudioTitle = (TextView) convertView.findViewById(R.id.tv_audio_title);
					holder.imgDownload = (ImageView) convertView.findViewById(R.id.img_download);
					holder.curPlayingFlag = convertView.findViewById(R.id.view_cur_playing);
					holder.listenNumBtn = (Button) convertView.findViewById(R.id.btn_listen_num);
					holder.praiseNumBtn = (Button) convertView.findViewById(R.id.btn_praise_num);
					holder.timeNumBtn = (Button) convertView.findViewById(R.id.btn_time);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// mDataList and the adapter share positions directly. Header rows are not counted
				// here.
				final AudioInfo audioInfo = mDataList.get(position).audioInfo;
				if (audioInfo != null) {
					holder.listenNumBtn.setText(audioInfo.getListenNum() + "");
					holder.praiseNumBtn.setText(audioInfo.getLikedNum() + "");
					holder.timeNumBtn.setText(audioInfo.getUpdateTime() + "");
				}
				// PGC rows show only the name, with the download icon invisible. Album rows prefix
				// the formatted order number and show the download icon.
				if (mRadioType.equals("3")) {
					holder.tvUpdate.setVisibility(View.GONE);
					holder.tvAudioTitle.setText(audioInfo.getAudioName());
					holder.imgDownload.setVisibility(View.INVISIBLE);
				} else {
					holder.tvUpdate.setText(audioInfo.getUpdateTime());
					holder.tvUpdate.setVisibility(View.GONE);
					holder.tvAudioTitle
							.setText(String.format(getString(R.string.order_num), audioInfo.getOrderNum())
									+ audioInfo.getAudioName());
					holder.imgDownload.setVisibility(View.VISIBLE);
				}
				// An update time equal to the "today" string gets a red rounded background with
				// white text. Other rows get no background and grey text.
				if (audioInfo.getUpdateTime().equals(getString(R.string.update_today))) {
					holder.tvUpdate.setBackgroundDrawable(DrawableUtil.getCornerPaintDrawable(getResources()
							.getDimension(R.dimen.round_corner_small_radius),
							getResources().getColor(R.color.kaola_red)));
					holder.tvUpdate.setTextColor(getResources().getColor(R.color.pure_white));
					holder.tvUpdate.setPadding((int) getResources().getDimension(R.dimen.padding_detail_list_category),
							0, (int) getResources().getDimension(R.dimen.padding_detail_list_category), 0);
				} else {
					holder.tvUpdate.setBackgroundDrawable(null);
					holder.tvUpdate.setTextColor(getResources().getColor(R.color.text_normal_grey));
				}
				// 显示节目状态
				DownloadListManager downloadManager = DownloadListManager.getInstance(getActivity());
				String audioId = String.valueOf(audioInfo.getAudioId());
				// The download button is clickable when downloading is unavailable or the program
				// has no task. A tap then either warns about space or queues the program.
				if (!DownloadManager.getInstance(getActivity()).isDownloadAvailable()
						|| !downloadManager.isProgramTaskExists(audioId)) {// 可用空间不足或者当前节目不在下载列表中
					holder.imgDownload.setEnabled(true);
					holder.imgDownload.setSelected(false);
					holder.imgDownload.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
								ToastUtil.showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough,
										0);
							} else {
								ToastUtil.showToast(getActivity(), R.string.offline_added, 0);
								// After queuing, the button is disabled and selected at once,
								// without waiting for the next bind.
								DownloadManager.getInstance(getActivity())
										.addProgramTask(DownloadItem.translate(audioInfo), null);
								holder.imgDownload.setEnabled(false);
								holder.imgDownload.setSelected(true);
								// 统计下载事件
								StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300006", "200003",
										mRadioId, audioInfo.getAudioId() + "");
							}
						}
					});

				} else {
					// A program already in the task list cannot be queued again. A finished
					// download gets the completed image, and a pending one shows as selected.
					holder.imgDownload.setEnabled(false);
					if (downloadManager.isDownloadedComplete(audioId)) {// 当前节目已经下载完毕
						holder.imgDownload.setImageResource(R.drawable.ic_download_select_no_click);
					} else {
						holder.imgDownload.setSelected(true);
					}
				}

				// 更新当前条目的已听状态
				boolean isListener = audioInfo.getIslistened() == 0 ? false : true;
				setItemTextColor(holder, isListener);

				// 更新当前条目的正在播放状态
				PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurPlayItem();
				if (playItem != null && playItem.getAudioId() == audioInfo.getAudioId()) {
					holder.curPlayingFlag.setVisibility(View.VISIBLE);
					mCurPlayingFlagView = holder.curPlayingFlag;
				} else {
					holder.curPlayingFlag.setVisibility(View.INVISIBLE);
				}
				if (audioInfo.getHasCopyright() == 0) {
					holder.imgDownload.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		@SuppressWarnings("synthetic-access")
		class ViewHolder {
			TextView tvUpdate;
			TextView tvAudioTitle;
			ImageView imgDownload;
			ImageView imgListen;
			View curPlayingFlag;
			Button listenNumBtn;
			Button praiseNumBtn;
			Button timeNumBtn;
		}

		@SuppressWarnings("synthetic-access")
		class HeaderViewHolder {

			TextView audioCountTextView;
			TextView btnOrder;
			ImageView imageOrderIndicator;
			Button batchDownload;

		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == ListViewItem.VIEW_TYPE_PINNED;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			return mDataList.get(position).viewType;
		}

		/**
		 * Marks the row's text and count views selected for a listened program, and their
		 * state-dependent styling shows the change.
		 */
		private void setItemTextColor(ViewHolder holder, boolean state) {
			holder.tvAudioTitle.setSelected(state);
			holder.listenNumBtn.setSelected(state);
			holder.praiseNumBtn.setSelected(state);
			holder.timeNumBtn.setSelected(state);
		}

	}

	/**
	 * Reacts only to this radio and only while the fragment is not hidden. A follow raises the
	 * count by one and an unfollow lowers it, for example 99 to 100, and the button text flips to
	 * match.
	 */
	class FollowListener extends OnRadioFollowChangedListener {
		@Override
		protected void onRadioFollowChanged(String radioId, boolean followed) {
			if (TextUtils.isEmpty(radioId)) {
				return;
			}
			if (!isHidden() && radioId.equals(String.valueOf(mRadioId))) {
				if (followed) {
					mTvFollowedNum.setText(String.format(getString(R.string.followed_num),
							getConvertNumber(++mFollowedNum))); // 关注人数上加1
					mBtnAttention.setText(getResourcesString(R.string.btn_radio_unfollow));
				} else {
					mTvFollowedNum.setText(String.format(getString(R.string.followed_num),
							getConvertNumber(--mFollowedNum))); // 关注人数上减1
					mBtnAttention.setText(getResourcesString(R.string.btn_radio_follow));
				}
			}
		}
	}
}
