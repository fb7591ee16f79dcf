/*
 * Lists the users on the shield list page by page, and lets the user restore one or open that
 * user's home page. Every load goes through loadPage: the first load, retry, pull-to-refresh and
 * load-more. loadPage asks ShieldPresenter for page nextPage with 20 items per page. The
 * ShieldView callback showShieldList then updates hasNext and nextPage, and it either replaces or
 * appends adapter rows depending on isLoadingMore. Refresh resets paging to page 1, while
 * load-more uses requestedPage to avoid asking twice for the same page. Restoring a user sends
 * setShield(false, uid), and on success showShieldResult removes that user's row.
 */
package com.pelvolio.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.ShieldBean;
import com.pelvolio.dao.bean.ShieldListBean;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.setting.presenter.ShieldPresenter;
import com.pelvolio.setting.presenter.ShieldView;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

/**
 * 屏蔽列表页面
 */
public class ShieldListFragment extends PresenterFragment implements ShieldView {
    private static final String TAG = ShieldListFragment.class.getSimpleName();

    // listView
    private RefreshListView listView;
    // 数据为空
    private TextView emptyView;
    // 数据加载失败
    private View loadFailView;
    // 加载跟多状态
    private boolean isLoadingMore;
    // 是否有下一页数据
    private boolean hasNext;
    // 请求数据的下一页，若当前页码为1，则"下一页"的页码是2
    private int nextPage = 1;
    // 已经请求的页码，0-没有页，1-第一页，2-第二页，以此类推
    private int requestedPage = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the fragment_newanchors layout. onViewReady runs right after inflation, so the
        // views exist before onViewCreated triggers the first load.
        View v = inflater.inflate(R.layout.fragment_newanchors, container, false);
        onViewReady(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFirstLoad();
    }

    @Override
    public void onDestroyView() {
        // Asks the presenter to cancel requests registered under this context and TAG once the
        // views are gone.
        super.onDestroyView();
        ((ShieldPresenter) presenter).cancelRequests(getSafeContext(), TAG);
    }

    @Override
    protected void onFirstLoad() {
        // Loading is shown before loadPage; without a network, loadPage hides it again and shows
        // the failure view.
        showLoading();
        loadPage();
    }

    @Override
    protected void onViewReady(View parentView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView titleMiddleTextView = titleStyleUtil.getMiddleTextView(parentView);
        titleMiddleTextView.setText(R.string.shield_list_title_str);
        titleStyleUtil.getLeftImageView(parentView).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                getActivity().onBackPressed();
            }
        });

        loadFailView = parentView.findViewById(R.id.layout_load_fail);
        emptyView = (TextView) parentView.findViewById(R.id.no_data_textView);
        emptyView.setText(R.string.no_shield_warning_str);

        listView = (RefreshListView) parentView.findViewById(R.id.newanchors_listView);
        listView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                // Set before any branch so that finishLoadMore and the later showShieldList treat
                // this as a load-more. It stays true until refreshList clears it.
                isLoadingMore = true;
                // hasNext starts false and is set only by a non-empty response. With no known next
                // page, the no-more toast is posted to the list and the footer shows no more data,
                // and no request is made.
                if (!hasNext) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToastRes(
                                    getSafeContext().getApplicationContext(),
                                    R.string.load_more_no_more,
                                    Toast.LENGTH_SHORT);
                        }
                    });
                    finishLoadMore();
                } else if (requestedPage == nextPage) {
                    finishLoadMore();
                } else {
                    requestedPage = nextPage;
                    loadPage();
                }
            }
        });

        // Retries the current nextPage and leaves all paging fields unchanged.
        parentView.findViewById(R.id.no_net_retry_textView).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                showLoading();
                loadPage();
            }
        });
    }

    /**
     * 加载分页数据
     */
    private void loadPage() {
        // With a network, the list is made visible before the request, so a retry from the failure
        // view brings the list back. Without one, the failure view replaces the list, and both the
        // loading state and any load-more spinner are ended.
        if (NetworkUtils.checkNetwork(getSafeContext(), false)) {
            showList();
            ((ShieldPresenter) presenter).loadShieldList(nextPage, 20);

        } else {
            showLoadFail();
            hideLoading();
            finishLoadMore();
        }
    }

    /**
     * 显示空布局
     */
    private void showEmpty() {
        ViewUtils.setVisibility(emptyView, View.VISIBLE);
        ViewUtils.setVisibility(listView, View.GONE);
        ViewUtils.setVisibility(loadFailView, View.GONE);
    }

    /**
     * 显示加载失败
     */
    private void showLoadFail() {
        ViewUtils.setVisibility(listView, View.GONE);
        ViewUtils.setVisibility(loadFailView, View.VISIBLE);
        ViewUtils.setVisibility(emptyView, View.GONE);
    }

    /**
     * 显示list
     */
    private void showList() {
        ViewUtils.setVisibility(listView, View.VISIBLE);
        ViewUtils.setVisibility(loadFailView, View.GONE);
        ViewUtils.setVisibility(emptyView, View.GONE);
    }

    /**
     * Restarts paging from page 1. With isLoadingMore false, the response replaces the adapter's
     * rows instead of appending to them.
     */
    private void refreshList() {
        isLoadingMore = false;
        nextPage = 1;
        requestedPage = 0;
        loadPage();
    }

    /**
     * 加载更多完成
     */
    private void finishLoadMore() {
        // A load-more that ran out of pages leaves the footer showing no more data. Every other
        // case, including a refresh, just ends the refresh or load-more state.
        if (isLoadingMore && !hasNext) {
            showFooterNoMore();
        } else {
            completeLoadMore();
        }
    }

    /**
     * 完成刷新
     */
    private void completeLoadMore() {
        listView.refreshComplete();
    }

    /**
     * 刷新脚布局以显示到底了
     */
    private void showFooterNoMore() {
        listView.setFooterInfoNoMore("");
    }

    @Override
    public void showShieldList(ShieldListBean shieldListBean) {
        // finishLoadMore runs before this response updates hasNext, so it decides the footer from
        // the previous response's value.
        hideLoading();
        finishLoadMore();

        // A null bean or an empty page, whether from a first load, refresh or load-more, hides the
        // list and shows the empty text.
        if (shieldListBean == null) {
            showEmpty();
        } else {
            ArrayList<ShieldBean> shieldBeanArrayList = shieldListBean.getDataList();

            if (ListUtil.isEmpty(shieldBeanArrayList)) {
                showEmpty();
            } else {
                // hasNext and nextPage change only on non-empty responses. With no next page,
                // nextPage stays at the page just loaded.
                hasNext = shieldListBean.isHaveNext();
                if (hasNext) {
                    nextPage = shieldListBean.getNextPage();
                } else {
                    // nextPage above 1 means this reply is for a later page, so the toast is
                    // skipped when the first page is already the last. Example: page 1 returns
                    // nextPage 2, then page 2 returns no next page while nextPage is 2, so the
                    // toast shows.
                    if (nextPage > 1) {
                        ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string.load_more_no_more, Toast.LENGTH_SHORT);
                    }
                }

                // The first non-empty response creates the adapter without a notify call. Later
                // responses append during load-more and otherwise replace all rows.
                ShieldListAdapter shieldListAdapter = getShieldAdapter();
                if (shieldListAdapter == null) {
                    listView.setAdapter(new ShieldListAdapter(getSafeContext(), shieldBeanArrayList));
                } else {
                    if (isLoadingMore) {
                        shieldListAdapter.appendItems(shieldBeanArrayList);
                    } else {
                        shieldListAdapter.setItemsAndNotify(shieldBeanArrayList, true);
                    }
                }
            }
        }
    }

    @Override
    public void showShieldResult(boolean isShield, boolean result, String otherUid) {
        hideLoading();

        // Only results with isShield false, as sent by the restore button, are acted on; any other
        // result just hides loading.
        if (!isShield) {
            if (result) {
                ShieldListAdapter shieldListAdapter = getShieldAdapter();
                // Removes every row with this uid. Once the last row is gone, the empty text
                // replaces the list.
                shieldListAdapter.removeByUid(otherUid);
                ToastUtil2.showToastRes(getSafeContext(), R.string.unshield_success_str, Toast.LENGTH_SHORT);

                if (shieldListAdapter.getCount() == 0) {
                    showEmpty();
                }
            } else {
                ToastUtil2.showToastRes(getSafeContext(), R.string.unshield_failed_str, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * ListView wraps its adapter in HeaderViewListAdapter when header or footer views are present,
     * so the wrapped adapter is unwrapped before the cast. Returns null until the first response
     * creates an adapter.
     */
    private ShieldListAdapter getShieldAdapter() {
        ShieldListAdapter shieldListAdapter;
        ListAdapter adapter;

        adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            shieldListAdapter = (ShieldListAdapter) adapter;
        } else if (adapter instanceof ShieldListAdapter) {
            shieldListAdapter = (ShieldListAdapter) adapter;
        } else {
            shieldListAdapter = null;
        }

        return shieldListAdapter;
    }

    protected ShieldPresenter newPresenter() {
        return new ShieldPresenter(getSafeContext(), TAG);
    }

    /**
     * Every write path keeps the SparseArray keys contiguous from 0, so getCount and getItemAt
     * line up with ListView positions.
     */
    private class ShieldListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private SparseArray<ShieldBean> items = new SparseArray<ShieldBean>();

        /**
         * One ImageOptions instance shared by every avatar view this adapter creates.
         */
        private ImageOptions avatarOptions = new ImageOptions(true);

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ShieldListAdapter(Context context, ArrayList<ShieldBean> data) {
            inflater = LayoutInflater.from(context);
            // No notify here, because the adapter is not yet attached to the list.
            setItemsAndNotify(data, false);
        }

        /**
         * New items take keys after the current last one. Example: with 20 rows, appending 20
         * stores them at keys 20 to 39, and getCount becomes 40.
         */
        public void appendItems(ArrayList<ShieldBean> data) {
            int dataSize = items.size();
            int size = dataSize + data.size();
            for (int i = dataSize; i < size; i++) {
                items.put(i, data.get(i - dataSize));
            }

            notifyDataSetChanged();
        }

        /**
         * Scans a copy and keeps the non-matching beans in order, then rebuilds items with keys 0
         * to m-1 so positions have no gaps. Example: with rows A, B, C and B matching, A and C end
         * up at keys 0 and 1. Nothing is notified if no uid matched.
         */
        public void removeByUid(String otherUid) {
            SparseArray<ShieldBean> data = items.clone();
            ArrayList<ShieldBean> tempData = new ArrayList<ShieldBean>();

            boolean needUpdate = false;

            int size = data.size();
            ShieldBean shieldBean;

            for (int i = 0; i < size; i++) {
                shieldBean = data.get(i);
                if (StringUtils.isEqual(shieldBean.getUid(), otherUid)) {
                    data.remove(i);

                    needUpdate = true;
                } else {
                    tempData.add(shieldBean);
                }
            }

            if (needUpdate) {
                items.clear();
                size = tempData.size();
                for (int i = 0; i < size; i++) {
                    items.put(i, tempData.get(i));
                }

                notifyDataSetChanged();
            }
        }

        public void setItemsAndNotify(ArrayList<ShieldBean> data, boolean needNotify) {
            // Clears before refilling, so a shorter list leaves no stale rows past its end.
            if (items.size() > 0) {
                items.clear();
            }

            int size = data.size();
            for (int i = 0; i < size; i++) {
                items.put(i, data.get(i));
            }

            // The constructor passes false; replacing responses pass true.
            if (needNotify) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ShieldBean getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShieldViewHolder viewHolder;
            // Listeners and image options are attached only when a row is inflated; a recycled row
            // reuses them through its holder.
            if (convertView != null) {
                viewHolder = (ShieldViewHolder) convertView.getTag();

            } else {
                viewHolder = new ShieldViewHolder();
                convertView = inflater.inflate(R.layout.item_shield_manager, parent, false);
                convertView.setTag(viewHolder);

                viewHolder.avatarView = (UniversalView) convertView.findViewById(R.id.item_shield_manager_universalView);
                viewHolder.avatarView.setOptions(avatarOptions);
                viewHolder.avatarView.setOnClickListener(itemClickListener);

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_shield_manager_textView);

                viewHolder.recoveryView = (TextView) convertView.findViewById(R.id.item_shield_manager_recovery_textView);
                viewHolder.recoveryView.setOnClickListener(itemClickListener);
            }

            ShieldBean shieldBean = getItemAt(position);

            viewHolder.avatarView.setUri(shieldBean.getAvatar());
            ImageLoader.getInstance().display(viewHolder.avatarView);

            String uid = shieldBean.getUid();
            // Both clickable views are re-tagged with the uid on every bind, since
            // itemClickListener reads the user from the tag.
            viewHolder.avatarView.setTag(uid);
            viewHolder.recoveryView.setTag(uid);

            viewHolder.nameView.setText(shieldBean.getNickName());

            return convertView;
        }

        /**
         * Shared by the avatar and restore views of all rows and dispatched by view id.
         */
        private ThrottledClickListener itemClickListener = new ThrottledClickListener(ShieldListFragment.this) {
            @Override
            public void onValidClick(View v) {
                String uid = String.valueOf(v.getTag());
                switch (v.getId()) {
                    case R.id.item_shield_manager_universalView:
                        // Opens PersonalHomeFragment on the fragment stack with the uid under
                        // PERSONAL_ID_KEY.
                        final Bundle bundle = new Bundle();
                        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY,
                                uid);
                        getFragmentStack().addFragment(PersonalHomeFragment.class, bundle);
                        break;

                    case R.id.item_shield_manager_recovery_textView:
                        // Loading stays visible until showShieldResult hides it.
                        showLoading();
                        ((ShieldPresenter) presenter).setShield(false,
                                uid);
                        break;

                    default:
                        break;
                }
            }
        };

    }

    private static class ShieldViewHolder {
        private UniversalView avatarView;

        private TextView nameView;

        private TextView recoveryView;
    }
}
