/*
 * Looks up a fixed package together with its configuration info. When that package is not
 * installed, it prints the stack trace and returns null.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;


public class PackageInfoUtil {
	public static PackageInfo getQqPimSecureInfo(Context context) {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo("com.tencent.qqpimsecure", PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo;
	}
}
