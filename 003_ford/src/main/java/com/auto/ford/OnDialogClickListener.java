package com.auto.ford;

/**
 * The answer to an alert on the car screen.
 */
public interface OnDialogClickListener {
    void onConfirm();

    void onCancel();
}
