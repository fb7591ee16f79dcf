package com.pelvolio.widget.coordinatortablayout.listener;

import android.support.design.widget.TabLayout;
import android.widget.ImageView;

/**
 * Loads the header picture for the selected tab.
 */
public interface HeaderImagesListener {

    void loadHeaderImages(ImageView imageView, TabLayout.Tab tab);
}
