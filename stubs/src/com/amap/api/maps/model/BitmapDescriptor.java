/* Stand-in for the AMap map SDK's BitmapDescriptor: the image of a marker or of the location dot. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Either a bitmap or a drawable resource id (decoded by the MapView that draws it). */
public class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The bitmap, or null when made from a resource. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getResourceId() {
		return resourceId;
	}
}
