/*
 * Wraps a list of ResultBean entries, each pairing a long cid with a String adId. Both types are
 * Serializable, so the whole list can go into a Bundle or Intent extra.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;
import java.util.List;

public class AdBean implements Serializable {
    private List<AdBean.ResultBean> result;

    public List<AdBean.ResultBean> getResult() {
        return result;
    }

    public void setResult(List<AdBean.ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private long cid;
        private String adId;

        public long getCid() {
            return cid;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }
    }
}
