/*
 * Serializable pair of an account id and a token, each stored by its setter and returned unchanged
 * by its getter.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class NimRegisterBean implements Serializable {
    private String accid;
    private String token;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
