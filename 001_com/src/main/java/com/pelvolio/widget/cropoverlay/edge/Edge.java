package com.pelvolio.widget.cropoverlay.edge;

/**
 * The four edges of the crop window, in the crop overlay's coordinates (set by CropOverlayView
 * when it is laid out).
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public float getCoordinate() {
        return coordinate;
    }

    public static float getCropWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getCropHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
