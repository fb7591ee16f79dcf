/*
 * Stores and returns response text per URL as files in a kl_vehicle_cache folder inside the app's
 * cache directory, each named by the MD5 of its URL. read and write go through the one instance
 * and are synchronized on it, so within this process a read never meets a file that write has only
 * half filled. Failures are quiet in both directions: read returns null and write drops the
 * response.
 */
package com.pelvolio.sdk.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Response cache: one file per request URL in the app's cache folder.
 */
public class CacheManager {
    private static CacheManager instance;
    private final File dir;

    private CacheManager(Context context) {
        dir = new File(context.getCacheDir(), "kl_vehicle_cache");
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used where there is one, so the singleton does not hold
            // on to an Activity; the folder is fixed by the first call.
            instance = new CacheManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private File fileFor(String url) {
        return new File(dir, MD5.getMD5Str(url));
    }

    /**
     * Null when nothing is cached for url.
     */
    public synchronized String read(String url) {
        File file = fileFor(url);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // When the stream ends early, the loop stops and only the bytes read so far are
                // decoded.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void write(String url, String response) {
        // The folder is made on the first write; if it cannot be made, the response is not cached.
        if (response == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(url));
            out.write(response.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
