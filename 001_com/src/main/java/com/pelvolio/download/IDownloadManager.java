/*
 * Declares the operations of a download manager for radios and single programs. Radio tasks are
 * addressed by radio id and program tasks by audio id. Add and update calls take a
 * DownloadManager.AddDownloadTaskListener alongside the item. Progress and interface-refresh
 * listeners of DownloadManager's nested types are attached and detached through paired registe and
 * unRegiste calls.
 */
package com.pelvolio.download;

import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadRadio;

import java.util.List;

public  interface IDownloadManager {

    /**
     * 添加一条下载电台任务
     */
    void addRadioTask(DownloadRadio downloadRadio,
                      DownloadManager.AddDownloadTaskListener addDownloadTaskListener);


    /**
     * 删除电台的下载任务
     */
    void deleteRadioTask(String radioId);


    /**
     * 开始下载一个电台
     */
    void startRadioTask(String radioId);


    /**
     * 暂停一个电台的下载
     */
    void pauseRadioTask(String radioId);



    /**
     * Takes the whole DownloadRadio and the same listener type as addRadioTask, not just a radio
     * id.
     */
    void updateRadioTask(DownloadRadio downloadRadio,
                         DownloadManager.AddDownloadTaskListener addDownloadTaskListener);




    /**
     * 删除电台里的一个节目
     */
    void deleteRadioPlayItem(String radioId, String audioId);


    /**
     * 添加单个节目的下载
     */
    void addProgramTask(DownloadItem item,
                        DownloadManager.AddDownloadTaskListener addDownloadTaskListener);

    /**
     * 添加节目的下载
     */
    void addProgramTasks(List<DownloadItem> downloadItemList,
                         DownloadManager.AddDownloadTaskListener addDownloadTaskListener);


    /**
     * 开始下载一个节目
     */
    void startProgramTask(String audioId);

    /**
     * Counterpart of startProgramTask with no audio id.
     */
    void startAllProgramTask();

    void pauseProgramTask(String audioId);

    void pauseAllProgramTask();

    /**
     * Takes a list of audio ids, unlike the single-id start and pause calls.
     */
    void deleteProgramTasks(List<String> audioIdList);



    /**
     * Each registe call has an unRegiste counterpart taking the same listener instance.
     */
    void registeProgressUpdateListener(DownloadManager.ProgressUpdateListener progressUpdateListener);

    void unRegisteProgressUpdateListener(DownloadManager.ProgressUpdateListener progressUpdateListener);

    void registeUserInterfaceRefreshListener(DownloadManager.UserInterfaceRefreshListener userInterfaceRefreshListener);

    void unRegisteUserInterfaceRefreshListener(DownloadManager.UserInterfaceRefreshListener userInterfaceRefreshListener);







}
