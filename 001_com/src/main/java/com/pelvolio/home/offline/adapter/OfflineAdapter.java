/*
 * Renders the offline list as two fixed header rows followed by album rows. The view type depends
 * only on position: position 0 is the downloading summary header, position 1 the info header, and
 * every later position an album item. getLayoutRes and createViewHolder branch on the same type,
 * so each layout is paired with its holder. Each holder kind receives its own listener from the
 * constructor.
 */
package com.pelvolio.home.offline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseRecyclerAdapter;
import com.pelvolio.home.offline.model.OfflineAlbumData;
import com.pelvolio.home.offline.viewholder.OfflineFragmentTitleDownloadingViewHolder;
import com.pelvolio.home.offline.viewholder.OfflineFragmentTitleInfoViewHolder;
import com.pelvolio.home.offline.viewholder.OfflineFragmentViewHolder;

public class OfflineAdapter extends BaseRecyclerAdapter<OfflineAlbumData, RecyclerView.ViewHolder> {

    private OfflineFragmentTitleDownloadingViewHolder.OnDownloadingActionListener downloadingClick;
    private OfflineFragmentTitleInfoViewHolder.OnInfoActionListener titleInfoClick;
    private OfflineFragmentViewHolder.OnAlbumActionListener viewHolderClick;
    public static int TYPE_DOWNLOADING_TITLE = 0x01;
    public static int TYPE_INFO_TITLE = 0x02;
    public static int TYPE_ITEM = 0x03;

    public OfflineAdapter(Context context,
                          OfflineFragmentTitleDownloadingViewHolder.OnDownloadingActionListener downloadingClick,
                          OfflineFragmentTitleInfoViewHolder.OnInfoActionListener titleInfoClick,
                          OfflineFragmentViewHolder.OnAlbumActionListener viewHolderClick){
        super(context);
        this.downloadingClick = downloadingClick;
        this.titleInfoClick = titleInfoClick;
        this.viewHolderClick = viewHolderClick;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        if (viewType == TYPE_DOWNLOADING_TITLE) {
            return R.layout.layout_being_offline_info;
        } else if (viewType == TYPE_INFO_TITLE) {
            return R.layout.layout_offline_lable;
        } else {
            // Any type other than the two header types, TYPE_ITEM included, falls through to the
            // album row layout and holder.
            return R.layout.item_offline_recycler_view;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        if (viewType == TYPE_DOWNLOADING_TITLE) {
            return new OfflineFragmentTitleDownloadingViewHolder(view,downloadingClick);
        } else if (viewType == TYPE_INFO_TITLE) {
            return new OfflineFragmentTitleInfoViewHolder(view,titleInfoClick);
        } else {
            return new OfflineFragmentViewHolder(view,viewHolderClick);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The data list is expected to start with the two summary entries, as
        // DownloadAlbumPresenter builds it, so positions 0 and 1 line up with them and album data
        // starts at position 2.
        if (position == 0) {
            return TYPE_DOWNLOADING_TITLE;
        } else if (position == 1) {
            return TYPE_INFO_TITLE;
        } else if (position > 1) {
            return TYPE_ITEM;
        }

        // Reached only for negative positions.
        return super.getItemViewType(position);
    }
}
