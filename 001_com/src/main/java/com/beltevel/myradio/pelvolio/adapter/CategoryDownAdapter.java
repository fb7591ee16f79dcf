/*
 * Lists categories by name and highlights the one whose id equals the current second-level
 * category id. setData replaces the list and updateItem replaces the current id, and both ask the
 * list to redraw, so the highlight follows the latest id without rebuilding the data.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.CategoryItem;

import java.util.List;

public class CategoryDownAdapter extends BaseAdapter {
	
	private List<CategoryItem> mCategoryList;
	private Context context;
	private LayoutInflater listContainer;
	private long mCurSecondCategoryId;

	public CategoryDownAdapter(Context context, long mCurSecondCategoryId) {
		this.context = context;
		this.mCurSecondCategoryId = mCurSecondCategoryId;
		listContainer = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(List<CategoryItem> data){
		mCategoryList = data;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Changing only the id is enough to move the highlight, because getView compares ids on every
	 * call.
	 */
	public void updateItem(long curId){
		mCurSecondCategoryId = curId;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A list that was never set counts as empty, so no rows are shown before setData.
		return mCategoryList == null ? 0 : mCategoryList.size();
	}

	public List<CategoryItem> getAllShopList() {
		return mCategoryList;
	}

	@Override
	public Object getItem(int position) {
		return mCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryHolder holder = null;
		// A fresh item view is always inflated; convertView is not reused.
		if (true) {
			holder = new CategoryHolder();
			convertView = listContainer.inflate(R.layout.item_category, null);
			holder.radioTitleTextView = (TextView) convertView.findViewById(R.id.tv_category_title);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		
		CategoryItem bean = mCategoryList.get(position);
		holder.radioTitleTextView.setText(bean.getCategoryName());
		
		String categoryId = bean.getCategoryId();
		// The stored long is turned into text before it is compared with the item's string id. For
		// example, 12 becomes "12" and matches an item whose id is "12"; a null item id never
		// matches.
		if (String.valueOf(mCurSecondCategoryId).equals(categoryId)) {
			holder.radioTitleTextView.setTextColor(context.getResources()
					.getColor(R.color.text_category_listview_item_press));
			convertView.setBackgroundColor(context
					.getResources()
					.getColor(
							R.color.bg_category_listview_item_press));
		} else {
			// Unmatched rows use colour and background state lists, so press feedback comes from
			// the selector resources instead of fixed colours.
			ColorStateList csl = context.getResources()
					.getColorStateList(
							R.color.category_listview_item_selector);
			holder.radioTitleTextView.setTextColor(csl);
			convertView
					.setBackgroundResource(R.drawable.selector_category_listview_item);
		}
		
		return convertView;
	}

	public final class CategoryHolder {
		TextView radioTitleTextView;
	}
	
	int count =0;

}
