/*
 * Turns a mixed list of category entries into rows, choosing a row builder from each entry's view
 * type and giving most builders the same click callback. The callback drops clicks that arrive too
 * soon after the previous one, then sends the rest by click type to one of three handlers. Each
 * handler fills a statistics event for page "200022", may open a hand-pick page, a category page
 * or a broadcast list, and then dispatches the event. The activity, area tag and last click time
 * are state that the builders and the handlers share.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolio.dao.bean.BroadcastCategoryBean;
import com.pelvolio.dao.model.CategoryAllShowItem;
import com.pelvolio.dao.model.ClassIficationSmallData;
import com.pelvolio.home.CategoryFragment;
import com.pelvolio.home.HandPickFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.NavigatorProvider;
import com.pelvolio.home.discover.BroadcastCategoryView;
import com.pelvolio.home.discover.CategoryHotItem;
import com.pelvolio.home.discover.CategoryOtherItem;
import com.pelvolio.home.discover.CategoryTitleItem;
import com.pelvolio.home.discover.CategoryUserClickItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.EventCallback;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAllAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Owned list that setItems refills; getView and getItemViewType read it by position.
     */
    private List<CategoryAllShowItem> items = new ArrayList<>();
    private String areaTag;
    /**
     * Elapsed-realtime milliseconds of the last callback, including ignored ones; it is 0 until
     * the first click.
     */
    private long lastClickTime = 0L;

    public CategoryAllAdapter(Activity mActivity, String areaTagValue) {
        activity = mActivity;
        areaTag = areaTagValue;
    }

    @Override
    public Object getItem(int position) {
        return getCategoryItem(position);
    }

    public int getCount() {
        return items.size();
    }

    public CategoryAllShowItem getCategoryItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the elements into the owned list, so later changes to dataList do not show until
     * setItems is called again; a null dataList makes addAll throw.
     */
    public void setItems(List<CategoryAllShowItem> dataList) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(dataList);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Types 0 to 3 and VIEW_TYPE_USER_CHICK each pick a builder that may reuse convertView;
        // any other type, including -1, returns convertView as passed in.
        switch (getItemViewType(position)) {
            case 0:
                CategoryHotItem categoryAllHotView = CategoryHotItem.create(activity, getCategoryItem(position), convertView, clickListener);
                convertView = categoryAllHotView.getItemView();
                break;
            case 1:
                CategoryOtherItem categoryAllOtherView = CategoryOtherItem.create(activity, getCategoryItem(position), convertView, clickListener);
                convertView = categoryAllOtherView.getItemView();
                break;
            case 2:
                BroadcastCategoryView categoryAllBroadcastView = BroadcastCategoryView.create(activity, getCategoryItem(position), convertView, clickListener);
                convertView = categoryAllBroadcastView.getItemView();
                break;
            case 3:
                // The title row gets only the title name and no click callback.
                CategoryTitleItem categoryAllTitleView = CategoryTitleItem.create(activity, getCategoryItem(position).getTitleName(), convertView);
                convertView = categoryAllTitleView.getItemView();
                break;
            case CategoryAllShowItem.VIEW_TYPE_USER_CHICK:
                CategoryUserClickItem categoryAllUserClickView = CategoryUserClickItem.create(activity, getCategoryItem(position), convertView, clickListener);
                convertView = categoryAllUserClickView.getItemView();
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end give -1, which matches none of the cases in getView.
        return items != null && items.size() > position ? items.get(position).getViewType() : -1;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs every non-negative type from getItemViewType to be below this count.
        return CategoryAllShowItem.VIEW_TOTAL_COUNT;
    }

    /**
     * Sends event code 300034 with event id "2" and the parent name as model id. For type "5" it
     * also opens the hand-pick page with the parsed category id. A non-numeric id, or an activity
     * of another class, throws inside the try, so the page does not open, but the event is still
     * dispatched.
     */
    private void reportSmallItemClick(String parentName, ClassIficationSmallData classIficationSmallData) {
        if (classIficationSmallData != null) {
            CommonEvent event = new CommonEvent(activity);
            event.setPage("200022");
            event.setEventCode("300034");
            event.setEventType(classIficationSmallData.getType());
            event.setResult(classIficationSmallData.getTitle());
            event.setAreaTag(areaTag);
            event.setEventId("2");
            event.setModelId(parentName);
            if (StringUtils.isEqual(classIficationSmallData.getType(), "5")) {
                Bundle data = new Bundle();
                String idStr = classIficationSmallData.getCategoryId();
                try {
                    int handPickId = Integer.valueOf(idStr);
                    data.putInt("id", handPickId);
                    data.putString("KEY_AREATAG", areaTag);
                    ((KaolaBaseFragmentActivity) activity).getNavigator().addFragmentWithAnims(HandPickFragment.class, data, FragmentNavigator.AnimConfig.enterAnims);
                } catch (Exception e) {

                }
            }
            StatisticsManager2.getInstance(activity).dispatchEvent((StatisticsEvent) event);
        }
    }

    /**
     * Sends event code 300016, with the parent name in the speed field and the title in remarks4.
     * Type "5" uses the category id as event id and opens the hand-pick page. Type "1" joins
     * category id, "_" and parent id into the event id and opens the category page. Any other type
     * sets no event id and opens nothing.
     */
    private void reportSmallItemClickWithType(String rType, String parentName, ClassIficationSmallData classIficationSmallData) {
        if (classIficationSmallData != null) {
            CommonEvent event = new CommonEvent(activity);
            event.setPage("200022");
            event.setEventCode("300016");
            event.setEventType(rType);
            event.setModelId("-1");
            event.setSpeed(parentName);
            event.setRemarks4(classIficationSmallData.getTitle());

            if (StringUtils.isEqual(classIficationSmallData.getType(), "5")) {
                event.setEventId(classIficationSmallData.getCategoryId());
                Bundle data = new Bundle();
                String idStr = classIficationSmallData.getCategoryId();
                try {
                    int handPickId = Integer.valueOf(idStr);
                    data.putInt("id", handPickId);
                    data.putString("KEY_AREATAG", areaTag);
                    ((KaolaBaseFragmentActivity) activity).getNavigator().addFragmentWithAnims(HandPickFragment.class, data, FragmentNavigator.AnimConfig.enterAnims);
                } catch (Exception e) {

                }
            } else if (StringUtils.isEqual(classIficationSmallData.getType(), "1")) {
                event.setEventId(StringUtils.join(new Object[]{classIficationSmallData.getCategoryId(), "_", classIficationSmallData.getParentId()}));
                Bundle bundle = new Bundle();
                bundle.putString("KEY_FIRST_CATEGORY_NAME", classIficationSmallData.getParentCategoryName());
                bundle.putString("KEY_AREATAG", areaTag);
                bundle.putString("KEY_FIRST_CATEGORY_ID", classIficationSmallData.getParentId());
                bundle.putString("KEY_SECOND_ID", classIficationSmallData.getCategoryId());
                ((NavigatorProvider) activity).getNavigator().addFragmentWithAnims(CategoryFragment.class, bundle, FragmentNavigator.AnimConfig.enterAnims);
            }
            StatisticsManager2.getInstance(activity).dispatchEvent((StatisticsEvent) event);
        }
    }

    /**
     * There is no null check here, unlike the other handlers, so a null bean throws. Types 1 and
     * -1 open the broadcast list with 1 as the second argument, and every other type uses 2.
     */
    private void reportBroadcastItemClick(String parentName, BroadcastCategoryBean broadcastCategoryBean) {
        CommonEvent event = new CommonEvent(activity);
        event.setPage("200022");
        event.setEventCode("300034");
        event.setResult(broadcastCategoryBean.getName());
        event.setAreaTag(areaTag);
        event.setEventId("3");
        event.setModelId(parentName);

        int broadcastCategoryId = broadcastCategoryBean.getId();
        if (broadcastCategoryBean.getType() != 1 && broadcastCategoryBean.getType() != -1) {
            PageNavigator.openBroadcastList(activity, 2, null, broadcastCategoryId);
        } else {
            PageNavigator.openBroadcastList(activity, 1, null, broadcastCategoryId);
        }
        StatisticsManager2.getInstance(activity).dispatchEvent((StatisticsEvent) event);
    }

    /**
     * Click type 1 goes to reportSmallItemClick, 2 to reportBroadcastItemClick and 0 to
     * reportSmallItemClickWithType; any other type is dropped without an event.
     */
    private EventCallback clickListener = new EventCallback() {
        @Override
        public void onLog(int type, String rType, String parentName, Object object) {
            long nowTime = SystemClock.elapsedRealtime();
            // ignore clicks arriving within 500 ms of the previous one
            if (nowTime - lastClickTime > 500L) {
                if (type == 1) {
                    reportSmallItemClick(parentName, (ClassIficationSmallData) object);
                } else if (type == 2) {
                    reportBroadcastItemClick(parentName, (BroadcastCategoryBean) object);
                } else if (type == 0) {
                    reportSmallItemClickWithType(rType, parentName, (ClassIficationSmallData) object);
                }
            }
            // Set on every call, even for a dropped click, so rapid clicks keep extending the
            // window. Clicks at 1000, 1400 and 1800 ms handle only the first, because each gap is
            // 400. A gap of exactly 500 is also dropped.
            lastClickTime = SystemClock.elapsedRealtime();

        }
    };
}
