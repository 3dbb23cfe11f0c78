package com.welnelor.zhxc.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolving a picked image to a file path, and decoding it at avatar size.
 */
public class ImageUtil {

	/**
	 * Longest side, in pixels, of a decoded avatar.
	 */
	private static final int HEAD_SIZE = 200;

	/**
	 * The file path of a content:// or file:// image Uri. A content Uri is looked up in the
	 * MediaStore DATA column; without an answer the Uri's own path is returned.
	 */
	public static String getUriString(Uri uri, ContentResolver cr) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/**
	 * Decodes the image at path, sampled down so that its longest side is near HEAD_SIZE.
	 */
	public static Bitmap parseHeadBitmapToLittle(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= HEAD_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
