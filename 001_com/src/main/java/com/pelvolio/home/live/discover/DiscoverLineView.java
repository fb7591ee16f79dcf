/*
 * Creates or reuses a separator row and gives its line a left inset chosen by line type.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.DisplayUtils;

public class DiscoverLineView {
    /***
     * 两个Item之间的线
     * @param lineType type为1或者2;1使用直播的左边距;2使用主播的左边距
     */
    public static View createLineView(Activity activity, View convertView, int lineType) {
        // When a recycled view is passed in, it must be one inflated here, because the line
        // TextView is looked up in it.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_live_discover_small_line, null);
        }
        TextView lineTextView = (TextView) convertView.findViewById(R.id.item_live_discover_line_textview);

        // Both insets are summed in dp and then converted: 16+74+10 = 100 dp for live rows and
        // 8+50+28 = 86 dp for anchor rows.
        int liveMarginLeft = DisplayUtils.dipToPx(activity, 16 + 74 + 10);
        int anchorMarginLeft = DisplayUtils.dipToPx(activity, 8 + 50 + 28);

        // The height of 2 is raw pixels, not dp. New params are built on every call, so a recycled
        // view never keeps an earlier margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

        // Any lineType other than 1 or 2 leaves leftMargin at 0, which draws a full-width line.
        if (lineType == 1) {
            layoutParams.leftMargin = liveMarginLeft;
        } else if (lineType == 2) {
            layoutParams.leftMargin = anchorMarginLeft;
        }
        lineTextView.setLayoutParams(layoutParams);

        return convertView;
    }
}
