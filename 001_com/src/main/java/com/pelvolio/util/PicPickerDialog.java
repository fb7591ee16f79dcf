/*
 * Shows a full-width dialog anchored at the bottom of the screen, with rows to take a photo, pick
 * a photo or cancel, and reports the chosen row to a PicSelectListener. One click listener serves
 * all three rows and dispatches on the view id. It dismisses the dialog before calling back, and
 * with a null listener it only dismisses.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.beltevel.myradio.R;

public class PicPickerDialog {

    /**
     * A null activity returns without showing anything; otherwise each call builds and shows a new
     * dialog.
     */
    public void showPicPicker(final Activity activity, final PicSelectListener onPicSelectListener) {
        if (activity == null) {
            return;
        }
        final Dialog mDialog = new Dialog(activity, R.style.play_fragment_dialog_style);
        LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_user_register_head_pic_picker, null);
        mDialog.setContentView(view);
        // 获取dialog的对话框显示位置
        Window window = mDialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.mystyle);
        // 设置对话框位于屏幕底部
        window.setGravity(Gravity.BOTTOM);
        // 设置对话框的宽高
        android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(lp);

        mDialog.show();

        LinearLayout pickPicLayout = (LinearLayout) view.findViewById(R.id.pickPicLayout);
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.cancelLayout);
        LinearLayout takePicLayout = (LinearLayout) view.findViewById(R.id.takePicLayout);
        // Clicks reach onValidClick through ThrottledClickListener, which is built with the
        // activity; only the three rows below are wired to it.
        View.OnClickListener onClickListenerEffectUtil = new ThrottledClickListener(activity) {

            @Override
            public void onValidClick(View v) {
                // Dismissed before dispatch, so the dialog closes whichever row was clicked, even
                // when no listener was given.
                mDialog.dismiss();
                switch (v.getId()) {
                    case R.id.takePicLayout:
                        if (onPicSelectListener != null) {
                            onPicSelectListener.onTakePic();
                        }

                        break;
                    case R.id.pickPicLayout:
                        if (onPicSelectListener != null) {
                            onPicSelectListener.onPickPic();
                        }
                        break;
                    case R.id.cancelLayout:
                        if (onPicSelectListener != null) {
                            onPicSelectListener.onCancel();
                        }
                        break;
                    // Not reached by the three wired rows; any other view would only dismiss the
                    // dialog.
                    default:
                        break;
                }
            }
        };

        takePicLayout.setOnClickListener(onClickListenerEffectUtil);
        pickPicLayout.setOnClickListener(onClickListenerEffectUtil);
        cancelLayout.setOnClickListener(onClickListenerEffectUtil);
    }

    /**
     * One method per row; exactly one of them runs for each handled click when a listener is
     * given.
     */
    public interface PicSelectListener {

        public void onTakePic();

        public void onPickPic();

        public void onCancel();
    }
}
