/*
 * Builds one row of the discover category list: a header with icon and title above a three-column
 * grid of subcategories, which folds to five entries plus an expand cell when there are more than
 * six. The row view and its holder are reused through the convertView tag, but each bind creates a
 * new instance, so the expansion flag is kept in the CategoryAllHotData model and refresh reads it
 * back. refresh builds collapsedData and picks the mode, gridAdapter lays out the cells for that
 * mode, and one throttled listener sends header and cell taps to the EventCallback or to
 * toggleExpansion.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CategoryAllHotData;
import com.pelvolio.dao.model.CategoryAllShowItem;
import com.pelvolio.dao.model.ClassIficationSmallData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.EventCallback;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.widget.DiscoverGridView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 热门分类
 */
public class CategoryHotItem extends CategoryBaseView {

    /**
     * Options given to the header icon load in the constructor.
     */
    private ImageOptions imageOptions = new ImageOptions();


    /*简化的data*/
    private CategoryAllHotData collapsedData;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set from the model in refresh and flipped only by toggleExpansion; every adapter method
     * branches on it.
     */
    private boolean expanded = false;//是否展开
    /**
     * Header width, a quarter of the screen's short side, computed only when the row view is first
     * inflated.
     */
    private int itemWidth;
    /**
     * Model for this row, dereferenced without a null check by the adapter, the click handlers and
     * refresh.
     */
    private CategoryAllShowItem showItem;

    /**
     * 三列子分类网格
     */
    private BaseAdapter gridAdapter = new BaseAdapter() {


        // In collapsed mode the count is the five kept entries plus one expand cell, six cells or
        // two full rows. It stays 0 while collapsedData is null, which is the case until refresh
        // sees more than six entries.
        @Override
        public int getCount() {
            int count = 0;
            if (expanded) {
                CategoryAllHotData categoryAllHotData = showItem.getCategoryAllHotData();
                if (categoryAllHotData != null) {
                    ClassIficationSmallData showData = categoryAllHotData.getClassIficationSmallData();
                    count = showData.getDataList().size();
                    // Pads the expanded grid to whole rows of three, e.g. 7 items give 9 cells;
                    // more than 6 items in whole rows get one extra row. The padding cells show
                    // blank text and the last one can hold the collapse button.
                    if (count % 3 != 0 || count > 6) {
                        count = count + 3 - count % 3;
                    }

                }
            } else {
                if (collapsedData != null) {
                    ClassIficationSmallData dataList = collapsedData.getClassIficationSmallData();
                    if (dataList != null && dataList.getDataList() != null) {
                        count = dataList.getDataList().size();
                        count += 1;
                    }
                }
            }

            return count;
        }

        // Returns null for padding cells and for the expand or collapse cell, because their index
        // lies past the data list.
        @Override
        public Object getItem(int i) {
            Object item = null;
            if (expanded) {
                CategoryAllHotData categoryAllHotData = showItem.getCategoryAllHotData();
                if (categoryAllHotData != null) {
                    ClassIficationSmallData showData = categoryAllHotData.getClassIficationSmallData();
                    if (showData != null && showData.getDataList() != null && showData.getDataList().size() > i) {
                        item = showData.getDataList().get(i);
                    }
                }
            } else {
                if (collapsedData != null) {
                    ClassIficationSmallData dataList = collapsedData.getClassIficationSmallData();
                    if (dataList != null && dataList.getDataList() != null && dataList.getDataList().size() > i) {
                        item = dataList.getDataList().get(i);
                    }
                }
            }
            return item;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HotGridViewHolder holder;
            // Inflates and tags a new cell only when the grid has no view to reuse.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.category_all_hot_gridview_item, null);
                holder = new HotGridViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (HotGridViewHolder) view.getTag();
            }
            // Reset on every bind because a recycled cell may still show the button from an
            // earlier position.
            holder.collapseIcon.setVisibility(View.GONE);
            if (expanded) {
                String text = "";
                CategoryAllHotData categoryAllHotData = showItem.getCategoryAllHotData();
                ClassIficationSmallData showData;

                if (categoryAllHotData != null) {
                    showData = categoryAllHotData.getClassIficationSmallData();
                } else {
                    showData = new ClassIficationSmallData();
                }


                // Padding cells past the last entry keep the empty text.
                if (i < showData.getDataList().size()) {
                    text = ((ClassIficationSmallData) showData.getDataList().get(i)).getTitle();
                }
                holder.titleView.setText(text);

                int length = showData.getDataList().size();
                //展开等于true,并且在max显示的item范围内
                if (i >= length && ((i + 1) % 3 == 0) && length > 6) {
                    // With 7 entries there are 9 cells, and only index 8 passes, since 8 >= 7 and
                    // (8 + 1) % 3 == 0. onGridItemClick uses the same test, so this cell collapses
                    // the grid.
                    holder.collapseIcon.setVisibility(View.VISIBLE);
                    holder.titleView.setText("");
                    holder.collapseIcon.setBackgroundResource(R.drawable.bt_radio_detail_textview_collapse);
                }
            } else {
                //收齐状态，处理最多显示6个
                String text = "";
                // Reached only when getCount returned more than 0 in collapsed mode, which
                // requires refresh to have built collapsedData.
                ClassIficationSmallData showData = collapsedData.getClassIficationSmallData();
                int length = showData.getDataList().size();
                if (i < length) {
                    text = ((ClassIficationSmallData) showData.getDataList().get(i)).getTitle();
                }
                holder.titleView.setText(text);
                // Index 5, one past the five kept entries, is the expand cell.
                if (i == length) {
                    holder.collapseIcon.setVisibility(View.VISIBLE);
                    holder.collapseIcon.setBackgroundResource(R.drawable.bt_radio_detail_textview_expandable);
                }
            }
            view.setOnClickListener(itemClickListener);
            // onGridItemClick reads this position back from the tag to find which cell was tapped.
            holder.position = i;

            view.setTag(holder);

            return view;
        }
    };
    /**
     * One instance serves the header layout and every grid cell, so onValidClick tells them apart
     * by view id. The constructor gives it a 500 ms interval.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            // A header tap sends the whole subcategory group with code "16". Any other view is a
            // grid cell whose tag is its HotGridViewHolder.
            if (v.getId() == R.id.categoryLayout) {
                CategoryAllHotData categoryAllHotData = showItem.getCategoryAllHotData();
                if (categoryAllHotData != null) {
                    ClassIficationSmallData dataList = categoryAllHotData.getClassIficationSmallData();
                    //进入整个分类
                    listener.onLog(0, "16", title, dataList);
                }
            } else {
                //内容项的点击事件
                onGridItemClick(v.getTag());
            }
        }

    };

    /**
     * Field initializers, including gridAdapter and itemClickListener, have already run before
     * this body, so both can be attached here.
     */
    private CategoryHotItem(Activity activity, CategoryAllShowItem item, View convertView, EventCallback listener) {
        HotItemViewHolder holder;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.category_all_hot_item, null);
            holder = new HotItemViewHolder(view);

            // Example: a 1080 px short side gives a 270 px header. A reused view keeps the params
            // set when it was first inflated.
            int minWight = DeviceInfo.getShortSide(activity);
            itemWidth = (int) (minWight / 4);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
            layoutParams.width = itemWidth;

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HotItemViewHolder) view.getTag();
        }
        showItem = item;
        this.activity = activity;
        this.listener = listener;

        this.title = item.getCategoryAllHotData() != null ? item.getCategoryAllHotData().getTitle() : null;

        CategoryAllHotData categoryData = showItem.getCategoryAllHotData();
        ClassIficationSmallData showData;
        if (categoryData != null) {
            showData = categoryData.getClassIficationSmallData();
        } else {
            showData = new ClassIficationSmallData();
        }
        // An empty color string leaves the layout's own text color. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        String colorStr = showData.getTitleColor();
        if (!StringUtils.isEmpty(colorStr)) {
            holder.titleView.setTextColor(Color.parseColor(colorStr));
        }

        holder.titleView.setText(showData.getTitle());
        holder.iconView.setUri(showData.getIcon());
        holder.iconView.setOptions(imageOptions);
        imageLoader.display(holder.iconView);
        // The adapter is attached before refresh so that refresh's notifyDataSetChanged redraws
        // this grid in the chosen mode.
        holder.gridView.setAdapter(gridAdapter);
        refresh();
        itemClickListener.setClickInterval(500L);
        holder.layout.setOnClickListener(itemClickListener);
    }

    public static CategoryHotItem create(Activity activity, CategoryAllShowItem item, View convertView, EventCallback listener) {
        return new CategoryHotItem(activity, item, convertView, listener);
    }


    /**
     * The flag is written into the model so that a later bind, which builds a new instance and
     * calls refresh, restores the same mode. The grid is then redrawn.
     */
    private void toggleExpansion() {
        expanded = !expanded;
        if (showItem != null && showItem.getCategoryAllHotData() != null) {
            showItem.getCategoryAllHotData().setExpansion(expanded);
        }
        gridAdapter.notifyDataSetChanged();
    }


    /**
     * With more than six entries, builds collapsedData from the group's title, icon and first five
     * entries; for example 11 entries become 5 cells plus the expand cell. Six or fewer entries
     * build nothing and leave collapsedData as it was. It then copies the expansion flag from the
     * model and redraws. Nothing happens when the model holds no CategoryAllHotData.
     */
    public void refresh() {
        CategoryAllHotData categoryData = showItem.getCategoryAllHotData();
        if (categoryData != null) {
            ClassIficationSmallData dataList = categoryData.getClassIficationSmallData();
            if (dataList != null && dataList.getDataList() != null && dataList.getDataList().size() > 6) {
                //大于6个，进行简化
                collapsedData = new CategoryAllHotData();
                ClassIficationSmallData model = new ClassIficationSmallData();
                model.setTitle(dataList.getTitle());
                model.setIcon(dataList.getIcon());
                CopyOnWriteArrayList<ClassIficationSmallData> list = new CopyOnWriteArrayList<>();
                for (int i = 0; i < 5; i++) {
                    list.add(dataList.getDataList().get(i));
                }
                model.setDataList(list);
                collapsedData.setClassIficationSmallData(model);
            }

            this.expanded = categoryData.isExpansion();

            gridAdapter.notifyDataSetChanged();

        }

    }


    /**
     * 点击了grid中的item
     */
    private void onGridItemClick(Object tag) {
        // Mirrors getView's layout: a tap on the button cell toggles the mode, and a tap on a data
        // cell sends code "17" with that entry. Padding cells with no button fail both tests and
        // do nothing.
        if (tag instanceof HotGridViewHolder) {
            HotGridViewHolder gridViewHolder = (HotGridViewHolder) tag;
            int position = gridViewHolder.position;
            if (expanded) {

                CategoryAllHotData categoryAllHotData = showItem.getCategoryAllHotData();
                if (categoryAllHotData != null) {
                    ClassIficationSmallData dataList = categoryAllHotData.getClassIficationSmallData();

                    int length = dataList.getDataList().size();
                    if (position >= length && ((position + 1) % 3 == 0) && length > 6) {
                        //因为展开的个数为integer的3的倍数，故一当个数超过6个才看能点到收起键
                        toggleExpansion();
                    } else if (position < length) {
                        listener.onLog(0, "17", title, dataList.getDataList().get(position));
                    }
                }


            } else {
                //判断是否点中了点击展开

                ClassIficationSmallData dataList = collapsedData.getClassIficationSmallData();


                // In collapsed mode a position is either below the list size or equal to it,
                // because getCount gives size + 1 cells.
                if (position == dataList.getDataList().size()) {
                    //点中展开按扭
                    toggleExpansion();
                } else {
                    listener.onLog(0, "17", title, dataList.getDataList().get(position));
                }
            }

        }
    }

    /**
     * Per-cell holder, stored as the cell's tag. getView rewrites position on every bind, so it
     * matches the cell's current index.
     */
    class HotGridViewHolder {

        public int position;
        private TextView titleView;
        private ImageView collapseIcon;

        HotGridViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.text_view);
            collapseIcon = (ImageView) view.findViewById(R.id.image_view);
        }
    }


    private static class HotItemViewHolder {

        DiscoverGridView gridView;

        UniversalView iconView;

        TextView titleView;

        RelativeLayout layout;

        HotItemViewHolder(View view) {
            gridView = (DiscoverGridView) view.findViewById(R.id.category_hot_gridView);
            // Fixed at three columns to match the rows of three that getCount pads to.
            gridView.setNumColumns(3);
            iconView = (UniversalView) view.findViewById(R.id.categoryImage);
            titleView = (TextView) view.findViewById(R.id.categoryText);
            layout = (RelativeLayout) view.findViewById(R.id.categoryLayout);
        }
    }


}
