/*
 * Shows each broadcast category as a row holding only its name, reusing recycled rows through a
 * ViewHolder kept in the view's tag. The name's width is worked out once in the constructor from
 * the screen's short side, and getView applies it to each newly inflated row. The divider line is
 * hidden only when a new row is inflated for the last position.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.BroadcastCategoryBean;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class BroadcastCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<BroadcastCategoryBean> broadcastCategories;
    private int lineHeight;
    /**
     * Width in pixels for the name view: the short screen side minus the middle margin on both
     * sides, e.g. 1080 - 2 * 32 = 1016.
     */
    private int itemWidth;

    /**
     * The list is stored by reference, so getCount and getCategory read whatever the caller's list
     * holds at the time of each call.
     */
    public BroadcastCategoryAdapter(Activity context, ArrayList<BroadcastCategoryBean> broadcastCategoryBeanArrayList) {
        broadcastCategories = broadcastCategoryBeanArrayList;
        inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        lineHeight = res.getDimensionPixelOffset(R.dimen.line_height_size);
        itemWidth = DeviceInfo.getShortSide(context)
                - res.getDimensionPixelOffset(R.dimen.standard_middle_margin) * 2;
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    /**
     * 获取广播分类集合大小
     *
     * @return 广播分类集合大小
     */
    @Override
    public int getCount() {
        return broadcastCategories.size();
    }

    /**
     * 获取广播分类
     *
     * @param position 分类下标
     * @return 此下标的广播分类
     */
    public BroadcastCategoryBean getCategory(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return broadcastCategories.get(position);
    }

    /**
     * 获取条目id
     *
     * @return 条目下标
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取广播分类对应的View
     *
     * @return 广播分类对应的View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder gridViewHolder;

        // A new row is inflated when there is no view to recycle, or when its tag holds no
        // ViewHolder with a name view; otherwise the stored holder is reused.
        if (convertView == null || convertView.getTag() == null
                || ((ViewHolder) convertView.getTag()).nameView == null) {
            gridViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_discover_broadcast_of_grid, parent, false);
            gridViewHolder.nameView = (TextView) convertView.findViewById(R.id.broadcast_radio_item_name);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridViewHolder.nameView.getLayoutParams();
            // Changes the inflated view's own params object, so the width is in place before the
            // row is laid out.
            layoutParams.width = itemWidth;
            gridViewHolder.lineView = convertView.findViewById(R.id.item_discover_broadcast_type_line_view);
            if (position == getCount() - 1) {
                ViewUtils.setViewVisibility(gridViewHolder.lineView, View.GONE);
            }
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (ViewHolder) convertView.getTag();
        }

        BroadcastCategoryBean category = getCategory(position);

        // The text is set on every call, for both fresh and recycled rows, so a recycled row never
        // keeps a previous category's name.
        gridViewHolder.nameView.setText(category.getName());

        return convertView;
    }

    /**
     * 内部View的控件渲染
     */
    class ViewHolder {
        private TextView nameView;
        private View lineView;
    }

}
