/*
 * Callbacks for banner page selection, scroll enabling and current position.
 */
package com.pelvolio.home.discover;

public interface BannerPageListener {
    void onPageSelected(int position);
    void setScrollEnabled(boolean enable);
    int getPosition();
}
