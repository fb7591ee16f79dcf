/*
 * Stores and finds ad assets on external storage in a fixed tree. Under a kaola_ad root there are
 * pic and audio folders for ad files, and a report folder with the same two subfolders for the
 * request/response pair of a downloaded ad. The singleton's constructor creates the four
 * directories once, and most paths are then resolved by mapping a (dirType, fileType) pair through
 * getAdFileDir. Ad bytes are written as pre_<adId>.jpg or .mp3. Reports are Java-serialized
 * AdRequest and AdResponse objects that getAdReport reads back, while getAdFilePath finds a stored
 * file and deleteAdFile clears a folder.
 */
package com.pelvolio.ad.sdk.core.util;

import android.text.TextUtils;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.bean.AdFileDownloadTaskBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 广告文件存储工具类
 */
public class AdFileStoreUtil {

    /** 存储的文件为图片文件 */
    public static final int AD_TYPE_PIC = 0;

    /** 存储的文件为音频文件 */
    public static final int AD_TYPE_AUDIO = 1;

    /** 文件存储目录为图片广告常规文件目录 */
    public static final int AD_DIR_TYPE_COMMON = 2;

    /** 文件存储目录为广告上报 */
    public static final int AD_DIR_TYPE_REPORT = 3;

    /** 广告文件生成后文件名的前缀 */
    private static final String AD_FILE_NAME_PREFIX = "pre_";

    /** 图片广告文件后缀 */
    private static final String AD_FILE_NAME_PIC_SURFIX = ".jpg";

    /** 音频广告文件后缀 */
    private static final String AD_FILE_NAME_AUDIO_SURFIX = ".mp3";

    /**
     * These are fixed file names, so each report folder holds one request and one response, and a
     * new store overwrites the previous pair.
     */
    private static final String AD_FILE_NAME_REPORT_REQUEST = "request";

    private static final String AD_FILE_NAME_REPORT_RESPONSE = "response";

    /** 播放器显示广告的存储文件目录 */
    private String adFilePicDir;

    /** 播放器显示音频广告的音频文件存储目录 */
    private String adFileAUdioDir;

    /** 播放器显示的广告文件存储根路径 */
    private static final String AD_FILE_ROOT_DIR = "kaola_ad/";

    /** 播放器显示的广告文件存储子目录 */
    private static final String AD_FILE_DIR_PIC = "pic/";

    /** 播放器显示的音频广告文件存储子目录 */
    private static final String AD_FILE_DIR_AUDIO = "audio/";

    /** 图片广告上报 */
    private String adFilePicReportDir;

    /** 音频广告上报 */
    private String adFileAudioReportDir;

    /** 广告上报文件存放子目录 */
    private static final String AD_FILE_DIR_REPORT = "report/";

    /**
     * If external storage is not mounted, getRootDir returns null and createDirs throws at the
     * first call. The exception is only printed, and the remaining directory fields stay null.
     */
    private AdFileStoreUtil() {
        try {
            // createDirs returns the path with a trailing separator, for example
            // <root>kaola_ad/pic/. This is why the report file names are appended directly,
            // without a separator.
            adFilePicDir = FileUtil.createDirs(FileUtil.getRootDir(), AD_FILE_ROOT_DIR + AD_FILE_DIR_PIC);
            adFileAUdioDir = FileUtil.createDirs(FileUtil.getRootDir(), AD_FILE_ROOT_DIR + AD_FILE_DIR_AUDIO);
            adFilePicReportDir = FileUtil.createDirs(FileUtil.getRootDir(),
                    AD_FILE_ROOT_DIR + AD_FILE_DIR_REPORT + AD_FILE_DIR_PIC);
            adFileAudioReportDir = FileUtil.createDirs(FileUtil.getRootDir(),
                    AD_FILE_ROOT_DIR + AD_FILE_DIR_REPORT + AD_FILE_DIR_AUDIO);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static AdFileStoreUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 存储广告资源文件（图片或音频）到sd
     *
     * @param fileByteData byte[] 广告资源文件字节数组
     * @param adId         String 广告ID
     * @param dirType      int 文件存储根目录 2：常规广告目录 3：广告上报目录
     * @param fileType     int 广告类型（图片或音频）
     * @return 是否存储成功
     */
    public synchronized boolean storeAdFile(byte[] fileByteData, String adId, int dirType, int fileType)
            throws IOException {
        boolean success = false;
        // For an empty id or an empty or null array, nothing is written and false is returned. IO
        // failures propagate to the caller.
        if (!TextUtils.isEmpty(adId) && fileByteData != null && fileByteData.length > 0) {
            String savePath = getAdFileDir(dirType, fileType);
            String adFileName = generateAdFileName(adId, fileType);
            // Example: adId "42", dirType 2 and fileType 0 give the pic folder plus pre_42.jpg. A
            // later store for the same id and type overwrites that file.
            File file = new File(savePath + File.separator + adFileName);
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            fos.write(fileByteData);
            if (fos != null) {
                fos.close();
            }
            success = true;
        }
        return success;
    }

    /**
     * 存储广告资源文件（图片或音频）到sd
     *
     * @param adId     String 广告ID
     * @param dirType  int 文件存储根目录 2：常规广告目录 3：广告上报目录
     * @param fileType int 广告类型（图片或音频）
     * @return 是否存储成功
     * @throws IOException IO异常
     */
    public synchronized boolean storeAdFile(InputStream inputStream, String adId, int dirType, int fileType)
            throws IOException {
        boolean success = false;
        // Only the id is checked. The stream is copied byte by byte through an 8 KB buffer until
        // read returns -1, and inputStream is left open for the caller to close.
        if (!TextUtils.isEmpty(adId)) {
            String savePath = getAdFileDir(dirType, fileType);
            String adFileName = generateAdFileName(adId, fileType);
            File file = new File(savePath + File.separator + adFileName);
            FileOutputStream fos = null;
            BufferedOutputStream out = null;
            fos = new FileOutputStream(file);
            out = new BufferedOutputStream(fos, 8 * 1024);
            int b;
            while ((b = inputStream.read()) != -1) {
                out.write(b);
            }
            // The buffered stream is closed first so that its pending bytes are flushed into fos
            // before fos itself is closed.
            IoUtil.closeStream(out);
            IoUtil.closeStream(fos);
            success = true;
        }
        return success;
    }

    /**
     * Serializes the task's request and response into the report folder chosen by the task's ad
     * type. A null request or response is skipped by writeSerializedObject, which leaves any
     * earlier file in place.
     */
    public void storeAdRequestAndResponse(AdFileDownloadTaskBean fileDownloadTaskBean) throws IOException {
        if (fileDownloadTaskBean != null) {
            int adType = fileDownloadTaskBean.getAdType();
            AdRequest adRequest = fileDownloadTaskBean.getAdRequest();
            File requestFile = new File(getAdFileDir(AD_DIR_TYPE_REPORT, adType) + AD_FILE_NAME_REPORT_REQUEST);
            writeSerializedObject(adRequest, requestFile);

            AdResponse adResponse = fileDownloadTaskBean.getAdResponse();
            File responseFile = new File(getAdFileDir(AD_DIR_TYPE_REPORT, adType) + AD_FILE_NAME_REPORT_RESPONSE);
            writeSerializedObject(adResponse, responseFile);
        }
    }

    /**
     * Returns {request, response} in that order, or null if either file is missing or cannot be
     * deserialized. A missing file raises FileNotFoundException, which is an IOException, so null
     * means no report has been stored yet.
     */
    public Object[] getAdReport(int adType) {
        Object[] adRequetAndResponse = null;
        try {
            File requestFile = new File(getAdFileDir(AD_DIR_TYPE_REPORT, adType) + AD_FILE_NAME_REPORT_REQUEST);
            Object request = readSerializedObject(requestFile);

            File responseFile = new File(getAdFileDir(AD_DIR_TYPE_REPORT, adType) + AD_FILE_NAME_REPORT_RESPONSE);
            Object response = readSerializedObject(responseFile);
            adRequetAndResponse = new Object[2];
            adRequetAndResponse[0] = request;
            adRequetAndResponse[1] = response;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return adRequetAndResponse;
    }

    /**
     * 获取sd中存储的广告文件路径
     */
    public synchronized String getAdFilePath(int fileType) {
        File[] files = null;
        switch (fileType) {
            case AD_TYPE_PIC:
                files = FileUtil.listFiles(adFilePicDir);
                break;
            case AD_TYPE_AUDIO:
                files = FileUtil.listFiles(adFileAUdioDir);
                break;
            default:
                break;
        }
        if (null != files && files.length > 0) {
            return files[0].getPath();
        } else {
            return null;
        }
    }

    /**
     * 获取存放广告文件的目录
     *
     * @param dirType  2：常规广告目录 3：广告上报目录
     * @param fileType 0：图片 1：音频
     */
    private String getAdFileDir(int dirType, int fileType) {
        // An unknown fileType falls back to the picture folder of the chosen kind. Any dirType
        // other than 2 or 3 returns null.
        String adFileDir = null;
        if (dirType == AD_DIR_TYPE_COMMON) {
            switch (fileType) {
                case AD_TYPE_PIC:
                    adFileDir = adFilePicDir;
                    break;
                case AD_TYPE_AUDIO:
                    adFileDir = adFileAUdioDir;
                    break;
                default:
                    adFileDir = adFilePicDir;
                    break;
            }
        } else if (dirType == AD_DIR_TYPE_REPORT) {
            switch (fileType) {
                case AD_TYPE_PIC:
                    adFileDir = adFilePicReportDir;
                    break;
                case AD_TYPE_AUDIO:
                    adFileDir = adFileAudioReportDir;
                    break;
                default:
                    adFileDir = adFilePicReportDir;
                    break;
            }
        }
        return adFileDir;
    }

    /**
     * 按规则生成存储广告文件名
     *
     * @param adId    广告ID
     * @param fileType 广告类型 0图片1音频
     * @return 广告文件名
     */
    public String generateAdFileName(String adId, int fileType) {
        // Returns null for an empty id or for a fileType other than 0 or 1. For example, ("7", 1)
        // gives pre_7.mp3.
        String adFileName = null;
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        switch (fileType) {
            case AD_TYPE_PIC:
                adFileName = AD_FILE_NAME_PREFIX + adId + AD_FILE_NAME_PIC_SURFIX;
                break;
            case AD_TYPE_AUDIO:
                adFileName = AD_FILE_NAME_PREFIX + adId + AD_FILE_NAME_AUDIO_SURFIX;
                break;
            default:
                break;
        }
        return adFileName;
    }

    /**
     * 删除广告文件
     */
    public void deleteAdFile(int dirType, int adFileType) {
        // Passing false removes the files inside the folder but keeps the folder itself, so later
        // stores can still write into it.
        FileUtil.deleteFile(getAdFileDir(dirType, adFileType), false);
    }

    /**
     * A null object writes nothing, so the file on disk keeps its previous content. writeObject
     * throws NotSerializableException if the object's class is not Serializable.
     */
    private void writeSerializedObject(Object obj, File file) throws IOException {
        if (obj == null || file == null) {
            return;
        }
        ObjectOutputStream oo;
        oo = new ObjectOutputStream(new FileOutputStream(file));
        oo.writeObject(obj);
        oo.close();
    }

    /**
     * Reads exactly one object. It throws if the file is missing or does not hold a valid
     * serialized stream.
     */
    private Object readSerializedObject(File file) throws IOException, ClassNotFoundException {
        if (file == null) {
            return null;
        }
        ObjectInputStream ois;
        Object obj = null;
        ois = new ObjectInputStream(new FileInputStream(file));
        obj = ois.readObject();
        ois.close();
        return obj;
    }

    /**
     * Holder class, so the directories are created when getInstance is first called.
     */
    private static class InstanceHolder {
        private static final AdFileStoreUtil INSTANCE = new AdFileStoreUtil();
    }
}
