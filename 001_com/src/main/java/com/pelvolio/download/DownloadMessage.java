/*
 * Extends OfflineBase with an integer message type that callers set and read, and a list of
 * pending integer ids that starts empty.
 */
package com.pelvolio.download;

import com.pelvolio.home.offline.OfflineBase;

import java.util.ArrayList;
import java.util.List;

public class DownloadMessage extends OfflineBase {

    private int msgType;

    private List<Integer> pendingIds = new ArrayList<Integer>(8);

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
