/*
 * Builds and shows the app's modal dialogs on a BaseDialog: centered confirm/cancel prompts,
 * single-button notices, an update prompt and bottom-sheet choice menus. Each show method inflates
 * a layout, fills its text, wires its buttons and calls show(). The buttons close the dialog and
 * then report through one of three listener fields that the caller sets beforehand. Those fields
 * belong to the instance and are read only when a button is pressed, so every dialog shown from
 * the same instance reports to whichever listener is set at that moment. Dialogs that may be
 * opened from a non-Activity context first swap in an Activity through resolveDialogContext.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.widget.BaseDialog;

import java.util.List;

/**
 * Description: 全局dialog
 */
public class CommonDialogUtil {

	/**
	 * Receives onConfirm/onCancel from the two-button dialogs and the update dialog. Each dialog
	 * checks it for null at click time, so leaving it unset only drops the callback.
	 */
	private OperationListener operationListener;
	/**
	 * Receives the click from the single-button notices: the anchor permission, live forecast and
	 * bind-email dialogs.
	 */
	private SingleOperationListener singleOperationListener;
	/**
	 * Receives string tags from the bottom-sheet choice dialogs through onSelect, or onConfirm
	 * when their cancel row is tapped.
	 */
	private EditOperationListener editOperationListener;
	/**
	 * Decides whether showResourceDialog shows its title. It starts true, and once
	 * showContentDialogWithTip stores false it stays false for later calls on this instance until
	 * it is set again.
	 */
	private boolean showTip = true;

	/**
	 * 设置全局dialog操作回调
	 *
	 * @param mOnDialogOperationListener
	 */
	public void setOperationListener(OperationListener mOnDialogOperationListener) {
		this.operationListener = mOnDialogOperationListener;
	}

	/**
	 * 设置全局dialog中type为edit操作回调
	 *
	 * @param mOnDialogOperationEditListener
	 */
	public void setEditOperationListener(EditOperationListener mOnDialogOperationEditListener) {
		this.editOperationListener = mOnDialogOperationEditListener;
	}

	/**
	 * 设置全局dialog只一个按钮的回调
	 *
	 * @param mOnDialogSingleOperationListener
	 */
	public void setSingleOperationListener(SingleOperationListener mOnDialogSingleOperationListener) {
		this.singleOperationListener = mOnDialogSingleOperationListener;
	}


	/**
	 * 显示普通两按钮dialog
	 *
	 * @param context
	 * @param message
	 */
	public void showCommonDialog(Context context, String message) {
		// Every centered two-button dialog uses the ExitAppDialog style and the shared
		// layout_common_dialog layout, which holds the title, content, confirm and cancel views
		// looked up below.
		final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
		customerDialog.showCenterDialog(context, R.layout.layout_common_dialog);
		TextView content = (TextView) customerDialog.findViewById(R.id.layout_common_content_textView);
		content.setText(message);
		// The dialog is cancelled before the listener runs, so a listener that opens another
		// dialog does not stack it on top of this one.
		customerDialog.findViewById(R.id.layout_common_confirm_textView).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onConfirm();
				}
			}
		});
		customerDialog.findViewById(R.id.layout_common_cancel_textView).setOnClickListener(
				new ThrottledClickListener(this) {
					@Override
					public void onValidClick(View v) {
						customerDialog.cancel();
						if (operationListener != null) {
							operationListener.onCancel();
						}
					}
				});
		// The dialog can't be cancelled through the Dialog cancel path, so it is meant to be
		// closed with its two buttons, each of which reports to the listener.
		customerDialog.setCancelable(false);
		customerDialog.show();
	}

	/**
	 * tagParames caps how many characters the tag field accepts. The listener gets only onConfirm
	 * or onCancel and no text.
	 */
	public void showAddTagDialog(Context context, int tagParames) {
		final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
		customerDialog.showCenterDialog(context, R.layout.layout_add_tag_dialog);
		EditText editText = (EditText) customerDialog.findViewById(R.id.et_tag);
		// setFilters replaces any filters already on the field. With tagParames = 10, an eleventh
		// typed character is rejected.
		InputFilter[] inputFilters = {new InputFilter.LengthFilter(tagParames)};
		editText.setFilters(inputFilters);
		customerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onCancel();
				}
			}
		});
		customerDialog.findViewById(R.id.tv_add).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onConfirm();
				}
			}
		});

		customerDialog.setCancelable(false);
		customerDialog.show();
	}

	/**
	 * 自定义显示按钮
	 *
	 * @param context
	 * @param message
	 * @param leftText
	 * @param rightText
	 */
	public BaseDialog showCustomButtonDialog(Context context, String message, int leftText, int rightText, int rightBg, int rightColor) {
		final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
		customerDialog.showCenterDialog(context, R.layout.layout_common_dialog);
		TextView content = (TextView) customerDialog.findViewById(R.id.layout_common_content_textView);
		content.setText(message);
		TextView confirmTextView = (TextView) customerDialog.findViewById(R.id.layout_common_confirm_textView);
		// String resource ids are positive, so passing 0 leaves the label that the layout defines.
		if (leftText > 0) {
			confirmTextView.setText(leftText);
		}
		confirmTextView.setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onConfirm();
				}
			}
		});

		TextView cancelTextView = (TextView) customerDialog.findViewById(R.id.layout_common_cancel_textView);
		if (rightText > 0) {
			cancelTextView.setText(rightText);
		}
		// Like the texts, a background of 0 keeps the layout's own drawable.
		if (rightBg > 0) {
			cancelTextView.setBackgroundResource(rightBg);
		}

		// rightColor is an ARGB value, not a resource id. Opaque colors such as 0xFF000000 are
		// negative ints, so the test is != 0 rather than > 0, and 0 means keep the layout's color.
		if (rightColor != 0) {
			cancelTextView.setTextColor(rightColor);
		}
		cancelTextView.setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onCancel();
				}
			}
		});

		customerDialog.setCancelable(false);
		customerDialog.show();
		// The dialog is returned so the caller can dismiss it from outside, for example when the
		// screen closes.
		return customerDialog;
	}


	/**
	 * 显示指定内容或者标题的dialog
	 *
	 * @param context
	 * @param messageResId
	 * @param leftText
	 * @param right
	 * @param showTitle
	 * @return
	 */
	public BaseDialog showContentDialogWithTip(Context context, int messageResId, int leftText, int right, boolean showTitle) {
		// The flag is stored on the instance before delegating, because showResourceDialog reads
		// it from the field.
		this.showTip = showTitle;
		return showResourceDialog(context, messageResId, leftText, right);
	}


    /**
     * 显示一般dialog
     * @return
     */
	public BaseDialog showResourceDialog(Context context, int messageResId, int leftText, int right) {
		final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
		customerDialog.showCenterDialog(context, R.layout.layout_common_dialog);
		TextView tv_title = (TextView) customerDialog.findViewById(R.id.layout_common_title_textView);
		// ViewUtils.setVisibility hides the title only when the flag is false. A visible title is
		// left as the layout sets it.
		if (!showTip){
            ViewUtils.setVisibility(tv_title, View.GONE);
        }
		TextView content = (TextView) customerDialog.findViewById(R.id.layout_common_content_textView);
		// messageResId is a string resource id, resolved by TextView.setText(int).
		content.setText(messageResId);
		TextView confirmTxtBtn = (TextView) customerDialog.findViewById(R.id.layout_common_confirm_textView);
		if (leftText > 0) {
			confirmTxtBtn.setText(leftText);
		}
		confirmTxtBtn.setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onConfirm();
				}
			}
		});

		TextView cancleTxtBtn = (TextView) customerDialog.findViewById(R.id.layout_common_cancel_textView);
		if (right > 0) {
			cancleTxtBtn.setText(right);
		}
		cancleTxtBtn.setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onCancel();
				}
			}
		});
		customerDialog.setCancelable(false);
		customerDialog.show();
		return customerDialog;
	}

	/**
	 * Same as showResourceDialog but takes ready-made text such as a spanned CharSequence, and
	 * first swaps a non-Activity context for an Activity.
	 */
	public BaseDialog showTextDialog(Context context, CharSequence message, int leftText, int right) {
		// This lets callers that hold only an application or service context still show the dialog
		// on an Activity.
		context = resolveDialogContext(context);

		final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
		customerDialog.showCenterDialog(context, R.layout.layout_common_dialog);
		TextView content = (TextView) customerDialog.findViewById(R.id.layout_common_content_textView);
		content.setText(message);
		TextView confirmTxtBtn = (TextView) customerDialog.findViewById(R.id.layout_common_confirm_textView);
		if (leftText > 0) {
			confirmTxtBtn.setText(leftText);
		}
		confirmTxtBtn.setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onConfirm();
				}
			}
		});

		TextView cancleTxtBtn = (TextView) customerDialog.findViewById(R.id.layout_common_cancel_textView);
		if (right > 0) {
			cancleTxtBtn.setText(right);
		}
		cancleTxtBtn.setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onCancel();
				}
			}
		});
		customerDialog.setCancelable(false);
		customerDialog.show();
		return customerDialog;
	}


	/**
	 * 实现从application或者service弹框 返回context = activity
	 *
	 * @param context
	 * @return
	 */
	private Context resolveDialogContext(Context context) {
		// An Activity context is returned unchanged. Any other context is replaced by an Activity
		// taken from ActivityStack.
		if (!(context instanceof Activity)) {
			Activity activity;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one running task, the one in front, to learn which Activity class
			// is on top.
			List<ActivityManager.RunningTaskInfo> ariList = am.getRunningTasks(1);
			// The home activity is the default when the top task is not the chat screen.
			activity = ActivityStack.getInstance().getHomeActivity();
            if (ariList != null) {
                String className = ariList.get(0).topActivity.getClassName();
                // The match is by substring of the top activity's class name against the chat
                // class's simple name, so any class name containing that name selects the chat
                // activity.
                if (className.contains(ChatActivityNIM.class.getSimpleName())) {
                    activity = ActivityStack.getInstance().getChatActivity();
                }
            }
			// The returned context is this Activity, which is null if ActivityStack holds no such
			// Activity.
			context = activity;
		}
		return context;
	}

	/**
	 * 主播权限提示弹框
	 *
	 * @param context
	 */
	public void showAnchorPermissionDialog(Context context) {
        // This single-button notice reports only through singleOperationListener, never
        // operationListener.
        final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
        customerDialog.showCenterDialog(context, R.layout.anchor_permiession_dialog_layout);
        customerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                customerDialog.cancel();
                if (singleOperationListener != null) {
                    singleOperationListener.onConfirm();
                }
            }
        });
        customerDialog.setCancelable(false);
        customerDialog.show();
	}

	public void showAnchorPermissionDialogWithText(Context context,String title,String msg) {
		final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
		customerDialog.showCenterDialog(context, R.layout.anchor_permiession_dialog_layout);
		// The title id has to match the id inside anchor_permiession_dialog_layout.
		TextView textViewTilte = (TextView) customerDialog.findViewById(com.beltevel.myradio.R.id.title);
		textViewTilte.setText(title);
		TextView textViewContent = (TextView) customerDialog.findViewById(R.id.anchor_permission_content);
		textViewContent.setText(msg);
		customerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (singleOperationListener != null) {
					singleOperationListener.onConfirm();
				}
			}
		});
		customerDialog.setCancelable(false);
		customerDialog.show();
	}

	/**
	 * Callback for dialogs whose only button is a confirm.
	 */
	public interface SingleOperationListener {
		void onConfirm();
	}

	/**
	 * Callback for two-button dialogs. Exactly one of its methods is called per button press.
	 */
	public interface OperationListener {
		void onConfirm();

		void onCancel();
	}

	/**
	 * Callback for the choice menus. onSelect carries the chosen tag and onConfirm stands for the
	 * cancel row.
	 */
	public interface EditOperationListener {
		void onSelect(String tag);

		void onConfirm();
	}


	/**
	 * 直播预告提示弹框
	 *
	 * @param context
	 */
	public void showLiveForecastDialog(Context context) {
		final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
		customerDialog.showCenterDialog(context, R.layout.live_forecast_dialog_layout);
		customerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (singleOperationListener != null) {
					singleOperationListener.onConfirm();
				}
			}
		});
		customerDialog.setCancelable(false);
		customerDialog.show();
	}


	public void showCommonDialogWithResId(Context context, int resId) {
		// Resolves the string resource, then reuses the two-button text dialog.
		showCommonDialog(context, context.getString(resId));
	}

	/**
	 * 展示绑定邮箱成功dialog
	 *
	 * @param context
	 */
	public void showBindEmailSuccessDialog(Context context) {
		final BaseDialog customerDialog = new BaseDialog(context, R.style.ExitAppDialog);
		customerDialog.showCenterDialog(context, R.layout.dialog_bind_email_success);
		customerDialog.findViewById(R.id.btnIKnow).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (singleOperationListener != null) {
					singleOperationListener.onConfirm();
				}
			}
		});

		customerDialog.setCancelable(false);
		customerDialog.show();
	}

	/**
	 * 版本更新dialog
	 *
	 * @param context
	 */
	public void showUpdateDialog(Context context, String newBuild, String newBuildDescription) {
		// Resolved to an Activity first, so an update check that runs outside an Activity can
		// still show this prompt.
		context = resolveDialogContext(context);

		// This dialog uses its own style and a wrap-content centered window instead of the shared
		// common layout.
		final BaseDialog customerDialog = new BaseDialog(context, R.style.UpdateDialog);
		customerDialog.showCenterWrapDialog(context, R.layout.dialog_update);
		TextView info = (TextView) customerDialog.findViewById(R.id.tv_update_dialog_info);
		TextView version = (TextView) customerDialog.findViewById(R.id.tv_update_dialog_version);
		info.setText(newBuildDescription);
		// A "V" prefix is added, so newBuild "2.3.1" shows as "V2.3.1".
		version.setText("V" + newBuild);
		customerDialog.findViewById(R.id.iv_update_dialog_close).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				customerDialog.cancel();
				if (operationListener != null) {
					operationListener.onCancel();
				}
			}
		});
		// Closing with the corner icon reports onCancel. The update button reports onConfirm.
		customerDialog.findViewById(R.id.tv_update_dialog_commit).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				// Unlike the other buttons, here the listener runs before the dialog is cancelled,
				// so it still sees the dialog showing.
				if (operationListener != null) {
					operationListener.onConfirm();
				}
				customerDialog.cancel();
			}
		});
		customerDialog.setCancelable(false);
		customerDialog.show();
	}

	/**
	 * 显示下载音质dialog
	 *
	 */
	public void showDownloadQualityDialog(Context context, long dialogHigh) {

		// The bottom-sheet menus use the play-fragment style and slide in from the bottom through
		// showBottomAnimDialog.
		final BaseDialog customerDialog = new BaseDialog(context, R.style.play_fragment_dialog_style);
		customerDialog.showBottomAnimDialog(context, R.layout.dialog_download_quality);
		TextView tv_download_height_quality = (TextView) customerDialog.findViewById(R.id.tv_download_height_quality);
		// The high-quality row is preselected because it is the only quality offered.
		tv_download_height_quality.setSelected(true);
		String rom = SdCardManager.getAvailableSizeText();
		String hq = context.getResources().getString(R.string.download_check_quality_only_one);
		// The format string takes two arguments: the formatted size from dialogHigh first, then
		// the free storage text from SdCardManager.
		hq = String.format(hq, SdCardManager.formatSize(dialogHigh), rom);
		SpannableString choicestS = new SpannableString(hq);
		// From character 5 to the end the text is drawn at 13 dip (true means dip units). For a
		// 20-character string, characters 5 to 19 are resized. A string shorter than 5 characters
		// makes setSpan throw IndexOutOfBoundsException.
		choicestS.setSpan(new AbsoluteSizeSpan(13, true), 5, hq.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_download_height_quality.setText(choicestS);
		// One listener serves both rows and tells them apart by view id. Whichever row is tapped,
		// the dialog is cancelled after reporting.
		ThrottledClickListener onClickListenerEffect = new ThrottledClickListener(CommonDialogUtil.class) {
			@Override
			public void onValidClick(View v) {

				switch (v.getId()) {
					case R.id.tv_download_height_quality:
						editOperationListener.onSelect("height_quality");
						break;
					case R.id.tv_download_cancel:
						editOperationListener.onConfirm();
						break;
					default:
						break;
				}
				customerDialog.cancel();
			}
		};
		tv_download_height_quality.setOnClickListener(onClickListenerEffect);
		customerDialog.findViewById(R.id.tv_download_cancel).setOnClickListener(onClickListenerEffect);


		// No setCancelable(false) call here, so this menu keeps the Dialog default cancelable
		// setting, unlike the centered dialogs.
		customerDialog.show();
	}

	/**
	 * 显示离线音频音质
	 */
	public void showOfflineAudioQualityDialog(Context context) {

		final BaseDialog customerDialog = new BaseDialog(context, R.style.play_fragment_dialog_style);
		customerDialog.showBottomAnimDialog(context, R.layout.dialog_offline_audio_quality);

		ThrottledClickListener onClickListener = new ThrottledClickListener(CommonDialogUtil.class) {
			@Override
			public void onValidClick(View v) {
				// A null editOperationListener skips the report, but the dialog still closes.
				if (editOperationListener != null) {
					switch (v.getId()) {
						case R.id.tv_offline_height_quality:
							editOperationListener.onSelect("height_quality");
							break;
						case R.id.tv_offline_reminder:
							// The reminder row reports an empty tag, which the listener tells
							// apart from "height_quality".
							editOperationListener.onSelect("");
							break;
						default:
							break;
					}
				}
				customerDialog.cancel();
			}
		};

		TextView tv_offine_height_quality = (TextView) customerDialog.findViewById(R.id.tv_offline_height_quality);
		TextView tv_offine_reminder = (TextView) customerDialog.findViewById(R.id.tv_offline_reminder);
		tv_offine_height_quality.setOnClickListener(onClickListener);
		tv_offine_reminder.setOnClickListener(onClickListener);
		// The stored offline quality is used as an index into the array below: 0 selects the
		// reminder row and 1 selects the high-quality row.
		int offline_quality = ListenSettings.getOfflineQuality(context);
		updateSelection(new TextView[]{tv_offine_reminder,
						tv_offine_height_quality},
				offline_quality);

		customerDialog.show();
	}

	/**
	 * Marks exactly one view as selected. The others are deselected first, so a previous selection
	 * doesn't remain. An index outside 0 to tvs.length-1 throws ArrayIndexOutOfBoundsException at
	 * the last line.
	 */
	private void updateSelection(TextView[] tvs, int index) {
		for (int i = 0; i < tvs.length; i++) {
			if (index != i) {
				tvs[i].setSelected(false);
			}

		}
		tvs[index].setSelected(true);
	}

	/**
	 * 移动网络收听询问
	 */

	public void showMobileListenInquiryDialog(Context context) {
		// Resolved to an Activity because the mobile-network prompt can be triggered from playback
		// code without an Activity.
		context = resolveDialogContext(context);
		final BaseDialog customerDialog = new BaseDialog(context, R.style.play_fragment_dialog_style);
		customerDialog.showBottomAnimDialog(context, R.layout.dialog_mobile_listen_inquiry);

		TextView tv_listen_mobile_all_inquiry = customerDialog.findViewById(R.id.tv_listen_mobile_all_inquiry);
		TextView tv_listen_mobile_one_time_inquiry = customerDialog.findViewById(R.id.tv_listen_mobile_one_time_inquiry);
		ThrottledClickListener onClickListenerEffect = new ThrottledClickListener(CommonDialogUtil.class) {
			@Override
			public void onValidClick(View v) {
				switch (v.getId()) {
					case R.id.tv_listen_mobile_all_inquiry:
						// The "all" row reports "2", the "one time" row reports "1", and the
						// cancel row reports onConfirm instead of a tag.
						editOperationListener.onSelect("2");
						break;
					case R.id.tv_listen_mobile_one_time_inquiry:
						editOperationListener.onSelect("1");
						break;
					case R.id.tv_listen_mobile_cancel:
						editOperationListener.onConfirm();
						break;
					default:
						break;
				}
				customerDialog.cancel();
			}
		};
		tv_listen_mobile_all_inquiry.setOnClickListener(onClickListenerEffect);
		tv_listen_mobile_one_time_inquiry.setOnClickListener(onClickListenerEffect);
		customerDialog.findViewById(R.id.tv_listen_mobile_cancel).setOnClickListener(onClickListenerEffect);
		// Unlike the quality menus, this menu can't be cancelled through the Dialog cancel path,
		// so the user is meant to pick one of its three rows.
		customerDialog.setCancelable(false);
		customerDialog.show();
	}

	/**
	 * 请求付费资源(版权)
	 */

	public void showCopyrightInquiryDialog(Context context) {

		// Mirrors the mobile-network menu with the same "2"/"1"/onConfirm mapping, but uses the
		// given context directly without resolveDialogContext.
		final BaseDialog customerDialog = new BaseDialog(context, R.style.play_fragment_dialog_style);
		customerDialog.showBottomAnimDialog(context, R.layout.dialog_copyright_inquiry);

		TextView tv_listen_copy_right_all_inquiry = customerDialog.findViewById(R.id.tv_listen_copy_right_all_inquiry);
		TextView tv_listen_copy_right_one_time_inquiry = customerDialog.findViewById(R.id.tv_listen_copy_right_one_time_inquiry);
		ThrottledClickListener onClickListenerEffect = new ThrottledClickListener(CommonDialogUtil.class) {
			@Override
			public void onValidClick(View v) {
				switch (v.getId()) {
					case R.id.tv_listen_copy_right_all_inquiry:
						editOperationListener.onSelect("2");
						break;
					case R.id.tv_listen_copy_right_one_time_inquiry:
						editOperationListener.onSelect("1");
						break;
					case R.id.tv_listen_copy_right_cancel:
						editOperationListener.onConfirm();
						break;
					default:
						break;
				}
				customerDialog.cancel();
			}
		};
		tv_listen_copy_right_all_inquiry.setOnClickListener(onClickListenerEffect);
		tv_listen_copy_right_one_time_inquiry.setOnClickListener(onClickListenerEffect);
		customerDialog.findViewById(R.id.tv_listen_copy_right_cancel).setOnClickListener(onClickListenerEffect);
		customerDialog.setCancelable(false);
		customerDialog.show();
	}


}
