/*
 * Tests the order-waiting screen. Each test logs in the seeded user, places an order on the server
 * replacement and opens LoodingOrderActivity with its order_id. The first test cancels during the
 * countdown through the back key and the confirm dialog. The second lets the countdown end, leaves
 * through the button, then pauses and stops the screen, and expects the order to be cancelled
 * then. The server's order_state moves from "1" to "4" in both cases.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class LoodingOrderActivityTest extends AppHarness {

	@Test
	public void backAndConfirmCancelsTheOrder() {
		final LoodingOrderActivity wait = launch(waiting());
		Button button = (Button) wait.findViewById(R.id.btn_cancel);
		// The button shows the seconds left followed by 秒, for example "20秒". This reads the
		// number.
		int left = Integer.parseInt(button.getText().toString().replace("秒", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals((left - 5) + "秒", button.getText().toString());
		// The cancel button cannot be tapped while the countdown runs.
		assertFalse(button.isClickable());
		wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key opens a confirm dialog, and tapping tv_yes inside it confirms the cancel.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitFor("the screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return wait.isFinishing();
			}
		});
		assertEquals("4", order().get("order_state").getAsString());
		// The user's balance on the server is asserted to be 500 after the cancel.
		assertEquals(500, server.user(PHONE).get("balance").getAsInt());
	}

	@Test
	public void leavingAfterTheCountdownCancelsToo() {
		// A controller is kept here so the test can drive pause and stop later.
		final ActivityController<LoodingOrderActivity> screen = Robolectric.buildActivity(LoodingOrderActivity.class, waiting()).setup();
		// Twenty-one seconds of fake time run past the end of the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		Button button = (Button) screen.get().findViewById(R.id.btn_cancel);
		assertEquals("下单成功", button.getText().toString());
		assertTrue(button.isClickable());
		click(screen.get(), R.id.btn_cancel);
		assertEquals(NewMainActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		// The order is still placed ("1") right after the button starts the main screen.
		assertEquals("1", order().get("order_state").getAsString());
		// Pausing and stopping the screen is what the test expects to cancel the order, changing
		// the state to "4".
		screen.pause().stop();
		waitFor("the order cancelled", new Callable<Boolean>() {
			public Boolean call() {
				return screen.get().isFinishing();
			}
		});
		assertEquals("4", order().get("order_state").getAsString());
	}

	/** Places a wash on the server as the order screens do; returns the waiting screen's intent. */
	private static Intent waiting() {
		loginAs(PHONE);
		// The order is placed directly on the server with the key/value pairs type, service and
		// car_id. The returned id becomes the order_id extra.
		return new Intent(app(), LoodingOrderActivity.class)
				.putExtra("order_id", server.placeOrder(PHONE, "type", "placeOrder", "service", "1", "car_id", "1"));
	}

	private static JsonObject order() {
		return server.orders(PHONE).get(0).getAsJsonObject();
	}
}
