/*
 * Checks the forecast screen three ways. Reached from the main screen after a simulated location
 * fix, it shows today's date and three days' temperatures. With no fix it toasts the error and
 * keeps its "--" placeholder. A null forecast handed straight to its callback toasts the error
 * with nothing after the colon.
 */
package com.welnelor.zhxc.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;

public class FutureWeatherActivityTest extends AppHarness {

	@Test
	public void showsThreeDaysForTheCityOfTheFix() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		// Both timestamps are set so that the simulated fix reads as just taken.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		NewMainActivity main = launch(NewMainActivity.class);
		click(main, R.id.ll_weather);
		// The screen is launched from the intent the main screen started, so it gets whatever
		// extras that click put there.
		FutureWeatherActivity weather = launch(shadowOf(main).getNextStartedActivity());
		// The expected date is built when the test runs, so the label matches on any day.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		assertEquals("今天 ( " + today + " )", text(weather, R.id.today));
		assertEquals("28 ~ 21℃    ", text(weather, R.id.tv_temperature));
		assertEquals("25 ~ 20℃    ", text(weather, R.id.tv_temperature1));
		assertEquals("29 ~ 22℃    ", text(weather, R.id.tv_temperature2));
		assertTrue(text(weather, R.id.today2).startsWith("后天 ( "));
	}

	@Test
	public void noFixToastsTheError() {
		FutureWeatherActivity weather = launch(FutureWeatherActivity.class);
		waitForToast("获取天气预报失败:没有定位结果");
		assertEquals("--", text(weather, R.id.tv_temperature));
	}

	@Test
	public void noForecastToastsTheError() {
		// The callback is called directly with null, with no search, to reach the missing-forecast
		// path.
		launch(FutureWeatherActivity.class).onWeatherForecaseSearched(null);
		waitForToast("获取天气预报失败:");
	}
}
