/*
 * Holds the two settings objects for Universal Image Loader: getConfig for initialising the loader
 * once, and getOpitons for each display call.
 */
package com.welnelor.zhxc.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Settings for Universal Image Loader, which shows the washer's photo.
 */
public class Utils {

	public static ImageLoaderConfiguration getConfig(Context context) {
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2). LIFO order loads the newest
		// request first. Disk cache files are named by MD5 hash. Only one size of each image is
		// kept in memory.
		return new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
	}

	/**
	 * Keeps loaded images in memory and on disk.
	 */
	public static DisplayImageOptions getOpitons() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
