/*
 * Serializable gift list holding DataListEntity items; it only stores and returns the list, which
 * is null until set.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物列表（pay/gift/list）
 */
public class PropListBean implements Serializable {
    private List<DataListEntity> dataList;

    public List<DataListEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListEntity> dataList) {
        this.dataList = dataList;
    }

    /**
     * 一个礼物：id、名称、图片、价值（树叶数）；check 为界面上的选中状态
     */
    public static class DataListEntity implements Serializable {
        private int id;
        private String name;
        private String giftImg;
        /**
         * An int, while BestowItemBean counts leaves as a long, so sums over many gifts are safer
         * done in long.
         */
        private int giftWorth;
        /**
         * Starts false. Nothing here clears the other items when one is set, so keeping a single
         * selection is up to the caller.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public int getGiftWorth() {
            return giftWorth;
        }

        public void setGiftWorth(int giftWorth) {
            this.giftWorth = giftWorth;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
