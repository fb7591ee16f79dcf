/*
 * Binds a two-kind list for the anchor home page. Rows whose item type is 1 draw a filter bar with
 * live and replay tabs, a "my anchors" count and a refresh icon. Rows of type 0 draw one anchor
 * programme card whose look depends on its live status. setData supplies the rows and also stores
 * the programme id and subscription flag that each card's "more" click reads later. The adapter
 * reads and writes the AnchorFragment's anchorType, page and totalCount fields and calls its
 * showLoading, loadAnchors and highlightTab, so tab clicks and refresh reset paging to page 1 and
 * reload through the fragment.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AuchorItemData;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.AnchorFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.AnchorDialogUtil;
import com.pelvolio.util.LiveMenuHelper;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.UrlUtil2;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 首页-主播适配器
 */
public class AnchorListAdapter2 extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private List<AuchorItemData> auchorList;
    private LayoutInflater inflater;
    int pageIndex = 0;


    ImageOptions imageOptions;
    private long listId;  //节目id
    private boolean subscribed; // 是否已经预定


    /**
     * Holds AnchorFragment's simple class name, not this adapter's; it is passed as the tag
     * argument to AnchorDialogUtil.showShareDialog.
     */
    public static String TAG = AnchorFragment.class.getSimpleName();

    AnchorFragment fragment;

    private static final Logger logger = LoggerFactory.getLogger(AnchorListAdapter2.class);

    /**
     * 初始化适配器
     *
     * @param context 上下文
     */
    public AnchorListAdapter2(Context context, AnchorFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = new ImageOptions();
        // The all_image_radius_size dimension, in pixels, is handed to setRotation on one
        // ImageOptions object that every anchor card's image shares.
        imageOptions.setRotation(this.context.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));

        // 初始化动画
        loadingAnimation = RotateAnimUtil.getRotateAnimation(fragment.getActivity());
        // Sets the refresh icon's rotation animation, built from the fragment's activity, to run
        // for 2000 ms; startLoading starts it.
        loadingAnimation.setDuration(2000);

    }

    /**
     * 设置数据
     *
     * @param mDateList
     */
    public void setData(List<AuchorItemData> mDateList, boolean subscribed, long listId) {
        // Keeps the caller's list reference without copying it. listId and subscribed then apply
        // to every card's "more" click until the next setData.
        this.listId = listId;
        auchorList = mDateList;
        this.subscribed = subscribed;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: 1 for the filter bar and 0 for an anchor card. getItemViewType returns
        // the item's own type field, so every item type must be 0 or 1 to stay in BaseAdapter's
        // allowed range.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return auchorList.get(position).getType();
    }

    @Override
    public int getCount() {
        // Reports zero rows while no data has been set, so the list can be attached before
        // setData.
        return auchorList == null ? 0 : auchorList.size();
    }

    @Override
    public Object getItem(int position) {
        return auchorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Set only when a bar row view is first inflated, not when one is recycled; startLoading does
     * nothing while statusImage is still null.
     */
    ImageView statusImage;
    Button myAuchorButton;
    private Animation loadingAnimation;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 1 is the bar row. Its holder is stored in the view's tag so a recycled bar skips
        // the findViewById lookups.
        if (getItemViewType(position) == 1) {
            BarViewHolder pviewHolder = null;
            if (convertView == null) {
                pviewHolder = new BarViewHolder();
                convertView = inflater.inflate(R.layout.item_auchor_bar, parent, false);
                // 我的主播
                pviewHolder.myAnchorButton = (Button) convertView.findViewById(R.id.btn_my_auchor);

                // 直播
                pviewHolder.livingText = (TextView) convertView.findViewById(R.id.tv_living);

                // 回放
                pviewHolder.endText = (TextView) convertView.findViewById(R.id.tv_end);

                // 刷新
                pviewHolder.loadingImage = (ImageView) convertView.findViewById(R.id.iv_jz);

                statusImage = pviewHolder.loadingImage;
                myAuchorButton = pviewHolder.myAnchorButton;
                convertView.setTag(pviewHolder);
            } else {
                pviewHolder = (BarViewHolder) convertView.getTag();
            }

            // 切换直播回看Button文字
            if (fragment.anchorType == 0) {
                // anchorType 0 is the live tab and 1 the replay tab. The selected tab's text turns
                // kaola_red and the other tab's text turns gray_92_color.
                pviewHolder.livingText.setTextColor(fragment.getResources().getColor(R.color.kaola_red));
                pviewHolder.endText.setTextColor(fragment.getResources().getColor(R.color.gray_92_color));
            } else {
                pviewHolder.endText.setTextColor(fragment.getResources().getColor(R.color.kaola_red));
                pviewHolder.livingText.setTextColor(fragment.getResources().getColor(R.color.gray_92_color));
            }

            // 我的主播文字
            pviewHolder.myAnchorButton.setText(String.format(context.getString(R.string.auchor_total_num), fragment.totalCount));

            //* 直播按钮点击事件
            pviewHolder.livingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Listeners are set again on every bind, so a recycled bar acts on the
                    // fragment's current state. When the network check fails nothing changes.
                    // Otherwise the live tab resets paging to page 1, shows a loading view with a
                    // black_50_transparent_color background if showLoading returns one, and
                    // reloads.
                    if (NetworkUtils.isNetworkAvailable(context, true)) {
                        fragment.anchorType = 0;
                        fragment.page = 1;
                        View loadingBar = fragment.showLoading();// 显示加载框
                        if (null != loadingBar) {
                            loadingBar.setBackgroundResource(R.color.black_50_transparent_color);
                        }
                        // loadAnchors(1, 1) goes with anchorType 0. The replay tab and
                        // startLoading's anchorType 1 branch use loadAnchors(1, 0) instead.
                        fragment.loadAnchors(1, 1);

                        fragment.highlightTab(true);

                    }
                }
            });

            //* 回放按钮点击事件
            pviewHolder.endText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the live tab: it sets anchorType 1 and page 1, calls loadAnchors(1,
                    // 0) and highlights the replay tab.
                    if (NetworkUtils.isNetworkAvailable(context, true)) {
                        fragment.anchorType = 1;
                        fragment.page = 1;
                        View loadingBar = fragment.showLoading();// 显示加载框
                        if (null != loadingBar) {
                            loadingBar.setBackgroundResource(R.color.black_50_transparent_color);
                        }
                        fragment.loadAnchors(1, 0);
                        fragment.highlightTab(false);

                    }
                }
            });

            //* 刷新按钮点击事件
            pviewHolder.loadingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Spins the icon and reloads page 1 of whichever tab is current, through
                    // startLoading.
                    startLoading();
                }
            });

        } else if (getItemViewType(position) == 0) {
            // Type 0 is an anchor card. Its holder caches every child view, so rebinding only
            // changes content.
            AnchorViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new AnchorViewHolder();

                convertView = inflater.inflate(R.layout.item_auchor, parent, false);

                viewHolder.image = (UniversalView) convertView.findViewById(R.id.ic_auchor_img);

                // 直播状态
                viewHolder.statusButton = (Button) convertView.findViewById(R.id.btn_status);

                // 结束状态
                viewHolder.secondStatusButton = (Button) convertView.findViewById(R.id.btn_status1);

                // 共计
                viewHolder.onlineNumText = (TextView) convertView.findViewById(R.id.tv_on_line_num);

                // 标题
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);

                // 开播时间
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);

                // 更多
                viewHolder.moreImage = (ImageView) convertView.findViewById(R.id.iv_more);

                // 未结束时显示的布局
                viewHolder.okLayout = (RelativeLayout) convertView.findViewById(R.id.layout_ok);

                // 结束时显示的布局
                viewHolder.endLayout = (RelativeLayout) convertView.findViewById(R.id.layout_end);

                // 所有包含的信息
                viewHolder.allLayout = (RelativeLayout) convertView.findViewById(R.id.layout_all);

                // 节目名
                viewHolder.endTitleText = (TextView) convertView.findViewById(R.id.tv_end_title);

                // 时间
                viewHolder.endTimeText = (TextView) convertView.findViewById(R.id.tv_end_from_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AnchorViewHolder) convertView.getTag();
            }

            final AuchorItemData dataListItem = auchorList.get(position);

            if (dataListItem != null) {
                // Sets the online-count background's alpha to 50 out of 255 on every bind.
                viewHolder.onlineNumText.getBackground().setAlpha(50);

                // Passes the size segment "/250_250" and the item's image path to
                // UrlUtil2.resizeImageUrl. The result and the shared radius options then go to the
                // singleton ImageLoader for display.
                String picUrl = UrlUtil2.resizeImageUrl("/250_250", dataListItem.getImg());

                ImageLoader imageLoader = ImageLoader.getInstance();
                viewHolder.image.setUri(picUrl);
                viewHolder.image.setOptions(imageOptions);
                imageLoader.display(viewHolder.image);

                viewHolder.titleText.setText(dataListItem.getTitle());

                // The start-time line comes from formatShowTime, which returns the item's
                // showStartTime.
                viewHolder.contentText.setText(formatShowTime(dataListItem));


                int status = dataListItem.getStatus();
                final ImageView imageView = viewHolder.image;

                // The click reads the item's status and the adapter's subscribed and listId when
                // tapped, not when bound, so a later setData changes what a card already on screen
                // does. Status 1 starts the live show for listId. Any other status opens the
                // living-tip dialog when subscribed, or else the share dialog with the card's
                // image view.
                viewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dataListItem.getStatus() != 1) {
                            if (subscribed) {

                                AnchorDialogUtil.showLivingTipDialog(fragment, listId);

                            } else {
                                //分享
                                AnchorDialogUtil.showShareDialog(fragment, null, TAG, dataListItem, imageView);

                            }
                        } else {
                            fragment.startLive(String.valueOf(listId), true);
                        }
                    }
                });

                int index = dataListItem.getStatus();

                // Maps the numeric status to a LiveStatusType. Each case sets the label from
                // LiveMenuHelper, a status-specific background, which layout shows, and the count
                // text.
                LiveData.LiveStatusType statusType = LiveData.LiveStatusType.getIndex(index);
                switch (statusType) {

                    case TYPE_LIVE_NOT:
                        //live_not
                        viewHolder.statusButton.setText(LiveMenuHelper.getStatusText(context, index));
                        viewHolder.statusButton.setBackgroundResource(R.drawable.shape_anchor_lefttop_round_rectangle_live_no);
                        bindLiveStatus(true, viewHolder, dataListItem);
                        // Not-started and delayed cards show the formatted subscriber count
                        // through live_program_sub_total_num. Living cards instead show
                        // getOnlineNum through recommend_live_num.
                        viewHolder.onlineNumText.setText(String.format(context.getString(R.string.live_program_sub_total_num), PlayCountFormatter.formatListenCount(context, dataListItem.getSubscribeNum())));
                        viewHolder.allLayout.setBackgroundResource(R.drawable.selector_overla_setting);
                        break;
                    case TYPE_LIVING:
                        //living
                        viewHolder.statusButton.setText(LiveMenuHelper.getStatusText(context, index));
                        viewHolder.statusButton.setBackgroundResource(R.drawable.shape_red_2_round_rectangle);
                        bindLiveStatus(true, viewHolder, dataListItem);
                        viewHolder.onlineNumText.setText(String.format(context.getString(R.string.recommend_live_num), PlayCountFormatter.formatListenCount(context, dataListItem.getOnlineNum())));
                        viewHolder.allLayout.setBackgroundResource(R.drawable.selector_overla_setting);
                        break;
                    case TYPE_FINISH:
                        //finish
                        viewHolder.secondStatusButton.setText(LiveMenuHelper.getStatusText(context, index));
                        // Finished cards use the second status button and the end layout. They get
                        // a plain white background instead of the selector_overla_setting drawable
                        // that the other statuses use.
                        viewHolder.secondStatusButton.setBackgroundResource(R.drawable.shape_anchor_lefttop_round_rectangle_live_end);
                        bindLiveStatus(false, viewHolder, dataListItem);
                        viewHolder.allLayout.setBackgroundResource(R.color.white);
                        break;
                    case TYPE_DELAY:
                        //delay
                        viewHolder.statusButton.setText(LiveMenuHelper.getStatusText(context, index));
                        viewHolder.statusButton.setBackgroundResource(R.drawable.shape_anchor_lefttop_round_rectangle_live_deloy);
                        bindLiveStatus(true, viewHolder, dataListItem);
                        viewHolder.onlineNumText.setText(String.format(context.getString(R.string.live_program_sub_total_num), PlayCountFormatter.formatListenCount(context, dataListItem.getSubscribeNum())));
                        viewHolder.allLayout.setBackgroundResource(R.drawable.selector_overla_setting);

                        break;

                    default:
                        break;
                }

            }
        }

        return convertView;
    }

    /**
     * 绑定直播状态
     *
     * @param isLiving     是否未结束
     * @param viewHolder   ViewHolder
     * @param dataListItem 主播数据
     */
    public void bindLiveStatus(boolean isLiving, AnchorViewHolder viewHolder, final AuchorItemData dataListItem) {

        // For a card that has not ended, shows okLayout and the count text and hides endLayout;
        // the caller fills in the count text.
        if (isLiving) {
            viewHolder.okLayout.setVisibility(View.VISIBLE);

            viewHolder.endLayout.setVisibility(View.GONE);
            viewHolder.onlineNumText.setVisibility(View.VISIBLE);

        } else {
            // For a finished card, shows endLayout and fills in its title. The count text shows
            // getTimeLength through auchor_timelength, and the time line shows part of startTime.
            viewHolder.okLayout.setVisibility(View.GONE);
            viewHolder.endLayout.setVisibility(View.VISIBLE);

            viewHolder.endTitleText.setText(dataListItem.getTitle());

            viewHolder.onlineNumText.setText(String.format(context.getString(R.string.auchor_timelength), dataListItem.getTimeLength()));

            // date
            String dateString = dataListItem.getStartTime();
            // substring(0, 10) needs a startTime of at least ten characters and keeps only its
            // start. For example, a value laid out as yyyy-MM-dd HH:mm gives yyyy-MM-dd.
            String date = dateString.substring(0, 10);
            viewHolder.endTimeText.setText(String.format(context.getString(R.string.auchor_end_starttime), date));

        }
    }

    /**
     * No view type is pinned, so PinnedSectionListView lets the bar row scroll away with the list.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // 没有需要固定的条目
        return false;
    }

    /**
     * Child views of the filter bar row, kept in the row's tag.
     */
    private static class BarViewHolder {
        private TextView livingText;
        private TextView endText;
        private Button myAnchorButton;
        private ImageView loadingImage;

    }

    /**
     * Child views of an anchor card, kept in the row's tag. bindLiveStatus switches okLayout and
     * endLayout between visible and gone.
     */
    private static class AnchorViewHolder {
        private UniversalView image;//主播头像
        private Button statusButton;
        private Button secondStatusButton;
        private TextView onlineNumText;
        private TextView titleText, contentText;// 标题\开播时间
        private ImageView moreImage;// 更多
        private RelativeLayout okLayout, endLayout;// 未结束和已结束时显示的布局
        private TextView endTitleText, endTimeText;// 直播结束的节目名\开始时间
        private RelativeLayout allLayout; // 主播所有信息的大布局
    }


    /**
     * 刷新
     */
    public void startLoading() {
        // Does nothing until a bar row has been inflated. Otherwise it swaps in the loading
        // drawable, starts the shared rotation, resets the fragment to page 1 and reloads the
        // current tab with the same arguments the tab clicks use.
        if (null != statusImage) {
            statusImage.setImageResource(R.drawable.bg_auchor_loading);
            statusImage.startAnimation(loadingAnimation);// 开始旋转
            fragment.page = 1;
            if (fragment.anchorType == 0) {
                fragment.loadAnchors(1, 1);
            } else {
                fragment.loadAnchors(1, 0);
            }
        }
    }


    /**
     * 直播的展示时间
     *
     * @param dataListItem 主播实体
     * @return 时间
     */
    private String formatShowTime(AuchorItemData dataListItem) {
        String temp = "";
        // Returns an empty string when the context or item is null. Otherwise it returns the
        // item's showStartTime unchanged.
        if (context == null || dataListItem == null) {
            return temp;
        }
        temp=dataListItem.getShowStartTime();
        return temp;
    }

}
