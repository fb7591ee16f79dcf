/*
 * Sink that receives each serialized reply, including heartbeats.
 */
package com.neusoft.ssp.link.koalafmsdk;

public interface DataReply {
    void reply(String reply);
}
