/* Stand-in for the AMap map SDK's Projection: converts between view pixels and positions with the
 * Web-Mercator projection (256-pixel world at zoom 0, so 156543.03392*cos(lat)/2^zoom metres a pixel). */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** The camera target is at the centre of the map view; taken when AMap.getProjection is called. */
public class Projection {
	private final CameraPosition camera;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/** The position under a point of the map view (pixels from its top left). */
	public LatLng fromScreenLocation(Point point) {
		double[] centre = toWorld(camera.target, camera.zoom);
		return fromWorld(centre[0] + point.x - width / 2.0, centre[1] + point.y - height / 2.0, camera.zoom);
	}

	/** The point of the map view where a position is. */
	public Point toScreenLocation(LatLng position) {
		double[] centre = toWorld(camera.target, camera.zoom);
		double[] p = toWorld(position, camera.zoom);
		return new Point((int) Math.round(p[0] - centre[0] + width / 2.0),
				(int) Math.round(p[1] - centre[1] + height / 2.0));
	}

	/** Metres that one pixel spans at the camera target. */
	public double metresPerPixel() {
		return 156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom);
	}

	/** Web-Mercator world pixel coordinates (x east, y south) of a position at a zoom. */
	static double[] toWorld(LatLng p, float zoom) {
		double size = 256 * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(p.latitude));
		return new double[] { (p.longitude + 180) / 360 * size,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	static LatLng fromWorld(double x, double y, float zoom) {
		double size = 256 * Math.pow(2, zoom);
		double n = Math.PI * (1 - 2 * y / size);
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360 - 180);
	}
}
