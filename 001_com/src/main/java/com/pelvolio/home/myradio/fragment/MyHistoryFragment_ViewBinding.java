/*
 * Binds the recycler view of a MyHistoryFragment from its inflated layout and clears that
 * reference again on unbind.
 */
package com.pelvolio.home.myradio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

/**
 * MyHistoryFragment View 绑定类
 */
public class MyHistoryFragment_ViewBinding implements Unbinder {
    private MyHistoryFragment target;

    public MyHistoryFragment_ViewBinding(MyHistoryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the layout lacks this id.
        target.myHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_history_recycler_view, "field 'myHistoryRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyHistoryFragment target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.myHistoryRecyclerView = null;
    }
}
