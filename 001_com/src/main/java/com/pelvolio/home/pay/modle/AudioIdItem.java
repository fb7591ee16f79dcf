/*
 * Holds one audio id together with a selected flag; they default to zero and false until set, and
 * nothing here checks the id.
 */
package com.pelvolio.home.pay.modle;

public class AudioIdItem {
    private long audioId;
    private boolean select;

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
