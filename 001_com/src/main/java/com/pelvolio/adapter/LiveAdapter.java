/*
 * Binds a list of live programmes to rows inflated from item_new_live, reusing each row's views
 * through a holder stored as the row's plain view tag. setLiveData replaces the whole list and
 * redraws. getView fills the cover, avatar, title, host, counts and status from one LiveData and
 * stores that item under R.id.object. One shared click listener reads the item back from the
 * clicked row and, when the context is a HomeActivity, asks it to play that live entry.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新直播适配器
 */
public class LiveAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Only ever replaced as a whole by setLiveData; rows index into it directly by position.
     */
    private ArrayList<LiveData> liveDataList = new ArrayList<LiveData>();;
    // 圆角
    private ImageOptions roundedImageOptions;

    private ImageOptions defaultImageOptions;

    private int horizontalMargin;

    public LiveAdapter(Context context) {
        this.context = context;
        Resources res = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        roundedImageOptions = new ImageOptions();
        defaultImageOptions = new ImageOptions(true);

        // The image radius dimension is passed to setRotation, and covers show ic_default while
        // loading; avatars use defaultImageOptions instead.
        roundedImageOptions.setRotation(res
                .getDimensionPixelOffset(R.dimen.all_image_radius_size));
        roundedImageOptions.setLoadingRes(R.drawable.ic_default);

        // Applied to each newly inflated row's main layout as both its left and right margin.
        horizontalMargin = res
                .getDimensionPixelOffset(R.dimen.standard_x_middle_margin);
    }

    /**
     * Clears before copying, so old and new items never mix. The caller's elements are copied in
     * and the caller's list itself is not kept.
     */
    public void setLiveData(List<LiveData> dataLists) {
        liveDataList.clear();
        liveDataList.addAll(dataLists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return liveDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getLiveData(position);
    }

    public LiveData getLiveData(int position) {
        return liveDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveViewHolder holder = null;
        if (convertView == null) {
            holder = new LiveViewHolder();

            convertView = inflater.inflate(R.layout.item_new_live, parent, false);
            // The margins and the divider visibility are set only here, at inflation. Recycled
            // rows keep them, so the binding below doesn't repeat them.
            View view = convertView.findViewById(R.id.new_live_main_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            convertView.findViewById(R.id.new_live_line_view).setVisibility(View.VISIBLE);
            layoutParams.leftMargin = horizontalMargin;
            layoutParams.rightMargin = horizontalMargin;
            holder.imageView = (UniversalView) convertView
                    .findViewById(R.id.new_live_imageView);
            holder.anchorImageView = (UniversalView) convertView
                    .findViewById(R.id.new_live_anchor_imageView);

            holder.contentText = (TextView) convertView
                    .findViewById(R.id.new_live_content_textView);
            holder.anchorText = (TextView) convertView
                    .findViewById(R.id.new_live_anchor_textView);
            holder.likeNumText = (TextView) convertView
                    .findViewById(R.id.new_live_like_num_textView);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.new_live_item_status_living);
            holder.listenNumText = (TextView) convertView
                    .findViewById(R.id.new_live_listen_num_textView);
            holder.vIcon = (ImageView) convertView
                    .findViewById(R.id.new_live_is_v_textView);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.item_live_author_v_iv_lock_state);

            convertView.setTag(holder);
        } else {
            holder = (LiveViewHolder) convertView.getTag();
        }
        // From here on everything is rebound on each call, because a recycled row still shows the
        // previous item.
        LiveData liveData = liveDataList.get(position);

        // The avatar is requested with the 100_100 size segment and the cover with 250_250, both
        // through UrlUtil2.resizeImageUrl, before ImageLoader displays them.
        holder.anchorImageView
                .setUri(UrlUtil2.resizeImageUrl("/100_100", liveData.getAvatar()));
        // Any non-zero lock type shows the lock icon. Both branches set visibility, so a recycled
        // row drops an icon left over from its previous item.
        if (liveData.getLockType() != 0) {
            ViewUtils.setViewVisibility(holder.lockIcon, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(holder.lockIcon, View.GONE);
        }
        holder.anchorImageView.setOptions(defaultImageOptions);
        ImageLoader.getInstance().display(holder.anchorImageView);

        holder.imageView
                .setUri(UrlUtil2.resizeImageUrl("/250_250", liveData.getProgramPic()));
        holder.imageView.setOptions(roundedImageOptions);
        ImageLoader.getInstance().display(holder.imageView);

        // This keyed tag and the R.id.object tag below sit beside the holder, which stays in the
        // plain tag that is read on reuse.
        convertView.setTag(R.id.position, position);

        holder.contentText.setText(liveData.getProgramName());
        holder.anchorText.setText(liveData.getComperes());

        long listenNum = 0;   // 收听人数
        // 主播性别 0,男；1,女；
        int gender = liveData.getGender();
        // The gender drawable goes on the right side of the host name. A value other than 0 or 1
        // clears all compound drawables.
        if (gender == 0) { // 男
            holder.anchorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man,
                    0);
        } else if (gender == 1) {  // 女
            holder.anchorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman,
                    0);
        } else {  // 未知
            holder.anchorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // 值为1时显示V认证标识
        if (liveData.getIsVanchor() == 1) {
            ViewUtils.setViewVisibility(holder.vIcon, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(holder.vIcon, View.GONE);
        }

        // listenNum keeps its default of 0 unless the string form of the online count passes
        // StringUtils.isNumeric.
        if (StringUtils.isNumeric(String.valueOf(liveData.getOnLineNum()))) {
            try {
                listenNum = liveData.getOnLineNum();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        // 1、直播中
        if (liveData.getStatus() == 1) {
            // Status 1 shows the live label on a red background; any other status shows the reply
            // label on yellow.
            holder.statusText.setText(context.getString(R.string.auchor_live_ing));
            holder.statusText.setBackgroundResource(R.drawable.shape_live_red_2dp);
        } else {
            holder.statusText.setText(context.getString(R.string.reply));
            holder.statusText.setBackgroundResource(R.drawable.shape_live_yellow_2dp);
        }

        holder.listenNumText.setText(PlayCountFormatter.formatListenCountShort(context,
                listenNum));

        long likedNum = 0;   //点赞人数
        if (StringUtils.isNumeric(String.valueOf(liveData.getProgramLikedNum()))) {
            try {
                likedNum = liveData.getProgramLikedNum();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        // Listener and like counts both go through the same short formatter, each defaulting to 0.
        holder.likeNumText.setText(PlayCountFormatter.formatListenCountShort(context, likedNum));

        // All rows share one listener, which tells rows apart only through the R.id.object tag set
        // next.
        convertView.setOnClickListener(clickListener);

        convertView.setTag(R.id.object, liveData);
        return convertView;
    }

    private static class LiveViewHolder {

        private UniversalView imageView;

        private UniversalView anchorImageView;

        private TextView contentText;

        private TextView anchorText;

        private TextView listenNumText;

        private TextView likeNumText;

        private TextView  statusText;

        private ImageView vIcon;

        private ImageView lockIcon;

    }

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            // The item comes from the clicked row's own tag, which is rewritten on every bind, so
            // a recycled row plays what it currently shows.
            LiveData liveData = (LiveData) v.getTag(R.id.object);
            // A missing tag fails the instanceof check, and a context other than HomeActivity
            // leads to nothing; the false argument is passed straight to playLive.
            if (liveData instanceof LiveData) {
                if (context instanceof HomeActivity) {
                    ((HomeActivity) context).playLive(liveData, false);
                }
            }
        }
    };

}
