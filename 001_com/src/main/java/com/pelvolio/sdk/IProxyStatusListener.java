package com.pelvolio.sdk;

/**
 * 获取代理状态的Listener
 *
 */
public interface IProxyStatusListener {
    /**
     * 当前是否通过代理进行访问
     * 如果不方便代理的，返回false即可
     * @return 是否代理
     */
    boolean isProxyStatusAvailable();
}
