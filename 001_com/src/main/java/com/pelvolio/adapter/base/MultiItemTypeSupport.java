package com.pelvolio.adapter.base;

/**
 * Supplies the layout and view type for each position. Items with the same view type must use the
 * same layout id.
 */
public interface MultiItemTypeSupport<T> {
    /**
     * 获取布局填充器的资源ID
     * 
     * @param position
     *            当前数据源位置
     * @param item
     *            数据源
     * @return
     */
    int getLayoutId(int position, T item);

    /**
     * 获取条目样式种类数目
     * 
     * @return
     */
    int getViewTypeCount();

    /**
     * 获取条目样式位置标识
     * 
     * @param position
     *            当前数据源位置
     * @param item
     *            数据源
     * @return
     */
    int getItemViewType(int position, T item);
}
