/*
 * Holds an install id that starts as an empty string rather than null and is printed by toString.
 */
package com.pelvolio.dao.model;

public class ActiveData {
    private String installid = "";

    public String getInstallid() {
        return installid;
    }

    public void setInstallid(String installid) {
        this.installid = installid;
    }

    @Override
    public String toString() {
        return "ActiveData [installid=" + installid + "]";
    }
}
