/*
 * Shows a centred dialog of up to eight selectable reasons, laid out two per row across four rows,
 * with confirm and cancel buttons. show inflates the layout, fills one text per list entry, and
 * wires each text to toggle the isSelect flag on the matching entry. The selection lives in the
 * caller's entry objects rather than in this class, so the caller reads it back from its own list
 * after onConfirm. refreshConfirmText switches the confirm label between two strings depending on
 * whether any entry is selected.
 */
package com.pelvolio.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.GuessLikeReasonData;
import com.pelvolio.dao.model.GuessLikeReasonListData;
import com.pelvolio.widget.BaseDialog;

import java.util.ArrayList;

public class GuessLikeReasonDialog {
	/**
	 * Used to resolve the colours, drawables and strings the dialog shows.
	 */
	private Context context;
	/**
	 * Created once in the constructor and reused by every show call.
	 */
	private BaseDialog dialog;
	/**
	 * One text per reason slot, looked up again on every show; entry n of the data list maps to
	 * reason(n+1)Text.
	 */
	private TextView reason1Text;
	private TextView reason2Text;
	private TextView reason3Text;
	private TextView reason4Text;
	private TextView reason5Text;
	private TextView reason6Text;
	private TextView reason7Text;
	private TextView reason8Text;
	private TextView confirmText;
	private TextView cancelText;
	
	/**
	 * Wraps all four rows and is hidden when the list is empty.
	 */
	private LinearLayout allReasonLayout;
	/**
	 * Row k holds reasons 2k-1 and 2k and is made visible when reason 2k-1 exists, so row 3
	 * appears once there are at least five entries.
	 */
	private LinearLayout reasonLayout1;
	private LinearLayout reasonLayout2;
	private LinearLayout reasonLayout3;
	private LinearLayout reasonLayout4;
	
	/**
	 * The current list; tap listeners and refreshConfirmText read this field when they run, not a
	 * copy taken at show time.
	 */
	private GuessLikeReasonListData reasonListData;

	/**
	 * One of these runs per button tap, after the dialog has been cancelled.
	 */
	public interface OnDialogOperationListener {
		void onConfirm();
		void onCancel();
	}

	/**
	 * Starts with an empty placeholder list so the fields are usable before any data has been
	 * passed in.
	 */
	public GuessLikeReasonDialog(Context mContext) {
		this.context = mContext;
		reasonListData = emptyReasons();
		dialog = new BaseDialog(context, R.style.ExitAppDialog);
	}

	/**
	 * A new reason list holding an empty data list.
	 */
	private static GuessLikeReasonListData emptyReasons() {
		GuessLikeReasonListData reasons = new GuessLikeReasonListData();
		reasons.setDataList(new ArrayList<GuessLikeReasonData>());
		return reasons;
	}


	public void show(GuessLikeReasonListData guessLikeReasonListData, final OnDialogOperationListener onDialogOperationListener) {
		// The caller's list replaces the current one, and is never emptied. A null argument gets a
		// fresh empty placeholder, so the dialog still opens but with the reasons block hidden.
		reasonListData = guessLikeReasonListData != null ? guessLikeReasonListData : emptyReasons();
		// A list object whose data list is null skips the whole block, so the dialog does not open
		// at all.
		if(reasonListData != null && reasonListData.getDataList() != null) {
			// The layout has to be shown first, because the findViewById lookups below read from
			// it.
			dialog.showCenterDialog(context, R.layout.layout_common_guess_like_callback_dialog);
			allReasonLayout = (LinearLayout) dialog.findViewById(R.id.layout_common_reason_all);
			reasonLayout1 = (LinearLayout) dialog.findViewById(R.id.layout_common_reason_one);
			reasonLayout2 = (LinearLayout) dialog.findViewById(R.id.layout_common_reason_two);
			reasonLayout3 = (LinearLayout) dialog.findViewById(R.id.layout_common_reason_three);
			reasonLayout4 = (LinearLayout) dialog.findViewById(R.id.layout_common_reason_four);
			reason1Text = (TextView) dialog.findViewById(R.id.reason_1_textView);
			reason2Text = (TextView) dialog.findViewById(R.id.reason_2_textView);
			reason3Text = (TextView) dialog.findViewById(R.id.reason_3_textView);
			reason4Text = (TextView) dialog.findViewById(R.id.reason_4_textView);
			reason5Text = (TextView) dialog.findViewById(R.id.reason_5_textView);
			reason6Text = (TextView) dialog.findViewById(R.id.reason_6_textView);
			reason7Text = (TextView) dialog.findViewById(R.id.reason_7_textView);
			reason8Text = (TextView) dialog.findViewById(R.id.reason_8_textView);
			
			// Computed once for filling the texts; the tap listeners re-read the size on each
			// click.
			final int listSize = reasonListData.getDataList().size() ;
			if(listSize > 0) {
				ViewUtils.setViewVisibility(allReasonLayout, View.VISIBLE);
			} else {
				ViewUtils.setViewVisibility(allReasonLayout, View.GONE);
			}
			// cases fall through so that every reason up to listSize is shown
			switch(listSize) {
			// Example: with five entries control enters at case 5 and falls through to case 1,
			// filling texts 5 down to 1 and making rows 3, 2 and 1 visible; texts 6 to 8 and row 4
			// are left as the layout has them.
			case 8:
				String reason8 = reasonListData.getDataList().get(7).getContent();
				ViewUtils.setViewVisibility(reason8Text, View.VISIBLE);
				reason8Text.setText(reason8);
			case 7:
				String reason7 = reasonListData.getDataList().get(6).getContent();
				ViewUtils.setViewVisibility(reason7Text, View.VISIBLE);
				ViewUtils.setViewVisibility(reasonLayout4, View.VISIBLE);
				reason7Text.setText(reason7);
			case 6:
				String reason6 = reasonListData.getDataList().get(5).getContent();
				ViewUtils.setViewVisibility(reason6Text, View.VISIBLE);
				reason6Text.setText(reason6);
			case 5:
				String reason5 = reasonListData.getDataList().get(4).getContent();
				ViewUtils.setViewVisibility(reason5Text, View.VISIBLE);
				ViewUtils.setViewVisibility(reasonLayout3, View.VISIBLE);
				reason5Text.setText(reason5);
			case 4:
				String reason4 = reasonListData.getDataList().get(3).getContent();
				ViewUtils.setViewVisibility(reason4Text, View.VISIBLE);
				reason4Text.setText(reason4);
			case 3:
				String reason3 = reasonListData.getDataList().get(2).getContent();
				ViewUtils.setViewVisibility(reason3Text, View.VISIBLE);
				ViewUtils.setViewVisibility(reasonLayout2, View.VISIBLE);
				reason3Text.setText(reason3);
			case 2:
				String reason2 = reasonListData.getDataList().get(1).getContent();
				ViewUtils.setViewVisibility(reason2Text, View.VISIBLE);
				reason2Text.setText(reason2);
			case 1:
				String reason1 = reasonListData.getDataList().get(0).getContent();
				ViewUtils.setViewVisibility(reason1Text, View.VISIBLE);		
				ViewUtils.setViewVisibility(reasonLayout1,  View.VISIBLE);
				reason1Text.setText(reason1);
				break;
			// Zero entries, or more than eight, match no case, so no text is filled; with more
			// than eight the outer block is still visible.
			default:
				break;
			}
			
			confirmText = (TextView) dialog.findViewById(R.id.common_confirm_textView);
			cancelText = (TextView) dialog.findViewById(R.id.common_cancel_textView);
			// Each tap flips the entry's isSelect flag and restyles the text to match: selected
			// gets the highlight colour and selected background, deselected goes back to the
			// normal colour and background. A tap on a slot with no entry does nothing, while a
			// null entry skips the restyle but still refreshes the label.
			reason1Text.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					int listSize = reasonListData.getDataList().size();
					if(listSize > 0) {
						GuessLikeReasonData guessLikeReasonData = reasonListData.getDataList().get(0);
						if(guessLikeReasonData != null) {
							if(guessLikeReasonData.isSelect()) {
								guessLikeReasonData.setSelect(false);
								reason1Text.setTextColor(context.getResources().getColor(R.color.guest_like_reason_color));
								ActivityUtil.setViewBackground(reason1Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason_normal));
							} else {
								guessLikeReasonData.setSelect(true);
								reason1Text.setTextColor(context.getResources().getColor(R.color.kaola_red));
								ActivityUtil.setViewBackground(reason1Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason));
							}
						}
						refreshConfirmText();
					}
				}
			});
			
			// Same toggle as the first text, applied to the second entry.
			reason2Text.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					int listSize = reasonListData.getDataList().size();
					if(listSize > 1) {
						GuessLikeReasonData guessLikeReasonData = reasonListData.getDataList().get(1);
						if(guessLikeReasonData != null) {
							if(guessLikeReasonData.isSelect()) {
								guessLikeReasonData.setSelect(false);
								reason2Text.setTextColor(context.getResources().getColor(R.color.guest_like_reason_color));
								ActivityUtil.setViewBackground(reason2Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason_normal));
							} else {
								guessLikeReasonData.setSelect(true);
								reason2Text.setTextColor(context.getResources().getColor(R.color.kaola_red));
								ActivityUtil.setViewBackground(reason2Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason));
							}
						}

						refreshConfirmText();
					}
				}
			});
			
			// Same toggle, applied to the third entry.
			reason3Text.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					int listSize = reasonListData.getDataList().size();
					if(listSize > 2) {
						GuessLikeReasonData guessLikeReasonData = reasonListData.getDataList().get(2);
						if(guessLikeReasonData != null) {
							if(guessLikeReasonData.isSelect()) {
								guessLikeReasonData.setSelect(false);
								reason3Text.setTextColor(context.getResources().getColor(R.color.guest_like_reason_color));
								ActivityUtil.setViewBackground(reason3Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason_normal));
							} else {
								guessLikeReasonData.setSelect(true);
								reason3Text.setTextColor(context.getResources().getColor(R.color.kaola_red));
								ActivityUtil.setViewBackground(reason3Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason));
							}
						}

						refreshConfirmText();
					}
				}
			});
			
			// Same toggle, applied to the fourth entry.
			reason4Text.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					int listSize = reasonListData.getDataList().size();
					if(listSize >= 3) {
						GuessLikeReasonData guessLikeReasonData = reasonListData.getDataList().get(3);
						if(guessLikeReasonData != null) {
							if(guessLikeReasonData.isSelect()) {
								guessLikeReasonData.setSelect(false);
								reason4Text.setTextColor(context.getResources().getColor(R.color.guest_like_reason_color));
								ActivityUtil.setViewBackground(reason4Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason_normal));
							} else {
								guessLikeReasonData.setSelect(true);
								reason4Text.setTextColor(context.getResources().getColor(R.color.kaola_red));
								ActivityUtil.setViewBackground(reason4Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason));
							}
						}

						refreshConfirmText();
					}
				}
			});

			// Same toggle, applied to the fifth entry.
			reason5Text.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					int listSize = reasonListData.getDataList().size();
					if(listSize >= 4) {
						GuessLikeReasonData guessLikeReasonData = reasonListData.getDataList().get(4);
						if(guessLikeReasonData != null) {
							if(guessLikeReasonData.isSelect()) {
								guessLikeReasonData.setSelect(false);
								reason5Text.setTextColor(context.getResources().getColor(R.color.guest_like_reason_color));
								ActivityUtil.setViewBackground(reason5Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason_normal));
							} else {
								guessLikeReasonData.setSelect(true);
								reason5Text.setTextColor(context.getResources().getColor(R.color.kaola_red));
								ActivityUtil.setViewBackground(reason5Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason));
							}
						}

						refreshConfirmText();
					}
				}
			});

			// Same toggle, applied to the sixth entry.
			reason6Text.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					int listSize = reasonListData.getDataList().size();
					if(listSize >= 5) {
						GuessLikeReasonData guessLikeReasonData = reasonListData.getDataList().get(5);
						if(guessLikeReasonData != null) {
							if(guessLikeReasonData.isSelect()) {
								guessLikeReasonData.setSelect(false);
								reason6Text.setTextColor(context.getResources().getColor(R.color.guest_like_reason_color));
								ActivityUtil.setViewBackground(reason6Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason_normal));
							} else {
								guessLikeReasonData.setSelect(true);
								reason6Text.setTextColor(context.getResources().getColor(R.color.kaola_red));
								ActivityUtil.setViewBackground(reason6Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason));
							}
						}

						refreshConfirmText();
					}
				}
			});

			// Same toggle, applied to the seventh entry.
			reason7Text.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					int listSize = reasonListData.getDataList().size();
					if(listSize >= 6) {
						GuessLikeReasonData guessLikeReasonData = reasonListData.getDataList().get(6);
						if(guessLikeReasonData != null) {
							if(guessLikeReasonData.isSelect()) {
								guessLikeReasonData.setSelect(false);
								reason7Text.setTextColor(context.getResources().getColor(R.color.guest_like_reason_color));
								ActivityUtil.setViewBackground(reason7Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason_normal));
							} else {
								guessLikeReasonData.setSelect(true);
								reason7Text.setTextColor(context.getResources().getColor(R.color.kaola_red));
								ActivityUtil.setViewBackground(reason7Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason));
							}
						}

						refreshConfirmText();
					}
				}
			});

			// Same toggle, applied to the eighth entry.
			reason8Text.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					int listSize = reasonListData.getDataList().size();
					if(listSize >= 7) {
						GuessLikeReasonData guessLikeReasonData = reasonListData.getDataList().get(7);
						if(guessLikeReasonData != null) {
							if(guessLikeReasonData.isSelect()) {
								guessLikeReasonData.setSelect(false);
								reason8Text.setTextColor(context.getResources().getColor(R.color.guest_like_reason_color));
								ActivityUtil.setViewBackground(reason8Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason_normal));
							} else {
								guessLikeReasonData.setSelect(true);
								reason8Text.setTextColor(context.getResources().getColor(R.color.kaola_red));
								ActivityUtil.setViewBackground(reason8Text, context.getResources().getDrawable(R.drawable.selector_guess_like_reason));
							}
						}

						refreshConfirmText();
					}
				}
			});

			// The dialog is cancelled before the callback runs. The listener is not null-checked,
			// so show needs a non-null listener.
			confirmText.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					dialog.cancel();
					onDialogOperationListener.onConfirm();
				}
			});
			// Cancelling leaves every isSelect flag as the user set it; nothing here clears them.
			cancelText.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onValidClick(View v) {
					dialog.cancel();
					onDialogOperationListener.onCancel();
				}
			});

			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * Scans the current list in order and stops at the first selected entry. With flags false,
	 * true, false it returns at index 1 with the sheet_sure text. Null entries are skipped, and an
	 * empty list or no selection gives the guess_like_reason_make_sure_str text. Only the tap
	 * listeners call it, and they run after confirmText has been found.
	 */
	private void  refreshConfirmText() {
		int listSize = reasonListData.getDataList().size() ;
		for(int i = 0; i < listSize; i++) {
			GuessLikeReasonData tempData = reasonListData.getDataList().get(i);
			if((tempData != null) && tempData.isSelect()) {
				confirmText.setText(context.getText(R.string.sheet_sure));
				return;
			}
		}
		confirmText.setText(context.getText(R.string.guess_like_reason_make_sure_str));
	}
	
}
