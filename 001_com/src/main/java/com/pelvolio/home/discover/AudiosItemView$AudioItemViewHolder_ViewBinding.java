/*
 * Connects an AudiosItemView row holder to its views in the ButterKnife style. The constructor
 * looks up each required view in the row by id and assigns it, cast to the field's type, to the
 * matching holder field, and unbind later drops those references. A missing view makes the lookup
 * fail at bind time with a message naming the field.
 */
package com.pelvolio.home.discover;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class AudiosItemView$AudioItemViewHolder_ViewBinding implements Unbinder {
    private AudiosItemView.AudioItemViewHolder target;

    /**
     * Keeps the holder so that unbind can clear the same fields it fills here.
     */
    public AudiosItemView$AudioItemViewHolder_ViewBinding(AudiosItemView.AudioItemViewHolder target,View source){
        this.target=target;

        target.discoverAudioImg = Utils.findRequiredViewAsType(source, R.id.discover_audio_img, "field 'discoverAudioImg'", UniversalView.class);
        target.discoverAudioImgBackground = Utils.findRequiredViewAsType(source, R.id.discover_audio_img_background, "field 'discoverAudioImgBackground'", ImageView.class);
        target.discoverAudioLeftCornerMark = Utils.findRequiredViewAsType(source, R.id.discover_audio_left_corner_mark, "field 'discoverAudioLeftCornerMark'", ImageView.class);
        target.discoverAudioPause = Utils.findRequiredViewAsType(source, R.id.discover_audio_pause, "field 'discoverAudioPause'", ImageView.class);
        target.discoverAudioImgLayout = Utils.findRequiredViewAsType(source, R.id.discover_audio_img_layout, "field 'discoverAudioImgLayout'", RelativeLayout.class);
        target.discoverAudioName = Utils.findRequiredViewAsType(source, R.id.discover_audio_name, "field 'discoverAudioName'", TextView.class);
        target.discoverAudioDesc = Utils.findRequiredViewAsType(source, R.id.discover_audio_desc, "field 'discoverAudioDesc'", TextView.class);
        target.btnListenNum = Utils.findRequiredViewAsType(source, R.id.btn_listen_num, "field 'btnListenNum'", Button.class);
        target.discoverAudioItemMainLayout = Utils.findRequiredViewAsType(source, R.id.discover_audio_item_main_layout, "field 'discoverAudioItemMainLayout'", RelativeLayout.class);
    }
    @Override
    public void unbind() {
        AudiosItemView.AudioItemViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is dropped before its fields are cleared, so the binding no longer refers to the
        // holder.
        this.target = null;
        target.discoverAudioImg = null;
        target.discoverAudioImgBackground = null;
        target.discoverAudioLeftCornerMark = null;
        target.discoverAudioPause = null;
        target.discoverAudioImgLayout = null;
        target.discoverAudioName = null;
        target.discoverAudioDesc = null;
        target.btnListenNum = null;
        target.discoverAudioItemMainLayout = null;
    }

}
