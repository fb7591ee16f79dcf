/*
 * Builds a share dialog that lists share entries in a grid and reports the tapped entry's share
 * type to a caller's listener. The type given at construction picks the entry list, the dialog and
 * item layouts, whether the dialog spans the screen width at the bottom, and which float-layer
 * data may fill the top image. A second, non-cancelable background dialog is shown before the
 * share dialog and closed after it. Cancel and dismiss events on the share dialog go through
 * internal listeners that keep the background in step and then forward to the caller's listeners.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.FloatLayerData;
import com.beltevel.myradio.pelvolio.dao.model.ShareEntry;
import com.beltevel.myradio.pelvolio.dao.model.ShareEntry.ShareType;
import com.beltevel.myradio.pelvolio.home.InitDataManager;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹出框
 */
public class ShareDialog {
	/** 播放分享 */
	public static final int TYPE_PLAYER_SHARE = 1;
	/** 播放喜欢分享 */
	public static final int TYPE_PLAYER_LIKE = 2;
	/** 分享网页 */
	public static final int TYPE_WEB_SHARE = 3;
	/** 好友邀请分享 */
	public static final int TYPE_INVITE_SHARE = 4;

	/**
	 * The share dialog holds the grid; the background dialog is shown first and closed last, and
	 * both belong to this instance.
	 */
	private Dialog mShareDialog;
	private Dialog mBackgroundDialog;

	private GridView mSurveyGv;
	private ShareGvAdapter mShareAdapter;

	/**
	 * Set again by the constructor; decides layouts, the item layout and whether float-layer data
	 * is looked up.
	 */
	private int mType = TYPE_PLAYER_SHARE;

	private NetworkImageView mTopImage;
	/**
	 * Container whose visibility is toggled, so the whole top area disappears when there is no
	 * image.
	 */
	private View mLayoutTopImage;// 顶部图片

	private Activity mContext;
	
	/**
	 * Caller listeners kept here, because the dialog itself carries the internal listeners, which
	 * forward to these; setting them replaces the previous one and can happen after construction.
	 */
	private DialogInterface.OnCancelListener mCancelListener = null;
	private DialogInterface.OnDismissListener mDismissListener = null;

	/**
	 * Filled once by initDatas in the constructor; the adapter and the item click handler both
	 * index into it, so grid positions match entries.
	 */
	private List<ShareEntry> mShareEntryList = new ArrayList<ShareEntry>();

	private OnShareClickListener mOnShareClickListener;



	/**
	 * Receives the share type of the tapped entry, called before the dialog dismisses itself.
	 */
	public static interface OnShareClickListener {
		public void onClickShare(ShareType st);
	}

	/**
	 * Each factory returns null for a null activity instead of building a dialog.
	 */
	public static ShareDialog createPlayerShareDialog(Activity context) {
		return (context == null ? null : new ShareDialog(context,
				TYPE_PLAYER_SHARE));
	}

	public static ShareDialog createWebShareDialog(Activity context) {
		return (context == null ? null : new ShareDialog(context,
				TYPE_WEB_SHARE));
	}

	public static ShareDialog createPlayerLikeShareDialog(Activity context) {
		return (context == null ? null : new ShareDialog(context,
				TYPE_PLAYER_LIKE));
	}
	public static ShareDialog createInviteShareDialog(Activity context) {
		return (context == null ? null : new ShareDialog(context,TYPE_INVITE_SHARE));
	}
	
	/**
	 * Appends to the list; the invite type gets the invite entries, and every other value gets the
	 * default entries.
	 */
	private void initDatas(int type) {
	    if (TYPE_INVITE_SHARE==type) {
            mShareEntryList.addAll(ShareEntry.getInviteShareEntryList(mContext));
        }else {
    		mShareEntryList.addAll(ShareEntry.getDefaultShareEntryList(mContext));
        }
	}
	
	/**
	 * Entries are loaded before the adapter is created so the grid sees them on its first layout.
	 */
	public ShareDialog(Activity context, int type) {
		this.mContext = context;
		this.mType = type;

		initDatas(type);

		// The like type has its own layout; player, web and invite share the same one.
		mShareDialog = new Dialog(context, R.style.theme_setting_dialog);
		if (type == TYPE_PLAYER_SHARE) {
			mShareDialog.setContentView(R.layout.layout_share_dialog);
		} else if (type == TYPE_PLAYER_LIKE) {
			mShareDialog.setContentView(R.layout.layout_like_share_dialog);
		} else if (type == TYPE_WEB_SHARE) {
			mShareDialog.setContentView(R.layout.layout_share_dialog);
		} else if (type == TYPE_INVITE_SHARE) {
			mShareDialog.setContentView(R.layout.layout_share_dialog);
		}

		// Views are looked up only after setContentView, since findViewById searches the inflated
		// layout.
		mSurveyGv = (GridView) mShareDialog.findViewById(R.id.gridview_share);
		mShareAdapter = new ShareGvAdapter();
		mSurveyGv.setAdapter(mShareAdapter);
		mSurveyGv.setOnItemClickListener(mShareItemClickListener);

		mShareDialog.setCancelable(true);
		mShareDialog.setCanceledOnTouchOutside(true); // 点击对话框外关闭
		mShareDialog.setOnCancelListener(mOnCancelListener);
		mShareDialog.setOnDismissListener(mOnDismissListener);
		// 初始化Diolog

		mBackgroundDialog = new Dialog(context, R.style.theme_screen_lock);
		// Not cancelable on its own, so a back press cannot close only the backdrop; it is closed
		// by the share dialog's cancel path or by dismiss().
		mBackgroundDialog.setCancelable(false);
		mShareDialog.findViewById(R.id.btn_cancel).setOnClickListener(
				mCancelBtnClickListener);

		mTopImage = (NetworkImageView) mShareDialog
				.findViewById(R.id.img_top);
		mLayoutTopImage = mShareDialog.findViewById(R.id.layout_top_image);

		// For all types except like, the window is widened to the screen width and pinned to the
		// bottom; the like dialog keeps the theme's size.
		if (type == TYPE_PLAYER_SHARE || type == TYPE_WEB_SHARE || type ==TYPE_INVITE_SHARE) {
			WindowManager.LayoutParams dlp = mShareDialog.getWindow()
					.getAttributes();
			dlp.width = DeviceUtil.getScreenWidth(mContext);
			mShareDialog.getWindow().setGravity(Gravity.BOTTOM);
			mShareDialog.getWindow().setAttributes(dlp);
		}
		
		// Runs last because it needs the top image views found above.
		handleFloatLayerDisplay();
	}

	/**
	 * Only player share and player like read float-layer settings; for web or invite, isEnable
	 * stays false, so the top area is hidden.
	 */
	private void handleFloatLayerDisplay() {
		boolean isEnable = false;
		FloatLayerData floatLayerData=null;
		if (mType == TYPE_PLAYER_SHARE) {
			isEnable = InitDataManager.getInstance(mContext)
					.isPlayerShareFlowEnable();
			floatLayerData = InitDataManager.getInstance(mContext)
					.getPlayerShareFloatLayerData();
		} else if (mType == TYPE_PLAYER_LIKE) {
			isEnable = InitDataManager.getInstance(mContext)
					.isPlayerLikeFlowEnable();
			floatLayerData = InitDataManager.getInstance(mContext)
					.getPlayerLikeFloatLayerData();
		}

		// Hidden when the feature is off, no data exists, or the image URL is empty; otherwise the
		// image loads through the shared image loader.
		if (!isEnable || floatLayerData==null || TextUtils.isEmpty(floatLayerData.getImg())) {
			mLayoutTopImage.setVisibility(View.GONE);
		} else {
			mLayoutTopImage.setVisibility(View.VISIBLE);
			mTopImage.url(floatLayerData.getImg(), BitmapManager.getInstance(mContext).getImageLoader());
		}
	}

	/**
	 * The share dialog is shown only if the background actually appeared; any exception is printed
	 * and swallowed, so callers see no error.
	 */
	public void show() {
		try {
			mBackgroundDialog.show();
			if (mBackgroundDialog.isShowing()) {
				mShareDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The background is closed only after the share dialog reports it is no longer showing.
	 */
	public void dismiss() {
		mShareDialog.dismiss();
		if (!mShareDialog.isShowing()) {
			mBackgroundDialog.dismiss();
		}
	}

	/**
	 * Applies to the share dialog only; the background stays non-cancelable.
	 */
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		mShareDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	public void setCancelable(boolean cancelable) {
		mShareDialog.setCancelable(cancelable);
	}

	public void setOnCancelListener(
			DialogInterface.OnCancelListener onCancelListener) {
		this.mCancelListener = onCancelListener;
	}

	public void setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		this.mDismissListener = onDismissListener;
	}

	public void setOnShareClickListener(
			OnShareClickListener onShareClickListener) {
		this.mOnShareClickListener = onShareClickListener;
	}

	/**
	 * Shows the top area regardless of the float-layer settings checked in the constructor.
	 */
	public void setTopImage(String url) {
		mLayoutTopImage.setVisibility(View.VISIBLE);
		mTopImage.url(url, BitmapManager.getInstance(mContext).getImageLoader());
	}

	private OnClickListener mCancelBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * A back press or outside touch cancels the share dialog; the background is cancelled here
	 * because it cannot cancel itself, then the caller is told.
	 */
	private OnCancelListener mOnCancelListener = new OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			mBackgroundDialog.cancel();
			if (mCancelListener != null) {
				mCancelListener.onCancel(dialog);
			}
		}
	};

	/**
	 * Only forwards; closing the background is handled by dismiss() and the cancel path.
	 */
	private OnDismissListener mOnDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (mDismissListener != null) {
				mDismissListener.onDismiss(dialog);
			}
		}
	};

	/**
	 * The bounds check skips the callback for invalid positions, but the dialog is dismissed after
	 * every tap, even without a listener.
	 */
	private OnItemClickListener mShareItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position >= 0 && position < mShareEntryList.size()) {
				ShareEntry shareEntry = mShareEntryList.get(position);
				if (mOnShareClickListener != null) {
					mOnShareClickListener.onClickShare(shareEntry
							.getShareType());
				}
			}
			dismiss();
		}
	};

	/**
	 * Reads mShareEntryList directly, so counts and items always follow the constructor's list;
	 * every item id is 0.
	 */
	private class ShareGvAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ShareGvAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mShareEntryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShareEntryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// The item layout follows the same type split as the dialog layout, and a recycled
				// view's holder is reused through its tag.
				if (mType == TYPE_PLAYER_SHARE || mType == TYPE_WEB_SHARE || mType == TYPE_INVITE_SHARE) {
					convertView = mInflater.inflate(R.layout.item_share, null);
				} else if (mType == TYPE_PLAYER_LIKE) {
					convertView = mInflater.inflate(R.layout.item_like_share,
							null);
				}

				holder = new ViewHolder();
				holder.mIcon = (ImageView) convertView
						.findViewById(R.id.image_share_icon);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.tv_share_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ShareEntry shareEntry = mShareEntryList.get(position);
			holder.mTitle.setText(shareEntry.getTitle());
			holder.mIcon.setImageResource(shareEntry.getIcon());
			// Tags the icon with its entry so the view carries the entry it shows.
			holder.mIcon.setTag(shareEntry);
			return convertView;
		}

		public class ViewHolder {
			ImageView mIcon;
			TextView mTitle;
		}
	}
}
