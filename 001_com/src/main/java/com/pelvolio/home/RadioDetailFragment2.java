/*
 * Shows the audio list of one radio inside a host detail fragment, either as an album list (radio
 * type "0") or as a list the code labels PGC (type "3"). Pages are fetched through PlaylistDao,
 * and each response fills audioList and listItems. AudioListAdapter copies listItems and renders
 * the rows, and settling at the list end fetches the next page. Row taps hand the loaded list and
 * the tapped index to PlaybackManager, while share, download, like and comment methods act on a
 * single AudioInfo. A player listener and EventBus subscribers keep the listened state and the
 * details current; both are registered on creation and removed in onDestroy.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.CommentAudioData;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.dao.model.PGCPlaylistData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.ClipboardUtil;
import com.pelvolio.util.CornerDrawableFactory;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.kotlin.NumberFormatUtils;
import com.pelvolio.util.kotlin.order.SortOrderUtils;
import com.pelvolio.util.share.ShareAPI;
import com.pelvolio.util.share.ShareData;
import com.pelvolio.widget.RadioListDialog;
import com.pelvolio.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RadioDetailFragment2 extends BaseFragment2 implements
        View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Also passed as the tag to every PlaylistDao and UserCenterDao created in this class.
     */
    public static final String TAG = RadioDetailFragment2.class.getSimpleName();
    /**
     * Passed to PlaylistManager and PlaybackManager in bindAudioInfo to decide whether a row is
     * the audio now playing.
     */
    protected Activity activity10;
    /**
     * Value returned by the adapter's getViewTypeCount; loadAudioList sets 2 for album lists and 1
     * for PGC lists.
     */
    private int viewTypeCount = 2;
    /**
     * Host fragment that supplies the header bitmap for sharing and the navigator for the comment
     * page; it is cleared in onDestroy, so every use checks it for null first.
     */
    private DetailFragment radioHost;
    private ListView listView;
    private AudioListAdapter adapter;
    private ImageButton orderButton;
    private TextView audioCountView;
    /**
     * Radio details received through the set_radio_list_data_flag event; playAudioAt and
     * openCommentPage do nothing while it is null, and setupOrderButton writes the audio count
     * only once it is set.
     */
    private DetailData detailData = null;
    /**
     * Passed as the fifth argument of every getAlbumPlaylist call.
     */
    private final int unordered = 0;

    /**
     * Sort direction, either 1 or -1, flipped by the order button and saved with
     * SortOrderUtils.setSortOrder; newInstance seeds it from SortOrderUtils for the radio id.
     */
    private int orderFlag = 1;
    /**
     * Refreshed from DownloadUtils.hasMinimalSpace on creation and on each detail event; while it
     * is false, bindAudioInfo puts no download icon next to album titles.
     */
    private boolean offlineEnabled = true;
    /**
     * A row whose audio id equals this value gets the pressed 'more' icon in getView.
     */
    private long playingAudioId = -1;
    /**
     * Latest album page received; its getHaveNext and getNextPage decide whether loadNextPage
     * requests another page, which page it asks for, and what playAudioAt passes to the player.
     */
    private AlbumPlaylistData albumPlaylist;
    /**
     * Latest non-empty PGC page; the clock id of its first item keys both the next page request
     * and playback.
     */
    private PGCPlaylistData pgcPlaylist;
    /**
     * Footer row added in setupListView; shown when a full first page arrives or a next-page load
     * starts, and hidden when an album reports no further page.
     */
    private View loadMoreView;
    /**
     * Set by onScroll when the last row, footer included, is visible, and consumed by
     * onScrollStateChanged once scrolling has stopped.
     */
    private boolean isAtListEnd;
    /**
     * Playing marker of the row last shown as playing, kept so playAudioAt can hide it before
     * marking the tapped row.
     */
    private View currentPlayingView;
    /**
     * Registered with PlaybackManager in onCreate and removed in onDestroy; of all the callbacks
     * only onPlaying does any work.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private PlayerService.PlayerStateListener playerListener =
            new PlayerService.PlayerStateListener() {
                @Override
                public void onPlayStart(PlayItem playItem) {

                }

                @Override
                public void onPlaying(PlayItem playItem) {
                    // A null item falls back to the item PlaylistManager reports as current, and
                    // with neither item nor adapter there is nothing to mark.
                    if (playItem == null) {
                        playItem = PlaylistManager.getInstance(getSafeContext())
                                .getCurrentPlayItem();
                    }

                    if (playItem == null || null == adapter) {
                        return;
                    }

                    // Walks the adapter's own copy of the rows; it holds the same ListItem objects
                    // as listItems, because setItems copies references, so marking here also marks
                    // the fragment's rows.
                    ArrayList<ListItem> listViewItems = adapter.getItems();
                    if (ListUtil.isEmpty(listViewItems)) {
                        return;
                    }

                    int count = listViewItems.size();
                    for (int i = 0; i < count; i++) {
                        ListItem listViewItem = listViewItems.get(i);
                        if (listViewItem == null || listViewItem.audioInfo == null) {
                            continue;
                        }

                        AudioInfo audioInfo = listViewItem.audioInfo;
                        // Only the first row with the playing id is marked listened; the refresh
                        // then shows it in the selected state through bindAudioInfo.
                        if (audioInfo.getAudioId() == playItem.getAudioId()) {
                            audioInfo.setIslistened(1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                }

                @Override
                public void onItemChanged(PlayItem playItem) {

                }

                @Override
                public void onPaused(PlayItem playItem) {

                }

                @Override
                public void onProgress(String audioId, int currentPosition, int duration,
                        boolean fromCache) {

                }

                @Override
                public void onPlayError(PlayItem playItem, int what, int extra) {

                }

                @Override
                public void onPlayFailed(PlayItem playItem) {

                }

                @Override
                public void onBufferingStarted(String id) {

                }

                @Override
                public void onBufferingStopped(String id) {

                }

                @Override
                public void onDnsResolved(PlayItem playItem) {

                }

                @Override
                public void onRetry(PlayItem item) {

                }
            };
    /**
     * Page size for album requests; the first-page callback compares the page length with the same
     * number, 20, to decide whether to show the footer.
     */
    private final int pageSize = 20;
    private final int modeZero = 0;
    /**
     * Sent in the page slot of the first album request, the slot loadNextPage fills with
     * getNextPage().
     */
    private final int modeOne = 1;
    /**
     * Default bus, registered in initViews and unregistered in onDestroy; the two subscriber
     * methods in this class receive its posts.
     */
    private EventBus eventBus;
    /**
     * Must parse as a long: newInstance, loadNextPage and the order button all call Long.parseLong
     * on it, which throws NumberFormatException otherwise.
     */
    private String radioId;
    /**
     * "0" selects album lists and "3" PGC lists; loadAudioList requests nothing for any other
     * value, so the list stays empty.
     */
    private String radioType;
    /**
     * Id of the audio to bring into view after a first-page load; scrollToPlayingAudio parses it
     * with Long.valueOf.
     */
    private String audioId;
    /**
     * Audio objects in list order, used as the playback queue; each list row wraps one entry in
     * the same order, so a row position doubles as an index here.
     */
    private ArrayList<AudioInfo> audioList = new ArrayList<>();
    /**
     * Rows built by addListItems from the loaded pages; the adapter keeps its own copy, refreshed
     * through setItems.
     */
    private List<ListItem> listItems = new ArrayList<>();
    /**
     * Wrap-content params with zero margins that bindAudioInfo puts on the listen-count layout of
     * PGC rows that carry tips.
     */
    private LinearLayout.LayoutParams tipsLayoutParams;
    private UserCenterDao userCenterDao;

    public RadioDetailFragment2() {
        super();
    }

    /**
     * Fields are set directly on the new instance, without a Bundle. orderFlag comes from
     * SortOrderUtils for this radio id, with 1 passed as the second argument, so a radioId that is
     * not a number makes Long.parseLong throw here.
     */
    public static RadioDetailFragment2 newInstance(
            DetailFragment host, String radioId, String radioType, String audioId) {
        RadioDetailFragment2 radioFragment = new RadioDetailFragment2();
        radioFragment.radioHost = host;
        radioFragment.radioId = radioId;
        radioFragment.radioType = radioType;
        radioFragment.audioId = audioId;
        radioFragment.orderFlag = SortOrderUtils
                .getOrderFlag(Long.parseLong(radioId), 1);
        return radioFragment;
    }

    /**
     * Receives the DetailData posted under this tag. The order button and count text depend on it,
     * and the rows are redrawn so download icons follow the current free space.
     */
    @Subscriber(tag = "set_radio_list_data_flag")
    private void setRadioData(DetailData data) {
        this.detailData = data;
        setupOrderButton();
        if (adapter != null) {
            // Free space is checked again here, so a detail event can switch download icons on or
            // off.
            offlineEnabled = DownloadUtils.hasMinimalSpace();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_radio_detail_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removePlayerListener in onDestroy so the listener does not outlive the
        // fragment.
        PlaybackManager.getInstance(getSafeContext()).addPlayerListener(playerListener);
        offlineEnabled = DownloadUtils.hasMinimalSpace();
    }

    /**
     * Registers this fragment on the event bus and looks up the list and header views;
     * tipsLayoutParams is built once here and shared by every PGC row that has tips.
     */
    @Override
    protected void initViews() {
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        userCenterDao = new UserCenterDao(getContext(), TAG);
        listView =
                (ListView) findView(R.id.id_stickynavlayout_innerscrollview);
        orderButton = (ImageButton) findView(R.id.btn_order);
        audioCountView = (TextView) findView(R.id.detail_audio_count);
        tipsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsLayoutParams.setMargins(0, 0, 0, 0);
    }

    /**
     * Starts the first asynchronous load, then creates the adapter and footer. The response
     * callbacks use both, so setupListView has to have run before a response is handled. The sort
     * button and count stay hidden until a non-empty list arrives.
     */
    @Override
    protected void initData() {
        initAudioListWhenEnterDetail(true);
        setupListView();
        setHeaderVisibility(false);
    }

    /**
     * Finds the first row whose audio id equals audioId and selects it, or selects index 0 when
     * none matches; for audioId "42" found at row 5, setSelection(5) brings that row to the top.
     * Nothing happens for an empty audioId.
     */
    private void scrollToPlayingAudio() {
        if (!TextUtils.isEmpty(audioId)) {
            long id = Long.valueOf(audioId);
            int selecIndex = 0;
            for (int index = 0; index < listItems.size(); index++) {
                ListItem listViewItem = listItems.get(index);
                if (listViewItem == null || listViewItem.audioInfo == null) {
                    continue;
                }
                long audioId = listViewItem.audioInfo.getAudioId();
                if (audioId == id) {
                    selecIndex = index;
                    break;
                }
            }
            listView.setSelection(selecIndex);
        }
    }

    /**
     * Row click handler; position is the list position, and the count > position test rejects the
     * footer row, whose position equals the number of rows. It also requires a loaded audioList.
     */
    public void playAudioAt(AdapterView<?> adapterView, View view, int position, long itemId) {
        Activity activity = getActivity();
        int count = listItems.size();
        if (count > position && !ListUtil.isEmpty(audioList)) {
            AudioInfo audio = null;

            int newPosition = 0;
            // For both list types the index into audioList equals the row position; any other type
            // leaves it at 0.
            if (radioType.equals("0")) {
                newPosition = position + 0;
            } else if (radioType.equals("3")) {
                newPosition = position + 0;
            }

            if (newPosition >= 0 && newPosition < audioList.size()) {
                audio = audioList.get(newPosition);
            }

            // Nothing plays without an audio, without details, or for types that
            // AudioIdUtil.isSpecialType matches.
            if (audio == null || detailData == null || AudioIdUtil.isSpecialType(radioType)) {
                return;
            }
            if (radioType.equals("0")) {
                if (albumPlaylist == null) {
                    return;
                }
                // haveNext 0 gives -1, which is passed to the RadioBean in place of a page number;
                // otherwise the next page of the latest loaded album page is passed.
                int radioLoadingNum;
                if (albumPlaylist.getHaveNext() == 0) {
                    radioLoadingNum = -1;
                } else {
                    radioLoadingNum = albumPlaylist.getNextPage();
                }
                PlaybackManager.getInstance(activity)
                        .playRadioBean(PlaybackManager.RadioBean
                                .fromDetailData(detailData, orderFlag, audioList, newPosition,
                                        radioLoadingNum));

            } else if (radioType.equals("3")) {
                if (pgcPlaylist == null || ListUtil.isEmpty(pgcPlaylist.getDataList())) {
                    return;
                }
                // PGC playback is keyed by the clock id of the first item of the latest loaded
                // page, together with the whole audioList and the tapped index.
                String clockId = pgcPlaylist.getDataList().get(0).getClockId();

                PlaybackManager.getInstance(activity)
                        .playRadioBean(
                                PlaybackManager.RadioBean.fromDetailWithClock(detailData, audioList,
                                        newPosition, clockId));
            }
            // Hides the marker of the previously playing row before the tapped one is marked.
            if (null != currentPlayingView) {
                ViewUtils.setVisibility(currentPlayingView, View.INVISIBLE);
            }

            // Marks the tapped audio listened and hands the rows back to the adapter so it redraws
            // the selected state. The marker is then shown directly on the tapped view; a later
            // redraw sets it from PlaybackManager.isPlaying again.
            listItems.get(position).audioInfo.setIslistened(1);
            adapter.setItems(listItems);
            View flagView = view.findViewById(R.id.view_cur_playing);
            ViewUtils.setVisibility(flagView, View.VISIBLE);
            currentPlayingView = flagView;
        }
    }

    /**
     * Shows the loading view only when online; offline, a retry dialog calls this method again on
     * confirm. The forbidden check is asynchronous and receives the audio id, the string "1" and
     * the uploader id as strings.
     */
    public void shareAudio(final AudioInfo audioInfo) {
        RadioPlaylistManager.getInstance(getActivity()).getRadioList();
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            //显示loading界面
            HomeActivity homeActivity = ActivityStack.getInstance().getHomeActivity();
            if (homeActivity != null) {
                homeActivity.showLoading();
            }
        } else {
            showNetErrorDialog(audioInfo);
            return;
        }

        UserForbiddenUtil.getInstance().checkContentForbidden(
                new UserForbiddenUtil.UserForbiddenListener() {
                    @Override
                    public void onCanResult(boolean can) {
                        HomeActivity homeActivity = ActivityStack.getInstance().getHomeActivity();
                        if (homeActivity != null) {
                            homeActivity.hideLoading();
                        }

                        if (can) {
                            showShareDialog(1, audioInfo);
                        } else {
                            ToastUtil2.showToast(getContext(), getString(
                                    R.string.user_is_forbidden_share_not_allow_str),
                                    Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onForbiddenResult(boolean result) {

                    }
                }, audioInfo.getAudioId() + "", "1",
                audioInfo.getUploaderId() + "");
    }

    /**
     * source 1 builds the default dialog and 2 the like variant; any other value, or a null audio,
     * shows nothing. source is also sent as the refer value of the statistics event.
     */
    private void showShareDialog(final int source, final AudioInfo audioInfo) {
        if (audioInfo != null) {
            ShareDialog shareDialog = null;
            if (source == 1) {
                shareDialog = ShareDialog.createDefault(getActivity());
            } else if (source == 2) {
                shareDialog = ShareDialog.createLike(getActivity());
            }

            if (shareDialog != null) {
                shareDialog.setShareListener(new ShareDialog.ShareListener() {
                    @Override
                    public void onShareSelected(ShareEntry.ShareType type) {
                        // Event type of the statistics event; each share case sets its own code
                        // before the event is built.
                        String elid = "";
                        if (type != null) {
                            ShareData shareData = ShareAPI.createAudioShareDataFromInfo(audioInfo);
                            // An empty web url is replaced with a fixed fallback before any case
                            // uses it, so every target and the copied link get a non-empty url.
                            if (TextUtils.isEmpty(shareData.webUrl)) {
                                shareData.webUrl = "http://www.radio-share.example";
                            }
                            String imageUrl = shareData.imageUrl;
                            switch (type) {
                                case TYPE_SINA_WEIBO:
                                    elid = "10";

                                    // This case puts the whole built text into title and uses the
                                    // result-returning share call; the other targets get a
                                    // separate title and description.
                                    String content = buildWeiboShareText(audioInfo);
                                    shareData.title = content;
                                    ShareAPI.shareForResult(getActivity(),
                                            ShareAPI.ShareTarget.WEIBO, shareData);
                                    UserForbiddenUtil.getInstance().reportShare();

                                    break;
                                case TYPE_QQ_FRIEND:
                                    elid = "13";

                                    shareData.title = buildShareTitle(audioInfo);
                                    shareData.description = buildShareDescription(audioInfo);
                                    shareData.imageUrl = imageUrl;
                                    ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QQ,
                                            shareData);
                                    UserForbiddenUtil.getInstance().reportShare();
                                    break;
                                case TYPE_QZONE:
                                    elid = "15";

                                    shareData.title = buildShareTitle(audioInfo);
                                    shareData.description = buildShareDescription(audioInfo);
                                    shareData.imageUrl = imageUrl;
                                    ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QZONE,
                                            shareData);
                                    UserForbiddenUtil.getInstance().reportShare();
                                    break;
                                case TYPE_WECHAT:
                                    // The thumbnail comes from the host's header bitmap. When
                                    // getBitmapByteSize reports more than 32 * 1024 = 32768 bytes
                                    // it is shrunk with createSmallThumbnail, and without a
                                    // thumbnail the share call is skipped.
                                    Bitmap thumbImage = null;
                                    if (radioHost != null) {
                                        thumbImage = radioHost.getHeaderBitmap();
                                    }

                                    if (ActivityUtil.getBitmapByteSize(thumbImage) > 32 * 1024) {
                                        //压缩图片大小
                                        thumbImage = BitmapUtil
                                                .createSmallThumbnail(thumbImage);
                                    }

                                    if (thumbImage != null) {
                                        elid = "12";

                                        shareData.title = buildShareTitle(audioInfo);
                                        shareData.description = buildShareDescription(audioInfo);
                                        shareData.musicUrl = audioInfo.getMp3PlayUrl();
                                        shareData.thumbImage = thumbImage;
                                        shareData.imageUrl = imageUrl;
                                        ShareAPI.share(getActivity(),
                                                ShareAPI.ShareTarget.WECHAT_SESSION, shareData);
                                    }
                                    UserForbiddenUtil.getInstance().reportShare();
                                    break;
                                case TYPE_WECHAT_FRIENDS:
                                    // Same thumbnail rule as the previous case, sent to the
                                    // timeline target instead of the session target.
                                    thumbImage = null;
                                    if (radioHost != null) {
                                        thumbImage = radioHost.getHeaderBitmap();
                                    }

                                    if (ActivityUtil.getBitmapByteSize(thumbImage) > 32 * 1024) {
                                        //压缩图片大小
                                        thumbImage = BitmapUtil.createSmallThumbnail(thumbImage);
                                    }

                                    if (thumbImage != null) {
                                        shareData.title = buildShareTitle(audioInfo);
                                        shareData.description = buildShareDescription(audioInfo);
                                        shareData.imageUrl = imageUrl;
                                        shareData.musicUrl = audioInfo.getMp3PlayUrl();
                                        shareData.thumbImage = thumbImage;
                                        elid = "11";

                                        ShareAPI.share(getActivity(),
                                                ShareAPI.ShareTarget.WECHAT_TIMELINE, shareData);
                                    }
                                    UserForbiddenUtil.getInstance().reportShare();
                                    break;
                                // Copies the web url, which the fallback above keeps non-empty,
                                // and confirms with a toast; no share report is made for copying.
                                case TYPE_COPY_LINK:
                                    elid = "14";

                                    ClipboardUtil.copyToClipboard(getActivity(), shareData.webUrl);
                                    ToastUtil2.showToastRes(getActivity(),
                                            R.string.copy_success_str, Toast.LENGTH_SHORT);
                                    break;
                                default:
                                    break;
                            }

                            //统计
                            Context safeContext = getSafeContext();
                            // One statistics event is sent for every non-null selected type after
                            // its share call, carrying the album id as radio id, the audio id and
                            // the source.
                            CommonEvent shareEvent = new CommonEvent(safeContext);
                            shareEvent.setEventType(elid);
                            shareEvent.setFlow("200023");
                            shareEvent.setSpeedValue("300008");
                            shareEvent.setRadioId(String.valueOf(audioInfo.getAlbumId()));
                            shareEvent.setAudioId(String.valueOf(audioInfo.getAudioId()));
                            shareEvent.setRefer(String.valueOf(source));
                            StatisticsManager2.getInstance(safeContext)
                                    .dispatchEvent((StatisticsEvent) shareEvent);

                        }
                    }
                });

                shareDialog.show();
            }
        }
    }

    /**
     * 构建微博分享时的文案
     */
    private String buildWeiboShareText(AudioInfo audioInfo) {
        // Descriptions longer than 77 characters are cut to their first 76 and given "...", so a
        // 100-character description becomes 79 characters, while exactly 77 is kept whole. With a
        // description the template takes description, name and share url; without one a second
        // template takes name and url.
        Resources res = getSafeResources();
        String audioName = audioInfo.getAudioName();
        String des = audioInfo.getAudioDes();
        String shareUrl = audioInfo.getShareUrl();
        String shareStr;
        if (!TextUtils.isEmpty(des)) {

            if (des.length() > 77) {
                des = des.substring(0, 76) + "...";
            }

            String title = res.getString(R.string.weibo_share_title_text);
            shareStr = String
                    .format(title, des, audioName, shareUrl);
        } else {
            String title = res.getString(R.string.weibo_share_title_text_des_empty);
            shareStr = String.format(title, audioName, shareUrl);
        }
        return shareStr;
    }

    private String buildShareTitle(AudioInfo audioInfo) {
        // Fills the share_title template with the audio name.
        String title = String.format(getString(R.string.share_title), audioInfo.getAudioName());
        return title;
    }

    private String buildShareDescription(AudioInfo audioInfo) {
        // Fills the share_des template with the album name.
        String albumName = audioInfo.getAlbumName();
        String des = String.format(getString(R.string.share_des), albumName);
        return des;
    }

    /**
     * Confirm retries shareAudio with the same audio, which checks the network again; cancel does
     * nothing.
     */
    private void showNetErrorDialog(final AudioInfo audioInfo) {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                shareAudio(audioInfo);
            }

            @Override
            public void onCancel() {
            }
        });
        commonDialogUtil.showTextDialog(getSafeContext(), getSafeContext()
                .getString(R.string.no_net_error_str), R.string.try_again, R.string.got_it);
    }

    private void setupListView() {
        // Clicks go to playAudioAt with the list position; the footer is added before setAdapter
        // and starts hidden, and this fragment is the scroll listener that drives paging.
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long itemId) {
                playAudioAt(adapterView, view, position, itemId);
            }
        });

        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        listView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
        adapter = new AudioListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Only sets the flag; the load waits for the idle state. With 20 rows plus the footer,
        // totalItemCount is 21, so the flag is set once firstVisibleItem + visibleItemCount
        // reaches 21.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            isAtListEnd = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads at most once per flag: the flag is cleared after the request starts, and onScroll
        // sets it again when the end is reached.
        if (isAtListEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadMoreView.setVisibility(View.VISIBLE);
            loadNextPage();
            isAtListEnd = false;
        }
        // State 1 is touch scrolling; the view holding focus in the activity loses it, and any
        // exception is printed rather than thrown.
        if (1 == scrollState) {
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    View focus = activity.getCurrentFocus();
                    if (focus != null) {
                        focus.clearFocus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void initListeners() {
    }

    /**
     * Redraws the rows from the adapter's current copy without fetching anything.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in initViews and onCreate, then drops the host reference
        // that the other methods check for null.
        super.onDestroy();

        eventBus.unregister(this);

        PlaybackManager.getInstance(getSafeContext()).removePlayerListener(playerListener);
        radioHost = null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 加载节目列表数据
     */
    @Subscriber(tag = "detail_radio_update_listdata_flag")
    private void initAudioListWhenEnterDetail(boolean isInit) {
        // Called once from initData and again whenever detail_radio_update_listdata_flag is
        // posted; it passes true to loadAudioList in both cases, so each reload also scrolls to
        // audioId.
        loadAudioList(true);
    }

    private void loadAudioList(final boolean isInit) {
        // Nothing loads without a type or id or while DetailFragment.isOffline is set; responses
        // that arrive once it is set are dropped as well.
        if (TextUtils.isEmpty(radioType) || TextUtils.isEmpty(radioId) || DetailFragment.isOffline) {
            return;
        }
        //音频列表
        if (radioType.equals("0")) {
            // Sets the next-page flag on the radio RadioPlaylistManager reports as current before
            // the request is made.
            PlayerRadioListItem currentRadio =
                    RadioPlaylistManager.getInstance(getActivity()).getCurrentRadio();
            if (currentRadio != null) {
                currentRadio.setbGetNextPage(true);
            }
            viewTypeCount = 2;
            PlaylistDao playlistDao = new PlaylistDao(getActivity(), TAG);
            // The sort value sent is derived by SortOrderUtils from the radio id and orderFlag;
            // the request asks for pageSize items.
            playlistDao
                    .getAlbumPlaylist(NumberFormatUtils.formatId(radioId),
                            SortOrderUtils.getOrderFlag(Long.parseLong(radioId), orderFlag),
                            pageSize, modeOne,
                            unordered, new JsonResultCallback() {
                                @Override
                                public void onResult(Object o) {
                                    if (o instanceof AlbumPlaylistData) {
                                        if (DetailFragment.isOffline) {
                                            return;
                                        }
                                        albumPlaylist = (AlbumPlaylistData) o;
                                        // A page of 20 or more, the page size, may have a
                                        // successor, so the footer is shown; a shorter first page
                                        // leaves it hidden.
                                        if (albumPlaylist.getDataList().size() >= 20) {
                                            loadMoreView.setVisibility(View.VISIBLE);
                                        }
                                        // Posted to the header before the emptiness check, so the
                                        // header also receives empty pages.
                                        eventBus.post(albumPlaylist,
                                                "detail_head_album_play_list_data_flag");
                                        if (albumPlaylist != null &&
                                                !ListUtil.isEmpty(albumPlaylist.getDataList())) {
                                            // A first page replaces both lists; addListItems only
                                            // appends, so listItems is cleared first.
                                            audioList.clear();
                                            audioList.addAll(albumPlaylist.getDataList());
                                            listItems.clear();
                                            addListItems(albumPlaylist.getDataList());

                                            adapter.setItems(listItems);
                                            setHeaderVisibility(true);
                                            if (isInit) {
                                                scrollToPlayingAudio();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                }
                            });
        } else if (radioType.equals("3")) //PGC音频列表
        {
            // The first PGC request sends an empty clock id; later requests send the clock id of
            // the first item of the last page.
            String clockId = "";
            PlaylistDao playlistDao = new PlaylistDao(getActivity(), TAG);
            playlistDao
                    .getPGCPlaylist(NumberFormatUtils.formatId(radioId), clockId,
                            new JsonResultCallback() {
                                @Override
                                public void onResult(Object o) {
                                    if (DetailFragment.isOffline) {
                                        return;
                                    }
                                    pgcPlaylist = (PGCPlaylistData) o;
                                    // A missing or empty page returns before the lists are
                                    // touched, so any previous rows stay on screen.
                                    if (pgcPlaylist == null ||
                                            ListUtil.isEmpty(pgcPlaylist.getDataList())) {
                                        return;
                                    }

                                    eventBus.post(pgcPlaylist,
                                            "detail_head_pgc_play_listdata_flag");

                                    audioList.clear();
                                    audioList.addAll(pgcPlaylist.getDataList());
                                    listItems.clear();
                                    // PGC lists report one view type to the adapter.
                                    viewTypeCount = 1;
                                    addListItems(pgcPlaylist.getDataList());

                                    adapter.setItems(listItems);
                                    setHeaderVisibility(true);
                                    if (isInit) {
                                        scrollToPlayingAudio();
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                    if (DetailFragment.isOffline) {
                                        return;
                                    }
                                }
                            });
        }
    }

    /**
     * Appends one audio row per entry, in order, to listItems; the adapter sees them only after
     * setItems. The order matters because playAudioAt uses the row position as the index into
     * audioList.
     */
    private void addListItems(List<AudioInfo> dataList) {
        if (ListUtil.isEmpty(dataList)) {
            return;
        }

        int size = dataList.size();
        ListItem item = null;
        AudioInfo audioInfo = null;
        for (int i = 0; i < size; i++) {
            audioInfo = dataList.get(i);
            item = new ListItem();
            item.audioInfo = audioInfo;
            item.viewType = AudioListAdapter.TYPE_AUDIO_ITEM;
            listItems.add(item);
        }
    }

    /**
     * Called when the list settles at its end. An album with haveNext 0 hides the footer and shows
     * a no-more toast instead of requesting; PGC paging needs a loaded non-empty page.
     */
    private void loadNextPage() {
        if (TextUtils.isEmpty(radioType)) {
            return;
        }
        if (radioType.equals("0")) {
            if (albumPlaylist != null && albumPlaylist.getHaveNext() != 0) {
                if (albumPlaylist != null) {
                    PlaylistDao playlistDao = new PlaylistDao(getActivity(), TAG);
                    playlistDao
                            .getAlbumPlaylist(Long.parseLong(radioId),
                                    orderFlag, pageSize, albumPlaylist.getNextPage(), unordered,
                                    new JsonResultCallback() {
                                        @Override
                                        public void onResult(Object o) {
                                            // Each response replaces albumPlaylist, so haveNext
                                            // and nextPage follow the newest page; a non-empty
                                            // page is appended to both lists and handed to the
                                            // adapter.
                                            albumPlaylist = (AlbumPlaylistData) o;
                                            if (albumPlaylist != null &&
                                                    !ListUtil
                                                            .isEmpty(albumPlaylist.getDataList())) {
                                                audioList.addAll(albumPlaylist.getDataList());
                                                addListItems(albumPlaylist.getDataList());
                                                adapter.setItems(listItems);
                                            }
                                        }

                                        @Override
                                        public void onError(int i, String s) {

                                        }
                                    });
                }
            } else {
                ViewUtils.setVisibility(loadMoreView, View.GONE);
                ToastUtil.showToast(getSafeContext().getString(R.string.load_more_no_more));
            }
        } else if (radioType.equals("3")) //PGC音频列表
        {
            if (pgcPlaylist != null && !ListUtil.isEmpty(pgcPlaylist.getDataList())) {
                // The request is keyed by the clock id of the first item of the latest PGC page.
                String clockId = pgcPlaylist.getDataList().get(0).getClockId();
                PlaylistDao playlistDao = new PlaylistDao(getActivity(), TAG);
                playlistDao.getPGCPlaylist(Long.parseLong(radioId), clockId,
                        new JsonResultCallback() {
                            @Override
                            public void onResult(Object o) {
                                PGCPlaylistData page = (PGCPlaylistData) o;
                                if (page == null ||
                                        ListUtil.isEmpty(page.getDataList())) {
                                    return;
                                }
                                // Only a non-empty page replaces pgcPlaylist; its items are
                                // appended after the existing rows.
                                pgcPlaylist = page;
                                audioList.addAll(pgcPlaylist.getDataList());
                                addListItems(pgcPlaylist.getDataList());
                                adapter.setItems(listItems);
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
            }
        }
    }

    public String getRadioType() {
        return radioType;
    }

    /**
     * Sends a CommonEvent with only the audio id and fixed flow and speed codes; called once per
     * like request, right after it is issued.
     */
    private void reportAudioStatistic(String audioIdArg) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setAudioId(audioIdArg);
        commonEvent.setFlow("200003");
        commonEvent.setSpeedValue("300055");
        StatisticsManager2.getInstance(getSafeContext())
                .dispatchEvent((StatisticsEvent) commonEvent);

    }

    private void updateLikeState(final TextView praiseBtn, boolean isLike,
            final AudioInfo audioInfo) {
        // The liked state in FollowStateManager is set before any response arrives. On success the
        // count moves by one and the stored flag follows: 9 likes become 10, shown through
        // formatCount, and a count below zero shows "-".
        String audioId = String.valueOf(audioInfo.getAudioId());
        FollowStateManager.getInstance().setLiked(audioId, isLike);

        if (isLike) {
            new UserCenterDao(getActivity(), TAG).likeAudio(audioId, "200025", new JsonResultCallback() {
                @Override
                public void onResult(Object o) {
                    if (o instanceof StatusResultData) {
                        boolean success = ((StatusResultData) o).isSuccess();
                        if (success) {
                            audioInfo.setLikedNum(audioInfo.getLikedNum() + 1);
                            long praCount = audioInfo.getLikedNum();
                            if (praCount < 0) {
                                praiseBtn.setText("-");

                            } else {
                                praiseBtn.setText(formatCount(praCount));

                            }

                            audioInfo.setIsStored(1);
                            ToastUtil2.showToastRes(getActivity(), R.string.like_already_tips,
                                    Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil2.showToastRes(getActivity(), R.string.like_failed_tips,
                                    Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil2.showToastRes(getActivity(), R.string.like_failed_tips,
                                Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // Error code 50400 produces no toast for a like, while every unlike error
                    // shows one.
                    if (errorCode != 50400) {
                        ToastUtil2.showToastRes(getActivity(), R.string.like_failed_tips,
                                Toast.LENGTH_SHORT);
                    }
                }
            });

            reportAudioStatistic(audioId);
        } else {
            new UserCenterDao(getActivity(), TAG)
                    .unLikeAudio(audioId, "200025", new JsonResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            if (o instanceof StatusResultData) {
                                boolean success = ((StatusResultData) o).isSuccess();
                                if (success) {
                                    audioInfo.setLikedNum(audioInfo.getLikedNum() - 1);
                                    long praCount = audioInfo.getLikedNum();
                                    if (praCount < 0) {
                                        praiseBtn.setText("-");

                                    } else {
                                        praiseBtn.setText(formatCount(praCount));

                                    }

                                    audioInfo.setIsStored(0);
                                    ToastUtil2.showToastRes(getSafeContext(),
                                            R.string.ulike_already_tips_str, Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil2.showToastRes(getSafeContext(),
                                            R.string.ulike_failed_tips_str, Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtil2.showToastRes(getSafeContext(),
                                        R.string.ulike_failed_tips_str, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            ToastUtil2.showToastRes(getSafeContext(),
                                    R.string.ulike_failed_tips_str, Toast.LENGTH_SHORT);

                        }
                    });

        }
    }

    public void openCommentPage(AudioInfo audioData) {
        // Copies the ids, names, image and pay type the comment page needs into a
        // CommentAudioData, passed as the commentData parcelable along with page_code. Nothing
        // opens without details, an audio, or a host navigator.
        if (detailData == null || audioData == null) {
            return;
        }

        CommentAudioData commentData = new CommentAudioData();
        commentData.setRadioId(audioData.getAlbumId());
        commentData.setAlbumName(detailData.getName());
        commentData.setRtype(detailData.getType() + "");
        commentData.setAudioId(audioData.getAudioId());
        commentData.setAudioImg(audioData.getAlbumPic());
        commentData.setAudioName(audioData.getAudioName());
        commentData.setPayType(audioData.getPayType());
        commentData.setUploadId(audioData.getUploaderId() + "");

        Bundle bundle = new Bundle();
        bundle.putParcelable("commentData", commentData);
        bundle.putString("page_code", "200023");
        if (radioHost != null && radioHost.getNavigator() != null) {
            FragmentNavigator navigator = radioHost.getNavigator();
            navigator.addFragment(CommentAudioFragment.class, bundle);
        }


    }

    public void onLikeClicked(ViewHolder holder, boolean isLike, AudioInfo audioInfo) {
        // isLike is the current state and the request asks for the opposite. A logged-out user in
        // a KaolaBaseFragmentActivity with a navigator gets a toast and the login page and no
        // request; in any other case the request still goes out.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str,
                    Toast.LENGTH_SHORT);
            return;
        }

        if (!UserManager.getInstance().isUserLoggedIn()) {
            Activity activity = getActivity();
            if (activity instanceof KaolaBaseFragmentActivity) {
                ToastUtil2.showToastRes(getActivity(), R.string.follow_toast_no_login,
                        Toast.LENGTH_SHORT);
                FragmentNavigator navigator = ((KaolaBaseFragmentActivity) activity).getNavigator();
                if (navigator != null) {
                    navigator.addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                    return;
                }
            }
        }

        updateLikeState(holder.praiseNumView, !isLike, audioInfo);

    }

    public void downloadAudio(final AudioInfo audioInfo) {
        // For PGC lists the album page is opened through PayControlUtil instead of downloading.
        // Otherwise DownloadManager2.canDownload receives the file size, the audio id and true,
        // and only then is a DownloadItem added; success logs a payment event with the radio id
        // and pay flags and shows a toast.
        if (audioInfo == null) {
            return;
        }

        if (radioType.equals("3")) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_RADIO_ID", String.valueOf(audioInfo.getAlbumId()));
            bundle.putString("KEY_RESOURCE_TYPE", "0");
            PayControlUtil.getInstance()
                    .openAlbumPage(getActivity(), bundle, audioInfo.getPayType(),
                            String.valueOf(audioInfo.getAlbumId()), 0);
        } else {
            DownloadManager2 helper = DownloadManager2.getInstance();
            if (helper.canDownload(audioInfo.getFileSize(),
                    String.valueOf(audioInfo.getAudioId()), true)) {
                helper.addDownload(getActivity(), DownloadItem
                                .fromAudioInfo(audioInfo),
                        new DownloadManager2.AddResultListener() {
                            @Override
                            public void onSuccess() {
                                StatisticsManager2 instance = StatisticsManager2
                                        .getInstance(getActivity());
                                instance.logPaymentEvent("300006", "200023",
                                        radioId,
                                        String.valueOf(audioInfo.getAudioId()),
                                        PayControlUtil.getInstance().getPayFlag(audioInfo.getPayType()),
                                        PayControlUtil.getInstance().getPayFlagWithStatus(audioInfo.getPayType(), audioInfo.getBuyStatus()));
                                ToastUtil2.showToastRes(context, R.string.offline_added,
                                        Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onFailure() {
                                ToastUtil2.showToastRes(context, R.string.offline_added_failed,
                                        Toast.LENGTH_LONG);
                            }
                        });
            }
        }
    }

    private void setupOrderButton() {
        // Only album lists get the sort icon and toggle; for PGC lists the button is hidden.
        if ("0".equals(radioType)) {
            if (orderFlag == 1) {
                orderButton.setBackgroundResource(R.drawable.list_order);
            } else {
                orderButton.setBackgroundResource(R.drawable.list_unorder);
            }
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click flips orderFlag between 1 and -1, swaps the icon, saves the choice
                    // for this radio id and reloads the first page with isInit false, so the list
                    // is not scrolled back to audioId.
                    if (orderFlag == 1) {
                        orderFlag = -1;
                        orderButton.setBackgroundResource(R.drawable.list_unorder);
                    } else {
                        orderFlag = 1;
                        orderButton.setBackgroundResource(R.drawable.list_order);
                    }
                    SortOrderUtils
                            .setSortOrder(Long.parseLong(radioId), orderFlag);

                    // audioList is emptied at once, while listItems and the adapter keep the old
                    // rows until the reload delivers a non-empty page.
                    audioList.clear();
                    loadAudioList(false);
                }
            });
            // The count text uses the detail_default_audio_count_sub_text template with the
            // formatted count, so it appears only after details arrive.
            if (detailData != null) {
                audioCountView.setText(String
                        .format(context.getResources().getString(R.string
                                        .detail_default_audio_count_sub_text),
                                formatCount(detailData.getCountNum())));
            }
        } else if (radioType.equals("3")) {
            ViewUtils.setVisibility(orderButton, View.GONE);
        }
    }

    /**
     * 是否显示 排序按钮及电台节目个数 这两个选项
     */
    private void setHeaderVisibility(boolean isVisilibity) {
        // Both controls are hidden in initData and shown by each non-empty first-page response.
        if (isVisilibity) {
            ViewUtils.setVisibility(audioCountView, View.VISIBLE);
            ViewUtils.setVisibility(orderButton, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(audioCountView, View.GONE);
            ViewUtils.setVisibility(orderButton, View.GONE);
        }
    }

    /**
     * 格式化数量，用于界面显示。
     *
     * @param number 数量
     * @return 格式化后的文本。
     */
    private String formatCount(long number) {
        return PlayCountFormatter.formatListenCount(getActivity(), number);
    }

    /**
     * One list row: its view type and the audio it shows. The loading methods only ever create
     * TYPE_AUDIO_ITEM rows.
     */
    private static class ListItem {
        int viewType;
        AudioInfo audioInfo;
    }

    /**
     * Views of an order-bar row, kept in the row's tag for reuse.
     */
    private static class OrderBarHolder {
        private ImageButton orderButton;
        private TextView audioCountView;
    }

    /**
     * Views of one audio row, stored as the row's tag; public because RadioListDialog and
     * onLikeClicked receive it, and the like path writes the new count into praiseNumView.
     */
    public static class ViewHolder {

        private TextView tipsView;
        private TextView updateView;
        private TextView titleView;
        private ImageView spreadImage;
        private View playingView;

        private TextView listenNumView;
        private TextView praiseNumView;
        private TextView commentNumView;
        private TextView timeView;
        private TextView pgcNameView;

        private LinearLayout listenNumLayout;
        /**
         * Original params of the listen-count layout, saved at inflation so PGC rows without tips
         * can restore them after tipsLayoutParams was applied.
         */
        private ViewGroup.LayoutParams listenNumLayoutParams;

    }

    /**
     * Renders the adapter's own copy of the rows; rows of the order-bar type would be pinned by
     * PinnedSectionListView.
     */
    public class AudioListAdapter extends BaseAdapter
            implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * View-type codes stored in ListItem.viewType; getItemViewType returns them, so each must
         * stay below the value getViewTypeCount reports.
         */
        private static final int TYPE_AUDIO_ITEM = 0;
        private static final int TYPE_ORDER_BAR = 1;
        private ArrayList<ListItem> audioItems = new ArrayList<>();

        private LayoutInflater inflater;

        /**
         * Colors and the today label are resolved once in the constructor and reused for every
         * row.
         */
        private int highlightColor;
        private int whiteColor;
        private int greyColor;
        private String todayText;

        public AudioListAdapter() {
            super();
            Context context = getSafeContext();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            highlightColor = ActivityUtil.getThemeColor(context, R.color.kaola_red);
            whiteColor = ActivityUtil.getThemeColor(context, R.color.pure_white);
            greyColor = ActivityUtil.getThemeColor(context, R.color.text_normal_grey);
            todayText = context.getString(R.string.update_today);
        }

        /**
         * Copies the given row references into audioItems and redraws; later changes to the source
         * list show only after another setItems. Passing audioItems itself would empty it before
         * copying.
         */
        public void setItems(List<ListItem> dataList) {
            if (audioItems != null) {
                audioItems.clear();
            }
            audioItems.addAll(dataList);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy; the player listener reads it.
         */
        public ArrayList<ListItem> getItems() {
            return audioItems;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return audioItems == null ? 0 : audioItems.size();
        }

        public ListItem getItemAt(int position) {
            return audioItems.get(position);
        }

        /**
         * Row ids are positions, so an id changes whenever rows are inserted before it.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Order-bar rows are inflated and cached, but no data is bound to them here.
            if (getItemViewType(position) == TYPE_ORDER_BAR) {
                OrderBarHolder calHolder = null;
                if (convertView == null) {
                    calHolder = new OrderBarHolder();
                    convertView = inflater.inflate(R.layout.item_radio_detail_bar, parent, false);
                    calHolder.orderButton = (ImageButton) convertView.findViewById(R.id.btn_order);
                    calHolder.audioCountView = (TextView) convertView
                            .findViewById(R.id.detail_audio_count);
                    convertView.setTag(calHolder);
                } else {
                    calHolder = (OrderBarHolder) convertView.getTag();
                }
            } else if (getItemViewType(position) == TYPE_AUDIO_ITEM) {
                AudioInfo audioInfo = audioItems.get(position).audioInfo;

                final ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_radio_detail, parent, false);

                    holder.tipsView = (TextView) convertView.findViewById(R.id.pgc_tips);
                    holder.updateView = (TextView) convertView.findViewById(R.id.tv_update);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_audio_title);
                    holder.spreadImage = (ImageView) convertView.findViewById(R.id.img_spread);
                    holder.playingView = convertView
                            .findViewById(R.id.view_cur_playing);

                    holder.listenNumView = (TextView) convertView.findViewById(R.id.btn_listen_num);
                    holder.praiseNumView = (TextView) convertView.findViewById(R.id.btn_praise_num);
                    holder.commentNumView = (TextView) convertView
                            .findViewById(R.id.btn_comment_num);
                    holder.timeView = (TextView) convertView.findViewById(R.id.btn_time);
                    holder.pgcNameView = (TextView) convertView.findViewById(R.id.pgc_name);
                    holder.listenNumLayout = (LinearLayout) convertView
                            .findViewById(R.id.listen_num_layout);
                    holder.listenNumLayoutParams = holder.listenNumLayout.getLayoutParams();
                    convertView.setTag(holder);
                } else {
                    // A recycled row starts from the normal 'more' icon so a pressed icon from its
                    // previous audio does not carry over.
                    holder = (ViewHolder) convertView.getTag();
                    holder.spreadImage.setImageResource(R.drawable.detail_list_more);
                }

                if (audioInfo.getAudioId() == playingAudioId) {
                    holder.spreadImage.setImageResource(R.drawable.detail_list_more_press);
                }

                // Rows whose category id is 131 show no 'more' image and so cannot open the
                // dialog.
                if (audioInfo.getCategoryId() == 131L) {
                    ViewUtils.setVisibility(holder.spreadImage, View.GONE);
                } else {
                    ViewUtils.setVisibility(holder.spreadImage, View.VISIBLE);
                    // The listener reads audioItems at click time through the captured position,
                    // so it opens the dialog for whichever audio sits at that position then.
                    holder.spreadImage.setOnClickListener(new ThrottledClickListener(this) {
                        @Override
                        public void onValidClick(View v) {
                            RadioListDialog detailRadioListDialog = new RadioListDialog(
                                    getActivity(), RadioDetailFragment2.this,
                                    audioItems.get(position).audioInfo, holder);
                            detailRadioListDialog.showDialog();
                        }
                    });
                }

                // Binding errors are printed, and the row view is still returned.
                try {
                    bindAudioInfo(holder, audioInfo);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            return convertView;
        }

        /**
         * Fills counts, title, badges and state for one row; counts go through formatCount, and a
         * negative like count shows "-".
         */
        private void bindAudioInfo(final ViewHolder holder, AudioInfo audioInfo) {
            if (audioInfo != null) {
                long praCount = audioInfo.getLikedNum();
                if (praCount < 0) {
                    holder.praiseNumView.setText("-");

                } else {
                    holder.praiseNumView.setText(formatCount(praCount));

                }
                holder.commentNumView.setText(formatCount(audioInfo.getCommentNum()));
                holder.listenNumView.setText(formatCount(audioInfo.getListenNum()));
                holder.timeView.setText(String.valueOf(audioInfo.getUpdateTime()));

            }
            Resources res = getSafeResources();
            // PGC rows hide the count and update views and show the album name and tips instead.
            if ("3".equals(radioType)) {
                ViewUtils.setVisibility(holder.pgcNameView, View.VISIBLE);
                ViewUtils.setVisibility(holder.updateView, View.GONE);
                ViewUtils.setVisibility(holder.listenNumView, View.GONE);
                ViewUtils.setVisibility(holder.praiseNumView, View.GONE);
                ViewUtils.setVisibility(holder.commentNumView, View.GONE);
                holder.pgcNameView.setText(audioInfo.getAlbumName());
                holder.updateView.setText(audioInfo.getUpdateTime());
                holder.titleView.setText(audioInfo.getAudioName());
                String libDes = audioInfo.getTips();
                if (!TextUtils.isEmpty(libDes)) {
                    // Layout params are set in both branches because rows are recycled between
                    // audios with and without tips.
                    holder.listenNumLayout.setLayoutParams(tipsLayoutParams);
                    ViewUtils.setVisibility(holder.tipsView, View.VISIBLE);
                    holder.tipsView.setText(libDes);
                } else {
                    holder.listenNumLayout.setLayoutParams(holder.listenNumLayoutParams);
                    holder.tipsView.setText("");
                    ViewUtils.setVisibility(holder.tipsView, View.GONE);
                }

            } else {
                ViewUtils.setVisibility(holder.pgcNameView, View.GONE);
                ViewUtils.setVisibility(holder.listenNumView, View.VISIBLE);
                ViewUtils.setVisibility(holder.praiseNumView, View.VISIBLE);
                ViewUtils.setVisibility(holder.commentNumView, View.VISIBLE);
                holder.updateView.setText(audioInfo.getUpdateTime());
                ViewUtils.setVisibility(holder.updateView, View.GONE);
                // Album titles join the order_num text for the audio's order number with the audio
                // name; a formatting exception is printed and the title is left unchanged.
                try {
                    holder.titleView.setText(
                            AudioIdUtil.concatText(String
                                    .format(res.getString(R.string.order_num),
                                            audioInfo.getOrderNum()), audioInfo.getAudioName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Downloaded and present in DownloadManager2 gives the downloaded icon, downloaded
                // but not contained gives the added icon, and anything else clears it. Bounds are
                // set because setCompoundDrawables draws with the drawable's own bounds.
                if (offlineEnabled && DownloadManager2.getInstance().isDownloaded(
                        Long.toString(audioInfo.getAudioId()))) {
                    if (DownloadManager2.getInstance()
                            .containsAudio(Long.toString(audioInfo.getAudioId()))) {
                        Drawable drawable = res.getDrawable(R.drawable.downloaded);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        holder.titleView.setCompoundDrawables(null, null, drawable, null);
                        holder.titleView.setCompoundDrawablePadding(
                                res.getDimensionPixelOffset(R.dimen.space_10));
                    } else {
                        Drawable drawable = res.getDrawable(R.drawable.added_download_list);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        holder.titleView.setCompoundDrawables(null, null, drawable, null);
                        holder.titleView.setCompoundDrawablePadding(
                                res.getDimensionPixelOffset(R.dimen.space_10));
                    }
                } else {
                    holder.titleView.setCompoundDrawables(null, null, null, null);
                }
            }

            // An audio that AudioIdUtil.isToday matches against the update_today text gets a
            // rounded highlight background, white text and side padding; others lose the
            // background and use grey text.
            if (AudioIdUtil.isToday(audioInfo.getUpdateTime(), todayText)) {
                Drawable drawable = CornerDrawableFactory.createRoundedDrawable(
                        res.getDimension(R.dimen.round_corner_small_radius), highlightColor);
                int paddingHor = (int) res.getDimension(R.dimen.padding_detail_list_category);
                holder.updateView.setPadding(paddingHor, 0, paddingHor, 0);
                ActivityUtil.setViewBackground(holder.updateView, drawable);
                holder.updateView.setTextColor(whiteColor);
            } else {
                ActivityUtil.setViewBackground(holder.updateView, null);
                holder.updateView.setTextColor(greyColor);
            }

            // Any nonzero listened value selects the title and count views.
            boolean listenFlag = audioInfo.getIslistened() == 0 ? false : true;

            setHolderSelected(holder, listenFlag);

            // The marker shows only while PlaybackManager reports playing and the current item is
            // this audio; the shown view becomes currentPlayingView.
            PlayItem playItem = PlaylistManager.getInstance(activity10).getCurrentPlayItem();
            if (playItem != null && playItem.getAudioId() == audioInfo.getAudioId()
                    && PlaybackManager.getInstance(activity10).isPlaying()) {
                ViewUtils.setVisibility(holder.playingView, View.VISIBLE);
                currentPlayingView = holder.playingView;
            } else {
                ViewUtils.setVisibility(holder.playingView, View.GONE);
            }
        }

        @Override
        public int getViewTypeCount() {
            // 2 for album lists and 1 for PGC lists, as set by loadAudioList.
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            return audioItems.get(position).viewType;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only order-bar rows are pinned to the top while scrolling.
            return viewType == TYPE_ORDER_BAR;
        }

        private void setHolderSelected(ViewHolder holder, boolean selected) {
            // The selected state gives the title and count views their listened look.
            holder.titleView.setSelected(selected);
            holder.listenNumView.setSelected(selected);
            holder.praiseNumView.setSelected(selected);
            holder.commentNumView.setSelected(selected);
            holder.timeView.setSelected(selected);
        }

    }

}
