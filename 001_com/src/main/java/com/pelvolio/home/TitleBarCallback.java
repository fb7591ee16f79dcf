/*
 * HandPickFragment casts its host activity to this for title-right clicks.
 */
package com.pelvolio.home;

public interface TitleBarCallback {
       void onLoadRetry();

    void onTitleRightClick();
}
