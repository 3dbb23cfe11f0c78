/* Stand-in for the AMap location SDK's AMapLocalWeatherListener. */
package com.amap.api.location;

/** Receives the answer of LocationManagerProxy.requestWeatherUpdates (live weather or forecast). */
public interface AMapLocalWeatherListener {
	void onWeatherLiveSearched(AMapLocalWeatherLive live);

	/** The SDK spells it this way. */
	void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
