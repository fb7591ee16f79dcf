/*
 * Butter Knife binding for LockActivity. The constructor looks up each view in the source view by
 * id and assigns it to the matching field, and unbind nulls those fields again.
 */
package com.pelvolio.mediaplayer.lock.play;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.MarqueeView;

public class LockActivity_ViewBinding implements Unbinder {
  private LockActivity activity;

  /**
   * findRequiredViewAsType throws an exception naming the field when an id is missing or has the
   * wrong type, so a layout mismatch fails at bind time rather than on first use.
   */
  public LockActivity_ViewBinding(LockActivity target, View source) {
    this.activity = target;

    target.mMvLockScreenAudioName = Utils.findRequiredViewAsType(source, R.id.tv_lock_screen_audio_name, "field 'mMvLockScreenAudioName'", MarqueeView.class);
    target.mTvLockScreenAudioAnchor = Utils.findRequiredViewAsType(source, R.id.tv_lock_screen_audio_anchor, "field 'mTvLockScreenAudioAnchor'", TextView.class);
    target.mUvLockScreenCover = Utils.findRequiredViewAsType(source, R.id.uv_lock_screen_cover, "field 'mUvLockScreenCover'", UniversalView.class);
    target.mIbLockScreenPlay = Utils.findRequiredViewAsType(source, R.id.ib_lock_screen_play, "field 'mIbLockScreenPlay'", ImageButton.class);
    target.mIbLockScreenPlayPre = Utils.findRequiredViewAsType(source, R.id.ib_lock_screen_play_pre, "field 'mIbLockScreenPlayPre'", ImageButton.class);
    target.mIbLockScreenPlayNext = Utils.findRequiredViewAsType(source, R.id.ib_lock_screen_play_next, "field 'mIbLockScreenPlayNext'", ImageButton.class);
    target.mSflLockScreenRoot = Utils.findRequiredViewAsType(source, R.id.sfl_lock_screen_root, "field 'mSflLockScreenRoot'", SlideFinishLayout.class);
    target.mSbLockScreenProgress = Utils.findRequiredViewAsType(source, R.id.sb_lock_screen_progress, "field 'mSbLockScreenProgress'", SeekBar.class);
    target.mTvLockScreenAudioStartTime = Utils.findRequiredViewAsType(source, R.id.tv_lock_screen_audio_start_time, "field 'mTvLockScreenAudioStartTime'", TextView.class);
    target.mTvLockScreenAudioEndTime = Utils.findRequiredViewAsType(source, R.id.tv_lock_screen_audio_end_time, "field 'mTvLockScreenAudioEndTime'", TextView.class);
    target.mFlLockScreenTime = Utils.findRequiredViewAsType(source, R.id.fl_lock_screen_time, "field 'mFlLockScreenTime'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LockActivity target = this.activity;
    // The first unbind clears activity, so any second call throws instead of silently doing
    // nothing.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.activity = null;
      target.mMvLockScreenAudioName = null;
      target.mTvLockScreenAudioAnchor = null;
      target.mUvLockScreenCover = null;
      target.mIbLockScreenPlay = null;
      target.mIbLockScreenPlayPre = null;
      target.mIbLockScreenPlayNext = null;
      target.mSflLockScreenRoot = null;
      target.mSbLockScreenProgress = null;
      target.mTvLockScreenAudioStartTime = null;
      target.mTvLockScreenAudioEndTime = null;
      target.mFlLockScreenTime = null;
    }
  }
}
