package com.pelvolio.home;

import android.content.Context;

import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.mediaplayer.PlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The current play queue: the play items of the radios RadioPlaylistManager holds, a cursor to the
 * item playing and the play mode (0 in order, 1 repeat one, 2 shuffle) kept in the preferences.
 * All mutators are synchronized on this singleton.
 */
public class PlaylistManager {

    public static final int PLAY_MODE_ORDER = 0;
    public static final int PLAY_MODE_REPEAT_ONE = 1;
    public static final int PLAY_MODE_SHUFFLE = 2;

    private static final String PREFS = "playlist_manager";
    private static final String KEY_PLAY_MODE = "play_mode";

    private static PlaylistManager instance;

    private final Context context;
    private final ArrayList<PlayItem> playList = new ArrayList<>();
    private int curPosition = 0;
    private int playMode = -1;
    private boolean forceReplay;
    private boolean sortedByTime;
    private final Random random = new Random();

    private PlaylistManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PlaylistManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlaylistManager.class) {
                if (instance == null) {
                    instance = new PlaylistManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized PlayItem getCurrentItem() {
        if (curPosition < 0 || curPosition >= playList.size()) {
            return null;
        }
        return playList.get(curPosition);
    }

    public PlayItem getCurPlayItem() {
        return getCurrentItem();
    }

    public PlayItem getCurrentPlayItem() {
        return getCurrentItem();
    }

    public synchronized PlayItem getLastItem() {
        return playList.isEmpty() ? null : playList.get(playList.size() - 1);
    }

    public synchronized int getCurrentIndex() {
        return curPosition;
    }

    public int getCurrentPosition() {
        return getCurrentIndex();
    }

    public synchronized void setCurPosition(int position) {
        curPosition = position;
    }

    public void setCurrentPosition(int position) {
        setCurPosition(position);
    }

    public synchronized boolean isFirstItem() {
        return curPosition <= 0;
    }

    public synchronized int size() {
        return playList.size();
    }

    /** The live list; callers read it, RadioPlaylistManager fills it. */
    public synchronized ArrayList<PlayItem> getPlayList() {
        return playList;
    }

    public synchronized List<PlayItem> getPlayItems() {
        return new ArrayList<>(playList);
    }

    /** Replaces the queue; the cursor stays where the caller set it (playRadioBean sets it first). */
    public synchronized void setPlayList(List<PlayItem> list) {
        playList.clear();
        if (list != null) {
            playList.addAll(list);
        }
    }

    public synchronized void addPlayList(List<PlayItem> list) {
        if (list != null) {
            playList.addAll(list);
        }
    }

    /** Puts a page before the queue; the cursor keeps pointing at the same item. */
    public synchronized void addPlayListToHead(List<PlayItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        playList.addAll(0, list);
        if (!playList.isEmpty() && playList.size() > list.size()) {
            curPosition += list.size();
        }
    }

    public synchronized void clearPlayList() {
        playList.clear();
        curPosition = 0;
    }

    public void clearPlaylist() {
        clearPlayList();
    }

    public void clear() {
        clearPlayList();
    }

    /** Forgets what was playing, so that the next start picks an item anew. */
    public void clearCurrent() {
        clearPlayList();
    }

    public synchronized int indexOf(PlayItem item) {
        if (item == null) {
            return -1;
        }
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getAudioId() == item.getAudioId()) {
                return i;
            }
        }
        return -1;
    }

    public synchronized PlayItem findById(long audioId) {
        for (PlayItem item : playList) {
            if (item.getAudioId() == audioId) {
                return item;
            }
        }
        return null;
    }

    public synchronized int indexOfDownloadItem(DownloadItem downloadItem) {
        if (downloadItem == null) {
            return -1;
        }
        String id = downloadItem.getAudioId();
        for (int i = 0; i < playList.size(); i++) {
            if (String.valueOf(playList.get(i).getAudioId()).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void removeDownloadItem(DownloadItem downloadItem) {
        int index = indexOfDownloadItem(downloadItem);
        if (index >= 0) {
            playList.remove(index);
        }
    }

    public synchronized boolean isForceReplay() {
        return forceReplay;
    }

    public synchronized void setForceReplay(boolean forceReplay) {
        this.forceReplay = forceReplay;
    }

    /** The next play of the current item starts it again even if it is the same audio. */
    public void refreshPlayback() {
        setForceReplay(true);
    }

    public synchronized int getPlayMode() {
        if (playMode < 0) {
            playMode = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_PLAY_MODE, PLAY_MODE_ORDER);
        }
        return playMode;
    }

    public synchronized void setPlayMode(Context context, int mode) {
        playMode = mode;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_PLAY_MODE, mode).apply();
    }

    /**
     * Moves to the next item as the play mode says (an automatic move after an item ended repeats
     * it in mode 1) and hands it to the listener; past the end the listener hears onPlayListEmpty.
     */
    public void requestNextPlayItem(PlayListListener listener, boolean autoPlayComplete, boolean followMode) {
        PlayItem next = null;
        synchronized (this) {
            int mode = followMode ? getPlayMode() : PLAY_MODE_ORDER;
            if (!playList.isEmpty()) {
                if (mode == PLAY_MODE_REPEAT_ONE && autoPlayComplete && getCurrentItem() != null) {
                    forceReplay = true;
                    next = getCurrentItem();
                } else if (mode == PLAY_MODE_SHUFFLE && playList.size() > 1) {
                    int index;
                    do {
                        index = random.nextInt(playList.size());
                    } while (index == curPosition);
                    curPosition = index;
                    next = playList.get(index);
                } else if (curPosition + 1 < playList.size()) {
                    curPosition++;
                    next = playList.get(curPosition);
                }
            }
        }
        if (listener != null) {
            if (next != null) {
                listener.onPlayItemChanged(next);
            } else {
                listener.onPlayListEmpty();
            }
        }
    }

    public void requestPrePlayItem(PlayListListener listener) {
        PlayItem pre = null;
        synchronized (this) {
            if (curPosition - 1 >= 0 && curPosition - 1 < playList.size()) {
                curPosition--;
                pre = playList.get(curPosition);
            }
        }
        if (listener != null) {
            if (pre != null) {
                listener.onPlayItemChanged(pre);
            } else {
                listener.onPlayListEmpty();
            }
        }
    }

    public void moveNext(PlayListListener listener, boolean autoPlayComplete, boolean followMode) {
        requestNextPlayItem(listener, autoPlayComplete, followMode);
    }

    public void movePrevious(PlayListListener listener) {
        requestPrePlayItem(listener);
    }

    private boolean playPreviousFlag;

    /**
     * Set by the car link before it asks for the previous track.
     */
    public synchronized void setPlayPreviousFlag(boolean playPreviousFlag) {
        this.playPreviousFlag = playPreviousFlag;
    }

    /** The next page of the current radio is asked for again from its first item on. */
    public void resetNextPage() {
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (radio != null) {
            radio.setbGetNextPage(true);
        }
    }

    public synchronized void selectItem(PlayItem item) {
        int index = indexOf(item);
        if (index >= 0) {
            curPosition = index;
        }
    }

    /** The queue is made again from the current radio's list, the cursor staying on the playing item. */
    public synchronized void reloadPlaylist() {
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        PlayItem current = getCurrentItem();
        if (radio != null && radio.getPlayList() != null && !radio.getPlayList().isEmpty()) {
            setPlayList(radio.getPlayList());
            if (current != null) {
                selectItem(current);
            }
        }
    }

    public synchronized boolean isSortedByTime() {
        return sortedByTime;
    }

    /**
     * The queue ordered by update time (newest first) or back in list order; the cursor follows
     * the playing item.
     */
    public synchronized List<PlayItem> getSortedPlayList(boolean timeSorted) {
        if (timeSorted != sortedByTime) {
            PlayItem current = getCurrentItem();
            Collections.reverse(playList);
            sortedByTime = timeSorted;
            if (current != null) {
                curPosition = indexOf(current);
            }
        }
        return playList;
    }
}
