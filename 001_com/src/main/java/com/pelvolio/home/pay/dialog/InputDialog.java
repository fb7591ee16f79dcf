/*
 * A DialogFragment configured by chained setters before show. show adds it through the given
 * FragmentManager under the tag. onCreateDialog builds an AlertDialog around a single EditText,
 * prefilled with the text and hint. OK trims the input and passes it to the listener only when it
 * is not empty; cancel just closes the dialog.
 */
package com.pelvolio.home.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.beltevel.myradio.R;

/**
 * 输入框: one line of text to edit; OK hands the text on.
 */
public class InputDialog extends DialogFragment {

    public interface OnInputListener {
        void onInput(String text);
    }

    /**
     * These settings live in plain fields, not in fragment arguments. If the framework recreates
     * this fragment through the no-arg constructor, they are back to their defaults.
     */
    private Activity activity;
    private FragmentManager fragmentManager;
    private String text;
    private String hint;
    /**
     * Defaults to the simple class name, and setTag overrides it.
     */
    private String tag = InputDialog.class.getSimpleName();
    private OnInputListener onInputListener;

    public static InputDialog create() {
        return new InputDialog();
    }

    public InputDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public InputDialog setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public InputDialog setText(String text) {
        this.text = text;
        return this;
    }

    public InputDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public InputDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public InputDialog setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
        return this;
    }

    public void show() {
        // Shows only when a fragment manager is set and the activity is either not set or not
        // finishing. In any other case the call is silently dropped.
        if (fragmentManager != null && (activity == null || !activity.isFinishing())) {
            show(fragmentManager, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the activity the fragment is attached to, not on the activity field.
        final EditText editText = new EditText(getActivity());
        editText.setText(text);
        editText.setHint(hint);
        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setNegativeButton(R.string.input_dialog_cancel, null)
                .setPositiveButton(R.string.input_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Because of trimming, "  hi " arrives as "hi", and an input of only
                        // spaces never reaches the listener.
                        String input = editText.getText().toString().trim();
                        if (onInputListener != null && input.length() > 0) {
                            onInputListener.onInput(input);
                        }
                    }
                })
                .create();
    }
}
