/*
 * A bean parsed from the PGC category response. Its int cid has the type that getCtgPGCList takes.
 */
package com.pelvolio.sdk.core.modle;

/**
 * One category of PGC radios.
 */
public class CtgData {
    private int cid;
    private String name;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
