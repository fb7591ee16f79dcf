/*
 * Renders a discover-list row as a four-column grid of category icons and names, and turns taps on
 * it into navigation plus a statistics event. The static create method either inflates a new row
 * or reuses a recycled one through its tag holder. It then refreshes the categoryItems list from
 * the row's page content and either attaches the grid adapter or notifies it. The adapter reads
 * categoryItems by position, and the click listener reads items back through the adapter, so both
 * see only what create last put in the list.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CategoryItem;
import com.pelvolio.home.HandPickFragment;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.StairRankFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.live.livinglist.OngoingLiveListFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ThrottledItemClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.widget.DiscoverGridView;

import java.util.concurrent.CopyOnWriteArrayList;

public class CategoryItemView extends BaseDiscoverItemView {

    /**
     * Read by the grid adapter; create clears and refills this same list object in place, so an
     * adapter already attached to the grid sees the new contents.
     */
    private CopyOnWriteArrayList<CategoryItem> categoryItems = new CopyOnWriteArrayList<>();

    /**
     * Count reported by the adapter, so the grid shows four cells; positions past the list's size
     * get a null category, and their text and image are not set.
     */
    private int itemCount = 4;
    /**
     * Shared by every instance: a circular image with the round default placeholder shown while
     * loading.
     */
    private static ImageOptions imageOptions = new ImageOptions();
    static {
        imageOptions.setLoadingRes(R.drawable.ic_default_round_150_150);
        imageOptions.setCircle(true);
    }
    /**
     * Private, so rows are built only through create, which inflates the layout and wires the
     * holder.
     */
    private CategoryItemView(Activity activity, DiscoverListViewItem discoverListViewItem,
            View convertView) {
        super(activity, discoverListViewItem);
    }

    public static CategoryItemView create(Activity activity,
            DiscoverListViewItem discoverListViewItem, View convertView) {

        CategoryHolder categoryHolder;
        CategoryItemView categoryItemView;

        // No recycled row: inflate the layout and create a holder that records both this instance
        // and its grid. The holder is stored as the view's tag so that a later reuse finds them.
        if (convertView == null) {

            categoryItemView = new CategoryItemView(activity,discoverListViewItem,convertView);
            categoryHolder = new CategoryHolder();
            categoryHolder.categoryView = categoryItemView;

            categoryItemView.itemView = activity.getLayoutInflater().inflate(R.layout.discover_category_item,null);
            categoryHolder.gridView = (DiscoverGridView)categoryItemView.itemView.findViewById(R.id.categroy_gridView);
            categoryItemView.itemView.setTag(categoryHolder);

            // 设置categoryHolder属性
            int margin = activity.getResources().getDimensionPixelSize(R.dimen.standard_small_margin);
            // Horizontal spacing, vertical spacing and padding all use the same small-margin
            // dimension; only the bottom padding is zero.
            categoryHolder.gridView.setNumColumns(4);
            categoryHolder.gridView.setHorizontalSpacing(margin);
            categoryHolder.gridView.setVerticalSpacing(margin);
            categoryHolder.gridView.setPadding(margin, margin, margin, 0);
            categoryHolder.gridView.setSelector(android.R.color.transparent);
            categoryHolder.gridView.setOnItemClickListener(categoryItemView.itemClickListener);
            categoryHolder.gridView.setScrollbarFadingEnabled(false);

            // Only content type 2 copies the page's category items in. For other types the list is
            // left untouched: empty on a new row, still holding the previous content on a reused
            // one.
            switch (categoryItemView.pageContent.getContentType()) {
                case 2:
                    categoryItemView.categoryItems.clear();
                    categoryItemView.categoryItems.addAll(categoryItemView.pageContent.getCategoryItems());
                    break;
            }

        } else {

            // A recycled row reuses the instance stored in its holder. That instance's view and
            // page content are replaced with this item's before the list is refreshed.
            categoryHolder = (CategoryHolder)convertView.getTag();
            categoryItemView = categoryHolder.categoryView;
            categoryItemView.itemView = convertView;
            categoryItemView.pageContent = discoverListViewItem.getPageContentData();

            switch (categoryItemView.pageContent.getContentType()) {
                case 2:
                    categoryItemView.categoryItems.clear();
                    categoryItemView.categoryItems.addAll(categoryItemView.pageContent.getCategoryItems());
                    break;
            }
        }

        // 给gridView指定adapter
        BaseAdapter listAdapter = (BaseAdapter)categoryHolder.gridView.getAdapter();
        if (listAdapter == null) {
            categoryHolder.gridView.setAdapter(categoryItemView.gridAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

        return categoryItemView;
    }

    private static class CategoryHolder {
        CategoryItemView categoryView;
        DiscoverGridView gridView;
    }

    /**
     * Adapter backed by categoryItems; it reports itemCount cells and returns null for positions
     * beyond the list.
     */
    private BaseAdapter gridAdapter = new BaseAdapter() {

        @Override
        public Object getItem(int i) {
            return getCategoryItem(i);
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        // Returns null rather than throwing when the position is past the list size, e.g. position
        // 3 with a two-item list.
        public CategoryItem getCategoryItem(int position) {
            if (categoryItems != null) {
                int size = categoryItems.size();
                if (position < size) {
                    return categoryItems.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GridHolder gridHolder;

            // Inflates a fresh cell when there is no recycled view, or when its tag is not a
            // holder with a text view; otherwise it reuses the holder.
            if (convertView == null || convertView.getTag() == null || ((GridHolder)convertView.getTag()).textView == null) {
                gridHolder = new GridHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_expand_grid_view, null);
                gridHolder.textView = (TextView)convertView.findViewById(R.id.text_category);
                gridHolder.imageView = (UniversalView)convertView.findViewById(R.id.category_img);
                convertView.setTag(gridHolder);
            } else {
                gridHolder = (GridHolder)convertView.getTag();
            }

            // 执行赋值
            CategoryItem category = getCategoryItem(position);

            if (category != null) {

                String categoryName = category.getCategoryName();
                gridHolder.textView.setText(categoryName);

                // Link type 2 marks the cell whose image-load completion places a guide on the
                // home activity; the flag is also stored as the image view's tag.
                boolean isDirect = (category.getLinkType() == 2);

                gridHolder.imageView.setTag(isDirect);

                if (isDirect) {
                    gridHolder.imageView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onComplete(View view, Bitmap bitmap, String url) {
                            int[] location = new int[2];
                            view.getLocationInWindow(location);
                            int x = location[0];
                            int y = location[1];
                            int h = view.getHeight();
                            final int magicValue;
                            int devicePx = DeviceInfo.getLongSide(activity);
                            if (devicePx <= 960) {
                                magicValue = 52;
                            } else if (devicePx <= 1920) {
                                magicValue = 53;
                            } else {
                                magicValue = 54;
                            }
                            ((HomeActivity)activity).showGuide(x - 3, y - h * magicValue / 100);
                        }
                    });
                }

		// 加载图片
                String processedUrl = UrlUtil2.resizeImageUrl("/250_250", category.getLogo());
                // The logo URL goes through UrlUtil2.resizeImageUrl with "/250_250", and the
                // result is loaded with the shared circular options.
                gridHolder.imageView.setUri(processedUrl);
                gridHolder.imageView.setOptions(imageOptions);
                ImageLoader.getInstance().display(gridHolder.imageView);
            }


            return convertView;
        }

        class GridHolder {
            private TextView textView;
            private UniversalView imageView;
        }
    };

    /**
     * Throttled listener on the grid. It fetches the tapped category through the adapter, so taps
     * on empty cells give null and are ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ThrottledItemClickListener() {
        @Override
        public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 根据positon获取具体的Category
            CategoryItem category = (CategoryItem)parent.getAdapter().getItem(position);

            if (category != null) {

                // The event records the fixed page and event codes, the page content's ID as area
                // tag and the category name as result; the event type is set per link type below.
                CommonEvent commonEvent = new CommonEvent(activity);
                commonEvent.setPageCode("200014");
                commonEvent.setEventCode("300034");
                commonEvent.setAreaTag(String.valueOf(pageContent.getId()));
                commonEvent.setResult(category.getCategoryName());

                // Link type 1 opens the hand-pick page with the category ID as an int, 2 opens the
                // ongoing live list and 3 opens the rank page. Any other type opens nothing, but
                // the event is still sent, without an event type.
                switch (category.getLinkType()) {
                    case 1:
                        commonEvent.setEventType(String.valueOf(5));
                        Bundle data = new Bundle();
                        String idStr = category.getCategoryId();
                        // A non-numeric category ID throws inside Integer.valueOf and the
                        // exception is swallowed. Nothing opens, but the event with type 5 is
                        // still dispatched.
                        try {
                            int handPickId = Integer.valueOf(idStr);
                            data.putInt("id", handPickId);
                            data.putString("KEY_AREATAG", String.valueOf(pageContent.getId()));
                            ((KaolaBaseFragmentActivity)activity).getNavigator().openFragment(HandPickFragment.class, data);
                        } catch (Exception e ) {
                        }
                        break;
                    case 2:
                        commonEvent.setEventType(String.valueOf(2));
                        ((KaolaBaseFragmentActivity)activity).getNavigator().openFragment(OngoingLiveListFragment.class, null);
                        break;
                    case 3:
                        commonEvent.setEventType(String.valueOf(3));
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_AREATAG", String.valueOf(pageContent.getId()));
                        ((KaolaBaseFragmentActivity)activity).getNavigator().openFragment(StairRankFragment.class, bundle);
                        break;
                }

                StatisticsManager2.getInstance(activity).dispatchEvent(commonEvent);

            }

        }

    };



}
