/*
 * Parsed page of an album's audio list. Result carries the total, the prev and next markers and
 * the entries, each a ListEntity whose fields all stay Strings as they came.
 */
package com.pelvolio.sdk.json;

import java.util.List;

/**
 * audio/list（专辑音频列表）的返回
 */
public class AlbumPlayListJson {
    public ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * The total and the paging markers are Strings, so any arithmetic on them needs a parse
         * first.
         */
        public String total;
        public String prev;
        public String next;
        public List<ListEntity> list;

        public String getTotal() {
            return total;
        }

        public String getPrev() {
            return prev;
        }

        public String getNext() {
            return next;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Every field, including the ids, duration and clock id, is a String, so turning an entry
         * into an Audio bean means parsing those into longs.
         */
        public static class ListEntity {
            public String aid;
            public String albumId;
            public String albumName;
            public String title;
            /**
             * Named playurl in lower case, unlike the playUrl of RadioDetailJson and
             * SearchResultJson.
             */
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
}
