/*
 * Binds the fragment's view fields and its back-arrow click from an inflated view tree, and unbind
 * undoes both. The constructor looks up four views by id. The Utils lookups throw if a view is
 * missing or has the wrong type, so the inflated tree must contain all four.
 */
package com.pelvolio.home.myradio.guesslike;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerContentLayout;

public class MyRadioGuessLikeFragment_ViewBinding implements Unbinder {
  private MyRadioGuessLikeFragment target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View titleLeftView;

  public MyRadioGuessLikeFragment_ViewBinding(final MyRadioGuessLikeFragment target, View source) {
    this.target = target;

    target.xrc_contentLayout = Utils.findRequiredViewAsType(source, R.id.xrc_contentLayout, "field 'xrc_contentLayout'", XRecyclerContentLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_left_imageView, "field 'title_left_imageView' and method 'onClickHandle'");
    target.title_left_imageView = Utils.castView(view, R.id.title_left_imageView, "field 'title_left_imageView'", ImageView.class);
    titleLeftView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, then forwards
    // the click to onClickHandle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandle(p0);
      }
    });
    target.title_middle_textView = Utils.findRequiredViewAsType(source, R.id.title_middle_textView, "field 'title_middle_textView'", TextView.class);
    target.shadow_line = Utils.findRequiredView(source, R.id.shadow_line, "field 'shadow_line'");
  }

  @Override
  public void unbind() {
    MyRadioGuessLikeFragment target = this.target;
    // A second unbind throws, because target is cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xrc_contentLayout = null;
    target.title_left_imageView = null;
    target.title_middle_textView = null;
    target.shadow_line = null;

    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
