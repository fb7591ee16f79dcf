package com.pelvolio.download;

import android.text.TextUtils;

import com.pelvolio.util.SdCardManager;

import java.io.File;

public class DownloadUtils {

    private static final String SEPARATOR = File.separator;

    /**
     * 获取文件下载路径
     *
     * @param mediaType 文件类型。1：音频文件夹，2：图片文件夹，3：自动更新插件文件夹, 4:发表图片文件夹   5：用户图片文件夹
     * @return path
     */
    public static String getDownloadDir(int mediaType) {
        StringBuffer downloadPath = new StringBuffer();
        String sdAbsolutePath = SdCardManager.getSdPath();
        downloadPath.append(sdAbsolutePath).append(SEPARATOR).append("pelvolio").append(SEPARATOR);
        // Any other mediaType leaves the path at "<sd>/pelvolio/". Every result ends with a
        // separator, so a file name can be appended directly.
        if (mediaType == 1) {
            downloadPath.append("download").append(SEPARATOR);
        } else if (mediaType == 2) {
            downloadPath.append("image").append(SEPARATOR);
        } else if (mediaType == 3) {
            downloadPath.append("autoPlugin").append(SEPARATOR);
        } else if (mediaType == 4) {
            downloadPath.append("image").append(SEPARATOR).append("sendcache").append(SEPARATOR);
        } else if(mediaType == 5) {
            downloadPath.append("userimage").append(SEPARATOR);
        }
        return downloadPath.toString();
    }

    /**
     * 获取文件名
     *
     * @param url 链接地址
     * @return 文件名
     */
    public static String getUrlFileName(String url) {
        return TextUtils.isEmpty(url) ? "default" : (url.substring(7)).replace("/", "-");
    }

    /**
     * 图片在本地的缓存路径
     *
     * @param url 图片链接地址
     */
    public static String getImageFilePath(String url) {
        return TextUtils.isEmpty(url) ? "default" : getDownloadDir(2) + getUrlFileName(url);
    }

    /**
     * 返回已经下载的文件大小
     *
     * @param url 链接地址
     */
    public static long getDownloadedSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0L;
        }
        String imageFilePath = getDownloadDir(1) + getUrlFileName(url);
        File imageFile = new File(imageFilePath);
        if (!imageFile.exists()) {
            return 0L;
        }
        return imageFile.length();
    }

    /**
     * 是否有最小剩余内存空间
     *
     * @return true or false : 剩余空间大于4M
     */
    public static boolean hasMinimalSpace() {
        return SdCardManager.getAvailableSize() > 4L * 1024 * 1024;
    }

    /**
     * 是否有宽裕的内存空间
     *
     * @return true or false 有剩余空间大于100M
     */
    public static boolean hasAmpleSpace() {
        return SdCardManager.getAvailableSize() > 1024L * 100 * 1024;
    }

    /**
     * 是否有需要大小的剩余空间
     *
     * @return true or false
     */
    public static boolean hasSpaceFor(long curFileSize) {
        // Keeps a 100 MB reserve on top of the file. With 300 MB free, a 150 MB file passes (50 MB
        // left) and a 250 MB file fails.
        return SdCardManager.getInstance().getAvailableSize() - curFileSize - 100L * 1024 * 1024 > 0;
    }
}
