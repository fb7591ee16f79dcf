/*
 * Shows a list dialog of four operations for the audio given to the constructor. The index of the
 * tapped item chooses which listener callback receives that audio. When the activity is null or
 * finishing, no dialog appears and no callback can fire.
 */
package com.pelvolio.home.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;

/**
 * 音频操作: share, download, comment or like one audio of a paid album.
 */
public class AudioOperationDialog {

    public interface AudioOperationListener {
        void onShare(AudioInfo audioInfo);

        void onDownload(AudioInfo audioInfo);

        void onComment(AudioInfo audioInfo);

        void onLike(AudioInfo audioInfo);
    }

    private final Activity activity;
    private final AudioInfo audioInfo;
    private final AudioOperationListener listener;

    public AudioOperationDialog(Activity activity, AudioInfo audioInfo, AudioOperationListener listener) {
        this.activity = activity;
        this.audioInfo = audioInfo;
        this.listener = listener;
    }

    /**
     * Items in the order of R.array.audio_operation_items.
     */
    public void show() {
        // Showing an AlertDialog on a finishing activity can throw a BadTokenException, so the
        // call returns early.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(R.array.audio_operation_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes 0, 1 and 2 map to share, download and comment. Any other index,
                        // including 3 or any extra item added to the array, falls through to like.
                        switch (which) {
                            case 0:
                                listener.onShare(audioInfo);
                                break;
                            case 1:
                                listener.onDownload(audioInfo);
                                break;
                            case 2:
                                listener.onComment(audioInfo);
                                break;
                            default:
                                listener.onLike(audioInfo);
                                break;
                        }
                    }
                })
                .show();
    }
}
