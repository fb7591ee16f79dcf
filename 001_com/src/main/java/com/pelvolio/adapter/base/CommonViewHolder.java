/*
 * Holds one inflated row view, stores itself on that view under the viewholder_convertview tag
 * key, and caches child views by id so later lookups skip findViewById. The static get either
 * inflates a new row or takes the holder back off a recycled view and updates its position. The
 * setter methods look up a child through the cache, apply one value and return the holder so calls
 * can be chained.
 */
package com.pelvolio.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;

/**
 * 通用ViewHolder
 * 
 * 
 */
public class CommonViewHolder {
    private Context context;
    /**
     * Filled lazily by getView, one entry per child id that has been asked for.
     */
    private SparseArray<View> views;
    private View convertView;
    private int position;
    private int layoutId;

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position){
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        // Inflating against the parent without attaching gives the row the parent's layout
        // parameters; using a tag key leaves the view's plain tag free for other use.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(R.id.viewholder_convertview, this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;

        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutId, position);
        } else {
            // A recycled view is assumed to carry a holder from this class; its layout id is not
            // compared, so the caller must pass a view inflated from the same layout.
            holder = (CommonViewHolder) convertView.getTag(R.id.viewholder_convertview);
            // Only the position is refreshed; cached child views stay valid because the view tree
            // is the same one.
            holder.position = position;
        }

        return holder;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 通过ID获取View控件
     * 
     * @param viewId
     *            View控件ID
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    /**
     * 取得当前条目布局View
     * 
     * @return
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 设置文本值
     * 
     * @param viewId
     * @param text
     * @return
     */
    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置图片
     * 
     * @param viewId
     * @param uri
     * @param option
     * @return
     */
    public CommonViewHolder setImage(int viewId, String uri, ImageOptions option) {
        // Options and address are both set on the view before the loader is asked to display it.
        UniversalView uv = getView(viewId);
        uv.setOptions(option);
        uv.setUri(uri);
        ImageLoader.getInstance()
                .display(uv);
        return this;
    }

    /**
     * 设置View可见性
     * 
     * @param viewId
     * @return
     */
    public CommonViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 设置View的Tag
     * 
     * @param viewId
     * @param tag
     * @return
     */
    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * 设置View的Tag
     * 
     * @param viewId
     * @param key
     * @param tag
     * @return
     */
    public CommonViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // The key must be an application resource id, as View.setTag(int, Object) requires.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 设置OnClick监听
     * 
     * @param viewId
     * @param listener
     * @return
     */
    public CommonViewHolder setOnClickListener(int viewId, android.view.View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
