/*
 * Connects each comment row's ViewHolder to the child views in the row layout and sends clicks on
 * four of those views to the holder's handler methods. The constructor finds each required view by
 * id, casts it to the holder field's type and stores it. For each of the four clickable views it
 * also keeps its own reference, so that unbind can remove the listeners later. unbind clears the
 * holder fields and the listeners, and it throws if it is called a second time.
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

public class CommentReceiveFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and used as the flag that shows the bindings were already cleared.
   */
  private CommentReceiveFragment.ViewHolder target;

  /**
   * Kept apart from the typed holder field so that unbind can still reach the view to remove its
   * listener after the holder fields are set to null.
   */
  private View userHeadImgView;

  private View replyButtonView;

  private View commentedAreaView;

  private View commentContentView;

  public CommentReceiveFragment$ViewHolder_ViewBinding(final CommentReceiveFragment.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // If the id is missing from the row layout, findRequiredView fails with an error that names
    // the field and the method from this description string. The same view is then cast and
    // stored.
    view = Utils.findRequiredView(source, R.id.user_head_img, "field 'userHeadImg' and method 'onUserImgClick'");
    target.userHeadImg = Utils.castView(view, R.id.user_head_img, "field 'userHeadImg'", UniversalView.class);
    userHeadImgView = view;
    // Sends the click to the holder. The handler then reads the CommentItem that getView stored as
    // this view's tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserImgClick(p0);
      }
    });
    // A view with no click handler is found and cast in one call, and no reference to it is kept
    // here.
    target.userName = Utils.findRequiredViewAsType(source, R.id.comment_name, "field 'userName'", EmojiconTextView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'updateTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comment_reply_btn, "field 'replyButton' and method 'onClickReply'");
    target.replyButton = Utils.castView(view, R.id.comment_reply_btn, "field 'replyButton'", ImageView.class);
    replyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReply(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.description, "field 'content'", EmojiconTextView.class);
    target.replyText = Utils.findRequiredViewAsType(source, R.id.reply_text, "field 'replyText'", EmojiconTextView.class);
    target.commentImg = Utils.findRequiredViewAsType(source, R.id.comment_img, "field 'commentImg'", UniversalView.class);
    target.resourceName = Utils.findRequiredViewAsType(source, R.id.resource_name, "field 'resourceName'", TextView.class);
    target.comeFrom = Utils.findRequiredViewAsType(source, R.id.come_from, "field 'comeFrom'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.comment_play, "field 'playBtn'", ImageView.class);
    // The commented area and the comment content are cast to ViewGroup, so the layout must put
    // these ids on container views or the cast fails.
    view = Utils.findRequiredView(source, R.id.commented_item_layout, "field 'commentedArea' and method 'onClickCommentedLayout'");
    target.commentedArea = Utils.castView(view, R.id.commented_item_layout, "field 'commentedArea'", ViewGroup.class);
    commentedAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCommentedLayout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_layout, "field 'commentContent' and method 'onClickComment'");
    target.commentContent = Utils.castView(view, R.id.comment_layout, "field 'commentContent'", ViewGroup.class);
    commentContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComment(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentReceiveFragment.ViewHolder target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeadImg = null;
    target.userName = null;
    target.updateTime = null;
    target.replyButton = null;
    target.content = null;
    target.replyText = null;
    target.commentImg = null;
    target.resourceName = null;
    target.comeFrom = null;
    target.playBtn = null;
    target.commentedArea = null;
    target.commentContent = null;

    // Removes each listener through the kept view references, because the anonymous listeners hold
    // the holder and would otherwise keep it reachable from the views.
    userHeadImgView.setOnClickListener(null);
    userHeadImgView = null;
    replyButtonView.setOnClickListener(null);
    replyButtonView = null;
    commentedAreaView.setOnClickListener(null);
    commentedAreaView = null;
    commentContentView.setOnClickListener(null);
    commentContentView = null;
  }
}
