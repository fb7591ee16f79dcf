/*
 * Runnable that adds one ad request bean to the shared queue that a consumer drains.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.queuemanager;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;

import java.util.concurrent.BlockingQueue;

/**
 * 广告异步队列插入消息，用于给队列插入数据
 *
 */
public class AdRequestProducer implements Runnable {
    private BlockingQueue<AdRequestBean> queue; //异步队列
    private AdRequestBean adRequestBean; //插入队列的对象

    public AdRequestProducer(BlockingQueue<AdRequestBean> queue, AdRequestBean adRequestBean) {
        this.queue = queue;
        this.adRequestBean = adRequestBean;
    }

    @Override
    public void run() {
        try {
            // offer does not block; on a full bounded queue it returns false and the bean is not
            // added.
            queue.offer(adRequestBean);
        } catch (Exception x) {
            x.printStackTrace();
        }

    }
}
