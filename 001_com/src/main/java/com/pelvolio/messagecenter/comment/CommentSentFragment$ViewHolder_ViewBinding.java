/*
 * Fills a CommentSentFragment.ViewHolder from one row view by looking up each field by its
 * resource id. It also wires the avatar, the commented-resource area and the comment body to the
 * holder's click methods through the library's debouncing listener. It keeps the three clicked
 * views so unbind can later null every holder field and detach those listeners. Unbinding twice
 * throws IllegalStateException.
 */
package com.pelvolio.messagecenter.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.rockerhieu.emojicon.EmojiconTextView;

public class CommentSentFragment$ViewHolder_ViewBinding implements Unbinder {
  private CommentSentFragment.ViewHolder target;

  /**
   * These three fields hold the views that received click listeners, so unbind can remove those
   * listeners.
   */
  private View view2131755452;

  private View view2131755458;

  private View view2131755451;

  public CommentSentFragment$ViewHolder_ViewBinding(final CommentSentFragment.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. The message names both the field and the
    // click method that depend on the view.
    view = Utils.findRequiredView(source, R.id.user_head_img, "field 'userHeadImg' and method 'onUserImgClick'");
    // castView checks that the view is a UniversalView before assigning it.
    target.userHeadImg = Utils.castView(view, R.id.user_head_img, "field 'userHeadImg'", UniversalView.class);
    view2131755452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserImgClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call.
    target.userName = Utils.findRequiredViewAsType(source, R.id.comment_name, "field 'userName'", EmojiconTextView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'updateTime'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.description, "field 'content'", EmojiconTextView.class);
    target.replyText = Utils.findRequiredViewAsType(source, R.id.reply_text, "field 'replyText'", EmojiconTextView.class);
    target.commentImg = Utils.findRequiredViewAsType(source, R.id.comment_img, "field 'commentImg'", UniversalView.class);
    target.resourceName = Utils.findRequiredViewAsType(source, R.id.resource_name, "field 'resourceName'", TextView.class);
    target.comeFrom = Utils.findRequiredViewAsType(source, R.id.come_from, "field 'comeFrom'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.comment_play, "field 'playBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.commented_item_layout, "field 'commentedArea' and method 'onClickCommentedLayout'");
    target.commentedArea = Utils.castView(view, R.id.commented_item_layout, "field 'commentedArea'", ViewGroup.class);
    view2131755458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCommentedLayout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_layout, "field 'commentContent' and method 'onClickComment'");
    target.commentContent = Utils.castView(view, R.id.comment_layout, "field 'commentContent'", ViewGroup.class);
    view2131755451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComment(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentSentFragment.ViewHolder target = this.target;
    // A null target means bindings were already cleared, so a second unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeadImg = null;
    target.userName = null;
    target.updateTime = null;
    target.content = null;
    target.replyText = null;
    target.commentImg = null;
    target.resourceName = null;
    target.comeFrom = null;
    target.playBtn = null;
    target.commentedArea = null;
    target.commentContent = null;

    // Listeners are removed after the fields are nulled, so the detached views no longer call into
    // the holder.
    view2131755452.setOnClickListener(null);
    view2131755452 = null;
    view2131755458.setOnClickListener(null);
    view2131755458 = null;
    view2131755451.setOnClickListener(null);
    view2131755451 = null;
  }
}
