/*
 * Serializable holder pairing a host name with one IP address string; both fields are
 * package-visible and set only through plain setters or direct package access.
 */
package com.pelvolio.util.dns;

import java.io.Serializable;

/**
 * 存储域名的IP的数据结构
 */
public class HostData implements Serializable {
    String hostName;

    String ipAddr;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }
}
