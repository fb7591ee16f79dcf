/*
 * Builds and binds one rank-list row without an adapter. The constructor either inflates
 * layout_fragment_item_rank and caches its children in a RankItemViewHolder tag, or reuses
 * convertView's holder; it then calls bindItem, and getView returns the row. isFromSearch changes
 * how name and host text are built. pageCode "200009" switches album rows to listen count and
 * update time, and adType 1 turns a row into an ad that can send a category scan report. The
 * checkbox is tagged with its item, so toggling it starts playback.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.dao.model.CommonRadioBase;
import com.pelvolio.dao.model.Host;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CategoryStatHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

public class RankItemView {
    /**
     * Holder of the row this instance wraps, either newly created or taken from convertView's tag.
     */
    RankItemViewHolder holder;
    /**
     * Static, so shared by all instances; bindItem replaces it on every bind.
     */
    static ImageOptions imageOptions;
    Drawable updateTimeIcon;
    private Context context;
    private View rootView;
    private String firstCategoryId;
    private String secondCategoryId;
    private String pageCode;
    private Drawable listenIcon;
    private boolean isFromSearch;
    private boolean canReport;

    /**
     * All settings are stored before any binding, because bindItem and getHostDescription read
     * isFromSearch, pageCode, the category ids and canReport.
     */
    public RankItemView(Context context, View convertView,
                        CommonRadioBase dataListItem, String pageCode,
                        boolean isLast, String listPageId,
                        boolean isFromSearch, String firstCategoryId, String secondId, boolean canReport) {
        this.context = context;
        this.pageCode = pageCode;
        this.isFromSearch = isFromSearch;
        this.firstCategoryId = firstCategoryId;
        this.secondCategoryId = secondId;
        this.canReport = canReport;


        // Both icons are given explicit bounds because they are applied with setCompoundDrawables,
        // which draws a drawable at its bounds rather than its intrinsic size; a drawable's bounds
        // start empty.
        listenIcon = context.getResources().getDrawable(R.drawable.ic_catagory_listen);
        listenIcon.setBounds(0, 0, listenIcon.getMinimumWidth(), listenIcon.getMinimumHeight());

        updateTimeIcon = context.getResources().getDrawable(R.drawable.ic_catagory_update_time);
        updateTimeIcon.setBounds(0, 0, updateTimeIcon.getMinimumWidth(), updateTimeIcon.getMinimumHeight());

        // No row to reuse: inflate one with no parent and cache its child views in a new holder
        // set as the view tag.
        if (convertView == null) {
            holder = new RankItemViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_fragment_item_rank, null);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            holder.subCountText = (TextView) convertView.findViewById(R.id.tv_sub_count);

            holder.cover = (UniversalView) convertView.findViewById(R.id.fragment_rank_item_imageView);

            holder.attentionNum = (TextView) convertView.findViewById(R.id.fragment_rank_attention_num_textView);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.fragment_rank_item_checkBox);

            // A listener is created only for newly inflated rows, and it calls the onItemClick of
            // the instance that inflated the row. The clicked item still comes from the checkbox
            // tag, so a recycled row plays its current item.
            CompoundButton.OnCheckedChangeListener mPlayOnClickListener = new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getId() == R.id.fragment_rank_item_checkBox) {
                        onItemClick(buttonView);
                    }
                }
            };
            holder.checkBox.setOnCheckedChangeListener(mPlayOnClickListener);
            holder.title = (TextView) convertView
                    .findViewById(R.id.fragment_rank_item_title_textView);
            holder.rankTopBg = (ImageView) convertView.findViewById(R.id.iv_rank_top_bg);
            holder.numLayout = (LinearLayout) convertView.findViewById(R.id.layout_num);
            //广告--------
            holder.adTag = (TextView) convertView.findViewById(R.id.tv_ad);
            holder.adsTitle = (TextView) convertView.findViewById(R.id.item_ads_title);
            holder.adsDescription = (TextView) convertView.findViewById(R.id.item_ads_description);
            holder.adsLayout = (LinearLayout) convertView.findViewById(R.id.item_ads);
            holder.normalLayout = (LinearLayout) convertView.findViewById(R.id.item_normal);

            holder.leftCornerMark = (ImageView) convertView.findViewById(R.id.fragment_rank_item_left_corner_mark);

            convertView.setTag(holder);
        } else {
            holder = (RankItemViewHolder) convertView.getTag();
        }

        // Binding runs on both paths, so a reused row is refilled with the new item.
        bindItem(holder, dataListItem);

        rootView = convertView;

    }


    /**
     * Passes isFromSearch as false, so titles show unformatted and the host line comes from the
     * album description.
     */
    public RankItemView(Context context, View convertView,
                        CommonRadioBase dataListItem, String pageCode,
                        boolean isLast, String listPageId,
                        String firstCategoryId, String secondId, boolean isCanReport) {
        this(context, convertView, dataListItem, pageCode, isLast, listPageId, false,firstCategoryId,secondId,isCanReport);
    }

    public View getView() {
        return rootView;
    }

    /**
     * 给itemview填充数据
     */
    private void bindItem(RankItemViewHolder holder, CommonRadioBase dataListItem) {
        // A null holder or item leaves the row as it was.
        if (holder == null || dataListItem == null) {
            return;
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        String picUrl = UrlUtil2.resizeImageUrl("/250_250", dataListItem.getPic());
        // In search mode, the name and host text go through StringUtils.formatSearchResult, and
        // getHostDescription builds the joined host list.
        if (isFromSearch) {
            holder.title.setText(StringUtils.formatSearchResult(dataListItem.getName()));
            holder.attentionNum.setText(StringUtils.formatSearchResult(getHostDescription(dataListItem)));
        } else {
            holder.title.setText(dataListItem.getName());
            holder.attentionNum.setText(getHostDescription(dataListItem));
        }
        //1播放量 ，\n 更新时间 ， 2订阅量 ，\n主播信息

        if (StringUtils.isEqual(pageCode, "200009")) {

            if (dataListItem instanceof CommonRadioAlbum) {
                holder.countText.setText(PlayCountFormatter.formatListenCount(context,dataListItem.getListenNum()));
                holder.subCountText.setText(((CommonRadioAlbum) dataListItem).getUtime());

                // These calls depend on the bounds set in the constructor.
                holder.countText.setCompoundDrawables(listenIcon, null, null, null);
                holder.subCountText.setCompoundDrawables(updateTimeIcon, null, null, null);

                int adType = ((CommonRadioAlbum) dataListItem).getAdType();
                // adType 1 makes the row an ad. The ad block is shown and the normal block hidden,
                // the cover uses the unresized URL, the checkbox is hidden, and title and
                // description are realigned with an extra top margin.
                if (adType == 1) {
                    ViewUtils.setVisibility(holder.normalLayout, View.GONE);
                    ViewUtils.setVisibility(holder.adsLayout, View.VISIBLE);
                    picUrl = dataListItem.getPic();
                    ViewUtils.setVisibility(holder.checkBox, View.INVISIBLE);
                    holder.title.setGravity(Gravity.BOTTOM);
                    holder.attentionNum.setGravity(Gravity.TOP);
                    LinearLayout.LayoutParams lptop = (LinearLayout.LayoutParams) holder.attentionNum.getLayoutParams();
                    lptop.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.space_15);
                    ViewUtils.setVisibility(holder.adTag,View.VISIBLE);
                    holder.numLayout.setVisibility(View.GONE);
                    //上报埋点
                    if (canReport) {
                        String id = String.valueOf(dataListItem.getId());
                        String modelId = String.valueOf(((CommonRadioAlbum) dataListItem).getComeFromId());
                        CategoryStatHelper.CategoryScanReport categoryScanReportBean = new CategoryStatHelper.CategoryScanReport();
                        categoryScanReportBean.categoryId = firstCategoryId;
                        categoryScanReportBean.sourceId = secondCategoryId;
                        categoryScanReportBean.albumId = id;
                        categoryScanReportBean.modelId = modelId;
                        categoryScanReportBean.adType = String.valueOf(adType);
                        CategoryStatHelper.reportCategoryScan(context, categoryScanReportBean);
                    }
                    holder.adsTitle.setText(dataListItem.getName());
                    holder.adsDescription.setText(((CommonRadioAlbum) dataListItem).getDesc());

                } else {
                    // Any other adType restores the normal block, ad tag, number layout and
                    // checkbox that an earlier ad bind on this recycled row may have changed.
                    ViewUtils.setVisibility(holder.normalLayout, View.VISIBLE);
                    ViewUtils.setVisibility(holder.adsLayout, View.GONE);
                    ViewUtils.setVisibility(holder.adTag, View.INVISIBLE);
                    holder.numLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setVisibility(holder.checkBox, View.VISIBLE);
                }
            }

        } else {
            // Outside that page code, counts use the recommend_listenr_num and recommend_sub_num
            // templates with the listen and follow numbers.
            holder.countText.setText(String.format(context.getString(R.string.recommend_listenr_num),
                    PlayCountFormatter.formatListenCount(context,dataListItem.getListenNum())));
            holder.subCountText.setText(String.format(context.getString(R.string.recommend_sub_num),
                    PlayCountFormatter.formatListenCount(context,dataListItem.getFollowedNum())));

        }
        // Cover options are rebuilt on each bind from KaolaApplication.appContext resources, not
        // from this row's context.
        imageOptions = new ImageOptions();
        imageOptions.setRotation(KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
        // This tag is what onItemClick reads to find the item.
        holder.checkBox.setTag(dataListItem);
        holder.cover.setUri(picUrl);
        holder.cover.setOptions(imageOptions);
        imageLoader.display(holder.cover);
        holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(
                RecommendPlayState.getRecommendIcon(
                        String.valueOf(dataListItem.getType()), dataListItem.getId()),0,0,0);
        PayControlUtil.getInstance().setPayViewVisible(dataListItem.getPayType(),holder.leftCornerMark);
        PayControlUtil.getInstance().setFreeViewVisible(dataListItem.getPayType(), holder.checkBox);
    }

    /**
     * 点击播放按钮时播放对应条目
     */
    private void onItemClick(View v) {
        // Stops without action for an untagged view or when NetworkUtils reports no network.
        CommonRadioBase item = (CommonRadioBase) v.getTag();
        if (item == null) {
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(v.getContext(), true)){
            return;
        }

        // Only when this instance was built with an Activity context is the soft keyboard hidden,
        // using the decor view's window token, before playback starts.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && context instanceof Activity) {
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
        PlaybackHelper.playByType(item.getId(), String.valueOf(item.getType()));
    }

    /**
     * In search mode, hosts are joined with "、", so A and B give "A、B" once the trailing separator
     * is removed, and formatted with radio_detail_host, or default_host_name for an empty list.
     * Otherwise data must be a CommonRadioAlbum, because it is cast to read its description.
     */
    private String getHostDescription(CommonRadioBase data) {
        String description;
        if (isFromSearch) {
            List<Host> hostList = data.getHost();
            if (ListUtil.isEmpty(hostList)) {
                description = context.getString(R.string.default_host_name);
            } else {
                StringBuilder hostName = new StringBuilder();
                final String HOST_SPLIT = "、";
                for (Host host : hostList) {
                    hostName.append(host.getName()).append(HOST_SPLIT);
                }
                //delete last HOST_SPLIT
                hostName.replace(hostName.lastIndexOf(HOST_SPLIT),
                        hostName.length(), "");
                description = String.format(context.getString(R.string.radio_detail_host), hostName.toString());
            }
        } else {
            description = ((CommonRadioAlbum) data).getDesc();
        }
        return description;
    }

    /**
     * Child views of one row, cached at inflation and recovered from the row tag on reuse.
     */
    public static class RankItemViewHolder {
        private TextView title;// 名字
        private TextView attentionNum;
        private TextView countText;
        private TextView subCountText;
        private UniversalView cover;// 封面
        private CheckBox checkBox;
        ImageView rankTopBg;
        private LinearLayout numLayout;
        private TextView adTag;
        private LinearLayout adsLayout;
        private TextView adsTitle;
        private TextView adsDescription;
        private LinearLayout normalLayout;

        private ImageView leftCornerMark;// 付费标识
    }
}
