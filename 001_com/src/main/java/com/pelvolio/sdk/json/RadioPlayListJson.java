package com.pelvolio.sdk.json;

import java.util.List;

/**
 * radio/playlist 的返回
 */
public class RadioPlayListJson {
    public List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        public String aid;
        public String albumId;
        public String albumName;
        public String title;
        public String playurl;
        public String cover;
        public String description;
        public String duration;
        public String clockId;

        public String getAid() {
            return aid;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getTitle() {
            return title;
        }

        public String getPlayurl() {
            return playurl;
        }

        public String getCover() {
            return cover;
        }

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public String getClockId() {
            return clockId;
        }
    }
}
