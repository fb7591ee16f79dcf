/*
 * Wraps an Android Context so that databases opened through it live in the SD card folder given by
 * DownloadDbUtil.getDatabaseFolderPath. getDatabasePath creates that folder and an empty file as
 * needed. It returns null when no card is present or the file cannot be created. Both
 * openOrCreateDatabase overloads open that file. Only the four-argument one falls back to the
 * wrapped base context when opening throws.
 */
package com.pelvolio.download.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolio.util.SdCardManager;

import java.io.File;
import java.io.IOException;

/**
 * 更换数据库存储路径
 *
 */

public class DownloadDbContext extends ContextWrapper {

    public DownloadDbContext(Context base) {
        super(base);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        File dataFile = getDatabasePath(name);
        // mode and factory are ignored, and with no SD card this returns null instead of opening a
        // database.
        return dataFile != null ? SQLiteDatabase.openOrCreateDatabase(dataFile, null) : null;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        SQLiteDatabase result = null;
        try {
            File dbFile = getDatabasePath(name);
            // A null file means no SD card or a failed create; null is then returned without
            // trying the fallback below.
            if (dbFile != null) {
                // OPEN_READWRITE without a create flag works here because getDatabasePath has
                // already created an empty file at this path.
                result = SQLiteDatabase.openDatabase(
                        getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // ContextWrapper passes this to the base context, so the database ends up in that
            // context's own location rather than on the SD card.
            result = super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
        return result;
    }

    @Override
    public File getDatabasePath(String name) {
        // 判断是否存在sd卡
        boolean sdExist = SdCardManager.isSdCardAvailable();
        if (!sdExist) {// 如果不存在,
            return null;
        } else {// 如果存在
            // 获取sd卡路径
            String dbDir = DownloadDbUtil.getDatabaseFolderPath();
            String dbPath = dbDir + name;// 数据库路径
            // 判断目录是否存在，不存在则创建该目录
            File dirFile = new File(dbDir);
            if (!dirFile.exists())
                dirFile.mkdirs();

            boolean isFileCreateSuccess = false;
            // 数据库文件是否创建成功
            File dbFile = new File(dbPath);
            if (!dbFile.exists()) {
                // 判断文件是否存在，不存在则创建该文件
                try {
                    isFileCreateSuccess = dbFile.createNewFile();// 创建文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                isFileCreateSuccess = true;
            }

            // 返回数据库文件对象
            if (isFileCreateSuccess) {
                return dbFile;
            } else {
                return null;
            }
        }
    }
}
