/*
 * Parsed list of content under a category. Result is a plain list of entries, each with an id,
 * name, cover, description and type, all Strings.
 */
package com.pelvolio.sdk.json;

import java.util.List;

/**
 * content/list（分类下的内容）的返回
 */
public class ResultListJson {
    public List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        public String id;
        public String name;
        public String cover;
        public String description;
        /**
         * The type is a String here, though Radio stores an int type.
         */
        public String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getDescription() {
            return description;
        }

        public String getType() {
            return type;
        }
    }
}
