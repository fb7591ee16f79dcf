/*
 * Declares reply callbacks: each takes a Data value first, then the fields of one reply kind, such
 * as play details, item lists, image bytes, or exit and error codes.
 */
package com.neusoft.ssp.link.koalafmsdk;

public interface KoalaDataReply {

    public abstract void replyPlayinfo(
            Data data, String title, String name, int totalTime, int playTime, String icon, String currentUrl, int state);

    /**
     * The item count is passed apart from the array, and nothing here requires it to equal
     * items.length.
     */
    public abstract void replySelectList(Data data, int count, Object[] items);
    
    public abstract void replyHistoryList(Data data, int items, Object[] satelements);
    
    public abstract void replyFirstorlast(Data data, int flag);
    
    public abstract void replyPlayorpause(Data data, int flag);

    public abstract void replyDownAlbumList(Data data, int total, int count, Object[] items);

    public abstract void replyDownProgramList(Data data, int total, int count, Object[] items);

    /**
     * The image bytes arrive with a separate length value and the image's width and URL.
     */
    public abstract void replyGetimage(Data data, int width, String url, int length, byte[] imageData);
    
    public abstract void replyRadiolist(Data data, int total, Object[] programs);

    public abstract void replyPlayImage(Data data, int length, byte[] codest, String url, int fmsong);

    public abstract void replyPlayWithwwan(Data data);

    public abstract void replyKaolaExit(Data data, int value);

    public abstract void replyError(Data data, int value);
}
