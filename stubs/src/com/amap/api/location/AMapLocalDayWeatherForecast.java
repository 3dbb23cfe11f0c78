/* Stand-in for the AMap location SDK's AMapLocalDayWeatherForecast: one day of a forecast. */
package com.amap.api.location;

/** Date (yyyy-MM-dd), day weather and day/night temperatures (℃) of one forecast day. */
public class AMapLocalDayWeatherForecast {
	private final String date, dayWeather, dayTemp, nightTemp;

	/** row: a line of amap/weather.txt (city, day weather, day temperature, night temperature). */
	AMapLocalDayWeatherForecast(String date, String[] row) {
		this.date = date;
		dayWeather = row[1];
		dayTemp = row[2];
		nightTemp = row[3];
	}

	public String getDate() {
		return date;
	}

	public String getDayWeather() {
		return dayWeather;
	}

	public String getDayTemp() {
		return dayTemp;
	}

	public String getNightTemp() {
		return nightTemp;
	}
}
