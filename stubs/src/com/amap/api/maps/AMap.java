/* Stand-in for the AMap map SDK's AMap: the controller of one MapView. It keeps the camera, the markers
 * and the location layer's state; the MapView draws them plainly. */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera (moved by moveCamera and by a finger drag on the MapView), markers and location layer.
 */
public class AMap {
	/** Location layer mode: the first fix moves the camera to it (the only mode the callers use). */
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	/** The SDK starts over Beijing at zoom 10. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private OnCameraChangeListener cameraListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private Location myLocation;

	/** Told of every camera move: onCameraChange while it moves, onCameraChangeFinish at its end. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	AMap(MapView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		cameraMoved();
		cameraStopped();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Moves the camera against a finger drag of dx, dy pixels (from MapView.onTouchEvent). */
	void dragBy(float dx, float dy) {
		double[] centre = Projection.toWorld(camera.target, camera.zoom);
		camera = new CameraPosition(Projection.fromWorld(centre[0] - dx, centre[1] - dy, camera.zoom), camera.zoom);
		cameraMoved();
	}

	private void cameraMoved() {
		view.invalidate();
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
		}
	}

	void cameraStopped() {
		if (cameraListener != null) {
			cameraListener.onCameraChangeFinish(camera);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		view.invalidate();
	}

	/** Adds the markers; moveToCenter (false in every caller) is not applied by the stand-in. */
	public void addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		markers.addAll(options);
		view.invalidate();
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
		view.invalidate();
	}

	/** The markers added so far (the stand-in's own accessor, for drawing and tests). */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** true activates the location source (its fixes become the location dot), false deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					boolean first = myLocation == null;
					myLocation = location;
					view.invalidate();
					if (first && myLocationType == LOCATION_TYPE_LOCATE) {
						moveCamera(CameraUpdateFactory.changeLatLng(
								new LatLng(location.getLatitude(), location.getLongitude())));
					}
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	MyLocationStyle getMyLocationStyle() {
		return myLocationStyle;
	}

	/** The last fix of the location source, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	/** The map goes away with its view: an active location source is deactivated. */
	void destroy() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		myLocationEnabled = false;
	}
}
