package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.anchors.NewAnchorListFragment;
import com.pelvolio.dao.model.AlbumRelatedItemData;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.dao.model.Host;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.NavigatorProvider;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.other.profile.UserFollowPresenter;
import com.pelvolio.home.other.view.UserCenterView;
import com.pelvolio.home.prepaid.PayTourFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.CommentSenderLayout;
import com.pelvolio.widget.ExpandableTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 电台详情页面类
 */
public class RadioDetailFragment extends PresenterFragment implements UserCenterView {

    private static ImageOptions roundImageOptions = new ImageOptions();

    static {
        roundImageOptions.setRotation(KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
    }

    public static final String TAG = RadioDetailFragment.class.getSimpleName();

    /**
     * Given to the comment list when it is created and sent as the refer value in album click
     * reports; stays empty unless newInstance sets it.
     */
    private String radioId = "";
    /**
     * Null until the first data event arrives; every content method checks it before use, and
     * setRadioData uses its id to decide which later events to accept.
     */
    private DetailData radioData = null;
    /**
     * A detached TextView from the measuring layout; measureTextWidth reuses it, so keyword widths
     * are taken with that layout's text settings rather than from on-screen chips.
     */
    private TextView measureTextView;

    private TextView anchorNameKey;
    private TextView anchorNameValue;
    private TextView produceKey;
    private TextView produceValue;
    private RelativeLayout keyWordsLayout;
    private TextView uploadKey;
    private TextView uploadValue;
    private TextView introductionKey;
    private ExpandableTextView introductionValue;
    private LinearLayout keyWordsTextLayout;
    private TextView authorizeKey;
    private TextView authorizeValue;
    private TextView statusKey;
    private TextView statusValue;
    private TextView keyWordsTitle;
    private View rootView;
    /**
     * Supplies the fragment stack and toasts for most navigation from this page; cleared in
     * onDestroy.
     */
    private DetailFragment fragmentHost2;
    /**
     * Set only by the forbidden check in checkCommentForbidden and read when the comment button is
     * tapped.
     */
    private boolean isCommentForbidden = false;

    /**
     * The comment sender given here is passed on to the comment list in onFirstLoad and blocked by
     * checkCommentForbidden when the uploader is forbidden.
     */
    public static RadioDetailFragment newInstance(DetailFragment fragmentHost, String radioId, CommentSenderLayout commentSenderLayout) {
        RadioDetailFragment detailAudioDesFragment = new RadioDetailFragment();
        detailAudioDesFragment.fragmentHost2 = fragmentHost;
        detailAudioDesFragment.commentSenderLayout = commentSenderLayout;
        detailAudioDesFragment.radioId = radioId;
        return detailAudioDesFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // The measuring view is inflated with no parent so it is never shown; it must exist before
        // showKeyWords runs, because measureTextWidth dereferences it.
        rootView = inflater.inflate(R.layout.item_radio_detail_des, container, false);
        measureTextView = (TextView) inflater.inflate(R.layout.item_measure_size_text, null, false).findViewById(R.id.item_textView);
        // Paired with the unregister in onDestroyView; setRadioData and updateAnchorAttention can
        // only fire between these two calls.
        EventBus.getDefault().register(this);
        onViewReady(rootView);
        // The login listener is added only when the user is logged out at this point, while
        // onDestroyView removes it in every case.
        if (!UserManager.getInstance().isUserLoggedIn()) {
            UserManager.getInstance().addListener(userStateListener);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // If no data event has arrived yet, radioData is null and this pass only loads the
        // viewer's avatar.
        onFirstLoad();
    }

    @Subscriber(tag = "set_radio_list_data_flag")
    private void setRadioData(DetailData detailData) {
        // Data is accepted when nothing is held yet, when the new data is null, or when its id
        // matches the held radio; data for a different radio is only logged. For example, the
        // first event for radio A is stored, a later event for A refreshes the page, and an event
        // for B is ignored.
        if (radioData != null && detailData != null && radioData.getId() != detailData.getId()) {
            LogConfig.log("setRadioData, curRadioId:" + radioData.getId() + " newRadioId:" + detailData.getId());
        } else {
            radioData = detailData;
            onFirstLoad();
            // Runs after onFirstLoad so the forbidden check uses the uploader id of the data just
            // stored.
            checkCommentForbidden();
        }
    }

    /**
     * 校验主播的发言权限
     */
    private void checkCommentForbidden() {
        if (radioData != null) {
            // Only the forbidden result is used. A true result sets the flag and blocks the sender
            // input; a later false result clears the flag but does not touch the input.
            UserForbiddenUtil.getInstance().checkHostForbidden(new UserForbiddenUtil.UserForbiddenListener() {
                @Override
                public void onCanResult(boolean result) {

                }

                @Override
                public void onForbiddenResult(boolean result) {
                    isCommentForbidden = result;
                    if (isCommentForbidden) {
                        if (commentSenderLayout != null) {
                            commentSenderLayout.blockInput();
                        }
                    }
                }
            }, radioData.getUploaderId(), false);
        }
    }

    @Override
    public void onViewReady(View view) {
        anchorNameKey = (TextView) view.findViewById(R.id.anchor_name_key);
        anchorNameValue = (TextView) view.findViewById(R.id.anchor_name_value);
        produceKey = (TextView) view.findViewById(R.id.produce_key);
        produceValue = (TextView) view.findViewById(R.id.produce_value);
        keyWordsLayout = (RelativeLayout) view.findViewById(R.id.keyword_layout);
        uploadKey = (TextView) view.findViewById(R.id.upload_key);
        uploadValue = (TextView) view.findViewById(R.id.upload_value);
        authorizeKey = (TextView) view.findViewById(R.id.authorize_key);
        authorizeValue = (TextView) view.findViewById(R.id.authorize_value);
        statusKey = (TextView) view.findViewById(R.id.status_key);
        statusValue = (TextView) view.findViewById(R.id.status_value);
        keyWordsTitle = (TextView) view.findViewById(R.id.key_words);
        introductionKey = (TextView) view.findViewById(R.id.introduction_key);
        introductionValue = (ExpandableTextView) view.findViewById(R.id.introduction_value);
        keyWordsTextLayout = (LinearLayout) view.findViewById(R.id.key_words_text);

        anchorInfoLayout = (LinearLayout) view.findViewById(R.id.anchor_info_layout);
        anchorName = (TextView) view.findViewById(R.id.anchor_name);
        anchorIntroduction = (TextView) view.findViewById(R.id.anchor_introduction);
        attentionButton = (ImageView) view.findViewById(R.id.btn_anchor_attention);
        anchorAvatar = (UniversalView) view.findViewById(R.id.user_anchor_img);
        // The attention, reward and comment buttons all share keyWordClickListener; the anchor
        // info panel gets it later in bindAnchorInfo, and only when the panel is shown.
        attentionButton.setOnClickListener(keyWordClickListener);

        rewardButton = (ImageView) view.findViewById(R.id.btn_reward);
        rewardButton.setOnClickListener(keyWordClickListener);

        userAvatar = (UniversalView) view.findViewById(R.id.detail_user_img);
        commentButton = (TextView) view.findViewById(R.id.detail_comment_btn);
        commentButton.setOnClickListener(keyWordClickListener);
    }

    @Override
    public void onFirstLoad() {
        // Each text row below follows the same rule: a non-empty value is set into its value view,
        // otherwise only the key label is hidden.
        if (radioData != null) {
            List<Host> hostList = radioData.getHost();
            // The hosts are joined only when the first host has a name. For hosts A, B and C the
            // loop builds "A,B,C": each name is followed by a comma unless it is the last element
            // of the list.
            if (hostList != null && hostList.size() > 0 && !StringUtils.isEmpty(hostList.get(0).getName())) {
                String hostName = "";
                String splitSymbol = ",";
                for (Host host : hostList) {
                    if (host != null) {
                        // indexOf finds the position of this host by equals, and that position
                        // decides whether a comma follows the name.
                        if (hostList.indexOf(host) == hostList.size() - 1) {
                            hostName = hostName + host.getName();
                        } else {
                            hostName = hostName + host.getName() + splitSymbol;
                        }
                    }
                }
                anchorNameValue.setText(hostName);
            } else {
                anchorNameKey.setVisibility(View.GONE);
            }

            String produce = radioData.getProduce();
            if (!StringUtils.isEmpty(produce)) {
                produceValue.setText(produce);
            } else {
                produceKey.setVisibility(View.GONE);
            }

            String authorizeValueStr = radioData.getCopyrightLabel();
            if (!StringUtils.isEmpty(authorizeValueStr)) {
                authorizeValue.setText(authorizeValueStr);
            } else {
                authorizeKey.setVisibility(View.GONE);
            }

            String status = radioData.getStatus();
            String lastUpdate = radioData.getUpdateDay();
            // Status and last-update day are joined with two spaces when both are present, for
            // example "S" and "D" give "S  D"; with only one present, that one is shown alone;
            // with neither, the status key is hidden.
            if (!StringUtils.isEmpty(status) || !StringUtils.isEmpty(lastUpdate)) {
                String statusValueStr = "";
                if (!StringUtils.isEmpty(status) && !StringUtils.isEmpty(lastUpdate)) {
                    statusValueStr = status + "  " + lastUpdate;
                } else if (!StringUtils.isEmpty(status)) {
                    statusValueStr = status;
                } else {
                    statusValueStr = lastUpdate;
                }
                statusValue.setText(statusValueStr);
            } else {
                statusKey.setVisibility(View.GONE);
            }


            // Blank keywords are dropped first, so a list holding only empty strings hides the
            // keyword section just like a null list.
            ArrayList<String> keyWords = radioData.getKeyWords();
            if (keyWords != null) {
                ArrayList<String> tempKeyWords = new ArrayList<String>();
                for (String key : keyWords) {
                    if (!StringUtils.isEmpty(key)) {
                        tempKeyWords.add(key);
                    }
                }
                if (tempKeyWords.size() > 0) {
                    showKeyWords(tempKeyWords);
                } else {
                    hideKeyWords();
                }
            } else {
                hideKeyWords();
            }

            String introductionValueStr = radioData.getRadioDesc();
            if (!StringUtils.isEmpty(introductionValueStr)) {
                introductionValue.setText(introductionValueStr);
            } else {
                introductionKey.setVisibility(View.GONE);
            }

            ((UserFollowPresenter) presenter).loadUserInfo(radioData.getUploaderId());

            // The comment list is created on the first pass that has data and reused afterwards,
            // so repeated onFirstLoad calls do not stack child fragments.
            if (commentFragment == null) {
                commentFragment = CommentListFragment.newInstance(fragmentHost2, radioId, commentSenderLayout, radioData.getUploaderId());
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.commentFragment_layout, commentFragment, "DetailCommentListFragment");
                // commit is wrapped because FragmentTransaction.commit throws
                // IllegalStateException when called after the host has saved its state; the error
                // is only printed.
                try {
                    ft.commit();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Runs the add at once instead of on a later main-thread pass.
                getChildFragmentManager().executePendingTransactions();
            }

            // The reward button is shown only when the data's reward flag equals 1; any other
            // value hides it.
            if (radioData.getIsReward() == 1) {
                ViewUtils.setVisibility(rewardButton, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(rewardButton, View.GONE);
            }
        }
        // The viewer's avatar URI is set only for a logged-in user with an avatar; the resize
        // helper is given "/100_100" along with the avatar URL.
        if (UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAvatar())) {
            userAvatar.setUri(UrlUtil2.resizeImageUrl("/100_100", UserManager.getInstance().getUserInfo().getAvatar()));
        }
        ImageOptions imageOptions = new ImageOptions(true);
        ImageLoader imageLoader = ImageLoader.getInstance();
        userAvatar.setOptions(imageOptions);
        // display is called even when no URI was set above, so the view is loaded with whatever
        // URI it already holds.
        imageLoader.display(userAvatar);
    }

    /**
     * A single ThrottledClickListener that dispatches on the clicked view's id; each case checks
     * its own preconditions and does nothing when they fail.
     */
    public ThrottledClickListener keyWordClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            switch (view.getId()) {
                case R.layout.detail_key_words:
                    //点击关键字
                    Activity mAct = getActivity();
                    // The tapped view's text becomes the search query; SearchFragment opens with
                    // no animation, and only when the activity supplies a navigator.
                    if (mAct != null && (mAct instanceof NavigatorProvider)) {
                        String key = ((TextView) view).getText().toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CONTENT", key);
                        bundle.putBoolean("KEY_SEARCH_RESUL_REPORT", false);
                        bundle.putString("key_come_from", RadioDetailFragment.class.getName());
                        reportSearchEvent(key);
                        ((NavigatorProvider) mAct).getNavigator().addFragmentWithAnims(SearchFragment.class, bundle, FragmentNavigator.AnimConfig.noAnims);
                    }
                    break;
                // The tapped view's tag must be an AlbumRelatedItemData. The album page opens only
                // when the home activity and its navigator exist, but the click is reported either
                // way, with this radio id as refer and the album id as the result.
                case R.id.discover_pics_img:
                    Object tag = view.getTag();
                    if (tag instanceof AlbumRelatedItemData) {

                        AlbumRelatedItemData data = (AlbumRelatedItemData) tag;
                        String id = data.getId();

                        Bundle args = new Bundle();
                        args.putString("KEY_RADIO_ID", id);
                        args.putString("KEY_RESOURCE_TYPE", data.getType());

                        HomeActivity act = ActivityStack.getInstance().getHomeActivity();
                        if (null != act && null != act.getNavigator()) {

                            PayControlUtil.getInstance().openAlbumPage(getActivity(), args, data.getPayType(), String.valueOf(id), 0);
                        }
                        reportRadioClick(radioId, "", id, "2");
                    }
                    break;
                // Opens the uploader's personal home page; needs the host and a non-empty uploader
                // id.
                case R.id.anchor_info_layout:
                    if (fragmentHost2 != null && radioData != null && !TextUtils.isEmpty(radioData.getUploaderId())) {
                        Bundle args = new Bundle();
                        args.putString(PersonalHomeFragment.PERSONAL_ID_KEY, radioData.getUploaderId());
                        fragmentHost2.getFragmentStack().addFragment(PersonalHomeFragment.class, args);
                    }
                    break;
                // A logged-in user gets a statistics event and then PayTourFragment with the
                // uploader id under "ANCHOR_ID"; a logged-out user gets the login page with a
                // fade.
                case R.id.btn_reward:
                    if (fragmentHost2 != null && radioData != null && !TextUtils.isEmpty(radioData.getUploaderId())) {
                        if (UserManager.getInstance().isUserLoggedIn()) {
                            CommonEvent commonEvent = new CommonEvent();
                            commonEvent.setEventCode("300070");
                            commonEvent.setPage("200025");
                            StatisticsManager2.getInstance(view.getContext()).dispatchEvent(commonEvent);
                            Bundle b = new Bundle();
                            b.putString("ANCHOR_ID", radioData.getUploaderId());
                            fragmentHost2.getFragmentStack().addFragment(PayTourFragment.class, b);
                        } else {
                            fragmentHost2.getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                                    FragmentNavigator.AnimConfig.fadeAnims);
                        }
                    }

                    break;
                // Nothing happens without network. The current isFollowing value chooses between
                // unfollow and follow; a logged-out user is sent to login by checkLoginForFollow,
                // and a missing anchor uid only shows an error toast.
                case R.id.btn_anchor_attention:
                    if (NetworkUtils.isNetworkAvailable(getActivity(), true)) {
                        if (isFollowing) {
                            if (!checkLoginForFollow(view, true, KaolaApplication.appContext.getString(R.string.follow_toast_no_login))) {
                                if (anchorUserInfo != null && !TextUtils.isEmpty(anchorUserInfo.getUid())) {
                                    unfollowAnchor(anchorUserInfo.getUid());
                                } else {
                                    fragmentHost2.showToast(R.string.toast_get_user_info_error);
                                }
                            }
                        } else {
                            if (!checkLoginForFollow(view, true, KaolaApplication.appContext.getString(R.string.follow_toast_no_login))) {
                                if (anchorUserInfo != null && !TextUtils.isEmpty(anchorUserInfo.getUid())) {
                                    followAnchor(anchorUserInfo.getUid());
                                } else {
                                    fragmentHost2.showToast(R.string.toast_get_user_info_error);
                                }
                            }
                        }
                    }
                    break;
                // A forbidden uploader gets a long toast. Otherwise the reply box opens only when
                // the comment list exists and the user is logged in, and the player controller is
                // hidden for the time being first.
                case R.id.detail_comment_btn:
                    if (isCommentForbidden) {
                        ToastUtil2.showToast(getContext(),getString(R.string.user_is_forbidden_comments_not_allow_str), Toast.LENGTH_LONG);
                    } else {
                        if (commentFragment != null && !showLoginIfNeeded()) {
                            PlayControllerManager.getInstance().setTempHidden(true);
                            commentFragment.showReplyBox();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Records the keyword that was searched as the first remark of a statistics event.
     */
    private void reportSearchEvent(String key) {
        CommonEvent event = new CommonEvent(getActivity());
        event.setPage("200025");
        event.setEventCode("300034");
        event.setResult("4");
        event.setRemarks1(key);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);
    }

    /**
     * Set by the first keyword listener that builds rows and cleared by showKeyWords, so one
     * rebuild happens per showKeyWords call.
     */
    private boolean hasLaidOutKeyWords = false;

    /**
     * Old rows are removed at once, but the new ones are built on the next global layout pass by a
     * fresh listener. A listener left pending from an earlier call may build first, using its own
     * keyword list.
     */
    private void showKeyWords(ArrayList<String> keyWords) {
        keyWordsTextLayout.removeAllViews();
        hasLaidOutKeyWords = false;
        ViewTreeObserver viewTreeObserver = keyWordsTextLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new KeyWordsLayoutListener(this, keyWords));

    }

    private static class KeyWordsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * The listener is removed only on the pass that builds the rows, so it can outlive the
         * fragment and holds it only weakly. A fragment that has been collected is skipped.
         */
        private WeakReference<RadioDetailFragment> fragmentRef;

        private ArrayList<String> keyWords;

        /**
         * Standard margin in pixels, used as each row's bottom margin and subtracted twice from
         * the screen's short side to get the line width.
         */
        int margin;

        int keyPadding;

        /**
         * The width one row may fill, taken from the device's short side rather than from the
         * measured layout.
         */
        int lineWidth;

        /**
         * Space left in the current row; it starts at lineWidth and is carried across loop
         * iterations, resetting whenever a new row begins.
         */
        int remainingWidth;

        /**
         * Gap reserved after every keyword except the last.
         */
        int smallMargin;

        public KeyWordsLayoutListener(RadioDetailFragment fragment, ArrayList<String> keyWords) {
            fragmentRef = new WeakReference<RadioDetailFragment>(fragment);

            this.keyWords = keyWords;
            margin = KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.standard_margin);
            keyPadding = KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.normal_24);
            // For example, a 1080-pixel short side with a 30-pixel margin gives a line width of
            // 1020.
            lineWidth = DeviceInfo.getShortSide(KaolaApplication.appContext) - margin * 2;
            remainingWidth = lineWidth;
            smallMargin = KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.standard_x_small_margin);
        }

        @Override
        public void onGlobalLayout() {
            RadioDetailFragment detailAudioDesFragment = fragmentRef.get();
            // The listener removes itself on the pass that builds the rows. The flag only stops a
            // second pending listener, from another showKeyWords call, from building them again;
            // showKeyWords resets it so later calls rebuild the rows.
            if (detailAudioDesFragment != null && !detailAudioDesFragment.hasLaidOutKeyWords) {
                detailAudioDesFragment.keyWordsTextLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The flag is set before any view is added, so a second pending listener finds it
                // already true on this or any later layout pass.
                detailAudioDesFragment.hasLaidOutKeyWords = true;

                final LayoutInflater layoutInflater = (LayoutInflater) KaolaApplication.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // One LayoutParams object is shared by every row, so all rows get the same
                // wrap-content size and bottom margin.
                final LinearLayout.LayoutParams subChildLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                //默认的bottomMargin
                subChildLayoutParams.bottomMargin = margin;

                LinearLayout childLinearLayout = new LinearLayout(KaolaApplication.appContext);
                childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                childLinearLayout.setLayoutParams(subChildLayoutParams);
                // The first row is added before the loop so the first keyword always has a row to
                // join.
                detailAudioDesFragment.keyWordsTextLayout.addView(childLinearLayout);

                // Rows are packed greedily in order. With a 1020 line, a gap of 10 and widths 400,
                // 500 and 300: 400 leaves 610, 500 leaves 100, 300 does not fit, so a new row
                // starts, and as the last keyword it leaves 720.
                int size = keyWords.size();

                for (int i = 0; i < size; i++) {

                    String keyStr = keyWords.get(i);
                    int keyWidth = detailAudioDesFragment.measureTextWidth(keyStr);

                    // The checks use strict less-than, so a keyword exactly as wide as the space
                    // left goes to a new row.
                    if (keyWidth < lineWidth) {
                        if (keyWidth < remainingWidth) {
                            // The last keyword reserves no trailing gap.
                            if (i < size - 1) {
                                remainingWidth = remainingWidth - keyWidth - smallMargin;
                            } else {
                                remainingWidth = remainingWidth - keyWidth;
                            }

                            TextView textView = (TextView) layoutInflater.inflate(R.layout.detail_key_words, childLinearLayout, false);
                            textView.setText(keyStr);
                            textView.setOnClickListener(detailAudioDesFragment.keyWordClickListener);
                            childLinearLayout.addView(textView);
                        } else {//remainingWidth不足放下keyWord
                            // The keyword fits a full line but not what is left, so a fresh row is
                            // started for it.
                            childLinearLayout = new LinearLayout(KaolaApplication.appContext);
                            childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            childLinearLayout.setLayoutParams(subChildLayoutParams);
                            detailAudioDesFragment.keyWordsTextLayout.addView(childLinearLayout);

                            remainingWidth = lineWidth;
                            // Stepping i back makes the loop try the same keyword again; because
                            // it is narrower than lineWidth, which remainingWidth now equals, the
                            // retry always lands in the new row.
                            i = i - 1;

                        }
                    } else {//keyWord超过一行
                        // A keyword at least as wide as a whole line gets a row of its own,
                        // created here and added after its chip.
                        childLinearLayout = new LinearLayout(KaolaApplication.appContext);
                        childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        childLinearLayout.setLayoutParams(subChildLayoutParams);

                        TextView textView = (TextView) layoutInflater.inflate(R.layout.detail_key_words, childLinearLayout, false);
                        textView.setText(keyStr);
                        textView.setOnClickListener(detailAudioDesFragment.keyWordClickListener);
                        childLinearLayout.addView(textView);

                        detailAudioDesFragment.keyWordsTextLayout.addView(childLinearLayout);

                    }

                }

            }
        }
    }

    /**
     * Hides the title, the container and the chip area together.
     */
    private void hideKeyWords() {
        ViewUtils.setVisibility(keyWordsLayout, View.GONE);
        ViewUtils.setVisibility(keyWordsTitle, View.GONE);
        ViewUtils.setVisibility(keyWordsTextLayout, View.GONE);
    }

    private int measureTextWidth(String text) {
        measureTextView.setText(text);
        // measure(0, 0) passes MeasureSpec UNSPECIFIED, so the measured width is the text's
        // natural width with no limit from a parent.
        measureTextView.measure(0, 0);
        int width = measureTextView.getMeasuredWidth();
        return width;
    }

    /**
     * 关注用户
     *
     * @param uid 关注用户ID
     */
    private void followAnchor(String uid) {
        // The statistics event is sent before the request, so it records the tap whatever the
        // request's outcome.
        reportFollowEvent(uid, 1);
        ((UserFollowPresenter) presenter).follow(uid);
    }

    /**
     * 取消关注用户
     *
     * @param uid 关注用户ID
     */
    private void unfollowAnchor(String uid) {
        reportFollowEvent(uid, 0);
        ((UserFollowPresenter) presenter).unfollow(uid);
    }

    /**
     * Sends the anchor uid in the radio-id slot and the action in the result slot, 1 for follow
     * and 0 for unfollow.
     */
    private void reportFollowEvent(String uid, int type) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventCode("300088");
        commonEvent.setRadioId(uid);
        commonEvent.setResult(String.valueOf(type));
        commonEvent.setPage("200025");
        StatisticsManager2.getInstance(getContext()).dispatchEvent(commonEvent);
    }

    /**
     * Returns true when the user is logged out, after an optional toast and, if the host, its
     * navigator and this fragment are all present, opening the login page; callers go on only when
     * it returns false.
     */
    private boolean checkLoginForFollow(View view, boolean isLoginReward, String toastMsg) {
        boolean toLogin = false;
        if (!UserManager.getInstance().isUserLoggedIn()) {
            toLogin = true;
            if (fragmentHost2 != null) {
                if (isLoginReward) {
                    fragmentHost2.showToastMessage(toastMsg);
                }
                FragmentNavigator fragmentMgr = fragmentHost2.getFragmentStack();
                // isAdded keeps the login page from being pushed for a fragment that is no longer
                // attached.
                if (fragmentMgr != null && isAdded()) {
                    fragmentMgr.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                }
            }
        }

        return toLogin;
    }

    /**
     * 更新关注按钮
     *
     * @param relation 当前关注状态
     */
    private void updateFocusButton(int relation) {
        // Only 0 means not following; any other value, including the -1 that bindAnchorInfo keeps
        // when parsing fails, shows the followed icon.
        if (relation == 0) {
            isFollowing = false;
            attentionButton.setImageResource(R.drawable.btn_detail_attention);
        } else {
            isFollowing = true;
            attentionButton.setImageResource(R.drawable.btn_detail_attention_already);
        }

    }

    private boolean isFollowing;

    private CommentListFragment commentFragment;
    private ImageView attentionButton;
    private ImageView rewardButton;

    private LinearLayout anchorInfoLayout;
    private TextView anchorName;
    private TextView anchorIntroduction;

    private UniversalView anchorAvatar;
    private CommentSenderLayout commentSenderLayout;
    private UserCenterUserInfoData anchorUserInfo;
    private UniversalView userAvatar;
    private TextView commentButton;

    /**
     * Undoes both registrations from onCreateView, so no EventBus or login callback reaches the
     * views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        UserManager.getInstance().removeListener(userStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentHost2 = null;
    }

    /**
     * createPresenter returns this object; the UserFollowPresenter casts elsewhere rely on it, so
     * an override must keep that type.
     */
    protected UserFollowPresenter newPresenter() {
        return new UserFollowPresenter();
    }

    /**
     * A successful follow sets the flag and icon, shows a toast and broadcasts the new relation. A
     * failure toast tells a lost connection apart from a refused request.
     */
    @Override
    public void setFollowResult(String userId, boolean isSuccess) {
        if (isSuccess) {
            isFollowing = true;
            attentionButton.setImageResource(R.drawable.btn_detail_attention_already);
            ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.attention_already, Toast.LENGTH_SHORT);
            postAttentionChange(userId, true);
        } else {
            //关注失败
            if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
                ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.follow_error, Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Handles the outcome of an unfollow: success clears the flag, resets the icon and broadcasts
     * relation 0. Failures are reported like those in setFollowResult, but with the unfollow
     * message.
     */
    @Override
    public void setLikeResult(String userId, boolean isSuccess) {
        if (isSuccess) {
            isFollowing = false;
            attentionButton.setImageResource(R.drawable.btn_detail_attention);
            ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.cancel_attention_already, Toast.LENGTH_SHORT);
            postAttentionChange(userId, false);
        } else {
            //取消关注失败
            if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
                ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.unfollow_error, Toast.LENGTH_SHORT);
            }

        }

    }

    /**
     * The info is kept because the attention click reads its uid.
     */
    @Override
    public void showUserInfo(UserCenterUserInfoData info) {
        anchorUserInfo = info;
        bindAnchorInfo(anchorUserInfo);
    }

    /**
     * The message text is not shown; the anchor panel is hidden by binding null.
     */
    @Override
    public void showMessage(String msg) {
        bindAnchorInfo((UserCenterUserInfoData) null);
    }

    /**
     * 绑定主播信息
     *
     * @param info 主播信息
     */
    private void bindAnchorInfo(UserCenterUserInfoData info) {
        // The panel is hidden when there is no uploader id, when the logged-in viewer is the
        // uploader, or when no info was loaded; otherwise it is filled and made clickable.
        if (radioData != null && !TextUtils.isEmpty(radioData.getUploaderId())) {
            if (UserManager.getInstance().isUserLoggedIn() && radioData.getUploaderId().equals(UserManager.getInstance().getUserInfo().getUid())) {
                ViewUtils.setVisibility(anchorInfoLayout, View.GONE);
            } else {
                if (info == null) {
                    ViewUtils.setVisibility(anchorInfoLayout, View.GONE);
                } else {
                    // The panel's click listener is attached only once there is info to show.
                    anchorInfoLayout.setOnClickListener(keyWordClickListener);
                    ViewUtils.setVisibility(anchorInfoLayout, View.VISIBLE);

                    // An empty relation leaves the follow button and flag as they were; a value
                    // that does not parse is passed on as -1.
                    if (StringUtils.isNotEmpty(info.getRelation())) {
                        int relation = -1;
                        try {
                            relation = Integer.parseInt(info.getRelation());
                        } catch (NumberFormatException e) {
                            LogConfig.logFormat("get relation failed = {}", e.toString());
                        }
                        updateFocusButton(relation);
                    }
                    anchorName.setText(info.getNickName());

                    // An empty intro is replaced by a fixed placeholder string.
                    if (TextUtils.isEmpty(info.getIntro())) {
                        anchorIntroduction.setText(KaolaApplication.appContext.getString(R.string.user_no_intro));
                    } else {
                        anchorIntroduction.setText(info.getIntro());
                    }

                    if (!TextUtils.isEmpty(info.getAvatar())) {
                        anchorAvatar.setUri(UrlUtil2.resizeImageUrl("/100_100", info.getAvatar()));
                    }

                    ImageOptions imageOptions = new ImageOptions(true);
                    ImageLoader imageLoader = ImageLoader.getInstance();

                    anchorAvatar.setOptions(imageOptions);
                    imageLoader.display(anchorAvatar);
                }
            }
        } else {
            ViewUtils.setVisibility(anchorInfoLayout, View.GONE);
        }
    }

    /**
     * onUserInfoChanged does nothing. For action type 20 in every case, and type 21 only when it
     * succeeded, onFirstLoad runs again, which reloads the viewer avatar and the uploader info.
     */
    UserManager.OnUserInfoChangedListener userStateListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged() {
        }

        @Override
        public void onActionResult(int userType, String action, boolean isSucceed, String message) {
            if (userType == 20 || (userType == 21 && isSucceed)) {
                onFirstLoad();
            }
        }
    };

    /**
     * Logs the click through logCommonEvent with the given refer and remarks; the album branch
     * passes the radio id, an empty category, the album id and "2".
     */
    public void reportRadioClick(String fromId, String category, String categoryResult, String albumGroupPosition) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventCode("300004");
        commonEvent.setPage("200025");
        commonEvent.setRefer(fromId);
        commonEvent.setRemarks2(category);
        commonEvent.setRemarks1(categoryResult);
        commonEvent.setRemarks3(albumGroupPosition);
        StatisticsManager2.getInstance(getActivity()).logCommonEvent(commonEvent);
    }

    /**
     * 关注、取消关注 更新id状态
     *
     * @param uid      主播uid
     * @param isFollow 是否关注
     */
    private void postAttentionChange(String uid, boolean isFollow) {
        // Relation 1 means followed and 0 unfollowed. updateAnchorAttention in this fragment
        // listens on the same tag.
        NewAnchorListFragment.AnchorAttentionData anchorAttentionData = new NewAnchorListFragment.AnchorAttentionData();
        anchorAttentionData.relation = isFollow ? 1 : 0;
        anchorAttentionData.anchorUid = uid;
        EventBus.getDefault().post(anchorAttentionData, "ANCHOR_ATTENTION_STATUS_CHANGE_EVENT_BUS_MSG");
    }

    /**
     * 接收关注主播事件
     *
     * @param anchorAttentionData 关注主播消息
     */
    @Subscriber(tag = "ANCHOR_ATTENTION_STATUS_CHANGE_EVENT_BUS_MSG")
    private void updateAnchorAttention(NewAnchorListFragment.AnchorAttentionData anchorAttentionData) {
        // Only events for this page's uploader are applied, and only when the radio data has an
        // uploader id.
        if (anchorAttentionData != null && radioData != null && !TextUtils.isEmpty(radioData.getUploaderId())) {
            if (radioData.getUploaderId().equals(anchorAttentionData.anchorUid)) {
                boolean isNewFollow = anchorAttentionData.relation == 1;
                // The event posted by this fragment's own follow or unfollow also arrives here;
                // since isFollowing is already set, the comparison leaves the button alone.
                if (isNewFollow != isFollowing) {
                    updateFocusButton(anchorAttentionData.relation);
                }
            }
        }
    }

    /**
     * 未登录时打开登录页
     *
     * @return true已打开登录页, false已登录
     */
    private boolean showLoginIfNeeded() {
        // Unlike the other login paths, this one uses this fragment's own fragment stack rather
        // than the host's.
        boolean login = false;
        UserManager userManager = UserManager.getInstance();
        if (!userManager.isUserLoggedIn()) {
            getFragmentStack().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
            login = true;
        }
        return login;
    }
}
