/*
 * Holds the offline-duration choices in milliseconds, four for UGC (one to four hours) and four
 * for PGC (half an hour to two hours), plus a cap on offline radio count.
 */
package com.pelvolio.download;

public class OfflineSettingConstant {

    public static final int MAX_OFFLINE_RADIO_COUNT = 10000;

    public static final String TAG = OfflineSettingConstant.class.getSimpleName();

    /**
     * Each product is computed in int before widening; the largest, 14,400,000, fits easily.
     */
    public final static long OFFLINE_TIME_UGC_SELECT1 = 1000 * 60 * 60;           //1小时
    public final static long OFFLINE_TIME_UGC_SELECT2 = 1000 * 60 * 60 * 2;       //2小时
    public final static long OFFLINE_TIME_UGC_SELECT3 = 1000 * 60 * 60 * 3;       //3小时
    public final static long OFFLINE_TIME_UGC_SELECT4 = 1000 * 60 * 60 * 4;       //4小时

    public final static long OFFLINE_TIME_PGC_SELECT1 = 1000 * 60 * 30;           //0.5小时
    public final static long OFFLINE_TIME_PGC_SELECT2 = 1000 * 60 * 60;           //1小时
    public final static long OFFLINE_TIME_PGC_SELECT3 = 1000 * 60 * 90;           //1.5小时
    public final static long OFFLINE_TIME_PGC_SELECT4 = 1000 * 60 * 60 * 2;       //2小时

}
