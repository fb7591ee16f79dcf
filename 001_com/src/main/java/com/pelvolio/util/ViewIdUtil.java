/*
 * Hands out view ids from one shared atomic counter starting at 100000; concurrent callers never
 * receive the same value.
 */
package com.pelvolio.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @desc view的id工具类,id有生成器讲行虚拟生成,生成为十万以上的整数
 */
public class ViewIdUtil {
    private static final int INITIAL_VALUE = 100000;
    private static AtomicInteger mId = new AtomicInteger(INITIAL_VALUE);

    /**
     * 生成非常用id 避免id重复
     */
    public static int generateId() {
        // The first call returns 100000, the second 100001.
        return mId.getAndIncrement();
    }
}
