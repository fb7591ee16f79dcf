/*
 * Holds one shared ordered list of PlayItems and a cursor marking the current item. Insert methods
 * place new items relative to the cursor. increaseIndex and decreaseIndex step the cursor and
 * report either the item reached or its absence through OnPlayItemInfoListener. getCurPlayItem
 * returns null whenever the cursor is out of range.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;

import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaylistManager {

    private static final Logger         logger          = LoggerFactory.getLogger(PlaylistManager.class);

    private Context                     mContext;
    private ArrayList<PlayItem>         mPlayList       = new ArrayList<PlayItem>();
    /**
     * Index of the current item. The step methods keep it inside the list, but setCurPlayItemIndex
     * accepts any value.
     */
    private int                         mCurPosition    = 0;

    private static PlaylistManager      mPlayListManager;

    private PlaylistManager(Context context) {
        mContext = context;
    }

    public static PlaylistManager getInstance(Context context) {
        if (mPlayListManager == null) {
            synchronized (PlaylistManager.class) {
                if (mPlayListManager == null) {
                    mPlayListManager = new PlaylistManager(context);
                }
            }
        }
        return mPlayListManager;
    }

    /**
     * Inserts right after the current item and moves the cursor onto it. Example: [A,B,C] with
     * cursor 0 becomes [A,X,B,C] with cursor 1. With cursor 2 the cursor becomes 3, equal to size,
     * so X is appended. On an empty list the cursor is left unchanged.
     */
    public synchronized void insertPlayItem(PlayItem playItem) {
        if (mPlayList.size() == 0) {
            mPlayList.add(playItem);
        } else {
            mCurPosition++;
            if (mCurPosition == mPlayList.size()) {
                mPlayList.add(playItem);
            } else {
                mPlayList.add(mCurPosition, playItem);
            }
        }
    }

    /**
     * Puts the item first and makes it current, whatever the previous cursor was.
     */
    public synchronized void insertPlayItemAtHead(PlayItem playItem) {
        mCurPosition = 0;
        if (mPlayList.size() == 0) {
            mPlayList.add(playItem);
        } else {
            mPlayList.add(mCurPosition, playItem);
        }
    }

    /**
     * Inserts the items just after the current one without moving the cursor. Example: [A,B,C]
     * with cursor 0 plus [X,Y] gives [A,X,Y,B,C].
     */
    public synchronized void insertPlaylist(List<PlayItem> playlist) {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        if (mPlayList.isEmpty()) {
            mPlayList.addAll(playlist);
        } else if (mCurPosition == mPlayList.size() - 1) {
            mPlayList.addAll(playlist);
        } else {
            mPlayList.addAll(mCurPosition + 1, playlist);
        }
    }

    public synchronized void addPlaylist(List<PlayItem> playList) {
        mPlayList.addAll(playList);
    }

    private void printPlaylist(List<PlayItem> playList) {
        if (logger.isInfoEnabled()) {
            logger.info("printPlaylist start ******************************************");
            for (int i = 0; i < playList.size(); i++) {
                logger.info("printPlaylist {}:{}", i, playList.get(i).getTitle());
            }
            logger.info("printPlaylist end ******************************************");
        }
    }

    public synchronized void clearPlayList() {
        mPlayList.clear();
        mCurPosition = 0;
    }

    public boolean isPlaylistEmpty() {
        return mPlayList.isEmpty();
    }

    public synchronized PlayItem getCurPlayItem() {
        if (mCurPosition < 0 || mCurPosition >= mPlayList.size()) {
            return null;
        }
        return mPlayList.get(mCurPosition);
    }

    public synchronized void setCurPlayItemIndex(int index) {
        this.mCurPosition = index;
    }

    public PlayItem preloadNextPlayItem() {
        return null;
    }

    public synchronized void increaseIndex(OnPlayItemInfoListener onPlayItemInfoListener) {
        // At the last item the cursor stays put and the listener gets onPlayItemUnavailable. On an
        // empty list size - 1 is -1, so the cursor becomes -1 and getCurPlayItem then returns
        // null.
        if (mCurPosition + 1 > mPlayList.size() - 1) {
            mCurPosition = mPlayList.size() - 1;
            if (onPlayItemInfoListener != null) {
                onPlayItemInfoListener.onPlayItemUnavailable();
            }
        } else {
            mCurPosition++;
            if (onPlayItemInfoListener != null) {
                onPlayItemInfoListener.onPlayItemReady(mPlayList.get(mCurPosition));
            }
        }
    }

    public synchronized void decreaseIndex(OnPlayItemInfoListener onPlayItemInfoListener) {
        // Stops at index 0 and reports unavailability rather than wrapping to the end.
        if (mCurPosition - 1 < 0) {
            mCurPosition = 0;
            if (onPlayItemInfoListener != null) {
                onPlayItemInfoListener.onPlayItemUnavailable();
            }
        } else {
            mCurPosition--;
            if (onPlayItemInfoListener != null) {
                onPlayItemInfoListener.onPlayItemReady(mPlayList.get(mCurPosition));
            }
        }
    }

    /**
     * True when the cursor is at or past the end, for example on an empty list with the cursor at
     * 0.
     */
    public boolean isCurPlaylistFinished() {
        return mCurPosition >= mPlayList.size();
    }

    /**
     * Exactly one of these is called per step, and only when a non-null listener is passed.
     */
    public interface OnPlayItemInfoListener {
        public void onPlayItemReady(PlayItem playItem);

        public void onPlayItemUnavailable();
    }

}
