/*
 * Holds one album's sort value, keyed by albumId, which the DAO maps to the table's _id primary
 * key and fills in after an insert.
 */
package com.pelvolio.database.album.model;

public class AlbumSortHistory {
    Long albumId;
    int sort;

    public AlbumSortHistory(Long albumId, int sort) {
        this.albumId = albumId;
        this.sort = sort;
    }

    public AlbumSortHistory() {
    }

    public Long getAlbumId() {
        return albumId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

}
