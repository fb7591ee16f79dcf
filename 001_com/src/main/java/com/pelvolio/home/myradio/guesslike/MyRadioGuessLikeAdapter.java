/*
 * Shows recommended album rows in a RecyclerView, fills each row from a GuessAlbumItem, and sends
 * exposure and dislike events to StatisticsManager2. Binding records the header count of the
 * wrapping HeaderFooterAdapter. reportVisibleRange subtracts that count to turn list positions
 * into dataList indexes before reportItems submits one event per item not yet reported. The close
 * icon starts a chain: requestLikeReason fetches reasons, submitLikeReason shows the dialog, and
 * on confirm the chosen reasons are sent and the row is removed. Row and subscribe taps go to the
 * item click listener with a third argument of 0 or 1, and a touch listener consumes the lift of
 * long, moving presses.
 */
package com.pelvolio.home.myradio.guesslike;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.dao.model.GuessLikeReasonData;
import com.pelvolio.dao.model.GuessLikeReasonListData;
import com.pelvolio.littleframework.base.gkview.adapter.RecyclerItemAdapter;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerView;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.HeaderFooterAdapter;
import com.pelvolio.littleframework.library.util.ButterKnifeHelper;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CallbackEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.GuessLikeReasonDialog;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UrlUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Rows come from the inherited dataList, and the row layout and holder type are supplied through
 * getLayoutId and createViewHolder.
 */
public class MyRadioGuessLikeAdapter extends RecyclerItemAdapter<GuessAlbumItem, MyRadioGuessLikeAdapter.ViewHolder>{

    /**
     * Held weakly so the adapter does not keep the fragment alive; notifyFragment checks for a
     * cleared reference.
     */
    private WeakReference<MyRadioGuessLikeFragment> fragmentRef;
    private String pageCode;
    private int itemCount;
    /**
     * This field is static, so every adapter instance shares one options object, and the most
     * recent constructor call sets its rotation value.
     */
    private static ImageOptions imageOptions = new ImageOptions();
    MyRadioListDao radioListDao;
    private XRecyclerView recyclerView;
    /**
     * While false, each bind refreshes headerCount from the recycler's adapter; once the caller
     * sets it true, the last recorded count is kept.
     */
    private boolean viewScrolled;
    /**
     * Number of header rows ahead of the data rows, used to map list positions to dataList
     * indexes.
     */
    private int headerCount;
    /**
     * Posts to the main looper and holds this adapter only weakly.
     */
    private ReportHandler handler;
    GuessLikeReasonDialog reasonHelper;
    private ImageLoader imageLoader;
    /**
     * Joins the selected dislike reasons in the callback text, for example "3-a|5-b".
     */
    private final String separator = "|";

    @Override
    public ViewHolder createViewHolder(View view) {
        return new MyRadioGuessLikeAdapter.ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_guess_like;
    }

    /**
     * recyclerView must already have a HeaderFooterAdapter attached by the time rows bind, because
     * onBindViewHolder calls getHeaderCount on it.
     */
    public MyRadioGuessLikeAdapter(Context context,XRecyclerView recyclerView) {
        super(context,recyclerView);
        this.recyclerView = recyclerView;
        handler = new ReportHandler(this);
        imageLoader = ImageLoader.getInstance();
        // Uses the shared corner-radius dimension in pixels as the rotation setting of the static
        // options.
        imageOptions.setRotation(context.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
        reasonHelper = new GuessLikeReasonDialog(context);
    }

    /**
     * Must be called before notifyFragment, which dereferences fragmentRef without a null check.
     */
    public void setFragment(MyRadioGuessLikeFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    private boolean isReportEnabled() {
        return true;
    }

    public void setViewScrolled(boolean viewScrolled) {
        this.viewScrolled = viewScrolled;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    /**
     * Positions are in list coordinates, headers included. With headerCount 1 and positions 0 to
     * 5, the first becomes 0 (header rows clamp to 0) and the last becomes 4, so reportItems(0, 4)
     * runs.
     */
    public void reportVisibleRange(int firstItemPosition, int lastItemPosition) {
        Log.d(MyRadioGuessLikeAdapter.class.getSimpleName(), "reportData----start---->firstItemPosition = " + firstItemPosition + "------->lastItemPosition = " + lastItemPosition);
        if (firstItemPosition >= headerCount) {
            firstItemPosition = firstItemPosition - headerCount;
        } else {
            firstItemPosition = 0;
        }

        // If the last visible row is still a header, no data row is on screen and nothing is
        // reported.
        if (lastItemPosition >= headerCount) {
            lastItemPosition = lastItemPosition - headerCount;
            Log.d(MyRadioGuessLikeAdapter.class.getSimpleName(), "reportData----end---->firstItemPosition = " + firstItemPosition + "------->lastItemPosition = " + lastItemPosition);
            reportItems(firstItemPosition, lastItemPosition);
        }
    }

    public void notifyFragment() {
        MyRadioGuessLikeFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.scheduleExposureReport();
        }
    }

    /**
     * Both bounds are inclusive dataList indexes.
     */
    public void reportItems(int startPosition, int endPosition) {
        if (!isReportEnabled()) {
            return;
        }

        int listSize = dataList.size();
        // An out-of-range end is not clamped; the whole call is skipped. With 5 items,
        // reportItems(2, 5) reports nothing, not items 2 to 4.
        if (listSize <= startPosition || listSize <= endPosition || startPosition < 0 || endPosition < 0) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        Log.d(MyRadioGuessLikeAdapter.class.getSimpleName(), "reportData----end---->firstItemPosition = " + startPosition + "------->lastItemPosition = " + endPosition);
        for (int i = startPosition; i <= endPosition; i++) {
            GuessAlbumItem item = dataList.get(i);
            // The reported flag lives on the item, so each item yields at most one event, however
            // often it scrolls back into view. Clearing the flag would report it again.
            if (!item.isReported()) {
                item.setReported(true);
                CallbackEvent event = new CallbackEvent(4);
                event.setPage(pageCode);
                event.setCallback(item.getCallback());
                StatisticsManager2.getInstance(KaolaApplication.appContext).submitBatchEvent(event);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder h, final int p) {
        final GuessAlbumItem item = dataList.get(p);
        // The header count is read only before scrolling, while the recycler's header setup is
        // current for the first visible rows.
        if (!viewScrolled && handler != null && isReportEnabled()) {
            HeaderFooterAdapter headerFooterAdapter = recyclerView.getAdapter();
            headerCount =  headerFooterAdapter.getHeaderCount();
        }

        if (item != null) {
            h.guess_like_item_close_imageView.setVisibility(View.VISIBLE);
            h.listen_history_title_textView.setText(item.getName());
            h.listen_sub_title_textView.setText(item.getDesc());

            // At most three labels are shown, and extra entries are ignored. Hidden tag views use
            // GONE so a recycled row keeps no labels from its previous item.
            String item_labels[] = item.getLabels();
            if(item_labels.length > 2){
                h.tv_tag_first.setText(item_labels[0]);
                h.tv_tag_second.setText(item_labels[1]);
                h.tv_tag_third.setText(item_labels[2]);
                h.tv_tag_first.setVisibility(View.VISIBLE);
                h.tv_tag_second.setVisibility(View.VISIBLE);
                h.tv_tag_third.setVisibility(View.VISIBLE);
            }else if(item_labels.length > 1){
                h.tv_tag_first.setText(item_labels[0]);
                h.tv_tag_second.setText(item_labels[1]);
                h.tv_tag_first.setVisibility(View.VISIBLE);
                h.tv_tag_second.setVisibility(View.VISIBLE);
                h.tv_tag_third.setVisibility(View.GONE);
            }else if(item_labels.length > 0){
                h.tv_tag_first.setText(item_labels[0]);
                h.tv_tag_first.setVisibility(View.VISIBLE);
                h.tv_tag_second.setVisibility(View.GONE);
                h.tv_tag_third.setVisibility(View.GONE);
            }else{
                h.tv_tag_first.setVisibility(View.GONE);
                h.tv_tag_second.setVisibility(View.GONE);
                h.tv_tag_third.setVisibility(View.GONE);
            }

            h.listen_history_imageView.setOptions(imageOptions);
            // Requests the 250 by 250 variant of the item image before the loader displays it.
            h.listen_history_imageView.setUri(UrlUtil2.resizeImageUrl("/250_250", item.getImg()));
            if(imageLoader == null){
                imageLoader = ImageLoader.getInstance();
            }
            imageLoader.display(h.listen_history_imageView);
            // The listeners capture p and item as they were at bind time, so callbacks report the
            // position from the last bind of this row.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(p, item,0,h);
                    }
                }
            });

            // The down, move and time state lives in adapter fields, so one gesture at a time is
            // tracked across all rows. Returning false for every event except the filtered lift
            // lets normal click handling run.
            h.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            moveDistanceX = 0;
                            moveDistanceY = 0;
                            downTime = System.currentTimeMillis();

                            break;
                        case MotionEvent.ACTION_UP:
                            // 按下超过200毫秒且有明显移动时拦截点击
                            long upTime = System.currentTimeMillis();
                            long timeSpan = upTime - downTime;
                            // A press must last over 200 ms and move over 20 px in total along
                            // either axis to be swallowed. For example, moves of 15 and 10 px in x
                            // total 25, and lifting at 300 ms consumes the event, so onClick never
                            // fires.
                            if(timeSpan > 200 ){
                                if(moveDistanceX > 20 || moveDistanceY > 20){
                                    return true;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Adds up the path length travelled since the last event, not the net
                            // offset from the down point, so a back-and-forth wiggle also counts.
                            moveDistanceX += Math.abs(event.getX() - downX);
                            moveDistanceY += Math.abs(event.getY() - downY);
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            // "1" and "0" select the followed and not-followed styles. Any other value is shown as
            // raw text and keeps whatever style the recycled view last had.
            if(item.getIsSubscribe().equals("1")){
                updateSubscribeButton(true,h.tv_subscribe);
            }else if(item.getIsSubscribe().equals("0")){
                updateSubscribeButton(false,h.tv_subscribe);
            }else {
                h.tv_subscribe.setText(item.getIsSubscribe());
            }

            // 不喜欢
            h.guess_like_item_close_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only taps on the close icon itself start the dislike flow for this item and
                    // its bind position.
                    if (v.getId() == R.id.guess_like_item_close) {
                        requestLikeReason(item, p);
                    }
                }
            });

            // 切换订阅状态
            h.tv_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_subscribe) {
                        if (getOnItemClickListener() != null) {
                            getOnItemClickListener().onItemClick(p, item, 1, h);
                        }
                    }
                }
            });
            PayControlUtil.getInstance().setPayViewVisible(item.getPayType(),h.guess_like_left_corner_mark);

        }
    }

    /**
     * Fields are filled by ButterKnifeHelper.bind in the constructor through the generated
     * binding, so they are non-null once construction succeeds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.listen_history_title_textView)
        TextView listen_history_title_textView;
        @BindView(R.id.listen_sub_title_textView)
        TextView listen_sub_title_textView;
        @BindView(R.id.tv_tag_first)
        TextView tv_tag_first;
        @BindView(R.id.tv_tag_second)
        TextView tv_tag_second;
        @BindView(R.id.tv_tag_third)
        TextView tv_tag_third;
        @BindView(R.id.listen_history_imageView)
        UniversalView listen_history_imageView;
        @BindView(R.id.guess_like_item_close)
        ImageView guess_like_item_close_imageView;

        @BindView(R.id.tv_subscribe)
        TextView tv_subscribe;

        @BindView(R.id.item_guess_like_left_corner_mark)
        ImageView guess_like_left_corner_mark;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnifeHelper.bind(this, itemView);
        }

    }

    /**
     * Static so that a queued message does not hold the adapter strongly; a message that arrives
     * after the adapter is collected does nothing.
     */
    private static class ReportHandler extends Handler {

        private final static int WHAT = 1;
        private WeakReference<MyRadioGuessLikeAdapter> adapterRef;

        public ReportHandler(MyRadioGuessLikeAdapter adapter) {
            super(Looper.getMainLooper());
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyRadioGuessLikeAdapter adapter = adapterRef.get();
            if (adapter != null) {
                if (msg.what == WHAT) {
                    // Reports dataList indexes 0 to itemCount - 1. If itemCount is 0 the end is
                    // -1, and reportItems returns without reporting.
                    adapter.reportItems(0, adapter.itemCount - 1);
                }
            }
        }
    }

    /**
     * Gesture state shared by every row's touch listener: last pointer position, accumulated
     * movement and press start time.
     */
    float downX = 0;
    float downY = 0;
    float moveDistanceX = 0;
    float moveDistanceY = 0;
    long downTime = 0;

    /**
     * Picks text, color and background together, so both states fully restyle a recycled button.
     */
    public void updateSubscribeButton(boolean isSub , TextView tv){
        if(isSub){
            tv.setText(context.getResources().getString(R.string.btn_radio_follow));
            tv.setTextColor(context.getResources().getColor(R.color.divider_grey));
            tv.setBackgroundResource(R.drawable.shape_transparent_kaolagray_stroke_round_rectangle);
        }else{
            tv.setText(context.getResources().getString(R.string.btn_radio_unfollow));
            tv.setTextColor(context.getResources().getColor(R.color.light_red_subscribe));
            tv.setBackgroundResource(R.drawable.selector_sub_item_btn);
        }
    }

    /**
     * Checks the network first, then fetches reasons for this album id. A successful result of any
     * other type, or null, still opens the dialog, with null data.
     */
    private void requestLikeReason(final GuessAlbumItem guessAlbumItem, final int position) {
        if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
            ToastUtil.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return ;
        }

        // The data access object is created on first use and reused afterwards.
        if (radioListDao == null) {
            radioListDao = new MyRadioListDao(context, "MyRadioGuessLikeAdapter");
        }

        radioListDao.getGuessLikeReason(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (null != obj && obj instanceof GuessLikeReasonListData) {
                    submitLikeReason((GuessLikeReasonListData)obj, position);
                } else {
                    submitLikeReason(null, position);
                }
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Errors give no dialog, and a toast appears only when the message is non-empty.
                if (StringUtils.isNotEmpty(errorMessage)) {
                    ToastUtil.showShortToast( KaolaApplication.appContext, errorMessage);
                }
            }
        }, "", guessAlbumItem.getId() + "");
    }

    /**
     * Checks the network again because the reason request finishes asynchronously, and
     * connectivity may have dropped since the tap.
     */
    private void submitLikeReason(final GuessLikeReasonListData guessLikeReasonListData, final int position) {
        if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
            ToastUtil.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return ;
        }

        // The dialog is given the same list object that onConfirm reads, so selections made in the
        // dialog are read from the isSelect flags of those items.
        reasonHelper.show(guessLikeReasonListData, new GuessLikeReasonDialog.OnDialogOperationListener() {
            @Override
            public void onConfirm() {
                if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
                    ToastUtil.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                    return ;
                }

                CallbackEvent event = new CallbackEvent(7);
                event.setPage("200008");
                // Builds "id-content" for each selected reason in list order, joined by separator.
                // The result is added to the item callback after an underscore, for example
                // "cb_3-a|5-b". With no selection, the bare callback is sent.
                String reason = "";
                if (null != guessLikeReasonListData && null != guessLikeReasonListData.getDataList()
                        && guessLikeReasonListData.getDataList().size() > 0) {
                    ArrayList<GuessLikeReasonData> likeReasonList = guessLikeReasonListData.getDataList();
                    int length = likeReasonList.size();
                    for (int i = 0; i < length; i++) {
                        GuessLikeReasonData reasonData = likeReasonList.get(i);
                        if (reasonData.isSelect()) {
                            if (!StringUtils.isEmpty(reason)) {
                                reason += separator;
                            }

                            reason += (reasonData.getId() + "-" + reasonData.getContent());
                        }
                    }
                }

                if (StringUtils.isEmpty(reason)) {
                    // position is the bind-time index. If rows were removed or inserted before
                    // confirm, the lookup can address a different item or go out of range.
                    event.setCallback(dataList.get(position).getCallback());
                } else {
                    event.setCallback(dataList.get(position).getCallback() + "_" + reason);
                }
                StatisticsManager2.getInstance(KaolaApplication.appContext).submitBatchEvent(event);
                ToastUtil.showToastRes(KaolaApplication.appContext, R.string.guess_like_reason_is_send_str, Toast.LENGTH_SHORT);
                // The row is removed only after the event is submitted and the toast shown. An
                // offline confirm returns earlier and keeps the row.
                removeItem(position);
            }

            @Override
            public void onCancel() {

            }
        });

    }
}
