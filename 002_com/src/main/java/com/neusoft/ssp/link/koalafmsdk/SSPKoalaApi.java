/*
 * Buffers incoming requests on top of SSP_API using a producer-consumer queue. onRecvRequest wraps
 * each request in a Data, appends it and wakes waiting threads. poll blocks until the queue has an
 * entry, then returns the next item already parsed. Both methods synchronize on this instance,
 * whose monitor guards the queue. Outgoing messages go through reply, and isReadySendMsg checks
 * whether the superclass's myAIDL field has been set.
 */
package com.neusoft.ssp.link.koalafmsdk;

import com.util.log.LogUtil;
import com.neusoft.ssp.api.SSP_API;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Queue;

/**
 * @description: 数据接收控制api，单例
 */
public class SSPKoalaApi  extends SSP_API implements DataPoll<Data>,DataReply {
    public static final String APPID="KAOLA";
    /**
     * Unbounded FIFO shared by the receiving thread and the polling threads; LinkedList has no
     * locking of its own, so every access here runs under this object's monitor.
     */
    private Queue<Data> dataQueue = new LinkedList<Data>();

    public static SSPKoalaApi getInstance(){
        return APIHandler.api;
    }

    /**
     * Lazy holder: the instance is built on the first getInstance call, and class initialization
     * ensures it is constructed only once.
     */
    private static class APIHandler{
        private static SSPKoalaApi api=new SSPKoalaApi(APPID);
    }

    public SSPKoalaApi(String appId){
        super(appId);
    }

    /**
     * @description: 当接收到请求数据时
     */
    @Override
    protected synchronized void onRecvRequest(String appID, String funcID, int permissionLevel, String[] data) {
        Data d = new Data(appID, funcID, permissionLevel, data);
        LogUtil.debug("onRecvRequest:" + d);
        dataQueue.add(d);
        notifyAll(); //唤醒队列
    }

    /**
     * @description: 当考拉退出，连接失败时，清空队列
     *注意：connectFail，kaolaexit，都会清空缓冲区。
     */
    @Override
    public synchronized Data poll() {
        Data d = null;
        try {
            // A loop rather than an if, so a spurious or shared wakeup re-checks emptiness before
            // polling.
            while (dataQueue.isEmpty()) { //队列空则线程等待
                wait();
            }
        } catch (InterruptedException e) {
            LogUtil.error("SSPKoalaApi poll is interrupted!", e);
            return d;
        }
        // Thread.interrupted also clears the flag; returning null here leaves the queued item for
        // a later poll.
        if (Thread.interrupted()) {
            LogUtil.debug("SSPKoalaApi poll Thread interrupted!");
            return d;
        }
        d = dataQueue.poll();
        if (d != null) {
            // For example, a queue of [kaolaexit, play] returns kaolaexit and drops the pending
            // play.
            if (d.isFuncName(Func.kaolaexit) || d.isFuncName(Func.connectFail)) {
                dataQueue.clear();
            }
            LogUtil.debug(Thread.currentThread().getName() + " SSPKoalaApi poll()  " + d);
            d.parse();
        }
        // Wakes other waiters, which then re-check the queue and wait again if it is empty.
        notifyAll();
        return d;
    }

    /**
     * @description: 发送消息
     */
    @Override
    public void reply(String msg) {  //覆盖reply方法，主要增加log记录
        LogUtil.debug("reply()==> " + msg);
        super.replay(msg);
    }

    boolean isReadySendMsg(){  //增加判断有无注册监听成功
        try {

            // Reads the superclass's private myAIDL field by reflection; a missing or unreadable
            // field also counts as not ready.
            Field f = SSPKoalaApi.this.getClass().getSuperclass().getDeclaredField("myAIDL");
            f.setAccessible(true);
            if(f.get(SSPKoalaApi.this)==null){
                return false;
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
        return true;
    }


    void release() { // 无需释放的资源
    }

}
