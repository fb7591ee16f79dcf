/*
 * Implements Butterknife's Unbinder for DownloadViewHolder. The constructor looks up each view id
 * in the source view and stores it in the matching holder field, using findRequiredViewAsType,
 * which throws if the view is missing or of another type. unbind nulls those same fields and can
 * succeed only once.
 */
package com.pelvolio.home.offline.viewholder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class DownloadViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the target between binding and unbind. Clearing it to null on unbind is what marks the
   * bindings as released.
   */
  private DownloadViewHolder holder;

  public DownloadViewHolder_ViewBinding(DownloadViewHolder target, View source) {
    holder = target;

    target.downloadAudioPic = Utils.findRequiredViewAsType(source, R.id.download_audio_pic, "field 'downloadAudioPic'", UniversalView.class);
    target.downloadAudioPlayStateIv = Utils.findRequiredViewAsType(source, R.id.download_audio_play_state_iv, "field 'downloadAudioPlayStateIv'", ImageView.class);
    target.downloadAudioDelete = Utils.findRequiredViewAsType(source, R.id.download_audio_delete, "field 'downloadAudioDelete'", ImageView.class);
    target.downloadAudioName = Utils.findRequiredViewAsType(source, R.id.download_audio_name, "field 'downloadAudioName'", TextView.class);
    // The album-name icon id is stored in the field named downloadAudioSizePic.
    target.downloadAudioSizePic = Utils.findRequiredViewAsType(source, R.id.download_audio_album_name_pic, "field 'downloadAudioSizePic'", ImageView.class);
    target.downloadAudioAlbumName = Utils.findRequiredViewAsType(source, R.id.download_audio_album_name, "field 'downloadAudioAlbumName'", TextView.class);
    target.downloadAudioDurationPic = Utils.findRequiredViewAsType(source, R.id.download_audio_duration_pic, "field 'downloadAudioDurationPic'", ImageView.class);
    target.downloadAudioDuration = Utils.findRequiredViewAsType(source, R.id.download_audio_duration, "field 'downloadAudioDuration'", TextView.class);
    target.downloadPlayHistory = Utils.findRequiredViewAsType(source, R.id.download_play_history, "field 'downloadPlayHistory'", TextView.class);
    target.downloadItemLayout = Utils.findRequiredViewAsType(source, R.id.download_item_layout, "field 'downloadItemLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    DownloadViewHolder target = holder;
    // A second unbind finds holder already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    // Nulling every field drops the holder's references to the row's views.
    target.downloadAudioPic = null;
    target.downloadAudioPlayStateIv = null;
    target.downloadAudioDelete = null;
    target.downloadAudioName = null;
    target.downloadAudioSizePic = null;
    target.downloadAudioAlbumName = null;
    target.downloadAudioDurationPic = null;
    target.downloadAudioDuration = null;
    target.downloadPlayHistory = null;
    target.downloadItemLayout = null;
  }
}
