package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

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
import com.welnelor.zhxc.map.SearchActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.yuyue.AppointmentActivity;

public class MainActivityTest extends AppHarness {

	private static AMap map(MainActivity a) {
		return ((MapView) a.findViewById(R.id.map)).getMap();
	}

	/** Feeds a location fix near 安亭镇 and waits for the service cars around it. */
	private static MainActivity located(final MainActivity a) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2985);
		fix.setLongitude(121.0745);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor("the service cars", new Callable<Boolean>() {
			public Boolean call() {
				return map(a).getMarkers().size() > 0;
			}
		});
		return a;
	}

	private static void touch(View v, int action, float x, float y) {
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
		MainActivity a = located((MainActivity) launch(waitForStart(home)));
		waitForAddress(a, "上海市嘉定区安亭镇");
		assertEquals(3, map(a).getMarkers().size());

		View mapView = a.findViewById(R.id.map);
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
		assertTrue(centre.latitude > 31.2985 && centre.longitude < 121.0745);
		View pick = a.findViewById(R.id.tv_choose);
		touch(pick, MotionEvent.ACTION_DOWN, 5, 5);
		touch(pick, MotionEvent.ACTION_UP, 5, 5);
		waitForAddress(a, "江苏省苏州市昆山市花桥镇");

		click(a, R.id.lay);
		Intent searchIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		assertEquals("苏州市", searchIntent.getStringExtra("city"));
		assertEquals("0512", searchIntent.getStringExtra("cityCode"));
		SearchActivity search = launch(searchIntent);
		type(search, R.id.edit_search, "金鸡湖");
		click(search, R.id.search_text);
		tapRow((ListView) search.findViewById(R.id.lv_search), 0);
		assertEquals(113, shadowOf(search).getResultCode());
		shadowOf(a).receiveResult(searchIntent, 113, shadowOf(search).getResultIntent());
		waitForAddress(a, "江苏省苏州市苏州工业园区金鸡湖");
		assertEquals(120.685, map(a).getCameraPosition().target.longitude, 1e-6);
		click(a, R.id.btn_yuyue);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(AppointmentActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("31.315", order.getStringExtra("y_code"));
		assertEquals("120.685", order.getStringExtra("x_code"));
		assertEquals("0512", order.getStringExtra("cityCode"));
	}

	@Test
	public void orderButtonsWaitForAFixThenNeedALoginThenACar() {
		MainActivity a = launch(MainActivity.class);
		assertNull(opened(a, R.id.btn_now));
		located(a);
		assertEquals(WelcomActivity.class.getName(), opened(a, R.id.btn_now));
		assertEquals(WelcomActivity.class.getName(), opened(a, R.id.btn_yuyue));
		assertTrue(a.isFinishing());

		loginAs("13900139000");
		MainActivity noCar = located(launch(MainActivity.class));
		assertEquals(BrandListActivity.class.getName(), opened(noCar, R.id.btn_now));
		assertEquals(BrandListActivity.class.getName(), opened(noCar, R.id.btn_yuyue));
		assertFalse(noCar.isFinishing());
	}
}
