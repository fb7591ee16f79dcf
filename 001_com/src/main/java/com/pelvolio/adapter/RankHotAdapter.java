/*
 * Adapts a list of RankHotData entries to an AdapterView, drawing rows from
 * layout_fragment_item_rank and reusing them through a holder kept in the row tag. Binding
 * branches on the entry type. Type "0" shows the album name, a joined host line and a follower
 * count; other types show the name, the come-from text and a collect count. Each row's checkbox is
 * tagged with its entry. Toggling it passes the entry to PlaybackManager and then calls
 * onTitleRightClick on the view's context, which must implement TitleBarCallback.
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
import com.pelvolio.dao.model.Host;
import com.pelvolio.dao.model.RankHotData;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.widget.HostTipView;

import java.util.List;

/**
 * 飙升榜适配器
 *
 */
public class RankHotAdapter extends BaseAdapter {
    private List<RankHotData> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared cover options, built once from the all_image_radius_size dimension.
     */
    ImageOptions imageOptions;
    int headerCount = 0;
    private HostTipView hostTipView;

    public RankHotAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = new ImageOptions();
        imageOptions.setRotation(context.getResources()
                .getDimensionPixelOffset(R.dimen.all_image_radius_size));
        hostTipView = new HostTipView(context);
    }

    /**
     * Shared by all rows; it ignores the checked state, so each toggle plays the entry tagged on
     * that checkbox.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.fragment_rank_item_checkBox) {
                onItemClick(buttonView);
            }
        }
    };

    /**
     * Stores the list reference without copying and redraws; null yields zero rows.
     */
    public void setItems(List<RankHotData> mDateList) {
        items = mDateList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankHotViewHolder viewHolder;
        // With no recyclable row, inflate one and cache its child views in a holder set as the
        // tag; otherwise reuse that holder.
        if (convertView == null) {
            viewHolder = new RankHotViewHolder();
            convertView = inflater.inflate(R.layout.layout_fragment_item_rank,
                        parent, false);
            viewHolder.rankNum = (TextView) convertView.findViewById(R.id.fragment_rank_item_num_imageView);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_hot_count);
            viewHolder.cover = (UniversalView) convertView.findViewById(R.id.fragment_rank_item_imageView);
            viewHolder.comeFrom = (TextView) convertView.findViewById(R.id.fragment_rank_attention_num_textView);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.fragment_rank_item_checkBox);
            viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
            viewHolder.title = (TextView) convertView.findViewById(R.id.fragment_rank_item_title_textView);
            viewHolder.rankTopBg = (ImageView) convertView.findViewById(R.id.iv_rank_top_bg);
            viewHolder.leftBg = (RelativeLayout) convertView.findViewById(R.id.layout_left_bg);
            viewHolder.numLayout = (LinearLayout) convertView.findViewById(R.id.layout_num);
            viewHolder.hotNumLayout = (LinearLayout) convertView.findViewById(R.id.layout_hot_num);
            viewHolder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankHotViewHolder) convertView.getTag();
        }

        // A null entry skips binding and leaves the recycled row's old content.
        RankHotData dataListItem = items.get(position);

        if (dataListItem != null) {
            viewHolder.leftBg.setVisibility(View.VISIBLE);
            viewHolder.hotNumLayout.setVisibility(View.VISIBLE);
            // Clear the count and icon first. The type branches set them only when followedNum is
            // non-empty, so a recycled row would otherwise keep the previous entry's values.
            viewHolder.countText.setText("");
            viewHolder.rankIcon.setImageDrawable(null);

            // The type is a string; a null type, like any value other than "0", goes to the else
            // branch.
            if ("0".equals(dataListItem.getType())){
                //专辑
                viewHolder.title.setText(dataListItem.getAlbumName());
                viewHolder.comeFrom.setText(getHostDescription(dataListItem));
                // followedNum is a string; an empty value skips the count, and any other value is
                // passed to Long.parseLong, so it must then hold a decimal long.
                if (! "".equals(dataListItem.getFollowedNum())){
                    viewHolder.rankIcon.setImageResource(R.drawable.ic_rank_subscription);
                    viewHolder.countText.setText(String.format(context.getString(R.string.rank_follow_num),
                            PlayCountFormatter.formatListenCount(context,Long.parseLong(dataListItem.getFollowedNum()))));
                }
            }else {
                viewHolder.title.setText(dataListItem.getName());
                viewHolder.comeFrom.setText(dataListItem.getComeFrom());
                // Same rule as the album branch, but with the collect icon and the
                // rank_collect_num template.
                if (! "".equals(dataListItem.getFollowedNum())){
                    viewHolder.rankIcon.setImageResource(R.drawable.ic_rank_collect);
                    viewHolder.countText.setText(String.format(context.getString(R.string.rank_collect_num),PlayCountFormatter.formatListenCount(context,Long.parseLong(dataListItem.getFollowedNum()))));
                }
            }
            // This tag is what onItemClick reads to find the entry.
            viewHolder.checkBox.setTag(dataListItem);

            // The cover URL is passed through UrlUtil2.resizeImageUrl with "/250_250", then
            // displayed with the shared options.
            String picUrl = UrlUtil2.resizeImageUrl("/250_250", dataListItem.getPic());
            ImageLoader imageLoader = ImageLoader.getInstance();
            viewHolder.cover.setUri(picUrl);
            viewHolder.cover.setOptions(imageOptions);
            imageLoader.display(viewHolder.cover);

            // Positions 0 to 2 get dedicated badges; all later positions use ic_rank_n.
            if (position == 0) {
                viewHolder.rankTopBg.setImageResource(R.drawable.ic_rank_1);
            } else if (position == 1) {
                viewHolder.rankTopBg.setImageResource(R.drawable.ic_rank_2);
            } else if (position == 2) {
                viewHolder.rankTopBg.setImageResource(R.drawable.ic_rank_3);
            } else {
                viewHolder.rankTopBg.setImageResource(R.drawable.ic_rank_n);
            }

            String rankValue = "";
            // Single-digit ranks get a space on each side: position 2 shows " 3 ", position 9
            // shows "10".
            if (position < 9){
                rankValue = " "+(position+1)+" ";
            }else {
                rankValue = String.valueOf(position + 1);
            }
            viewHolder.rankNum.setText(rankValue);
        }


        return convertView;
    }

    /**
     * 点击播放按钮时播放对应条目
     */
    private void onItemClick(View v) {
        // An untagged view does nothing. After playback starts, the view's context is cast to
        // TitleBarCallback, so the row must live in a context that implements it.
        final RankHotData item = (RankHotData) v.getTag();
        if (item != null){
            Context context = v.getContext();
            PlaybackManager.getInstance(context).playRadioBean(PlaybackManager.RadioBean.fromRankHot(item));
            ((TitleBarCallback)context).onTitleRightClick();
        }
    }

    /**
     * Joins host names with "、" and formats them with radio_detail_host. For example, hosts A and
     * B build "A、B、", the trailing separator is cut from its last index, and "A、B" remains. An
     * empty host list gives default_host_name instead.
     */
    private String getHostDescription(RankHotData data) {
        String description = "";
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
        return description;
    }

    /**
     * Child views of one row, cached at inflation and read back from the row tag.
     */
    private static class RankHotViewHolder {
        private TextView rankNum;
        private TextView title;// 名字
        private TextView comeFrom;
        private TextView countText;
        private UniversalView cover;// 封面
        private CheckBox checkBox;
        ImageView rankTopBg;
        private RelativeLayout leftBg;
        private LinearLayout numLayout;
        private LinearLayout hotNumLayout;
        private ImageView rankIcon;
    }
}
