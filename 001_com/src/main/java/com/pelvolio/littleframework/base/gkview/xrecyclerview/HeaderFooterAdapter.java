/*
 * Wraps another RecyclerView adapter and shows a list of header views before its items and footer
 * views after them, so adapter position p is header p, wrapped item p minus the header count, or a
 * footer. getItemViewType marks each region with its own view-type range near Integer.MIN_VALUE,
 * and onCreateViewHolder reads those ranges back. Header and footer types become
 * HeaderFooterViewHolders around the stored views, and any other type is shifted back by the
 * wrapped adapter's offset and passed to it. Adding headers or footers and removing footers
 * notifies this adapter at the matching adapter position.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Cloneable {

    /**
     * The constructor copies the given lists' contents, but getHeaderViews, getFooterViews and
     * clone hand out these list objects themselves.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Maps an adapter class to the base that is added to its view types; registerType fills it.
     */
    private Map<Class, Integer> typeOffsets;
    /**
     * Created with a reference to this adapter and registered on the wrapped adapter in
     * setAdapter.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new HeaderFooterDataObserver(this);

    public HeaderFooterAdapter(RecyclerView.Adapter baseAdapter) {
        this(baseAdapter, null, null);
    }

    public HeaderFooterAdapter(RecyclerView.Adapter baseAdapter, List<View> headerViews, List<View> footerViews) {
        if (headerViews != null && headerViews.size() > 0) {
            this.headerViews.addAll(headerViews);
        }
        if (footerViews != null && footerViews.size() > 0) {
            this.footerViews.addAll(footerViews);
        }
        // typeOffsets has no initializer, so it must be created here before setAdapter reads it.
        if (typeOffsets == null) {
            typeOffsets = new HashMap<>();
        }
        // A null baseAdapter is ignored by setAdapter, so wrappedAdapter stays null and any method
        // that reads the item count would throw a NullPointerException.
        setAdapter(baseAdapter);
    }

    private void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            if (wrappedAdapter != null) {
                // Unregistering before the swap keeps the observer attached to only one wrapped
                // adapter at a time.
                wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            wrappedAdapter = adapter;
            Class clazz = wrappedAdapter.getClass();
            if (!typeOffsets.containsKey(clazz)) {
                registerType(clazz);
            }
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * 把每一个adapter的子类型 都往后放置100位
     */
    private void registerType(Class clazz) {
        // The first class registered gets Integer.MIN_VALUE + 2000 and a second would get
        // MIN_VALUE + 2100. Headers use the types from MIN_VALUE and footers those from MIN_VALUE
        // + 1000 (-2147482648), so a wrapped type t becomes MIN_VALUE + 2000 + t.
        typeOffsets.put(clazz, Integer.MIN_VALUE + 2000 + typeOffsets.size() * 100);
    }

    private int getTypeOffset() {
        // 获取对应的关系adapter
        Integer offset = typeOffsets.get(wrappedAdapter.getClass());
        // Unboxing would throw for an unregistered class, but setAdapter registers the class
        // before it stores the adapter.
        return offset;
    }

    public boolean addHeaderView(int position, View view) {
        if (view == null) {
            return false;

        } else if (headerViews.contains(view)) {
            return false;

        } else {
            // List.add throws IndexOutOfBoundsException when position is past the header count.
            // Headers come first, so the list index is also the adapter position that is notified.
            headerViews.add(position, view);
            notifyItemInserted(position);
            return true;
        }
    }

    public boolean addHeaderView(View view) {
        return addHeaderView(getHeaderCount(), view);
    }

    public boolean addFooterView(int position, View view) {
        if (view == null) {
            return false;

        } else if (footerViews.contains(view)) {
            return false;

        } else {
            footerViews.add(position, view);
            // Footers sit after all headers and wrapped items, so with 2 headers, 3 items and
            // footer index 0 the inserted adapter position is 5.
            notifyItemInserted(getHeaderCount() + getAdapterItemCount() + position);
            return true;
        }
    }

    public boolean addFooterView(View view) {
        return addFooterView(getFooterCount(), view);
    }

    public boolean removeFooterView(View view) {
        boolean isSuccess = false;
        if (!footerViews.contains(view)) {
            isSuccess = false;
        }
        // indexOf gives -1 for an absent view, which leaves isSuccess false and skips the
        // notification. The index is read before removal, so the old position is the one notified.
        int pos = footerViews.indexOf(view);
        if (pos > -1) {
            isSuccess = footerViews.remove(view);
        }
        if (isSuccess) {
            notifyItemRemoved(pos + getHeaderCount() + getAdapterItemCount());
        }
        return isSuccess;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < getHeaderCount() + Integer.MIN_VALUE) {
            // Adding MIN_VALUE wraps around, so header type MIN_VALUE + 1 gives list index 1.
            int i = viewType + Integer.MIN_VALUE;
            View view = headerViews.get(i);
            return new HeaderFooterViewHolder(view);

        } else if ((getAdapterItemCount() > 0 && viewType < (getAdapterItemCount() - 2147482648))
                || (viewType <= (getFooterCount() - 2147482648))) {

            // A type below MIN_VALUE + 1000 + item count, or no higher than MIN_VALUE + 1000 +
            // footer count, is read as a footer index. An index outside the footer list falls
            // through to the wrapped adapter.
            int i = viewType - (-2147482648);
            if (i < footerViews.size()) {
                View view = footerViews.get(i);
                return new HeaderFooterViewHolder(view);
            }
        }

        // Any other type belongs to the wrapped adapter and is shifted back to the value its
        // getItemViewType returned.
        RecyclerView.ViewHolder vh = wrappedAdapter.onCreateViewHolder(parent, viewType - getTypeOffset());
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headViewSize = getHeaderCount();
        // Header and footer holders are never bound. Only wrapped positions are forwarded, shifted
        // down by the header count.
        if (position >= headViewSize && position < getAdapterItemCount() + headViewSize) {
            wrappedAdapter.onBindViewHolder(holder, position - headViewSize);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getAdapterItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers count up from Integer.MIN_VALUE, footers from -2147482648, wrapped items use the adapter's offset
        if (getAdapterItemCount() > 0) {
            if (position < getHeaderCount()) {
                return Integer.MIN_VALUE + position;
            } else if (position < getHeaderCount() + getAdapterItemCount()) {
                // With 2 headers, position 3 is wrapped item 1, whose type is returned plus the
                // class offset.
                return getTypeOffset() + wrappedAdapter.getItemViewType(position - getHeaderCount());
            } else {
                // With 2 headers and 3 items, position 5 is footer 0 and gets -2147482648.
                return position - getHeaderCount() - getAdapterItemCount() + (-2147482648);
            }
        } else {
            // With no wrapped items, every position after the headers is a footer, counted from
            // the header count.
            if (getHeaderCount() > 0 && position < getHeaderCount()) {
                return Integer.MIN_VALUE + position;
            } else {
                return position - getHeaderCount() + (-2147482648);
            }
        }
    }

    public boolean isHeaderOrFooter(int position) {
        // This is true for any position outside the wrapped range, including positions beyond the
        // item count.
        if (position < getHeaderCount() || position >= getHeaderCount() + getAdapterItemCount()) {
            return true;
        } else {
            return false;
        }

    }
    public int getAdapterItemCount() {
        return wrappedAdapter.getItemCount();
    }

    public int getHeaderCount() {
        return headerViews != null ? headerViews.size() : 0;
    }

    public int getFooterCount() {
        return footerViews != null ? footerViews.size() : 0;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(getWrappedAdapter());
        // The clone shares these list objects, so a header or footer change through either adapter
        // changes both. Its constructor also registers a second observer on the same wrapped
        // adapter.
        adapter.headerViews = this.headerViews;
        adapter.footerViews = this.footerViews;
        return adapter;
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }

    public List<View> getFooterViews() {
        return footerViews;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void resetFooters() {
        if(footerViews != null) {
            for (int i = 0 ; i< footerViews.size(); i++) {
                // Each footer must be a SimpleLoadMoreFooter, or the cast throws
                // ClassCastException. Only the views change, and no adapter notification is sent.
                SimpleLoadMoreFooter mSimpleLoadMoreFooter = (SimpleLoadMoreFooter) footerViews.get(i);
                mSimpleLoadMoreFooter.showLoadFailed();
            }
        }

    }
}
