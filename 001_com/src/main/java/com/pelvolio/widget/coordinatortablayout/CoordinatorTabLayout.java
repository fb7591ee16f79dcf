/*
 * Collapsing album header: inflates its layout into itself, binds the views, makes the toolbar the
 * activity's action bar, applies the XML scrim and tab text colors, and swaps icon colors as the
 * app bar fully expands or collapses. setupWithViewPager links the tabs to a pager and forwards
 * tab events to an optional TabSelectedListener, plus a weakly held HeaderImagesListener that
 * loads the header image. Most setters return this for chaining and make visible the view they
 * fill. Clicks on the back, report, playing-indicator and subscription views all go through one
 * throttled listener to OnViewClickListener callbacks.
 */
package com.pelvolio.widget.coordinatortablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.PlayingIndicator;
import com.pelvolio.widget.coordinatortablayout.listener.AppBarStateChangeListener;
import com.pelvolio.widget.coordinatortablayout.listener.HeaderImagesListener;
import com.pelvolio.widget.coordinatortablayout.listener.TabSelectedListener;

import java.lang.ref.WeakReference;

public class CoordinatorTabLayout extends CoordinatorLayout {

    /**
     * This is the image handed to HeaderImagesListener on each tab selection and returned by
     * getImageView.
     */
    @BindView(R.id.imageview)
    ImageView mImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.back_image_view)
    ImageView backImageView;
    @BindView(R.id.playing_listen_anim_image)
    PlayingIndicator playingListenAnimImage;
    @BindView(R.id.report_image_view)
    ImageView reportImageView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.collapsingtoolbarlayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.image_layer_up)
    ImageView imageLayerUp;
    @BindView(R.id.image_layer_down)
    ImageView imageLayerDown;
    @BindView(R.id.tab_layout_divider)
    ImageView tabLayoutDivider;
    @BindView(R.id.pay_album_name_text)
    TextView payAlbumNameText;
    @BindView(R.id.pay_album_declare_text)
    TextView payAlbumDeclareText;
    @BindView(R.id.pay_album_price_type_image)
    ImageView payAlbumPriceTypeImage;
    @BindView(R.id.pay_album_price_text)
    TextView payAlbumPriceText;
    @BindView(R.id.pay_album_subscription_text)
    TextView payAlbumSubscriptionText;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    @BindView(R.id.error_layout_pic)
    UniversalView errorLayoutPic;
    @BindView(R.id.error_layout_subscription_text)
    TextView errorLayoutSubscriptionText;

    private ActionBar actionBar;
    /**
     * Starts true, so the first updateBackAndReportIcons call during initViews shows the white
     * icon set before any scroll event arrives.
     */
    private boolean expanded = true;

    private Context context;
    /**
     * Optional; every dispatch checks it for null, so clicks do nothing until a listener is set.
     */
    private OnViewClickListener onViewClickListener;

    private TabSelectedListener tabSelectedListener;

    /**
     * Held weakly, so this view does not keep the listener alive; once it is collected, tab
     * selection no longer loads header images.
     */
    private WeakReference<HeaderImagesListener> headerImagesListenerRef;

    /**
     * Only stores the context: no inflation or binding happens, so every bound view field stays
     * null.
     */
    public CoordinatorTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CoordinatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Skipped in the layout editor preview, so inflation, binding and the AppCompatActivity
        // cast do not run there.
        if (!isInEditMode()) {
            // Must precede applyAttributes, which sets colors on mCollapsingToolbarLayout and
            // mTabLayout; those fields are null until binding.
            initViews(context);
            applyAttributes(context, attrs);
        }
    }

    public CoordinatorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (!isInEditMode()) {
            initViews(context);
            applyAttributes(context, attrs);
        }
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_coordinatortablayout, this, true);
        // Binding has to happen before the steps below, since each of them dereferences bound
        // views.
        ButterKnife.bind(this, view);
        initToolbar();
        updateBackAndReportIcons();
        initAppBarListener();
        // clickListener is already non-null here, because field initializers run before the
        // constructor body continues past super().
        bindClickListeners();
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorTabLayout);

        // colorPrimary
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the resolved theme color, which is then the
        // fallback for the scrim.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // The theme's colorPrimary is used as the content scrim whenever the XML leaves it unset.
        int colorPrimary = typedArray.getColor(R.styleable.CoordinatorTabLayout_contentScrim,
                typedValue.data);
        mCollapsingToolbarLayout.setContentScrimColor(colorPrimary);
        // Falls back to black when tabTextColor is unset; ColorStateList.valueOf gives selected
        // and unselected tabs the same color.
        int tabTextColor = typedArray.getColor(R.styleable.CoordinatorTabLayout_tabTextColor, Color.BLACK);

        mTabLayout.setTabTextColors(ColorStateList.valueOf(tabTextColor));
        // Recycled after both colors are read, as obtainStyledAttributes requires.
        typedArray.recycle();
    }

    private void initToolbar() {
        ((AppCompatActivity) context).setSupportActionBar(mToolbar);
        actionBar = ((AppCompatActivity) context).getSupportActionBar();
    }

    public CoordinatorTabLayout setTitle(String title) {
        return this;
    }

    /**
     * 显示分割线，并监听Tab切换
     */
    private void initTabListener() {
        // The divider becomes visible only once a pager is linked through setupWithViewPager.
        ViewUtils.setVisibility(tabLayoutDivider, VISIBLE);
        // Each call adds a new listener, so tab events are forwarded once for each call to
        // setupWithViewPager.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The header image request goes out before the outside listener hears of the
                // selection.
                notifyHeaderImageLoad(tab);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabReselected(tab);
                }
            }
        });
    }

    /**
     * 初始化CoordinatorTabLayout，并设置联动ViewPager
     */
    public CoordinatorTabLayout setupWithViewPager(ViewPager viewPager) {
        // The tab listener is registered before the TabLayout builds its tabs from the pager.
        initTabListener();
        mTabLayout.setupWithViewPager(viewPager);
        return this;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public CoordinatorTabLayout setHeaderImagesListener(HeaderImagesListener loadHeaderImagesListener) {
        // The previous reference is cleared before it is replaced; passing null yields a reference
        // whose get returns null, so no header images load.
        if (headerImagesListenerRef != null) {
            headerImagesListenerRef.clear();
        }
        headerImagesListenerRef = new WeakReference<>(loadHeaderImagesListener);
        return this;
    }

    private void notifyHeaderImageLoad(TabLayout.Tab tab) {
        if (headerImagesListenerRef != null) {
            // get returns null once the listener has been garbage collected, in which case nothing
            // is loaded.
            HeaderImagesListener loadHeaderImagesListener = headerImagesListenerRef.get();
            if (loadHeaderImagesListener != null) {
                loadHeaderImagesListener.loadHeaderImages(mImageView, tab);
            }
        }
    }

    public void updateBackAndReportIcons() {
        // Expanded shows the white back, report and indicator variants over the header image;
        // collapsed switches all three to black.
        if (expanded) {
            // 展开状态
            backImageView.setImageResource(R.drawable.ic_back_white);
            reportImageView.setImageResource(R.drawable.ic_big_accusation_white);
            playingListenAnimImage.setBarColor(CompatUtils.getThemeColor(getContext(), R.color.white));
        } else {
            reportImageView.setImageResource(R.drawable.ic_big_accusation_black);
            backImageView.setImageResource(R.drawable.ic_back_black);
            playingListenAnimImage.setBarColor(CompatUtils.getThemeColor(getContext(), R.color.black));
        }
    }

    public void initAppBarListener() {
        // Only the two end states change expanded; intermediate offsets keep the last state. For
        // example, scrolling halfway up from expanded keeps the white icons until the bar fully
        // collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    // 展开状态
                    expanded = true;
                    updateBackAndReportIcons();
                } else if (state == State.COLLAPSED) {
                    // 折叠状态
                    expanded = false;
                    updateBackAndReportIcons();
                } else {
                    // 中间状态
                }
            }
        });
    }

    public CoordinatorTabLayout setPayAlbumName(String albumTitle) {
        // The null check lets the call pass without effect when binding never ran, as with the
        // one-argument constructor.
        if (payAlbumNameText != null) {
            payAlbumNameText.setText(albumTitle);
            ViewUtils.setVisibility(payAlbumNameText, VISIBLE);
        }
        return this;
    }

    public CoordinatorTabLayout setPayAlbumDeclare(String albumDeclare) {
        if (payAlbumDeclareText != null) {
            payAlbumDeclareText.setText(albumDeclare);
            ViewUtils.setVisibility(payAlbumDeclareText, VISIBLE);
        }
        return this;
    }

    /**
     * Shows the report icon and the playing indicator; only the indicator can be hidden again,
     * through setPlayingAnimationShowState.
     */
    public CoordinatorTabLayout showActionIcons() {
        ViewUtils.setVisibility(reportImageView, VISIBLE);
        ViewUtils.setVisibility(playingListenAnimImage, VISIBLE);
        return this;
    }

    public CoordinatorTabLayout setPayAlbumPrice(String albumPrice) {
        if (payAlbumPriceText != null) {
            payAlbumPriceText.setText(albumPrice);
            ViewUtils.setVisibility(payAlbumPriceText, VISIBLE);
        }
        return this;
    }

    /**
     * Shares payAlbumSubscriptionText with setBuyStatus and differs only in background, so
     * whichever is called last decides the look.
     */
    public CoordinatorTabLayout setSubscribedStatus(String albumSubscription) {
        if (payAlbumSubscriptionText != null) {
            payAlbumSubscriptionText.setBackgroundResource(R.drawable.shape_detail_subscribed_round_rectangle);
            payAlbumSubscriptionText.setText(albumSubscription);
            ViewUtils.setVisibility(payAlbumSubscriptionText, VISIBLE);
        }
        return this;
    }

    public CoordinatorTabLayout setBuyStatus(String albumSubscription) {
        if (payAlbumSubscriptionText != null) {
            payAlbumSubscriptionText.setBackgroundResource(R.drawable.bg_pay_album_buy_status_buy_color);
            payAlbumSubscriptionText.setText(albumSubscription);
            ViewUtils.setVisibility(payAlbumSubscriptionText, VISIBLE);
        }
        return this;
    }

    /**
     * Shows the two layer images and the price-type image together; hideLayers sets the same three
     * to GONE.
     */
    public void showLayers() {
        ViewUtils.setVisibility(imageLayerUp, VISIBLE);
        ViewUtils.setVisibility(imageLayerDown, VISIBLE);
        ViewUtils.setVisibility(payAlbumPriceTypeImage, VISIBLE);
    }

    public void hideLayers() {
        ViewUtils.setVisibility(imageLayerUp, GONE);
        ViewUtils.setVisibility(imageLayerDown, GONE);
        ViewUtils.setVisibility(payAlbumPriceTypeImage, GONE);
    }

    private void bindClickListeners() {
        // The error-layout button is not wired here; showErrorLayout attaches the listener when it
        // shows that layout.
        backImageView.setOnClickListener(clickListener);
        reportImageView.setOnClickListener(clickListener);
        playingListenAnimImage.setOnClickListener(clickListener);
        payAlbumSubscriptionText.setOnClickListener(clickListener);
    }

    /**
     * The listener is constructed with this view; clicks reach onValidClick only as
     * ThrottledClickListener passes them through.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            // Routes by view id: each id has its own callback, and any other id falls to default
            // and is ignored.
            switch (id) {
                case R.id.back_image_view:
                    if (onViewClickListener != null) {
                        onViewClickListener.onBackClick();
                    }
                    break;
                case R.id.report_image_view:
                    if (onViewClickListener != null) {
                        onViewClickListener.onReportClick();
                    }
                    break;
                case R.id.playing_listen_anim_image:
                    if (onViewClickListener != null) {
                        onViewClickListener.onPlayingAnimClick();
                    }
                    break;
                case R.id.pay_album_subscription_text:
                    if (onViewClickListener != null) {
                        onViewClickListener.onPaySubscriptionClick();
                    }
                    break;
                case R.id.error_layout_subscription_text:
                    if (onViewClickListener != null) {
                        onViewClickListener.onErrorSubscriptionClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CoordinatorTabLayout setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
        return this;
    }

    /**
     * After this call, clicks on the wired views have no effect until a new listener is set.
     */
    public void clearOnViewClickListener() {
        this.onViewClickListener = null;
    }

    /**
     * 开始播放动画
     **/
    public void startPlayingAnim() {
        // The null check makes the call a no-op when binding never ran.
        if (playingListenAnimImage != null) {
            playingListenAnimImage.startAnimation();
        }
    }

    /**
     * 结束播放动画
     **/
    public void stopPlayingAnim() {
        if (playingListenAnimImage != null) {
            playingListenAnimImage.stopAnimation();
        }
    }

    public void showErrorLayout(String url, boolean isSub, String subscriptionStr) {
        ImageOptions imageOption = new ImageOptions();
        // Options and URI are set before display, so ImageLoader sees both when it loads the
        // image.
        errorLayoutPic.setOptions(imageOption);
        // 设置图片地址
        errorLayoutPic.setUri(url);
        ImageLoader.getInstance().display(errorLayoutPic);
        errorLayoutSubscriptionText.setText(subscriptionStr);
        ViewUtils.setVisibility(errorLayout, VISIBLE);
        // isSub picks the same backgrounds as setSubscribedStatus (true) and setBuyStatus (false).
        if (isSub) {
            errorLayoutSubscriptionText.setBackgroundResource(R.drawable.shape_detail_subscribed_round_rectangle);
        } else {
            errorLayoutSubscriptionText.setBackgroundResource(R.drawable.bg_pay_album_buy_status_buy_color);
        }
        // Reassigning replaces any earlier listener, so repeated calls still give one click
        // handler.
        errorLayoutSubscriptionText.setOnClickListener(clickListener);
    }


    /**
     * Changes only the error button's text and background; it never changes visibility, so the
     * button is seen only after showErrorLayout has shown the layout.
     */
    public void setSubscriptionStatus(boolean isSub, String subscriptionStr) {
        errorLayoutSubscriptionText.setText(subscriptionStr);
        if (isSub) {
            errorLayoutSubscriptionText.setBackgroundResource(R.drawable.shape_detail_subscribed_round_rectangle);
        } else {
            errorLayoutSubscriptionText.setBackgroundResource(R.drawable.bg_pay_album_buy_status_buy_color);
        }
    }

    /**
     * Switches between VISIBLE and GONE, so a hidden indicator takes no space in the toolbar.
     */
    public void setPlayingAnimationShowState(boolean isShow) {
        if (playingListenAnimImage != null) {
            if (isShow) {
                ViewUtils.setVisibility(playingListenAnimImage, VISIBLE);
            } else {
                ViewUtils.setVisibility(playingListenAnimImage, GONE);
            }
        }
    }

    /**
     * Each callback is tied to one clickable view id in onValidClick.
     */
    public interface OnViewClickListener {
        void onBackClick();

        void onReportClick();

        void onPlayingAnimClick();

        void onPaySubscriptionClick();

        void onErrorSubscriptionClick();
    }
}
