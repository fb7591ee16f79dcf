/*
 * Queue contract that DataResponse implements and DataReplayThread drains.
 */
package com.neusoft.ssp.link.koalafmsdk;

public interface DataQuque<T> {
    void add(T t);

    T poll();
}
