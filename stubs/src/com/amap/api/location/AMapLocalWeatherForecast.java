/* Stand-in for the AMap location SDK's AMapLocalWeatherForecast: the forecast of the current city. */
package com.amap.api.location;

import java.util.List;

/** Today, tomorrow and the day after, or an empty list with a non-zero error code. */
public class AMapLocalWeatherForecast {
	private final List<AMapLocalDayWeatherForecast> days;
	private final AMapException exception;

	AMapLocalWeatherForecast(List<AMapLocalDayWeatherForecast> days, AMapException exception) {
		this.days = days;
		this.exception = exception;
	}

	public List<AMapLocalDayWeatherForecast> getWeatherForecast() {
		return days;
	}

	public AMapException getAMapException() {
		return exception;
	}
}
