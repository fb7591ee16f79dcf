/*
 * Holds one text value, which starts empty and is exposed only through getText.
 */
package com.pelvolio.home;

public class TextHolder {

    private String text = "";

    public String getText() {
        return text;
    }
}
