/*
 * Background service that uploads every queued type 0 event, one at a time, on its own
 * HandlerThread. Each start request calls toSend, which posts one MSG_SEND unless a pass is
 * already running. If a pass is running, toSend only records that another pass is wanted.
 * mIsRunning and mHasUnsendedEvent are shared by the start path and the handler thread, and mLock
 * guards the check-and-set in toSend.
 */
package com.pelvolio.ad.sdk.core.statistics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.util.LogUtil;

import java.util.List;

public class StatisticsService extends Service {

    private HandlerThread mHandlerThread;
    private ServiceHandler mServiceHandler;
    private static final int MSG_SEND = 10001;
    private static Object mLock = new byte[0];
    private boolean mIsRunning = false;
    private boolean mHasUnsendedEvent = false;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("com.pelvolio.ad.sdk", "StatisticsService 启动");
        //单开一个线程发送事件数据
        initBackThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            toSend();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initBackThread() {
        mHandlerThread = new HandlerThread("AdStatisticsService");
        mHandlerThread.start();
        mServiceHandler = new ServiceHandler(mHandlerThread.getLooper());
    }

    private void toSend() {
        synchronized (mLock) {
            // A request that arrives during a running pass is folded into the flag, so many starts
            // lead to at most one follow-up pass.
            if (mIsRunning) {
                mHasUnsendedEvent = true;
                return;
            }
            mHasUnsendedEvent = false;
            mIsRunning = true;
            mServiceHandler.sendEmptyMessage(MSG_SEND);
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Lowers the priority of the handler thread, because each upload can block here for
            // several seconds.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Context context = getApplicationContext();
            List<Event> events = StatisticsDbManager.getInstance(context).getEvents();
            //人为任务数据还没有激活，所以上传激活数据
            if (!KlAdSdkLoader.getInstance().isActive()) {
                // Activation reporting is left to the loader and is tried on every pass, even when
                // the queue is empty.
                KlAdSdkLoader.getInstance().reportActive();
            }

            // With nothing queued the pass ends here without checking mHasUnsendedEvent.
            if (events == null || events.size() == 0) {
                mIsRunning = false;
                return;
            }
            try {
                for (Event event : events) {
                    // Each upload blocks this thread until its response arrives or the wait times
                    // out, so events go out one after another in list order.
                    sendEvents(context, event);
                }
                mIsRunning = false;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A start that arrived during this pass begins the next pass, which reads the table
            // again.
            if (mHasUnsendedEvent) {
                toSend();
            }
        }
    }


    private void sendEvents(Context context, Event event) throws Throwable {
        if (event != null) {
            UploadTask uploadTask = new UploadTask(context, event);
            uploadTask.upload();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper and removing pending MSG_SEND messages prevent any later pass.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (mServiceHandler != null) {
            mServiceHandler.removeMessages(MSG_SEND);
        }
    }
}
