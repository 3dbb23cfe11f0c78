package com.welnelor.zhxc.util;

import android.os.Environment;

/**
 * External storage state.
 */
public class SDCardUtils {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
