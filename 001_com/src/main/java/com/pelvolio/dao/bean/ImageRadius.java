/*
 * Serializable set of four corner radii, stored and returned as given. The top two are ints and
 * the bottom two floats, so only the bottom corners keep a fractional value.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class ImageRadius implements Serializable {
    private int topLeftRadius;
    private int topRightRadius;
    /**
     * A float, so a value such as 2.5f is kept here, while the top setters take only whole
     * numbers.
     */
    private float bottomRightRadius;
    private float bottomLeftRadius;

    public int getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(int topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    public int getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(int topRightRadius) {
        this.topRightRadius = topRightRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
    }
}
