/*
 * Holds the list of radios recommended on the second start. Each entry is a nested RecommendRadio
 * with an id, a name and an image, all Strings.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class SecondStartData implements Serializable {
    /**
     * Null until set; the setter keeps the given list itself.
     */
    private List<RecommendRadio> dataList;

    public List<RecommendRadio> getDataList() {
        return dataList;
    }

    public void setDataList(List<RecommendRadio> dataList) {
        this.dataList = dataList;
    }

    /** A radio recommended on the second start. */
    public static class RecommendRadio implements Serializable {
        /**
         * The id is a String here, unlike the long ids in the sdk beans.
         */
        private String oid;
        private String name;
        private String img;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
