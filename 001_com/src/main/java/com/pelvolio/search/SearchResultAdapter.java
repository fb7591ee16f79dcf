package com.pelvolio.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolio.h.view.SearchAllAlbumView;
import com.pelvolio.h.view.SearchAllResultLiveView;
import com.pelvolio.h.view.SearchAllResultProgramView;
import com.pelvolio.h.view.SearchAllResultTitleView;
import com.pelvolio.h.view.SearchAllResultUserView;
import com.pelvolio.h.view.SearchBroadcastView;

import java.util.ArrayList;

/**
 * Adapter for the combined search list. Each item's view type picks which static binder draws the
 * row. The list passed in is held as is, not copied.
 */
public class SearchResultAdapter extends BaseAdapter {

    private ArrayList<SearchListItem> items;
    private Activity activity;
    private String keyWord;

    public SearchResultAdapter(ArrayList<SearchListItem> mAllItemLists, Activity activity, String keyWord) {
        this.items = mAllItemLists;
        this.activity = activity;
        this.keyWord = keyWord;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SearchListItem getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchListItem resultListViewItem = items.get(position);
        //设置关键字
        resultListViewItem.setKeyWord(keyWord);

        switch (getItemViewType(position)) {
            case 1:
                convertView = SearchAllResultTitleView.bindTitleView(resultListViewItem, convertView, activity, position);
                break;
            case 2:
                convertView = SearchAllResultUserView.bindUserView(resultListViewItem, convertView, activity);
                break;
            case 3:
                convertView = SearchAllResultLiveView.bindLiveView(resultListViewItem, convertView, activity);
                break;
            case 4:
                convertView = SearchAllAlbumView.bindAlbumView(resultListViewItem, convertView, activity);
                break;
            case 5:
                convertView = SearchBroadcastView.getView(resultListViewItem, convertView, activity);
                break;
            case 6:
                convertView = SearchAllResultProgramView.bindProgramView(resultListViewItem, convertView, activity);
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return a value from 0 to getViewTypeCount() - 1; 7
        // covers the types 1 to 6 used above.
        return 7;
    }
}
