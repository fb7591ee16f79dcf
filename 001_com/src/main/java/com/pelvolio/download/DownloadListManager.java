/*
 * Keeps the in-memory queues of program downloads and scheduled radio downloads in step with the
 * download database, and picks the item to fetch next. On construction it loads both sets from the
 * database, rewrites any status of 1 or 2 to 3, and refreshes downloaded sizes from the files on
 * disk. Every change goes through a synchronized method that updates the DownloadItemMap or
 * DownloadRadioMap and the matching database rows together. Scheduling allows only one program in
 * state 2 at a time, and resumes a radio already in state 2 before starting another. Deletions
 * call checkToDeleteAudioFile while the database rows still exist, so the file is removed only
 * when no other radio or program record still uses it.
 */
package com.pelvolio.download;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadItemMap;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.download.model.DownloadRadioMap;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 电台、节目下载的总管理类
 */
public class DownloadListManager {

    public static final String TAG = DownloadListManager.class.getSimpleName();
    /**
     * Context from the first getInstance call; here it is only used to reach StatisticsManager for
     * the delete reports.
     */
    private Context mContext;
    private DownloadDbManager mDownloadDbManager; // 数据库管理类
    /**
     * Keyed by audio id (see addProgramTask). Items whose status is set to 256 are removed from
     * this map, but their database rows stay.
     */
    private DownloadItemMap mDownloadingProgramMap; // 所有正在下载的选集
    /**
     * Keyed by radio id. Radios set to 256 stay in this map; only deleteRadioTask and
     * deleteRadioPlayItem remove entries.
     */
    private DownloadRadioMap mDownloadRadioMap; // 所有正在下载的定时电台
    /**
     * Shared instance, created lazily by getInstance and never reset.
     */
    private static DownloadListManager sInstance;

    /**
     * Private so that instances come only from getInstance. The maps are created before
     * getDataFromDatabse runs, because loading puts its results straight into them.
     */
    private DownloadListManager(Context context) {
        LogUtil.Log(TAG, "----- init DownloadListManager");

        mDownloadingProgramMap = new DownloadItemMap();
        mDownloadRadioMap = new DownloadRadioMap();

        mContext = context;
        mDownloadDbManager = DownloadDbManager.getInstance();

        // Loading errors are swallowed inside, so construction always succeeds, possibly with maps
        // that are only partly filled.
        getDataFromDatabse();
    }

    // 单例
    public static DownloadListManager getInstance(Context context) {
        // 双重检查锁形式的设计
        if (sInstance == null) { // 若已存在实例，则直接返回，避免不必要的同步开销
            // The context passed on the first call is the one kept; arguments to later calls are
            // ignored once the instance exists.
            synchronized (DownloadListManager.class) { // 第2次检查锁保证只有一个线程可以初始化单例
                if (sInstance == null) {
                    sInstance = new DownloadListManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化从数据库获取状态
     */
    private void getDataFromDatabse() {
        // Programs and radios share one try block, so a Throwable while loading programs also
        // skips loading radios.
        try {
            getProgramDataFromDatabse();
            getRadioDataFromDatabse();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 从数据库中获取选集下载数据
    private void getProgramDataFromDatabse() throws Throwable {
        // These rows are only what the database manager returns as downloading; other program rows
        // stay out of mDownloadingProgramMap.
        List<DownloadItem> downloadingList = mDownloadDbManager.getDownloadingProgram();
        for (DownloadItem item : downloadingList) {
            // Progress is read back from the file that the play URL maps to on disk, so a partly
            // fetched file keeps its size across restarts.
            item.setDownloadedSize(DownloadFileUtil.getDownloadFileSizeByUrl(item.getPlayUrl()));
            // Status 1 or 2 becomes 3, in memory and in the database. getNextCandidateProgram
            // refuses to schedule while any item is in state 2, so a leftover 2 from a previous
            // run would block the queue for good.
            if (item.getDownloadStatus() == 2 || item.getDownloadStatus() == 1) {
                item.setDownloadStatus(3);
                updateProgramItemDbStatus(item, 3);
            }
            item.setDownloadedSize(DownloadFileUtil.getDownloadFileSizeByUrl(item.getPlayUrl()));
        }
        // The map is filled only after every status has been rewritten, so no loaded item is seen
        // in state 1 or 2.
        mDownloadingProgramMap.putDownloadItems(downloadingList);
    }

    // 从数据库中获取电台下载数据
    private void getRadioDataFromDatabse() throws Throwable {
        // 获取下载好的电台及电台下的 selectionItem 列表
        List<DownloadRadio> radios = mDownloadDbManager.getRadioItemList();
        for (DownloadRadio radio : radios) {
            // Same rewrite for radios, because getNextCandidateRadioPlayItem resumes whatever
            // radio it finds in state 2.
            if (radio.getRadioStatus() == 2 || radio.getRadioStatus() == 1) {
                radio.setRadioStatus(3);
                updateRadioItemDbStatus(radio, 3);
            }

            DownloadItemMap downloadMap = radio.getDownloadMap();
            // A radio with no items still reaches mDownloadRadioMap through putRadioItems below;
            // only the per-item fix-ups are skipped.
            if (downloadMap == null || downloadMap.isEmpty()) {
                continue;
            }
            List<DownloadItem> downloadItems = downloadMap.getDownloadItems();
            for (DownloadItem item : downloadItems) {
                if (item.getDownloadStatus() == 2 || item.getDownloadStatus() == 1) {
                    item.setDownloadStatus(3);
                    // The item row is updated by radio id and audio id together, since one audio
                    // id can be linked to several radios.
                    updatePlayItemDbDownloadStatus(radio.getRadioId(), item.getAudioId(), 3);
                }
                item.setDownloadedSize(DownloadFileUtil.getDownloadFileSizeByUrl(item.getPlayUrl()));
            }
        }
        mDownloadRadioMap.putRadioItems(radios);
    }

    /*************  DOWNLOADING/PAUSED 选集操作 **************/

    // -------------------------------------------操作选集下载信息--------------------------------------------
    // 增、删、改、查

    /**
     * 加入选集到下载列表
     *
     * @param programItem 下载选集 {@link DownloadItem}
     * @return 加入成功时为true，选集已存在或参数为空时为false<br>
     */
    public synchronized boolean addProgramTask(DownloadItem programItem) {
        // Returns false for null input or for an audio id that isNewAudio reports; in every other
        // case it returns true, including when a step below throws.
        boolean result = false;
        if (programItem != null) {
            try {
                String audioId = programItem.getPlayItemEntry().getAudioId();

                // isNewAudio reporting the id means the program is already recorded, so nothing
                // changes and the result stays false.
                if (mDownloadDbManager.isNewAudio(audioId)) {
                    return result;
                }

                // Local paths join a folder chosen by type (1 for audio, 2 for images) with a file
                // name derived from the URL. The same URL therefore always gives the same file,
                // which is why checkToDeleteAudioFile counts links before deleting.
                String audioLocalPath = DownloadFileUtil.getDownloadPath(1) + DownloadFileUtil.getDownloadFileNameByUrl(programItem.getPlayUrl());
                String imageLocalPath = DownloadFileUtil.getDownloadPath(2) + DownloadFileUtil.getDownloadFileNameByUrl(programItem.getPicUrl());

                // 更新下载文件的路径（播放）
                programItem.getPlayItemEntry().setOfflinePlayUrl(audioLocalPath);
                // 更新下载文件的路径（图片）
                programItem.getPlayItemEntry().setOfflinePicUrl(imageLocalPath);
                // The memory map is updated before the database insert, so if the insert throws,
                // the item is still queued in memory.
                mDownloadingProgramMap.put(audioId, programItem);
                mDownloadDbManager.insertProgramItems(Collections.singletonList(programItem));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    /**
     * 再下载列表中判断是否存在
     *
     * @param audioId 音频ID
     * @return 存在则返回true
     */
    public synchronized boolean isProgramTaskExists(String audioId) {
        try {
            // Looks at the database, not the memory map, so programs dropped from the map after
            // status 256 still count as existing.
            if (!TextUtils.isEmpty(audioId) && mDownloadDbManager.isNewAudio(audioId)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加入录选集到下载列表
     *
     * @param programItems 下载选集 {@link DownloadItem}
     * @return 至少加入一个选集时返回true<br>
     */
    public synchronized boolean addProgramTasks(List<DownloadItem> programItems) {
        boolean result = false;
        if (!ListUtils.equalsNull(programItems)) {
            for (DownloadItem item : programItems) {
                // The results are ORed together. For example, [already recorded, new] gives false
                // | true = true, so one accepted item is enough.
                result |= addProgramTask(item);
            }
        }
        return result;
    }

    /**
     * 深度删除选集信息，用于单个选集下载或取消
     *
     * @param audioId {@link String} 音频id
     */
    public synchronized void deleteProgramTask(String audioId) {
        if (!TextUtils.isEmpty(audioId)) {
            try {
                // The file is checked while the program row still exists. With zero radio links
                // the file is deleted; with one radio link, isNewAudio still sees this row, so the
                // file is kept for that radio.
                if (mDownloadDbManager.isNewAudio(audioId)) {
                    DownloadItem program = mDownloadDbManager.getProgramItem(audioId);
                    checkToDeleteAudioFile(program);
                    mDownloadDbManager.deleteProgramItem(audioId);
                }
                // Removal from memory does not depend on the database row, so a map entry with no
                // row is also cleared.
                mDownloadingProgramMap.remove(audioId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 深度删除选集
     *
     * @param programItems 选集列表 {@link DownloadItem#getPlayItemEntry()#getAudioId()}
     */
    public synchronized void deleteAllProgramTask(List<String> programItems) {
        if (!ListUtils.equalsNull(programItems)) {
            for (String item : programItems) {
                // Each id is handled on its own; deleteProgramTask catches its own errors, so one
                // failure does not stop the rest.
                deleteProgramTask(item);
            }
        }
    }

    /**
     * 获取所有的选集（仅下载中）
     *
     * @return {@link DownloadItem} 选集信息列表
     */
    public synchronized List<DownloadItem> getDownloadingPrograms() {
        // Only items still in memory are returned. Rows moved to status 256 left the map, so they
        // are not included.
        return mDownloadingProgramMap.getDownloadItems();
    }

    /**
     * 获取数据库中所有选集专辑（已下载）
     *
     * @return {@link DownloadAlbum} 专辑列表
     */
    public synchronized List<DownloadAlbum> getAllProgramAlbums() {
        // Starts as an empty list, so a database failure returns an empty list rather than null.
        List<DownloadAlbum> albumList = new LinkedList<DownloadAlbum>();
        try {
            albumList = mDownloadDbManager.getAllAlbums();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return albumList;
    }

    /**
     * 根据专辑Id获取所有普通选集（已下载）
     *
     * @param albumId 专辑Id {@link String}
     * @return 选集列表 {@link DownloadItem}
     */
    public synchronized List<DownloadItem> getAllNormalProgramByAlbumId(String albumId) {
        // An empty or null album id returns the empty list without querying the database.
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        if (!TextUtils.isEmpty(albumId)) {
            try {
                programList = mDownloadDbManager.getAllNormalProgramByAlbumId(albumId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return programList;
    }

    /**
     * 获取下了完成的选集byAlbumId（已下载）
     *
     * @param albumId 专辑Id {@link String}
     * @return 选集列表 {@link DownloadItem}
     */
    public synchronized List<DownloadItem> getDownloadedNormalProgramByAlbumId(String albumId) {
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        if (!TextUtils.isEmpty(albumId)) {
            try {
                programList = mDownloadDbManager.getDownloadedNormalProgramByAlbumId(albumId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return programList;
    }

    /**
     * 获取数据库中所有BB选集（已下载）
     *
     * @return 选集列表 {@link DownloadItem}
     */
    public synchronized List<DownloadItem> getAllMusicProgram() {
        // Same empty-list fallback as the other database reads in this section.
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        try {
            programList = mDownloadDbManager.getAllMusicProgram();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return programList;
    }

    /**
     * 获取下载完成的BB选集（已下载）
     *
     * @return 选集列表 {@link DownloadItem}
     */
    public synchronized List<DownloadItem> getDownloadedMusicProgram() {
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        try {
            programList = mDownloadDbManager.getDownloadedMusicProgram();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return programList;
    }

    /**
     * 批量更新所有正在下载的选集的完成状态
     *
     * @param status 选集下载状态 {@link DownloadStatus}
     */
    public synchronized void updateAllDownloadingProgramsState(int status) {
        // Walks every in-memory program and applies the same status to each one.
        List<DownloadItem> list = mDownloadingProgramMap.getDownloadItems();
        if (!ListUtils.equalsNull(list)) {
            for (DownloadItem downloadingItem : list) {
                // Items without a play entry are skipped, because removing them needs the audio id
                // taken from that entry.
                if (downloadingItem == null || downloadingItem.hasNoPlayItem()) {
                    continue;
                }

                // The database is written for every status. Status 256 also removes the item from
                // the memory map; any other status leaves it queued with the new value.
                updateProgramItemDbStatus(downloadingItem, status);
                if (status == 256) {
                    mDownloadingProgramMap.remove(downloadingItem.getPlayItemEntry().getAudioId());
                } else {
                    downloadingItem.setDownloadStatus(status);
                }
            }
        }
    }

    /**
     * 更新选集下载状态
     *
     * @param audioId 音频id {@link DownloadItem#getAudioId()}
     * @param status  选集下载状态 {@link DownloadStatus}
     * @return 成功时返回true（内存及数据库更新），状态未变化或出错时返回false
     */
    public synchronized boolean updateProgramItemState(String audioId, int status) {
        boolean result = false;
        try {
            // The current status comes from the database row, not from memory. A missing row
            // throws, the throw is caught, and the method returns false.
            DownloadItem program = mDownloadDbManager.getProgramItem(audioId);
            // An unchanged status returns false and writes nothing.
            if (program.getDownloadStatus() == status) {
                result = false;
            } else {
                updateProgramItemDbStatus(program, status);
                // The memory item can be absent, for example after an earlier 256; the database
                // row is still updated and the result is true.
                DownloadItem downloadingItem = mDownloadingProgramMap.get(audioId);
                if (downloadingItem != null) {
                    if (status == 256) {
                        mDownloadingProgramMap.remove(audioId);
                    } else {
                        downloadingItem.setDownloadStatus(status);
                    }
                }
                result = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * <p>获取下一个待下载的选集</p>
     *
     * @return 选集 {@link DownloadItem}
     */
    public synchronized DownloadItem getNextCandidateProgram() {
        DownloadItem cadidate;
        // 有正在下载的，就不执行下面的操作了
        if (mDownloadingProgramMap.getCountByState(2) > 0) {
            cadidate = null;
        } else {
            // Which pending item comes next is decided by DownloadItemMap.
            cadidate = mDownloadingProgramMap.getNextCandidatePendingProgram();
            if (cadidate != null) {
                // Marking the candidate as 2 in memory and in the database makes later calls
                // return null until this item's status changes, which keeps downloads to one at a
                // time.
                updateProgramItemDbStatus(cadidate, 2);
            }
        }
        return cadidate;
    }

    /**
     * 选集相关数据库操作，用来更新选集的下载状态
     *
     * @param playItem
     * @param status   下载状态 {@link DownloadStatus}
     */
    private void updateProgramItemDbStatus(DownloadItem playItem, int status) {
        // The caller's object is changed before the write, so memory holds the new status even if
        // the database write fails.
        playItem.setDownloadStatus(status);
        updateProgramItemInDb(playItem);
    }

    /**
     * 选集相关数据库操作，用来更新下载信息
     *
     * @param playItem 下载选集 {@link DownloadItem}
     */
    public synchronized void updateProgramItemInDb(DownloadItem playItem) {
        if (playItem != null) {
            try {
                // Errors are only printed, so callers cannot tell whether the row was written.
                mDownloadDbManager.updateProgramItem(playItem);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选集相关数据库操作，用来更新选集听过状态
     *
     * @param audioId  音频id
     * @param isHeared 是否听过
     */
    public synchronized void updateProgramDbHeardStatus(String audioId, boolean isHeared) {
        if (!TextUtils.isEmpty(audioId)) {
            try {
                // An empty audio id skips the write.
                mDownloadDbManager.updateProgramHeardStatus(audioId, isHeared);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    // -----------------------------------------操作电台下载信息----------------------------------------------

    /**
     * 添加一个定时电台任务
     *
     * @param radioItem
     * @return 成功时返回true，参数为空或电台已存在时返回false
     */
    public synchronized boolean addRadioTask(DownloadRadio radioItem) {
        // Returns false for null input or for a radio id already in the database; in every other
        // case it returns true, including after a caught error.
        boolean result = false;
        if (radioItem != null) {
            try {
                String radioId = radioItem.getRadioId();
                // Existence is checked in the database, not in mDownloadRadioMap.
                if (mDownloadDbManager.isRadioItemExist(radioId)) {
                    return result;
                }

                // Memory first, then database, in the same order as addProgramTask.
                mDownloadRadioMap.put(radioId, radioItem);
                mDownloadDbManager.insertRadioItemEntry(radioItem);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            result = true;
        }
        return result;
    }


    /**
     * 更新一个电台任务
     *
     * @param newRadioItem
     * @return
     */
    public synchronized boolean updateRadioTask(DownloadRadio newRadioItem) {
        // Any non-null input returns true, including when the radio id is not recorded and nothing
        // changes.
        boolean result = true;
        if (newRadioItem == null) {
            result = false;
        } else {
            try {
                String radioId = newRadioItem.getRadioId();
                if (mDownloadDbManager.isRadioItemExist(radioId)) {
                    // The old radio is read from memory, so its item list is the set of files that
                    // may need cleanup.
                    DownloadRadio oldRadioItem = mDownloadRadioMap.get(radioId);
                    DownloadItemMap downloadItemMap = oldRadioItem.getDownloadMap();
                    List<DownloadItem> allOldPlayItems = downloadItemMap.getDownloadItems();
                    List<PlayItemEntry> playList = transferPlayItemList(allOldPlayItems);
                    // Report flag: 1 for a UGC radio, 0 for a PGC radio, 2 for any other type.
                    // deleteRadioTask and deleteRadioPlayItem use the same mapping.
                    int isUgc = 2;

                    if (DownloadRadio.TYPE_UGC_RADIO == oldRadioItem.getRadioType()) {
                        isUgc = 1;
                    } else if (DownloadRadio.TYPE_PGC_RADIO == oldRadioItem.getRadioType()) {
                        isUgc = 0;
                    }
                    // The delete report lists every old item, including items the new radio keeps.
                    StatisticsManager.getInstance(mContext).reportRecycleEvent("delete", isUgc, playList);
                    // The map is replaced before the loop, so isPlayItemExistInRadio checks the
                    // new item set. For example, with old items {a, b} and new items {b, c}, only
                    // a's file is considered for deletion.
                    mDownloadRadioMap.put(radioId, newRadioItem);
                    // The database row is replaced after the file cleanup below, so the link
                    // counts used by checkToDeleteAudioFile still include this radio.

                    // 删除不再属于新电台任务的选集文件
                    for (DownloadItem item : allOldPlayItems) {
                        if (!isPlayItemExistInRadio(radioId, item.getAudioId())) {
                            checkToDeleteAudioFile(item);
                        }
                    }
                    // The row is replaced only when the radio already existed in the database; a
                    // new radio id changes nothing.
                    mDownloadDbManager.updateRadioItemEntry(newRadioItem);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 更新电台任务下载状态
     *
     * @param radioId 电台任务Id {@link String}
     * @param status  电台任务下载状态 {@link RadioStatus}
     * @return 成功更新时为true，参数异常及未更新状态时为false
     */
    public synchronized boolean updateRadioTaskStatus(String radioId, int status) {
        // An empty id, a radio missing from memory, or an unchanged status gives false with no
        // database write.
        boolean result = false;
        if (!TextUtils.isEmpty(radioId)) {
            try {
                DownloadRadio radio = mDownloadRadioMap.get(radioId);
                if (radio != null && radio.getRadioStatus() != status) {
                    // The status is written to memory and then to the database.
                    updateRadioItemDbStatus(radio, status);
                    radio.setRadioStatus(status);
                    result = true;
                } else {
                    result = false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 统一拟制正在下载的电台任务
     *
     * @param status 电台任务下载状态 {@link RadioStatus}
     */
    public synchronized void updateAllDownloadingRadioTaskStatus(int status) {
        // Radios already at 256 are left alone. The others go through updateRadioTaskStatus, which
        // also skips radios whose status already equals the target.
        for (DownloadRadio radioItem : mDownloadRadioMap.getRadioItems()) {
            if (null != radioItem && radioItem.getRadioStatus() != 256) {
                updateRadioTaskStatus(radioItem.getRadioId(), status);
            }
        }
    }

    /**
     * 判断电台列表中是否存在
     *
     * @param radioId
     * @return
     */
    public synchronized boolean isRadioTaskExists(String radioId) {
        // Checks the memory map only, unlike isProgramTaskExists, which asks the database.
        if (!TextUtils.isEmpty(radioId) && mDownloadRadioMap.containsKey(radioId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts every radio in memory, including radios already set to 256, since those are not
     * removed.
     */
    public synchronized int getRadioTaskCount() {
        return mDownloadRadioMap.size();
    }

    /**
     * 删除一个电台下载记录（电台下载清空调用删除）
     *
     * @param radioId
     */
    public synchronized void deleteRadioTask(String radioId) {
        // Only radios present in memory are deleted; an unknown id does nothing.
        if (!TextUtils.isEmpty(radioId) && mDownloadRadioMap.containsKey(radioId)) {
            try {
                DownloadRadio radio = mDownloadRadioMap.get(radioId);
                DownloadItemMap downloadItemMap = radio.getDownloadMap();
                List<DownloadItem> allPlayItems = downloadItemMap.getDownloadItems();
                List<PlayItemEntry> playList = transferPlayItemList(allPlayItems);
                int isUgc = 2;
                if (DownloadRadio.TYPE_UGC_RADIO == radio.getRadioType()) {
                    isUgc = 1;
                } else if (DownloadRadio.TYPE_PGC_RADIO == radio.getRadioType()) {
                    isUgc = 0;
                }
                // The report is sent before any file or row is removed.
                StatisticsManager.getInstance(mContext).reportRecycleEvent("delete", isUgc, playList);

                // Files are checked while this radio's row still exists, so the link count
                // includes it. An audio used only by this radio gives a count of 1 and is deleted
                // unless a program row for it exists.
                for (DownloadItem item : allPlayItems) {
                    checkToDeleteAudioFile(item);
                }
                if (mDownloadRadioMap.containsKey(radioId)) {
                    mDownloadDbManager.deleteRadioItemByRadioId(radioId);
                }
                // The memory entry goes last, after the database row.
                mDownloadRadioMap.remove(radioId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /*** 删除一个 playItem (selection item) **/
    public synchronized void deleteRadioPlayItem(String radioId, String audioId) {
        try {
            // Any empty id, an unknown radio, or an audio not in that radio returns silently.
            if (TextUtils.isEmpty(radioId) || TextUtils.isEmpty(audioId) || !mDownloadRadioMap.containsKey(radioId) || !isPlayItemExistInRadio(radioId, audioId)) {
                return;
            }

            DownloadRadio radio = mDownloadRadioMap.get(radioId);
            DownloadItemMap downloadItemMap = radio.getDownloadMap();
            DownloadItem downloadItem = downloadItemMap.get(audioId);
            PlayItemEntry playItem = downloadItem.getPlayItemEntry();
            int isUgc = 2;
            if (DownloadRadio.TYPE_UGC_RADIO == radio.getRadioType()) {
                isUgc = 1;
            } else if (DownloadRadio.TYPE_PGC_RADIO == radio.getRadioType()) {
                isUgc = 0;
            }
            // This uses the single-entry form of reportRecycleEvent, with the same UGC/PGC flag
            // mapping as whole-radio deletion.
            StatisticsManager.getInstance(mContext).reportRecycleEvent("delete", isUgc, playItem);

            // The file is checked before its radio link row is deleted, so the link count still
            // includes this radio. This is the same ordering rule as deleteRadioTask.
            checkToDeleteAudioFile(downloadItem);
            mDownloadDbManager.deletePlayItemByRadioIdAudioId(radioId, audioId);
            // The item is removed from memory after the database row, and the size check below
            // depends on it.
            downloadItemMap.remove(audioId);
            // 删除电台任务下的 playItem 后，若电台任务下的 item 为 0 ，则删除电台下载记录
            if (downloadItemMap.size() == 0) {
                mDownloadDbManager.deleteRadioItemByRadioId(radioId);
                mDownloadRadioMap.remove(radioId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断选集是否属于某一电台下
     *
     * @param downloadItem
     * @param radioId
     * @return 存在返回true
     */
    public synchronized boolean isPlayItemExistInRadio(DownloadItem downloadItem, String radioId) {
        // Looks only at the in-memory radio, never the database. It returns false when the item is
        // null, the id is empty, or the radio is unknown.
        boolean result = false;
        if (downloadItem != null && !TextUtils.isEmpty(radioId)) {
            String audioId = downloadItem.getAudioId();
            DownloadRadio radioItem = mDownloadRadioMap.get(radioId);
            if (null != radioItem) {
                result = radioItem.isDownloadItemExist(audioId);
            }
        }
        return result;
    }

    /**
     * Overload by ids, used by the update and delete paths; it follows the same memory-only rule.
     */
    private boolean isPlayItemExistInRadio(String radioId, String audioId) {
        boolean result = false;
        if (!TextUtils.isEmpty(radioId) && !TextUtils.isEmpty(audioId)) {
            DownloadRadio radioItem = mDownloadRadioMap.get(radioId);
            if (null != radioItem) {
                result = radioItem.isDownloadItemExist(audioId);
            }
        }
        return result;
    }

    /**
     * 获取所有电台列表（仅下载中）
     *
     * @return {@link DownloadRadio} 电台列表
     */
    public synchronized List<DownloadRadio> getDownloadRadio() {
        return mDownloadRadioMap.getRadioItems();
    }

    /**
     * 根据电台Id获取所有下载的选集
     *
     * @return {@link DownloadItem} 选集列表
     */
    public synchronized List<DownloadItem> getDownloadItemListByRadioId(String radioId) {
        // Returns an empty list when the id is empty, the radio is unknown, or the radio has no
        // item map.
        List<DownloadItem> list = new LinkedList<DownloadItem>();
        if (!TextUtils.isEmpty(radioId)) {
            DownloadRadio downloadRadio = mDownloadRadioMap.get(radioId);
            if (downloadRadio != null && downloadRadio.getDownloadMap() != null) {
                list = downloadRadio.getDownloadMap().getDownloadItems();
            }
        }
        return list;
    }

    /**
     * 获取指定电台下载完成的选集列表（已下载）
     *
     * @return {@link DownloadItem} 选集列表
     */
    public synchronized List<DownloadItem> getDownloadedItemListByRadioId(String radioId) {
        List<DownloadItem> list = new LinkedList<DownloadItem>();
        if (!TextUtils.isEmpty(radioId)) {
            DownloadRadio downloadRadio = mDownloadRadioMap.get(radioId);
            if (downloadRadio != null && downloadRadio.getDownloadMap() != null) {
                // Same fallbacks as above, but the list comes from getDownloadedItems on the
                // radio's map.
                list = downloadRadio.getDownloadMap().getDownloadedItems();
            }
        }
        return list;
    }

    /**
     * 获取电台
     *
     * @return {@link DownloadRadio} 电台
     */
    public synchronized DownloadRadio getDownloadRadioByRadioId(String radioId) {
        // An empty id gives null without a lookup.
        return TextUtils.isEmpty(radioId) ? null : mDownloadRadioMap.get(radioId);
    }

    /**
     * 获取电台任务下一个可以下载的选集，优先从正在下载的电台中获取
     *
     * @return {@link DownloadItem} 选集
     */
    public synchronized DownloadItem getNextCandidateRadioPlayItem() {
        DownloadItem cadidateProgram = null;
        DownloadRadio cadidateRadio;

        // A radio already in state 2 is resumed before any other radio is started.
        if (mDownloadRadioMap.getCountByState(2) > 0) {
            // 获取正在下载的电台
            cadidateRadio = mDownloadRadioMap.getDownloadingRadio();

            // 获取正在下载电台列表下的选集列表
            cadidateProgram = cadidateRadio.getNextCandidateProgram();
            if (null != cadidateProgram) {
                // The chosen item is marked 2 in memory and in its radio-specific database row, so
                // later calls see it as in progress.
                cadidateProgram.setDownloadStatus(2);
                updatePlayItemDbDownloadStatus(cadidateRadio.getRadioId(), cadidateProgram.getAudioId(), 2);
                return cadidateProgram;
            } else {
                // A radio in state 2 with nothing left to fetch is set to 256, and the search
                // moves on to the next radio.
                updateRadioItemDbStatus(cadidateRadio, 256);
            }
        }

        // 从电台列表获取一个可以下载的电台 选集
        cadidateRadio = mDownloadRadioMap.getNextCandidateRadio();
        if (cadidateRadio != null) {
            // The radio is marked 2 before its items are inspected, even if it turns out to have
            // none.
            updateRadioItemDbStatus(cadidateRadio, 2);
            cadidateProgram = cadidateRadio.getNextCandidateProgram();
            if (cadidateProgram != null) {
                cadidateProgram.setDownloadStatus(2);
                updatePlayItemDbDownloadStatus(cadidateRadio.getRadioId(), cadidateProgram.getAudioId(), 2);
            }
        }

        // Null when neither the resumed radio nor a newly chosen radio has an item to fetch.
        return cadidateProgram;
    }

    /**
     * 更新电台状态
     *
     * @param radioItem
     * @param status    {@link RadioStatus}
     */
    private void updateRadioItemDbStatus(DownloadRadio radioItem, int status) {
        // Memory first, then the database, as in updateProgramItemDbStatus.
        radioItem.setRadioStatus(status);
        updateRadioItemInDb(radioItem);
    }

    /**
     * 更新电台下载信息
     *
     * @param radioItem {@link DownloadRadio}
     */
    public synchronized void updateRadioItemInDb(DownloadRadio radioItem) {
        if (radioItem != null) {
            try {
                // Errors are only printed, so the memory status may differ from the row after a
                // failure.
                mDownloadDbManager.updateRadioItem(radioItem);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新选集总大小
     *
     * @param audioId
     * @param totalSize
     */
    public synchronized void updatePlayItemDbTotalSize(String audioId, long totalSize) {
        try {
            // Only the audio id is passed; which rows change is up to DownloadDbManager.
            mDownloadDbManager.updatePlayItemTotalSize(audioId, totalSize);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新选集下载状态
     *
     * @param audioId
     * @param status  {@link DownloadStatus}
     */
    public synchronized void updatePlayItemDbDownloadStatus(String audioId, int status) {
        try {
            // The radio id comes from whichever radio is in state 2; if no radio is in that state,
            // nothing is written.
            DownloadRadio currentDownloadingRadio = mDownloadRadioMap.getDownloadingRadio();
            if (currentDownloadingRadio != null) {
                mDownloadDbManager.updatePlayItemDownloadStatus(currentDownloadingRadio.getRadioId(), audioId, status);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新选集下载状态
     *
     * @param radioId
     * @param audioId
     * @param status  {@link DownloadStatus}
     */
    public synchronized void updatePlayItemDbDownloadStatus(String radioId, String audioId, int status) {
        try {
            // Explicit radio id form, used during startup loading and scheduling.
            mDownloadDbManager.updatePlayItemDownloadStatus(radioId, audioId, status);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新选集是否便已播放
     *
     * @param audioId
     * @param isHeared
     */
    public synchronized void updatePlayItemDbHeardStatus(String audioId, boolean isHeared) {
        try {
            // Same routing as the two-argument status update: the heard flag is written only under
            // the radio currently in state 2.
            DownloadRadio currentDownloadingRadio = mDownloadRadioMap.getDownloadingRadio();
            if (currentDownloadingRadio != null) {
                mDownloadDbManager.updatePlayItemHeardStatus(currentDownloadingRadio.getRadioId(), audioId, isHeared);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新选集是否便已播放
     *
     * @param radioId
     * @param audioId
     * @param isHeared
     */
    public synchronized void updatePlayItemDbHeardStatus(String radioId, String audioId, boolean isHeared) {
        try {
            // Explicit radio id form of the heard-flag update.
            mDownloadDbManager.updatePlayItemHeardStatus(radioId, audioId, isHeared);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新选集最后的播放位置
     *
     * @param audioId  {@link DownloadItem#getAudioId()}
     * @param position 最近播放位置
     * @throws Throwable
     */
    public synchronized void updatePlayItemPostion(String radioId, String audioId, long position)
            throws Throwable {
        // The method declares Throwable, but every error is caught here, so callers never receive
        // one.
        try {
            mDownloadDbManager.updatePlayItemPostion(radioId, audioId, position);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新电台正在播放的选集ID
     *
     * @param radioId 电台任务id {@link DownloadRadio#getRadioId()}
     * @param audioId 更新电台正在播放的选集ID {@link DownloadRadio#setPlayingItemId(String)}
     */
    public synchronized void updatePlayingItemId(String radioId, String audioId) {
        if (!TextUtils.isEmpty(radioId) && !TextUtils.isEmpty(audioId)) {
            try {
                // An unknown radio makes this throw; the throw is caught, and the database write
                // below is skipped.
                DownloadRadio radio = getDownloadRadioByRadioId(radioId);
                radio.setPlayingItemId(audioId);
                // The in-memory radio is changed first, then the stored playing item id.
                updatePlayingItemDbId(radioId, audioId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新电台正在播放的音频ID
     *
     * @param radioId 电台任务id {@link DownloadRadio#getRadioId()}
     * @param audioId 更新电台正在播放的选集ID {@link DownloadRadio#setPlayingItemId(String)}
     */
    public synchronized void updatePlayingItemDbId(String radioId, String audioId) {
        try {
            // Writes the stored playing item id without touching memory.
            mDownloadDbManager.updatePlayingItemId(radioId, audioId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 删除选集音频文件（当该文件不再被其他电台任务或选集下载引用时）
    public synchronized void checkToDeleteAudioFile(DownloadItem audio) {
        // Returns without doing anything when the item, its audio id or its local path is missing,
        // or when the file is not on disk.
        if (null == audio) {
            return;
        }

        if (TextUtils.isEmpty(audio.getAudioId())) {
            return;
        }

        String filePath = audio.getPlayItemEntry().getOfflinePlayUrl();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        try {
            String audioId = audio.getAudioId();
            // Counts how many radio rows in the database still link this audio id. Callers run
            // this before deleting their own rows, so their own link is included.
            int radioCountLinkedWithAudio = mDownloadDbManager.getRadioCountLinkedWithPlayItem(audioId);
            // selection 没有绑定任何 radio 时，直接删除缓存文件，反之则查看是否已经下载
            if (radioCountLinkedWithAudio <= 0) {
                // Count 0: no radio uses the file, so it is deleted at once.
                file.delete();
            } else if (radioCountLinkedWithAudio == 1) { // 当绑定数为 1 时，再次判断时候存在于下载列表中
                // Count 1: the file is deleted only if no program record exists for the audio id.
                // With a count of 2 or more the file is always kept.
                boolean isProgramItemExist = mDownloadDbManager.isNewAudio(audioId);
                if (!isProgramItemExist) {
                    file.delete();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private List<PlayItemEntry> transferPlayItemList(List<DownloadItem> downloadItems) {
        // Null items are skipped, and a null or empty input gives an empty list; the result is
        // used only for delete reports.
        List<PlayItemEntry> playItemList = new LinkedList<PlayItemEntry>();
        if (!ListUtils.equalsNull(downloadItems)) {
            for (DownloadItem item : downloadItems) {
                if (null != item) {
                    playItemList.add(item.getPlayItemEntry());
                }
            }
        }
        return playItemList;
    }
}
