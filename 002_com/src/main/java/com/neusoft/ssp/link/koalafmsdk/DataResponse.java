/*
 * Thread-safe FIFO of reply strings. poll blocks while the queue is empty. If the waiting thread
 * is interrupted, the wait ends and poll returns null from the empty queue, which lets the reply
 * loop recheck its run flag.
 */
package com.neusoft.ssp.link.koalafmsdk;


import java.util.LinkedList;
import java.util.Queue;

public class DataResponse implements DataQuque<String> {

    private Queue<String> replyQuque = new LinkedList<>();

    @Override
    public synchronized void add(String data) {
        LogUtil.e("DataResponse add:"+data);
        replyQuque.add(data);
        notifyAll();
    }

    @Override
    public synchronized String poll() {
        try {
            while (replyQuque.isEmpty()) {
                wait();
            }
        } catch (InterruptedException e) {
            LogUtil.e("DataResponse poll is interrupt!", e);
        }
        String data = replyQuque.poll();
        notifyAll();
        return data;
    }

}
