/*
 * Shows a full-width dialog anchored at the bottom of the screen, with a formatted price and two
 * choices. The chosen option, 0 or 1, goes to a PayChoiceListener, and onDismiss follows however
 * the dialog closes. The dialog is shown before its views are wired, and a divider indent is
 * derived from resource dimensions and an icon's width. A null activity shows nothing. Any
 * exception during setup is printed and the remaining steps are skipped.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;

import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 立即收听和回到详情页面的弹框对话框
 * 
 */
public class PayTourDialog {

    private static final Logger LOG = LoggerFactory.getLogger(PayTourDialog.class);

    /**
     * payType may be null; the option and cancel rows then only dismiss the dialog.
     */
    public static void showPayTourDialog(final Activity activity, final PayChoiceListener payType, String price) {

        if (activity == null) {
            return;
        }
        try {
            final Dialog mDialog = new Dialog(activity, R.style.play_fragment_dialog_style);
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.pay_tour_fragment_dialog, null);
            mDialog.setContentView(view);
            // 获取dialog的对话框显示位置
            Window window = mDialog.getWindow();
            // 设置窗口弹出动画
            window.setWindowAnimations(R.style.mystyle);
            // 设置对话框位于屏幕底部
            window.setGravity(Gravity.BOTTOM);
            // 设置对话框的宽高
            android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            // Only the width is set to MATCH_PARENT; the height keeps the dialog's default.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            mDialog.getWindow().setAttributes(lp);
            mDialog.show();

            TextView go_detail_textView = (TextView) view.findViewById(R.id.go_detail_textView);
            Resources res = activity.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the icon's size into options.outWidth, without decoding its pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, R.drawable.go_to_detail_icon, options);
            // The indent is one middle margin, two small margins and the icon width; for example,
            // 16 + 2 × 8 + 40 = 72 px. The same value is applied to both dividers.
            int lineMargin = res.getDimensionPixelOffset(R.dimen.standard_x_middle_margin) + res.getDimensionPixelOffset(R.dimen.standard_x_small_margin) * 2
                            + options.outWidth;
            View seLine = view.findViewById(R.id.detail_dialog_line_first);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seLine.getLayoutParams();
            layoutParams.leftMargin = lineMargin;

            View seLine1 = view.findViewById(R.id.detail_dialog_line_second);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) seLine1.getLayoutParams();
            layoutParams1.leftMargin = lineMargin;

            // 去详情页面的回调
            go_detail_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!NetworkUtils.isNetworkAvailable(activity, true)) {
                    }

                }
            });

            TextView textView = (TextView) view.findViewById(R.id.tv_right_price);
            DecimalFormat df = new DecimalFormat("0.00");
            // The price is shown as ￥ followed by two decimals, so 12.5 becomes ￥12.50. Text that
            // StringUtils.isNumeric rejects is still parsed, and if parsing throws a
            // RuntimeException a warning is logged and the view keeps its layout text.
            if (StringUtils.isNumeric(price)) {
                double priceValue = Double.parseDouble(price.toString());
                String priceText = df.format(priceValue);
                textView.setText("￥" + priceText);
            } else {
                try {
                    double priceValue = Double.parseDouble(price.toString());
                    String priceText = df.format(priceValue);
                    textView.setText("￥" + priceText);
                } catch (RuntimeException e) {
                    LOG.warn("Price is not a number: {}", price);
                }
            }

            // 选项 0 的回调
            view.findViewById(R.id.clock_set_timing_exit_textView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payType != null) {
                        // Choices report 0 and 1, then dismiss. The dismiss listener then calls
                        // onDismiss, so every choice is followed by onDismiss.
                        payType.onPayChoice(0);
                    }
                    mDialog.dismiss();
                }
            });

            // 选项 1 的回调
            view.findViewById(R.id.clock_set_alarm_radio_textView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payType != null) {
                        payType.onPayChoice(1);
                    }
                    mDialog.dismiss();
                }
            });
            // 取消回调
            view.findViewById(R.id.clock_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports no choice; only the dismiss listener's onDismiss runs.
                    mDialog.dismiss();
                }
            });

            // Fires on every dismissal, including cancel, so onDismiss is the single place to
            // react to the dialog closing.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (payType != null) {
                        payType.onDismiss();
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * onPayChoice receives 0 or 1 from the two option rows, and onDismiss follows every close of
     * the dialog.
     */
    public interface PayChoiceListener {
        public void onPayChoice(int type);

        public void onDismiss();
    }
}
