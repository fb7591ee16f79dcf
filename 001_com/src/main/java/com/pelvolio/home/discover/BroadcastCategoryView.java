/*
 * Renders one broadcast category as a four-column grid that can fold to a short preview and unfold
 * to the full list. When the category holds more than 8 broadcasts, loadInitialItems copies the
 * first 7 into broadcasts and starts collapsed, so the grid shows those 7 plus an expand cell.
 * Otherwise it starts expanded and shows every item with no toggle. The anonymous adapter and the
 * shared click listener both read the expanded flag to choose which list backs each position and
 * where the toggle cell sits. Taps on real items go to the EventCallback's onLog, and taps on the
 * toggle cell flip expanded and redraw the grid.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.CategoryBroadcastAllData;
import com.pelvolio.dao.bean.BroadcastCategoryBean;
import com.pelvolio.dao.model.CategoryAllShowItem;
import com.pelvolio.util.EventCallback;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.widget.DiscoverGridView;

import java.util.concurrent.CopyOnWriteArrayList;

import org.simple.eventbus.EventBus;

public class BroadcastCategoryView extends CategoryBaseView {
    private CategoryAllShowItem showItem;
    /**
     * False only while the 7-item preview is shown; loadInitialItems sets the starting value and
     * toggleExpanded flips it afterwards.
     */
    private boolean expanded = false;
    /**
     * Holds the preview items, filled only by loadInitialItems and only when the category has more
     * than 8 entries, so it stays empty for short categories.
     */
    private CopyOnWriteArrayList<BroadcastCategoryBean> broadcasts = new CopyOnWriteArrayList<>();

    /**
     * Kept on the outer row view's tag so the constructor can find the grid of a recycled row
     * without another lookup.
     */
    private static class GridViewHolder {
        DiscoverGridView gridView;

        GridViewHolder(View view) {
            gridView = (DiscoverGridView) view.findViewById(R.id.category_all_broadcast_gridView);
        }
    }

    private BaseAdapter gridAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            int size = 0;
            if (expanded) {
                CategoryBroadcastAllData b = showItem.getmCategoryBroadcastData();
                size = b.getDataList().size();
                // Worked example: 10 items give 4 + 10 - 2 = 12 cells (10 items, one blank, the
                // collapse cell at 11); 12 items give 4 + 12 - 0 = 16, a whole extra row with the
                // collapse cell at 15.
                if (size > 8) {
                    // 补满最后一行，并多留一行放收起按钮
                    size = 4 + size - size % 4;
                }
            } else if (broadcasts != null) {
                // Collapsed: the 7 preview items plus one cell for the expand button, so 8 cells.
                size = broadcasts.size() + 1;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            if (expanded) {
                CategoryBroadcastAllData b = showItem.getmCategoryBroadcastData();
                return b.getDataList().get(position);
            } else {
                return broadcasts.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BroadcastGridHolder gridViewHolder;
            // A blank title for padding and toggle cells that have no broadcast behind them.
            String title = " ";
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.category_all_broadcast_gridview_item, null);
                gridViewHolder = new BroadcastGridHolder(convertView);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (BroadcastGridHolder) convertView.getTag();
            }
            // Both icons are reset first because a recycled cell may still show another position's
            // toggle.
            gridViewHolder.label.setVisibility(View.GONE);
            gridViewHolder.expansion.setVisibility(View.GONE);
            // Collapsed branch. The >= 8 check holds whenever expanded is false, because
            // collapsing only happens with more than 8 items. Position 7 (equal to len) is the
            // expand cell.
            if (!expanded && showItem.getmCategoryBroadcastData().getDataList().size() >= 8) {
                int len = broadcasts.size();
                if (position < len) {
                    title = broadcasts.get(position).getName();
                }
                gridViewHolder.title.setText(title);
                if (position == len) {
                    gridViewHolder.expansion.setVisibility(View.VISIBLE);
					gridViewHolder.expansion.setBackgroundResource(R.drawable.bt_radio_detail_textview_expandable);
                }
            } else {
                CategoryBroadcastAllData b = showItem.getmCategoryBroadcastData();
                if (position < b.getDataList().size()) {
                    title = b.getDataList().get(position).getName();
                }
                gridViewHolder.title.setText(title);
                int len = b.getDataList().size();
                // The collapse cell is the last column of the trailing row, past the real items.
                // With 10 items only position 11 matches, and position 10 stays blank.
                if (position >= len && (position + 1) % 4 == 0 && len > 8) {
                    gridViewHolder.expansion.setVisibility(View.VISIBLE);
					gridViewHolder.expansion.setBackgroundResource(R.drawable.bt_radio_detail_textview_collapse);
                }
            }
            // onValidClick reads this position to map the tapped cell back to its index.
            gridViewHolder.position = position;
            // All cells share this one throttled listener, which is given the 500L interval again
            // on every bind.
            itemClickListener.setClickInterval(500L);
            convertView.setOnClickListener(itemClickListener);
            convertView.setTag(gridViewHolder);
            return convertView;
        }
    };

    /**
     * Dispatches taps through the holder on the cell's tag. Blank padding cells match neither
     * check and do nothing.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            BroadcastGridHolder gridViewHolder = (BroadcastGridHolder) view.getTag();
            if (gridViewHolder != null) {
                int index = gridViewHolder.position;
                if (expanded) {
                    CategoryBroadcastAllData b = showItem.getmCategoryBroadcastData();
                    int len = b.getDataList().size();

                    if (index >= len && (index + 1) % 4 == 0 && len > 8) {
                        toggleExpanded();
                    } else if (index < len) {
                        // Logs with type 2, an empty string and the category title inherited from
                        // CategoryBaseView.
                        listener.onLog(2, "", title, b.getDataList().get(index));
                    }

                } else {
                    if (index == broadcasts.size()) {
                        toggleExpanded();
                        // Only expanding posts to the default EventBus, under the tag
                        // show_all_broadcast; collapsing posts nothing.
                        EventBus.getDefault().post(true, "show_all_broadcast");
                    } else {
                        listener.onLog(2, "", title,
                                broadcasts.get(index));
                    }
                }

            }
        }
    };

    /**
     * Reuses convertView's holder when one is given, otherwise inflates a new row whose grid has 4
     * columns. Only a grid with no adapter yet gets this instance's adapter and initial load. A
     * reused grid keeps the adapter it already has, which reads the state of the object that
     * installed it, and that adapter is only refreshed.
     */
    private BroadcastCategoryView(Activity activity, CategoryAllShowItem item, View convertView, EventCallback listener) {
        GridViewHolder holder;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.category_all_broadcast_item, null);
            holder = new GridViewHolder(view);
            view.setTag(holder);
            holder.gridView.setNumColumns(4);
            holder.gridView.setScrollbarFadingEnabled(false);
        } else {
            holder = (GridViewHolder) convertView.getTag();
            view = convertView;
        }
        this.showItem = item;
        this.listener = listener;
        this.activity = activity;
        // This title is passed to onLog on every item tap.
        title = item.getmCategoryBroadcastData().getName();
        BaseAdapter listAdapter = (BaseAdapter) holder.gridView.getAdapter();
        if (listAdapter == null) {
            loadInitialItems();
            holder.gridView.setAdapter(gridAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    public static BroadcastCategoryView create(Activity activity, CategoryAllShowItem item, View convertView, EventCallback listener) {
        BroadcastCategoryView broadcastCategoryView = new BroadcastCategoryView(activity, item, convertView, listener);
        return broadcastCategoryView;
    }

    /**
     * Flipping the flag moves getCount between the 8-cell preview and the padded full grid, so the
     * adapter must be notified.
     */
    private void toggleExpanded() {
        expanded = !expanded;
        gridAdapter.notifyDataSetChanged();
    }

    private static class BroadcastGridHolder {
        private TextView title;
        private ImageView label;
        private ImageView expansion;
        public int position;

        public BroadcastGridHolder(View view) {
            this.label = (ImageView) view.findViewById(R.id.broadcastLabel);
            this.title = (TextView) view.findViewById(R.id.broadcastTitle);
            this.expansion = (ImageView) view.findViewById(R.id.broadcastExpansion);
        }
    }

    /**
     * Sets the starting mode before the adapter is first attached. With missing data or 8 or fewer
     * items the grid stays expanded with no toggle; with 9 or more, items 0 to 6 are copied and
     * the grid collapses.
     */
    public void loadInitialItems() {
        expanded = true;
        CategoryBroadcastAllData b = showItem.getmCategoryBroadcastData();
        if (b != null && b.getDataList() != null && b.getDataList().size() > 8) {
            for (int i = 0; i < 7; i++) {
                broadcasts.add(b.getDataList().get(i));
            }
            expanded = false;
        }
        gridAdapter.notifyDataSetChanged();
    }
}
