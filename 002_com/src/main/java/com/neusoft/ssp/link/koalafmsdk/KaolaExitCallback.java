/*
 * Notified by DataKoalaRequest after a kaolaexit reply has been queued.
 */
package com.neusoft.ssp.link.koalafmsdk;

public interface KaolaExitCallback {
    void onExit();
}
