/*
 * Parsed album detail. The outer object holds only result, whose fields mirror the response keys
 * and are read through plain getters.
 */
package com.pelvolio.sdk.json;

/**
 * album/get 的返回
 */
public class AlbumDetailJson {
    public ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * The id and type arrive as Strings while the counts are numbers, so callers needing a
         * long id must parse it themselves.
         */
        public String id;
        public String type;
        public String title;
        public String cover;
        public String description;
        /**
         * Primitive counts read 0 when not set.
         */
        public int audioCount;
        public long audioId;
        public String auditionPlayUrl;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getDescription() {
            return description;
        }

        public int getAudioCount() {
            return audioCount;
        }

        public long getAudioId() {
            return audioId;
        }

        public String getAuditionPlayUrl() {
            return auditionPlayUrl;
        }
    }
}
