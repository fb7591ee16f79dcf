/*
 * Parsed search page. Result gives the page count, the total, the prev and next markers, and the
 * list of matching entries.
 */
package com.pelvolio.sdk.json;

import java.util.List;

/**
 * content/search 的返回
 */
public class SearchResultJson {
    public ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * Only the page count is an int; the total and the paging markers stay Strings.
         */
        public int totalPage;
        public String total;
        public String prev;
        public String next;
        public List<ListEntity> list;

        public int getTotalPage() {
            return totalPage;
        }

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

        public static class ListEntity {
            /**
             * Each entry's id sits under the key cid and its picture under img, not id and cover
             * as in ResultListJson.
             */
            public String cid;
            public String name;
            public String img;
            public String description;
            public String type;
            /**
             * Entries carry their own play URL, which ResultListJson entries lack.
             */
            public String playUrl;

            public String getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getDescription() {
                return description;
            }

            public String getType() {
                return type;
            }

            public String getPlayUrl() {
                return playUrl;
            }
        }
    }
}
