package com.pelvolio.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Description: Handler that holds its listener through a weak reference to avoid memory leaks.
 * 1.Tag: Implement the listener Interface if you want to use the WeakHandler
 * 2.Tag: Create the WeakHandler Object with the listener
 * Example:
 * public class Foo implements WeakHandler.MessageListener {
 *
 *      private WeakHandler mHandler;
 *
 *      public Foo() {
 *          mHandler = new WeakHandler(this);
 *      }
 *
 *      public void onMessage(Message m) {
 *      }
 * }
 */

public class WeakHandler<T extends WeakHandler.MessageListener> extends Handler {

	/**
	 * Held weakly so that queued messages do not keep the listener reachable after its owner is
	 * gone.
	 */
	private WeakReference<T> listener;

    /**
     * Binds to the calling thread's Looper, so it must be created on a thread that has one.
     */
    public WeakHandler(T t) {
		this.listener = new WeakReference<T>(t);
	}

    /**
     * Use this when the handler is created off the thread whose Looper should run the messages.
     */
    public WeakHandler(T t,Looper l) {
        super(l);
        this.listener = new WeakReference<T>(t);
    }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Once the listener has been collected, messages are silently dropped.
		T t = listener.get();
		if (t != null) {
			t.onMessage(msg);
		}
	}

    public interface MessageListener {
		public void onMessage(Message msg);
	}
}
