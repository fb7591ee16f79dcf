/*
 * Formats a mobile number as the user types, turning "13800138000" into "138 0013 8000" in the
 * EditText it was given. After each change it strips the spaces, puts one before the fourth and
 * the eighth character and moves the cursor to the end; the formatting flag stops the change it
 * makes itself from being formatted again.
 */
package com.pelvolio.usercenter.login.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pelvolio.usercenter.login.PhoneNumberHelper;

/**
 * Shows a mobile number as "xxx xxxx xxxx" (13 characters) while it is typed.
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * True only while this watcher's own replace is running.
     */
    private boolean formatting;

    public PhoneNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting || editable == null) {
            return;
        }
        // Only spaces are removed; any other character is kept and counted like a digit.
        String digits = PhoneNumberHelper.toPlainNumber(editable.toString());
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        // The text is replaced only when it differs, which also ends the second pass the replace
        // triggers.
        if (!formatted.toString().equals(editable.toString())) {
            formatting = true;
            editable.replace(0, editable.length(), formatted);
            // The cursor always jumps to the end, even after an edit in the middle.
            editText.setSelection(editable.length());
            formatting = false;
        }
    }
}
