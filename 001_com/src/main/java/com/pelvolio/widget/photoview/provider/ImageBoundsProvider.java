package com.pelvolio.widget.photoview.provider;

import android.graphics.Rect;

/**
 * Gives PhotoView the rectangle (in its own coordinates) that the image must keep covering while
 * it is panned and zoomed, e.g. the crop window.
 */
public interface ImageBoundsProvider {

    Rect getImageBounds();
}
