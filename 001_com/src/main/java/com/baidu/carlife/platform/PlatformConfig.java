package com.baidu.carlife.platform;

/**
 * 平台SDK运行所需的默认配置
 */
public class PlatformConfig {
	/**
	 * 设置后Service主类的包名，例如com.example.mycarlife。默认“com.baidu.carlife”
	 */
	static String basePackage = "com.baidu.carlife";

	/**
	 * 可以修改Service主类的路径，默认为"com.baidu.carlife.platform.service.CLPlatformService"
	 */
	static String serviceClass = "com.baidu.carlife.platform.service.CLPlatformService";

	/**
	 * 设置后Service的Action,默认为"com.baidu.carlife.Action.CarlifePlatform"
	 */
	static String actionName = "com.baidu.carlife.Action.CarlifePlatform";

	/**
	 * 通信协议版本号
	 */
	public static int protocolVersion = 3;
}
