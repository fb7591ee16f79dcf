/*
 * Holds the volume balance switch as a raw string, alongside an "on" constant to compare it with.
 */
package com.pelvolio.dao.bean;

public class ConfigSwitchsData {
    public static final String VALUME_BALANCE = "on";

    private String volume_balance;

    public String getVolume_balance() {
        return volume_balance;
    }

    public void setVolume_balance(String volume_balance) {
        this.volume_balance = volume_balance;
    }
}
