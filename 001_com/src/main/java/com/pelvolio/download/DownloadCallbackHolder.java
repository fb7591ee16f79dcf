/*
 * Fans download events out to registered listeners: progress goes to every ProgressUpdateListener,
 * start, delete, finish and error go to every UserInterfaceRefreshListener, and add success or
 * failure goes to a single AddDownloadTaskListener. Listeners are called in registration order.
 * Registration does not check for duplicates, so a listener added twice is called twice, and one
 * unregister call removes only one copy. A listener must not register or unregister from inside a
 * callback, because that changes the ArrayList while the loop iterates over it and the loop then
 * throws ConcurrentModificationException.
 */
package com.pelvolio.download;

import com.pelvolio.download.model.DownloadException;

import java.util.ArrayList;

public class DownloadCallbackHolder {

    public void registeProgressUpdateListener(DownloadManager.ProgressUpdateListener listener) {
        mProgressListenerList.add(listener);
    }

    public void unRegisteProgressUpdateListener(DownloadManager.ProgressUpdateListener listener) {
        mProgressListenerList.remove(listener);
    }

    public void registeUserInterfaceRefreshListener(
            DownloadManager.UserInterfaceRefreshListener listener) {
        mUIRefreshListenerList.add(listener);
    }

    public void unRegisteUserInterfaceRefreshListener(
            DownloadManager.UserInterfaceRefreshListener listener) {
        mUIRefreshListenerList.remove(listener);
    }

    /**
     * Holds one listener only; a new call replaces the previous one, and passing null turns the
     * add callbacks into no-ops.
     */
    public void setAddDownloadTaskListener(DownloadManager.AddDownloadTaskListener listener) {
        mAddDownloadTaskListener = listener;
    }

    /**
     * Does nothing when no add listener is set.
     */
    public void onAddSuccess() {
        if (mAddDownloadTaskListener != null) {
            mAddDownloadTaskListener.onAddSuccess();
        }
    }

    public void onAddFail() {
        if (mAddDownloadTaskListener != null) {
            mAddDownloadTaskListener.onAddFail();
        }
    }

    /**
     * Only progress listeners are notified; the UI refresh listeners never receive progress.
     */
    public void onUpdateProgress(String audioId, long downloadedSize) {
        for (DownloadManager.ProgressUpdateListener listener : mProgressListenerList) {
            listener.updateProgress(audioId, downloadedSize);
        }
    }

    public void onStart(String audioId) {
        for (DownloadManager.UserInterfaceRefreshListener listener : mUIRefreshListenerList) {
            listener.onStart(audioId);
        }
    }

    public void onDelete() {
        for (DownloadManager.UserInterfaceRefreshListener listener : mUIRefreshListenerList) {
            listener.onDelete();
        }
    }

    public void onFinish(String audioId) {
        for (DownloadManager.UserInterfaceRefreshListener listener : mUIRefreshListenerList) {
            listener.onFinish(audioId);
        }
    }

    public void onError(String audioId, DownloadException e) {
        for (DownloadManager.UserInterfaceRefreshListener listener : mUIRefreshListenerList) {
            listener.onError(audioId, e);
        }
    }

    /**
     * Both lists are created when the holder is created, so registering and firing events work
     * right after construction, even with no listeners.
     */
    private ArrayList<DownloadManager.ProgressUpdateListener> mProgressListenerList = new ArrayList<DownloadManager.ProgressUpdateListener>();
    private ArrayList<DownloadManager.UserInterfaceRefreshListener> mUIRefreshListenerList = new ArrayList<DownloadManager.UserInterfaceRefreshListener>();
    private DownloadManager.AddDownloadTaskListener mAddDownloadTaskListener;
}
