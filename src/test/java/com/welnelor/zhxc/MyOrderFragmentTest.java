/*
 * Exercises the order list, reached either from the main screen's side menu or as its own
 * activity, against orders the test places on the server. The list shows the newest order first,
 * and position 0 is not an order, so the newest order sits in row 1. Loading more past the last
 * page keeps the rows, and coming back to the screen or pulling down reloads the states. Tapping a
 * row opens the map for states 2 and 3 and the detail screen for state 5. The fields list and main
 * are set by openList or waitForRows and are read by the row helpers, so one of those must run
 * first.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelor.zhxc.map.OrderMapActivity;
import com.welnelor.zhxc.merchant.xlistview.XListView;
import com.welnelor.zhxc.myorder.MyOrderActivity;
import com.welnelor.zhxc.myorder.MyOrderDetailActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class MyOrderFragmentTest extends AppHarness {
	private ActivityController<NewMainActivity> controller;
	private NewMainActivity main;
	private XListView list;

	/** Places a wash of the seeded user's car at the point, as NowCleanActivity does; its order_id. */
	static String placeWash(String x, String y) {
		// Every wash uses service 1, car 1 and the same address; callers vary only the
		// coordinates.
		return server.placeOrder(PHONE, "type", "placeOrder", "service", "1", "car_id", "1",
				"position", "安亭镇墨玉路100号", "x_code", x, "y_code", y);
	}

	/** Opens 我的订单 from the side menu and waits for the given number of rows. */
	private void openList(final int rows) {
		loginAs(PHONE);
		controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		main = controller.get();
		click(main, R.id.iv_menu);
		// Position 4 of the side menu is the order list, as the header check right after shows.
		tapRow((ListView) main.findViewById(R.id.lv_menu), 4);
		assertEquals("我的订单", text(main, R.id.tv_headTile));
		waitForRows(main, rows);
	}

	private void waitForRows(Activity screen, final int rows) {
		list = (XListView) screen.findViewById(R.id.lv_orderlist);
		waitFor("the orders", new Callable<Boolean>() {
			public Boolean call() {
				// The list counts two extra views besides the orders, so two orders give a count
				// of 4; the child-count check waits until the rows are also laid out.
				return list.getCount() == rows + 2 && list.getChildCount() > rows;
			}
		});
	}

	private String row(int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private void waitForAnswers(final int count) {
		// Takes the current number of log lines under the tag "tag" and waits until the given
		// number of new ones appear; this is how the test tells that answers arrived.
		final int before = ShadowLog.getLogsForTag("tag").size();
		waitFor(count + " answers", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowLog.getLogsForTag("tag").size() >= before + count;
			}
		});
	}

	/** Taps 更多 past the last page: the rows stay; back on the screen the list reloads. */
	private void loadMorePastTheEndThenComeBack(ActivityController<?> screen, String order) {
		((View) ReflectionHelpers.getField(list, "footerText")).performClick();
		// Lets the delayed load run; the server has no further page, so the toast shows and the
		// count stays at 4 (two rows plus the two extra views).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitForToast("没有更多订单");
		assertEquals(4, list.getCount());
		server.advanceOrder(order, 3);
		// Cycling the lifecycle makes the list reload, so the older order, now in state 3, shows
		// as 正在洗车 in row 2.
		screen.pause().stop().restart().start().resume(); // back from an order's screen
		waitFor("the reloaded list", new Callable<Boolean>() {
			public Boolean call() {
				return "正在洗车".equals(row(2, R.id.tv_orderState));
			}
		});
	}

	private Intent clickRow(int position) {
		// Passes the position as the id too, then returns the intent the tap started.
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void listFromServerRefreshesOnPullAndOpensTheMap() {
		String first = placeWash("121.09002", "31.292301"), second = placeWash("121.09002", "31.292301");
		server.advanceOrder(first, 2);
		openList(2);
		String num = server.orders(PHONE).get(1).getAsJsonObject().get("order_num").getAsString();
		assertEquals("订单号：" + num, row(1, R.id.tv_orderNo));
		assertEquals("等待接单", row(1, R.id.tv_orderState));
		assertEquals("外观清洗", row(1, R.id.tv_washType));
		assertEquals("25元", row(1, R.id.tv_myOrderMoney));
		assertEquals("已接单", row(2, R.id.tv_orderState));

		loadMorePastTheEndThenComeBack(controller, first);

		server.advanceOrder(second, 3);
		long t = 0;
		// A 300-pixel downward drag from near the top of the list triggers pull-to-refresh; the
		// looper is idled afterwards so the delayed reload runs.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 320, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 100, 320, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("the refreshed state", new Callable<Boolean>() {
			public Boolean call() {
				return "正在洗车".equals(row(1, R.id.tv_orderState));
			}
		});

		Intent map = clickRow(1);
		assertEquals(OrderMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(second, map.getStringExtra("order_id"));
		// The map receives the order's state as a string extra, here 3 after the advance above.
		assertEquals("3", map.getStringExtra("order_state"));
		Activity shown = launch(map);
		click(shown, R.id.iv_back);
		assertTrue(shown.isFinishing());
		assertNull(shadowOf(shown).getNextStartedActivity());
	}

	@Test
	public void orderActivityKeepsItsRowsPastTheLastPage() {
		String first = placeWash("121.09002", "31.292301");
		placeWash("121.09002", "31.292301");
		loginAs(PHONE);
		ActivityController<MyOrderActivity> screen = Robolectric.buildActivity(MyOrderActivity.class).setup();
		waitForRows(screen.get(), 2);
		loadMorePastTheEndThenComeBack(screen, first);
	}

	@Test
	public void leavingBeforeTheAnswerKeepsTheAppRunning() {
		loginAs(PHONE);
		main = launch(NewMainActivity.class);
		main.showFragment(4);
		main.getSupportFragmentManager().executePendingTransactions();
		// Goes back while the order fragment's requests are still running; the test passes if two
		// answers are still logged and the home view is visible afterwards.
		main.onBackPressed();
		main.getSupportFragmentManager().executePendingTransactions();
		waitForAnswers(2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.home).getVisibility());
	}

	@Test
	public void rowsOfOtherStatesOpenTheDetail() {
		String accepted = placeWash("121.09002", "31.292301"), done = placeWash("121.09002", "31.292301");
		server.advanceOrder(accepted, 2);
		server.advanceOrder(done, 5);
		openList(2);
		assertEquals("已完成", row(1, R.id.tv_orderState));
		Intent detail = clickRow(1);
		assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(done, detail.getStringExtra("order_id"));
		Activity shown = launch(detail);
		click(shown, R.id.iv_back);
		assertTrue(shown.isFinishing());
		assertNull(shadowOf(shown).getNextStartedActivity());
		// The accepted order (state 2) in row 2 still goes to the map.
		assertEquals(OrderMapActivity.class.getName(), clickRow(2).getComponent().getClassName());
	}
}
