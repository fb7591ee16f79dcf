/*
 * Creates a plain full-width view for use as a list header, sized by a dimension resource and
 * filled with a colour resolved through the activity's theme.
 */
package com.pelvolio.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;

public class HeaderViewFactory {
	public static View createHeaderView(FragmentActivity activity, int heightDimenId, int color) {
		View headerView = new View(activity);
		AbsListView.LayoutParams LP = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				(int)activity.getResources().getDimension(heightDimenId));
		headerView.setLayoutParams(LP);

        headerView.setBackgroundColor(ActivityUtil.getThemeColorWithTheme(
                activity, color, null));
		return headerView;
	}
}
