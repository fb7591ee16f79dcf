package com.pelvolio.download;

import android.text.TextUtils;

import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.PlayItemEntry;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.FileUtils;
import com.pelvolio.util.UrlUtil2;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.IOException;

public class DownloadEngine {

    /**
     * The holder class delays building the single engine until getInstance is first called. JVM
     * class initialisation makes this thread-safe.
     */
    private static class InstanceHolder {
        private static final DownloadEngine INSTANCE = new DownloadEngine();
    }

    private File audioFolder;
    private File imageFolder;
    private File autoPluginFolder;

    private DownloadEngine() {
        createFolders();
    }


    public static DownloadEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void createAudioFolder() throws Exception {
        audioFolder = new File(DownloadUtils.getDownloadDir(1));
        if (!FileUtils.createDirectory("downloadTaskManager createDownloadAudioFolder", audioFolder)) {
            throw new IOException("ENOENT (No such file or directory)");
        }
    }

    private void createImageFolder() throws Exception {
        imageFolder = new File(DownloadUtils.getDownloadDir(2));
        if (!FileUtils.createDirectory("downloadTaskManager createDownloadImageFolder", imageFolder)) {
            throw new IOException("ENOENT (No such file or directory)");
        }
    }

    private void createAutoPluginFolder() throws Exception {
        autoPluginFolder = new File(DownloadUtils.getDownloadDir(3));
        if (!FileUtils.createDirectory("downloadTaskManager createDownloadAutoPluginFolder", autoPluginFolder)) {
            throw new IOException("ENOENT (No such file or directory)");
        }
    }

    /**
     * Each folder is tried on its own, so one failure does not stop the others. Each
     * field is assigned before its directory is created.
     */
    private void createFolders() {
        try {
            createAudioFolder();
        } catch (Exception ex) {
            // folder creation failures are ignored here; getCachePath retries
        }
        try {
            createImageFolder();
        } catch (Exception ex) {
            // folder creation failures are ignored here; getCachePath retries
        }
        try {
            createAutoPluginFolder();
        } catch (Exception ex) {
            // folder creation failures are ignored here; getCachePath retries
        }
    }

    /**
     * Get the pic file's path by the specified url and file path
     *
     * @param originPicUrl       picUrl
     * @param offlinePicFilePath offlinePicFilePath
     * @return the pic file's path
     */
    public String getPicFilePath(String originPicUrl, String offlinePicFilePath) {
        String picPath;
        // Lookup order is the offline copy, then the 250x250 cached image, then 550x550. Returns
        // an empty string when none of them exists.
        if (FileUtils.isFileExists(offlinePicFilePath)) {
            picPath = offlinePicFilePath;
        } else {
            picPath = getCachePath(0, UrlUtil2.resizeImageUrl("/250_250", originPicUrl));
            if (!FileUtils.isFileExists(picPath)) {
                String fallbackPath = getCachePath(0, UrlUtil2.resizeImageUrl("/550_550", originPicUrl));
                if (FileUtils.isFileExists(fallbackPath)) {
                    picPath = fallbackPath;
                } else {
                    picPath = "";
                }
            }
        }
        return picPath;
    }

    /**
     * Get file's cache path which whether live in local or not.
     *
     * @param resourceType 0imagetype 1 audiotype
     * @param url  downloadURL
     * @return the file's caching path whether live in local or not
     */
    public String getCachePath(int resourceType, String url) {
        // Stays null for an empty url or for an audio url that AudioIdUtil rejects.
        String cachePath = null;
        if (!TextUtils.isEmpty(url)) {
            // Only the audio and image fields trigger a retry, and only while one of them is still
            // null.
            if (null == imageFolder || null == audioFolder) {
                createFolders();
            }
            switch (resourceType) {
                case 1:
                    FileDownloadUtils.setDefaultSaveRootPath(audioFolder.getAbsolutePath());
                    // The query string is dropped before validation and naming, so "b.mp3?t=1" and
                    // "b.mp3" map to the same cache path.
                    String tempUrl = stripQuery(url);
                    if (AudioIdUtil.isInvalid(tempUrl)) {
                        cachePath = null;
                    } else {
                        int index = tempUrl.lastIndexOf('.');
                        String urlSuffixStr = null;
                        if (index > 0) {
                            urlSuffixStr = tempUrl.substring(index, tempUrl.length());
                        }
                        cachePath = FileDownloadUtils.getDefaultSaveFilePath(tempUrl) + urlSuffixStr;
                    }
                    break;
                case 0:
                    FileDownloadUtils.setDefaultSaveRootPath(imageFolder.getAbsolutePath());
                    cachePath = FileDownloadUtils.getDefaultSaveFilePath(url);
                    break;
                default:
                    cachePath = FileDownloadUtils.getDefaultSaveFilePath(url);
                    break;
            }
        }
        return cachePath;
    }

    private String stripQuery(String url) {
        // Splits on a literal '?' and keeps the text before the first one. A url ending in '?'
        // with nothing after it is returned unchanged, because split drops trailing empty strings.
        String[] tempUrl = url.split("[?]");
        if (tempUrl.length > 1) {
            return tempUrl[0];
        } else {
            return url;
        }
    }
    
    public void deleteItemFiles(DownloadItem downloadItem) {
        if (null != downloadItem) {

            //删除私有的文件

            String path = downloadItem.getFilePath();
            if (!TextUtils.isEmpty(path)) {

                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }


            //删除公共的文件
            PlayItemEntry entry = downloadItem.getPlayItemEntry();
            if (null != entry && !TextUtils.isEmpty(entry.getOfflinePlayUrl())) {
                File file = new File(entry.getOfflinePlayUrl());
                if (file.exists()) {
                    file.delete();
                }
            }

        }
    }

    /**
     * delete the audio's relative files
     *
     * @param audio the audio to delete
     */
    public synchronized void deleteAudio(DownloadItem audio) {
        // Requires a non-empty audio id. The method is synchronized so deletions through the
        // engine run one at a time.
        if (null != audio && !TextUtils.isEmpty(audio.getAudioId())) {
            deleteItemFiles(audio);
        }
    }

    /**
     * get the file's size
     *
     * @param filePath filePath
     */
    public long getFileLength(String filePath) {
        // Zero for an empty path or a missing file.
        long fileLength = 0l;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                fileLength = file.length();
            }
        }
        return fileLength;
    }
}
