/*
 * Shows a listening report as an expandable list. onCreateView attaches an empty adapter and
 * requests the report; when the callback delivers it, setData stores its catalogs and refreshes
 * the list. Each catalog is a group row with its name, percentage text and progress bar, and has a
 * single child row listing all of the catalog's labels with their percentages. onDestroy cancels
 * the pending request.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.ListenReport;
import com.pelvolio.net.model.ListenReportEntry;
import com.pelvolio.net.model.ListenReportSubEntry;
import com.pelvolio.util.LogUtil;
import com.pelvolio.widget.ListenReportItemView;

import java.util.List;

public class ListenReportFragment extends Fragment {
    public static final String TAG = ListenReportFragment.class.getSimpleName();

    private ExpandableListView mListView;
    private StringRequest mRequest;
    /**
     * This stays null until the report arrives; getGroupSize treats null as zero groups, so the
     * list is empty until then.
     */
    private List<ListenReportEntry> mReportEntries;
    private JsonResultCallback mCallback = new JsonResultCallback() {

        @Override
        public void onResult(Object result) {
            // The result is cast to ListenReport, so the request must be one that parses into that
            // type.
            setData((ListenReport) result);
        }

        @Override
        public void onError(int errId) {
            // Errors are only logged, and the list stays as it was.
            LogUtil.Log(TAG, "error in request " + errId);
        }

    };

    private BaseExpandableListAdapter mAdapter = new BaseExpandableListAdapter() {

        @Override
        public int getGroupCount() {
            return getGroupSize();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group has exactly one child, which holds every label of the catalog in a single
            // view.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPos, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_listen_report_main, null);
                holder = new GroupHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.proportion = (TextView) convertView.findViewById(R.id.tv_proportion);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // Guards against a position outside the current entries; in that case the view is
            // returned without new data.
            if (groupPos >= 0 && groupPos < mReportEntries.size()) {
                ListenReportEntry entry = mReportEntries.get(groupPos);
                holder.title.setText(entry.getName());
                // The proportion is shown as received with "%" appended; for example, "35" shows
                // "35%".
                holder.proportion.setText(entry.getListenProportion() + "%");

                try {
                    // The same string drives the progress bar. "35" sets 35, while a value that is
                    // not an integer, such as "35.5" or null, fails to parse and sets 0.
                    int percent = Integer.parseInt(entry.getListenProportion());
                    holder.progressBar.setProgress(percent);
                } catch (NumberFormatException e) {
                    holder.progressBar.setProgress(0);
                }
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new child view is inflated on every call and convertView is not reused, so addItem
            // always adds to a freshly inflated view.
            View v = getActivity().getLayoutInflater().inflate(
                    R.layout.item_listen_report_sub, null);
            ListenReportItemView itemView = (ListenReportItemView) v.findViewById(R.id.layout_listen_report_item);

            ListenReportEntry entry = mReportEntries.get(groupPosition);
            List<ListenReportSubEntry> entryList = entry.getLabels();
            for (ListenReportSubEntry subEntry : entryList) {
                // Each label is shown as its name immediately followed by its proportion and "%";
                // for example, "Music" and "20" give "Music20%".
                itemView.addItem(subEntry.getName() + subEntry.getListenProportion() + "%");
            }

            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are for display only and cannot be selected.
            return false;
        }

        // Caches the group row's views on the row's tag, so recycled rows skip the findViewById
        // lookups.
        class GroupHolder {
            TextView title;
            TextView proportion;
            ProgressBar progressBar;
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_listen_report, null);
        v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mListView = (ExpandableListView) v.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);

        // The request is kept so onDestroy can cancel it; its result reaches setData through
        // mCallback.
        mRequest = RequestManager.getInstance(getActivity()).getListenReport(mCallback);

        return v;
    }

    private void setData(ListenReport result) {
        // Replaces the entries with the report's catalogs, then tells the adapter to redraw the
        // groups.
        mReportEntries = result.getCatalogs();
        mAdapter.notifyDataSetChanged();
    }

    private int getGroupSize() {
        return mReportEntries != null ? mReportEntries.size() : 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hands the pending request to RequestManager to cancel and drops the reference.
        RequestManager.cancelRequest(mRequest);
        mRequest = null;
    }
}
