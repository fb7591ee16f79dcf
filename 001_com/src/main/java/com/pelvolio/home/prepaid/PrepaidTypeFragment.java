/*
 * Recharge page for the type passed to newInstance. When the enter animation ends, onFirstLoad
 * calls presenter.switchPayType(type). The PrepaidTypeView methods let the presenter set the
 * balance and tips, fill the channel list and combo grid through the two exposed adapters, and
 * switch between error, empty and content states. A tapped channel row goes to
 * presenter.selectPayType, and a tapped combo shows loading and calls presenter.pay. The retry
 * link and a successful payment both reload through switchPayType.
 */
package com.pelvolio.home.prepaid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.ComboBean;
import com.pelvolio.dao.bean.PayListBean;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.widget.CustomerGridView;
import com.pelvolio.widget.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 充值页面: the balance, the pay channels (Alipay / WeChat) and the recharge combos; a tap on a
 * combo pays it with the checked channel. Type 2 recharges 听币, any other type 钻石.
 */
public class PrepaidTypeFragment extends PresenterFragment<PrepaidTypeView, PrepaidPresenter> implements PrepaidTypeView {

    /**
     * Key for the recharge type argument. When it is missing, the type defaults to 2, matching the
     * field.
     */
    private static final String ARG_TYPE = "type";

    @BindView(R.id.tv_account_remain)
    TextView tvAccountRemain;
    @BindView(R.id.prepaid_gridview)
    CustomerGridView prepaidGridView;
    @BindView(R.id.prepaid_listview)
    CustomerListView prepaidListView;
    @BindView(R.id.no_net_retry_textView)
    TextView noNetRetryTextView;
    @BindView(R.id.no_net_main_layout)
    LinearLayout noNetMainLayout;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * 2 selects the 听币 title; any other value selects the 钻石 title.
     */
    private int type = 2;
    private PrepaidTypeListAdapter listAdapter;
    private PrepaidTypeGridAdapter gridAdapter;

    /**
     * Stores the type in arguments, which survive fragment recreation, unlike a plain field.
     */
    public static PrepaidTypeFragment newInstance(int type) {
        PrepaidTypeFragment fragment = new PrepaidTypeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PrepaidPresenter createPresenter() {
        return new PrepaidPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, the type stays 2.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE, 2);
        }
        View view = inflater.inflate(R.layout.fragment_prepaid_type, container, false);
        ButterKnife.bind(this, view);
        onViewReady(view);
        return view;
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        TextView title = parentView.findViewById(R.id.head_title_view_title);
        title.setText(type == 2 ? R.string.prepaid_title_tingbi : R.string.prepaid_title_diamond);
        parentView.findViewById(R.id.head_title_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        listAdapter = new PrepaidTypeListAdapter();
        prepaidListView.setAdapter(listAdapter);
        prepaidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Which channel becomes checked is decided by the presenter. The rows show it
                // through PayListBean.isCheck when the list adapter redraws.
                presenter.selectPayType(position);
            }
        });
        gridAdapter = new PrepaidTypeGridAdapter();
        prepaidGridView.setAdapter(gridAdapter);
        prepaidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no confirmation step: a tap on a combo starts paying for that grid
                // position.
                showLoading();
                presenter.pay(position);
            }
        });
        noNetRetryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the page the same way the first load does.
                presenter.switchPayType(type);
            }
        });
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        onFirstLoad();
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        presenter.switchPayType(type);
    }

    @Override
    public void showPropertyCount(String count) {
        tvAccountRemain.setText(count);
    }

    @Override
    public PrepaidTypeListAdapter getPayTypeAdapter() {
        return listAdapter;
    }

    @Override
    public PrepaidTypeGridAdapter getComboAdapter() {
        return gridAdapter;
    }

    @Override
    public void showErrorView() {
        // Error and content states map onto the no-net view toggles below.
        showNoNetView();
    }

    @Override
    public void showContentView() {
        hideNoNetView();
    }

    @Override
    public void showPaySuccess() {
        showToast(getString(R.string.pay_success));
        // After a successful payment, the page data is reloaded through the same call as the first
        // load.
        presenter.switchPayType(type);
    }

    @Override
    public void showEmptyView() {
        // The empty state hides both the content and the no-net layout, so no retry link is shown.
        scrollview.setVisibility(View.GONE);
        noNetMainLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTips(String money) {
        mTvTips.setText(money);
    }

    @Override
    public void showNoNetView() {
        // The scroll content and the no-net layout are shown one at a time, never together.
        scrollview.setVisibility(View.GONE);
        noNetMainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoNetView() {
        noNetMainLayout.setVisibility(View.GONE);
        scrollview.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil2.showShortToast(getActivity(), msg);
    }

    /**
     * 支付方式列表: one row a channel, the checked one marked.
     */
    public static class PrepaidTypeListAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount works before setData. setData keeps the caller's list object,
         * and a null list would make getCount throw.
         */
        private List<PayListBean> data = new ArrayList<PayListBean>();

        public void setData(List<PayListBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public PayListBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, whereas the combo adapter uses each combo's own id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, but every bind sets both the name and the check mark again, so no
            // stale state carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepaid_pay_type, parent, false);
            }
            PayListBean bean = getItem(position);
            TextView name = convertView.findViewById(R.id.item_pay_type_name);
            // Only TYPE_WX shows the WeChat name; every other type shows Alipay.
            name.setText(bean.type == PayListBean.TYPE_WX ? R.string.pay_type_wechat : R.string.pay_type_alipay);
            ImageView check = convertView.findViewById(R.id.item_pay_type_check);
            // INVISIBLE rather than GONE keeps each row's layout the same whether it is checked or
            // not.
            check.setVisibility(bean.isCheck ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    /**
     * 充值套餐: what a combo gives and what it costs.
     */
    public static class PrepaidTypeGridAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount works before setData. A null list passed to setData would make
         * getCount throw.
         */
        private List<ComboBean> data = new ArrayList<ComboBean>();

        public void setData(List<ComboBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ComboBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id that onItemClick receives is the combo's id, while the position is what
            // reaches presenter.pay.
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepaid_combo, parent, false);
            }
            ComboBean bean = getItem(position);
            TextView leaf = convertView.findViewById(R.id.item_combo_leaf);
            leaf.setText(bean.leaf);
            TextView fee = convertView.findViewById(R.id.item_combo_fee);
            // The fee is formatted into prepaid_combo_fee, while the leaf text is shown as it is.
            fee.setText(parent.getContext().getString(R.string.prepaid_combo_fee, bean.fee));
            return convertView;
        }
    }
}
