/*
 * Robolectric tests of the wash place picker MainActivity and of MainMapFragment, its fragment
 * counterpart, hosted inside it. Location fixes are fed through the shadow LocationManager. The
 * tests then watch map markers, the tv_address text, started intents and log lines under "tag" to
 * see what the screens did. They cover showing service cars near a fix, picking a point by
 * dragging and tapping tv_choose, and choosing a place through SearchActivity. They also check
 * that loading dialogs close on a server failure and that the order buttons require a fix, then a
 * login, then a car.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.welnelor.zhxc.car.BrandListActivity;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.map.MainMapFragment;
import com.welnelor.zhxc.map.SearchActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.yuyue.AppointmentActivity;

public class MainActivityTest extends AppHarness {

	private static AMap map(MainActivity a) {
		return ((MapView) a.findViewById(R.id.map)).getMap();
	}

	/** Feeds a location fix; the nth fix of a test comes a minute after the one before. */
	private static void fix(double latitude, double longitude, int n) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// 61000000000 ns is 61 s, so fix 2 is stamped 122 s after the current elapsed clock. The
		// wall-clock time is the current time for every fix.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + n * 61000000000L);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Feeds a location fix near 安亭镇 and waits for the service cars around it. */
	private static MainActivity located(final MainActivity a) {
		fix(31.2985, 121.0745, 0);
		waitFor("the service cars", new Callable<Boolean>() {
			public Boolean call() {
				return map(a).getMarkers().size() > 0;
			}
		});
		return a;
	}

	private static void touch(View v, int action, float x, float y) {
		// The down time and event time are both now, with no meta state.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void waitForAddress(final MainActivity a, final String address) {
		waitFor(address, new Callable<Boolean>() {
			public Boolean call() {
				return address.equals(text(a, R.id.tv_address));
			}
		});
	}

	/**
	 * Returns null when the click started no screen.
	 */
	private static String opened(MainActivity a, int button) {
		click(a, button);
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void fixShowsCarsThenDragPickAndSearchChooseThePlace() {
		loginAs(PHONE);
		NewMainActivity home = launch(NewMainActivity.class);
		click(home, R.id.xiche);
		// The xiche button on the home screen starts the place picker, which is launched here and
		// given a fix near 安亭.
		MainActivity a = located((MainActivity) launch(waitForStart(home)));
		waitForAddress(a, "上海市嘉定区安亭镇");
		// Three service cars come back for the 安亭 fix.
		assertEquals(3, map(a).getMarkers().size());

		View mapView = a.findViewById(R.id.map);
		// Three drags, each from (10, 50) to (310, 200) in two moves. While a finger is down,
		// tv_choose is hidden and the heading shows the drag hint; it reappears after release.
		for (int i = 0; i < 3; i++) {
			touch(mapView, MotionEvent.ACTION_DOWN, 10, 50);
			touch(mapView, MotionEvent.ACTION_MOVE, 160, 125);
			touch(mapView, MotionEvent.ACTION_MOVE, 310, 200);
			assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_choose).getVisibility());
			assertEquals("移至标志物前后左右", text(a, R.id.tv_headTile));
			touch(mapView, MotionEvent.ACTION_UP, 310, 200);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_choose).getVisibility());
		LatLng centre = map(a).getCameraPosition().target;
		// Dragging right and down moves the map centre north-west: a higher latitude and a lower
		// longitude.
		assertTrue(centre.latitude > 31.2985 && centre.longitude < 121.0745);
		View pick = a.findViewById(R.id.tv_choose);
		// Tapping tv_choose picks the map centre, and its address replaces the located one.
		touch(pick, MotionEvent.ACTION_DOWN, 5, 5);
		touch(pick, MotionEvent.ACTION_UP, 5, 5);
		waitForAddress(a, "江苏省苏州市昆山市花桥镇");
		// The test counts logged answers that mention serviceCar and waits for three, then expects
		// three markers at the picked point.
		waitFor("the cars at the pick", new Callable<Boolean>() {
			public Boolean call() {
				int answers = 0;
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
					answers += item.msg.contains("serviceCar") ? 1 : 0;
				}
				return answers == 3;
			}
		});
		assertEquals(3, map(a).getMarkers().size());
		// A later fix moves only the location dot. The picked address at 967 stays.
		fix(31.2304, 121.4737, 1); // 人民广场
		waitFor("the location dot moved", new Callable<Boolean>() {
			public Boolean call() {
				return map(a).getMyLocation().getLatitude() == 31.2304;
			}
		});
		assertEquals("江苏省苏州市昆山市花桥镇", text(a, R.id.tv_address));
		click(a, R.id.btn_yuyue);
		Intent picked = shadowOf(a).getNextStartedActivity();
		// The order intent carries the picked centre: y_code is the latitude and x_code the
		// longitude, as strings.
		assertEquals(centre.latitude, Double.parseDouble(picked.getStringExtra("y_code")), 1e-9);
		assertEquals(centre.longitude, Double.parseDouble(picked.getStringExtra("x_code")), 1e-9);

		// The lay row opens SearchActivity with the picked place's city and city code.
		click(a, R.id.lay);
		Intent searchIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		assertEquals("苏州市", searchIntent.getStringExtra("city"));
		assertEquals("0512", searchIntent.getStringExtra("cityCode"));
		SearchActivity search = launch(searchIntent);
		type(search, R.id.edit_search, "金鸡湖");
		click(search, R.id.search_text);
		tapRow((ListView) search.findViewById(R.id.lv_search), 0);
		// Result code 113 carries the chosen search row back, and receiveResult hands it to the
		// picker.
		assertEquals(113, shadowOf(search).getResultCode());
		shadowOf(a).receiveResult(searchIntent, 113, shadowOf(search).getResultIntent());
		waitForAddress(a, "江苏省苏州市苏州工业园区金鸡湖");
		// The picker moves its camera to the search result and uses that point for the next order.
		assertEquals(120.685, map(a).getCameraPosition().target.longitude, 1e-6);
		click(a, R.id.btn_yuyue);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(AppointmentActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("31.315", order.getStringExtra("y_code"));
		assertEquals("120.685", order.getStringExtra("x_code"));
		assertEquals("0512", order.getStringExtra("cityCode"));
	}

	/**
	 * Waits for an exact marker count, so fewer or more markers keep waiting.
	 */
	private static void cars(final AMap map, final int count) {
		waitFor(count + " cars", new Callable<Boolean>() {
			public Boolean call() {
				return map.getMarkers().size() == count;
			}
		});
	}

	/**
	 * Taps the fragment's btn_now and reads the ordered point back from the started intent.
	 */
	private static LatLng ordered(MainActivity a, View fragment) {
		fragment.findViewById(R.id.btn_now).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		return new LatLng(Double.parseDouble(order.getStringExtra("y_code")),
				Double.parseDouble(order.getStringExtra("x_code")));
	}

	/** MainMapFragment, the same place picker as a fragment, in MainActivity's map area. */
	private static MainMapFragment hosted(MainActivity a) {
		// The map's parent gets a fresh id so the fragment can be added into it.
		// executePendingTransactions builds the fragment's view at once.
		View area = (View) a.findViewById(R.id.map).getParent();
		area.setId(View.generateViewId());
		MainMapFragment fragment = new MainMapFragment();
		a.getSupportFragmentManager().beginTransaction().add(area.getId(), fragment).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	@Test
	public void mapFragmentShowsTheNewestCarsAndKeepsThePickedPoint() {
		loginAs(PHONE);
		MainActivity a = launch(MainActivity.class);
		MainMapFragment fragment = hosted(a);
		View v = fragment.getView();
		AMap map = ((MapView) v.findViewById(R.id.map)).getMap();
		located(a);
		// The fragment first shows three cars for 安亭. After the 人民广场 fix it shows two, the newest
		// answer.
		cars(map, 3);
		fix(31.2304, 121.4737, 1); // 人民广场
		cars(map, 2);

		touch(v.findViewById(R.id.map), MotionEvent.ACTION_DOWN, 10, 50);
		touch(v.findViewById(R.id.map), MotionEvent.ACTION_MOVE, 160, 125);
		touch(v.findViewById(R.id.map), MotionEvent.ACTION_UP, 160, 125);
		View pick = v.findViewById(R.id.tv_choose);
		touch(pick, MotionEvent.ACTION_DOWN, 5, 5);
		touch(pick, MotionEvent.ACTION_UP, 5, 5);
		LatLng picked = map.getCameraPosition().target;
		assertEquals(picked.latitude, ordered(a, v).latitude, 1e-6);
		// A new fix changes the activity's own address, but the fragment's order still uses the
		// point picked earlier.
		fix(31.2985, 121.0745, 2);
		waitForAddress(a, "上海市嘉定区安亭镇"); // the screen's own map has the fix
		assertEquals(picked.latitude, ordered(a, v).latitude, 1e-6);
		assertEquals(picked.longitude, ordered(a, v).longitude, 1e-6);

		// A last pick is made and the fragment removed right away. The test then waits for at
		// least two more log lines under "tag" after the removal.
		touch(pick, MotionEvent.ACTION_DOWN, 5, 5);
		touch(pick, MotionEvent.ACTION_UP, 5, 5);
		a.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		final int answers = ShadowLog.getLogsForTag("tag").size();
		waitFor("the answers after leaving", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowLog.getLogsForTag("tag").size() >= answers + 2;
			}
		});
	}

	@Test
	public void loadingDialogsCloseWhenTheCarsFail() {
		// Setting failing to "getIndex" makes the server replacement fail that act, so the car
		// request fails.
		server.failing = "getIndex";
		MainActivity a = launch(MainActivity.class);
		// Right after launch, the latest dialog is the activity's own. After the fragment is
		// hosted, it is the fragment's. Both must close after the failed answer.
		final Dialog own = ShadowDialog.getLatestDialog();
		hosted(a);
		final Dialog loading = ShadowDialog.getLatestDialog();
		fix(31.2985, 121.0745, 0);
		waitFor("the loading dialogs closed", new Callable<Boolean>() {
			public Boolean call() {
				return !own.isShowing() && !loading.isShowing();
			}
		});
	}

	@Test
	public void orderButtonsWaitForAFixThenNeedALoginThenACar() {
		MainActivity a = launch(MainActivity.class);
		// With no fix yet, btn_now starts nothing.
		assertNull(opened(a, R.id.btn_now));
		located(a);
		// With a fix but no login, both order buttons open WelcomActivity and the picker finishes.
		assertEquals(WelcomActivity.class.getName(), opened(a, R.id.btn_now));
		assertEquals(WelcomActivity.class.getName(), opened(a, R.id.btn_yuyue));
		assertTrue(a.isFinishing());

		// This second seeded user is logged in and has no car, so both buttons open
		// BrandListActivity and the picker stays open.
		loginAs("13900139000");
		MainActivity noCar = located(launch(MainActivity.class));
		assertEquals(BrandListActivity.class.getName(), opened(noCar, R.id.btn_now));
		assertEquals(BrandListActivity.class.getName(), opened(noCar, R.id.btn_yuyue));
		assertFalse(noCar.isFinishing());
	}
}
