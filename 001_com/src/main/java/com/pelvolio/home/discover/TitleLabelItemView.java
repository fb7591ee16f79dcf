/*
 * Binds a discover row of four label text views from the page content's subclass label list.
 * Labels that are null or have no subclass name are skipped, and the rest fill the slots in order.
 * Unused slots are emptied and made invisible. A tap on slot i finds the i-th shown label again,
 * reports event 300095 with page code 200014, and opens CategoryFragment with that label's parent
 * name, parent id and own id. The row keeps its own activity reference, activity2, for inflating
 * and navigation, and calls the base class's no-argument constructor.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.HotLabelClassificationData;
import com.pelvolio.home.CategoryFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.NavigatorProvider;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表 view
 *
 */
public class TitleLabelItemView extends BaseDiscoverItemView {

    /**
     * The constructor replaces this with the content's list, which may be null. Label clicks read
     * it later, so its order must match the one used to fill the slots.
     */
    private List<HotLabelClassificationData> labels = new ArrayList<HotLabelClassificationData>();

    /**
     * Taken from the constructor argument. It must implement NavigatorProvider, or the cast in
     * openCategory throws on a label click.
     */
    Activity activity2;

    private TitleLabelItemView(Activity activity, DiscoverListViewItem pagedata, View convertView) {
        super();

        this.activity2 = activity;

        LabelViewHolder itemViewHolder;
        if ((convertView == null)) {
            itemView = activity2.getLayoutInflater().inflate(R.layout.discover_title_label_item, null);
            itemViewHolder = new LabelViewHolder(itemView);
            itemView.setTag(itemViewHolder);
        } else {
            itemView = convertView;
            itemViewHolder = (LabelViewHolder) itemView.getTag();
        }

        // With null data, labels keep the initial empty list and the row's text views are not
        // touched.
        if (pagedata != null && pagedata.getPageContentData() != null) {
            this.labels = pagedata.getPageContentData().getSubClassSortLabelDTOList();
            // A null result comes from a null label list and is treated as no labels, so all four
            // slots are cleared.
            List<String> tempList = initEventBus();
            if (tempList == null) {
                tempList = new ArrayList<String>();
            }

            // Label views beyond the list length are cleared and hidden, so a recycled row shows
            // no earlier text.
            TextView[] labelViews = {itemViewHolder.labelOne, itemViewHolder.labelTwo,
                    itemViewHolder.labelThree, itemViewHolder.labelFour};
            for (int i = 0; i < labelViews.length; i++) {
                if (tempList.size() > i) {
                    labelViews[i].setText(tempList.get(i));
                    labelViews[i].setOnClickListener(labelClickListener);
                    labelViews[i].setVisibility(View.VISIBLE);
                } else {
                    labelViews[i].setText("");
                    labelViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Holds the four label views, found once at inflation and stored as the view tag.
     */
    static class LabelViewHolder {
        private TextView labelOne;
        private TextView labelTwo;
        private TextView labelThree;
        private TextView labelFour;

        LabelViewHolder(View itemView) {
            this.labelOne = (TextView) itemView.findViewById(R.id.label_one_tv);
            this.labelTwo = (TextView) itemView.findViewById(R.id.label_two_tv);
            this.labelThree = (TextView) itemView.findViewById(R.id.label_three_tv);
            this.labelFour = (TextView) itemView.findViewById(R.id.label_four_tv);
        }
    }

    /**
     * 获得一个TitleLabelItemView的实例.
     *
     * @param activity      父容器
     * @param listViewItem  数据
     * @param convertView   itemView
     * @return TitleLabelItemView
     */
    public static TitleLabelItemView create(Activity activity, DiscoverListViewItem listViewItem, View convertView) {
        return new TitleLabelItemView(activity, listViewItem, convertView);
    }

    private List<String> initEventBus() {
        // Returns null for a null labels list. Otherwise it returns the subclass names of shown
        // labels in list order, which can be more than four.
        List<String> tempList = null;
        if (labels == null) {
            return null;
        } else {
            tempList = new ArrayList<String>();
            for (int i = 0; i < labels.size(); i++) {
                HotLabelClassificationData hotLabelClassificationData = labels.get(i);
                if (isShown(hotLabelClassificationData)) {
                    tempList.add(hotLabelClassificationData.getSubClassName());
                }
            }
            return tempList;
        }
    }

    private ThrottledClickListener labelClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View view) {
            // Each view id maps to its slot index, 0 to 3. The listener is set only on visible
            // slots.
            switch (view.getId()) {
                case R.id.label_one_tv:
                    openCategory(0);
                    break;
                case R.id.label_two_tv:
                    openCategory(1);
                    break;
                case R.id.label_three_tv:
                    openCategory(2);
                    break;
                case R.id.label_four_tv:
                    openCategory(3);
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * The index is the label view's position, 0 to 3, among the shown labels. An out-of-range
     * index opens nothing.
     */
    private void openCategory(int index) {
        // The size check uses the full list, which is at least as long as the shown list. The
        // lookup below still returns null when fewer than index+1 labels are shown.
        if (labels != null && labels.size() > index) {
            HotLabelClassificationData hotLabelClassificationData = shownLabel(index);
            if (hotLabelClassificationData != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_FIRST_CATEGORY_NAME", hotLabelClassificationData.getParentName());
                bundle.putString("KEY_FIRST_CATEGORY_ID", hotLabelClassificationData.getParentId() + "");
                bundle.putString("KEY_SECOND_ID", hotLabelClassificationData.getId() + "");
                // The report is sent before navigation. The parent id and id become strings by
                // concatenation with "".
                reportLabelClick();
                ((NavigatorProvider) activity2).getNavigator().addFragmentWithAnims(CategoryFragment.class, bundle,
                                                                                    FragmentNavigator.AnimConfig.enterAnims);
            }
        }
    }

    /** A label is shown when it is non-null and has a subclass name. */
    private static boolean isShown(HotLabelClassificationData data) {
        return data != null && !StringUtils.isEmpty(data.getSubClassName());
    }

    /**
     * Counts index down over shown labels only, and isShown is tested first so skipped entries do
     * not decrement it. Example: for [A, null, B] and index 1, A drops index to 0, null is
     * skipped, and B matches and is returned. Returns null when there are not enough shown labels.
     */
    private HotLabelClassificationData shownLabel(int index) {
        for (HotLabelClassificationData data : labels) {
            if (isShown(data) && index-- == 0) {
                return data;
            }
        }
        return null;
    }

    private void reportLabelClick() {
        // Sends event 300095 with page code 200014 through StatisticsManager2, using the
        // application context rather than the activity.
        CommonEvent event = new CommonEvent(KaolaApplication.appContext);
        event.setEventCode("300095");
        event.setPageCode("200014");
        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent((StatisticsEvent) event);
    }
}
