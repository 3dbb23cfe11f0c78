package com.welnelor.zhxc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates for booking a wash: today, tomorrow, now, and a booking time as a number.
 */
public class GetToday {

	private static final String TIME = "yyyy-MM-dd-HH:mm";
	private static final String DAY = "yyyy-MM-dd";

	/**
	 * Now, e.g. "2016-05-20-14:30".
	 */
	public static String today() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	/**
	 * Today's date, e.g. "2016-05-20".
	 */
	public static String oneToDaDate() {
		return new SimpleDateFormat(DAY).format(new Date());
	}

	/**
	 * Tomorrow's date.
	 */
	public static String oneDayAfterDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(DAY).format(calendar.getTime());
	}

	/**
	 * A time in the form of today() as Unix seconds, e.g. "2016-05-20-14:30" gives
	 * "1463725800" in UTC+8; later times give larger numbers.
	 */
	public static String getTime(String time) {
		try {
			return String.valueOf(new SimpleDateFormat(TIME).parse(time).getTime() / 1000);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
