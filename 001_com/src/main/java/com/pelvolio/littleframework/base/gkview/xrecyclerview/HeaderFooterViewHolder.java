/*
 * Holds a header or footer view and gives it full-width, wrap-content layout params.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
    public HeaderFooterViewHolder(View itemView) {
        super(itemView);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces any layout params the view already had.
        itemView.setLayoutParams(lp);
        // Stores the holder as the view's tag and overwrites any earlier tag.
        itemView.setTag(this);
    }
}
