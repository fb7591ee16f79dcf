/*
 * Binds the seven view fields of a MyHistoryViewHolder by id under a source view and clears them
 * again in unbind(). The ids looked up here are the same ones named in the holder's @BindView
 * annotations.
 */
package com.pelvolio.home.myradio.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class MyHistoryViewHolder_ViewBinding implements Unbinder
{
    private MyHistoryViewHolder target;

    public MyHistoryViewHolder_ViewBinding(MyHistoryViewHolder target, View source)
    {
        // ButterKnife's findRequiredViewAsType throws when a view is absent or of the wrong class,
        // so a row layout missing any of these ids fails here rather than later in bind().
        this.target = target;

        target.listenHistoryImageView = Utils.findRequiredViewAsType(source, R.id.listen_history_imageView, "field 'listenHistoryImageView'", UniversalView.class);
        target.listenHistoryLeftCornerMark = Utils.findRequiredViewAsType(source, R.id.listen_history_left_corner_mark, "field 'listenHistoryLeftCornerMark'", ImageView.class);
        target.listenHistoryItemCheckBox = Utils.findRequiredViewAsType(source, R.id.listen_history_item_checkBox, "field 'listenHistoryItemCheckBox'", CheckBox.class);
        target.listenHistoryTitleTextView = Utils.findRequiredViewAsType(source, R.id.listen_history_title_textView, "field 'listenHistoryTitleTextView'", TextView.class);
        target.listenSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.listen_sub_title_textView, "field 'listenSubTitleTextView'", TextView.class);
        target.listenListenTimeTextView = Utils.findRequiredViewAsType(source, R.id.listen_listen_time_textView, "field 'listenListenTimeTextView'", TextView.class);
        target.listenHistoryLocalTitleTextView = Utils.findRequiredViewAsType(source, R.id.listen_history_local_title_textView, "field 'listenHistoryLocalTitleTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        // Clearing this.target first makes unbind() single-use: a second call throws
        // IllegalStateException. The local copy is still used to null each field, so the holder
        // stops referencing its old views.
        MyHistoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listenHistoryImageView = null;
        target.listenHistoryLeftCornerMark = null;
        target.listenHistoryItemCheckBox = null;
        target.listenHistoryTitleTextView = null;
        target.listenSubTitleTextView = null;
        target.listenListenTimeTextView = null;
        target.listenHistoryLocalTitleTextView = null;
    }
}
