/*
 * Builds a list row that shows a category's subcategories as a five-column grid of square
 * icon-and-title cells; tapping a cell reports that subcategory to the EventCallback with code
 * 10000. The constructor reuses the row view and its holder through the convertView tag, then
 * points the adapter at the list from the item's CategoryAllData. The adapter and the click
 * listener both index that list by the position kept in each cell's holder.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CategoryAllShowItem;
import com.pelvolio.dao.model.ClassIficationSmallData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.EventCallback;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.widget.DiscoverGridView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 常用分类
 */
public class CategoryUserClickItem extends CategoryBaseView {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageOptions imageOptions = new ImageOptions();
    /**
     * Replaced in the constructor by the item's list; the empty default is only seen before that
     * assignment.
     */
    private CopyOnWriteArrayList<ClassIficationSmallData> dataList = new CopyOnWriteArrayList<>();

    /**
     * Grid settings are applied only when the row is first inflated; a reused row keeps them.
     */
    private CategoryUserClickItem(Activity activity, CategoryAllShowItem item, View convertView, EventCallback listener) {
        UserClickItemViewHolder holder;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.category_all_user_click_item, null);
            holder = new UserClickItemViewHolder(view);
            view.setTag(holder);
            holder.gridView.setNumColumns(5);
            holder.gridView.setSelector(android.R.color.transparent);
            holder.gridView.setScrollbarFadingEnabled(false);
        } else {
            view = convertView;
            holder = (UserClickItemViewHolder) view.getTag();
        }
        this.listener = listener;
        this.activity = activity;
        // getCategoryAllData() is dereferenced directly, so this row needs an item that carries a
        // CategoryAllData model.
        this.dataList = item.getCategoryAllData().getDataList();
        this.title = item.getCategoryAllData().getName();

        holder.gridView.setAdapter(gridAdapter);

    }

    public static CategoryUserClickItem create(Activity activity, CategoryAllShowItem item, View convertView, EventCallback listener) {
        return new CategoryUserClickItem(activity, item, convertView, listener);
    }


    /**
     * The tag is the UserClickGridViewHolder set in getView, and its position picks the entry. Any
     * exception, such as a position no longer in the list, is ignored and the tap does nothing.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            UserClickGridViewHolder tag = (UserClickGridViewHolder) v.getTag();
            if (tag != null) {
                try {
                    ClassIficationSmallData dataListDTO = dataList.get(tag.position);

                    //进入到二级分类
                    listener.onLog(10000, "", title, dataListDTO);
                } catch (Exception e) {
                }
            }
        }
    };


    private BaseAdapter gridAdapter = new BaseAdapter() {
        @Override
        public Object getItem(int i) {
            return getCategory(i);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        public ClassIficationSmallData getCategory(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            UserClickGridViewHolder holder;
            // A new cell is built when there is no view to reuse or when its tag lacks a holder
            // with a title view.
            if (view == null || view.getTag() == null || (((UserClickGridViewHolder) view.getTag()).titleView == null)) {
                holder = new UserClickGridViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.category_all_user_click_gridview_item, viewGroup, false);
                holder.titleView = view.findViewById(R.id.other_title);
                holder.iconView = view.findViewById(R.id.other_title_image);
                holder.layout = view.findViewById(R.id.other_grid_item_layout);
                // Cells are square at a fifth of the screen's short side, matching the five
                // columns; for example 1080 px gives 216 px per side.
                int itemWidth = (int) (DeviceInfo.getShortSide(activity) / 5);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
                layoutParams.height = itemWidth;
                layoutParams.width = itemWidth;
                view.setTag(holder);
            } else {
                holder = (UserClickGridViewHolder) view.getTag();
            }
            view.setOnClickListener(itemClickListener);

            ClassIficationSmallData category = getCategory(i);
            holder.titleView.setText(category.getTitle());

            holder.iconView.setUri(category.getIcon());
            holder.iconView.setOptions(imageOptions);
            imageLoader.display(holder.iconView);


            // Rewritten on each bind so that a recycled cell reports its current index when
            // tapped.
            holder.position = i;

            return view;
        }
    };

    /**
     * Cached child views of one grid cell, plus the index the click listener reads.
     */
    private static class UserClickGridViewHolder{

        private RelativeLayout layout;
        private TextView titleView;
        private UniversalView iconView;
        private int position;
    }


    /**
     * Looks up the same grid id as the four-column row, while the constructor sets five columns
     * here.
     */
    private static class UserClickItemViewHolder {

        private DiscoverGridView gridView;

        UserClickItemViewHolder(View view) {
            gridView = (DiscoverGridView) view.findViewById(R.id.category_all_other_gridView);
        }
    }


}
