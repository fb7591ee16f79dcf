/*
 * Builds the bottom-sheet dialogs for a scheduled anchor program, and formats that program's start
 * time. showShareDialog offers share, edit and cancel actions. Its cancel action opens
 * showLivingContinueDialog, which calls the fragment's deleteAnchor only when the user confirms.
 * showLivingTipDialog hands an already running live id back to the fragment. Both static helpers
 * read fixed positions at the end of the time string, so they expect it to end in "HH:mm:ss".
 */
package com.pelvolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AuchorItemData;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.ShareInfo;
import com.pelvolio.home.AnchorCreateActivity;
import com.pelvolio.home.AnchorFragment;
import com.pelvolio.util.share.ShareDialogHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnchorDialogUtil {

	private static final Logger logger = LoggerFactory.getLogger(AnchorDialogUtil.class);

	/**
	 * 点击分享弹出框
	 */
	public static void showShareDialog(final AnchorFragment fragment,
									   ShareInfo shareinfo,
									   String programName,
									   final AuchorItemData dataListItem,
									   ImageView imageview) {

		// Each dialog here uses the same setup: the host activity as context, a window animation,
		// bottom gravity and full screen width, so it appears as a sheet along the bottom edge.
		final Activity activity = fragment.getHostActivity();
		final Dialog dialog = new Dialog(activity, R.style.play_fragment_dialog_style);
		View view = activity.getLayoutInflater().inflate(R.layout.auchorfragment_dialog, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		// The changed params are written back with setAttributes, which applies the MATCH_PARENT
		// width to the window.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();

		view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen share type is only logged. The share flow itself runs in
				// showLiveShareDialog, which receives the program converted to live data.
				ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(activity);
				shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {
					@Override
					public void onShareTypeSelected(ShareEntry.ShareType shareType) {
						logger.info("点击分享了。。。。"+shareType);
					}
				});
				shareUtil.showLiveShareDialog(activity, 1, ShareDialogHelper.toLiveData(dataListItem), null);
				// The sheet is dismissed after its action has started.
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screen gets the program's image, title, start time, id and start day
				// under five numbered keys, so the receiving side must use the same key names.
				Intent intent = new Intent(activity, AnchorCreateActivity.class);
				intent.putExtra("KEY_AUCHOR1", dataListItem.getImg());
				intent.putExtra("KEY_AUCHOR2", dataListItem.getTitle());
				intent.putExtra("KEY_AUCHOR3", dataListItem.getStartTime());
				intent.putExtra("KEY_AUCHOR4", dataListItem.getProgramId());
				intent.putExtra("KEY_AUCHOR5", dataListItem.getStartDay());
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				dialog.dismiss();
			}
		});

		/**
		 * 确定取消弹出框
		 */
		view.findViewById(R.id.tv_cancel_auchor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling does not delete anything yet. It opens a second confirmation sheet
				// for the same item with an empty program name.
				showLivingContinueDialog(fragment, "", dataListItem);
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 有直播显示弹出框
	 */
	public static void showLivingTipDialog(final AnchorFragment fragment,long mLivingId) {
		final Activity activity = fragment.getHostActivity();
		final Dialog dialog = new Dialog(activity, R.style.play_fragment_dialog_style);
		View view = activity.getLayoutInflater().inflate(R.layout.auchor_hasliving_tip_dialog, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();

		/**
		 * 返回主播
		 */
		view.findViewById(R.id.tv_back_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The live id is passed to startLive as a string, together with true.
				fragment.startLive(String.valueOf(mLivingId), true);
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public static void showLivingContinueDialog(final AnchorFragment fragment, String programName, final AuchorItemData dataListItem) {
		final Activity activity = fragment.getHostActivity();
		// With a null item no dialog is built and nothing is shown.
		if (dataListItem != null) {
			final Dialog dialog = new Dialog(activity, R.style.play_fragment_dialog_style);
			View view = activity.getLayoutInflater().inflate(R.layout.auchorlivingfragment_dialog, null);
			dialog.setContentView(view);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.mystyle);
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);
			dialog.show();

			TextView tv = (TextView) view.findViewById(R.id.tv_count);

			// The label fills the localized format string's placeholder with the value of
			// getSubscribeNum.
			tv.setText(String.format(fragment.getHostActivity().getString(R.string.auchor_living_continue_dialog_one), dataListItem.getSubscribeNum()));

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			/**
			 * 点击取消预约
			 */
			view.findViewById(R.id.tv_cancel_auchor).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only this confirm action removes the booking, through the fragment, using
					// the program's id.
					fragment.deleteAnchor(activity, dataListItem.getProgramId());
					dialog.dismiss();
				}
			});

			view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

	}

	/**
	 * 根据开播日期返回节目状态文案
	 */
	public static String getProgramStatusText(Activity mActivity, int startDay,
			String timeday) {
		// The result is an empty string when there is no activity, or when startDay is not 0, 1, 2
		// or -1.
		String status = "";
		if (mActivity == null) {
			return status;
		}
		switch (startDay) {
		// For startDay 0, 1 or 2, the characters from length-8 to length-3 form the time. A value
		// ending in "20:30:00" gives "20:30", which is inserted into the text for that day.
		// timeday must then be non-null and at least 8 characters long.
		case 0:
			status = mActivity.getString(R.string.live_anchor_program_status_today);
			String time = timeday.substring(timeday.length() - 8,
					timeday.length() - 3);
			status = String.format(status, time);
			break;
		case 1:
			status = mActivity
					.getString(R.string.live_anchor_program_status_tomorrow);
			String timeTommrro = timeday.substring(timeday.length() - 8,
					timeday.length() - 3);
			status = String.format(status, timeTommrro);
			break;
		case 2:
			status = mActivity
					.getString(R.string.live_anchor_program_status_the_day_after_tomorrow);
			String timeTommrroAfter = timeday.substring(timeday.length() - 8,
					timeday.length() - 3);
			status = String.format(status, timeTommrroAfter);
			break;
		case -1:
			// Picks the living status text and ignores timeday, so a null timeday is accepted
			// here.
			status = mActivity.getString(R.string.live_program_status_living);
			break;

		default:
			break;
		}
		return status;
	}

	/**
	 * 获取索引值
	 * @param timeday 时间
	 * @param startDay 现在直播情况
	 * @param hours 小时
	 * @param mins 分钟
	 */
	public static int[] getTimeIndexes(String timeday, int startDay, String[] hours, String[] mins) {
		// Hour and minute are cut from the same end positions. For a value ending in "20:30:00",
		// hourindex is "20" and minindex is "30".
		String[] index = new String[2];
		String hourindex = timeday.substring(timeday.length() - 8, timeday.length() - 6);
		String minindex = timeday.substring(timeday.length() - 5, timeday.length() - 3);

		index[0] = hourindex;
		index[1] = minindex;
		// realIndex holds a day slot, an hour position and a minute position. Any slot that is not
		// set stays 0.
		int[] realIndex = new int[3];

		// startDay 0, 1 and 2 map to day slot 1, 2 and 3. Any other value leaves slot 0.
		switch (startDay) {
			case 0:
				realIndex[0] = 1;
				break;
			case 1:
				realIndex[0] = 2;
				break;
			case 2:
				realIndex[0] = 3;
				break;

			default:
				break;
		}

		// Stores the position of the matching entry. If several entries match, the last one wins,
		// and with no match the slot stays 0. For example, hours "00" to "23" gives 20 for "20".
		// Minutes are handled the same way below.
		for (int i = 0; i < hours.length; i++) {
			if (index[0].equals(hours[i])) {
				realIndex[1] = i;
			}
		}

		for (int i = 0; i < mins.length; i++) {
			if (index[1].equals(mins[i])) {
				realIndex[2] = i;
			}
		}
		return realIndex;
	}
}
