/*
 * Binds the ten annotated fields of PlayControllerView to views in the inflated layout, and can
 * clear them again. The constructor looks up each id under source and casts the view to the
 * field's type; unbind sets the same fields to null, and a second unbind throws.
 */
package com.pelvolio.widget;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CompletedView;

public class PlayControllerView_ViewBinding implements Unbinder {
    /**
     * Kept only until unbind; null afterwards marks the binding as cleared.
     */
    private PlayControllerView target;

    public PlayControllerView_ViewBinding(PlayControllerView target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing or the view has
        // a different type, so a layout mismatch fails at binding time rather than as a later
        // null.
        target.playerControllerAudioPic = Utils.findRequiredViewAsType(source, R.id.player_controller_audio_pic, "field 'playerControllerAudioPic'", UniversalView.class);
        target.playerControllerAudioNext = Utils.findRequiredViewAsType(source, R.id.player_controller_audio_next, "field 'playerControllerAudioNext'", ImageView.class);
        target.playerControllerPlayCircleLoading = Utils.findRequiredViewAsType(source, R.id.player_controller_play_circle_loading, "field 'playerControllerPlayCircleLoading'", ImageView.class);
        target.playerControllerPlayCircleProgress = Utils.findRequiredViewAsType(source, R.id.player_controller_play_circle_progress, "field 'playerControllerPlayCircleProgress'", CompletedView.class);
        target.playerControllerAudioPlayControl = Utils.findRequiredViewAsType(source, R.id.player_controller_audio_play_control, "field 'playerControllerAudioPlayControl'", ImageView.class);
        target.playerControllerAudioName = Utils.findRequiredViewAsType(source, R.id.player_controller_audio_name, "field 'playerControllerAudioName'", MarqueeView.class);
        target.playerControllerAudioTime = Utils.findRequiredViewAsType(source, R.id.player_controller_audio_time, "field 'playerControllerAudioTime'", TextView.class);
        target.playerControllerAudioPs = Utils.findRequiredViewAsType(source, R.id.player_controller_audio_ps, "field 'playerControllerAudioPs'", TextView.class);
        target.playerControllerLayout = Utils.findRequiredViewAsType(source, R.id.player_controller_layout, "field 'playerControllerLayout'", ConstraintLayout.class);
        target.guideline = Utils.findRequiredViewAsType(source, R.id.guideline, "field 'guideline'", Guideline.class);
    }

    @Override
    public void unbind() {
        PlayControllerView target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before its fields are cleared. After this, PlayControllerView
        // methods that use the views without null checks would throw.
        this.target = null;

        target.playerControllerAudioPic = null;
        target.playerControllerAudioNext = null;
        target.playerControllerPlayCircleLoading = null;
        target.playerControllerPlayCircleProgress = null;
        target.playerControllerAudioPlayControl = null;
        target.playerControllerAudioName = null;
        target.playerControllerAudioTime = null;
        target.playerControllerAudioPs = null;
        target.playerControllerLayout = null;
        target.guideline = null;
    }
}
