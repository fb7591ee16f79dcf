/*
 * Drains the reply queue on its own thread and hands each non-null string to DataReply. A reply
 * containing "wakeup" starts a daemon heartbeat thread that sends a cached heartbeat every 3
 * seconds. A reply containing "exit" stops it, and the next wakeup starts a new one. The run flag
 * is checked only between polls, and DataResponse.poll blocks, so the loop stops only after the
 * next item arrives or the thread is interrupted.
 */
package com.neusoft.ssp.link.koalafmsdk;

import android.util.Log;


public class DataReplayThread implements Runnable {

    private volatile boolean run = true;
    private volatile boolean needHeart;
    private Thread heartThread;
    private DataQuque<String> dataQuque;
    private DataReply dataReply;

    public DataReplayThread(DataQuque<String> dataQuque, DataReply dataReply) {
        this.dataQuque = dataQuque;
        this.dataReply = dataReply;
    }

    void setRun(boolean run) {
        this.run = run;
    }

    void setNeedHeart(boolean needHeart) {
        this.needHeart = needHeart;
    }

    @Override
    public void run() {
        while (run) {
            String datastr = dataQuque.poll();
            if (datastr != null) {
                dataReply.reply(datastr);
                Log.e("kaola.dongruan", "插件-->回应-->车机: " + datastr);
                LogUtil.e(datastr);
            }
            // Both checks search the whole serialized string, so any reply that contains these
            // words counts.
            if (datastr != null && datastr.indexOf("wakeup") > -1) {
                needHeart = true;
                if (heartThread == null) {
                    heartThread = new Thread(new HeartThread());
                    heartThread.setDaemon(true);
                    heartThread.start();
                }
            } else if (datastr != null && datastr.indexOf("exit") > -1) {
                needHeart = false;
                heartThread = null;
            }
        }

        LogUtil.e("DataReplayThread run end");
    }

    private class HeartThread implements Runnable {
        private String heartBeat = null;

        @Override
        public void run() {
            while (needHeart) {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException ignored) {
                }
                // Built once and reused, because the heartbeat reply carries no values.
                if (heartBeat == null)
                    heartBeat = DataParser.parseResponseData(Func1.heartbeat);
                dataReply.reply(heartBeat);
            }
        }
    }
}
