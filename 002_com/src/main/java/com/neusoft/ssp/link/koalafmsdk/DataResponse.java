package com.neusoft.ssp.link.koalafmsdk;

import com.a.a.a;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Unbounded FIFO guarded by its own monitor. poll waits while the queue is empty.
 */
public class DataResponse implements DataQuque<String> {

    private Queue<String> replyQuque = new LinkedList<>();

    @Override
    public synchronized void add(String data) {
        a.a("DataResponse add:"+data);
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
            a.a("DataResponse poll is interrupt!", e);
        }
        String data = replyQuque.poll();
        notifyAll();
        return data;
    }

}
