/*
 * Fills the fragment's list and search-box fields from an inflated view and clears them again on
 * unbind.
 */
package com.pelvolio.home.backgroundsong;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class BackgroundSongFragment_ViewBinding implements Unbinder {
  private BackgroundSongFragment target;

  public BackgroundSongFragment_ViewBinding(BackgroundSongFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_song_text, "field 'mEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    BackgroundSongFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mEditText = null;
  }
}
