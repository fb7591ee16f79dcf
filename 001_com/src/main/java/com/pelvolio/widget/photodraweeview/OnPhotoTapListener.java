package com.pelvolio.widget.photodraweeview;

import android.view.View;

/**
 * Told of a single tap on the photo of a PhotoDraweeView; x and y are the tap's position within
 * the shown photo, from 0 to 1.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
