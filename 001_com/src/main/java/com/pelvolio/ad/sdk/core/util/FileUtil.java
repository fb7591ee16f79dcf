/*
 * Static helpers for files on external storage: finding the storage root, creating directories and
 * files, measuring and listing folders, deleting recursively, copying, checking existence and
 * closing quietly. They work directly on java.io.File and return plain results such as paths,
 * booleans and sizes. Only createDirs, createFile and copyFile declare exceptions.
 */
package com.pelvolio.ad.sdk.core.util;

import android.os.Environment;
import android.text.TextUtils;


import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtil {
    /**
     * Returns the external storage path with a trailing slash, or null when storage is not
     * mounted. createDirs treats a null root as an error.
     */
    public static String getRootDir() {
        String rootDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdFile = Environment.getExternalStorageDirectory();
            if (sdFile != null) {
                rootDir = sdFile.getPath();
                if (!rootDir.endsWith("/")) {
                    rootDir = rootDir + "/";
                }
            }
        }
        return rootDir;
    }

    /**
     * 创建文件目录（根目录为空时抛出 FileNotFoundException）
     *
     * @param rootDir 根目录
     * @param yourDir 子目录
     * @return 新建的目录路径（建完后的绝对路径）
     */
    public static String createDirs(String rootDir, String yourDir) throws FileNotFoundException {
        File dir = null;

        // Example: "/sdcard/" plus "kaola_ad/pic/" gives a File whose getPath drops the final
        // slash, and the separator is then appended again, giving "/sdcard/kaola_ad/pic/". The
        // result of mkdirs is not checked.
        if (TextUtils.isEmpty(rootDir)) {
            throw new FileNotFoundException("sd root dir is null");
        } else {
            dir = new File(rootDir + yourDir);
            dir.mkdirs();

            return dir.getPath() + File.separator;
        }
    }


    /**
     * 创建文件
     *
     * @param del  当文件已存在时是否删除后再创建。
     */
    public static boolean createFile(File file, boolean del) throws IOException {
        // An existing path counts as success when del is false, even if it is a directory. With
        // del true it is deleted first, but a directory only loses its contents, so createNewFile
        // then returns false.
        if (file.exists()) {
            if (!del) {
                return true;
            } else {
                deleteFile(file, false);
            }
        }
        File parent = file.getParentFile();
        if (null != parent && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }

    /**
     * 创建文件夹
     */
    public static boolean createFolder(String tag, File file) {
        boolean ret = true;
        // A plain file in the way is deleted and replaced by a directory. An existing directory
        // returns true untouched.
        if (file.exists()) {
            //如果存在的不是目录，删除后重建目录
            if (!file.isDirectory()) {
                file.delete();
                ret = file.mkdirs();
            }
        } else {
            ret = file.mkdirs();
        }
        return ret;
    }


    /**
     * 获取目录下的所有文件大小（bytes）
     *
     * @return 返回当前目录下所有文件大小
     */
    public static long getFileSize(final String path) {
        return getFileSize(new File(path));
    }

    /**
     * 获取目录下的所有文件大小（bytes）
     */
    public static long getFileSize(final File f) {
        // Sums file lengths recursively. A plain file or an unreadable directory gives 0, because
        // listFiles returns null for them. Example: a folder with a 10-byte file, a 20-byte file
        // and a subfolder holding a 5-byte file gives 35.
        long size = 0;
        if (!f.exists()) {
            return 0;
        }
        File files[] = f.listFiles();
        if (null == files) {
            return 0;
        }
        int fileCnt = files.length;
        for (int i = 0; i < fileCnt; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                size += getFileSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Returns null for an empty path or a missing folder. For an existing folder it returns the
     * entries in no guaranteed order.
     */
    public static File[] listFiles(String dir) {
        File f = null;
        File[] files = null;
        if (!TextUtils.isEmpty(dir)) {
            f = new File(dir);
            if (f != null && f.exists()) {
                files = f.listFiles();
            }
        }
        return files;
    }

    public static boolean deleteFile(String dir, boolean flag) {
        return deleteFile(new File(dir), flag);
    }

    /**
     * With flag false, a directory keeps itself and only its contents are removed. Because
     * recursion always passes false, nested subdirectories are emptied but never removed. Returns
     * false for a missing path, and otherwise the AND of every delete result.
     */
    public static boolean deleteFile(File path, boolean flag) {
        boolean ret = true;

        if (!path.exists()) {
            return false;
        }

        // 是目录，遍历删除
        if (path.isDirectory()) {
            // 遍历目录下所有文件
            final File[] files = path.listFiles();
            if (files == null) {
                return false;
            }
            final int count = files.length;
            for (int i = 0; i < count; i++)
                ret &= deleteFile(files[i], false);
            if (flag) {
                // 删除目录本身
                ret &= path.delete();
            }
        } else {
            // 直接删除文件
            ret &= path.delete();
        }

        return ret;
    }

    /**
     * Transfers from position 0 for the source's current size. FileOutputStream creates dst or
     * truncates it first.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }


    /**
     * True for any existing path, whether file or directory, including empty files.
     */
    public static boolean isFileExist(String filePath) {
        boolean result = false;
        if (null != filePath && !"".equals(filePath)) {
            File file = new File(filePath);
            result = file.exists();
        }
        return result;
    }

    /**
     * 安静的关闭 io，不向外抛出 IOException 异常
     */
    public static void closeIoSilence(Closeable io) {
        // A null argument is ignored, and a close failure is only printed.
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isExistFile(String path) {
        boolean isExist = false;
        // Unlike isFileExist, the path is trimmed before the emptiness check, and the entry must
        // have a nonzero length, so an empty file gives false.
        if (null != path && !"".equals(path.trim())) {
            File file = new File(path);
            if (null != file && file.exists() && file.length() > 0) {
                isExist = true;
            }
        }
        return isExist;
    }
}
