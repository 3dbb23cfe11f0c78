/*
 * Walks the wash order flows against the test server: ordering now from the map, booking a time,
 * ordering a package, and the rules for totals, coupons, balance and booking time. Screens are
 * opened either from the map with a simulated location fix or directly with the extras the map
 * would pass. confirm drives the confirmation dialog, and lastOrder reads the user's newest order
 * from the server and checks its id, so the assertions are made on what was sent. The seeded user
 * starts with ¥500 and one car.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnelor.zhxc.address.MyAdressActivity;
import com.welnelor.zhxc.newmain.DiscoutDetailActivity;
import com.welnelor.zhxc.newmain.PrizesActivity;
import com.welnelor.zhxc.util.GetToday;
import com.welnelor.zhxc.wheel.WheelView;
import com.welnelor.zhxc.yuyue.AppointmentActivity;
import com.welnelor.zhxc.yuyue.NowCleanActivity;

public class WashTest extends AppHarness {

	@Test
	public void washNowOrdersAtThePickedPlace() {
		NowCleanActivity now = launch(fromMap(R.id.btn_now));
		waitForText(now, R.id.tv_totalMoney_location, "¥25");
		assertEquals("¥500", text(now, R.id.tv_money));
		assertEquals("大众朗逸  沪A12345", ((TextView) row(now, 0).findViewById(R.id.tv_car)).getText().toString());
		String orderId = confirm(now);
		JsonObject order = lastOrder(PHONE, orderId);
		// These coordinates are those of the simulated fix.
		assertEquals("121.4375", order.get("x_code").getAsString());
		assertEquals("31.1955", order.get("y_code").getAsString());
		assertEquals(text(now, R.id.tv_address), order.get("position").getAsString());
		assertEquals("外观清洗", order.get("service").getAsString());
		// 500 − 25 = 475: the order was paid from the balance.
		assertEquals(475, server.user(PHONE).get("balance").getAsInt());
	}

	@Test
	public void bookingCarriesTheChosenTime() throws Exception {
		AppointmentActivity book = launch(fromMap(R.id.btn_yuyue));
		waitForText(book, R.id.tv_totalMoney, "¥25");
		// Wheel indexes 1, 2 and 1 pick the next day at 08:30, as the label check shows.
		pickTime(book, 1, 2, 1);
		assertEquals("明天08:30", text(book, R.id.tv_time));
		JsonObject order = lastOrder(PHONE, confirm(book));
		// addtime is in seconds: tomorrow's date from GetToday plus 08:30, parsed in the local
		// zone, with the milliseconds divided by 1000.
		long at = new SimpleDateFormat("yyyy-MM-dd-HH:mm").parse(GetToday.oneDayAfterDate() + "-08:30").getTime() / 1000;
		assertEquals(String.valueOf(at), order.get("addtime").getAsString());
		assertEquals("2", order.get("order_type").getAsString());
		assertEquals("121.4375", order.get("x_code").getAsString());
	}

	@Test
	public void packageOrderGeocodesThePickedAddress() {
		loginAs(PHONE);
		// Opens a package's detail screen with a 199 price; its order button leads to the variant
		// of the order screen that uses the unlocation total.
		DiscoutDetailActivity detail = launch(new Intent(app(), DiscoutDetailActivity.class).putExtra("did", "11")
				.putExtra("title", "十次外观清洗").putExtra("discountPrice", "199").putExtra("fixedPrice", "250"));
		click(detail, R.id.tv_now_orders);
		NowCleanActivity now = launch(shadowOf(detail).getNextStartedActivity());
		// Only waits for the car list to fill.
		row(now, 0);
		assertEquals("199", text(now, R.id.tv_totalMoney_unlocation));
		click(now, R.id.iv_check);
		Intent pick = shadowOf(now).getNextStartedActivity();
		final MyAdressActivity address = launch(pick);
		waitForText(address, R.id.add_detail, "安亭镇墨玉路100号");
		type(address, R.id.add_detail, "徐家汇路1号");
		click(address, R.id.tv_sure);
		waitFor("address saved", new Callable<Boolean>() {
			public Boolean call() {
				return address.isFinishing();
			}
		});
		// The two screens were launched separately, so the address result is handed to the order
		// screen by hand.
		shadowOf(now).receiveResult(pick, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("徐家汇路1号", text(now, R.id.et_address));
		JsonObject order = lastOrder(PHONE, confirm(now));
		// No fix is simulated in this test, so the coordinates and city code follow from the typed
		// address.
		assertEquals("121.4375", order.get("x_code").getAsString());
		assertEquals("31.1955", order.get("y_code").getAsString());
		assertEquals("021", order.get("cityCode").getAsString());
		assertEquals("199", order.get("total").getAsString());
	}

	@Test
	public void totalFollowsServiceAndCheckedCars() {
		String car = addCar(PHONE);
		NowCleanActivity now = nowClean(PHONE);
		ListView cars = (ListView) now.findViewById(R.id.lv_car);
		// Waits for both cars: the seeded one and the one just added.
		row(now, 1);
		assertEquals("¥25", text(now, R.id.tv_totalMoney_location));
		tapRow(cars, 1);
		// Worked totals: service 1 costs 25 for the seeded car and 35 for the added one, so both
		// together give 60; service 2 gives 140 for both and 80 for the added car alone, which
		// leaves 60 for the seeded one.
		assertEquals("¥60", text(now, R.id.tv_totalMoney_location));
		click(now, R.id.radio1);
		assertEquals("¥140", text(now, R.id.tv_totalMoney_location));
		tapRow(cars, 0);
		assertEquals("¥80", text(now, R.id.tv_totalMoney_location));
		JsonObject order = lastOrder(PHONE, confirm(now));
		// Only the added car stays ticked, so car_id carries just its id.
		assertEquals(car, order.get("car_id").getAsString());
		assertEquals("80", order.get("total").getAsString());
		assertEquals("精洗养护", order.get("service").getAsString());
	}

	@Test
	public void couponsLowerTheTotalAndAreUsedUp() {
		NowCleanActivity now = nowClean(PHONE);
		waitForText(now, R.id.tv_totalMoney_location, "¥25");
		pickCoupon(now, 1);
		// The ¥10 coupon turns 25 into 15, shown here as a decimal but sent as a whole number.
		assertEquals("¥15.0", text(now, R.id.tv_totalMoney_location));
		assertEquals("洗车优惠券 ¥10", text(now, R.id.tv_youhui));
		assertEquals("使用", text(now, R.id.tv_users));
		assertEquals("15", lastOrder(PHONE, confirm(now)).get("total").getAsString());
		now = nowClean(PHONE);
		waitForText(now, R.id.tv_totalMoney_location, "¥25");
		pickCoupon(now, 0);
		assertEquals("¥0", text(now, R.id.tv_totalMoney_location));
		assertEquals("0", lastOrder(PHONE, confirm(now)).get("total").getAsString());
		// 500 − 15 − 0 = 485; the order with the free coupon costs nothing.
		assertEquals(485, server.user(PHONE).get("balance").getAsInt());
		final PrizesActivity prizes = launch(PrizesActivity.class);
		// Both coupons are used up, so the coupon screen shows its empty view instead of the grid.
		waitFor("the empty view", new Callable<Boolean>() {
			public Boolean call() {
				return prizes.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, prizes.findViewById(R.id.gv_youhui).getVisibility());
	}

	@Test
	public void emptyBalanceIsRefused() {
		String phone = "13900139000";
		addCar(phone);
		NowCleanActivity now = nowClean(phone);
		// This user has no balance and only the added car, priced at 35.
		waitForText(now, R.id.tv_totalMoney_location, "¥35");
		assertEquals("¥0", text(now, R.id.tv_money));
		click(now, R.id.iv_ok);
		yes();
		waitForToast("你的账户余额不足，请充值！");
		assertEquals(0, server.orders(phone).size());
	}

	@Test
	public void missingOrPastTimeIsRefused() {
		TimeZone zone = TimeZone.getDefault();
		// Chooses a whole-hour zone in which the local hour is 20, whatever the UTC hour. For
		// example, at UTC hour 3, floorMod(28, 24) − 11 = −7 and "GMT%+03d:00" gives GMT-07:00,
		// where the hour is 20. The −11 shift keeps the offset within −11..12.
		int offset = Math.floorMod(20 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			loginAs(PHONE);
			AppointmentActivity book = launch(new Intent(app(), AppointmentActivity.class).putExtra("type", "location"));
			waitForText(book, R.id.tv_totalMoney, "¥25");
			click(book, R.id.iv_ok);
			yes();
			waitForToast("请填写预约时间！");
			// Wheel indexes 0, 0 and 0 give a time the screen rejects at 20:00 local time, and the
			// time label stays empty.
			pickTime(book, 0, 0, 0);
			waitForToast("您填写的预约时间有误，请重新填写！");
			assertEquals("", text(book, R.id.tv_time));
			assertEquals(0, server.orders(PHONE).size());
		} finally {
			// The default zone is shared by the whole JVM, so it is restored even when an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void offScreenCarsCountAndOutliveTheReloadOnReturn() {
		String last = null;
		// Nine added cars plus the seeded one make ten, so the last car has to be scrolled into
		// view.
		for (int i = 0; i < 9; i++) {
			last = addCar(PHONE);
		}
		ActivityController<NowCleanActivity> now = Robolectric.buildActivity(NowCleanActivity.class,
				orderScreen(NowCleanActivity.class, PHONE)).setup();
		tickLastSwitchAndReturn(now, R.id.tv_totalMoney_location);
		JsonObject order = lastOrder(PHONE, confirm(now.get()));
		// The seeded car 1 and the last added car stay ticked across the restart; 140 is service 2
		// for both.
		assertEquals("1," + last, order.get("car_id").getAsString());
		assertEquals("140", order.get("total").getAsString());
		ActivityController<AppointmentActivity> book = Robolectric.buildActivity(AppointmentActivity.class,
				orderScreen(AppointmentActivity.class, PHONE)).setup();
		tickLastSwitchAndReturn(book, R.id.tv_totalMoney);
		pickTime(book.get(), 1, 2, 1);
		assertEquals("1," + last, lastOrder(PHONE, confirm(book.get())).get("car_id").getAsString());
	}

	@Test
	public void bookingOpensForAUserWithoutCars() {
		AppointmentActivity book = launch(orderScreen(AppointmentActivity.class, "13900139000"));
		// The screen has to open and load a balance of ¥0 with an empty car list.
		waitForText(book, R.id.tv_money, "¥0");
	}

	@Test
	public void freePackageOrderNeedsNoBalance() {
		String phone = "13900139000";
		addCar(phone);
		loginAs(phone);
		// The package variant of the order screen at a 199 price, opened for a user with no
		// balance.
		NowCleanActivity now = launch(new Intent(app(), NowCleanActivity.class).putExtra("type", "unLoction")
				.putExtra("title", "十次外观清洗").putExtra("money", "199").putExtra("did", "11"));
		row(now, 0);
		pickCoupon(now, 0);
		assertEquals("¥0", text(now, R.id.tv_totalMoney_unlocation));
		assertEquals("0", lastOrder(phone, confirm(now)).get("total").getAsString());
	}

	/** Puts the phone at 徐家汇, opens the map screen logged in and taps the button once the service cars show. */
	private static Intent fromMap(int button) {
		loginAs(PHONE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.1955);
		fix.setLongitude(121.4375);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		final MainActivity map = launch(MainActivity.class);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor("service cars", new Callable<Boolean>() {
			public Boolean call() {
				return ((com.amap.api.maps.MapView) map.findViewById(R.id.map)).getMap().getMarkers().size() > 0;
			}
		});
		click(map, button);
		return waitForStart(map);
	}

	private static NowCleanActivity nowClean(String phone) {
		return launch(orderScreen(NowCleanActivity.class, phone));
	}

	/** The order screen for the logged-in user at 徐家汇, as the map screen opens it. */
	private static Intent orderScreen(Class<?> screen, String phone) {
		loginAs(phone);
		return new Intent(app(), screen).putExtra("type", "location").putExtra("address", "徐家汇")
				.putExtra("x_code", "121.4375").putExtra("y_code", "31.1955").putExtra("city", "上海市").putExtra("cityCode", "021");
	}

	/**
	 * With ten cars: ticks the last (scrolled into view), switches to service 2, then leaves and comes
	 * back (the screen restarts and reloads the balance); the first and the last car stay counted.
	 */
	private static void tickLastSwitchAndReturn(ActivityController<?> c, int total) {
		Activity a = c.get();
		waitForText(a, total, "¥25");
		tapRow((ListView) a.findViewById(R.id.lv_car), 9);
		assertEquals("¥60", text(a, total));
		click(a, R.id.radio1);
		assertEquals("¥140", text(a, total));
		// The order placed while the screen is stopped lowers the balance on the server, so seeing
		// the new figure after the restart shows that the reload happened.
		c.pause().stop();
		server.placeOrder(PHONE, "type", "placeOrder", "service", "1", "car_id", "1");
		c.restart().resume();
		waitForText(a, R.id.tv_money, "¥" + server.user(PHONE).get("balance").getAsString());
		assertEquals("¥140", text(a, total));
	}

	/**
	 * Waits until the car list has more than i children and returns child i; callers that ignore
	 * the result use it only to wait for loading.
	 */
	private static View row(Activity a, final int i) {
		final ListView cars = (ListView) a.findViewById(R.id.lv_car);
		waitFor("car " + i, new Callable<Boolean>() {
			public Boolean call() {
				return cars.getChildCount() > i;
			}
		});
		return cars.getChildAt(i);
	}

	private static void pickCoupon(Activity a, int i) {
		click(a, R.id.rl_discount);
		// Opens the coupon picker from the intent the screen started, taps coupon i, then feeds
		// the picker's result back by hand.
		Intent pick = shadowOf(a).getNextStartedActivity();
		PrizesActivity prizes = launch(pick);
		tapRow((android.widget.GridView) prizes.findViewById(R.id.gv_youhui), i);
		shadowOf(a).receiveResult(pick, shadowOf(prizes).getResultCode(), shadowOf(prizes).getResultIntent());
	}

	private static void pickTime(Activity a, int day, int hour, int mins) {
		click(a, R.id.layout_time);
		// The time picker is a popup window, taken as the latest one from the application's
		// shadow.
		View popup = shadowOf((Application) app()).getLatestPopupWindow().getContentView();
		((WheelView) popup.findViewById(R.id.day1)).setCurrentItem(day);
		((WheelView) popup.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) popup.findViewById(R.id.mins)).setCurrentItem(mins);
		popup.findViewById(R.id.set).performClick();
	}

	private static void yes() {
		// Taps the confirming button of the most recent dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
	}

	/** Confirms the order in the dialog; returns the order id handed to the waiting screen. */
	private static String confirm(Activity a) {
		click(a, R.id.iv_ok);
		yes();
		Intent next = waitForStart(a);
		assertEquals(LoodingOrderActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("order_id");
	}

	private static JsonObject lastOrder(String phone, String orderId) {
		JsonArray orders = server.orders(phone);
		// Orders come back in placing order, so the last one is the newest; with an empty list,
		// get fails on index −1.
		JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals(orderId, order.get("order_id").getAsString());
		return order;
	}
}
