/*
 * Item click listener that forwards a click to onValidItemClick only when more than clickInterval
 * milliseconds have passed since the last forwarded click; other clicks are dropped with no
 * callback.
 */
package com.pelvolio.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class ThrottledItemClickListener implements AdapterView.OnItemClickListener {

    private long lastClickTime = 0;
    private long clickInterval = 1000;

    public abstract void onValidItemClick(AdapterView<?> parent, View view, int position, long id);

    public void setClickInterval(long timeInterval) {
        this.clickInterval = timeInterval;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long nowTime = SystemClock.elapsedRealtime();
        if ((nowTime - lastClickTime) > clickInterval) {
            onValidItemClick(parent, view, position, id);
            // This is set only on accepted clicks: with 1000 ms, a click accepted at 5000 is
            // followed by one dropped at 5600 and one accepted at 6100.
            lastClickTime = SystemClock.elapsedRealtime();
        }
    }

}
