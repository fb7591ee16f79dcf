package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.dao.model.Host;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 主播详情-专辑头部信息
 *
 */
public class DetailHeaderFragment extends KaolaBaseFragment {
    @BindView(R.id.radio_detail_header_img)
    UniversalView picImageView;
    @BindView(R.id.radio_detail_header_listen)
    TextView listenNumTextView;
    @BindView(R.id.attention_text)
    TextView mTextAttention;
    @BindView(R.id.attention_layout)
    LinearLayout mAttentionLayout;
    @BindView(R.id.download_layout)
    LinearLayout mDownloadLayout;
    @BindView(R.id.radio_detail_album_anchor_name)
    TextView mAlbumAnchorName;
    @BindView(R.id.radio_detail_album_anchor_cover)
    UniversalView mAlbumAnchorCover;
    @BindView(R.id.album_anchor_layout)
    LinearLayout mAlbumAnchorLayout;
    @BindView(R.id.radio_detail_category_name)
    TextView mCategoryName;
    @BindView(R.id.layout_detail_header_img)
    RelativeLayout mAlbumImgLayout;
    @BindView(R.id.detail_album_info)
    LinearLayout mAlbumInfoLayout;
    @BindView(R.id.detail_header_img_listen)
    TextView mHeaderImgListen;
    @BindView(R.id.layout_button)
    LinearLayout mHeaderBtnLayout;
    @BindView(R.id.radio_detail_album_anchor_arrow_right)
    ImageView mImageViewArrowRight;
    @BindView(R.id.radio_detail_header_download_button)
    ImageView mDownloadImageView;
    @BindView(R.id.radio_detail_header_download_text)
    TextView mDownloadText;
    /**
     * Sent as "detail_order" to the batch-download screen; set from the arguments, then
     * overwritten whenever setOrder receives an event.
     */
    private int order;
    /**
     * String form of the album id; stays empty when no DetailData arrives, so the Long.parseLong
     * calls in bindHeader and loginListener throw and are caught.
     */
    private String radioId = "";
    /**
     * Set only by newInstance and cleared in onDestroy, so every use checks it for null first.
     */
    private DetailFragment detailHost;
    /**
     * Decides whether a click on the follow button sends an unfollow or a follow request.
     */
    private boolean subscribed = false;
    /**
     * Taken from the host in initData; startBatchDownload asks the host again if it is still null.
     */
    private AlbumPlaylistData albumPlaylist;
    private DetailData detailData = null;

    /**
     * The host is kept in a field, not in the arguments, so the caller must still set arguments
     * with "detail_order" and "detail_head_data" before the view is created, because initData
     * reads them without a null check on the bundle.
     */
    public static DetailHeaderFragment newInstance(DetailFragment host) {
        DetailHeaderFragment headFragment = new DetailHeaderFragment();
        headFragment.detailHost = host;
        return headFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_radio_detail_header_layout, container, false);
        // Must run before the listeners are attached, since the bound view fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this, view);
        //点击事件
        mAttentionLayout.setOnClickListener(clickListener);
        mDownloadLayout.setOnClickListener(clickListener);
        // Registration lasts until onDestroy, not onDestroyView, so events and login callbacks can
        // arrive while no view exists; updateFollowText and getStringOrEmpty guard with isAdded
        // for that reason.
        EventBus.getDefault().register(this);
        UserManager.getInstance().addListener(loginListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        Bundle bundle = getArguments();
        // getArguments must not be null here, or getInt throws.
        order = bundle.getInt("detail_order");
        detailData = (DetailData) bundle.getSerializable("detail_head_data");
        if (detailData != null) {
            radioId = String.valueOf(detailData.getId());
        }
        if (detailHost != null) {
            albumPlaylist = detailHost.getAlbumPlaylistData();

            //是否版权保护的内容，true：是，false：否，版权保护的内容不能下载
            if (detailHost.isCopyrightFree()) {
                mDownloadText.setTextColor(CompatUtils.getThemeColor(getContext(), R.color.download_no_copyright_text_color));
                mDownloadLayout.setBackgroundResource(R.drawable.shape_no_copyright_stroke_round_rectangle);
                mDownloadImageView.setBackgroundResource(R.drawable.bt_radio_detail_head_can_not_download_normal);
            } else {
                mDownloadText.setTextColor(CompatUtils.getThemeColor(getContext(), R.color.kaola_red));
                mDownloadLayout.setBackgroundResource(R.drawable.shape_trans_stroke_round_rectangle);
                mDownloadImageView.setBackgroundResource(R.drawable.bt_radio_detail_head_download_normal);

            }
        }
        if (detailData != null) {
            bindHeader(detailData);
        }
        // Uses the same test as the album_anchor_layout branch of onClick: with no host, no data,
        // or an uploader id that is empty or "0", the arrow is hidden because tapping there only
        // shows an error toast.
        if (detailHost == null || detailData == null || TextUtils.isEmpty(detailData.getUploaderId()) || detailData.getUploaderId().equals("0")) {
            ViewUtils.setVisibility(mImageViewArrowRight, View.GONE);
        }
    }

    /**
     * Receives an int posted on this tag and stores it, so the next batch download opens with the
     * latest order.
     */
    @Subscriber(tag = "listview_detail_bar_flag")
    private void setOrder(int mOrder) {
        order = mOrder;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the cover image when the fragment stops; bindPicture is not called again on
        // restart, so the cover is only set again by a new initData.
        ViewUtils.releaseView(picImageView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UserManager.getInstance().removeListener(loginListener);
        detailHost = null;
    }

    /**
     * Receives only clicks from the three views wired to clickListener: the download, anchor and
     * follow layouts.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_layout:
                //隐藏软件盘
                EventBus.getDefault().post(true, "detail_comment_hide_soft_input");
                if (detailHost == null || !detailHost.isCopyrightFree()) {
                    startBatchDownload();
                } else {
                    ToastUtil2.showToastRes(getSafeContext(), R.string.batch_downlaod_copyright_warning_text, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.album_anchor_layout:
                if (detailHost != null && detailData != null && !TextUtils.isEmpty(detailData.getUploaderId()) && !detailData.getUploaderId().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY,
                            detailData.getUploaderId());
                    detailHost.getNavigator().addFragment(PersonalHomeFragment.class,
                            bundle);
                } else {
                    ToastUtil2.showToastRes(getActivity(), R.string.toast_personal_error, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.attention_layout:
                //手机没联网时，提示用户联网
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
                    break;
                } else if (!UserManager.getInstance().isUserLoggedIn()) {
                    Activity activity = getActivity();
                    if (activity instanceof KaolaBaseFragmentActivity) {
                        ToastUtil2.showToastRes(getActivity(), R.string.follow_toast_no_login, Toast.LENGTH_SHORT);
                        KaolaBaseFragmentActivity kaolaBaseFragmentActivity = (KaolaBaseFragmentActivity) activity;
                        FragmentNavigator fragmentMgr = kaolaBaseFragmentActivity.getNavigator();
                        if (fragmentMgr != null) {
                            fragmentMgr.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                            return;
                        }
                    }

                }
                // The toast is shown as soon as the request is sent, before any reply; subscribed
                // and the label change only in onResult, and onError leaves them unchanged.
                if (subscribed) {
                    new UserCenterDao(getActivity(), "DetailHeaderFragment").unfollowRadio(radioId, "200003", new JsonResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            setFollowState(false);
                        }

                        @Override
                        public void onError(int error, String errorMsg) {

                        }
                    });
                    ToastUtil2.showToastRes(getSafeContext(), R.string.unattention_already_tips, Toast.LENGTH_SHORT);
                } else {
                    new UserCenterDao(getActivity(), "DetailHeaderFragment").followRadio(radioId, "", "200003", new JsonResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            setFollowState(true);
                        }

                        @Override
                        public void onError(int error, String errorMsg) {

                        }
                    });
                    ToastUtil2.showToastRes(getSafeContext(), R.string.attention_already_tips, Toast.LENGTH_SHORT);
                    // The follow statistics event is sent only for a follow, never for an
                    // unfollow.
                    reportFollowEvent(radioId);
                }
                break;
        }
    }

    /**
     * 刷新关注状态
     */
    public void setFollowState(boolean isSubscribe) {
        // Each call moves the local follower count by one and refreshes the label; for example,
        // with 10 followers a follow makes it 11 and an unfollow makes it 9. The setText calls
        // before updateFollowText are replaced by it whenever detailData is present.
        if (isSubscribe) {
            subscribed = true;
            mTextAttention.setText(getStringOrEmpty(R.string.btn_radio_follow));
            mAttentionLayout.setBackgroundResource(R.drawable.shape_detail_subscribed_round_rectangle);
            if (detailData != null) {
                detailData.setFollowedNum(detailData.getFollowedNum() + 1);
                updateFollowText(true, detailData.getFollowedNum());
            }
        } else {
            subscribed = false;
            //取消关注后重置主页关注按钮样式
            mTextAttention.setText(getStringOrEmpty(R.string.btn_radio_unfollow));
            mAttentionLayout.setBackgroundResource(R.drawable.shape_red_round_rectangle);
            if (detailData != null) {
                detailData.setFollowedNum(detailData.getFollowedNum() - 1);
                updateFollowText(false, detailData.getFollowedNum());
            }
        }
    }

    //启动批量下载界面
    private void startBatchDownload() {
        //上传批量下载点击事件
        StatisticsManager2.getInstance(getActivity()).logPageRadioEvent("300037", "200023", radioId);
        // Asks the host again in case its playlist was not ready when initData ran.
        if (albumPlaylist == null && detailHost != null) {
            albumPlaylist = detailHost.getAlbumPlaylistData();
        }
        if (albumPlaylist != null) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, BatchDownloadActivity.class);
            // The screen opens only when detailData exists; the count is cast from long to int,
            // and the playlist, sort type and order are passed so the download list matches what
            // this screen shows.
            if (detailData != null) {
                intent.putExtra("detail_count_num", (int) detailData.getCountNum());
                intent.putExtra("detail_radio_id", radioId);
                intent.putExtra("detail_sort_type", DetailFragment.sortType);
                intent.putExtra("detail_order", order);
                intent.putExtra("detail_radio_type", String.valueOf(detailData.getType()));
                intent.putExtra("detail_has_copyright", detailData.getHasCopyright());
                intent.putExtra("detail_list_data", albumPlaylist.getDataList());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        }
    }

    /**
     * 上传关注的事件
     *
     * @param radioId 专辑id
     */
    private void reportFollowEvent(String radioId) {
        // Uses the same page code as the follow request in onClick, together with its own event
        // code.
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setRadioId(radioId);
        commonEvent.setPageCode("200003");
        commonEvent.setEventCode("300054");
        StatisticsManager2.getInstance(getSafeContext()).dispatchEvent((StatisticsEvent) commonEvent);
    }

    /**
     * 绑定头部数据
     */
    private void bindHeader(DetailData mDataListItem) {
        // Called once from initData; it fills every header view from the data and starts the
        // asynchronous follow-state check.
        ImageOptions option = new ImageOptions();
        option.setRotation(getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
        picImageView.setOptions(option);

        try {
            // An empty or non-numeric radioId makes parseLong throw; the catch skips the follow
            // check, and the label keeps the unfollowed text set below.
            long radioId = Long.parseLong(this.radioId);
            checkFollowState(radioId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context context = getSafeContext();
        listenNumTextView.setText(formatListenCount(mDataListItem.getListenNum()) + context.getString(R.string.millinon_listen));
        // Shows the unfollowed label with the count until checkFollowState, which runs
        // asynchronously when logged in, reports the real state.
        updateFollowText(false, mDataListItem.getFollowedNum());
        mCategoryName.setText("分类：" + mDataListItem.getCategoryName());
        ViewUtils.setVisibility(mAlbumAnchorLayout, View.VISIBLE);
        // A real uploader id, neither empty nor "0", shows the uploader's name; otherwise the
        // names of the hosts are joined with commas, for example hosts A, B and C give "A,B,C".
        // Null hosts are skipped, and the join runs only when the first host has a name.
        if (!TextUtils.isEmpty(mDataListItem.getUploaderId()) && !mDataListItem.getUploaderId().equals("0")) {
            mAlbumAnchorName.setText(mDataListItem.getUploadUserName());
        } else {

            List<Host> hosts = mDataListItem.getHost();
            if (hosts != null && hosts.size() > 0 && !StringUtils.isEmpty(hosts.get(0).getName())) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Host host : hosts) {
                    if (host != null) {
                        if (hosts.indexOf(host) == hosts.size() - 1) {
                            stringBuilder.append(host.getName());
                        } else {
                            stringBuilder.append(host.getName()).append(",");
                        }
                    }
                }
                mAlbumAnchorName.setText(stringBuilder.toString());
            }
        }
        mAlbumAnchorLayout.setOnClickListener(clickListener);

        ImageOptions op = new ImageOptions(true);
        ImageLoader imageLoader = ImageLoader.getInstance();

        if (!TextUtils.isEmpty(mDataListItem.getUploadUserImg())) {
            // The avatar URI is set only when an image path exists, but display is still called,
            // so the view shows whatever URI it already holds.
            mAlbumAnchorCover.setUri(UrlUtil2.resizeImageUrl("/100_100", mDataListItem.getUploadUserImg()));
        }
        mAlbumAnchorCover.setOptions(op);
        imageLoader.display(mAlbumAnchorCover);
        bindPicture(mDataListItem);
        // When the album is offline (isOnline 0) or its type is 3, the info block and download
        // button are hidden, the cover is centred, and the follow button is set to half the
        // screen's short side, for example 540 px on a 1080 px wide screen.
        if ((detailData.getIsOnline() == 0) || (mDataListItem.getType() == Integer.valueOf("3").intValue())) {
            ViewUtils.setVisibility(mAlbumImgLayout, View.VISIBLE);
            ViewUtils.setVisibility(mAlbumInfoLayout, View.GONE);
            ViewUtils.setVisibility(mDownloadLayout, View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAlbumImgLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            LinearLayout.LayoutParams attentionLayoutParams = (LinearLayout.LayoutParams) mAttentionLayout.getLayoutParams();
            attentionLayoutParams.width = DeviceInfo.getShortSide(getContext()) / 2;
            RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) mHeaderBtnLayout.getLayoutParams();
            btnLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            ViewUtils.setVisibility(mAlbumImgLayout, View.VISIBLE);
            ViewUtils.setVisibility(mAlbumInfoLayout, View.VISIBLE);
            ViewUtils.setVisibility(mDownloadLayout, View.VISIBLE);
        }
        // The listen count over the cover image is shown only for type 3 albums, which hide the
        // info block that holds the regular listen count.
        if (mDataListItem.getType() == Integer.valueOf("3").intValue()) {
            ViewUtils.setVisibility(mHeaderImgListen, View.VISIBLE);
            mHeaderImgListen.setText(formatListenCount(mDataListItem.getListenNum()));
        } else {
            ViewUtils.setVisibility(mHeaderImgListen, View.GONE);
        }
    }

    /**
     * 绑定头图
     */
    private void bindPicture(DetailData mDataListItem) {
        String albumPicPath = mDataListItem.getPic();
        String albumPic = UrlUtil2.resizeImageUrl("/250_250", albumPicPath);
        picImageView.setUri(albumPic);
        ImageLoader instance = ImageLoader.getInstance();
        instance.display(picImageView);

    }

    //格式化数量
    private String formatListenCount(long number) {
        // Delegates to PlayCountFormatter, so follower counts and listen counts are formatted the
        // same way.
        return PlayCountFormatter.formatListenCount(getActivity(), number);
    }


    /**
     * 检查关注状态
     */
    private void checkFollowState(long radioId) {
        if (!UserManager.getInstance().isUserLoggedIn()) {
            updateFollowText(false, detailData.getFollowedNum());
            mAttentionLayout.setBackgroundResource(R.drawable.shape_red_round_rectangle);
            return;
        }
        new UserCenterDao(getContext(), "DetailHeaderFragment").isSubscribeRadio(radioId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof StatusResultData && ((StatusResultData) obj).getStatus() == 1) {
                    subscribed = true;
                    updateFollowText(true, detailData.getFollowedNum());
                    mAttentionLayout.setBackgroundResource(R.drawable.shape_detail_subscribed_round_rectangle);
                } else {
                    subscribed = false;
                    updateFollowText(false, detailData.getFollowedNum());
                    mAttentionLayout.setBackgroundResource(R.drawable.shape_red_round_rectangle);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                subscribed = false;
                if (isAdded()) {
                    updateFollowText(false, detailData.getFollowedNum());
                    mAttentionLayout.setBackgroundResource(R.drawable.shape_red_round_rectangle);
                }
            }
        });
    }


    /**
     * 修改关注文字
     *
     * @param isFollow     是否关注
     * @param mFollowedNum 关注数
     */
    private void updateFollowText(boolean isFollow, long mFollowedNum) {
        // Does nothing once the fragment is detached. Offline albums (isOnline 0) show a plain
        // follow or unfollow label; all others fill a format string with the formatted follower
        // count.
        if (isAdded()) {
            if (detailData != null && detailData.getIsOnline() == 0) {
                if (isFollow) {
                    mTextAttention.setText(getString(R.string.btn_radio_follow));
                } else {
                    mTextAttention.setText(getString(R.string.btn_radio_unfollow));
                }
            } else {
                if (isFollow) {
                    mTextAttention.setText(String.format(getString(R.string.btn_radio_follow_format),
                            formatListenCount(mFollowedNum)));
                } else {
                    mTextAttention.setText(String.format(getString(R.string.btn_radio_unfollow_format),
                            formatListenCount(mFollowedNum)));
                }
            }
        }

    }

    /**
     * Returns "" after detach so callbacks that arrive late do not need a context.
     */
    private String getStringOrEmpty(int resources) {
        return isAdded() ? getSafeContext().getString(resources) : "";
    }

    /**
     * 头部点击事件
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            DetailHeaderFragment.this.onClick(v);
        }
    };

    /**
     * 登录状态监听
     */
    private UserManager.OnUserInfoChangedListener loginListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onActionResult(int operationType, String userType, boolean loginResult, String msgExtra) {
            //登录成功后刷新关注状态
            if (loginResult) {
                if (operationType == 20 || operationType == 21) {
                    try {
                        long radioId = Long.parseLong(DetailHeaderFragment.this.radioId);
                        checkFollowState(radioId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onUserInfoChanged() {
        }
    };
}
