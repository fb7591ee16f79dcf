/*
 * Resolves a color resource id through the application-wide context's resources.
 */
package com.pelvolio.util;

import com.pelvolio.KaolaApplication;

public class ColorUtil {

	public static int getColorById(int id) {
		return KaolaApplication.appContext.getResources().getColor(id);
	}

}
