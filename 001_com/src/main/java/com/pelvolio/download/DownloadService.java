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
 * Bound service that runs at most one DownloadTask per url and cancels all of them when a client
 * unbinds.
 */
public class DownloadService extends Service {

    public static final String TAG = DownloadService.class.getSimpleName();

    private final Logger logger = LoggerFactory.getLogger(DownloadService.class);

    private DownloadTask.DownloadListener listener;

    /**
     * Keyed by url. An entry is removed on complete, error, delete or unbind, so the same url can
     * be started again afterwards.
     */
    private ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * Forwards task events to the listener set through the binder. An event with an empty url, or
     * with no listener set, is dropped.
     */
    private DownloadTask.DownloadListener taskListener = new DownloadTask.DownloadListener() {

        @Override
        public void onProgress(String url, long downloadedSize) {
            if (!DownloadUtil.isEmpty(url) && listener != null) {
                listener.onProgress (url, downloadedSize);
            }
        }

        @Override
        public void onStart(String url) {
            if (!DownloadUtil.isEmpty(url) && listener != null) {
                listener.onStart (url);
            }
        }

        @Override
        public void onComplete(String url) {
            // The entry is removed before the listener is told, so a listener that calls startTask
            // for the same url from onComplete gets a new task instead of being ignored by
            // containsTask.
            removeTask (url);
            if (!DownloadUtil.isEmpty(url) && listener != null) {
                listener.onComplete (url);
            }
        }

        @Override
        public void onError(String url, DownloadException exception) {
            // Same order as onComplete, so a retry from onError starts a new task.
            removeTask (url);
            if (!DownloadUtil.isEmpty(url) && listener != null) {
                listener.onError (url, exception);
            }
        }

        @Override
        public void onTotalSize(String url, long totalSize) {
            if (!DownloadUtil.isEmpty(url) && listener != null) {
                listener.onTotalSize (url, totalSize);
            }
        }
    };

    private IBinder binder = new ServiceBinder ();

    @Override
    public IBinder onBind(Intent arg0) {
        logger.info ("DownloadService: onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.info ("DownloadService: onUnBind");
        // Downloads do not outlive the binding: unbinding cancels every task and empties the map.
        stopAllTasks ();
        return super.onUnbind (intent);
    }

    @Override
    public void onDestroy() {
        logger.info ("DownloadService: onDestroy");
        super.onDestroy ();
    }

    public class ServiceBinder extends Binder {

        public void startTask(String url) throws RemoteException {
            logger.info ("ServiceBinder: startTask, url: {}", url);
            DownloadService.this.startTask (url);
        }

        public void deleteTask(String url) throws RemoteException {
            logger.info ("ServiceBinder: deleteTask, url: {}", url);
            DownloadService.this.deleteTask (url);
        }

        public void setDownloadStatusListener(DownloadTask.DownloadListener listener) throws RemoteException {
            logger.info ("ServiceBinder: setDownloadStatusListener");
            DownloadService.this.setListener (listener);
        }
    }

    /**
     * Synchronized, so the check and the put happen together and two calls with one url create one
     * task. An empty url, or a url already running, is ignored.
     */
    private synchronized void startTask(String url) {
        if (!TextUtils.isEmpty (url) && !containsTask (url)) {
            DownloadTask task = new DownloadTask (this, url, taskListener);
            tasks.put (url, task);
            task.execute ();
        }
    }

    private synchronized void deleteTask(String url) {
        removeTask (url);
    }

    private synchronized void setListener(DownloadTask.DownloadListener listener) {
        this.listener = listener;
    }

    private synchronized void stopAllTasks() {
        if (tasks != null && !tasks.isEmpty ()) {
            // The map is cleared only after every task has been cancelled.
            for (Map.Entry<String, DownloadTask> entry : tasks.entrySet ()) {
                logger.info ("key = {}, value = {}", entry.getKey (), entry.getValue ());
                DownloadTask task = entry.getValue ();
                if (task != null) {
                    task.cancel ();
                }
            }
            tasks.clear ();
        }
    }

    /**
     * Returns true only for a non-empty url that is currently a key in the map.
     */
    private synchronized boolean containsTask(String url) {
        boolean contains = false;
        if (!TextUtils.isEmpty (url) && tasks != null && !tasks.isEmpty ()) {
            for (Iterator<Map.Entry<String, DownloadTask>> it = tasks.entrySet ().iterator (); it.hasNext (); ) {
                Map.Entry<String, DownloadTask> entry = it.next ();
                if (url.equals (entry.getKey ())) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Called from deleteTask while the lock is held, which works because synchronized is
     * reentrant. An unknown url does nothing.
     */
    private synchronized void removeTask(String url) {
        if (!TextUtils.isEmpty (url)) {
            DownloadTask task = tasks.get (url);
            if (task != null) {
                task.cancel ();
            }
            tasks.remove (url);
        }

    }
}
