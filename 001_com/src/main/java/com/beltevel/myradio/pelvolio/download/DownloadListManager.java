/*
 * Keeps a process-wide list of download items in memory and mirrors it in a database through
 * DownloadDbManager, with methods to add, delete, query and change the status of items. The
 * constructor loads every stored item, refreshes its downloaded size from the file on disk, and
 * moves items stored with status 1 or 2 to status 3 before filling the in-memory map. Public
 * methods are synchronized on the instance. Status changes go through updateProgramItemDbStatus,
 * so the item object and its database row get the same value. Most database failures are caught
 * and printed, which leaves empty lists, false results or unchanged state.
 */
package com.beltevel.myradio.pelvolio.download;

import android.content.Context;
import android.text.TextUtils;

import com.beltevel.myradio.pelvolio.download.database.DownloadDbManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadAlbum;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.download.model.DownloadItemMap;
import com.beltevel.myradio.pelvolio.download.model.PlayItemEntry;
import com.beltevel.myradio.pelvolio.util.ListUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadListManager {
	
	private static final Logger logger = LoggerFactory.getLogger(DownloadListManager.class);
	public static final String TAG = DownloadListManager.class.getSimpleName();
	/**
	 * Set to true once a constructor has finished loading. It is static, so it stays true across
	 * getNewInstance calls and nothing here resets it.
	 */
	public static boolean isInited = false;
	
	/**
	 * Created lazily by getInstance and replaced by getNewInstance.
	 */
	private static DownloadListManager sInstance = null;
	private DownloadDbManager mDownloadDbManager;
	/**
	 * In-memory copy of the database rows, keyed by audio id. It is filled at construction and
	 * kept in step by the add, delete and status methods.
	 */
	private DownloadItemMap mDownloadingProgramMap = new DownloadItemMap();
	private Context mContext;

	private DownloadListManager(Context context) {
		logger.info("----- init DownloadListManager");
		mContext = context;
		mDownloadDbManager = DownloadDbManager.getInstance(mContext);
		getDataFromDatabse();
		isInited = true;
	}
	
	/**
	 * Double-checked creation: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from building two instances. Any context
	 * passed after the first call is ignored.
	 */
	public static DownloadListManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (DownloadListManager.class) {
				if(sInstance == null){
					sInstance = new DownloadListManager(context);
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Always builds a fresh instance that reloads from the database and makes it the shared one.
	 * Callers that kept the earlier object still hold it.
	 */
	public static DownloadListManager getNewInstance(Context context) {
		synchronized (DownloadListManager.class) {
			return sInstance = new DownloadListManager(context);
		}
	}
	
	/**
	 * Loading failures are printed rather than thrown, so construction still finishes and isInited
	 * is set, possibly with an empty map.
	 */
	private void getDataFromDatabse() {
		try {
			getProgramDataFromDatabse();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void getProgramDataFromDatabse() throws Throwable {
		List<DownloadItem> downloadingList = mDownloadDbManager.getAllDownloadProgram();
		for(DownloadItem item : downloadingList) {
			// The downloaded size is recomputed from the file for the play url instead of using
			// the stored value.
			item.setDownloadedSize(DownloadFileUtil.getDownloadFileSizeByUrl(item.getPlayUrl()));
			// Items loaded with status 1 or 2 are rewritten to 3 in both the object and the
			// database, so no loaded item keeps either of those statuses.
			if (item.getDownloadStatus() == 2 || item.getDownloadStatus() == 1 ) {
				item.setDownloadStatus(3);
				updateProgramItemDbStatus(item, 3);
			}
			
		}
		
		mDownloadingProgramMap.putDownloadItems(downloadingList);
	}
	
	/**
	 * Returns false for a null item or when the database already holds its audio id. Otherwise the
	 * item is put in the map and then inserted into the database.
	 */
	public synchronized boolean addProgramTask(DownloadItem programItem) {
		boolean result = false;
		if (null != programItem) {
			try {
				String audioId = programItem.getPlayItemEntry().getAudioId();
				if (mDownloadDbManager.isProgramItemExist(audioId)) {
					return result;
				}
				
				mDownloadingProgramMap.put(audioId, programItem);
				mDownloadDbManager.insertOrIgnoreProgramItem(programItem);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// This runs after the try block, so a non-null item that was not already stored yields
			// true even when put or insert throws.
			result = true;
		}
		return result;
	}
	
	/**
	 * 队列中是否存在下载任务
	 * 
	 * @param audioId
	 * @return
	 */
	public synchronized boolean isProgramTaskExists(String audioId) {
		// Looks only at the in-memory map. A null or empty id gives false.
		boolean result = false;
		try {
			if (!TextUtils.isEmpty(audioId)) {
				DownloadItem item = mDownloadingProgramMap.get(audioId);
				if (item != null) {
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public synchronized boolean addProgramTasks(List<DownloadItem> programItems) {
		boolean result = false;
		if (!ListUtils.equalsNull(programItems)) {
			for (DownloadItem item : programItems) {
				// The non-short-circuit OR makes every item go through addProgramTask. The result
				// is true if at least one add returned true; for example, one new item and one
				// duplicate give true.
				result = result | addProgramTask(item);
			}
		}
		return result;
	}
	
	
	public synchronized void deleteProgramTask(String audioId) {
		if (!TextUtils.isEmpty(audioId)) {
			try {
				// The file is deleted before the row, because its path comes from the stored item.
				// The map entry is removed even when no row existed.
				if (mDownloadDbManager.isProgramItemExist(audioId)) {
					DownloadItem program = mDownloadDbManager.getProgramItem(audioId);
					checkToDeleteAudioFile(program);
					mDownloadDbManager.deleteProgramItemByAudioId(audioId);
				}
				
				mDownloadingProgramMap.remove(audioId);

			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public synchronized void deleteAllProgramTask(List<String> programItems) {

		if (!ListUtils.equalsNull(programItems)) {
			for (String item : programItems) {
				deleteProgramTask(item);
			}
		}
	}
	
	public synchronized List<DownloadItem> getDownloadPrograms() {
		return mDownloadingProgramMap.getDownloadItems();
	}
	
	/**
	 * 获取正在下载项，且在一个会话中期间有效
	 * 
	 * @return
	 */
	public synchronized List<DownloadItem> getDownloadingPrograms() {
		return mDownloadingProgramMap.getDownloadingItems();
	}
	
	/**
	 * 获取正在下载的节目数 ，且在一个会话中期间有效
	 * 
	 * @return
	 */
	public synchronized int getDownloadingProgramsCount() {
		return getDownloadingPrograms().size();
	}
	
	/**
	 * 获取已经下载完成项，且在一个会话中期间有效
	 * 
	 * @return
	 */
	public synchronized List<DownloadItem> getDownloadedPrograms() {
		return mDownloadingProgramMap.getDownloadedItems();
	}
	
	/**
	 * Scans the downloaded list linearly, comparing ids. audioId must not be null, because equals
	 * is called on it.
	 */
	public synchronized boolean isDownloadedComplete (String audioId) {
		boolean result = false;
		List<DownloadItem> downloadItems = getDownloadedPrograms();
		DownloadItem downloadItem;
		String downloadItemAudioId;
		for(int i = 0; i < downloadItems.size(); i++) {
			downloadItem = downloadItems.get(i);
			downloadItemAudioId = downloadItem.getAudioId();
			if(audioId.equals(downloadItemAudioId)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	
	/**
	 * 获取已经下载完成的节目数，且在一个会话中期间有效
	 * 
	 * @return
	 */
	public synchronized int getDownloadedProgramsCount() {
		return getDownloadedPrograms().size();
	}
	
	
	/**
	 * 更改所有未下载完成的项状态
	 * 
	 * @param status
	 */
	public synchronized void updateAllDownloadingProgramsState(int status) {
		List<DownloadItem> list = mDownloadingProgramMap.getDownloadItems();
		if (!ListUtils.equalsNull(list)) {
			for (DownloadItem downloadingItem : list) {
				if (downloadingItem != null && !downloadingItem.isEmpty()) {
					// Items at status 256 are never changed, and a request for status 1 leaves
					// items at 2 alone. For example, with items at 2, 3 and 256 and status 1, only
					// the item at 3 becomes 1.
					if(downloadingItem.getDownloadStatus() != 256 ) {
						if (status != 1 || downloadingItem.getDownloadStatus()!= 2  ) {
							updateProgramItemDbStatus(downloadingItem, status);
							downloadingItem.setDownloadStatus(status);
						}
					}
				}
			}		
		}
	}
	
	/**
	 * 更改下载项的状态
	 * @param audioId
	 * @param status
	 * @return
	 */
	public synchronized boolean updateProgramItemState(String audioId, int status ) {
		boolean result = false;
		try {

			// The database copy decides whether anything changes: if its status already equals the
			// requested one, false is returned and the map is not touched. A map entry at 256 also
			// blocks the update. The row is written from the database copy and the map copy is set
			// separately, so both get the new status.
			DownloadItem program = mDownloadDbManager.getProgramItem(audioId);
			if (program.getDownloadStatus() == status) {
				return result;
			}
			DownloadItem downloadingItem = mDownloadingProgramMap.get(audioId);
			if (downloadingItem != null) {
				if (downloadingItem.getDownloadStatus() == 256) {
					return result;
				}
				downloadingItem.setDownloadStatus(status);
			}
			updateProgramItemDbStatus(program, status);
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 取下一个等待下载的节目，并将其状态设置为下载中
	 * @return
	 */
	public synchronized DownloadItem getNextCandidateProgram() {
		DownloadItem cadidate = null;
		// 若存在下载中的，则直接返回
		if (mDownloadingProgramMap.getCountByState(2) > 0) {
			return cadidate;
		}
		
		// 获取等待下载的下一个节目，否则直接返回
		cadidate = mDownloadingProgramMap.getNextCandidatePendingProgram();
		if (cadidate != null) {
			// Sets status 2 on the candidate and writes it to the database before returning it.
			updateProgramItemDbStatus(cadidate, 2);
		}

		return cadidate;
	}
	
	
	/**
	 * The status is set on the object first, because updateProgramItemInDb writes the object as it
	 * is.
	 */
	private void updateProgramItemDbStatus(DownloadItem playItem, int status) {
		playItem.setDownloadStatus(status);
		updateProgramItemInDb(playItem);
	}
	
	
	public synchronized void updateProgramItemInDb(DownloadItem playItem) {
		if (playItem != null) {
			try {
				mDownloadDbManager.updateProgramItem(playItem);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Deletes only the local file at the entry's offline play url. A null item, an empty audio id,
	 * an empty path or a missing file is skipped, and the result of delete is not checked.
	 */
	public synchronized void checkToDeleteAudioFile(DownloadItem audio) {

		if (audio != null && !TextUtils.isEmpty(audio.getAudioId())) {
			final String filePath = audio.getPlayItemEntry().getOfflinePlayUrl();
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
	
	
	public synchronized List<DownloadAlbum> getAllProgramAlbums() {
		// This empty list is returned only when the database call throws.
		List<DownloadAlbum> albumList = new LinkedList<DownloadAlbum>();
		try {
			albumList = mDownloadDbManager.getAllProgramAlbums();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	
		return albumList;
	}
	
	public synchronized List<DownloadItem> getAllNormalProgramByAlbumId(String albumId) {
		List<DownloadItem> programList = new LinkedList<DownloadItem>();
		List<DownloadItem> resultList = programList;
		// A null or empty album id returns an empty list without querying. A query that throws
		// also leaves the empty list as the result.
		if (TextUtils.isEmpty(albumId)) {
			return resultList;
		}
		try {
			programList = mDownloadDbManager.getAllNormalProgramByAlbumId(albumId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		resultList = programList;

		return resultList;
	}
	
	
	public synchronized List<DownloadItem> getDownloadedNormalProgramByAlbumId(String albumId) {
		List<DownloadItem> programList = new LinkedList<DownloadItem>();
		List<DownloadItem> resultList = programList;
		// Same rule as above: an empty id or a failed query gives an empty list.
		if (TextUtils.isEmpty(albumId)) {
			return resultList;
		}
		try {
			programList = mDownloadDbManager.getDownloadedNormalProgramByAlbumId(albumId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		resultList = programList;

		return resultList;
	}
	
	/**
	 * 获取所有的MusicProgram
	 * 
	 * @return
	 */
	public synchronized List<DownloadItem> getAllMusicProgram() {
		// If the query throws, the empty list created here is returned.
		List<DownloadItem> programList = new LinkedList<DownloadItem>();
		try {
			programList = mDownloadDbManager.getAllMusicProgram();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return programList;
	}
	
	
	/**
	 * 获取已经下载完成的Music
	 * 
	 * @return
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
	 * Null items are skipped, and a null or empty input list gives an empty result.
	 */
	private List<PlayItemEntry> transferPlayItemList(List<DownloadItem> downloadItems) {
		List<PlayItemEntry> playItemList = new LinkedList<PlayItemEntry>();
		if (!ListUtils.equalsNull(downloadItems)) {
			for (DownloadItem item : downloadItems) {
				if(item != null) {
					playItemList.add(item.getPlayItemEntry());
				}
			}
		}
		return playItemList;
	}
	
	
}
