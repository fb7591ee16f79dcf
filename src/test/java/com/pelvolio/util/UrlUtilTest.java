package com.pelvolio.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Picture URLs are asked for in a size by putting the size folder in place of the file name's
 * last path part, keeping the extension.
 */
public class UrlUtilTest {

    @Test
    public void sizeReplacesTheLastPathPart() {
        assertEquals("http://img.example/2017/05/cover/250_250.jpg",
                UrlUtil.getCustomPicUrl(UrlUtil.PIC_250_250, "http://img.example/2017/05/cover/default.jpg"));
    }

    @Test
    public void noSizeOrNoUrlLeavesItAsGiven() {
        assertEquals("http://img.example/a/default.jpg", UrlUtil.getCustomPicUrl("", "http://img.example/a/default.jpg"));
        assertEquals("", UrlUtil.getCustomPicUrl(UrlUtil.PIC_100_100, null));
        assertEquals("noextension", UrlUtil.getCustomPicUrl(UrlUtil.PIC_100_100, "noextension"));
    }
}
