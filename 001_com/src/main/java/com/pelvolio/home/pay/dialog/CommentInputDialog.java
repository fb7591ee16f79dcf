/*
 * Wraps an InputDialog so that callers receive the typed comment through OnCommentSendListener.
 * The fragment manager and tag decide where the dialog is shown and under which tag.
 */
package com.pelvolio.home.pay.dialog;

import android.support.v4.app.FragmentManager;

/**
 * 写评论: an input dialog whose text is sent as a comment.
 */
public class CommentInputDialog {

    public interface OnCommentSendListener {
        void onCommentSend(String content);
    }

    private final InputDialog dialog = InputDialog.create();

    public static CommentInputDialog newInstance() {
        return new CommentInputDialog();
    }

    public CommentInputDialog setFragmentManager(FragmentManager fragmentManager) {
        dialog.setFragmentManager(fragmentManager);
        return this;
    }

    public CommentInputDialog setTag(String tag) {
        dialog.setTag(tag);
        return this;
    }

    public CommentInputDialog setOnCommentSendListener(final OnCommentSendListener listener) {
        dialog.setOnInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onInput(String text) {
                // The text arrives already trimmed, and InputDialog has checked that it is not
                // empty.
                listener.onCommentSend(text);
            }
        });
        return this;
    }

    /**
     * Without setFragmentManager, InputDialog.show does nothing.
     */
    public void show() {
        dialog.show();
    }
}
