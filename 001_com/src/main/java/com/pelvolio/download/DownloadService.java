/*
 * Runs file downloads for clients that bind to the service. It keeps at most one
 * AsyncFileDownloader per non-empty url in a shared map. Clients call the binder's startTask,
 * deleteTask and setDownloadStatusListener. Each task reports back through taskListener, which
 * drops the task from the map when it finishes or fails and passes the event on to the client's
 * listener. Map changes go through synchronized methods, and an unbind interrupts and forgets
 * every task.
 */
package com.pelvolio.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelvolio.download.model.DownloadException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bound service that runs at most one AsyncFileDownloader per url and cancels all of them when a client
 * unbinds.
 */
public class DownloadService extends Service {

    public static final String TAG = DownloadService.class.getSimpleName();

    private final Logger logger = LoggerFactory.getLogger(DownloadService.class);

    /**
     * Client callback set through the binder; while it is null, every task event is dropped rather
     * than queued.
     */
    private DownloadStatusListener listener;

    /**
     * Keyed by url; an entry lives from startTask until finish, error, deleteTask or unbind
     * removes it, and its presence is what blocks a second download of the same url.
     */
    private ConcurrentHashMap<String, AsyncFileDownloader> tasks = new ConcurrentHashMap<>();

    /**
     * Shared by every task; each callback forwards only when the url is non-empty and a client
     * listener is set.
     */
    private DownloadStatusListener taskListener = new DownloadStatusListener() {

        @Override
        public void updateProgress(String url, long downloadedSize) {
            if (!TextUtils.isEmpty(url) && listener != null) {
                listener.updateProgress (url, downloadedSize);
            }
        }

        @Override
        public void onStart(String url) {
            if (!TextUtils.isEmpty(url) && listener != null) {
                listener.onStart (url);
            }
        }

        @Override
        public void onStop(String url) {
            if (!TextUtils.isEmpty(url) && listener != null) {
                listener.onStop (url);
            }
        }

        @Override
        public void onFinish(String url) {
            // Removing before forwarding lets the client start the same url again from inside its
            // own onFinish without containsTask refusing it.
            removeTask (url);
            if (!TextUtils.isEmpty(url) && listener != null) {
                listener.onFinish (url);
            }
        }

        @Override
        public void onError(String url, DownloadException exception) {
            removeTask (url);
            if (!TextUtils.isEmpty(url) && listener != null) {
                listener.onError (url, exception);
            }
        }

        @Override
        public void updateTotalSize(String url, long totalSize) {
            if (!TextUtils.isEmpty(url) && listener != null) {
                listener.updateTotalSize (url, totalSize);
            }
        }
    };

    private IBinder binder = new DownloadServiceBinder ();

    @Override
    public IBinder onBind(Intent arg0) {
        logger.info ("DownloadService: onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.info ("DownloadService: onUnBind");
        // Every task is interrupted and the map emptied on each unbind, so a later bind starts
        // with no entries and any url can be started again.
        stopAllTasks ();
        return super.onUnbind (intent);
    }

    @Override
    public void onDestroy() {
        logger.info ("DownloadService: onDestroy");
        super.onDestroy ();
    }

    public class DownloadServiceBinder extends Binder {

        public void startTask(String url) throws RemoteException {
            logger.info ("DownloadServiceBinder: startTask, url: {}", url);
            DownloadService.this.startTask (url);
        }

        public void deleteTask(String url) throws RemoteException {
            logger.info ("DownloadServiceBinder: deleteTask, url: {}", url);
            DownloadService.this.deleteTask (url);
        }

        public void setDownloadStatusListener(DownloadStatusListener listener) throws RemoteException {
            logger.info ("DownloadServiceBinder: setDownloadStatusListener");
            DownloadService.this.setListener (listener);
        }
    }

    /**
     * Check and insert run under the service lock, so two calls for the same url create only one
     * task; an empty or already stored url is ignored. For example, startTask("a") twice leaves
     * one entry until that task finishes, fails or is deleted. The entry is stored before execute,
     * so a callback from the task can find it to remove it.
     */
    private synchronized void startTask(String url) {
        if (!TextUtils.isEmpty (url) && !containsTask (url)) {
            AsyncFileDownloader task = new AsyncFileDownloader (this, url, taskListener);
            tasks.put (url, task);
            task.execute ();
        }
    }

    private synchronized void deleteTask(String url) {
        removeTask (url);
    }

    private synchronized void setListener(DownloadStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Interrupts each stored task, then clears the map in one step; an empty map is left as it is.
     */
    private synchronized void stopAllTasks() {
        if (tasks != null && !tasks.isEmpty ()) {
            for (Map.Entry<String, AsyncFileDownloader> entry : tasks.entrySet ()) {
                logger.info ("key = {}, value = {}", entry.getKey (), entry.getValue ());
                AsyncFileDownloader task = entry.getValue ();
                if (task != null) {
                    task.interrupt ();
                }
            }
            tasks.clear ();
        }
    }

    /**
     * Compares each key with equals until one matches, giving the same answer as a key lookup; it
     * returns false for an empty url or an empty map.
     */
    private synchronized boolean containsTask(String url) {
        boolean contains = false;
        if (!TextUtils.isEmpty (url) && tasks != null && !tasks.isEmpty ()) {
            for (Iterator<Map.Entry<String, AsyncFileDownloader>> it = tasks.entrySet ().iterator (); it.hasNext (); ) {
                Map.Entry<String, AsyncFileDownloader> entry = it.next ();
                if (url.equals (entry.getKey ())) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Interrupts the task stored for the url, if any, then removes the entry; an unknown or empty
     * url changes nothing.
     */
    private synchronized void removeTask(String url) {
        if (!TextUtils.isEmpty (url)) {
            AsyncFileDownloader task = tasks.get (url);
            if (task != null) {
                task.interrupt ();
            }
            tasks.remove (url);
        }

    }

    /**
     * 下载任务状态（AsyncFileDownloader 回调，经服务转给 DownloadManager）
     */
    public interface DownloadStatusListener {
        void onStart(String url);

        void onStop(String url);

        void onFinish(String url);

        void onError(String url, DownloadException exception);

        void updateProgress(String url, long downloadedSize);

        void updateTotalSize(String url, long totalSize);
    }
}
