/*
 * Shows an album's audios split into pages of 50 for batch purchase: a tab strip over a ViewPager
 * of per-page list fragments, plus a bottom bar with the selected count, the total price and the
 * buy button. The selection lives in the shared PayAudioManager singleton. It is cleared when the
 * pages are first set up and again when the view is destroyed. Its select listener and the
 * "msg_update_audio_num" event refresh the select-all label and the price text. newInstance must
 * set the album detail before the view is created, and the pager is built only after the enter
 * animation ends. Buying pushes a PayingCalculateFragment carrying the selected audios onto the
 * fragment stack.
 */
package com.pelvolio.home.pay.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.adapter.PayAlbumBuyPagerAdapter;
import com.pelvolio.home.pay.manager.PayAudioManager;
import com.pelvolio.home.pay.presenter.PayViewPresenter;
import com.pelvolio.home.pay.view.PayBaseView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PayAlbumBuyFragment extends PresenterFragment implements ViewPager.OnPageChangeListener, PayBaseView {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @BindView(R.id.pay_album_buy_view_pager)
    ViewPager payAlbumBuyViewPager;
    @BindView(R.id.pay_album_buy_bar_select)
    TextView payAlbumBuyBarSelect;
    @BindView(R.id.pay_album_buy_bar_cut_off_rule)
    ImageView payAlbumBuyBarCutOffRule;
    @BindView(R.id.pay_album_buy_bar_buy)
    TextView payAlbumBuyBarBuy;
    @BindView(R.id.pay_album_buy_bar_layout)
    LinearLayout payAlbumBuyBarLayout;
    @BindView(R.id.pay_album_buy_all_price_audio)
    TextView payAlbumBuyAllPriceAudio;
    @BindView(R.id.pay_album_buy_all_price_price_unit)
    ImageView payAlbumBuyAllPricePriceUnit;
    @BindView(R.id.pay_album_buy_all_price_audio_price)
    TextView payAlbumBuyAllPriceAudioPrice;
    @BindView(R.id.pay_album_buy_all_price_layout)
    RelativeLayout payAlbumBuyAllPriceLayout;
    @BindView(R.id.pay_album_buy_tabPageIndicator)
    TabLayout payAlbumBuyTabPageIndicator;

    /**
     * One list fragment per 50-audio page; its list index matches the page index passed to
     * PayAudioManager.initPage and to the ViewPager.
     */
    private ArrayList<PayAlbumBuyAudioListFragment> pageFragments;
    private PayAlbumBuyPagerAdapter adapter;
    private AlbumDetailData albumDetail;
    private String[] pageTitles;
    /**
     * Index of the page now shown, kept in step by onPageSelected and used by select-all to pick
     * which page fragment to act on.
     */
    private int currentPage = 0;
    /**
     * Shared by the select button, the buy button and the title bar's back image; it dispatches on
     * the clicked view's id.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            switch (id) {

                case R.id.pay_album_buy_bar_select:   // 全选
                    // pageFragments stays null until setupViewPager runs after the enter
                    // animation, so a tap before then does nothing.
                    if (pageFragments != null && currentPage < pageFragments.size()) {
                        pageFragments.get(currentPage).buyAudios();
                    }
                    break;
                case R.id.pay_album_buy_bar_buy:   // 购买
                    int len = PayAudioManager.getInstance().getSelectedCount();
                    // With no audios selected the tap is ignored and no checkout screen opens.
                    if (len > 0) {
                        // Passes the album id as text together with the selected audios held by
                        // PayAudioManager; the fragment is pushed with a null bundle.
                        PayingCalculateFragment payingCalculateFragment =
                                PayingCalculateFragment.newInstance(String.valueOf(albumDetail.getId()),
                                        String.valueOf(3), PayAudioManager.getInstance().getSelectedAudios(), true);
                        getFragmentStack().addFragmentInstance(payingCalculateFragment, (Bundle) null);
                    }
                    break;
                case R.id.title_left_imageView:     // 返回 左上角
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
            }
        }
    };
    /**
     * Registered with PayAudioManager in onFirstLoad; each selection change relabels the
     * select-all button, and the position argument is not used here.
     */
    private PayAudioManager.SelectChangeListener selectListener = new PayAudioManager.SelectChangeListener() {
        @Override
        public void onSelectChanged(boolean isSelect, int position) {
            updateSelectButton(isSelect); // 更新状态
        }
    };

    protected PayViewPresenter newPresenter() {
        PayViewPresenter presenter = new PayViewPresenter();
        return presenter;
    }

    /**
     * The album detail must be non-null, because updatePriceText, initTitleBar and initPages all
     * dereference it without checks.
     */
    public static PayAlbumBuyFragment newInstance(AlbumDetailData albumDetailData) {
        PayAlbumBuyFragment payAlbumBuyFragment = new PayAlbumBuyFragment();
        payAlbumBuyFragment.setAlbumDetail(albumDetailData);
        return payAlbumBuyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the play controller while this screen is up; onPause restores it.
        PlayControllerManager.getInstance().setTempHidden(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_album_buy, container,
                false);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        // Called only after binding, because onViewReady writes to the bound views.
        onViewReady(view);
        return view;
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // 先清除缓存的数据
        PayAudioManager.getInstance().clear();
        PayAudioManager.getInstance().setSelectChangeListener(selectListener);
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);

        updatePriceText();  // 更新界面
        initTitleBar(parentView);
        setClickListeners();   // 设置点击监听
    }

    private void setClickListeners() {
        payAlbumBuyBarBuy.setOnClickListener(clickListener);
        payAlbumBuyBarSelect.setOnClickListener(clickListener);
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation transit) {
        super.onEnterAnimationEnd(enter, transit);
        // The manager is reset before the pages are built, so initPage registrations from
        // setupViewPager are not wiped afterwards.
        onFirstLoad();
        setupViewPager();
    }

    private void setupViewPager() {
        initPages();
        // Uses the lists that initPages just built, so initPages must run first.
        adapter = new PayAlbumBuyPagerAdapter(getChildFragmentManager(), pageFragments, pageTitles);
        payAlbumBuyViewPager.setAdapter(adapter);
        payAlbumBuyViewPager.setCurrentItem(0);
        // The tabs take their labels from the adapter's page titles.
        payAlbumBuyTabPageIndicator.setupWithViewPager(payAlbumBuyViewPager);
        payAlbumBuyTabPageIndicator.setTabTextColors(ColorStateList.valueOf(CompatUtils.getThemeColor(getContext(), R.color.gray_92_color)));
        payAlbumBuyTabPageIndicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Added last so page events only arrive once the pager is fully set up; removed again in
        // onDestroyView.
        payAlbumBuyViewPager.addOnPageChangeListener(this);
    }

    /**
     * Example: 120 audios give consult 2 with remainder 20, so three pages titled "1-50", "51-100"
     * and "101-120". 101 audios give three pages, the last titled "101". 0 audios give no pages
     * and an empty title array. order is 1 when the sort type is 1 and -1 otherwise, and it is
     * handed to every page fragment.
     */
    public void initPages() {
        pageFragments = new ArrayList<>();

        int allNumber = albumDetail.getCountNum();
        // 将音频按照50个一组分开
        int consult = allNumber / 50;
        int fragmentPageCount = allNumber % 50 == 0 ? consult : consult + 1;
        int order = -1;
        if (albumDetail.getSortType() == 1) {
            order = 1;
        }

        pageTitles = new String[fragmentPageCount];

        for (int i = 0; i <= fragmentPageCount - 1; i++) {
            // Registers the page with the manager, so that isPageAllSelected can later answer for
            // this index.
            PayAudioManager.getInstance().initPage(i);

            int currentData = i * 50 + 1;

            if (i < fragmentPageCount - 1) {    // 前几页的格式
                pageTitles[i] = currentData + "-" + (i + 1) * 50;
            } else {    // 最后一页
                // A last page holding a single audio shows just that number instead of a range.
                if (currentData == allNumber) {     // 只剩下一个
                    pageTitles[i] = String.valueOf(allNumber);
                } else {     // 还剩余好几个
                    pageTitles[i] = currentData + "-" + allNumber;
                }
            }

            pageFragments.add(PayAlbumBuyAudioListFragment.newInstance(String.valueOf(albumDetail.getId()), i, order));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        payAlbumBuyViewPager.removeOnPageChangeListener(this);
        // Drops the selection, so the next time this screen opens it starts empty.
        PayAudioManager.getInstance().clear();
    }

    private void initTitleBar(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.hideTitleLine(view);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(clickListener);
        titleStyleUtil.getMiddleTextView(view).setText(albumDetail.getName());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Updates currentPage and relabels the select button from the new page's all-selected
        // state.
        currentPage = position;
        updateSelectButton(PayAudioManager.getInstance().isPageAllSelected(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Subscriber(tag = "msg_update_audio_num")
    public void updateSelectNumber(boolean isSelect) {
        updatePriceText();
    }

    private void updatePriceText() {
        int len = PayAudioManager.getInstance().getSelectedCount();
        // 更新已选择的集数

        String selectStr = StringUtils.format(getString(R.string.paying_album_buy_audio_list_select_str),
                new Object[]{String.valueOf(len)});
        payAlbumBuyAllPriceAudio.setText(selectStr);

        // 更新已选择的价格
        double priceDouble = Double.parseDouble(albumDetail.getOriginPrice());
        DecimalFormat df = new DecimalFormat("#0.0##");
        String price = df.format(len * priceDouble);
        // The label, the formatted total and the album's unit are joined into one string.
        String priceStr = StringUtils.concat(new Object[]{getString(R.string.paying_album_buy_audio_list_select_all_price_str),
                        price,
                        albumDetail.getUnit()
                }
        );
        payAlbumBuyAllPriceAudioPrice.setText(priceStr);

        // 更新购买按钮
        String selectNumStr = StringUtils.format(getString(R.string.paying_album_buy_audio_list_buy_str),
                new Object[]{String.valueOf(len)});
        payAlbumBuyBarBuy.setText(selectNumStr);
    }

    public void setAlbumDetail(AlbumDetailData albumDetailData) {
        this.albumDetail = albumDetailData;
    }

    /**
     * 更新全选和取消全选button
     */
    private void updateSelectButton(boolean isSelect) {
        // true means every audio on the page is selected, so the button offers to cancel
        // select-all.
        if (isSelect) {
            payAlbumBuyBarSelect.setText(getString(R.string.batch_download_cancel_select_all));
        } else {
            payAlbumBuyBarSelect.setText(getString(R.string.batch_download_select_all));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the temporary hide set in onCreate whenever the fragment pauses.
        PlayControllerManager.getInstance().restoreFromTempHide(false);
    }

}
