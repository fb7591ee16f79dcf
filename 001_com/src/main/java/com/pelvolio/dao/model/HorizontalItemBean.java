/*
 * Holds one horizontal list item's text in two forms, a CharSequence and a String, plus a
 * fromProgram flag.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class HorizontalItemBean implements Serializable {
    private boolean fromProgram;
    /**
     * charSequence and text are independent, so setting one leaves the other unchanged.
     */
    private CharSequence charSequence;
    private String text;

    public boolean isFromProgram() {
        return fromProgram;
    }

    public void setFromProgram(boolean fromProgram) {
        this.fromProgram = fromProgram;
    }

    public CharSequence getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Writes the same fromProgram field as setFromProgram, so the two setters are interchangeable.
     */
    public void setIsFromProgram(boolean isFromProgram) {
        this.fromProgram = isFromProgram;
    }
}
