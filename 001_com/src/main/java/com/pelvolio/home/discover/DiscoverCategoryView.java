/*
 * Builds a discover-list row with a header, a tappable grid of sub-categories and a second grid of
 * broadcast types, all drawn from one `PageContentData`. The static factory `create` either
 * inflates a new row or reuses a recycled one through the holder's `owner`, then rebuilds
 * `categoryItems` from the second type list. A marker item with id "-100" sits either at index 7
 * showing "more" (only eight cells shown) or at the end showing "collapse" (every cell shown).
 * `expand`, `collapse` and `toggleExpanded` switch between these layouts, mirroring the state into
 * `DiscoverListViewItem` so a recycled row restores it. Grid taps route by item type to hand-pick,
 * search, category or broadcast-list pages and dispatch a statistics event.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.BroadcastCategoryAdapter;
import com.pelvolio.dao.bean.BroadcastCategoryBean;
import com.pelvolio.dao.bean.BroadcastTypeData;
import com.pelvolio.dao.bean.BroadcastTypeList;
import com.pelvolio.dao.model.ClassIficationSmallData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.home.CategoryFragment;
import com.pelvolio.home.HandPickFragment;
import com.pelvolio.home.SearchFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.NavigatorProvider;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.BroadcastCategoryConverter;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledItemClickListener;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.DiscoverGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分类视图
 */
public class DiscoverCategoryView extends BaseDiscoverItemView {
    /**
     * 为true时只显示前8项，第8项为“更多”
     */
    private boolean expanded = false;
    /**
     * 当前分类布局所属的Activity
     */
    private Activity hostActivity;
    /**
     * 当前分类布局所对应的分类项
     */
    private CopyOnWriteArrayList<ClassIficationSmallData> categoryItems = new CopyOnWriteArrayList<>();
    /**
     * Copied from the page data on each `create`; not read anywhere else in this class.
     */
    private String pageName;
    private DiscoverListViewItem discoverItem;
    /**
     * Localized labels for the marker cells. `getView` compares a marker's title against these to
     * pick its icon.
     */
    private String collapseText;
    private String moreText;
    /**
     * Passed on to the hand-pick and category pages under "KEY_AREATAG"; refreshed on every
     * `create`, including for recycled rows.
     */
    private String areaTag;
    /**
     * Header titles taken from the first two type lists; each grid's click listener sends one of
     * them as the statistics group name.
     */
    private String firstTypeName;
    private String secondTypeName;
    /**
     * Number of cells the type grid shows. 8 while the "more" marker sits at index 7; otherwise
     * normally the full list size.
     */
    private int visibleCount;
    /**
     * Reads the live `categoryItems` field, so a recycled row only needs `notifyDataSetChanged`
     * after that field is reassigned.
     */
    private BaseAdapter gridAdapter = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return getCategoryItem(position);
        }

        @Override
        public int getCount() {
            // Zero counts as unset and falls back to the whole list. With 12 items plus "more" (13
            // entries) and `visibleCount` 8, only indices 0–7 are rendered.
            return visibleCount == 0 ? categoryItems.size() : visibleCount;
        }

        public ClassIficationSmallData getCategoryItem(int position) {
            return categoryItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemViewHolder gridViewHolder;
            // Re-inflates when the recycled view lacks a usable holder, so a cell is never bound
            // through a null `labelView`.
            if (convertView == null || convertView.getTag() == null || ((GridItemViewHolder) convertView.getTag()).labelView == null) {
                gridViewHolder = new GridItemViewHolder();
                convertView = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_category_gridview_item, parent, false);
                gridViewHolder.labelView = (TextView) convertView.findViewById(R.id.type_textview);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridItemViewHolder) convertView.getTag();
            }

            ClassIficationSmallData category = getCategoryItem(position);
            // Marker cells show an icon instead of text, chosen by comparing the title with the
            // "more" and "collapse" labels.
            if ("-100".equals(category.getCategoryId())) {
                String cateGoryName = category.getTitle();
                ImageSpan imgSpan;
                Bitmap b = null;
                if (StringUtils.isEqual(cateGoryName, moreText)) {
                    b = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.detail_list_spread);
                } else if (StringUtils.isEqual(cateGoryName, collapseText)) {
                    b = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.detail_list_shrink);
                }
                // If the title matches neither label, `b` stays null when passed to `ImageSpan`.
                imgSpan = new ImageSpan(hostActivity, b);
                SpannableString spanString = new SpannableString("   iconicon   ");
                spanString.setSpan(imgSpan, 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //3为字符串中需要被图片取代的子串起始位置，图片会取代iconicon。
                gridViewHolder.labelView.setText(spanString);
            } else {
                gridViewHolder.labelView.setText(category.getTitle());
            }
            return convertView;
        }

        class GridItemViewHolder {
            private TextView labelView;
        }
    };

    /**
     * Handles taps on the sub-category grid. `create` sets a 500 ms click interval on it before
     * attaching it.
     */
    private ThrottledItemClickListener categoryClickListener = new ThrottledItemClickListener() {
        @Override
        public void onValidItemClick(AdapterView<?> parentView, View v, int position, long id) {
            // The item comes from `gridAdapter`, so it is either a converted category or a "-100"
            // marker.
            Object obj = parentView.getAdapter().getItem(position);
            ClassIficationSmallData classIficationSmallData = (ClassIficationSmallData) obj;
            if (classIficationSmallData != null) {
                //打点
                CommonEvent event = new CommonEvent(hostActivity);
                event.setPageId("200040");
                event.setEventCode("300034");

                // The event category starts as the parent category name and is overwritten with
                // the type code for types "5", "4" and "1".
                event.setCategory(classIficationSmallData.getParentCategoryName());
                event.setItemName(classIficationSmallData.getTitle());
                event.setItemId(classIficationSmallData.getCategoryId());
                event.setExtra("");
                event.setGroupName(secondTypeName);
                // Type "5" needs a numeric id. If parsing fails, the exception is logged, no page
                // opens, and the event is still dispatched below.
                if (StringUtils.isEqual(classIficationSmallData.getType(), "5")) {
                    // 5表示分类精选页面
                    event.setCategory("5");
                    Bundle data = new Bundle();
                    String idStr = classIficationSmallData.getCategoryId();
                    int handPickId;
                    try {
                        handPickId = Integer.valueOf(idStr);
                        data.putInt("id", handPickId);
                        data.putString("KEY_AREATAG", areaTag);
                        ((KaolaBaseFragmentActivity) (hostActivity)).getNavigator()
                                .openFragment(HandPickFragment.class, data);

                    } catch (Exception e) {
                        LogConfig.log(DiscoverCategoryView.class, "数据转换异常");
                    }
                } else if (StringUtils.isEqual(classIficationSmallData.getType(), "4")) {
                    event.setCategory("4");
                    // 4表示搜索
                    if (!NetworkUtils.isNetworkAvailable(hostActivity, true)) {
                        return;
                    }
                    if (hostActivity != null && hostActivity instanceof NavigatorProvider) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CONTENT", classIficationSmallData.getTitle());
                        ((NavigatorProvider) hostActivity).getNavigator().addFragmentWithAnims(SearchFragment.class, bundle, FragmentNavigator.AnimConfig.noAnims);
                    }
                } else if (StringUtils.isEqual(classIficationSmallData.getType(), "1")) {
                    //1表示进入分类页面
                    event.setCategory("1");
                    // Opens the category page with the parent and child ids so it can preselect
                    // this sub-category.
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_FIRST_CATEGORY_NAME", classIficationSmallData.getParentCategoryName());
                    bundle.putString("KEY_AREATAG", areaTag);
                    bundle.putString("KEY_FIRST_CATEGORY_ID", classIficationSmallData.getParentId());
                    bundle.putString("KEY_SECOND_ID", classIficationSmallData.getCategoryId());
                    ((NavigatorProvider) hostActivity).getNavigator().addFragmentWithAnims(CategoryFragment.class, bundle, FragmentNavigator.AnimConfig.noAnims);
                }
                // Dispatched for every tap that gets this far, marker cells included.
                StatisticsManager2.getInstance(hostActivity).dispatchEvent((StatisticsEvent) event);
                // Marker cells only toggle the layout. Items of any type other than 5, 4 or 1 open
                // the broadcast list in mode 2 with the category id parsed as an int; a parse
                // failure is only logged.
                if ("-100".equals(classIficationSmallData.getCategoryId())) {
                    toggleExpanded();
                } else if (!StringUtils.isEqual(classIficationSmallData.getType(), "5")
                        && !StringUtils.isEqual(classIficationSmallData.getType(), "4")
                        && !StringUtils.isEqual(classIficationSmallData.getType(), "1")) {
                    int broadcastCategoryId;
                    try {
                        broadcastCategoryId = Integer.parseInt(classIficationSmallData.getCategoryId());
                        PageNavigator.openBroadcastList(hostActivity, 2, discoverItem.getPageContentData().getDataList(), broadcastCategoryId);
                    } catch (Exception e) {
                        LogConfig.logError(DiscoverCategoryView.class, e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Handles taps on the broadcast-type grid. It opens the broadcast list in mode 1 and records
     * an event carrying the page id rather than the tapped type's id.
     */
    private AdapterView.OnItemClickListener typeClickListener = new ThrottledItemClickListener() {
        @Override
        public void onValidItemClick(AdapterView<?> parent, View v, int position, long id) {
            BroadcastCategoryBean broadcastCategoryBean = (BroadcastCategoryBean) parent.getAdapter().getItem(position);
            int broadcastCategoryId = broadcastCategoryBean.getId();

            PageContentData pageContentData = discoverItem.getPageContentData();
            //进入电台页面（带子类别）
            PageNavigator.openBroadcastList(hostActivity, 1, pageContentData.getDataList(), broadcastCategoryId);
            
            //打点
            CommonEvent event = new CommonEvent(hostActivity);
            event.setPageId("200040");
            event.setEventCode("300034");
            event.setCategory("5");
            event.setItemName(broadcastCategoryBean.getName());
            event.setItemId(String.valueOf(pageContentData.getId()));
            event.setExtra("");
            event.setGroupName(firstTypeName);
            StatisticsManager2.getInstance(hostActivity).dispatchEvent((StatisticsEvent) event);
        }
    };

    /**
     * Private so instances come only from `create`, which caches each instance in the row's
     * holder.
     */
    private DiscoverCategoryView(Activity activity) {
        hostActivity = activity;
        collapseText = activity.getString(R.string.collapse);
        moreText = activity.getString(R.string.more);
    }

    /**
     * 工厂方法
     *
     * @return UI视图
     */
    public static DiscoverCategoryView create(Activity activity,
                                              DiscoverListViewItem viewItem,
                                              View convertView,
                                              String areaTag, int style) {
        DiscoverCategoryView broadCastCategoryView;
        DiscoverViewHolder holder;
        // No recycled view: build a new instance and holder, and keep the instance as `owner` so
        // later recycling finds it again.
        if (convertView == null) {
            // 未使用缓存View,根据style来决定创建不同UI
            broadCastCategoryView = new DiscoverCategoryView(activity);
            broadCastCategoryView.areaTag = areaTag;
            broadCastCategoryView.discoverItem = viewItem;
            holder = new DiscoverViewHolder();
            holder.owner = broadCastCategoryView;
            broadCastCategoryView.hostActivity = activity;
            broadCastCategoryView.itemView = activity.getLayoutInflater()
                    .inflate(R.layout.discover_category_item, null);
            holder.typeGrid = (DiscoverGridView) broadCastCategoryView.itemView
                    .findViewById(R.id.categroy_gridView);
            holder.titleView = (TextView) broadCastCategoryView.itemView.findViewById(R.id.discover_ctg_title_name);
            holder.subtitleView = (TextView) broadCastCategoryView.itemView.findViewById(R.id.discover_ctg_second_title_name);
            holder.categoryGrid = (DiscoverGridView) broadCastCategoryView.itemView.findViewById(R.id.broadcast_category_content_gridV);
            broadCastCategoryView.itemView.setTag(holder);
            // Sub-categories come from the type list at index 1; the broadcast-type grid below
            // uses index 0.
            broadCastCategoryView.categoryItems = BroadcastCategoryConverter
                    .convertCategories(broadCastCategoryView.getBroadcastTypes(1));

            int margin = ((KaolaBaseFragmentActivity) activity).getSafeResources().getDimensionPixelSize(R.dimen.standard_x_middle_margin);
            // Style 0 hides the broadcast-type grid and style 1 shows it; any other value keeps
            // the visibility set by the layout.
            switch (style) {
                case 0:
                    ViewUtils.setVisibility(holder.categoryGrid, View.GONE);
                    break;
                case 1:
                    ViewUtils.setVisibility(holder.categoryGrid, View.VISIBLE);
                    break;
                default:
                    break;
            }

            holder.categoryGrid.setNumColumns(4);
            holder.categoryGrid.setSelector(android.R.color.transparent);

            holder.typeGrid.setNumColumns(4);
            holder.typeGrid.setPadding(margin, margin, margin, 0);
            holder.typeGrid.setSelector(android.R.color.transparent);
            // Only this listener gets the 500 ms interval; `typeClickListener` keeps the default
            // of `ThrottledItemClickListener`.
            broadCastCategoryView.categoryClickListener.setClickInterval(500L);
            holder.typeGrid.setOnItemClickListener(broadCastCategoryView.categoryClickListener);
            holder.typeGrid.setScrollbarFadingEnabled(false);

            // Starts in the short layout. With 10 items, any old marker is dropped, "more" is
            // inserted at index 7 (11 entries), and 8 cells show: 7 categories plus "more".
            if (broadCastCategoryView.categoryItems.size() >= 8) {
                removeMoreItem(broadCastCategoryView.categoryItems);
                ClassIficationSmallData categoryItem = new ClassIficationSmallData();
                categoryItem.setCategoryId("-100");
                categoryItem.setTitle(broadCastCategoryView.hostActivity.getString(R.string.more));
                categoryItem.setLabel("-1");
                broadCastCategoryView.categoryItems.add(7, categoryItem);
                broadCastCategoryView.visibleCount = 8;

            } else {
                broadCastCategoryView.visibleCount = broadCastCategoryView.categoryItems.size();
            }

        } else {
            // Recycled row: reuse the instance stored in the holder but refresh its inputs,
            // because the row may now show a different list item.
            holder = (DiscoverViewHolder) convertView.getTag();
            broadCastCategoryView = holder.owner;
            broadCastCategoryView.areaTag = areaTag;
            broadCastCategoryView.discoverItem = viewItem;
            broadCastCategoryView.itemView = convertView;
            broadCastCategoryView.categoryItems = BroadcastCategoryConverter
                    .convertCategories(broadCastCategoryView.getBroadcastTypes(1));

            // `isCollapse` true means this item was last in the short layout, so "more" is rebuilt
            // at index 7; otherwise "collapse" is appended and all entries are shown.
            if (viewItem.isCollapse()) {
                removeMoreItem(broadCastCategoryView.categoryItems);
                if (broadCastCategoryView.categoryItems.size() >= 8) {
                    ClassIficationSmallData categoryItem = new ClassIficationSmallData();
                    categoryItem.setCategoryId("-100");
                    categoryItem.setTitle(broadCastCategoryView.hostActivity.getString(R.string.more));
                    categoryItem.setLabel("-1");
                    broadCastCategoryView.categoryItems.add(7, categoryItem);
                    broadCastCategoryView.visibleCount = 8;

                } else {
                    broadCastCategoryView.visibleCount = broadCastCategoryView.categoryItems.size();
                }
            } else {
                if (broadCastCategoryView.categoryItems.size() >= 8) {
                    removeMoreItem(broadCastCategoryView.categoryItems);
                    ClassIficationSmallData categoryItem = new ClassIficationSmallData();
                    categoryItem.setCategoryId("-100");
                    categoryItem.setTitle(broadCastCategoryView.hostActivity.getString(R.string.collapse));
                    categoryItem.setLabel("-1");
                    broadCastCategoryView.categoryItems.add(categoryItem);
                    broadCastCategoryView.visibleCount = broadCastCategoryView.categoryItems.size();
                } else {
                    broadCastCategoryView.visibleCount = broadCastCategoryView.categoryItems.size();
                }
            }
        }
        // The header titles are set only when at least two type lists exist; otherwise the views
        // keep their previous text.
        PageContentData pageData = viewItem.getPageContentData();
        broadCastCategoryView.pageName = pageData.getName();
        //二级分类表头标题
        BroadcastTypeData broadcastTypeData = pageData.getBroadcastRadioItems();
        if (null != broadcastTypeData && null != broadcastTypeData.getDataList()) {
            ArrayList<BroadcastTypeList> secondTypeDatas = broadcastTypeData.getDataList();

            if (secondTypeDatas != null && secondTypeDatas.size() > 1) {
                //分类名
                broadCastCategoryView.firstTypeName = secondTypeDatas.get(0).typeName;
                holder.titleView.setText(broadCastCategoryView.firstTypeName);
                //合辑类型
                broadCastCategoryView.secondTypeName = secondTypeDatas.get(1).typeName;
                holder.subtitleView.setText(broadCastCategoryView.secondTypeName);
            }
        }

        // A missing adapter marks a freshly built grid. Reused grids already hold this owner's
        // `gridAdapter` and only need a refresh.
        BaseAdapter listAdapter = (BaseAdapter) holder.typeGrid.getAdapter();
        // `expand()` returns at once when this is true. A new row whose item is not marked
        // collapsed therefore goes through `expand()`, which rebuilds the "more" marker and sets
        // `setCollapse(true)`.
        broadCastCategoryView.expanded = viewItem.isCollapse();
        if (listAdapter == null) {
            holder.typeGrid.setAdapter(broadCastCategoryView.gridAdapter);
            broadCastCategoryView.expand();
        } else {
            listAdapter.notifyDataSetChanged();
        }

        BaseAdapter listTypeAdapter = (BaseAdapter) holder.categoryGrid.getAdapter();

        // The broadcast-type adapter is replaced on every call with the current page's index-0
        // list.
        holder.categoryGrid.setAdapter(new BroadcastCategoryAdapter(activity, broadCastCategoryView.getBroadcastTypes(0)));
        // The old adapter is captured before the replacement above, so this `expand()` runs only
        // on the first bind of the grid.
        if (listTypeAdapter == null) {
            broadCastCategoryView.expand();
        }

        // Reattached on each bind; this instance is the holder's owner, so it is the same listener
        // object for a recycled row.
        holder.categoryGrid.setOnItemClickListener(broadCastCategoryView.typeClickListener);

        return broadCastCategoryView;
    }


    /**
     * 删除所有“更多”或“收起”项
     */
    private static void removeMoreItem(List<ClassIficationSmallData> categoryItems) {
        // Every list passed here is the `categoryItems` field, which is a `CopyOnWriteArrayList`.
        // Its iterator walks a snapshot, so removing entries inside the loop does not disturb
        // iteration, and every "-100" entry is removed.
        for (ClassIficationSmallData categoryItem : categoryItems) {
            if (categoryItem.getCategoryId().equals("-100")) {
                categoryItems.remove(categoryItem);
            }
        }
    }

    /**
     * Returns the item list of the type list at `position` (0 feeds the broadcast-type grid, 1
     * feeds the sub-categories). On a missing discover item, missing page data, missing type data
     * or too few type lists, it returns a new empty list.
     */
    private ArrayList<BroadcastCategoryBean> getBroadcastTypes(int position) {
        ArrayList<BroadcastCategoryBean> data = new ArrayList<>();
        if (null != discoverItem) {
            PageContentData pageContentData = discoverItem.getPageContentData();
            if (pageContentData != null) {
                BroadcastTypeData broadcastTypeData = pageContentData.getBroadcastRadioItems();
                if (broadcastTypeData != null) {
                    ArrayList<BroadcastTypeList> broadcastTypeLists = broadcastTypeData.dataList;
                    if (!ListUtil.isEmpty(broadcastTypeLists) && broadcastTypeLists.size() > position) {
                        BroadcastTypeList broadcastTypeList = broadcastTypeLists.get(position);
                        if (broadcastTypeList != null) {
                            data = broadcastTypeList.dataList;
                        }
                    }

                }
            }
        }

        return data;
    }

    /**
     * 扩展或收起
     */
    private void toggleExpanded() {
        // `expanded` true means the short layout is showing, so a marker tap switches to the full
        // list; otherwise it switches back to the short layout.
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }


    /**
     * 显示全部分类，末尾追加“收起”项
     */
    private void collapse() {
        // Only runs from the short layout; calling it again while the full list shows would append
        // a second "collapse" marker.
        if (!expanded) {
            return;
        }

        // Drops "more" from index 7. With 12 categories: 13 entries become 12, `visibleCount` is
        // set to 13, and appending "collapse" makes 13 entries, all shown.
        if (categoryItems.size() != visibleCount) {
            categoryItems.remove(7);
            visibleCount = categoryItems.size() + 1;
        }

        ClassIficationSmallData categoryItem = new ClassIficationSmallData();
        categoryItem.setCategoryId("-100");
        categoryItem.setTitle(collapseText);
        categoryItem.setLabel("-1");
        // Ends with `expanded` false and the list item marked not collapsed, so a recycled row
        // rebuilds the full layout.
        categoryItems.add(categoryItem);

        expanded = false;
        discoverItem.setCollapse(false);
        gridAdapter.notifyDataSetChanged();

    }

    /**
     * 只显示前8项，第8项为“更多”
     */
    private void expand() {
        if (expanded) {
            return;
        }

        // Drop every marker, "more" or "collapse", before inserting "more" at index 7, so the list
        // never holds both markers.
        removeMoreItem(categoryItems);

        // With fewer than 8 categories there is no marker, and `expanded` and the item's collapse
        // flag are left unchanged.
        if (categoryItems.size() >= 8) {
            ClassIficationSmallData categoryItem = new ClassIficationSmallData();
            categoryItem.setCategoryId("-100");
            categoryItem.setTitle(moreText);
            categoryItem.setLabel("-1");
            categoryItems.add(7, categoryItem);
            // Cells from index 8 onward stay in the list but are hidden by `getCount`. `collapse`
            // reveals them again.
            visibleCount = 8;
            expanded = true;
            discoverItem.setCollapse(true);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * UI使用的ViewHolder，<br/>在ListView更新的时, 把状态存起来, 负责重用ViewHolder来加速ListView滑动,
     */
    private static class DiscoverViewHolder {
        /**
         * The row's `DiscoverCategoryView`, kept so a recycled row reuses its adapter, listeners
         * and expand state instead of creating a new instance.
         */
        DiscoverCategoryView owner;
        DiscoverGridView typeGrid;
        TextView titleView;
        TextView subtitleView;
        DiscoverGridView categoryGrid;
    }

}
