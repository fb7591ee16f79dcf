/*
 * Shows the user's push-message switches as a list of named checkboxes and sends each toggle to
 * the server through PushSwitchPresenter. Once the view exists, onFirstLoad shows the loading
 * state and asks the presenter for the switch list, or shows the failure view when there is no
 * network. The retry text runs the same load again. The PushSwitchView callbacks showSwitchList
 * and showSwitch end the loading state, and showSwitchList chooses between the list and the
 * failure view. Each bound row's checkbox carries its PushSwitchBean as a tag, and both the click
 * logger and the shared checked-change listener read that tag to know which switch they act on.
 */
package com.pelvolio.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.PushSwitchBean;
import com.pelvolio.dao.bean.PushSwitchListBean;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.setting.presenter.PushSwitchPresenter;
import com.pelvolio.setting.presenter.PushSwitchView;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

/**
 * 设置中的推送消息管理页面
 */
public class PushMsgManagerFragment extends PresenterFragment implements PushSwitchView {
    private static final String TAG = PushMsgManagerFragment.class.getSimpleName();

    private ListView listView;

    private View loadFailView;

    /**
     * Delegates to newPresenter, which a subclass can override.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewReady runs right after inflation, so the title bar, list and retry views are bound
        // before onViewCreated starts the first load.
        View v = inflater.inflate(R.layout.fragment_push_msg_manager, container, false);
        onViewReady(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFirstLoad();
    }

    @Override
    protected void onViewReady(View parentView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView titleMiddleTextView = titleStyleUtil.getMiddleTextView(parentView);
        titleMiddleTextView.setText(R.string.push_msg_manager_title_str);
        titleStyleUtil.getLeftImageView(parentView).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                getActivity().onBackPressed();
            }
        });

        listView = (ListView) parentView.findViewById(R.id.push_msg_manager_listView);
        loadFailView = parentView.findViewById(R.id.layout_load_fail);

        // The retry text reruns the same network check and load as the first entry.
        parentView.findViewById(R.id.no_net_retry_textView).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                onFirstLoad();
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        // Without a connection no request is made and loading is never shown, so the failure view
        // with its retry text appears instead.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            showLoading();
            ((PushSwitchPresenter) presenter).loadSwitchList();

        } else {
            showContent(false);
        }
    }

    /**
     * Shows either the list or the failure view and hides the other. There is no separate empty
     * view, so an empty result looks the same as a failed one.
     */
    private void showContent(boolean bShow) {
        if (bShow) {
            ViewUtils.setVisibility(listView, View.VISIBLE);
            ViewUtils.setVisibility(loadFailView, View.GONE);
        } else {
            ViewUtils.setVisibility(loadFailView, View.VISIBLE);
            ViewUtils.setVisibility(listView, View.GONE);
        }
    }

    @Override
    public void showSwitchList(PushSwitchListBean pushSwitchListBean) {
        // Loading is hidden first, so every outcome, including null or empty data, clears it.
        hideLoading();

        if (pushSwitchListBean == null) {
            showContent(false);
        } else {
            ArrayList<PushSwitchBean> pushSwitchBeanArrayList = pushSwitchListBean.getDataList();
            if (ListUtil.isEmpty(pushSwitchBeanArrayList)) {
                showContent(false);
            } else {
                showContent(true);
                // The first non-empty result creates the adapter. Later results, such as after a
                // retry, reuse it and refresh the rows.
                PushMsgListAdapter pushMsgListAdapter = (PushMsgListAdapter) listView.getAdapter();
                if (pushMsgListAdapter == null) {
                    listView.setAdapter(new PushMsgListAdapter(getSafeContext(), pushSwitchBeanArrayList));
                } else {
                    pushMsgListAdapter.setItems(pushSwitchBeanArrayList);
                }
            }
        }
    }

    /**
     * An update result only ends the loading state started in the checked-change listener. The row
     * keeps the checked state the user set.
     */
    @Override
    public void showSwitch(PushSwitchBean pushSwitchBean) {
        hideLoading();
    }

    protected PushSwitchPresenter newPresenter() {
        return new PushSwitchPresenter(getSafeContext(), TAG);
    }

    /**
     * Binds PushSwitchBean items, stored in a SparseArray keyed by row position 0 to n-1, to
     * checkbox rows.
     */
    private class PushMsgListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private SparseArray<PushSwitchBean> items;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * data must be non-null, because its size presizes the SparseArray before fillItems copies
         * it.
         */
        public PushMsgListAdapter(Context context, ArrayList<PushSwitchBean> data) {
            inflater = LayoutInflater.from(context);
            items = new SparseArray<>(data.size());
            fillItems(data);
        }

        /**
         * Writes entries at keys 0 to size-1 and replaces any bean already at those keys; a null
         * or empty list changes nothing.
         */
        private void fillItems(ArrayList<PushSwitchBean> data) {
            if (!ListUtil.isEmpty(data)) {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    items.put(i, data.get(i));
                }
            }
        }

        /**
         * Refills the array, then notifies the ListView so the visible rows rebind.
         */
        public void setItems(ArrayList<PushSwitchBean> data) {
            fillItems(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public PushSwitchBean getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PushMsgViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (PushMsgViewHolder) convertView.getTag();
            } else {
                viewHolder = new PushMsgViewHolder();
                convertView = inflater.inflate(R.layout.push_msg_layout_item, parent, false);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.push_msg_pushName_textView);
                viewHolder.switchBox = (CheckBox) convertView.findViewById(R.id.push_msg_pushSwitch_checkBox);
                // Set once per inflated row. The bean is read from the view tag at click time
                // because a recycled row gets a new bean in getView. The event sends the switch
                // type and 1 or 0 from isSwitchOpen.
                viewHolder.switchBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PushSwitchBean pushSwitchBean = (PushSwitchBean) v.getTag();
                        int open = pushSwitchBean.isSwitchOpen() ? 1 : 0;
                        StatisticsManager2.getInstance(getActivity()).logTypeEvent("100004", pushSwitchBean.getType(), String.valueOf(open), "200010");

                    }
                });
                convertView.setTag(viewHolder);
            }

            PushSwitchBean pushSwitchBean = getItemAt(position);

            // Re-tagged on every bind, since a recycled checkbox may still hold the previous row's
            // bean.
            viewHolder.switchBox.setTag(pushSwitchBean);

            viewHolder.nameText.setText(pushSwitchBean.getName());

            // The listener is detached while the stored state is applied, so rebinding a row does
            // not look like a user toggle and send an update request.
            viewHolder.switchBox.setOnCheckedChangeListener(null);
            viewHolder.switchBox.setChecked(pushSwitchBean.isSwitchOpen());
            viewHolder.switchBox.setOnCheckedChangeListener(switchListener);

            return convertView;
        }

        /**
         * One instance shared by all rows; it finds the switch through the checkbox tag.
         */
        private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // When offline, the toggle is flipped back to its previous state and no request is
                // sent.
                if (!NetworkUtils.checkNetwork(compoundButton.getContext(), true)) {
                    compoundButton.setChecked(checked ? false : true);

                } else {
                    PushSwitchBean pushSwitchBean = (PushSwitchBean) compoundButton.getTag();
                    showLoading();
                    // A checked box is stored as status 0 and an unchecked one as 1 before the
                    // bean goes to updateSwitch. The loading shown here is hidden again by
                    // showSwitch.
                    pushSwitchBean.setStatus(compoundButton.isChecked() ? 0 : 1);
                    ((PushSwitchPresenter) presenter).updateSwitch(pushSwitchBean);
                }
            }
        };
    }

    /**
     * Held in the row view's tag so a recycled row skips findViewById.
     */
    private static class PushMsgViewHolder {
        private TextView nameText;

        private CheckBox switchBox;
    }

}
