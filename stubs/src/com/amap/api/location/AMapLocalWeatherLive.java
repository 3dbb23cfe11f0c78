/* Stand-in for the AMap location SDK's AMapLocalWeatherLive: the current weather of the current city. */
package com.amap.api.location;

/** Taken from today's forecast day; null values with a non-zero error code when there is none. */
public class AMapLocalWeatherLive {
	private final AMapLocalDayWeatherForecast today;
	private final AMapException exception;

	AMapLocalWeatherLive(AMapLocalDayWeatherForecast today, AMapException exception) {
		this.today = today;
		this.exception = exception;
	}

	public String getWeather() {
		return today == null ? null : today.getDayWeather();
	}

	public String getTemperature() {
		return today == null ? null : today.getDayTemp();
	}

	public AMapException getAMapException() {
		return exception;
	}
}
