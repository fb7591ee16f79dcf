/*
 * Binds one recommended album row of the guess-what-you-like list and handles its two taps. The
 * factory builds the view, which takes the row's OperateData from the list item, fills the row and
 * reports a one-time exposure through GuessWhatYouLikePresenter. Tapping the row passes the data
 * to handleOperateData and reports a click. Tapping the close area asks the presenter for dislike
 * reasons; its onReasonsLoaded callback notifies the top fragment and shows a reason dialog.
 * Confirming the dialog sends the chosen reasons and posts this row's position on the EventBus.
 * The shared isClickable flag keeps a second close tap from starting another round.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.GuessLikeReasonListData;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.BaseDiscoverItemView;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.GuessLikeReasonDialog;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.widget.TagCloudView;

import java.util.Arrays;

import org.simple.eventbus.EventBus;

public class GuessWhatYouLikeViewContent extends BaseDiscoverItemView implements GuessWhatYouLikePresenter.IGuessWhatYouLikeContent {

    private Activity activity;

    private OperateData operateData;

    private String relatedValue;

    /**
     * 是否是发现页
     */
    private boolean isDiscoverPage;

    private int position;

    private GuessWhatYouLikePresenter presenter;

    private boolean isClickable = true;


    /**
     * Field initializers, including clickListener, run before this body, so bindView can already
     * attach the listener. The presenter must also exist before bindView, because bindView reports
     * exposure through it.
     */
    private GuessWhatYouLikeViewContent(Activity activity, View convertView, DiscoverListViewItem item, boolean isDiscoverPage, int position) {
        super(activity, item);
        this.activity = activity;
        this.isDiscoverPage = isDiscoverPage;
        this.position = position;
        if (item != null && item.getPageContentData() != null) {
            operateData = item.getPageContentData().getGuessWhatYouListData();
            relatedValue = item.getPageContentData().getRelatedValue();
        }
        presenter = new GuessWhatYouLikePresenter(this);
        // A missing item or page content yields an empty OperateData, so bindView can read it
        // without null checks; relatedValue then stays null.
        if (operateData == null) {
            operateData = new OperateData();
        }
        bindView(convertView);
    }

    public static GuessWhatYouLikeViewContent create(Activity activity, View convertView, DiscoverListViewItem item,
                                                     boolean isDiscoverPage, int position) {
        return new GuessWhatYouLikeViewContent(activity, convertView, item, isDiscoverPage, position);
    }


    /**
     * Follows the list-adapter reuse pattern. A null convertView inflates item_guess_what_you_like
     * and stores a new holder as its tag. Otherwise the view must be one produced here earlier,
     * since its tag is cast to GWYLItemHolder.
     */
    private void bindView(View convertView) {
        ImageOptions options = new ImageOptions();
        GWYLItemHolder holder;
        if (convertView == null) {
            itemView = activity.getLayoutInflater().inflate(R.layout.item_guess_what_you_like, null);
            holder = new GWYLItemHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (GWYLItemHolder) convertView.getTag();
            itemView = convertView;
        }

        holder.mImageView.setOptions(options);
        // UrlUtil2 rewrites the album picture URL with a fixed size segment before ImageLoader
        // displays it.
        holder.mImageView.setUri(UrlUtil2.resizeImageUrl("/250_250", operateData.getPic()));
        ImageLoader.getInstance().display(holder.mImageView);
        holder.mNameTextView.setText(operateData.getAlbumName());
        holder.mHostTextView.setText(operateData.getDes());
        // Tags come from the report URL array and are set only when that array holds at least one
        // element.
        if (operateData.getReportUrl() != null && operateData.getReportUrl().length > 0) {
            holder.mCloudView.setTags(Arrays.asList(operateData.getReportUrl()));
        }
        holder.mItemAllLayout.setOnClickListener(clickListener);
        // The close area carries the holder as its tag. Both taps share clickListener, which tells
        // them apart by view id.
        holder.mCloseLayout.setTag(holder);
        holder.mCloseLayout.setOnClickListener(clickListener);

        // The report flag lives on the OperateData object, so rebinding the same data, for example
        // when the row scrolls back into view, sends no second exposure.
        if (!operateData.isReport()) {
            presenter.reportExposure(operateData);
            operateData.setReport(true);
        }
        //动态设置付费类型显示内容
        PayControlUtil.getInstance().setPayViewVisible(operateData.getPayType(), holder.gwylItemLeftCornerMark);
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            // On a close tap, isClickable is cleared at once. It is restored only when the network
            // is absent here, absent later in sendGuessLikeReason or at confirm, or when the
            // dialog is cancelled. After a confirmed report it stays false.
            if (id == R.id.gwyl_item_close_layout) {
                if (isClickable) {
                    isClickable = false;
                    if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
                        ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                        isClickable = true;
                    } else {
                        if (operateData != null) {
                            // The rid is turned into a string by concatenation with an empty
                            // string before it is passed to loadReasons.
                            presenter.loadReasons(operateData.getRid() + "");
                        }
                    }
                }
            } else if (id == R.id.gwyl_item_all_layout) {
                // The page flag is written onto the data first, so that both handleOperateData and
                // the click report see which page the tap came from.
                operateData.setDiscoverPage(GuessWhatYouLikeViewContent.this.isDiscoverPage);
                handleOperateData(operateData);
                presenter.reportCardClick(operateData);
            }
        }
    };

    /**
     * Order matters: the top fragment is told before the dialog is built and shown.
     */
    @Override
    public void onReasonsLoaded(GuessLikeReasonListData guessLikeReasonListData) {
        initEventBus();
        sendGuessLikeReason(guessLikeReasonListData);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }

    /**
     * 选择原因提交
     *
     * @param guessLikeReasonListData 标签数据
     */
    private void sendGuessLikeReason(GuessLikeReasonListData guessLikeReasonListData) {
        // The network is checked again because time can pass between the close tap and the arrival
        // of the reasons.
        if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
            ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
            isClickable = true;
        } else {
            GuessLikeReasonDialog dialog = new GuessLikeReasonDialog(activity);
            dialog.show(guessLikeReasonListData, new GuessLikeReasonDialog.OnDialogOperationListener() {
                @Override
                public void onConfirm() {
                    // Checked a third time at confirm, since the dialog can stay open while
                    // connectivity changes.
                    if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
                        ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                        isClickable = true;
                    } else {
                        //上传不喜欢原因标签接口
                        presenter.reportSelectedReasons(guessLikeReasonListData, operateData);
                        // The footer posts -1 under the same tag, so the receiver gets this row's
                        // position to tell this request apart from the footer's.
                        EventBus.getDefault().post(position, "message_guess_what_you_like_get_more_data");
                        ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.guess_like_reason_is_send_str, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling sends nothing and re-enables the close tap.
                    isClickable = true;
                }
            });
        }
    }

    /**
     * 弹出原因选择前通知当前顶部的Fragment
     */
    private void initEventBus() {
        // The cast assumes the hosting activity is a KaolaBaseFragmentActivity; any other activity
        // throws ClassCastException here.
        KaolaBaseFragmentActivity kaolaBaseFragmentActivity = (KaolaBaseFragmentActivity) activity;
        FragmentNavigator mNavigator = kaolaBaseFragmentActivity.getNavigator();
        // Without a navigator or a top fragment, nobody is notified and the dialog still opens.
        if (mNavigator != null && mNavigator.getTopFragment() != null) {
            mNavigator.getTopFragment().onBeforeDialogShow();
        }
    }

    /**
     * Unlike the holders in GuessWhatYouLikeView, this one binds itself. Its constructor hands
     * itself and the row view to ButterKnife, which fills the fields through
     * GuessWhatYouLikeViewContent$GWYLItemHolder_ViewBinding.
     */
    public class GWYLItemHolder {

        /**
         * item整个布局
         */
        @BindView(R.id.gwyl_item_all_layout)
        LinearLayout mItemAllLayout;
        /**
         * 图片
         */
        @BindView(R.id.gwyl_item_imageView)
        UniversalView mImageView;
        /**
         * 付费标识
         */
        @BindView(R.id.gwyl_item_left_corner_mark)
        ImageView gwylItemLeftCornerMark;
        /**
         * 名称
         */
        @BindView(R.id.gwyl_item_name_textView)
        TextView mNameTextView;
        /**
         * 主播
         */
        @BindView(R.id.gwyl_item_host_textView)
        TextView mHostTextView;
        /**
         * 标签
         */
        @BindView(R.id.gwyl_item_lable)
        TagCloudView mCloudView;

        @BindView(R.id.gwyl_item_close_layout)
        RelativeLayout mCloseLayout;

        GWYLItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
