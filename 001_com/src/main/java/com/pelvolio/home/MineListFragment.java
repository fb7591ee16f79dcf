/*
 * Abstract base for list pages. It supplies a shared screen with a back button, an edit toggle, a
 * pull-to-refresh list, a delete bar and a loading/retry view, and leaves the title, top button,
 * edit-button setup, data loading and row binding to subclasses. onCreateView builds the views,
 * lets initData fill mDatas, and wraps a copy of that list in a DataAdapter. The adapter is
 * attached at once unless enableInitAdapterLater was called first. setMode switches between normal
 * and edit state; the delete, clear, check-change and item-click events go to hook methods whose
 * defaults do nothing.
 */
package com.pelvolio.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.widget.CenterCheckBox;
import com.pelvolio.widget.LoadingRetryView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class MineListFragment extends Fragment {
	/**
	 * Alpha for the edit icon while it is disabled; enableView restores ALPHA_ENABLE. Both are
	 * applied only on API 11 and above, where View.setAlpha exists.
	 */
	protected static final float ALPHA_DISABLE = 0.5f;
	protected static final float ALPHA_ENABLE = 1f;
	public static final int MODE_NORMAL = 1;
	public static final int MODE_EDIT = 2;
	private PullToRefreshListView mListView;
	/**
	 * Filled by initData before the adapter is made. The adapter copies it, so later changes here
	 * reach the list only when passed through DataAdapter.notifyDataSetChanged(List).
	 */
	private List<Object> mDatas = new ArrayList<Object>();
	private TextView mTopButton;
	private View mDividerBelowTopButton;
	private ImageView mImgEdit;
	private View mDeleteLayout;
	private TextView mDelete;
	private TextView mClear;
	private TextView mFinish;
	private DataAdapter mDataAdapter;
	private BitmapManager mBitmapManager;
	private ImageView mImgBack;
	private int mMode = MODE_NORMAL;
	private LoadingRetryView mLoadingRetryView;
	private int DEFAULT_CUSTOM_POSITION = -1;
	/**
	 * Set by enableInitAdapterLater. When true, onCreateView builds the adapter but leaves
	 * attaching it to the subclass through setAdapter, so the subclass can first do its own setup,
	 * such as addHeaderView.
	 */
	private boolean mInitAdapterLater = false;
	
	
	LoadingRetryView.OnRetryClickListener mOnRetryClickListener = new LoadingRetryView.OnRetryClickListener() {

		@Override
		public void onRetryClick(View v) {
			// Retry reruns the subclass loader on the same list.
			initData(mDatas);
		}
	}; 
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view id: Edit and Finish switch the mode, while Clear and Delete go to
			// their hooks.
			if (v.getId() == mImgBack.getId()) {
				getActivity().onBackPressed();
			} else if (v.getId() == mImgEdit.getId()) {
				setMode(MODE_EDIT);
			} else if (v.getId() == mClear.getId()) {
				onClearClick(v);
		    } else if (v.getId() == mDelete.getId()) {
		    	onDeleteClick(v);
			} else if (v.getId() == mFinish.getId()) {
				setMode(MODE_NORMAL);
			}
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position comes from the list view, so any views added with addHeaderView are
			// counted in it.
			MineListFragment.this.onItemClick(parent, view, position, id);
		}
	}; 

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	protected DataAdapter getDataAdapter() {
		return mDataAdapter;
	}

	protected void addHeaderView(View v) {
		if (mListView != null) {
			mListView.getRefreshableView().addHeaderView(v);
		}
	}
	
	protected View getDividerBelowTopButton() {
		return mDividerBelowTopButton;
	}

	protected void onClearClick(View v) {
		
	}

	private void onDeleteClick(View v) {
		// 弹出对话框提示
		if (hasContentToDelete()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					getResources().getString(R.string.confirm_to_delete))
					.setCancelable(true)
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									mDelete.setText(String.format(
											getResources()
													.getString(
															R.string.delete_number),
											0));
									onDeleteConfirmClick();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	protected boolean hasContentToDelete() {
		return false;
	}

	protected void onDeleteConfirmClick() {

	}

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				final boolean isChecked) {
			// The tag is the row's data object set in getView, so the subclass receives the item
			// itself rather than a position.
			Object tag = buttonView.getTag();
			onItemCheckedChanged(tag, isChecked);
		}
	};

	protected void onItemCheckedChanged(Object tag, boolean isChecked) {
		
	}

	/**
	 * Fills the delete_number format with the count; for example, 3 checked items show that string
	 * with 3 in it.
	 */
	protected void setCheckedNum(int num) {
		mDelete.setText(String.format(
				getResources().getString(R.string.delete_number), num));
	}

	/**
	 * Casts the activity to HomeActivity to toggle its mini bar, so this fragment needs that host.
	 * Any other mode value leaves the state alone but still refreshes the adapter. The refresh
	 * rebinds the rows so bindItemData can reflect getMode.
	 */
	protected void setMode(int mode) {
		if (mode == MODE_EDIT) {
			mMode = MODE_EDIT;
			mFinish.setVisibility(View.VISIBLE);
			mImgEdit.setVisibility(View.GONE);
			((HomeActivity)getActivity()).setMiniBarVisibility(View.GONE);
			mDeleteLayout.setVisibility(View.VISIBLE);
		} else if (mode == MODE_NORMAL) {
			mMode = MODE_NORMAL;
			mFinish.setVisibility(View.GONE);
			mImgEdit.setVisibility(View.VISIBLE);
			((HomeActivity)getActivity()).setMiniBarVisibility(View.VISIBLE);
			mDeleteLayout.setVisibility(View.GONE);
		}
		mDataAdapter.notifyDataSetChanged();
	}

	protected LoadingRetryView getLoadingRetryView() {
		return mLoadingRetryView;
	}

	/**
	 * For subclasses to call once they have content; initView starts the edit button disabled at
	 * half alpha.
	 */
	protected void enableView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mImgEdit.setAlpha(ALPHA_ENABLE);
        }
		mImgEdit.setEnabled(true);
	}
	
	protected View getImgEdit() {
		return mImgEdit;
	}

	protected abstract void initData(List<Object> datas);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initView must assign the views before initData runs, since subclasses can
		// reach them through getters such as getLoadingRetryView, and initData must fill mDatas
		// before the adapter copies it.
		View v = inflater.inflate(R.layout.fragment_mine_list, null);
		initView(v);
		initData(mDatas);
		mDataAdapter = new DataAdapter(mDatas);
		if (!mInitAdapterLater) {
			mListView.setAdapter(mDataAdapter);
			mDataAdapter.notifyDataSetChanged();
		}
		return v;
	}
	
	protected void setAdapter() {
		mListView.setAdapter(mDataAdapter);
	}

	// call before oncreateview
	protected void enableInitAdapterLater() {
		mInitAdapterLater = true;
	}
	
	private void initView(View v) {
		v.setClickable(true);
		TextView title = (TextView) v.findViewById(R.id.tv_title);
		mImgBack = (ImageView) v.findViewById(R.id.btn_back);
		mImgBack.setOnClickListener(mOnClickListener);
		
		mBitmapManager = BitmapManager.getInstance(getActivity());
		
		mListView = (PullToRefreshListView) v.findViewById(R.id.listView);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mTopButton = (TextView) v.findViewById(R.id.tv_top_button);
		mImgEdit = (ImageView) v.findViewById(R.id.btn_edit);
		mImgEdit.setOnClickListener(mOnClickListener);
		mImgEdit.setEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mImgEdit.setAlpha(ALPHA_DISABLE);
        } 
		mDividerBelowTopButton = v.findViewById(R.id.divider_below_top_button);
		mDeleteLayout = v.findViewById(R.id.layout_delete);
		mClear = (TextView) v.findViewById(R.id.tv_clear);
		mClear.setOnClickListener(mOnClickListener);
		mDelete = (TextView) v.findViewById(R.id.tv_delete);
		mDelete.setOnClickListener(mOnClickListener);
		mDelete.setText(String.format(getResources().getString(R.string.delete_number), 0));
		mFinish = (TextView) v.findViewById(R.id.tv_finish);
		mFinish.setOnClickListener(mOnClickListener);
		initTitle(title);
		initTopButton(mTopButton);
		initEditButtion(mImgEdit);
		mLoadingRetryView = (LoadingRetryView) v.findViewById(R.id.loadingRetryView);
		mLoadingRetryView.showLoadingInfo();
		mLoadingRetryView.setOnRetryClickListener(mOnRetryClickListener);
	}
	
	protected abstract void initTitle(TextView title);

	protected abstract void initTopButton(TextView topButton);
	
	protected abstract void initEditButtion(ImageView imgEdit);

	protected class DataAdapter extends BaseAdapter {
		
		/**
		 * The adapter's own copy, separate from the fragment field of the same name that it
		 * shadows.
		 */
		private List<Object> mDatas = new ArrayList<Object>();
		
		public DataAdapter(List<Object> datas) {
			if (datas != null) {
				mDatas.addAll(datas);
			}
		}
		
		

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			// The id is simply the position.
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			Holder holder;
			// Holder pattern: a new row inflates item_mine_list and caches its child views in a
			// Holder stored as the row's tag, and a recycled row reuses that Holder.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_mine_list, null);
				holder = new Holder();
				holder.cover = (RoundedNetworkImageView) convertView.findViewById(R.id.image_cover);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
				holder.otherInfo = (TextView) convertView.findViewById(R.id.tv_other_info);
				holder.listenCount = (TextView) convertView.findViewById(R.id.tv_listen_count);
				holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
				holder.undo = (TextView) convertView.findViewById(R.id.tv_undo);
				holder.historyTime = (TextView) convertView.findViewById(R.id.tv_history_time);
				holder.lastListenTime = (TextView) convertView.findViewById(R.id.tv_last_listen_time);
				holder.layoutTitle = convertView.findViewById(R.id.layout_title);
				holder.checkBox = (CenterCheckBox) convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Object data = mDatas.get(pos);
			// The listener and tag are set on every bind because a recycled row still carries the
			// previous item. Both are set before bindItemData, so a setChecked call made while
			// binding reports the new item.
			holder.checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
			holder.checkBox.setTag(data);
			bindItemData(holder, data);
			return convertView;
		}
		
		/**
		 * Replaces the adapter's copy with the given list, where null just empties it, then
		 * redraws.
		 */
		public void notifyDataSetChanged(List<Object> datas) {
			mDatas.clear();
			if (datas != null) {
				mDatas.addAll(datas);
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * Subclasses fill the holder's views for one item and may leave unused fields untouched.
	 */
	protected abstract void bindItemData(Holder holder, Object data);
	protected BitmapManager getBitmapManager() {
		return mBitmapManager;
	}
	protected int getMode() {
		return mMode;
	}
	/**
	 * Child views of one item_mine_list row, looked up once per inflated row.
	 */
	class Holder {
		RoundedNetworkImageView cover;
		TextView title;
		TextView subTitle;
		TextView otherInfo;
		TextView listenCount;
		ImageView imgArrow;
		TextView undo;
		TextView historyTime;
		TextView lastListenTime;
		CenterCheckBox checkBox;
		View layoutTitle;
	}
}
