/*
 * Binds to MQService with a broker address and defers alias/tag updates until the bound service
 * instance is available. setAliasAndTags wraps an updateTopics call in a Runnable and passes it to
 * offerRunnable. offerRunnable runs the task at once if the service is already held, and otherwise
 * queues it. When the binding connects, the service is stored and the queue is drained in FIFO
 * order. Queued tasks only run after init has been called and the binding has connected.
 */
package com.pelvolio.pushunit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KaolaPushInterface {

    public static final String INIT_ACTION = "mqservice.init.com";
    public static final String KEY_BROKER = "key_broker";
    private static final Logger logger = LoggerFactory.getLogger(KaolaPushInterface.class);

    private MQService mQService;

    private static KaolaPushInterface mInstance;

    private Queue<Runnable> mQueue = new LinkedList<Runnable>();

    /**
     * Lazily creates the one shared instance. The Context argument is not used.
     */
    static KaolaPushInterface getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new KaolaPushInterface();
        }
        return mInstance;
    }

    public static void init(Context context, String brokerAddress) {
        if (context == null || TextUtils.isEmpty(brokerAddress)) {
            throw new IllegalArgumentException();
        }
        Intent intent = new Intent(context, MQService.class);
        intent.setAction(INIT_ACTION);
        intent.putExtra(KEY_BROKER, brokerAddress);
        // Binding through the application context ties the connection to the app rather than to a
        // caller's component. BIND_AUTO_CREATE creates the service if needed, and the service
        // instance arrives later in PushServiceConnection.
        context.getApplicationContext().bindService(intent, getInstance(context).PushServiceConnection, Context.BIND_AUTO_CREATE);
        logger.info("init  KaolaPushInterface ok");
    }

    public static void setAliasAndTags(final Context context, final String alias,
                                       final Set<String> tags, final TagAliasCallback callback) {
        if (context == null || TextUtils.isEmpty(alias)) {
            throw new IllegalArgumentException();
        }
        KaolaPushInterface.getInstance(context.getApplicationContext())
                .offerRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // The service is read again when the task runs, so a queued task picks up
                        // the instance stored on connect. If the service is still null at that
                        // point, nothing happens and the callback is never invoked.
                        if (KaolaPushInterface.getInstance(context.getApplicationContext()).mQService != null) {
                            KaolaPushInterface.getInstance(context.getApplicationContext()).mQService.
                                    updateTopics(context, alias, tags, callback);
                        }
                    }
                });
    }

    private ServiceConnection PushServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            // The cast requires the service's binder to be MQService.LocalBinder. The field is set
            // before the queue is drained, so later offerRunnable calls run directly instead of
            // queueing.
            mQService = ((MQService.LocalBinder) boundService).getService();
            runQueuedRunnables();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    private void offerRunnable(Runnable runnable) {
        if (mQService == null) {
            mQueue.offer(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * poll returns null once the queue is empty, which ends the loop. Each task runs on the thread
     * that delivered onServiceConnected.
     */
    private void runQueuedRunnables() {
        Runnable toRun;
        while ((toRun = mQueue.poll()) != null) {
            toRun.run();
        }
    }

    /**
     * Passed unchanged to MQService.updateTopics together with the alias and tags.
     */
    public interface TagAliasCallback {
        public void gotResult(int code, String alias, Set<String> tags);
    }
}
