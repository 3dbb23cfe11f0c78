/* Stand-in for the AMap search SDK's GeocodeSearch: geocodes against the small place list amap/places.txt
 * (com.amap.api.services.core.StandInPlace) instead of the online service. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * Forward and reverse geocoding. Answers arrive later on the main looper with rCode 0.
 */
public class GeocodeSearch {
	/** Coordinate type of AMap's own (GCJ-02) coordinates; the place list uses them too. */
	public static final String AMAP = "autonavi";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	/** Receives the answers of both searches. */
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	/** The context is not needed: no service is reached. */
	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Reverse geocoding: the address of the place nearest to the query point. */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
				StandInPlace.nearest(p.getLatitude(), p.getLongitude())));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	/**
	 * Forward geocoding: the places whose address contains the text, or whose name the text
	 * contains (a full address naming the place), within the query's city (name or city code)
	 * when one is given. No match gives an empty list.
	 */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		String text = query.getLocationName();
		String city = query.getCity();
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (StandInPlace p : StandInPlace.all()) {
			boolean inCity = city == null || city.length() == 0 || p.city.startsWith(city)
					|| city.equals(p.cityCode);
			if (inCity && (p.formatAddress().contains(text) || text.contains(p.name))) {
				found.add(new GeocodeAddress(p));
			}
		}
		final GeocodeResult result = new GeocodeResult(found);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, 0);
				}
			}
		});
	}
}
