/*
 * Holds a user's live withdrawal limits and balances behind plain getters and setters. Nothing
 * here checks that min is below max or converts leaves to cash with ratio.
 */
package com.pelvolio.dao.bean;

public class LiveWithdrawInfo {

    /**
     * 直播可提现绿叶的数量
     */
    private int greenLeafCount;

    /**
     * 直播最大可提现的绿叶数
     */
    private int maxGoldLeaf;

    /**
     * 直播最小可提现的绿叶数
     */
    private int minGoldLeaf;

    /**
     * 绿叶与现金之间的转化比例
     */
    private float ratio;

    public int getGreenLeafCount() {
        return greenLeafCount;
    }

    public void setGreenLeafCount(int greenLeafCount) {
        this.greenLeafCount = greenLeafCount;
    }

    /**
     * Returns goldLeafCount, which is declared further down among the later fields, separate from
     * greenLeafCount.
     */
    public int getGoldLeafCount() {
        return goldLeafCount;
    }

    public void setGoldLeafCount(int goldLeafCount) {
        this.goldLeafCount = goldLeafCount;
    }

    /**
     * A float ratio; any rounding of leaf-to-cash results is left to the caller.
     */
    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getMaxGoldLeaf() {
        return maxGoldLeaf;
    }

    public void setMaxGoldLeaf(int maxGoldLeaf) {
        this.maxGoldLeaf = maxGoldLeaf;
    }

    public int getMinGoldLeaf() {
        return minGoldLeaf;
    }

    public void setMinGoldLeaf(int minGoldLeaf) {
        this.minGoldLeaf = minGoldLeaf;
    }

    /**
     * No range check ties this value to minGoldLeaf or maxGoldLeaf.
     */
    private int goldLeafCount;
    /**
     * 直播最大与最小可提现的绿叶的提现次数
     */
    private int times;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
