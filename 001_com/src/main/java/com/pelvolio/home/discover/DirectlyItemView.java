/*
 * Shows a page's operate items as a horizontal RecyclerView row in the discover list and forwards
 * taps to the base class's handleOperateData. create either inflates a new row or reuses the
 * instance stored as a recycled view's tag. On every bind it replaces the item list and installs a
 * new layout manager and adapter, which reports clicks back to this instance.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.OperateDataAdapter;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.dao.model.PageContentData;

import java.util.ArrayList;
import java.util.List;

public class DirectlyItemView extends BaseDiscoverItemView implements OperateDataAdapter.OnOperateItemClickListener {
    private DirectlyHolder holder;
    private List<OperateData> operateItems;

    /**
     * The instance itself is the view's tag, so a recycled convertView yields the view object with
     * its holder already wired; the RecyclerView lookup happens only on inflation.
     */
    public static DirectlyItemView create(Activity activity, View convertView, DiscoverListViewItem item) {
        DirectlyItemView view;
        if (convertView == null) {
            view = new DirectlyItemView(activity, item);
            view.itemView = activity.getLayoutInflater().inflate(R.layout.layout_directly_view, null);

            view.holder.recyclerView = (RecyclerView) view.itemView.findViewById(R.id.discover_directly_recyclerview);
            view.holder.recyclerView.setHasFixedSize(true);

            view.itemView.setTag(view);
        } else {
            view = (DirectlyItemView) convertView.getTag();
        }

        PageContentData pageContentData = item.getPageContentData();
        // Replaced on every bind so that onItemClick indexes the same list that the new adapter
        // displays.
        view.operateItems = pageContentData.getOperateListItems();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        view.holder.recyclerView.setLayoutManager(layoutManager);

        OperateDataAdapter adapter = new OperateDataAdapter(activity , view.operateItems);
        adapter.setOnItemClickListener(view);
        view.holder.recyclerView.setAdapter(adapter);

        return view;
    }

    public DirectlyItemView(Activity activity, DiscoverListViewItem item) {
        super(activity, item);
        this.activity = activity;
        holder = new DirectlyHolder();
        operateItems = new ArrayList<>();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Records the 1-based position as refer (the first card gets "1") before handing the item
        // to handleOperateData.
        OperateData opeData = operateItems.get(position);
        opeData.setRefer(String.valueOf(position + 1));
        handleOperateData(opeData);
    }

    private class DirectlyHolder {
        private RecyclerView recyclerView;
    }
}
