/*
 * Serializable wrapper for the letters list of MessageBean; the list is null until set.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;
import java.util.List;

public class PrivateMsgBean implements Serializable {
    private List<MessageBean> letters;

    public List<MessageBean> getLetters() {
        return letters;
    }

    public void setLetters(List<MessageBean> letters) {
        this.letters = letters;
    }
}
