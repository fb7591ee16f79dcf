/*
 * Section-list entity for guess-you-like album items; its only constructor builds a header entry
 * that holds the given header text.
 */
package com.pelvolio.home.other.modle;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.pelvolio.dao.model.GuessAlbumItem;

/**
 * 猜你喜欢条目显示实体
 */

public class GuessWhatYouLikeShowEntity extends SectionEntity<GuessAlbumItem> {

    private int radioId;

    public GuessWhatYouLikeShowEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }


}
