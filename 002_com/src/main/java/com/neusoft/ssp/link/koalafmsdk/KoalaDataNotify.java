/*
 * Callback interface for handing on requests: each method takes a Data record plus the extra
 * arguments needed for one kind of request, such as list selection, playback control, downloads or
 * image fetching.
 */
package com.neusoft.ssp.link.koalafmsdk;

/**
 * @description: to notify the result
 */
public interface KoalaDataNotify {
    public void notifySelectList(Data data);
    public void notifyRadioList(Data data);
    public void notifyPlay(Data data, String param, int radioID, int catID);
    public void notifyPre(Data data);
    public void notifyNext(Data data);
    public void notifyHistoryList(Data data);
    /**
     * This and notifyExitShade take no Data, so implementers get no request payload for these two
     * events.
     */
    public void notifyKaolaWakeup();
    //退出考拉并提示信息
    public void notifyKaolaExit(Data data, int resIndex);
    public void notifyPlayWithwwan(Data data, int resIndex);
    /**
     * The URL and file lists each arrive as one string rather than as arrays.
     */
    public void notifyPlayDownload(Data data, String urlList, String fileList);
    //albunID:专辑ID  start：偏移量  length:查询条件
    public void notifyDownProgramList(Data data, String alnumID, int start, int length);
    //start：偏移量  length:查询条件
    public void notifyDownAlbumList(Data data, int start, int length);
    public void notifyPlayorpause(Data data, int id);
    public void notifyExitShade();
    public void notifyGetImage(Data data, String programId, int source, String imageUrl);
}
