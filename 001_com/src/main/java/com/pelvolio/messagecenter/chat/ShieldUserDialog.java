/*
 * Confirmation dialog for shielding a chat user: confirm asks the presenter to run operation 1 on
 * the stored chat position, and onShieldResult closes the dialog on success or shows the returned
 * message on failure.
 */
package com.pelvolio.messagecenter.chat;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltevel.myradio.R;
import com.beltevel.myradio.leak.ReferenceWatcher;
import com.pelvolio.util.ToastUtil2;

/**
 * setTarget must be called before confirm is pressed; otherwise presenter is null and confirm
 * only dismisses the dialog.
 */
public class ShieldUserDialog extends DialogFragment {

    private int chatBeanPosition;
    private ChatListPresenter presenter;
    /**
     * Guards against double submission: set on the first confirm press and cleared only by
     * onShieldResult, so until that call arrives, confirm keeps showing the wait toast.
     */
    private boolean isSubmitting = false;

    public static ShieldUserDialog newInstance() {
        ShieldUserDialog dialog = new ShieldUserDialog();
        // The arguments are empty; the target comes from setTarget, not the bundle, so a recreated
        // fragment has a null presenter.
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    public void setTarget(ChatListPresenter presenter, int chatBeanPosition) {
        this.chatBeanPosition = chatBeanPosition;
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 2 is DialogFragment.STYLE_NO_FRAME, combined with the chat dialog theme.
        setStyle(2, R.style.chat_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_msg_center_forbiden_user, container, false);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    dismiss();
                    return;
                }
                if (!isSubmitting){
                    isSubmitting = true;
                    // Operation code 1 is passed as is, with the position given to setTarget.
                    presenter.performChatOperation(1, chatBeanPosition);
                }else{
                    ToastUtil2.showShortToast(getActivity(), getResources().getString(R.string.toast_plz_wait_until_task_finish));
                }
            }
        });
        return view;
    }

    public void onShieldResult(boolean result, int resultCode, String msgExtra) {
        isSubmitting = false;
        if (result){
            dismiss();
            ToastUtil2.showShortToast(getActivity(), getResources().getString(R.string.toast_shield_user_success));
        }else{
            // On failure the dialog stays open with msgExtra shown as a toast, and confirm can be
            // pressed again.
            ToastUtil2.showShortToast(getActivity(), msgExtra);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to ReferenceWatcher.
        ReferenceWatcher.getInstance().watch(this);
    }
}
