/* Stand-in for the AMap location SDK's LocationManagerProxy: fixes come from Android's own LocationManager,
 * addresses from the geocoder stand-in's place list, weather from the data file amap/weather.txt. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInPlace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Location updates as AMapLocations and the weather of the city of the last fix.
 */
public class LocationManagerProxy {
	public static final int WEATHER_TYPE_LIVE = 1;
	public static final int WEATHER_TYPE_FORECAST = 2;

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A new proxy on the system's LocationManager. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Hands each fix of the provider (AMapNetwork = Android's network provider) that is at least
	 * minTime ms and minDistance m after the last one on to the listener, on the main looper.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		listeners.put(listener, forward);
		locationManager.requestLocationUpdates(LocationProviderProxy.androidProvider(provider),
				minTime, minDistance, forward, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}

	/** Stops every update this proxy asked for. */
	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			locationManager.removeUpdates(forward);
		}
		listeners.clear();
	}

	/** The SDK's older, misspelt name of destroy(). */
	public void destory() {
		destroy();
	}

	/**
	 * Answers on the main looper with the live weather (WEATHER_TYPE_LIVE) or the three-day
	 * forecast (WEATHER_TYPE_FORECAST) of the city of the newest known fix; error code 1 when
	 * there is no fix, 2 when the data file has no forecast for the city.
	 */
	public void requestWeatherUpdates(final int type, final AMapLocalWeatherListener listener) {
		Location fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null || gps != null && gps.getTime() > fix.getTime()) {
			fix = gps;
		}
		String city = fix == null ? null : StandInPlace.nearest(fix.getLatitude(), fix.getLongitude()).city;
		final List<AMapLocalDayWeatherForecast> days = new ArrayList<AMapLocalDayWeatherForecast>();
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		for (String[] row : StandInPlace.read("amap/weather.txt")) {
			if (row[0].equals(city)) {
				days.add(new AMapLocalDayWeatherForecast(format.format(day.getTime()), row));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		final AMapException result = fix == null ? new AMapException(1, "没有定位结果")
				: days.isEmpty() ? new AMapException(2, city + "没有天气数据")
				: new AMapException(0, "success");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (type == WEATHER_TYPE_LIVE) {
					listener.onWeatherLiveSearched(new AMapLocalWeatherLive(days.isEmpty() ? null : days.get(0), result));
				} else {
					listener.onWeatherForecaseSearched(new AMapLocalWeatherForecast(days, result));
				}
			}
		});
	}
}
