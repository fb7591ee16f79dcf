package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.UserPayTourRecordBean;

/**
 * 环游记 排行榜 实体
 */
public class PayTourRankRecordData  extends BaseDada<UserPayTourRecordBean> {
}
