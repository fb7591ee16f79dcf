// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), not served: a RecyclerView
// adapter over a list, one layout per item (subclasses may choose per type), with item and
// child click listeners and "load more" when the last item is bound.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface UpFetchListener {
        void onUpFetch();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    OnItemChildClickListener onItemChildClickListener;
    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private UpFetchListener upFetchListener;
    private boolean upFetchEnable;
    private boolean upFetching;
    private int startUpFetchPosition;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    /** The layout of a view type; one layout for all unless a subclass says otherwise. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, getItem(position));
        // The library asks for up-fetch at any position up to the start position, but here only
        // that exact position does.
        if (position == startUpFetchPosition && upFetchEnable && !upFetching && upFetchListener != null) {
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    upFetchListener.onUpFetch();
                }
            });
        }
        if (position == getItemCount() - 1 && loadMoreEnabled && !loading && loadMoreListener != null) {
            loading = true;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Only data items are counted, with no header, footer or load-more row as the library
        // adds, so positions here are plain data indexes.
        return mData.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    public void addData(java.util.Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void replaceData(java.util.Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position is ignored here, where the library's list removal would throw;
        // the library also marks the later items as changed.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // The recyclerView is ignored here, while the library keeps it as the adapter's
        // RecyclerView.
        setOnLoadMoreListener(listener);
    }

    /** Loading more stays off while all items fit on the screen. */
    public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                    setEnableLoadMore(false);
                }
            }
        });
    }

    public void setUpFetchEnable(boolean enable) {
        upFetchEnable = enable;
    }

    public void setStartUpFetchPosition(int position) {
        startUpFetchPosition = position;
    }

    public void setUpFetchListener(UpFetchListener listener) {
        upFetchListener = listener;
    }

    public void setUpFetching(boolean fetching) {
        upFetching = fetching;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loading = false;
    }

    /** The page asked for has arrived; the next bind of the last item may ask again. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** The page failed; a later bind of the last item asks again. */
    public void loadMoreFail() {
        // The library instead shows a retry row and asks again only when that row is tapped.
        loading = false;
    }

    /** There is nothing more to load. */
    public void loadMoreEnd() {
        // No end row is shown here, unlike the library.
        loading = false;
        loadMoreEnabled = false;
    }
}
