package com.beltevel.myradio.pelvolio.adapter;

import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendItem;

import java.util.List;

/**
 * One list row; viewType picks which fields the adapter reads. Values must stay within 0..6 to fit
 * the adapter's seven view types.
 */
public class FullListViewItem {
    /** 普通项 */
    public static final int VIEW_TYPE_NORMAL = 0;
    /** 置顶view 聚合分类在列表中的标题 */
    public static final int VIEW_TYPE_PINNED = 1;
    /** Gridview 3项 */
    public static final int VIEW_TYPE_GRIDVIEW = 2;
    /** ImageView Banner */
    public static final int VIEW_TYPE_SHOWIMAGE = 3;
    /** 排行榜 */
    public static final int VIEW_TYPE_RANK = 4;
    /** 所有聚合 列表 下置顶 */
    public static final int VIEW_TYPE_FULLCOLLECTION_PINNED = 5;
    /** 排行榜 更多 */
    public static final int VIEW_TYPE_RANK_MORE = 6;
    /** viewtype */
    public int viewType;
    /** 如果是Adapter为Normal,对应的数据列表 */
    public DataListItem dataListItem;
    /** 如果是Adapter为NormalPinned,置顶 聚合分类在列表中的标题 */
    public String labelName;
    /** 聚合分类在列表中的id */
    public long labelId;
    /** 如果是Adapter为GridView 对应的数据列表 */
    public List<DataListItem> mGridDatas;
    /** banner 推荐图片 */
    public String mBannerPic;
    /** 真正位置 */
    public int realIndex;
    /**
     * Read only for VIEW_TYPE_RANK_MORE rows, whose label id becomes the click tag.
     */
    public RecommendItem recommendItem;
}
