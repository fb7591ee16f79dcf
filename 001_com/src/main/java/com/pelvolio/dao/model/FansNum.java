/*
 * Wraps a single long count in a Serializable object; it defaults to 0.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class FansNum implements Serializable {
    private long count;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
