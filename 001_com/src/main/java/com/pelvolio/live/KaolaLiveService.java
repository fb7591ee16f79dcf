/*
 * Bound service that owns a KaolaLiveDownloader for its whole lifetime and hands it to clients
 * through KaolaLiveServiceBinder. The downloader is created in onCreate and released in onDestroy.
 * Through the binder, clients start it with start(), which initialises it with
 * KaolaLiveConstant.sPid, stop it, and attach downloader and player state listeners.
 */
package com.pelvolio.live;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public class KaolaLiveService extends Service {

    private static final String TAG = KaolaLiveService.class.getSimpleName();

    private KaolaLiveDownloader mKaolaLiveDownloader;

    private IBinder mServiceBinder = new KaolaLiveServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mKaolaLiveDownloader = new KaolaLiveDownloader(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mKaolaLiveDownloader.release();
    }

    /**
     * Returned directly from onBind, so only callers in the same process can cast the IBinder to
     * this class and call its methods.
     */
    public class KaolaLiveServiceBinder extends Binder {
        public void start() throws RemoteException {
            mKaolaLiveDownloader.init(KaolaLiveConstant.sPid);
        }

        public void stop() throws RemoteException {
            mKaolaLiveDownloader.release();
        }

        public void setDownloadStateChangedListener(
                AbsDownloader.OnDownloaderStateChangedListener listener) {
            mKaolaLiveDownloader.setOnDownloaderStateChangedListener(listener);
        }

        public void setOnPlayerStateChangedListener(
                AbsLivePlayer.OnPlayerStateChangedListener listener) {
            mKaolaLiveDownloader.setOnPlayerStateChangedListener(listener);
        }

    }

}
