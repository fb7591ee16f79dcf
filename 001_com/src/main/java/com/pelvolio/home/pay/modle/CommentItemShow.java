/*
 * Wraps a comment with a flag for whether its praise control is shown. showPraise is a boxed
 * Boolean, so it is null until set, and unboxing it before then throws a NullPointerException.
 */
package com.pelvolio.home.pay.modle;

import com.pelvolio.dao.model.CommentItem;

/**
 * 用于显示当前评论项是否显示点赞控件
 *
 */

public class CommentItemShow {

    private CommentItem commentItem;

    private Boolean showPraise;

    public CommentItem getCommentItem() {
        return commentItem;
    }

    public void setCommentItem(CommentItem commentItem) {
        this.commentItem = commentItem;
    }

    public Boolean getShowPraise() {
        return showPraise;
    }

    public void setShowPraise(Boolean showPraise) {
        this.showPraise = showPraise;
    }
}
