// Stand-in for the NetEase NIM SDK (com.netease.nimlib), not served (basesdk 8.5.5 and 9.10.0 refused):
// an in-process chat room service with the members the app calls.
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;

import java.io.File;

public class ImageAttachment implements MsgAttachment {
    private final String path;

    public ImageAttachment(File file) {
        this.path = file == null ? null : file.getAbsolutePath();
    }

    /** 本进程内图片即本地文件 */
    public String getUrl() {
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }

    public String getThumbPath() {
        return path;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":\"" + path + "\"}";
    }
}
