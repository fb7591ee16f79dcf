/*
 * Sums the byte lengths of a file or of every file under a directory, recursing depth-first; a
 * missing path counts as 0.
 */
package com.pelvolio.util;

import java.io.File;

public class FileSizeUtil {

    /**
     * 获取指定文件夹所占用的空间总长度
     */
    public static long getSize(String path) {
        File f = new File(path);
        return getSize(f);
    }

    public static long getSize(File f) {
        long size = 0;
        if (!f.exists()) {
            return 0;
        }
        if (f.isDirectory()) {
            File flist[] = f.listFiles();
            // listFiles returns null when the directory cannot be read, and that directory then
            // counts as 0.
            if (flist == null) {
                return 0;
            }
            for (File aFlist : flist) {
                size += getSize(aFlist);
            }
        } else {
            size = f.length();
        }
        return size;
    }
}
