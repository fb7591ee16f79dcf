/*
 * Builds a reply-to-comment input around one InputDialog. The setters forward the activity,
 * fragment manager and send listener to that dialog. show sets a hint naming the commenter being
 * answered, then shows the dialog.
 */
package com.pelvolio.home.pay.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * 回复评论: an input dialog addressed to the commenter being answered.
 */
public class CommentDialogBuilder {

    public interface OnSendListener {
        void onSend(String comment);
    }

    /**
     * Created together with the builder. Every setter configures this same instance, and show
     * displays it.
     */
    private final InputDialog dialog = InputDialog.create();
    private Activity activity;
    private String replyName;

    public static CommentDialogBuilder create() {
        return new CommentDialogBuilder();
    }

    public CommentDialogBuilder setActivity(Activity activity) {
        this.activity = activity;
        dialog.setActivity(activity);
        return this;
    }

    public CommentDialogBuilder setFragmentManager(FragmentManager fragmentManager) {
        dialog.setFragmentManager(fragmentManager);
        return this;
    }

    public CommentDialogBuilder setReplyName(String replyName) {
        this.replyName = replyName;
        return this;
    }

    public CommentDialogBuilder setOnSendListener(final OnSendListener listener) {
        dialog.setOnInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onInput(String text) {
                // InputDialog calls this only with trimmed, non-empty text, so onSend never
                // receives a blank reply.
                listener.onSend(text);
            }
        });
        return this;
    }

    public void show() {
        // The hint needs both the activity, for getString, and a reply name. If either is missing,
        // the dialog is shown with no hint set here.
        if (activity != null && replyName != null) {
            dialog.setHint(activity.getString(com.beltevel.myradio.R.string.comment_reply_to, replyName));
        }
        dialog.show();
    }
}
