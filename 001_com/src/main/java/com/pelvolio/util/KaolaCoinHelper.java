/*
 * Shows a coin warning. On the first call ever, it also opens a dialog whose confirm button opens
 * the shop page. On every call, it shows errorMsg in a floating toast. The first-call flag lives
 * in the private "kaolacoin" preferences and is set false before the dialog appears, so the dialog
 * is not shown again even if the user dismisses it.
 */
package com.pelvolio.util;

import android.content.Context;
import android.os.Bundle;

import com.beltevel.myradio.R;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.discover.SpecialFragment;

public class KaolaCoinHelper {
    private FloatToast toaster;
    private Context context;

    public KaolaCoinHelper(Context context) {
        this.context = context;
    }

    public void showCoinWarning(String errorMsg) {

        if (isCoinFirstShown()) {
            setCoinFirstShown(false);
            CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
            commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // This casts the constructor's context to HomeActivity, so the helper must be
                    // built with a HomeActivity for the confirm button to work.
                    Bundle bundle = SpecialFragment.newArguments(UrlConstants.shopIndexUrl , false , null , null);
                    ((HomeActivity) context).getNavigator().addFragment(SpecialFragment.class, bundle);
                }
            });
            commonDialogUtil.showCustomButtonDialog(this.context, context.getString(R.string.kaola_coin_get_warning_str),
                    R.string.go_kaola_mall_str, R.string.get_know_str, R.drawable.selector_exit_cancel_app, -1);
        }

        // The toast is created on first use and reused by later calls on this instance.
        if (toaster == null) {
            toaster = FloatToast.create(context, true);
        }
        toaster.show(context, errorMsg);
    }

    private void setCoinFirstShown(boolean bFirst){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "kaolacoin", Context.MODE_PRIVATE);
        sharedpreferenceUtil.putBoolean("kaolacoinFirstValue", bFirst);
    }

    private boolean isCoinFirstShown(){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "kaolacoin", Context.MODE_PRIVATE);
        // Defaults to true, so an install with nothing stored counts as not yet shown.
        return sharedpreferenceUtil.getBoolean("kaolacoinFirstValue", true);
    }
}
