/*
 * Binds the recycler view of a MyLikeFragment from its inflated layout and clears that reference
 * again on unbind.
 */
package com.pelvolio.home.myradio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

/**
 * MyLikeFragment View 绑定类
 */
public class MyLikeFragment_ViewBinding implements Unbinder {
    private MyLikeFragment target;

    public MyLikeFragment_ViewBinding(MyLikeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the layout lacks this id.
        target.myLikeRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_like_recycler_view, "field 'myLikeRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyLikeFragment target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.myLikeRecyclerView = null;
    }
}
