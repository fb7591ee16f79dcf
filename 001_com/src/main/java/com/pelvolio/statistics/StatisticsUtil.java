/*
 * Classifies the device's current connection into a small integer code by running NetworkUtils
 * checks in a fixed priority order.
 */
package com.pelvolio.statistics;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelvolio.util.NetworkUtils;

public class StatisticsUtil {
	
	public static int getNetwork(Context cxt) {
		ConnectivityManager manager;
		// Stays -1 if no ConnectivityManager is returned, a check throws, or no branch matches; 4G
		// is tested before the general mobile check, so 4G yields 4, not 3.
		int result = -1;
		try {
			manager = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				// 0-无网络 1-wifi 2-2G 3-其他移动网络 4-4G
				if (!NetworkUtils.isNetworkAvailable(cxt)) {
					result = 0;
				} else if (NetworkUtils.isWifi(cxt)) {
					result =  1;
				} else if (NetworkUtils.is2GNetwork(cxt)) {
					result =  2;
				} else if (NetworkUtils.is4GNetwork(cxt)) {
					result =  4;
				} else if (NetworkUtils.isMobile(cxt)){
				    result =  3;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
