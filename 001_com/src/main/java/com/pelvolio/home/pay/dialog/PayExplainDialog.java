/*
 * Shows a bottom-anchored purchase dialog with the user's balance and the album or per-audio
 * price, and reports a buy tap to a listener. Callers set the balance data and album detail, then
 * call setupDialog, then show. bindPrice reads albumDetail with no null check, so the album detail
 * must be set before setupDialog. The first balance entry is compared with the origin price, and
 * that result is the flag passed to onBuyClick.
 */
package com.pelvolio.home.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.PayBalanceBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.SpanBuilder;
import com.pelvolio.util.ThrottledClickListener;

public class PayExplainDialog {

    /**
     * Starts true and only checkBalance can turn it false, so with no balance data the buy
     * callback reports a sufficient balance.
     */
    private           boolean      sufficientBalance = true;
    TextView balanceText, priceText, buyButton;
    private Dialog dialog;

    private Activity activity;
    private OnExplainClickListener listener;

    private AlbumDetailData albumDetail;
    private PayBalanceData  balanceData;

    /**
     * Builds the Dialog and its layout at once, but no view is looked up until setupDialog runs.
     */
    public PayExplainDialog(Activity context, OnExplainClickListener listener) {
        this.listener = listener;
        dialog = new Dialog(context, R.style.theme_setting_dialog);
        dialog.setContentView(R.layout.layout_pay_explain_dialog);
        activity = context;
    }

    public void setBalanceData(PayBalanceData data) {
        this.balanceData = data;
    }

    public void setAlbumDetail(AlbumDetailData albumDetail) {
        this.albumDetail = albumDetail;
    }

    /**
     * Each tap that reaches onValidClick passes the current sufficientBalance on; with a null
     * listener the tap does nothing.
     */
    private ThrottledClickListener buyClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            if (listener != null) {
                listener.onBuyClick(sufficientBalance);
            }
        }
    };

    public void setupDialog() {
        buyButton = (TextView) dialog.findViewById(R.id.pay_explain_buy);
        buyButton.setOnClickListener(buyClickListener);
        // Order matters: bindBalance and bindPrice assign balanceText and priceText, which
        // checkBalance then reads, and buyButton must exist before checkBalance can relabel it.
        bindBalance();
        bindPrice();
        checkBalance();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width comes from DeviceInfo.getShortSide and height wraps the content; these attributes
        // only apply once setAttributes writes them back below.
        params.width = DeviceInfo.getShortSide(activity);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(params);
    }

    private void checkBalance() {
        if (balanceData == null || ListUtil.isEmpty(balanceData.getList())) {
            balanceText.setText(balanceText.getContext().getString(R.string.pay_explain_user_balance_loading_error_str));
            return;
        }

        // Both strings must parse as numbers. Example: a balance of "5.00" and a price of "9.9"
        // give 5.0 < 9.9, so the flag turns false and the button is relabeled; equal values leave
        // it true.
        double balance = Double.parseDouble(((PayBalanceBean) balanceData.getList().get(0)).getPrice());
        double audioPrice = Double.parseDouble(albumDetail.getOriginPrice());

        if (balance < audioPrice) {
            sufficientBalance = false;
            buyButton.setText(balanceText.getContext().getString(R.string.paying_calculate_balance_less_str));
        }
    }

    private void bindPrice() {
        priceText = (TextView) dialog.findViewById(R.id.pay_explain_price);

        SpanBuilder price;
        Context context = priceText.getContext();
        // pay type 3: priced per audio
        if (albumDetail.getPayType() == 3) {
            // The amount gets a 60 px absolute size and opaque red through appendWithSpans, then
            // the unit follows; only this branch appends the extra per-audio unit string.
            price = new SpanBuilder(context.getString(R.string.pay_explain_audio_price_str))
                    .appendWithSpans(albumDetail.getOriginPrice(), new AbsoluteSizeSpan(60), new ForegroundColorSpan(0xffff0000))
                    .append(albumDetail.getUnit()).append(context.getString(R.string.pay_album_audio_unit_str));
        } else {
            price = new SpanBuilder(context.getString(R.string.pay_explain_album_price_str))
                    .appendWithSpans(albumDetail.getOriginPrice(), new AbsoluteSizeSpan(60), new ForegroundColorSpan(0xffff0000))
                    .append(albumDetail.getUnit());
        }

        priceText.setText(price);
    }

    private void bindBalance() {
        balanceText = (TextView) dialog.findViewById(R.id.pay_explain_balance);

        // With no balance data or an empty list, only the error string is set, so index 0 is read
        // only when an entry exists.
        if (balanceData == null || ListUtil.isEmpty(balanceData.getList())) {
            balanceText.setText(balanceText.getContext().getString(R.string.pay_explain_user_balance_loading_error_str));
            return;
        }

        SpanBuilder balance = new SpanBuilder(balanceText.getContext().getString(R.string.pay_explain_user_balance_str))
                .appendWithSpans(((PayBalanceBean) balanceData.getList().get(0)).getPrice(), new AbsoluteSizeSpan(60), new ForegroundColorSpan(0xffff0000))
                .append(((PayBalanceBean) balanceData.getList().get(0)).getUnit());
        balanceText.setText(balance);
    }


    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // Any Throwable from dismiss is printed and swallowed, so callers never see it.
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Receives whether the first balance entry was at least the origin price at setup time.
     */
    public interface OnExplainClickListener {
        void onBuyClick(boolean sufficientBalance);
    }

}
