/*
 * Serializable holder for one page of giver rows: the dataList of DataListEntity items and the
 * haveNext int. Both are returned exactly as set, and the class has no paging logic.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;
import java.util.List;

public class BestowItemBean implements Serializable {
    private int haveNext;
    /**
     * Null until set, so a caller iterating it must check for null first.
     */
    private List<BestowItemBean.DataListEntity> dataList;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<BestowItemBean.DataListEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<BestowItemBean.DataListEntity> dataList) {
        this.dataList = dataList;
    }

    /**
     * 一个送礼者：对方的昵称、性别、头像，以及送出的树叶数
     */
    public static class DataListEntity implements Serializable {
        private String otherUid;
        private String otherNickName;
        /**
         * Defaults to 0 when never set; this class attaches no meaning to its values.
         */
        private int otherGender;
        private String otherAvatar;
        /**
         * A long, so large totals don't overflow as an int would; it defaults to 0 when unset.
         */
        private long leafCount;

        public String getOtherUid() {
            return otherUid;
        }

        public void setOtherUid(String otherUid) {
            this.otherUid = otherUid;
        }

        public String getOtherNickName() {
            return otherNickName;
        }

        public void setOtherNickName(String otherNickName) {
            this.otherNickName = otherNickName;
        }

        public int getOtherGender() {
            return otherGender;
        }

        public void setOtherGender(int otherGender) {
            this.otherGender = otherGender;
        }

        public String getOtherAvatar() {
            return otherAvatar;
        }

        public void setOtherAvatar(String otherAvatar) {
            this.otherAvatar = otherAvatar;
        }

        public long getLeafCount() {
            return leafCount;
        }

        public void setLeafCount(long leafCount) {
            this.leafCount = leafCount;
        }
    }
}
