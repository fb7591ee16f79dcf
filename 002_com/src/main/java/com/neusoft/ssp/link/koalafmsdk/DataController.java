/*
 * Connects the SSPKoalaApi link to DataKoalaRequest. startWork starts the api and, on success,
 * init starts three threads: a worker given this object as DataCallback and the api as DataPoll, a
 * reply thread given the dataResponse queue and the api as DataReply, and a thread that waits for
 * the link to be ready. onCall dispatches each incoming Data by function ID to DataKoalaRequest.
 * The KaolaDataReply methods turn results into response strings through DataParser and add them to
 * dataResponse. Exit requests, connection failures and exit replies schedule onKaolaExit on the
 * Handler thread, which stops the api and both threads so a later init can start new ones.
 */
package com.neusoft.ssp.link.koalafmsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.neusoft.ssp.link.koalafmsdk.exception.SspDataException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

//这里是自定义的类SSPKoalaApi的控制类
public class DataController implements DataCallback<com.neusoft.ssp.link.koalafmsdk.Data>, KaolaDataReply, KaolaExitCallback {

    /**
     * A null value means no thread is running. The start methods create one only when the field is
     * null, and onKaolaExit sets it back to null so the next init starts a fresh one.
     */
    private volatile DataReplayThread dataReplayThread;//返回数据线程
    private volatile DataWorkerThread dataWorkerThread;//接受数据线程

    private Thread workerThread;
    private Thread replyThread;
    private SSPKoalaApi api = SSPKoalaApi.getInstance();

    private Context context;//安卓上下文，需通过该类setContext赋值

    // 绑定到创建本类的线程
    private Handler mHandler = new Handler();

    private volatile DataResponse dataResponse;//响应数据队列
    private volatile DataKoalaRequest dataRequest;

    public DataController() {
        LogUtil.e("DataController()");
        // 创建响应数据队列
        if (dataResponse == null) {
            dataResponse = new DataResponse();
        }
        // 处理车机发来的请求
        if (dataRequest == null) {
            // The request handler shares the same response queue. Registering this object as its
            // exit callback lets DataKoalaRequest trigger onExit.
            dataRequest = new DataKoalaRequest(dataResponse);
        }
        dataRequest.setKaolaExitCallback(this);
    }

    /**
     * Can run more than once, on each successful startWork and on each kaolawakeup request. The
     * worker and reply threads are guarded against duplicates, but every call starts a new
     * WakeupRunnable thread.
     */
    private void init() {
        LogUtil.e("init");
        startDataWorkThread(this, api);
        // 开创回复数据的线程
        startDataReplyThread(dataResponse, api);

        new Thread(new WakeupRunnable()).start();
    }


    /**
     * Threads are started only if the api reports success; the api result is returned unchanged.
     */
    public boolean startWork() {
        LogUtil.e("startWork-----------");
        boolean ret = api.startWork();
        if (ret) {
            init();
        } else {
            LogUtil.e("start ssppi work failed!");
        }
        return ret;
    }

    public boolean startWork(String action) {

        boolean ret = api.startWork(action);
        if (ret) {
            init();
        } else {
            LogUtil.e("start ssppi work failed!");
        }
        return ret;
    }

    public void setContext(Context context) {
        this.context = context;
        LogUtil.e("setContext-----------");
        api.setContext(context);
    }

    private void startDataWorkThread(DataCallback callback, DataPoll poll) {
    	// 开创一个线程运行DataWorkerThread中的run方法
        if (dataWorkerThread == null) {
            dataWorkerThread = new DataWorkerThread<Data>(callback, poll);
            workerThread = new Thread(dataWorkerThread);
            workerThread.start();
        }
    }

    private void startDataReplyThread(DataQuque<String> queue, DataReply reply) {
    	// 开创一个线程运行DataReplayThread中的run方法
        if (dataReplayThread == null) {
            dataReplayThread = new DataReplayThread(queue, reply);
            replyThread = new Thread(dataReplayThread);
            replyThread.start();
        }
    }

    /**
     * 功能描述: 按功能ID把收到的请求分发给对应的处理方法<br>
     */
    @Override
    public void onCall(Data data) {
        if (data == null) {
            LogUtil.e("data is null!", new SspDataException());
            return;
        }
        LogUtil.e("onCall:" + data.funcID);
        if (data.isFunc(Func.kaolawakeup)) {
            mHandler.post(new Runnable() {
                public void run() {
                    init();
                }
            });
        } else if (dataRequest == null) {
            LogUtil.e("dataRequest is null!", new SspDataException());
        } else {
            Log.e("kaola.dongruan", "车机-->触发操作: " + data.toString());
            if (data.isFunc(Func.play)) {
                dataRequest.play(data);
            } else if (data.isFunc(Func.playwithwwan)) {
                dataRequest.playwithwwan(data);
            } else if (data.isFunc(Func.playorpause)) {
                dataRequest.playorpause(data);
            } else if (data.isFunc(Func.next)) {
                dataRequest.next(data);
            } else if (data.isFunc(Func.pre)) {
                dataRequest.pre(data);
            } else if (data.isFunc(Func.getimage)) {
                dataRequest.getimage(data);
            } else if (data.isFunc(Func.radiolist)) {
                dataRequest.radiolist(data);
            } else if (data.isFunc(Func.selectlist)) {
                dataRequest.selectlist(data);
            } else if (data.isFunc(Func.downalbumlist)) {
                dataRequest.downalbumlist(data);
            } else if (data.isFunc(Func.downprogramlist)) {
                dataRequest.downprogramlist(data);
            } else if (data.isFunc(Func.historylist)) {
                dataRequest.historylist(data);
            } else if (data.isFunc(Func.kaolaexit)) {
                // 首个参数为1时不做退出处理
                if (data != null && data.requestParams != null && data.requestParams.length > 0) {
                    int s = (int) data.requestParams[0];
                    if (s == 1) {
                        return;
                    }
                }
                // The request is forwarded first, and only then is the shutdown posted to the
                // Handler; onKaolaExit adds its own 100 ms delay on top.
                dataRequest.kaolaexit(data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onKaolaExit();
                    }
                });
            } else if (data.isFunc(Func.connectFail)) {
                // A connection failure tears down the link by the same route as an exit request.
                dataRequest.kaolaConnectFail();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onKaolaExit();
                    }
                });
            } else if (data.isFunc(Func.playdownload)) {
                dataRequest.playDownload(data);
            }
        }
    }

    /**
     * After 100 ms, stops the api and logs any exception. Each loop thread gets setRun(false) and
     * an interrupt, so it is also woken from a blocking sleep or wait. The fields are then cleared
     * so that init can start new threads. The teardown can run twice: a kaolaexit request posts it
     * from onCall, and the exit reply posts it again through onExit. The second run finds the
     * fields null and only calls stopWork again.
     */
    private void onKaolaExit() {
        LogUtil.e("onKaolaExit");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("stop sspapi work!");
                try {
                    api.stopWork();
                } catch (Exception e) {
                    LogUtil.e("stop work Exception!", new SspDataException());
                }
                if (dataWorkerThread != null) {
                    dataWorkerThread.setRun(false);
                    dataWorkerThread = null;
                }
                if (workerThread != null) {
                    workerThread.interrupt();
                    workerThread = null;
                }

                if (dataReplayThread != null) {
                    dataReplayThread.setRun(false);
                    dataReplayThread.setNeedHeart(false);
                    dataReplayThread = null;
                }
                if (replyThread != null) {
                    replyThread.interrupt();
                    replyThread = null;
                }
            }
        }, 100);
    }

    @Override
    public void onExit() {
        onKaolaExit();
    }

    public void setKoalaDataNotify(KoalaDataNotify dataNotify) {
        if (dataRequest != null) {
            dataRequest.setKoalaDataNotify(dataNotify);
        } else {
            LogUtil.e("setKoalaDataNotify dataRequest is null!");
        }
    }

    /**
     * The reply methods below are how the app side returns results for a request.
     */
    public KaolaDataReply getKoalaDataReply() {
        LogUtil.e("getKoalaDataReply");
        return this;
    }

    /**
     * Serializes the headers and trailing array that a list reply placed in data with
     * setHeaderEnd.
     */
    void responseData(Data data) {
        if (dataResponse != null) {
            dataResponse.add(DataParser.parseResponseData(data));
        } else {
            LogUtil.e("dataResponse is null!");
        }
    }

    /**
     * 功能描述: 返回数据<br>
     * 把响应内容解析后加入响应队列，退出响应发出后停止工作
     */
    void responseData(Func1 func, Object... responses) {
        if (dataResponse != null) {
            dataResponse.add(DataParser.parseResponseData(func, responses));
            if (func == Func1.kaolaexit) {
                onExit();
            }
        } else {
            LogUtil.e("dataResponse is null!");
        }
    }

	/*
     * PlayInfo 回调用到的方法reply
	 */
    @Override
    public void replyPlayinfo(Data data, String programName, String radioName, int curTime, int totalTime, String programId, String albumId, int programSource) {
        responseData(Func1.playinfo, programName, radioName, curTime, totalTime, programId, albumId, programSource);
    }
    
    /*
     * PlayImage 回调用到的方法
     */
    @Override
    public void replyPlayImage(Data data, int retCode, byte[] bytes, String resourceCode, int playType) {
        // The image is scaled to fit about 240 by 240 and sent as Base64 PNG text. When bytes is
        // null or empty, bt is null and is queued as null.
        Bitmap bitmap = resizeImage(bytes, 240, 240);
        String bt = getImageStr(bitmap);
        responseData(Func1.playimage, retCode, bt, resourceCode, playType);
    }
    
    /*
     * PlayWithwwan 回调用到的方法
     */
    @Override
    public void replyPlayWithwwan(Data data) {
        responseData(Func1.playwithwwan);
    }
    
    /*
     * Playorpause  回调用到的方法
     */
    @Override
    public void replyPlayorpause(Data data, int retCode) {
        responseData(Func1.playorpause, retCode);
    }
    
    /*
     * Next  Pre  回调用到的方法
     * 直接返回结果就行了两个接口的返回码
     */
    @Override
    public void replyFirstorlast(Data data, int retCode) {
        responseData(Func1.firstorlast, retCode);
    }
    
    /*
     * GetImage 回调用到的方法
     */
    @Override
    public void replyGetimage(Data data, int retCode, String programid, int playType, byte[] bytes) {
        Bitmap bitmap = resizeImage(bytes, 240, 240);
        String bt = getImageStr(bitmap);
        responseData(Func1.getimage, retCode, programid, playType, bt);
    }
    /*
     * RadioList 回调用到的方法
     */
    @Override
    public void replyRadiolist(Data data, int retCode, Object[] radiolistContent) {
        // The header becomes [retCode, item count]. For example, 12 stations give [retCode, 12]; a
        // null list gives count 0 and a null trailing array.
        data.setHeaderEnd(radiolistContent, retCode, radiolistContent == null ? 0 : radiolistContent.length);
        responseData(data);
    }
    /*
     * SelectList 回调用到的方法
     */
    @Override
    public void replySelectList(Data data, int retCode, Object[] selectList) {
        data.setHeaderEnd(selectList, retCode, selectList == null ? 0 : selectList.length);
        responseData(data);
    }
    /*
     * DownAlbumList 回调用到的方法
     */
    @Override
    public void replyDownAlbumList(Data data, int retCode, int total, Object[] albumList) {
        // Paged lists carry two counts: [retCode, total, length of this page], for example [0, 50,
        // 20] for 20 of 50 albums.
        data.setHeaderEnd(albumList, retCode, total, albumList == null ? 0 : albumList.length);
        responseData(data);
    }
    /*
     * DownProgramList 回调用到的方法
     */
    @Override
    public void replyDownProgramList(Data data, int retCode, int total, Object[] programList) {
        data.setHeaderEnd(programList, retCode, total, programList == null ? 0 : programList.length);
        responseData(data);
    }
    /*
     * HistoryList 回调用到的方法
     */
    @Override
    public void replyHistoryList(Data data, int retCode, Object[] historyList) {
        data.setHeaderEnd(historyList, retCode, historyList == null ? 0 : historyList.length);
        responseData(data);
    }
    
    /*
     * 其他回调用到的方法
     */
    @Override
    public void replyError(Data data, int retCode) {
        responseData(Func1.error, retCode);
    }

    @Override
    public void replyKaolaExit(Data data, int retCode) {
        responseData(Func1.kaolaexit, retCode);
    }


    /**
     * The first decode, with inJustDecodeBounds set, reads only the size. sampleSize is then
     * doubled until both dimensions fit. Example: 1000 high and 800 wide go 1, 2, 4, then 8, since
     * 1000/4 = 250 is still above 240; the result is about 125 by 100. If the bounds cannot be
     * read, the sizes are -1, the loop is skipped and the second decode returns null.
     */
    private Bitmap resizeImage(byte[] bytes, int maxWidth, int maxHeight) {
        Bitmap result = null;
        if (bytes != null && bytes.length != 0) {
            int sampleSize = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int imgH = options.outHeight;
            int imgW = options.outWidth;
            while (imgH / sampleSize > maxWidth || imgW / sampleSize > maxHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return result;
    }

    /**
     * Returns null for a null bitmap or when an IOException is swallowed. Base64.DEFAULT inserts
     * line breaks into long output, so the string spans several lines.
     */
    private String getImageStr(Bitmap bitmap) {
        String imgStr = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
            try {
                baos.flush();
                byte[] buffer = baos.toByteArray();
                baos.close();
                imgStr = Base64.encodeToString(buffer, android.util.Base64.DEFAULT);
                if (imgStr != null) {
                    imgStr.getBytes();
                }
            } catch (IOException e) {
            }
        }
        return imgStr;
    }

    /**
     * Polls isReadySendMsg every 10 ms, about 301 times or roughly 3 seconds. If the link never
     * becomes ready, it returns without queuing the wakeup response or notifying dataRequest.
     */
    private class WakeupRunnable implements Runnable {

        private int count;

        @Override
        public void run() {
            for (; ; ) {
                LogUtil.e("wakeup run");
                if (count > 300) {
                    return;
                }
                boolean isReady = api.isReadySendMsg();
                if (isReady) {
                    break;
                }
                try {
                    // An interrupt is ignored, so the wait still runs to its full count.
                    Thread.currentThread().sleep(10);
                } catch (InterruptedException e) {
                }
                count++;
            }
            LogUtil.e("wakeup run1");
            if (dataResponse != null) {
                LogUtil.e("wakeup run1.1");
                // Once the link is ready, the wakeup response is queued first.
                // dataRequest.koalawakeup is then run on the Handler thread.
                dataResponse.add(DataParser.parseResponseData(Func1.kaolawakeup));
            }
            mHandler.post(new Runnable() {
                public void run() {
                    if (dataRequest != null) {
                        dataRequest.koalawakeup();
                    }
                }
            });
        }
    }

}
