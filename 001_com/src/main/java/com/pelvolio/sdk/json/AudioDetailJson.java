/*
 * Parsed audio detail whose result holds the id, the audition duration and play URL, and a
 * description, all Strings read through getters.
 */
package com.pelvolio.sdk.json;

/**
 * audio/get 的返回
 */
public class AudioDetailJson {
    public ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        public String id;
        /**
         * The duration is a String here, while Audio keeps its duration as a long.
         */
        public String auditionDuration;
        public String auditionPlayUrl;
        public String description;

        public String getId() {
            return id;
        }

        public String getAuditionDuration() {
            return auditionDuration;
        }

        public String getAuditionPlayUrl() {
            return auditionPlayUrl;
        }

        public String getDescription() {
            return description;
        }
    }
}
