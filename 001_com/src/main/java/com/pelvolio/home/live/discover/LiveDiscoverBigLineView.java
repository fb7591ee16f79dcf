/*
 * Inflates the big-line row layout only when there is no view to reuse. The row binds no data, so
 * a recycled view comes back unchanged.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.beltevel.myradio.R;

public class LiveDiscoverBigLineView {
    public static View getView(Activity activity, View convertView) {

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R
                    .layout.item_live_discover_big_line, null);
        }

        return convertView;
    }
}
