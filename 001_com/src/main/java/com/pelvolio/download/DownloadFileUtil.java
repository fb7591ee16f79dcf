/*
 * Builds SD card paths for downloaded program files and images, turns URLs into local file names,
 * and provides size formatting and free-space checks. getDownloadPath is the base for the rest:
 * createDownloadFolders creates its type 1 and 2 folders, and getDownloadFileSizeByUrl joins the
 * type 1 folder with the name from getDownloadFileNameByUrl. No state is shared; every member is
 * static.
 */
package com.pelvolio.download;

import android.text.TextUtils;

import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.util.FileUtils;
import com.pelvolio.util.SDCardUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载文件相关工具类
 */

public class DownloadFileUtil {

    public static final String SEPARATOR = File.separator;
    /** 图片文件类型后缀 */
    private static final String SUFFFIX_IMAGE_JPG = ".jpg";
    private static final String SUFFFIX_IMAGE_PNG = ".png";

    /**
     * 下载节目到sdcard最小剩余空间
     */
    public static final long MIN_SDCARD_SPACE_4_DOWNLOAD_PROGRAM = 10 * 1024 * 1024;
    /**
     * 下载离线数据到sdcard最小剩余空间
     */
    public static final long MIN_SDCARD_SPACE_4_OFFLINE = 4 * 1024 * 1024;

    /**
     * 创建下载文件和图片文件的文件夹
     */
    public static void createDownloadFolders() {
        // Both folders come from getDownloadPath, so changing its layout also moves where files
        // are saved and measured.
        FileUtils.createFolder(new File(getDownloadPath(1)));
        FileUtils.createFolder(new File(getDownloadPath(2)));
    }

    /**
     * 获取下载文件的路径
     *
     * @param type 下载对象的类别（1：节目文件，2：图片文件）
     */
    public static String getDownloadPath(int type) {

        StringBuffer buffer = new StringBuffer();

        String sdCardPath = SDCardUtil.getSDCardAbsolutePath();

        // The result starts as the SD card path plus "pelvolio" between platform separators; type
        // 1 then ends in "pelvolio/download/".
        buffer.append(sdCardPath).append(SEPARATOR).append("pelvolio").append(SEPARATOR);

        // Any type other than 1 or 2 returns the bare pelvolio folder.
        if (type == 1) {
            buffer.append("download").append(SEPARATOR);
        } else if (type == 2) {
            buffer.append("image").append(SEPARATOR);
        }

        return buffer.toString();
    }

    /**
     * 获取下载文件的名字
     * 
     * @param url 下载文件的路径
     */
    public static String getDownloadFileNameByUrl(String url) {

        return TextUtils.isEmpty(url) ? "default" : url.substring(7).replace("/", "-");
    }

    /**
     * 根据节目信息删除下载在本地缓存的文件和对应的图标文件
     */
    public static void deleteDownloadFile(DownloadItem item) {
        if (item != null && item.getPlayItemEntry() != null) {
            // The entry's stored picture and play paths are both passed to FileUtils.deleteFile; a
            // null item or entry does nothing.
            FileUtils.deleteFile(item.getPlayItemEntry().getOfflinePicUrl());
            FileUtils.deleteFile(item.getPlayItemEntry().getOfflinePlayUrl());
        }
    }

    /**
     * 根据url获取文件的大小
     */
    public static long getDownloadFileSizeByUrl(String url){
        long size = 0;
        if(!TextUtils.isEmpty(url)){
            String filePath = getDownloadPath(1) + getDownloadFileNameByUrl(url);
            File file = new File(filePath);
            // File.length returns 0 for a missing file, so a file not yet downloaded reports 0,
            // the same as an empty url.
            size = file.length();
        }

        return size;
    }

    /**
     * 判断是否为图片文件
     * 
     * @return true:图片文件
     */
    public static boolean isImageUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.endsWith(SUFFFIX_IMAGE_JPG) || url.endsWith(SUFFFIX_IMAGE_PNG));
    }

    /**
     * 转化文件的大小为带单位的字符串
     *
     * @param fileSize 文件的大小
     * @return 带单位的字符串
     */
    public static String formatFileSize(long fileSize) {

        String unit = "mb";
        String fileSizeStr = "0" + unit;

        if (fileSize > 0) {
            DecimalFormat formater = new DecimalFormat("##0.00");

            // Converts bytes to mebibytes: 1572864 / 1048576 = 1.5, formatted as "1.50mb"; zero or
            // negative sizes stay "0mb".
            double size = fileSize / (1024.0 * 1024.0);

            fileSizeStr = formater.format(size) + unit;
        }

        return fileSizeStr;
    }

    /**
     * 判断是否有足够的sd卡空间可以用来下载离线数据
     */
    public static boolean isSDCardSpaceEnough4Offline() {
        boolean isEnough = false;

        // The comparison is strict, so exactly 4194304 free bytes counts as not enough.
        if (SDCardUtil.getAvailableBytesForSDCard() > MIN_SDCARD_SPACE_4_OFFLINE) {
            isEnough = true;
        }
        return isEnough;
    }

    /**
     * 判断是否有足够的sd卡空间可以用来下载节目
     */
    public static boolean isSDCardSpaceEnough4DownloadProgram() {
        boolean isEnough = false;

        // Same strict rule with 10485760 bytes.
        if (SDCardUtil.getAvailableBytesForSDCard() > MIN_SDCARD_SPACE_4_DOWNLOAD_PROGRAM) {
            isEnough = true;
        }
        return isEnough;
    }
}
