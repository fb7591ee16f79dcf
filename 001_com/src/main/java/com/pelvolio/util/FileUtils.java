/*
 * Local file helpers built on java.io.File: existence checks, folder creation, recursive delete,
 * recursive size and recursive copy. Delete, size and copy each treat a non-null listFiles result
 * as a folder to walk and a null one as a plain file, so they recurse down the tree in the same
 * way. The alias methods only forward to their namesakes.
 */
package com.pelvolio.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作的工具类
 */
public class FileUtils {

    public interface CopyProgressListener {
        /** Called after each file is copied. */
        void onFileCopied(File copiedFile);
    }

    /**
     * Swallows only IOException; a null closeable is ignored, so callers can pass streams that
     * were never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean isFileExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    /**
     * Makes the folder (and its parents) if missing; the tag names the caller in the log.
     * Returns whether the folder exists afterwards.
     */
    public static boolean createDirectory(String tag, File folder) {
        if (folder == null) {
            return false;
        }
        // A failing mkdirs is only logged; the isDirectory check decides the result. A folder that
        // already exists gives true, and a plain file at that path gives false.
        if (!folder.exists() && !folder.mkdirs()) {
            LogConfig.warn("{}: could not create {}", tag, folder.getAbsolutePath());
        }
        return folder.isDirectory();
    }

    public static void createFolder(File folder) {
        // Ignores whether mkdirs worked; createDirectory reports the outcome.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        // listFiles is null for a plain file, so children are deleted first only for folders,
        // since File.delete removes only an empty folder. A child that fails to delete is not
        // reported, but it leaves the folder non-empty, so the final delete returns false.
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !StringUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFolder(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    /**
     * The size in bytes of all files under the path (or of the file itself).
     */
    public static long getDirSize(String path) {
        return StringUtils.isEmpty(path) ? 0 : getSize(new File(path));
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A plain file, or a folder that cannot be listed, counts by its own length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Copies the folder's content into another folder, telling the listener of each file.
     * Returns false when something could not be copied.
     */
    public static boolean copyFolder(String fromPath, String toPath, CopyProgressListener listener) {
        return copy(new File(fromPath), new File(toPath), listener);
    }

    private static boolean copy(File from, File to, CopyProgressListener listener) {
        if (!from.exists()) {
            return false;
        }
        File[] children = from.listFiles();
        // Each child goes to a same-named entry under the target, so the tree shape is kept. An
        // empty folder still creates its target folder and returns true.
        if (children != null) {
            createFolder(to);
            for (File child : children) {
                if (!copy(child, new File(to, child.getName()), listener)) {
                    // Stops at the first failure; files already copied stay in place.
                    return false;
                }
            }
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            // An existing target file is overwritten.
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        // Runs only after finally has closed both streams, so the listener sees the complete file.
        // Folders are not reported.
        if (listener != null) {
            listener.onFileCopied(to);
        }
        return true;
    }
}
