/*
 * Global screen size in pixels, written once by SGBaseActivity when it first loads the guide.
 */
package com.tc;

/**
 * 全局数据
 */
public class TCData {
	// 屏幕大小
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
}
