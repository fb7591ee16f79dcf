/*
 * Holds one selectable reason with an id and text content. The select flag defaults to false and
 * is its only boolean state.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class GuessLikeReasonData implements Serializable {
    private boolean select;
    private String id;
    private String content;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
