/*
 * Parsed category list. Result is a list of entries, and each entry's children hold more entries
 * of the same type, so the data forms a tree of any depth.
 */
package com.pelvolio.sdk.json;

import java.util.List;

/**
 * category/sublist 的返回
 */
public class CategoryResultJson {
    public List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * The id is a String here; Category keeps it as a long.
         */
        public String id;
        public String name;
        public String description;
        public List<ResultEntity> children;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public List<ResultEntity> getChildren() {
            return children;
        }
    }
}
