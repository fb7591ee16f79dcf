/*
 * Feeds a list of radio detail items into an AdapterView. setItems stores the list and refreshes
 * the view. getView builds or reuses a row from layout_fragment_item_rank and fills it with cover,
 * title, description, listen and follower counts, a rank badge and a rank number. Row views are
 * recycled through a view holder kept in the row tag. Each row's checkbox carries its current item
 * as a tag, so the shared checked-change listener can tell which item was toggled and ask
 * PlaybackHelper to play it once the network check passes.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.RadioDetailItemData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.UrlUtil2;

import java.util.List;

public class RadioDetailAdapter extends BaseAdapter {
    private List<RadioDetailItemData> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Used for every row's cover; built once in the constructor from the all_image_radius_size
     * dimension, so binding a row does not create new options.
     */
    ImageOptions imageOptions;

    public RadioDetailAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = new ImageOptions();
        imageOptions.setRotation(context.getResources()
                .getDimensionPixelOffset(R.dimen.all_image_radius_size));
    }

    /**
     * One instance serves all rows; it ignores isChecked, so each toggle in either direction
     * requests playback of the item tagged on that checkbox.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isChecked) -> {
        if (buttonView.getId() == R.id.fragment_rank_item_checkBox) {
            onItemClick(buttonView);
        }
    };

    /**
     * Keeps the given list reference as is and redraws; passing null makes getCount report zero
     * rows.
     */
    public void setItems(List<RadioDetailItemData> mDateList) {
        items = mDateList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount, and so a list set through setItems.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView,
                                ViewGroup parent) {

        RadioDetailViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate one and cache its child
        // views in a holder stored as the view tag. Otherwise the holder is read back, so
        // findViewById runs only once per row view.
        if (convertView == null) {
            viewHolder = new RadioDetailViewHolder();
            convertView = inflater.inflate(R.layout.layout_fragment_item_rank,
                        parent, false);
            viewHolder.rankNum = (TextView) convertView.findViewById(R.id.fragment_rank_item_num_imageView);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.subCountText = (TextView) convertView.findViewById(R.id.tv_sub_count);
            viewHolder.cover = (UniversalView) convertView.findViewById(R.id.fragment_rank_item_imageView);
            viewHolder.attentionNum = (TextView) convertView.findViewById(R.id.fragment_rank_attention_num_textView);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.fragment_rank_item_checkBox);
            // The listener is attached only when a row is inflated; because the bound item travels
            // in the checkbox tag, a recycled row plays whatever item it currently shows.
            viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
            viewHolder.title = (TextView) convertView.findViewById(R.id.fragment_rank_item_title_textView);
            viewHolder.rankBadge = (ImageView) convertView.findViewById(R.id.iv_rank_top_bg);
            viewHolder.leftBg = (RelativeLayout) convertView.findViewById(R.id.layout_left_bg);
            viewHolder.numLayout = (LinearLayout) convertView.findViewById(R.id.layout_num);
            viewHolder.cornerMark = (ImageView) convertView.findViewById(R.id.fragment_rank_item_left_corner_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RadioDetailViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, so a recycled row keeps showing its previous content.
        RadioDetailItemData dataListItem = items.get(position);

        if (dataListItem != null) {
            viewHolder.numLayout.setVisibility(View.INVISIBLE);
            viewHolder.leftBg.setVisibility(View.VISIBLE);
            viewHolder.countText.setText(String.format(context.getString(R.string.recommend_listenr_num),
                            PlayCountFormatter.formatListenCount(context,dataListItem.getListenNum())));
            viewHolder.subCountText.setText(String.format(context.getString(R.string.recommend_sub_num),PlayCountFormatter.formatListenCount(context,dataListItem.getFollowedNum())));
            // This tag is what onItemClick reads to find the row's data.
            viewHolder.checkBox.setTag(dataListItem);


            // The cover URL goes through UrlUtil2.resizeImageUrl with the "/250_250" argument
            // before the loader displays it with the shared options.
            String picUrl = UrlUtil2.resizeImageUrl("/250_250", dataListItem.getPic());
            ImageLoader imageLoader = ImageLoader.getInstance();
            viewHolder.cover.setUri(picUrl);
            viewHolder.cover.setOptions(imageOptions);
            imageLoader.display(viewHolder.cover);
            viewHolder.attentionNum.setText(dataListItem.getRadioDesc());
            viewHolder.title.setText(dataListItem.getName());
            // Positions 0, 1 and 2 get their own badge images; position 3 and beyond all share
            // ic_rank_n.
            if (position == 0) {
                viewHolder.rankBadge.setImageResource(R.drawable.ic_rank_1);
            } else if (position == 1) {
                viewHolder.rankBadge.setImageResource(R.drawable.ic_rank_2);
            } else if (position == 2) {
                viewHolder.rankBadge.setImageResource(R.drawable.ic_rank_3);
            } else {
                viewHolder.rankBadge.setImageResource(R.drawable.ic_rank_n);
            }

            String rankValue = "";
            // Single-digit ranks are padded with a space on each side: position 4 gives " 5 ",
            // while position 9 gives "10".
            if (position < 9){
                rankValue = " "+(position+1)+" ";
            }else {
                rankValue = String.valueOf(position + 1);
            }
            viewHolder.rankNum.setText(rankValue);

            // The checkbox's left icon is chosen by RecommendPlayState from the item's type, as a
            // string, and its id.
            viewHolder.checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    RecommendPlayState.getRecommendIcon(
                            String.valueOf(dataListItem.getType()), dataListItem.getId()),0,0,0);

            // PayControlUtil uses the pay type to set whether the checkbox and the corner mark are
            // shown.
            PayControlUtil.getInstance().setFreeViewVisible(dataListItem.getPayType(), viewHolder.checkBox);
            PayControlUtil.getInstance().setPayViewVisible(dataListItem.getPayType(),viewHolder.cornerMark);

        }


        return convertView;
    }

    /**
     * 点击播放按钮时播放对应条目
     */
    private void onItemClick(View v) {
        // Reads the item tagged during binding; nothing happens for an untagged view or when the
        // network check fails.
        RadioDetailItemData item = (RadioDetailItemData) v.getTag();
        if (item != null){
            if (NetworkUtils.isNetworkAvailable(v.getContext(),true)){
                PlaybackHelper.playByType(item.getId(), String.valueOf(item.getType()));
            }
        }
    }

    /**
     * Child views of one row, looked up once at inflation and read back from the row tag on reuse.
     */
    private static class RadioDetailViewHolder {
        private TextView rankNum;
        private TextView title;// 名字
        private TextView attentionNum;
        private TextView countText;
        private TextView subCountText;
        private UniversalView cover;// 封面
        private CheckBox checkBox;
        ImageView rankBadge;
        private RelativeLayout leftBg;
        private LinearLayout numLayout;
        private ImageView cornerMark;// 付费标识
    }
}
