/*
 * Holds one engine answer: its session id, member ids, transaction type, cost, md5Code and the
 * creatives it offers. AdResult wraps it together with a status.
 */
package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 广告返回: the session and billing data of one answer and its creatives.
 */
public class AdResponse implements Serializable {

    private String sessionId;
    /**
     * memberId is a Long while secondaryMemberId is a String, so the two cannot be compared
     * directly.
     */
    private Long memberId;
    private String secondaryMemberId;
    private Integer transType;
    /**
     * Boxed Double; stays null when the answer has no cost.
     */
    private Double cost;
    private String md5Code;
    /**
     * The list is kept as given and may be null or empty, so check it before taking an element
     * such as index 0.
     */
    private List<AdCreative> adCreative;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getSecondaryMemberId() {
        return secondaryMemberId;
    }

    public void setSecondaryMemberId(String secondaryMemberId) {
        this.secondaryMemberId = secondaryMemberId;
    }

    public Integer getTransType() {
        return transType;
    }

    public void setTransType(Integer transType) {
        this.transType = transType;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

    public List<AdCreative> getAdCreative() {
        return adCreative;
    }

    public void setAdCreative(List<AdCreative> adCreative) {
        this.adCreative = adCreative;
    }
}
