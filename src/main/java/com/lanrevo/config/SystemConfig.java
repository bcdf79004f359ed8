package com.lanrevo.config;

/**
 * 系统配置
 */
public class SystemConfig {
	/** 当前客户端版本，与服务器的最新版本比较 */
	public static final String APP_VERSION = "1.0.0";
}
