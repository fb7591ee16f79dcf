/*
 * Adapts CommentItemShow to the adapter library's SectionEntity: one constructor builds a header
 * row carrying text, the other builds a content row holding a comment.
 */
package com.pelvolio.home.pay.modle;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CommentItemShowSection extends SectionEntity<CommentItemShow> {
    public CommentItemShowSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CommentItemShowSection(CommentItemShow commentItemShow) {
        super(commentItemShow);
    }
}
