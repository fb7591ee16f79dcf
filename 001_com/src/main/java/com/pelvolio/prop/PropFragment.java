/*
 * Shows the gift panel of a live room and sends the gifts the user picks. The presenter delivers
 * the gift list to showPropList, which splits it into pages of eight shown as four-column grids in
 * a ViewPager with one indicator dot per page; clicking a grid item makes that gift the only
 * checked one across every page. Each send lowers the leaf balance shown, posts a gift effect
 * event and adds to a batch that uiHandler flushes to the presenter 3.2 seconds later or when
 * another item is clicked. A 100 ms countdown on the same handler swaps the send button for a
 * combo button during that window, and a payment success event on EventBus triggers a balance
 * refresh.
 */
package com.pelvolio.prop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.PropAdapter;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.bean.GiftBean;
import com.pelvolio.dao.bean.PropListBean;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.prepaid.PrepaidTypeFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.propertyaccount.UserPropertyFragment;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PropFragment extends PresenterFragment implements PropView {

    @BindView(R.id.chat_room_gift_indicator)
    LinearLayout mChatRoomGiftIndicator;
    @BindView(R.id.prop_pager)
    ViewPager propPager;
    @BindView(R.id.leaf_count)
    TextView leafCount;
    @BindView(R.id.recharge_btn)
    Button rechargeBtn;
    @BindView(R.id.prop_ll)
    LinearLayout propLl;
    @BindView(R.id.send_present_btn)
    Button sendPresentBtn;
    @BindView(R.id.post_delay_gift_tv)
    TextView postDelayGiftTv;
    @BindView(R.id.post_delay_gift_ll)
    LinearLayout postDelayGiftLl;
    private final int giftColumnCount = 2;
    private final int giftRowCount = 3;
    @SuppressWarnings("all")
    Context context;
    LiveData liveData;
    private GiftPagerAdapter pagerAdapter;
    private long clickTime;
    private long lastClickTime;
    /**
     * giftSendCount counts sends since the last flush and becomes the quantity passed to
     * sendPresent; giftType is handed to each PropAdapter the pager creates.
     */
    private int giftSendCount, giftType;
    /**
     * Countdown steps left while the combo button shows; one step per 100 ms, so the button stays
     * for about three seconds, and the value is reset to 30 when it ends.
     */
    private int postDelayCountdown = 30;
    /**
     * Id of the gift waiting in the current batch; -1 means nothing is pending and makes
     * flushPendingGift return at once.
     */
    private int pendingGiftId = -1;
    @SuppressWarnings("all")
    String outTradeNo;
    /**
     * True while no flush message is queued, so sendGift queues only one delayed flush per batch.
     */
    private boolean sendReady = true;
    // 1：延迟批量发送礼物；2：连击倒计时
    private Handler uiHandler = new Handler() {
        // The handler is built without a Looper argument, so it runs on the Looper of the thread
        // that constructs the fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj only feeds the log line; the flush itself uses pendingGiftId and
                    // giftSendCount.
                    PropListBean.DataListEntity propBean = (PropListBean.DataListEntity) msg.obj;
                    LogConfig.log(PropFragment.class, "发送 {}个 礼物【{}】", giftSendCount, propBean
                            .getName());
                    flushPendingGift();
                    break;
                case 2:
                    // Traced from 30: the first message shows 30 and leaves 29, each later one
                    // shows one less, and the message that finds 0 restores the send button, so
                    // the texts run from 30 down to 1 over 31 messages.
                    if (postDelayCountdown <= 0) {
                        cancelCountdownTick();
                        setSendControlsVisible(true);
                        postDelayCountdown = 30;
                    } else {
                        postDelayGiftTv.setText(String.valueOf(postDelayCountdown--));
                        scheduleCountdownTick();
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any queued flush is cancelled and the pending batch is sent now, so counts of
            // different gifts never share one sendPresent call.
            uiHandler.removeMessages(1);
            flushPendingGift();
            GiftPagerAdapter giftPagerAdapter = (GiftPagerAdapter) propPager.getAdapter();
            if (giftPagerAdapter == null) {
                return;
            }
            ArrayList<ArrayList<PropListBean.DataListEntity>> datas = giftPagerAdapter
                    .getPages();
            if (ListUtil.isEmpty(datas)) {
                return;
            }
            PropAdapter propAdapter = (PropAdapter) parent.getAdapter();
            if (propAdapter == null) {
                return;
            }
            List<PropListBean.DataListEntity> list = propAdapter.getData();
            if (ListUtil.isEmpty(list)) {
                return;
            }
            if (list.size() <= position) {
                return;
            }
            PropListBean.DataListEntity propBean = list.get(position);
            boolean isCheck = propBean.isCheck();
            int size = datas.size();
            ArrayList<PropListBean.DataListEntity> data;
            for (int i = 0; i < size; i++) {
                data = datas.get(i);
                if (data != null) {
                    int innerSize = data.size();
                    for (int j = 0; j < innerSize; j++) {
                        PropListBean.DataListEntity dataListEntity = data.get(j);
                        if (dataListEntity != null) {
                            // Identity comparison, so selection works only because the grid
                            // adapters hold the same objects as the pager's pages.
                            if (dataListEntity == propBean) {
                                // Clicking an already checked gift leaves it checked; the
                                // selection cannot be cleared this way.
                                if (!propBean.isCheck()) {
                                    propBean.setCheck(!isCheck);
                                }
                            } else if (dataListEntity.isCheck()) {
                                dataListEntity.setCheck(false);
                            } else {
                                dataListEntity.setCheck(false);
                            }
                        }
                    }

                }
            }
            // The clicked gift can stay unchecked only if it was not found in the pages, and then
            // sending is disabled.
            if (propBean.isCheck()) {
                sendPresentBtn.setEnabled(true);
            } else {
                sendPresentBtn.setEnabled(false);
            }
            SparseArray<ListAdapter> mListAdapter = giftPagerAdapter.getCachedAdapters();
            if (mListAdapter == null) {
                return;
            }
            size = mListAdapter.size();
            // SparseArray keys are page positions, so get(i) fetches the grid adapter of page i to
            // redraw its check marks.
            for (int i = 0; i < size; i++) {
                ListAdapter listAdapter = mListAdapter.get(i);
                if (listAdapter instanceof PropAdapter) {
                    ((PropAdapter) listAdapter).notifyDataSetChanged();
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager
            .OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Selects the dot whose index equals pos modulo the dot count; e.g. with 3 dots, page 4
        // selects dot 1. The modulo is evaluated only inside the loop, so zero dots cause no
        // division by zero.
        @Override
        public void onPageSelected(int pos) {
            View view;
            int size = mChatRoomGiftIndicator.getChildCount();
            for (int i = 0; i < size; i++) {
                view = mChatRoomGiftIndicator.getChildAt(i);
                if (null != view) {
                    if (i == pos % size) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which a subclass can override to supply another
        // PropPresenter.
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReadyHook();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView, so paySuccessToRefresh only receives
        // events while the view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_prop, container, false);
        ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view);
        // onFirstLoad runs after onViewReady, so the send controls are already in their initial
        // state when the program load starts.
        onFirstLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // liveData must be set first, since loadProgram reads its program id; arguments without
        // KEY_LIVE_DATA leave it null and the next line then throws.
        loadLiveData();
        ((PropPresenter) presenter).loadProgram(liveData.getProgramId());
    }

    private void loadLiveData() {
        liveData = getArguments().getParcelable("KEY_LIVE_DATA");
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        setSendControlsVisible(true);
    }

    /**
     * Walks the pages in order and returns the first checked gift, or null when there is no
     * adapter or nothing is checked; the click listener keeps at most one gift checked.
     */
    public PropListBean.DataListEntity getSelectedGift() {
        GiftPagerAdapter giftPagerAdapter = (GiftPagerAdapter) propPager.getAdapter();
        if (giftPagerAdapter == null) {
            return null;
        }
        ArrayList<ArrayList<PropListBean.DataListEntity>> data = giftPagerAdapter
                .getPages();
        int size = data.size();
        ArrayList<PropListBean.DataListEntity> datas;
        int subSize;
        PropListBean.DataListEntity entity;
        for (int i = 0; i < size; i++) {
            datas = data.get(i);
            if (datas != null) {
                subSize = datas.size();
                for (int j = 0; j < subSize; j++) {
                    entity = datas.get(j);
                    boolean isCheck = entity.isCheck();
                    if (isCheck) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Called by EventBus for posts tagged PAY_SUCCESS_FOR_LIST; a null or empty trade number is
     * ignored, otherwise the payment is checked and the leaf balance reloaded.
     */
    @Subscriber(tag = "PAY_SUCCESS_FOR_LIST")
    private void paySuccessToRefresh(String outTradeNo) {
        this.outTradeNo = outTradeNo;
        LogConfig.log(UserPropertyFragment.class, "是否充值成功:{}", outTradeNo);
        if (!StringUtils.isEmpty(outTradeNo)) {
            ((PropPresenter) presenter).checkPayResult(outTradeNo);
            ((PropPresenter) presenter).refreshPropCount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the combo countdown so no further tick touches the views after they are gone.
        cancelCountdownTick();
        propPager.removeOnPageChangeListener(pageChangeListener);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.recharge_btn, R.id.send_present_btn, R.id.post_delay_gift_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recharge_btn:
                // Opens the recharge screen on the fragment stack and records the click.
                this.getFragmentStack().push(PrepaidTypeFragment.class, null);
                trackRechargeClick();
                break;
            case R.id.send_present_btn:
                // The send button hides and the combo button shows at once; message 2 is sent
                // without delay so the countdown text appears immediately.
                setSendControlsVisible(false);
                uiHandler.sendEmptyMessage(2);
                sendGift();
                break;
            case R.id.post_delay_gift_ll:
                clickTime = System.currentTimeMillis();
                // Clicks less than 200 ms after the last accepted one are dropped without updating
                // lastClickTime; e.g. accepted at 1000 ms, a click at 1150 is ignored and one at
                // 1250 is accepted. Combo clicks do not restart the countdown.
                if (Math.abs(clickTime - lastClickTime) < 200) {
                    LogConfig.log(getClass(), "点击的次数低于200ms，不能点击");
                    break;
                }
                lastClickTime = clickTime;
                LogConfig.log(getClass(), "产生连击：{} 次", giftSendCount);
                playPostDelayAnimation();
                sendGift();
                break;
        }
    }

    /**
     * Sends a recharge-click event with fixed event and page codes to StatisticsManager2.
     */
    private void trackRechargeClick() {
        CommonEvent event = new CommonEvent(context);
        event.setEventCode("300069");
        event.setPageCode("200012");
        StatisticsManager2.getInstance(context).dispatchEvent(event);
    }

    /**
     * Records a gift send for the current room and program; called once per flushed batch, not
     * once per click.
     */
    private void trackSendGift(String giftCodes) {
        CommonEvent event = new CommonEvent(context);
        event.setEventCode("300059");
        event.setPageCode("200012");
        event.setRoomId(String.valueOf(liveData.getRoomId()));
        event.setProgramId(String.valueOf(liveData.getProgramId()));
        event.setGiftCodes(giftCodes);
        StatisticsManager2.getInstance(context).dispatchEvent(event);
    }

    /**
     * Same event shape as trackSendGift, plus the number of sends in the batch.
     */
    private void trackMoreClick(String giftCodes, String moreClickCount) {
        CommonEvent event = new CommonEvent(context);
        event.setEventCode("300058");
        event.setPageCode("200012");
        event.setRoomId(String.valueOf(liveData.getRoomId()));
        event.setProgramId(String.valueOf(liveData.getProgramId()));
        event.setGiftCodes(giftCodes);
        event.setClickCount(moreClickCount);
        StatisticsManager2.getInstance(context).dispatchEvent(event);
    }

    /**
     * Pops the combo button on each accepted click: scale from 0.8 to 1 on both axes and alpha
     * from 0.5 to 1, played together over 200 ms.
     */
    private void playPostDelayAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        // 缩放动画
        ValueAnimator scale1p3_1XAnim = ObjectAnimator.ofFloat(postDelayGiftLl, "scaleX", 0.8f, 1f);
        scale1p3_1XAnim.setDuration(200);
        ValueAnimator scale1p3_1YAnim = ObjectAnimator.ofFloat(postDelayGiftLl, "scaleY", 0.8f, 1f);
        scale1p3_1YAnim.setDuration(200);
        // 透明度动画
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(postDelayGiftLl, "alpha", 0.5f, 1f);
        alphaAnim.setInterpolator(new AnticipateInterpolator());
        alphaAnim.setDuration(200);
        animatorSet.play(scale1p3_1XAnim).with(scale1p3_1YAnim).with(alphaAnim);

        animatorSet.start();
    }

    protected PropPresenter newPresenter() {
        return new PropPresenter();
    }

    /**
     * Empty or null text is ignored, so the last shown balance stays.
     */
    @Override
    public void showPropCount(String leafCountNum) {
        if (!TextUtils.isEmpty(leafCountNum)) {
            leafCount.setText(leafCountNum);
        }
    }

    public void scheduleCountdownTick() {
        // Countdown steps are 100 ms apart; see message 2 in uiHandler.
        uiHandler.sendEmptyMessageDelayed(2, 100);
    }

    public void cancelCountdownTick() {
        uiHandler.removeMessages(2);
    }

    /**
     * Exactly one of the two controls is visible: true shows the send button, false the combo
     * button.
     */
    private void setSendControlsVisible(boolean b) {
        if (b) {
            ViewUtils.setVisibility(postDelayGiftLl, View.GONE);
            ViewUtils.setVisibility(sendPresentBtn, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(postDelayGiftLl, View.VISIBLE);
            ViewUtils.setVisibility(sendPresentBtn, View.GONE);
        }
    }

    /**
     * Nothing happens without a network. The balance is read back from the leafCount text, which
     * must be empty or an integer or parseInt throws. E.g. balance 10 and a gift worth 3 shows 7
     * and counts one send; balance 2 shows the insufficient-balance toast; no selected gift or a
     * zero balance also ends with that toast.
     */
    private void sendGift() {
        PropListBean.DataListEntity propBean = getSelectedGift();
        int leafCountNum = 0;
        if (NetworkUtils.checkNetwork(context, true)) {
            String leafCountStr = leafCount.getText().toString();
            if (!TextUtils.isEmpty(leafCountStr)) {
                leafCountNum = Integer.parseInt(leafCount.getText().toString());
            }
            int giftWorth = propBean != null ? propBean.getGiftWorth() : 0;
            if (leafCountNum < giftWorth) {
                showBalanceInsufficient();
                return;
            }
            if (propBean == null || liveData == null || leafCountNum <= 0) {
                showBalanceInsufficient();
                return;
            }
            // The balance shown is lowered locally before any server reply; showSendPresentResult
            // reloads the real count after a successful batch.
            showPropCount(String.valueOf(leafCountNum - giftWorth));
            // The effect is posted for every send, while the server call waits for the batch.
            EventBus.getDefault().post(GiftBean.propBean2GiftBean(propBean),
                    "chat_send_gift_effect_flag");

            // A batch holds one gift id, since an item click flushes the batch before the
            // selection can change.
            pendingGiftId = propBean.getId();
            giftSendCount++;

            // Only the first send of a batch queues the flush, 3200 ms later; e.g. five sends
            // within that time reach the presenter as one sendPresent with count 5.
            if (sendReady) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 1;
                msg.obj = propBean;
                uiHandler.sendMessageDelayed(msg, 3200);
                sendReady = false;
            }
        }
    }

    /**
     * Called from handler message 1 and from item clicks; returns when nothing is pending. The uid
     * text is parsed as a long, so liveData must carry a numeric uid. Resetting the count, id and
     * sendReady afterwards lets the next send start a new batch.
     */
    private void flushPendingGift() {
        if (liveData == null || pendingGiftId == -1) {
            return;
        }
        LogConfig.log(PropFragment.class, "当前发送的礼物id 是：{},礼物总数是：{}。",
                pendingGiftId, giftSendCount);
        trackSendGift(String.valueOf(pendingGiftId));
        trackMoreClick(String.valueOf(pendingGiftId), String.valueOf(giftSendCount));
        ((PropPresenter) presenter).sendPresent(Long.parseLong(liveData.getUid()),
                pendingGiftId, giftSendCount);
        giftSendCount = 0;
        pendingGiftId = -1;
        sendReady = true;
    }

    /**
     * Success reloads the balance from the server; error code 50502 is dropped silently, and any
     * other error shows its user-center message with the code on a second line.
     */
    @Override
    public void showSendPresentResult(boolean isSuccess, int errorCode) {
        if (isSuccess) {
            ((PropPresenter) presenter).refreshPropCount();
        } else {
            if (errorCode == 50502) {
                return;
            }
            ToastUtil2.showCustomToast(context,
                    BaseDao.dealWithUserCenterErrorCode(errorCode) + "\n(" + errorCode + ")");
        }
    }

    /**
     * Splits the list into pages of eight; e.g. 19 gifts give 19 / 8 = 2 pages plus one for the
     * remainder of 3, holding items 0-7, 8-15 and 16-18, the last page ending at the j == size
     * break. An empty or null list changes nothing.
     */
    @Override
    public void showPropList(List<PropListBean.DataListEntity> giftDataList) {
        if (ListUtil.isEmpty(giftDataList)) {
            return;
        }
        int size = giftDataList.size();
        int onePageSize = 8;
        int pages = size / onePageSize;
        if (size % onePageSize != 0) {
            pages++;
        }
        ArrayList<ArrayList<PropListBean.DataListEntity>> data = new ArrayList<>(pages);
        if (mChatRoomGiftIndicator.getChildCount() > 0) {
            //先清楚所有的点
            mChatRoomGiftIndicator.removeAllViews();
        }
        ArrayList<PropListBean.DataListEntity> srcData;
        int page;
        for (int i = 0; i < pages; i++) {
            srcData = new ArrayList<>();
            page = (i + 1) * onePageSize;
            for (int j = i * onePageSize; j < page; j++) {
                if (j == size) {
                    break;
                }
                srcData.add(giftDataList.get(j));

            }
            data.add(srcData);

            // One indicator dot is inflated per page, so after this loop the dot count matches the
            // page count.
            ImageView v = (ImageView) getActivity().getLayoutInflater()
                    .inflate(R.layout.view_dot, mChatRoomGiftIndicator, false);
            mChatRoomGiftIndicator.addView(v);
        }
        // The first list creates the adapter, hooks the page listener and marks dot 0 by hand,
        // since the listener is attached only after the adapter; later lists only replace the
        // pages.
        if (pagerAdapter == null) {
            pagerAdapter = new GiftPagerAdapter(getContext(), data);
            propPager.setAdapter(pagerAdapter);
            propPager.addOnPageChangeListener(pageChangeListener);
            pageChangeListener.onPageSelected(0);
        } else {
            pagerAdapter.setPages(data);
        }
    }

    private void showBalanceInsufficient() {
        ToastUtil2.showToast(context, context.getResources().getString(R
                .string.toast_balance_unsufficient), 1000);
    }

    /**
     * Pages are kept in the adapter's own outer list while the inner page lists are shared with
     * the caller; cachedAdapters maps page position to grid adapter so item clicks can redraw
     * every page.
     */
    private class GiftPagerAdapter extends PagerAdapter {
        private ArrayList<ArrayList<PropListBean.DataListEntity>> pages;
        private LayoutInflater inflater;
        private SparseArray<ListAdapter> cachedAdapters;

        public GiftPagerAdapter(Context context, ArrayList<ArrayList<PropListBean.DataListEntity>>
                pages) {
            this.pages = new ArrayList<>();
            cachedAdapters = new SparseArray<>();
            this.inflater = LayoutInflater.from(context);
            addPages(pages);
        }

        private void addPages(ArrayList<ArrayList<PropListBean.DataListEntity>> pages) {
            if (!ListUtil.isEmpty(pages)) {
                int size = pages.size();
                for (int i = 0; i < size; i++) {
                    this.pages.add(pages.get(i));
                }
            }
        }

        /**
         * Replaces all pages in place, keeping the same outer list object that getPages returns.
         */
        public void setPages(ArrayList<ArrayList<PropListBean.DataListEntity>> pages) {
            this.pages.clear();
            addPages(pages);
            notifyDataSetChanged();
        }

        public ArrayList<ArrayList<PropListBean.DataListEntity>> getPages() {
            return pages;
        }

        public SparseArray<ListAdapter> getCachedAdapters() {
            return cachedAdapters;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * instantiateItem returns the page view itself, so the key check is plain identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Four columns with eight gifts per page give two rows per page. Each instantiation
            // stores its adapter under the page position, replacing any earlier one for that
            // position.
            View v = inflater.inflate(R.layout.prop_page_gridview, container, false);
            GridView gridView = (GridView) v.findViewById(R.id.prop_page_grid);
            gridView.setNumColumns(4);
            gridView.setSelector(android.R.color.transparent);
            gridView.setOnItemClickListener(onItemClickListener);
            gridView.setScrollbarFadingEnabled(false);
            ArrayList<PropListBean.DataListEntity> data = pages.get(position);
            PropAdapter propAdapter = new PropAdapter(context, data, giftType);
            cachedAdapters.put(position, propAdapter);
            gridView.setAdapter(propAdapter);
            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
