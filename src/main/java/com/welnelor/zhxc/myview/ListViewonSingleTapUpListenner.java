/*
 * Declares one no-argument callback for a single tap.
 */
package com.welnelor.zhxc.myview;

/**
 * 
 * 单击事件的监听回调
 *
 */
public interface ListViewonSingleTapUpListenner {
	public void onSingleTapUp();
}
