/*
 * Fills a search-result block that lists programs in a NoScrollListView, capped at ten rows. On
 * first inflation, bindProgramView builds a SearchAllResultProgramView, its ProgramAdapter and the
 * list, and stores the instance as the view tag. On reuse it swaps the adapter's result list and
 * calls refresh. ProgramAdapter.getView inflates or recycles each row, tags it with its bean, and
 * fills the image, play icon, title, source line, listen count and pay badges. A row click opens
 * the album page for paid types and starts playback otherwise, while checking the play box always
 * starts playback; both playback paths dispatch a statistics event with the static keyword.
 */
package com.pelvolio.h.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.search.SearchListItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.widget.NoScrollListView;

import java.util.ArrayList;

public class SearchAllResultProgramView extends SearchItemView {

    /**
     * Nested list for this block; its adapter is set once, at inflation.
     */
    private NoScrollListView listView;
    /**
     * Format from R.string.comefrom; each row's comeFrom value fills its single argument.
     */
    private String comeFromFormat;
    private ImageOptions imageOptions;

    /**
     * Kept so a reused block can swap in new results and notify the list.
     */
    private SearchAllResultProgramView.ProgramAdapter adapter;

    /**
     * Static, so every instance and adapter reads one shared value. It is assigned only when a new
     * block view is inflated, not when a view is reused.
     */
    private static String keyWord;//搜索词

    /**
     * On reuse, the adapter is given the new item's results and the list is redrawn.
     */
    public static View bindProgramView(SearchListItem item, View view, Activity activity) {
        // First use: build the instance, inflate the block, and wire a new adapter to the list.
        if (view == null) {
            SearchAllResultProgramView programView = new SearchAllResultProgramView(activity);
            keyWord = item.getKeyWord();
            view = activity.getLayoutInflater().inflate(R.layout.layout_search_all_result_album,
                    null);
            programView.listView = (NoScrollListView) view
                    .findViewById(R.id.seaerch_all_result_album_listview);
            // itemView is inherited from SearchItemView and here holds the inflated root.
            programView.itemView = view;
            // The instance itself is the tag, so the reuse branch can reach its adapter.
            view.setTag(programView);
            programView.adapter = new SearchAllResultProgramView.ProgramAdapter(
                    item.getResults(), activity, programView);
            programView.listView.setAdapter(programView.adapter);
        } else {
            SearchAllResultProgramView programView = (SearchAllResultProgramView) view.getTag();
            // Results are replaced by reference, and refresh then makes the list redraw with the
            // new data.
            programView.adapter.results = item.getResults();
            programView.refresh();
        }
        return view;
    }

    /**
     * Loads the source format string and the image options that every row's image uses: a corner
     * value from all_image_radius_size and ic_default while loading.
     */
    public SearchAllResultProgramView(Activity activity) {
        comeFromFormat = activity.getString(R.string.comefrom);
        imageOptions = new ImageOptions();
        imageOptions
                .setRotation(activity.getResources().getDimensionPixelOffset(
                        R.dimen.all_image_radius_size));
        imageOptions.setLoadingRes(R.drawable.ic_default);
    }

    /**
     * Does nothing until the adapter exists.
     */
    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static class ProgramViewHolder {
        private UniversalView image;
        private CheckBox checkBox;
        private TextView titleText;
        private TextView descText;
        private TextView listenNumText;
        private ImageView cornerMark;
    }

    /**
     * Adapter over one result list; it takes the format string and image options from parentView.
     */
    private static class ProgramAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<SearchResultBean> results;
        private SearchAllResultProgramView parentView;
        /**
         * Row cap; getCount returns the smaller of this value and the list size.
         */
        private final int maxCount = 10;//最多展示项

        public ProgramAdapter(ArrayList<SearchResultBean> searchDatas, Activity activity,
                       SearchAllResultProgramView allResultAlbumView) {
            this.results = searchDatas;
            this.activity = activity;
            this.parentView = allResultAlbumView;
        }

        @Override
        public int getCount() {
            // For example, 14 results give 10 rows, 3 results give 3 rows, and an empty list gives
            // none.
            return results.size() > maxCount ? maxCount : results.size();
        }

        @Override
        public Object getItem(int position) {
            return getSearchResult(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids do not distinguish rows.
            return 0;
        }

        public SearchResultBean getSearchResult(int location) {
            return results.get(location);
        }

        /**
         * Runs on every checked-state change of a row's play box, including unchecking, since
         * isChecked is not read. The bean comes from the box's plain tag, which getView sets.
         */
        private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SearchResultBean data = (SearchResultBean) buttonView.getTag();
                // data.id must be numeric text, or Long.valueOf throws NumberFormatException.
                PlaybackHelper.playByType(Long.valueOf(data.id),
                        data.type);

                /*************** 统计模块参数 ************/
                CommonEvent commonEvent = new CommonEvent();
                commonEvent.setResult(keyWord);
                commonEvent.setPageId("200044");
                commonEvent.setPosition("300060");
                commonEvent.setEventType("0");
                commonEvent.setEventId(data.id);
                StatisticsManager2.getInstance(activity).dispatchEvent(commonEvent);
            }
        };

        /**
         * Row click handler; the bean comes from the R.id.object tag written in getView.
         */
        private ThrottledClickListener clickListener = new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                SearchResultBean data = (SearchResultBean) v.getTag(R.id.object);
                // Paid types open the album page with the source id and skip both playback and the
                // statistics event.
                if (PayControlUtil.getInstance().isPayType(data.getPayType())) {
                    PayControlUtil.getInstance().openAlbumPage(activity, null, data.getPayType(), data.comeFromId, 0);
                } else {
                    PlaybackHelper.playByType(Long.valueOf(data.id),
                            data.type);
                    /*************** 统计模块参数 ************/
                    CommonEvent commonEvent = new CommonEvent();
                    commonEvent.setResult(keyWord);
                    commonEvent.setPageId("200044");
                    commonEvent.setPosition("300060");
                    commonEvent.setEventType("0");
                    commonEvent.setEventId(data.id);
                    StatisticsManager2.getInstance(activity).dispatchEvent(commonEvent);
                }
            }
        };

        /**
         * Holder and listeners are attached once per inflated row; tags and content are rewritten
         * on every call, so a recycled row shows and acts on its current bean.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProgramViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ProgramViewHolder();
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.item_search_all_result_program, parent, false);
                viewHolder.image = (UniversalView) convertView
                        .findViewById(R.id.search_suggest_program_imageView);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.search_suggest_program_play_checkBox);
                viewHolder.titleText = (TextView) convertView
                        .findViewById(R.id.search_suggest_program_name_textView);
                viewHolder.descText = (TextView) convertView
                        .findViewById(R.id.search_suggest_program_des_textView);
                viewHolder.listenNumText = (TextView) convertView
                        .findViewById(R.id.search_suggest_program_listen_num_textView);
                viewHolder.cornerMark = (ImageView) convertView
                        .findViewById(R.id.search_suggest_program_left_corner_mark);

                // The two listeners are shared by all rows and find each row's bean through tags,
                // so they only need setting at inflation.
                convertView.setOnClickListener(clickListener);
                viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
                // The plain tag holds the holder, while the bean goes under keyed tags, so both
                // can live on one view.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProgramViewHolder) convertView.getTag();
            }
            SearchResultBean data = results.get(position);
            // With no pic the URI is left unchanged, so a recycled row keeps the previous row's
            // image URI.
            if (!TextUtils.isEmpty(data.pic)) {
                viewHolder.image.setUri(UrlUtil2.buildPicUrl("/250_250", data.pic));
            }
            convertView.setTag(R.id.position, position);
            convertView.setTag(R.id.object, data);
            viewHolder.checkBox.setTag(data);
            // The left play icon comes from RecommendPlayState for this type and id; the id must
            // be numeric text here too.
            viewHolder.checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    RecommendPlayState.getRecommendIcon(data.type,
                            Long.valueOf(data.id)), 0, 0, 0);

            viewHolder.image.setOptions(parentView.imageOptions);
            ImageLoader.getInstance().display(viewHolder.image);
            viewHolder.titleText.setText(StringUtils.toDisplayText(data.name));
            viewHolder.descText.setText(StringUtils.toDisplayText(StringUtils.format(parentView.comeFromFormat,
                    new Object[]{data.comeFrom})));

            // Defaults to 0. For example, "1523" parses to 1523, while text that passes isNumber
            // but still fails to parse, such as digits beyond long range, is caught and leaves 0.
            long listenNum = 0;
            if (StringUtils.isNumber(data.listenNum)) {
                try {
                    listenNum = Long.parseLong(data.listenNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            viewHolder.listenNumText.setText(PlayCountFormatter.formatListenCount(activity,
                    listenNum));
            // The pay helper sets the visibility of the corner badge and of the play box from the
            // pay type.
            PayControlUtil.getInstance().setPayViewVisible(data.getPayType(), viewHolder.cornerMark);
            PayControlUtil.getInstance().setFreeViewVisible(data.getPayType(),viewHolder.checkBox);

            return convertView;
        }
    }
}
