package com.pelvolio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.home.RadioDetailFragment2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

public class RadioListDialog implements View.OnClickListener {

    /**
     * The item every button acts on. The like and download labels reflect its state at
     * construction only and are not refreshed while the dialog is open.
     */
    private AudioInfo audioInfo;
    private Dialog dialog;
    /**
     * Passed unchanged to fragment.onLikeClicked together with the item.
     */
    private RadioDetailFragment2.ViewHolder holder;
    private RadioDetailFragment2 fragment;

    public RadioListDialog(Activity context, RadioDetailFragment2 detailRadioListFragment, AudioInfo audioInfo, RadioDetailFragment2.ViewHolder holder) {

        this.audioInfo = audioInfo;
        this.fragment = detailRadioListFragment;
        this.holder = holder;

        dialog = new Dialog(context, R.style.theme_setting_dialog);
        dialog.setContentView(R.layout.layout_detail_radiolist_dialog);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.detail_share_btn).setOnClickListener(this);

        TextView downloadBtn = dialog.findViewById(R.id.detail_download_btn);
        downloadBtn.setOnClickListener(this);

        dialog.findViewById(R.id.detail_comment_btn).setOnClickListener(this);

        TextView likeBtn = dialog.findViewById(R.id.detail_like_btn);
        likeBtn.setOnClickListener(this);

        TextView acsription = dialog.findViewById(R.id.detail_acsription_album);
        acsription.setOnClickListener(this);
        // Radio type "3" shows the album button in place of the download button. Every other type,
        // including null, shows the download button instead.
        if ("3".equals(detailRadioListFragment.getRadioType())) {
            ViewUtils.setVisibility(acsription, View.VISIBLE);
            ViewUtils.setVisibility(downloadBtn, View.GONE);
        } else {
            ViewUtils.setVisibility(acsription, View.GONE);
            ViewUtils.setVisibility(downloadBtn, View.VISIBLE);
        }

        // Only an isStored value of 1 counts as liked. Any other value shows the plain like label
        // and icon.
        if (audioInfo.getIsStored() == 1) {
            likeBtn.setText("已赞");
            likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_selected_normal, 0, 0);
        } else {
            likeBtn.setText("赞");
            likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_like_normal, 0, 0);
        }

        if (this.audioInfo != null && this.audioInfo.getHasCopyright() == 0) {
            downloadBtn.setText(R.string.can_not_offline);
            Drawable drawable = downloadBtn.getResources().getDrawable(R.drawable.detail_can_notdownload_normal);
            downloadBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            // The download manager is queried with the audio id in string form, so id 1024 is
            // looked up as "1024".
            boolean downloaded = DownloadManager2.getInstance().isDownloaded(String.valueOf(audioInfo.getAudioId()));
            if (downloaded) {
                downloadBtn.setText(R.string.offline_already);
                downloadBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_download_success, 0, 0);
            } else {
                downloadBtn.setText(R.string.offline);
                downloadBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_download_normal, 0, 0);
            }
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The window spans the full short side of the screen and sits at the bottom, with its
        // height taken from the content.
        int dialogWidth = DeviceInfo.getShortSide(context);
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Any Throwable from dismiss is printed and swallowed, so callers never see a failed dismiss.
     */
    public void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissDialog();
                break;
            case R.id.detail_comment_btn:
                fragment.openCommentPage(audioInfo);
                break;
            case R.id.detail_share_btn:
                fragment.shareAudio(audioInfo);
                break;
            case R.id.detail_download_btn:
                if (NetworkUtils.checkNetwork(fragment.getContext(), true)){
                    if (audioInfo != null && audioInfo.getHasCopyright() == 0) {
                        ToastUtil2.showShortToast(fragment.getContext(), fragment.getString(R.string.batch_downlaod_copyright_warning_text));
                        return;
                    } else {
                        fragment.downloadAudio(audioInfo);
                    }
                }else {
                    return;
                }
                break;
            case R.id.detail_like_btn:
                // Passes whether the item is currently liked, true only when isStored equals 1,
                // along with the row holder.
                fragment.onLikeClicked(holder, audioInfo.getIsStored() == 1 ? true : false, audioInfo);
                break;
            case R.id.detail_acsription_album:
                // The album button also goes through fragment.downloadAudio, and only after the
                // network check passes.
                if (NetworkUtils.checkNetwork(fragment.getContext(), true)){
                    fragment.downloadAudio(audioInfo);
                }else {
                    return;
                }
                break;
        }
        // Reached after every case that breaks, including cancel and unmatched ids. Only the early
        // returns above skip it.
        dialog.dismiss();
    }
}
