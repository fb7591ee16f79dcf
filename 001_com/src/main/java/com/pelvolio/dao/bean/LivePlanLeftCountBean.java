package com.pelvolio.dao.bean;

/**
 * 节目单预约-读取剩余可预约的数量
 */

public class LivePlanLeftCountBean {
    public int count;//可以预约的数量
}
