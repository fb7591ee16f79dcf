/*
 * Integer status codes shared by programs and radios. The maps compare them with == to count,
 * filter and pick the next candidate.
 */
package com.pelvolio.download.model;

public class DownloadStatus {
    /**
     * 等待下载
     */
    public static final int STATUS_PENDING = 0x01;

    /**
     * 开始下载
     */
    public static final int STATUS_RUNNING = 0x02;

    /**
     * 暂停下载
     */
    public static final int STATUS_PAUSE = 0x03;

    /**
     * 下载失败
     */
    public static final int STATUS_FAILED = 0x04;

    /**
     * 删除下载
     */
    public static final int STATUS_DELETED = 0x05;

    /**
     * 下载完成
     */
    public static final int STATUS_FINISHED = 0x100;
}
