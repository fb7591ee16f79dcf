/*
 * Holds a single int comment count, which reads 0 until set.
 */
package com.pelvolio.dao.model;

public class CommentNum {

    private int commentNum;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
