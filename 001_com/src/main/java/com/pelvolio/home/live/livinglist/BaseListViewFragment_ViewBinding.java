/*
 * Binds the three view fields of BaseListViewFragment from the inflated layout and clears them on
 * unbind. The constructor looks up each view by id with a required, typed lookup. unbind nulls the
 * fields and works only once: a second call finds the target already cleared and throws
 * IllegalStateException.
 */
package com.pelvolio.home.live.livinglist;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivanix.library.RefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.widget.AloadingView;

public class BaseListViewFragment_ViewBinding implements Unbinder {
  private BaseListViewFragment target;

  public BaseListViewFragment_ViewBinding(BaseListViewFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RefreshListView.class);
    target.mLayout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayout_title'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", AloadingView.class);
  }

  @Override
  public void unbind() {
    BaseListViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLayout_title = null;
    target.mLoadingView = null;
  }
}
