/*
 * Holds one recommended album together with an integer position; it is a plain mutable holder with
 * no logic and is carried inside MyRadioMultiItem rows.
 */
package com.pelvolio.home.myradio.modle;

import com.pelvolio.dao.model.GuessAlbumItem;

public class GuessLikeShowItem {

    /**
     * Set by whoever builds the list; nothing here checks its range.
     */
    private int position;

    private GuessAlbumItem guessAlbumItem;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public GuessAlbumItem getGuessAlbumItem() {
        return guessAlbumItem;
    }

    public void setGuessAlbumItem(GuessAlbumItem guessAlbumItem) {
        this.guessAlbumItem = guessAlbumItem;
    }
}
