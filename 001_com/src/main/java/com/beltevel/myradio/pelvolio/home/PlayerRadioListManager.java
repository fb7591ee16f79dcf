/*
 * Keeps an ordered list of radios for the player, with a cursor on the one playing, and builds
 * that radio's audio playlist in PlaylistManager. Radios come in through insertRadio and
 * insertRadioList, or through fetchMoreRadio. fetchMoreRadio first pages through followed radios
 * from MyRadioListDao, then switches to recommendations; appendPlayerRadioList converts each
 * batch. Moving the cursor with setCurPosition, increaseIndex or decreaseIndex notifies the
 * registered listeners. The first two also prefetch radios when fewer than MIN_TAIL_NUM remain
 * ahead. recreatePlaylist and the fetch methods load audio through PlaylistDao and tag their
 * requests, so a new call cancels the requests still pending.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;

import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.MyRadioListDao;
import com.beltevel.myradio.pelvolio.dao.PlaylistDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.AlbumPlaylistData;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.InterruptedData;
import com.beltevel.myradio.pelvolio.dao.model.MyRadioData;
import com.beltevel.myradio.pelvolio.dao.model.PGCPlaylistData;
import com.beltevel.myradio.pelvolio.dao.model.PlayerRadioListItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendRadioData;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadAlbum;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerRadioListManager {
    
    /**
     * Volley tag for the playlist and audio requests, so recreatePlaylist, fetchMorePlaylist and
     * fetchPreOrNextAudio can cancel one another's stale requests.
     */
    public static final String TAG = PlayerRadioListManager.class.getSimpleName();

    private final static Logger logger = LoggerFactory.getLogger(PlayerRadioListManager.class);

    private static PlayerRadioListManager mPlayerRadioListManager;
    
    /**
     * Static because the static download overload of appendPlayerRadioList reads it; it is set
     * only when getInstance first builds the manager.
     */
    private static Context mContext;
    
    /**
     * Prefetch threshold: when the cursor plus this exceeds the list size, more radios are
     * fetched. adjustHistoryRadio also uses it minus five as its history limit.
     */
    private static final int MIN_TAIL_NUM = 10;
    
    private ArrayList<PlayerRadioListItem> mRadioList = new ArrayList<PlayerRadioListItem>();
    
    private List<OnPlayingRadioChangedListener> mOnPlayingRadioChangedListeners = 
            new ArrayList<OnPlayingRadioChangedListener>();
    
    private static final String FETCH_MORE_RADIO_TAG = "FETCH_MORE_RADIO_TAG";
    
    /**
     * Index of the playing radio. It can become -1 after decreaseIndex or equal the list size
     * after increaseIndex; in both cases getCurRadioItem returns null.
     */
    private int mCurPosition;
    
    private MyRadioData mMyRadioData;
    
    /**
     * Switches fetchMoreRadio from paging followed radios to requesting recommendations; it is set
     * once the last page or an empty page arrives.
     */
    private boolean mAllAttentionRadioFetched = false;
    
    /**
     * Page number for the next followed-radio request; it starts at 1 and is overwritten by each
     * response's next page.
     */
    private int mAttentionRadioNextPageNum = 1;
    
    private PlayerRadioListManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked lazy creation. Only the context from the first call is kept, and later
     * arguments are ignored.
     */
    public static PlayerRadioListManager getInstance(Context context) {
        if (mPlayerRadioListManager == null) {
            synchronized(PlayerRadioListManager.class) {
                if (mPlayerRadioListManager == null) {
                    mPlayerRadioListManager = new PlayerRadioListManager(context);
                }
            }
        }
        return mPlayerRadioListManager;
    }
    
    public synchronized void insertRadio(PlayerRadioListItem item) {
        // Same radio id as the playing item: it is replaced in place, the cursor stays, and no
        // listener is notified.
        if (getCurRadioItem() != null && item.getRadioId() == getCurRadioItem().getRadioId()) {
            mRadioList.remove(mCurPosition);
            mRadioList.add(mCurPosition, item);
        } else {
            if (mRadioList.isEmpty()) {
                mRadioList.add(item);
            } else {
                // Keeps at most five radios of history. At position 5 or later the head is
                // dropped, so the unchanged index now points just after the old current item.
                // Otherwise the cursor advances by one. Example: [A,B,C] with cursor 1 becomes
                // [A,B,X,C] with cursor 2.
                if (mCurPosition > 4) {
                    mRadioList.remove(0);
                } else {
                    mCurPosition += 1;
                }
                // Appends when the cursor has moved to or past the end, since add(index) would
                // throw beyond the size.
                if (mCurPosition >= mRadioList.size()) {
                    mCurPosition = mRadioList.size();
                    mRadioList.add(item);
                } else {
                    mRadioList.add(mCurPosition, item);
                }
            }
            
            notifyPlayingRadioChanged();
        }

    }
    
    public synchronized void removeRadio(int index) {
        // Removes the index given and pulls the cursor back by one, but not below 0.
        mRadioList.remove(index);
        mCurPosition -= 1;
        if (mCurPosition < 0) {
            mCurPosition = 0;
        }
    }

    public synchronized void insertRadioList(List<PlayerRadioListItem> list) {
        // On an empty list the items are added and the cursor is not touched, so it keeps its
        // previous value.
        if (mRadioList.size() == 0) {
            mRadioList.addAll(list);
        } else {
            // Same history cap and cursor advance as insertRadio; the whole list goes in where the
            // cursor now points.
            if (mCurPosition > 4) {
                mRadioList.remove(0);
            } else {
                mCurPosition += 1;
            }
            if (mCurPosition == mRadioList.size()) {
                mRadioList.addAll(list);
            } else {
                mRadioList.addAll(mCurPosition, list);
            }
            // Drops the older entry just before the new current one if both share a radio id.
            // Example: [A,B] at cursor 1 plus [B',C] gives [A,B,B',C] at cursor 2, then [A,B',C]
            // at cursor 1.
            if (getCurRadioItem() != null && mCurPosition - 1 >= 0 
                    && getCurRadioItem().getRadioId() == mRadioList.get(mCurPosition-1).getRadioId()) {
                mRadioList.remove(mCurPosition - 1);
                mCurPosition--;
            }
        }
        notifyPlayingRadioChanged();
    }
    
    /**
     * Appends at the tail with no cursor change and no notification.
     */
    public synchronized void addRadioList(List<PlayerRadioListItem> list) {
        mRadioList.addAll(list);
    }
    
    public synchronized void printRadioList() {
        for (int i = 0; i < mRadioList.size(); i++) {
            if (i == mCurPosition) {
                logger.info("test: {} cur playing", mRadioList.get(i).getRadioName());
            } else {
                logger.info("test: {}", mRadioList.get(i).getRadioName());
            }
        }
        logger.info("test: *****************************************************************************");
    }
    
    // Removes every radio after the currently playing one.
    public synchronized void removeUnplayedRadio() {
        // With a single radio there is nothing after it, so the loop is skipped. It walks
        // backwards so the indexes still to remove stay valid.
        if (mRadioList.size() > 1) {
            for (int i = mRadioList.size() - 1; i > mCurPosition; i--) {
                mRadioList.remove(i);
            }
        }
    }
    
    /**
     * Leaves mCurPosition unchanged, so getCurRadioItem returns null until radios are added again.
     */
    public synchronized void clearRadioList() {
        mRadioList.clear();
    }
    
    public synchronized PlayerRadioListItem getCurRadioItem() {
        if (mCurPosition < 0 || mCurPosition >= mRadioList.size()) return null;

        return mRadioList.get(mCurPosition);
    }
    
    public int getCurPosition() {
        return mCurPosition;
    }
    
    public synchronized PlayerRadioListItem getRadioItem(int index) {
        // Returns null for an empty list or any index outside 0..size-1 instead of throwing.
        if (mRadioList.size() == 0 || index < 0 || index > mRadioList.size() - 1) return null;

        return mRadioList.get(index);
    }
    
    public interface OnPlaylistInfoListener {
        void onPlaylistReady(List<PlayItem> list, int startIndex);
    }
    
    /**
     * Not synchronized. It rebuilds the playlist for the new position, notifies listeners, and
     * fetches more radios in the background when the tail is short. Example: size 15 and position
     * 6 gives 16 > 15, so it fetches.
     */
    public void setCurPosition(int curPosition, OnPlaylistInfoListener playlistInfoListener) {
        mCurPosition = curPosition;
        recreatePlaylist(playlistInfoListener);
        notifyPlayingRadioChanged();
        if (mCurPosition + MIN_TAIL_NUM > mRadioList.size()) {
            fetchMoreRadio(null);
        }
    }
    
    public synchronized void adjustHistoryRadio() {
        // When the cursor is past index 5, drops the oldest radio and shifts the cursor back, so
        // the same item stays current.
        if (mCurPosition > MIN_TAIL_NUM - 5) {
            mRadioList.remove(0);
            mCurPosition--;
        }
    }
    
    public void recreatePlaylist(final OnPlaylistInfoListener playlistInfoListener) {
        // Cancels pending requests under TAG so a late response for an earlier radio cannot reach
        // the cleared playlist.
        VolleyManager.getInstance(mContext).cancelAllRequest(TAG);
        
        PlaylistManager.getInstance(mContext).clearPlayList();
        
        if (getCurRadioItem() == null) {
            return;
        }
        
        List<PlayItem> playItemList = getCurRadioItem().getPlayList();
        // A cached playlist is reused. The saved start index is restored only when a listener is
        // given; otherwise the cached items are just added.
        if (playItemList.size() > 0) {
            PlaylistManager.getInstance(mContext).addPlaylist(getCurRadioItem().getPlayList());
            if (playlistInfoListener != null) {
                PlaylistManager.getInstance(mContext).setCurPlayItemIndex(getCurRadioItem().getStartItemIndex());
                playlistInfoListener.onPlaylistReady(playItemList, getCurRadioItem().getStartItemIndex());
            }
        } else {
            // The "3" and "MY_RADIO_3" types load by clock id, with an empty id for the first
            // batch. Types other than these and the "0" pair load nothing.
            if (getCurRadioItem().getRadioType().equals("3") 
                    || getCurRadioItem().getRadioType().equals("MY_RADIO_3")) {
                new PlaylistDao(mContext, TAG).getPGCPlaylist(getCurRadioItem().getRadioId(), 
                        "", 
                        new JsonResultCallback() {
                    
                    @Override
                    public void onResult(Object object) {
                        PGCPlaylistData playlistData = (PGCPlaylistData)object;
                        List<PlayItem> playItemList = createPlaylist(playlistData.getDataList());
                        // getCurRadioItem is read when the response arrives, so the result goes to
                        // whichever radio is current then. Errors are ignored and the listener is
                        // not called.
                        getCurRadioItem().setPlayList(playItemList);
                        if (!ListUtils.equalsNull(playlistData.getDataList())) {
                            // Stores the first entry's clock id, which fetchMorePlaylist sends to
                            // request the following batch.
                            getCurRadioItem().setClockId(playlistData.getDataList().get(0).getClockId());
                        }
                        PlaylistManager.getInstance(mContext).addPlaylist(playItemList);
                        if (playlistInfoListener != null) {
                            playlistInfoListener.onPlaylistReady(playItemList, 0);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                    
                });
            } else if (getCurRadioItem().getRadioType().equals("0")
                    || getCurRadioItem().getRadioType().equals("MY_RADIO_0")) {
                // The "0" and "MY_RADIO_0" types load album pages of 10 items, starting at page 1.
                new PlaylistDao(mContext, TAG).getAlbumPlaylist(getCurRadioItem().getRadioId(), 
                        getCurRadioItem().getOrderMode(), 
                        10, 
                        1, 
                        new JsonResultCallback() {
                    
                    @Override
                    public void onResult(Object object) {
                        AlbumPlaylistData playlistData = (AlbumPlaylistData)object;
                        // A haveNext of 0 marks the album as fully loaded; otherwise the next page
                        // number is saved for fetchMorePlaylist.
                        if (playlistData.getHaveNext() == 0) {
                            getCurRadioItem().setIsAllPlaylistDownloaded(true);
                        } else {
                            getCurRadioItem().setNextPageNum(playlistData.getNextPage());
                        }
                        
                        List<PlayItem> playItemList = createPlaylist(playlistData.getDataList());
                        getCurRadioItem().setPlayList(playItemList);
                        PlaylistManager.getInstance(mContext).addPlaylist(playItemList);
                        if (playlistInfoListener != null) {
                            playlistInfoListener.onPlaylistReady(playItemList, 0);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                    
                });
            }
        }
    }
    
    /**
     * Appends the next batch of audio for the current radio to PlaylistManager and then advances
     * its index through increaseIndex. Every failure, empty batch or exhausted album ends in
     * onPlayItemUnavailable when a listener is given.
     */
    public void fetchMorePlaylist(final PlaylistManager.OnPlayItemInfoListener infoListener) {
        VolleyManager.getInstance(mContext).cancelAllRequest(TAG);
        
        if (getCurRadioItem().getIsAllPlaylistDownloaded()) {
            if (infoListener != null) {
                infoListener.onPlayItemUnavailable();
            }
        } else {
            if (getCurRadioItem().getRadioType().equals("3") 
                    || getCurRadioItem().getRadioType().equals("MY_RADIO_3")) {
                // Requests the batch that follows the stored clock id, then replaces that id with
                // the one from the new batch for the next call.
                new PlaylistDao(mContext, TAG).getPGCPlaylist(getCurRadioItem().getRadioId(), 
                        getCurRadioItem().getClockId(), 
                        new JsonResultCallback() {
                            
                    @Override
                    public void onResult(Object object) {
                        PGCPlaylistData playlistData = (PGCPlaylistData)object;
                        if (ListUtils.equalsNull(playlistData.getDataList())) {
                            if (infoListener != null) {
                                infoListener.onPlayItemUnavailable();
                            }
                            return;
                        }
                        getCurRadioItem().setClockId(playlistData.getDataList().get(0).getClockId());
                        List<PlayItem> playItemList = createPlaylist(playlistData.getDataList());
                        PlaylistManager.getInstance(mContext).addPlaylist(playItemList);
                        PlaylistManager.getInstance(mContext).increaseIndex(infoListener);
                    }
        
                    @Override
                    public void onError(int errorCode) {
                        if (infoListener != null) {
                            infoListener.onPlayItemUnavailable();
                        }
                    }
                            
                });
            } else if (getCurRadioItem().getRadioType().equals("0")
                    || getCurRadioItem().getRadioType().equals("MY_RADIO_0")) {
                // Requests the saved next page of 10 album items and updates the paging state the
                // same way as recreatePlaylist.
                new PlaylistDao(mContext, TAG).getAlbumPlaylist(getCurRadioItem().getRadioId(), 
                        getCurRadioItem().getOrderMode(), 
                        10, 
                        getCurRadioItem().getNextPageNum(), 
                        new JsonResultCallback() {
                    
                    @Override
                    public void onResult(Object object) {
                        AlbumPlaylistData playlistData = (AlbumPlaylistData)object;
                        if (playlistData.getHaveNext() == 0) {
                            getCurRadioItem().setIsAllPlaylistDownloaded(true);
                        } else {
                            getCurRadioItem().setNextPageNum(playlistData.getNextPage());
                        }
                        
                        List<PlayItem> playItemList = createPlaylist(playlistData.getDataList());
                        
                        PlaylistManager.getInstance(mContext).addPlaylist(playItemList);
                        PlaylistManager.getInstance(mContext).increaseIndex(infoListener);
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (infoListener != null) {
                            infoListener.onPlayItemUnavailable();
                        }
                    }
                    
                });
            }
        }
        
    }
    
    public void fetchInterrupedData() {
        
        // Captured once, so the callback updates this radio even if the cursor moves before the
        // response arrives.
        final PlayerRadioListItem radioItem = getCurRadioItem();
        
        if (null == radioItem) {
            return;
        }
                
        // Only the "3" and "MY_RADIO_3" types have interrupted data; this method cancels no
        // pending requests.
        if (radioItem.getRadioType().equals("3") 
                || radioItem.getRadioType().equals("MY_RADIO_3")) {
            new PlaylistDao(mContext, TAG).getInterruptedData(radioItem.getRadioId(), new JsonResultCallback() {
                        
                @Override
                public void onResult(Object object) {
                    List<AudioInfo> infoList = ((InterruptedData)object).getDataList();
                    List<PlayItem> playItemList = createPlaylist(infoList);
                    if (!ListUtils.equalsNull(playItemList)) {
                        for (PlayItem playItem : playItemList) {
                            // Marks each fetched item as interrupted before
                            // PlaylistManager.insertPlaylist places it; the radio's play mode is
                            // then set to 1.
                            playItem.setIsInterrupted(true);
                        }
                    }
                    PlaylistManager.getInstance(mContext).insertPlaylist(playItemList);
                    radioItem.setPlayMode(1);
                }
    
                @Override
                public void onError(int errorCode) {
                    logger.info("fetchInterrupedData error");
                }
                        
            });
        }
    }
    
    // type 0 fetches the previous audio and puts it at the head of the playlist, otherwise the next one is inserted
    public void fetchPreOrNextAudio(final int type, final PlaylistManager.OnPlayItemInfoListener infoListener) {
        VolleyManager.getInstance(mContext).cancelAllRequest(TAG);
        
        PlayerRadioListItem raidoItem = getCurRadioItem();
        PlayItem playItem = PlaylistManager.getInstance(mContext).getCurPlayItem();
        
        // Returns without calling the listener when there is no current radio or no current play
        // item.
        if (null == raidoItem || null == playItem) {
            return ;
        }
        new PlaylistDao(mContext, TAG).getPreOrNextAudio(raidoItem.getRadioId(), playItem.getAudioId(), type, new JsonResultCallback() {
            
            @Override
            public void onResult(Object object) {
                AudioInfo audioInfo = (AudioInfo)object;
                PlayItem playItem = createPlayItem(audioInfo);
                // A null AudioInfo gives a null item, and then neither onPlayItemReady nor
                // onPlayItemUnavailable is called.
                if (null != playItem) {
                    if (type == 0) {
                        PlaylistManager.getInstance(mContext).insertPlayItemAtHead(playItem);
                    } else {
                        PlaylistManager.getInstance(mContext).insertPlayItem(playItem);
                    }
                    infoListener.onPlayItemReady(playItem);
                }
            }
            
            @Override
            public void onError(int errorCode) {
                logger.error("fetchPreOrNextAudio error " + errorCode);
                infoListener.onPlayItemUnavailable();
            }
                    
        });
    }
    
    public interface OnRadioItemReadyListener {
        void onRadioItemReady();
        
        void onRadioItemUnavailable();
    }
    
    /**
     * Moves to the next radio. Past the end, the cursor is pinned at size, which makes
     * isCurRadioListFinished true, and the listener is answered only after fetchMoreRadio brings
     * more radios.
     */
    public synchronized void increaseIndex(OnRadioItemReadyListener infoListener) {
        mCurPosition++;
        if (mCurPosition > mRadioList.size() - 1) {
            mCurPosition = mRadioList.size();
            fetchMoreRadio(infoListener);
        } else {
            // Listeners are notified only when a ready listener was given.
            if (infoListener != null) {
                infoListener.onRadioItemReady();
                notifyPlayingRadioChanged();
            }
            // Prefetch without a listener. Example: size 12 and new position 3 gives 13 > 12, so
            // more are requested.
            if (mCurPosition + MIN_TAIL_NUM > mRadioList.size()) {
                fetchMoreRadio(null);
            }
        }
    }
    
    public void fetchMoreRadio(final OnRadioItemReadyListener infoListener) {
        // Uses its own tag so fetching radios and fetching playlists never cancel each other's
        // requests.
        VolleyManager.getInstance(mContext).cancelAllRequest(FETCH_MORE_RADIO_TAG);
        logger.info("fetchMoreRadio------------->mAllAttentionRadioFetched = "+ mAllAttentionRadioFetched);
        if (!mAllAttentionRadioFetched) {
            // Requests followed radios 10 per page, starting from the saved page number.
            new MyRadioListDao(mContext, FETCH_MORE_RADIO_TAG).getMyRadioData(10, mAttentionRadioNextPageNum, new JsonResultCallback() {

                @Override
                public void onResult(Object object) {
                    mMyRadioData = (MyRadioData)object;
                    logger.info("fetchMoreRadio----------->mMyRadioData = " + String.valueOf(mMyRadioData));
                    if (mMyRadioData != null) {
                        // The next page number is saved even when the page holds no radios.
                        mAttentionRadioNextPageNum = mMyRadioData.getNextPage();
                    }
                    if (mMyRadioData != null && !ListUtils.equalsNull(mMyRadioData.getDataList())) {
                        logger.info("fetchMoreRadio----------->mMyRadioData.getDataList() = " + mMyRadioData.getDataList());
                        // Followed radios are appended with item type 1.
                        appendPlayerRadioList(mMyRadioData.getDataList(), mRadioList, 1);
                        if (mMyRadioData.getHaveNext() == 0) {
                            mAllAttentionRadioFetched = true;
                            // After the last page the method calls itself, now in the
                            // recommendation branch, so the waiting listener still gets an answer
                            // in the same chain.
                            fetchMoreRadio(infoListener);
                        } else {
                            if (infoListener != null) {
                                infoListener.onRadioItemReady();
                                notifyPlayingRadioChanged();
                            }
                        }
                    } else {
                        // An empty or null page also ends the followed-radio phase and falls
                        // through to recommendations.
                        mAllAttentionRadioFetched = true;
                        fetchMoreRadio(infoListener);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (infoListener != null) {
                        infoListener.onRadioItemUnavailable();
                    }
                }
                
            });
        } else {
            // Recommendations have no paging state here, so each call in this phase makes the same
            // request. Results are appended with item type 2.
            new MyRadioListDao(mContext, FETCH_MORE_RADIO_TAG).getRecommendAudio(new JsonResultCallback() {

                @Override
                public void onResult(Object object) {
                    logger.info("fetchMoreRadio------------->" + ((RecommendRadioData)object).getDataList().size());
                    appendPlayerRadioList(((RecommendRadioData)object).getDataList(), mRadioList, 2);
                    if (infoListener != null) {
                        infoListener.onRadioItemReady();
                        notifyPlayingRadioChanged();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (infoListener != null) {
                        infoListener.onRadioItemUnavailable();
                    }
                }
                
            });
        }
    }
    
    public void decreaseIndex() {
        // Floors the cursor at -1, meaning before the first radio. Listeners hear only of valid
        // positions, and no prefetch happens here.
        mCurPosition--;
        if (mCurPosition < 0) {
            mCurPosition = -1;
        }
        if (mCurPosition >= 0) {
            notifyPlayingRadioChanged();
        }
    }
    
    private List<PlayItem> createPlaylist(List<AudioInfo> infoList) {
        List<PlayItem> playItemList = new ArrayList<PlayItem>();
        // One PlayItem per AudioInfo in order; a null AudioInfo adds a null entry to the result.
        for (AudioInfo audioInfo : infoList) {
            playItemList.add(createPlayItem(audioInfo));
        }
        return playItemList;
    }
    
    private PlayItem createPlayItem(AudioInfo audioInfo) {
        PlayItem playItem = null;
        if (audioInfo == null) {
            return null;
        }
        // Items built from network data start at position 0 and are marked online, unlike download
        // items.
        playItem = PlayItem.translateToPlayItem(audioInfo);
        playItem.setPosition(0);
        playItem.setIsOffline(false);
        
        return playItem;
    }
    
    public int getRadioListSize() {
        return mRadioList.size();
    }

    public ArrayList<PlayerRadioListItem> getRadioList() {
        // Returns the live internal list, so the caller's changes bypass this class's locking and
        // notifications.
        return mRadioList;
    }

    public static interface OnPlayingRadioChangedListener {
        void onPlayingRadioChanged(ArrayList<PlayerRadioListItem> list, int position);
    }
    
    public void addOnPlayingRadioChangedListener(OnPlayingRadioChangedListener listner) {
        mOnPlayingRadioChangedListeners.add(listner);
    }
    
    public void removeOnPlayingRadioChangedListener(OnPlayingRadioChangedListener listener) {
        mOnPlayingRadioChangedListeners.remove(listener);
    }
    
    public void notifyPlayingRadioChanged() {
        for (OnPlayingRadioChangedListener listener : mOnPlayingRadioChangedListeners) {
            // Passes the live list and the current cursor, which may be -1 or size when called
            // directly.
            listener.onPlayingRadioChanged(mRadioList, mCurPosition);
        }
    }
    
    public boolean isCurRadioListFinished() {
        // True once increaseIndex has moved the cursor to size, until new radios arrive.
        return mCurPosition >= mRadioList.size() ? true : false;
    }

    /**
     * Lets callers reset or skip the followed-radio phase of fetchMoreRadio; true sends the next
     * fetch to recommendations.
     */
    public void setAllAttentionRadioFetched(boolean allRadioFetched) {
        mAllAttentionRadioFetched = allRadioFetched;
    }

    public void setAttentionRadioNextPageNum(int nextPageNum) {
        mAttentionRadioNextPageNum = nextPageNum;
    }
    
    /**
     * 
     * @Description: 将接口返回的节目列表转换成播放列表项，参数：
     *               rawRadioList 要转换的原始节目列表；playerRadioList 保存转换后的节目数据 
     */
    public static synchronized void appendPlayerRadioList(List<DataListItem> rawRadioList, 
            List<PlayerRadioListItem> playerRadioList, int audioType) {
        // Returns without changes when either list is null. Radios with isOnline 0 are skipped.
        if (rawRadioList == null || playerRadioList == null) return;

        for (int i = 0; i < rawRadioList.size(); i++) {
            if (rawRadioList.get(i).getIsOnline() == 0) continue;
            
            PlayerRadioListItem playerRadioItem = new PlayerRadioListItem();
            playerRadioItem.setHasCopyrigh(rawRadioList.get(i).getHasCopyright());
            playerRadioItem.setRadioId(rawRadioList.get(i).getRid());
            playerRadioItem.setRadioName(rawRadioList.get(i).getRname());
            String picUrl = UrlUtil.getCustomPicUrl("/550_550", rawRadioList.get(i).getPic());
            playerRadioItem.setPicUrl(picUrl);
            // The prefix turns rtype "3" into "MY_RADIO_3" and "0" into "MY_RADIO_0", the values
            // recreatePlaylist and fetchMorePlaylist branch on.
            playerRadioItem.setRadioType("MY_RADIO_" + rawRadioList.get(i).getRtype());
            List<PlayItem> playItemList = new ArrayList<PlayItem>();

            // A type "3" radio gets an empty playlist, so recreatePlaylist fetches its audio
            // later; other types use the embedded audio list.
            if (!rawRadioList.get(i).getRtype().equals("3")) {
                List<AudioListItem> rawItemList = rawRadioList.get(i).getAudioList();
                for (int j = 0; j < rawItemList.size(); j++) {
                    PlayItem playItem = PlayItem.translateToPlayItem(rawItemList.get(j).getAudioInfo());
                    playItemList.add(playItem);
                }
            }

            playerRadioItem.setPlayList(playItemList);
            
            // Types "3" and "0" get generated mode 2 with play mode 1 or 2; other types keep the
            // defaults of PlayerRadioListItem.
            if (rawRadioList.get(i).getRtype().equals("3")) {
                playerRadioItem.setPlaylistGeneratedMode(2);
                playerRadioItem.setPlayMode(1);
            } else if (rawRadioList.get(i).getRtype().equals("0")) {
                playerRadioItem.setPlaylistGeneratedMode(2);
                playerRadioItem.setPlayMode(2);
            }
            
            playerRadioItem.setPlayItemType(audioType);
            String radioId = String.valueOf(rawRadioList.get(i).getRid());
            
            // Seeds the follow state only when the cache has none for this radio, so a cached
            // value takes precedence over the server's.
            if (!UserDataCacheManager.getInstance().isRadioFollowCached(radioId)) {
                boolean followed = (rawRadioList.get(i).getIsFollowed() == 1 ? true : false);
                UserDataCacheManager.getInstance().setRadioFollowed(radioId, followed);
            }
            
            playerRadioList.add(playerRadioItem);

        }

    }
    
    /**
     * Builds offline radios from downloaded albums. Each gets the plain type "0", play mode 1 and
     * a playlist taken from DownloadListManager.
     */
    public static synchronized void appendPlayerRadioList(List<DownloadAlbum> rawRadioList, 
            List<PlayerRadioListItem> playerRadioList) {
        if (rawRadioList == null || playerRadioList == null) return;

        List<DownloadItem> list;
        for (int i = 0; i < rawRadioList.size(); i++) {
            PlayerRadioListItem playerRadioItem = new PlayerRadioListItem();
            playerRadioItem.setIsOffline(true);
            playerRadioItem.setRadioType("0");
            String albumId = rawRadioList.get(i).getAlbumId();
            // A null album id gives radio id 0; a non-numeric id makes Long.parseLong throw
            // NumberFormatException.
            playerRadioItem.setRadioId(albumId != null ? Long.parseLong(albumId) : 0);
            playerRadioItem.setRadioName(rawRadioList.get(i).getAlbumName());
            playerRadioItem.setPicUrl(rawRadioList.get(i).getImageUrl());
     
            playerRadioItem.setPlaylistGeneratedMode(2);
            playerRadioItem.setPlayMode(1);
            
            List<PlayItem> playItemList = new ArrayList<PlayItem>();
            // Music albums take every downloaded music program; other albums take only the
            // programs matching their album id.
            if(rawRadioList.get(i).isMusicType()){
                list = DownloadListManager.getInstance(mContext).getDownloadedMusicProgram();
            } else {
                list = DownloadListManager.getInstance(mContext).getDownloadedNormalProgramByAlbumId(albumId);
            }
            for (int j = 0; j < list.size(); j++) {
                PlayItem playItem = DownloadItem.translateToPlayItem(list.get(j).getPlayItemEntry());
                playItemList.add(playItem);
            }
            
            playerRadioItem.setPlayList(playItemList);
            playerRadioList.add(playerRadioItem);

        }
    }
}
