/*
 * Checks the order map screen, which is opened with an order id, a state string and a reason text
 * for an order the test server has moved to that state. The state sets the status text and the
 * progress bar: 0 for state 2, 80 for state 3, hidden with the reason shown for state 4, and 100
 * for state 5. A finished order's status text opens the detail screen, and the phone icon starts
 * the dialer even when the order could not be loaded.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.welnelor.zhxc.map.OrderMapActivity;
import com.welnelor.zhxc.myorder.MyOrderDetailActivity;

public class OrderMapActivityTest extends AppHarness {

	static OrderMapActivity open(String orderId, String state) {
		loginAs(PHONE);
		// The reason text is passed on every open, but only state 4 displays it.
		return launch(new Intent(app(), OrderMapActivity.class).putExtra("order_id", orderId)
				.putExtra("order_state", state).putExtra("reason_name", "用户取消订单"));
	}

	private static int progress(OrderMapActivity map) {
		return ((ProgressBar) map.findViewById(R.id.progress_bar)).getProgress();
	}

	@Test
	public void showsWasherAndMarkersAndDialsTheWasher() {
		String id = MyOrderFragmentTest.placeWash("121.09002", "31.292301");
		server.advanceOrder(id, 3);
		OrderMapActivity map = open(id, "3");
		assertEquals("正在洗车，请你耐心等待...", text(map, R.id.tv_orderState));
		assertEquals(80, progress(map));
		waitForText(map, R.id.tv_shifuName, "王师傅");
		assertEquals("13700137001", text(map, R.id.tv_shifuPhone));
		assertEquals("安亭镇墨玉路100号", text(map, R.id.tv_address));
		assertEquals(4.5f, ((RatingBar) map.findViewById(R.id.rb_serviceGrade1)).getRating(), 0);
		AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
		// Two markers are placed: the first at the order's own latitude, the second at 31.2950.
		assertEquals(2, amap.getMarkers().size());
		assertEquals(31.292301, amap.getMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals(31.2950, amap.getMarkers().get(1).getPosition().latitude, 1e-6);

		click(map, R.id.iv_tell);
		Intent dial = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700137001", dial.getDataString());
	}

	@Test
	public void phoneIconOpensTheDialerWhenTheOrderDidNotLoad() {
		OrderMapActivity map = open("0", "2"); // no such order: the server answers an error
		click(map, R.id.iv_tell);
		assertEquals(Intent.ACTION_DIAL, shadowOf(map).getNextStartedActivity().getAction());
	}

	@Test
	public void stateTextsAndTheFinishedStateOpensTheDetail() {
		String id = MyOrderFragmentTest.placeWash("121.09002", "31.292301");
		server.advanceOrder(id, 2);
		OrderMapActivity map = open(id, "2");
		assertEquals("接受订单,大约十分钟后为您服务!", text(map, R.id.tv_orderState));
		assertEquals(0, progress(map));

		map = open(id, "4");
		assertEquals("用户取消订单", text(map, R.id.tv_orderState));
		assertEquals(View.GONE, map.findViewById(R.id.progress_bar).getVisibility());

		server.advanceOrder(id, 5);
		map = open(id, "5");
		assertEquals("爱车清洗结束，", text(map, R.id.tv_orderState));
		assertEquals("立即评价", text(map, R.id.tv_orderEva));
		assertEquals(100, progress(map));
		click(map, R.id.tv_orderState);
		// The detail screen gets the same order id the map was opened with.
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("order_id"));
	}
}
