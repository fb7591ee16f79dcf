/*
 * List adapter that shows DataListItem rows, building each through a new RadioItemView that reuses
 * the recycled row and its ViewHolder. All rows share one animation target, one listener tag and
 * the fixed page code "200009", and get alternating backgrounds.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;

import java.util.ArrayList;
import java.util.List;

public class RadioListAdapter extends BaseAdapter {

	private List<DataListItem> mDataList = new ArrayList<DataListItem>();
	private Context mContext;
	private View mAnimEndView;
	private PlayingAnimationView mPlayingAnimationView;
	private String mUiTag;

	public RadioListAdapter(Context context, View animationEndView,
			PlayingAnimationView playingAnimationView, String uiTag) {
		mContext = context;
		mAnimEndView = animationEndView;
		mPlayingAnimationView = playingAnimationView;
		mUiTag = uiTag;
	}

	/**
	 * The adapter keeps the passed list itself rather than a copy; a list other than the current
	 * one clears the current one first.
	 */
	public void updateData(List<DataListItem> dataList) {
		if (mDataList != dataList) {
			mDataList.clear();
		}
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataListItem data = mDataList.get(position);
		RadioItemView radioItem = new RadioItemView(mContext, convertView, data,
				"200009", mAnimEndView,
				mPlayingAnimationView, false, mUiTag);
		convertView = radioItem.getView();
		// Set on every call because a recycled view may come from a row of the other parity:
		// position 0 gets the even selector, 1 the odd one.
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_rank_even
				: R.drawable.selector_rank_odd);
		return convertView;
	}

}
