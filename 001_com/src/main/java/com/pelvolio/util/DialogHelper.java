/*
 * Wraps CommonDialogUtil's text dialog, routing its confirm callback to onLeftClick and its cancel
 * callback to onRightClick. A null listener makes both callbacks no-ops.
 */
package com.pelvolio.util;

import com.pelvolio.home.base.KaolaBaseFragmentActivity;

/**
 * Dialog的帮助类
 */

public class DialogHelper {

    public void showDialog(KaolaBaseFragmentActivity activity, String content, int leftId, int rightId, final DialogOperationListener dialogOperationListener) {
        CommonDialogUtil dialog = new CommonDialogUtil();
        dialog.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                if (dialogOperationListener != null) {
                    dialogOperationListener.onLeftClick();
                }
            }

            @Override
            public void onCancel() {
                if (dialogOperationListener != null) {
                    dialogOperationListener.onRightClick();
                }
            }
        });
        // leftId and rightId are passed straight through as the dialog's button resources.
        dialog.showTextDialog(activity, content, leftId, rightId);
    }

    public interface DialogOperationListener {
        void onLeftClick();

        void onRightClick();
    }

}
