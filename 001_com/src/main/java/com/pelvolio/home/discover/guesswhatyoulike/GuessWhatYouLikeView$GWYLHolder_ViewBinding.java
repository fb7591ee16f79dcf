/*
 * Binds GuessWhatYouLikeView.GWYLHolder in ButterKnife's generated form. The constructor looks up
 * seven views in the source view by id and writes them into the holder's fields. unbind() nulls
 * the same fields so the holder no longer references the view tree. Construction must come before
 * unbind, and unbind may run only once.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class GuessWhatYouLikeView$GWYLHolder_ViewBinding implements Unbinder {
  private GuessWhatYouLikeView.GWYLHolder holder;

  /**
   * Every lookup is required, so ButterKnife throws if an id is missing from the source layout or
   * the view has another type. The quoted string names the field in that failure message.
   */
  public GuessWhatYouLikeView$GWYLHolder_ViewBinding(GuessWhatYouLikeView.GWYLHolder target,
      View source) {
    this.holder = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.gwyl_listView, "field 'mListView'", ListView.class);
    target.mSwitchLayout = Utils.findRequiredViewAsType(source, R.id.gwyl_switch_layout, "field 'mSwitchLayout'", LinearLayout.class);
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.gwyl_switch_image_view, "field 'mSwitchView'", ImageView.class);
    target.mTitleDesc = Utils.findRequiredViewAsType(source, R.id.gwyl_title_desc, "field 'mTitleDesc'", TextView.class);
    target.mMoreView = Utils.findRequiredViewAsType(source, R.id.gwyl_more_view, "field 'mMoreView'", ImageView.class);
    target.mMoreHasNew = Utils.findRequiredViewAsType(source, R.id.gwyl_more_has_new, "field 'mMoreHasNew'", ImageView.class);
    target.mMoreLayout = Utils.findRequiredViewAsType(source, R.id.gwyl_more_layout, "field 'mMoreLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GuessWhatYouLikeView.GWYLHolder target = this.holder;
    // The holder reference doubles as the bound flag: a second unbind finds null and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.mListView = null;
    target.mSwitchLayout = null;
    target.mSwitchView = null;
    target.mTitleDesc = null;
    target.mMoreView = null;
    target.mMoreHasNew = null;
    target.mMoreLayout = null;
  }
}
