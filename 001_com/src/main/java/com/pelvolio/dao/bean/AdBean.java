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
    }
}
