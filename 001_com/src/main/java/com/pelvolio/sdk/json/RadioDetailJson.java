/*
 * Parsed radio detail. Result holds the radio's fields, mostly Strings, with the audio count and
 * live state as ints.
 */
package com.pelvolio.sdk.json;

/**
 * radio/get 的返回
 */
public class RadioDetailJson {
    public ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        public String id;
        /**
         * The type comes as a String, while Radio keeps an int type.
         */
        public String type;
        public String title;
        public String cover;
        public String description;
        public int audioCount;
        public String playUrl;
        /**
         * The live state is an int here, while the Radio bean keeps isLive as a boolean, so any
         * mapping between them must turn the number into a flag.
         */
        public int isLive;
        public String time;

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

        public String getPlayUrl() {
            return playUrl;
        }

        public int getIsLive() {
            return isLive;
        }

        public String getTime() {
            return time;
        }
    }
}
