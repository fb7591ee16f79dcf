package com.baidu.carlife.platform.remote;

import android.os.RemoteException;

/**
 * 平台服务连接状态监听类
 */
public interface PlatformStatusListener {

	/**
	 * 当远程连接出现远程异常时出发此函数
	 * 
	 * @param e 出现的异常信息。
	 */
	public void onRemoteError(RemoteException e);
	
	/**
	 * 当应用未通过白名单验证时触发此函数。
	 */
	public void onDisconnected();

	/**
	 * 当出现错误时触发此函数
	 * 
	 * @param errorNo 错误号
	 * @param errorMsg 错误信息
	 * 
	 * <ul>
	 * <li>8:SDK版本过低，需要提升SDK版本。</li>
	 * </ul>
	 */
	public void onError(int errorNo, String errorMsg);
	
	/**
	 * 当SDK内部各线程出现异常时触发,如果从此接口获得到异常，则SDK已经退出。
	 * 
	 * @param thread 出现异常的线程。
	 * @param e 出现的异常信息
	 */
	public void onThreadError(Thread thread, Throwable e);
}
