/*
 * Checks the order detail screen, opened with order_id and order_from extras after the test server
 * has moved the order to a given state. A finished order (state 5) shows its fields and the rating
 * block, and tapping the confirm icon sends the chosen stars to the server. Orders in earlier
 * states hide the rating, and a different one of three rating bars shows depending on the washer
 * the order got. Group-buy orders open the invitation screen or the success screen depending on
 * whether the group is complete.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.welnelor.zhxc.myorder.MyOrderDetailActivity;
import com.welnelor.zhxc.newmain.PintuanInvitationActivity;
import com.welnelor.zhxc.newmain.PintuanSuccessActivity;

public class MyOrderDetailActivityTest extends AppHarness {

	/**
	 * Logs in before each launch so the screen's request runs as the seeded user.
	 */
	private static MyOrderDetailActivity open(String orderId, String from) {
		loginAs(PHONE);
		return launch(new Intent(app(), MyOrderDetailActivity.class).putExtra("order_id", orderId)
				.putExtra("order_from", from));
	}

	/**
	 * Reads an order straight from the server's list for the seeded user; the list is in placing
	 * order, so index 0 is the first order placed in the test.
	 */
	private static JsonObject order(int index) {
		return server.orders(PHONE).get(index).getAsJsonObject();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static float stars(Activity a, int id) {
		return ((RatingBar) a.findViewById(id)).getRating();
	}

	@Test
	public void finishedOrderShowsItsFieldsAndSendsTheChosenStars() {
		String id = MyOrderFragmentTest.placeWash("121.09002", "31.292301");
		server.advanceOrder(id, 5);
		MainActivity.CARADD = 3; // opened from 我的订单
		final MyOrderDetailActivity detail = open(id, null);
		waitForText(detail, R.id.tv_orderNo, order(0).get("order_num").getAsString());
		assertEquals("已完成", text(detail, R.id.tv_status));
		assertEquals(order(0).get("lasttime").getAsString(), text(detail, R.id.tv_time));
		assertEquals("安亭镇墨玉路100号", text(detail, R.id.tv_address));
		assertEquals("外观清洗", text(detail, R.id.tv_washType));
		assertEquals("25元", text(detail, R.id.tv_money));
		assertEquals("张三", text(detail, R.id.tv_person));
		assertEquals(PHONE, text(detail, R.id.tv_phone));
		assertEquals("王师傅", text(detail, R.id.tv_shifuName));
		assertEquals("13700137001", text(detail, R.id.tv_shifuPhone));
		// The washer for this place has a 4.5 grade, shown in the first of the three bars.
		assertEquals(4.5f, stars(detail, R.id.rb_serviceGrade1), 0);
		assertEquals(View.VISIBLE, shown(detail, R.id.layout_evaluate));

		((RatingBar) detail.findViewById(R.id.rb_evaluate)).setRating(3);
		click(detail, R.id.iv_ok);
		waitFor("the grade", new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		// Three stars come back from the server as the string "3.0", both in score and in the exp
		// object's jige field.
		assertEquals("3.0", order(0).get("score").getAsString());
		assertEquals("3.0", order(0).getAsJsonObject("exp").get("jige").getAsString());
	}

	@Test
	public void ratingOnlyWhenFinishedAndTheWasherLevelPicksTheBar() {
		String id = MyOrderFragmentTest.placeWash("121.0820", "31.2880");
		server.advanceOrder(id, 3);
		MyOrderDetailActivity detail = open(id, null);
		waitForText(detail, R.id.tv_shifuName, "赵师傅");
		// State 3 is before completion, so neither the rating block nor its confirm icon shows;
		// this washer's 4.0 grade goes to the second bar and the first stays hidden.
		assertEquals(View.GONE, shown(detail, R.id.layout_evaluate));
		assertEquals(View.GONE, shown(detail, R.id.iv_ok));
		assertEquals(View.VISIBLE, shown(detail, R.id.rb_serviceGrade2));
		assertEquals(4.0f, stars(detail, R.id.rb_serviceGrade2), 0);
		assertEquals(View.GONE, shown(detail, R.id.rb_serviceGrade1));

		id = MyOrderFragmentTest.placeWash("121.1650", "31.2800");
		server.advanceOrder(id, 2);
		// The map screen of an accepted order (state 2) follows the same rule: this washer's 3.5
		// grade goes to the third bar.
		Activity map = OrderMapActivityTest.open(id, "2");
		waitForText(map, R.id.tv_shifuName, "孙师傅");
		assertEquals(View.VISIBLE, shown(map, R.id.rb_serviceGrade3));
		assertEquals(3.5f, stars(map, R.id.rb_serviceGrade3), 0);
		assertEquals(View.GONE, shown(map, R.id.rb_serviceGrade1));
		assertEquals(View.GONE, shown(map, R.id.rb_serviceGrade2));
	}

	@Test
	public void groupBuyOpensSuccessWhenFullElseTheInvitation() {
		// The two group-buy orders differ only in flag and total; the one flagged a comes back as
		// 拼团成功 and the one flagged b as 拼团中.
		String alone = server.placeOrder(PHONE, "type", "pintuanOrder", "service", "2", "flag", "a", "total", "129");
		String group = server.placeOrder(PHONE, "type", "pintuanOrder", "service", "2", "flag", "b", "total", "89");
		MyOrderDetailActivity detail = open(group, "3");
		waitForText(detail, R.id.tv_status, "拼团中");
		assertEquals("拼团下单", text(detail, R.id.tv_washType));
		click(detail, R.id.ll2_tuan_dis);
		// An incomplete group opens the invitation screen, passing both the order id and its order
		// number.
		Intent next = waitForStart(detail);
		assertEquals(PintuanInvitationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(group, next.getStringExtra("order_id"));
		assertEquals(order(1).get("order_num").getAsString(), next.getStringExtra("order_num"));

		detail = open(alone, "3");
		waitForText(detail, R.id.tv_status, "拼团成功");
		click(detail, R.id.ll2_tuan_dis);
		assertEquals(PintuanSuccessActivity.class.getName(), waitForStart(detail).getComponent().getClassName());
	}
}
