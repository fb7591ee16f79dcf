/*
 * Fills the fragment's five @BindView fields from the inflated view by id, and clears them again
 * on unbind.
 */
package com.pelvolio.home.other.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class GuessWhatYouLikeFragment_ViewBinding implements Unbinder {
  private GuessWhatYouLikeFragment target;

  public GuessWhatYouLikeFragment_ViewBinding(GuessWhatYouLikeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name is used in that error.
    target.headTitleViewBack = Utils.findRequiredViewAsType(source, R.id.head_title_view_back, "field 'headTitleViewBack'", ImageView.class);
    target.headTitleViewTitle = Utils.findRequiredViewAsType(source, R.id.head_title_view_title, "field 'headTitleViewTitle'", TextView.class);
    target.headTitleViewExplain = Utils.findRequiredViewAsType(source, R.id.head_title_view_explain, "field 'headTitleViewExplain'", TextView.class);
    target.guessWhatYouLikeRecyclerView = Utils.findRequiredViewAsType(source, R.id.guess_what_you_like_recycler_view, "field 'guessWhatYouLikeRecyclerView'", RecyclerView.class);
    target.noDataIdViewStub = Utils.findRequiredViewAsType(source, R.id.no_data_id_viewStub, "field 'noDataIdViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    GuessWhatYouLikeFragment target = this.target;
    // A second unbind throws, because the target reference is dropped on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after its view is destroyed.
    target.headTitleViewBack = null;
    target.headTitleViewTitle = null;
    target.headTitleViewExplain = null;
    target.guessWhatYouLikeRecyclerView = null;
    target.noDataIdViewStub = null;
  }
}
