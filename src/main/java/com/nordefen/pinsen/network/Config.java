package com.nordefen.pinsen.network;

/**
 * 接口配置
 */
public class Config {
	/** 每页条数 */
	public static final int pagesize = 10;
}
