/*
 * Copies text to the system clipboard through the deprecated android.text ClipboardManager,
 * returning false without touching the clipboard when the text is null or empty.
 */
package com.pelvolio.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

public class ClipboardUtil {

	@SuppressWarnings("deprecation")
	public static boolean copyToClipboard(Context context, String msg){
		if(msg == null || TextUtils.isEmpty(msg)){
			return false;
		}
		ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(msg);
		return true;
		
	}
}
