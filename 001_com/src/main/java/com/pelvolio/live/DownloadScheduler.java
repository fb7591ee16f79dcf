/*
 * One shared instance; canDownloadNext answers true on every call, so each next segment may start
 * right away.
 */
package com.pelvolio.live;

/**
 * 直播分片的下载节奏：上一片入缓冲后即可下载下一片；尚未生成的分片由服务器以 404 "none" 回复，
 * 下载器随后每秒重试。
 */
class DownloadScheduler {

    private static final DownloadScheduler INSTANCE = new DownloadScheduler();

    static DownloadScheduler getInstance() {
        return INSTANCE;
    }

    boolean canDownloadNext() {
        return true;
    }
}
