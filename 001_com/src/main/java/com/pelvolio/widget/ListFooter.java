/*
 * Adds a blank, full-width footer view to a ListView as a non-selectable footer. The attach
 * methods choose the footer height: a positive value is used as pixels, and anything else falls
 * back to the mini_bar_height dimension. The returned object holds that footer view so callers can
 * reach it later.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.beltevel.myradio.R;

/**
 * (单列表Footer<code>ListFooter</code>)
 * <p>主要用于添加单列表空白footer</p>
 */
public class ListFooter {
    /**
     * One footer view is created per instance and added to the list, and getFooter returns this
     * same view.
     */
    private final View mFooter;

    private ListFooter(Context context) {
        super();
        mFooter = new View(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.mini_bar_height);
        // AbsListView.LayoutParams is used because the view is laid out as a list row.
        mFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }

    private ListFooter(Context context, int height) {
        super();
        mFooter = new View(context);
        mFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }

    public static ListFooter attachFooterToListView(Context context, ListView listView) {
        // -1 is not positive, so this overload always gets the mini_bar_height default.
        return attachFooterToListView(context, listView, -1);
    }

    /**
     * 添加footer到{@link ListView}中
     * @param context
     * @param listView
     * @param height 指定的添加<code>ListView</code>中的footer高度，默认为MiniBar可见状态下的高度，单位为px
     * @return 实例化后的<code>ListFooter</code>
     */
    public static ListFooter attachFooterToListView(Context context, ListView listView, int height) {
        ListFooter listFooter = null;

        // Zero or negative heights, such as 0 or -1, select the dimension-based default instead of
        // a pixel value.
        if (height > 0) {
            listFooter = new ListFooter(context, height);
        } else {
            listFooter = new ListFooter(context);
        }

        // Passing null data and false for isSelectable adds the footer as a row that cannot be
        // selected.
        listView.addFooterView(listFooter.getFooter(), null, false);

        return listFooter;
    }

    /**
     * 获取当前列表中的footer
     * @return 列表footer
     */
    public View getFooter() {
        return mFooter;
    }

}
