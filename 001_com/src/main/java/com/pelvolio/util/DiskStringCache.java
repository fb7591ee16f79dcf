/*
 * Stores strings as files in the app cache directory. Each file is named by the MD5 hex digest of
 * its url plus ".tag", so a url always maps to the same file. A single, lazily created instance
 * holds the directory; writeCache replaces a file's contents and readCache returns them decoded as
 * UTF-8.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.utils.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;


public class DiskStringCache {

	private static DiskStringCache instance;
	private Context context;
	private File cacheDir;

	private DiskStringCache(Context context) {
		this.context = context;
		cacheDir = this.context.getCacheDir();
	}

	public static synchronized DiskStringCache getInstance(Context context) {
		if (null == instance) {
			// An Activity is swapped for its application context so the long-lived singleton does
			// not hold the Activity; the context passed on later calls is ignored.
			if (context instanceof Activity) {
				context = context.getApplicationContext();
			}
			DiskStringCache.instance = new DiskStringCache(context);
		}
		return DiskStringCache.instance;
	}

	public boolean writeCache(String url, String data) {
		File file = getCacheFile(url);
		try {
			// Existing content is replaced, never appended to.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(data);
			bw.close();
			fw.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public String readCache(String url) {
		File file = getCacheFile(url);
		// A missing file gives null, while a read error gives an empty string.
		if (!file.exists()) {
			return null;
		} else {
			String res = "";
			try {
				FileInputStream fin = new FileInputStream(file);
				// The whole file is read into one buffer sized by available().
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}
	}

	private File getCacheFile(String url) {
		String md5Code = MD5.hexdigest(url);
		return new File(cacheDir + File.separator + md5Code + ".tag");
	}
}
