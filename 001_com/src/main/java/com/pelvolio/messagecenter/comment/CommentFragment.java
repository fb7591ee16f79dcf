/*
 * Shows a two-tab pager of received and sent comments, with a badge that counts comment pushes
 * arriving while the page is active. onCreate registers the fragment as a push listener and an
 * EventBus subscriber. The type-12 push config is installed on resume or when shown, and set to
 * null on pause, when hidden and in onDestroyView. Each matching push increments newCommentCount
 * and redraws the badge; the EventBus hide event resets it. The window switches to resize mode for
 * the keyboard while visible and to pan otherwise, and the play controller slides out while the
 * page is up and back in on destroy.
 */
package com.pelvolio.messagecenter.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.mediaplayer.MediaPlayerHelper;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *  评论
 */
public class CommentFragment extends KaolaBaseFragment implements MediaPlayerHelper.PushListener {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.tabPageIndicator)
    TabPageIndicator mTabPageIndicator;

    @BindView(R.id.comment_new_num_textView)
    TextView mCommentNewNumTextView;

    /**
     * Push config handed to MediaPlayerHelper; onCreate sets its pushType to 12, the same value
     * onPushData filters on.
     */
    private MediaPlayerHelper.PushConfig msgCenterListener = new MediaPlayerHelper.PushConfig();
    /**
     * Pushes counted since the last reset; only the hide event zeroes it, so after tab 0 hides the
     * badge at 3 the next push shows 4.
     */
    private int newCommentCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayControllerManager.getInstance().slideOut();
        // Set before the config is first installed, so the helper never receives a config without
        // its type.
        msgCenterListener.pushType = 12;
        MediaPlayerHelper manager = MediaPlayerHelper.getInstance(getSafeContext());
        // The listener added here is removed in onDestroyView, while the EventBus registration
        // below lasts until onDestroy.
        manager.addPushListener(this);
        manager.setPushConfig(msgCenterListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed wrapper applies Theme_PageIndicatorBigDiscover to the
        // layout's indicator rather than the host activity's theme.
        Context wrappedContext = new ContextThemeWrapper(getSafeContext(), R.style.Theme_PageIndicatorBigDiscover);
        LayoutInflater localInflater = inflater.cloneInContext(wrappedContext);
        View rootView = localInflater.inflate(R.layout.fragment_comment, container, false);
        // Fills the three @BindView fields; they are null until this call.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // onViewReady is called explicitly here to build the title bar and tabs once the view
        // exists.
        onViewReady(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown means install the config; hidden means pass null.
        MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(hidden ? null : msgCenterListener);
        if (hidden) {
            DeviceInfo.hideKeyboard(getHostActivity());
            // Back to pan mode, matching onPause, so the keyboard no longer resizes the window
            // while another page is up.
            getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            PlayControllerManager.getInstance().slideOut();
            // Restore SOFT_INPUT_ADJUST_RESIZE shortly after the page is shown again
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable fires 100 ms later, when the fragment may be detached, so the
                    // activity and window are null-checked.
                    Activity activity = CommentFragment.this.getHostActivity();
                    if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null) {
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onViewReady(View rootView) {
        setupTitleBar(rootView);

        // Order matters: position 0 is the received tab, which onPageSelected treats as the place
        // that clears the badge.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new CommentReceiveFragment());
        fragmentList.add(new CommentSentFragment());

        // Titles follow the same order as the fragments above.
        ArrayList<String> titleList = new ArrayList<String>();
        titleList.add(getString(R.string.my_received));
        titleList.add(getString(R.string.my_sended));

        // Uses the child fragment manager so both tab fragments are nested inside this fragment.
        TabPagerAdapter fragmentViewPagerAdapter =
                new TabPagerAdapter(getChildFragmentManager(), mTabPageIndicator, mViewPager,
                        fragmentList, titleList);
        fragmentViewPagerAdapter.setOnExtraPageChangeListener(
                new TabPagerAdapter.OnExtraPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Hides and empties the badge but leaves newCommentCount untouched.
                        if (position == 0) {
                            mCommentNewNumTextView.setText(null);
                            ViewUtils.setVisibility(mCommentNewNumTextView, View.GONE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Hides the keyboard as soon as a swipe starts or the pager settles, so it
                        // does not stay open over the tab being left.
                        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                            DeviceInfo.hideKeyboard(getHostActivity());
                        }
                    }
                });

        mTabPageIndicator.setViewPager(mViewPager);

        // Posted so it runs after layout; before layout the badge width is still 0.
        mTabPageIndicator.post(new Runnable() {
            @Override
            public void run() {
                // Place the new-comment badge left of the horizontal centre
                if (mCommentNewNumTextView != null) {
                    Context context = mCommentNewNumTextView.getContext();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommentNewNumTextView.getLayoutParams();
                    // With a 1080 px short side, a 30 px standard_margin and a 40 px badge: 540 -
                    // 30 - 40 = 470, so the badge ends one margin left of centre.
                    layoutParams.leftMargin = DeviceInfo.getShortSide(context) / 2 -
                            context.getResources().getDimensionPixelSize(R.dimen.standard_margin) -
                            mCommentNewNumTextView.getWidth();
                }
            }
        });
    }

    /**
     * Sets the title text, makes the left image go back, and binds the player image on the right.
     */
    private void setupTitleBar(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();

        TextView mTvTitle = titleStyleUtil.getMiddleTextView(view);
        mTvTitle.setText(getString(R.string.comments_str));

        ImageView ivLeft = titleStyleUtil.getLeftImageView(view);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHostActivity().onBackPressed();
            }
        });

        ImageView ivRight = titleStyleUtil.getRightImageView(view);
        bindPlayerImage(ivRight);
        ivRight.setOnClickListener(rightClickListener);
    }

    /**
     * Clicks reach onValidClick only through ThrottledClickListener.
     */
    private View.OnClickListener rightClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                // The host activity must implement TitleBarCallback, or this cast throws
                // ClassCastException.
                case R.id.title_right_imageView: {
                    ((TitleBarCallback) getHostActivity()).onTitleRightClick();
                    PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(getHostActivity()).getCurrentRadio();
                    // The statistics event needs both a radio id and an audio id, so it is logged
                    // only when a current radio exists.
                    if (currentRadio != null) {
                        StatisticsManager2.getInstance(getHostActivity()).logTypeEvent(
                                "300042",
                                "200014",
                                String.valueOf(currentRadio.getRadioId()),
                                String.valueOf(currentRadio.getmAudioId())
                        );
                    }
                }
                break;
                default:
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Pan mode and a null config while paused; onResume restores both.
        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig((MediaPlayerHelper.PushConfig) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(msgCenterListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard and clears the config before dropping the listener, so no push
        // reaches this fragment once its views are gone.
        DeviceInfo.hideKeyboard(getHostActivity());
        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        MediaPlayerHelper mananger = MediaPlayerHelper.getInstance(getSafeContext());
        mananger.setPushConfig((MediaPlayerHelper.PushConfig) null);
        mananger.removePushListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterparts of slideOut and EventBus.register in onCreate.
        PlayControllerManager.getInstance().slideIn();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPushData(MediaPlayerHelper.PushData pushData) {
        // A null push or any other push type is ignored.
        if (pushData != null && pushData.pushType == 12) {
            String commentNewNum;
            newCommentCount++;
            // The 99th push shows "99" at small size; the 100th and later show the ellipsis at the
            // smaller micro size.
            if (newCommentCount > 99) {
                commentNewNum = "···";
                // getDimensionPixelOffset returns pixels, hence COMPLEX_UNIT_PX.
                mCommentNewNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mCommentNewNumTextView.getResources().getDimensionPixelOffset(
                                R.dimen.micro_text_size));
            } else {
                commentNewNum = String.valueOf(newCommentCount);
                mCommentNewNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mCommentNewNumTextView.getResources().getDimensionPixelOffset(
                                R.dimen.small_text_size));
            }
            mCommentNewNumTextView.setText(commentNewNum);

            ViewUtils.setVisibility(mCommentNewNumTextView, View.VISIBLE);
        }
    }

    /**
     * Delivered by EventBus tag; the boolean is not read, and the count restarts at 0 along with
     * hiding the badge.
     */
    @Subscriber(tag = "HIDDEN_COMMENT_NEW_NUM_EVENT_BUS_MSG")
    public void hiddenCommentNewNumTextView(boolean isVisible) {
        newCommentCount = 0;
        ViewUtils.setVisibility(mCommentNewNumTextView, View.GONE);
    }
}
