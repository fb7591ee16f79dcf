/*
 * Source of items that DataWorkerThread pulls one at a time.
 */
package com.neusoft.ssp.link.koalafmsdk;

public interface DataPoll<T> {
    T poll();
}
