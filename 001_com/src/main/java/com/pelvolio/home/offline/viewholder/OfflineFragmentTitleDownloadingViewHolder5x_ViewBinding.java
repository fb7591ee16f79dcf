/*
 * Assigns the header layout and count text fields of OfflineFragmentTitleDownloadingViewHolder5x
 * by id and type, and nulls them on unbind.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OfflineFragmentTitleDownloadingViewHolder5x_ViewBinding<T extends OfflineFragmentTitleDownloadingViewHolder5x>
        implements Unbinder {
  protected T target;

  public OfflineFragmentTitleDownloadingViewHolder5x_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or holds another view type, naming the field in the
    // message.
    target.mDownloadingHeaderLayout = Utils.findRequiredViewAsType(source, R.id.layout_offline_downloading, "field 'mDownloadingHeaderLayout'", LinearLayout.class);
    target.mDownloadingCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_offline_downloading_count, "field 'mDownloadingCountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran; target is cleared only after both fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDownloadingHeaderLayout = null;
    target.mDownloadingCountTextView = null;

    this.target = null;
  }
}
