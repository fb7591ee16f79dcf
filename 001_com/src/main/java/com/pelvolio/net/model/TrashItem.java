/*
 * One album entry of the list in TrashData: name, image and id, all Strings, so the album id is
 * not the long that RedHeartItem uses.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class TrashItem implements Serializable {
    private String albumName;
    private String img;
    private String albumId;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
