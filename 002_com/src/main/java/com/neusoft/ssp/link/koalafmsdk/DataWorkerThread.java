/*
 * Repeatedly pulls one item from DataPoll and passes it to DataCallback, null included. The run
 * flag is checked only between calls, so a blocking poll delays the stop.
 */
package com.neusoft.ssp.link.koalafmsdk;


public class DataWorkerThread<T> implements Runnable {

    private DataCallback dataCallback;
    private DataPoll<T> dataPoll;
    private volatile boolean run = true;

    public DataWorkerThread(DataCallback dataCallback, DataPoll<T> dataPoll) {
        this.dataCallback = dataCallback;
        this.dataPoll = dataPoll;
    }

    void setRun(boolean run) {
        this.run = run;
    }

    @Override
    public void run() {
        while (run) {
            LogUtil.e("DataWorkerThread runing");
            dataCallback.onCall(dataPoll.poll());
        }
        LogUtil.e("DataWorkerThread runing end");
    }

}
