/*
 * Fills one search-result row for a live program from the first entry of a SearchListItem's
 * results. bindLiveView creates a new SearchAllResultLiveView on each call to load the format
 * strings and image options. It then either inflates the row layout and caches its child views in
 * a LiveViewHolder stored as the view tag, or takes the holder back from a recycled view. It
 * writes the title, like count, start time, cover image, status text, anchor line and lock icon.
 * It also sets a row click that starts live playback through HomeActivity and dispatches a
 * statistics event carrying the search keyword.
 */
package com.pelvolio.h.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.search.SearchListItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class SearchAllResultLiveView {

    /**
     * Holder for the row being bound; it is only set and read inside bindLiveView.
     */
    private LiveViewHolder viewHolder;
    /**
     * Format from R.string.anchor; the anchor name, or the default name, fills its single
     * argument.
     */
    private String anchorFormat;
    /**
     * Format from R.string.search_start_time; the bean's showStartTime fills its single argument.
     */
    private String startTimeFormat;
    private ArrayList<SearchResultBean> searchResults;
    private ImageOptions imageOptions;

    /**
     * The activity must be a HomeActivity, because the click handler casts it. The item's result
     * list must hold at least one entry, because only index 0 is read.
     */
    public static View bindLiveView(SearchListItem item, View view, final Activity activity) {
        final String keyWord = item.getKeyWord();
        SearchAllResultLiveView liveView = new SearchAllResultLiveView(activity);
        liveView.searchResults = item.getResults();
        if (view == null) {
            LiveViewHolder holder = new LiveViewHolder();
            // Inflated with no parent, so the layout root's params are not resolved against a
            // container.
            view = activity.getLayoutInflater().inflate(R.layout.layout_search_all_result_live,
                    null);
            holder.title = (TextView) view.findViewById(R.id.search_all_result_live_title);
            holder.favor = (TextView) view.findViewById(R.id.search_all_result_live_favor);
            holder.time = (TextView) view.findViewById(R.id.search_all_result_live_time);
            holder.anchor = (TextView) view.findViewById(R.id.search_all_result_live_anchor);
            holder.img = (UniversalView) view.findViewById(R.id.search_all_result_live_img);
            holder.status = (TextView) view.findViewById(R.id.search_all_result_live_status);
            holder.lockIcon = (ImageView) view.findViewById(R.id.search_lock_state_iv);
            liveView.viewHolder = holder;
            // The holder is stored as the view tag so a recycled row skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            liveView.viewHolder = (LiveViewHolder) view.getTag();
        }
        final SearchResultBean searchResultBean = liveView.searchResults.get(0);
        if (searchResultBean != null) {
            liveView.viewHolder.title.setText(StringUtils.toDisplayText(searchResultBean.name));
            liveView.viewHolder.favor.setText(searchResultBean.likedNum);
            liveView.viewHolder.time.setText(StringUtils.format(liveView.startTimeFormat,
                    new Object[]{searchResultBean.showStartTime}));
            liveView.viewHolder.img.setUri(UrlUtil2.buildPicUrl("/250_250", searchResultBean.pic));
            liveView.viewHolder.img.setOptions(liveView.imageOptions);
            // Status is chosen in the order live, planned, playback. If none applies, the TextView
            // keeps whatever text it had, which on a recycled row is the previous row's status.
            if (searchResultBean.isLIve()) {// 正在直播
                liveView.viewHolder.status
                        .setText(activity.getString(R.string.recommend_live_ing));
            } else if (searchResultBean.isPlan()) {
                liveView.viewHolder.status.setText(activity.getString(R.string.live_advance));
            } else if (searchResultBean.isPlayBack()) {
                // 回放
                liveView.viewHolder.status.setText(activity.getString(R.string.reply));
            }

            String anchorName = searchResultBean.anchorName;
            // An empty anchor name falls back to the default anchor name from resources, formatted
            // through the same anchor format.
            if (StringUtils.isEmpty(anchorName) || StringUtils.isEqual(anchorName, "")) {
                String playerName = activity.getString(R.string.anchor_name_default);
                liveView.viewHolder.anchor.setText(StringUtils.format(liveView.anchorFormat,
                        new Object[]{playerName}));
            } else {
                liveView.viewHolder.anchor.setText(StringUtils.toDisplayText(StringUtils.format(liveView.anchorFormat,
                        new Object[]{anchorName})));
            }
            // A new listener is set on every bind and captures this row's bean and keyword, so a
            // recycled row acts on its current program.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) activity).playLiveProgram(searchResultBean.id,
                            false);

                    /*************** 统计模块参数 ************/
                    CommonEvent commonEvent = new CommonEvent();
                    // The event carries fixed page, position and type codes, the keyword as its
                    // result, and the program id as its event id.
                    commonEvent.setResult(keyWord);
                    commonEvent.setPageId("200044");
                    commonEvent.setPosition("300060");
                    commonEvent.setEventType("0");
                    commonEvent.setEventId(searchResultBean.id);
                    StatisticsManager2.getInstance(activity).dispatchEvent(commonEvent);

                }
            });
            //判断状态
            ViewUtils.setVisibility(liveView.viewHolder.lockIcon, PlayCountFormatter.isStateActive(searchResultBean.lockType) ? View.VISIBLE : View.GONE);
            // display takes only the view, so the URI and options must already be set on it above.
            ImageLoader.getInstance().display(liveView.viewHolder.img);
        }
        return view;
    }

    /**
     * Reads the two format strings and builds image options from the all_image_radius_size
     * dimension, with ic_default shown while loading. A new instance is built on every
     * bindLiveView call, so this work repeats for each bind.
     */
    public SearchAllResultLiveView(Activity activity) {
        this.anchorFormat = activity.getString(R.string.anchor);
        this.startTimeFormat = activity.getString(R.string.search_start_time);
        // 图片属性设置
        imageOptions = new ImageOptions();
        imageOptions
                .setRotation(activity.getResources().getDimensionPixelOffset(
                        R.dimen.all_image_radius_size));
        imageOptions.setLoadingRes(R.drawable.ic_default);
    }

    /**
     * Child views of one live row, looked up once when the row is inflated.
     */
    private static class LiveViewHolder {
        private TextView title;
        private TextView favor;
        private TextView time;
        private TextView anchor;
        private UniversalView img;
        private TextView status;
        private ImageView lockIcon;
    }
}
