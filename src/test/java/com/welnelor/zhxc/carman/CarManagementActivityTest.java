/*
 * Exercises the car list in two hosts: CarManagementActivity, and CarManagementFragment inside a
 * bare FragmentActivity, so each behaviour is checked on both. Rows are deleted through the delete
 * button or a horizontal swipe. The confirmation dialog is cancelled or accepted, and the list
 * adapter is compared with the server's cars for PHONE. With an expired token, the loading dialog
 * must close and the server's message must show. Helpers poll with waitFor because results are not
 * settled when a click returns.
 */
package com.welnelor.zhxc.carman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class CarManagementActivityTest extends AppHarness {

	/** A finger drag from right to left across the row. */
	private static void swipe(ListView list, View row) {
		// Every event shares one down time, and event times step by 10 ms.
		long down = SystemClock.uptimeMillis();
		// Starts at 80% of the list width, on the row's vertical centre.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, each 6% of the width further left. With a width of 1000, x goes from 800 to
		// 200 by time down+100.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					x - i * list.getWidth() * 0.06f, y, 0));
		}
		// Lifts at the same x as the last move, 20 ms later.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP,
				x - list.getWidth() * 0.6f, y, 0));
	}

	/** CarManagementFragment, the same list for a host screen, shown in a plain activity. */
	private static Activity fragmentHost() {
		// setup() takes the host through create, start and resume, so android.R.id.content exists
		// before the fragment is added.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CarManagementFragment()).commit();
		// Runs the commit now, so the fragment's list is in place when the caller looks it up.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** Confirms the delete of both rows before either reply arrives; both go from the list and the server. */
	private static void deleteBothRowsAtOnce(Activity a) {
		final ListView list = (ListView) a.findViewById(R.id.lv_carManagement);
		// getChildCount counts row views that are laid out, not adapter items, so this waits for
		// drawing.
		waitFor("two rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		// Both confirms happen in one pass with no wait between them. The check below then
		// requires that neither reply undoes the other delete.
		for (int i = 0; i < 2; i++) {
			list.getChildAt(i).findViewById(R.id.delete_action).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		}
		waitFor("both rows to go", new Callable<Boolean>() {
			public Boolean call() {
				// Requires both the adapter and the server to reach zero.
				return list.getAdapter().getCount() == 0 && server.cars(PHONE).size() == 0;
			}
		});
	}

	/** The list request of the screen just opened is refused: the loading dialog closes and the server's message shows. */
	private static void closesLoadingWithTheServerMessage() {
		// Taken straight after launch, so this is the dialog the screen opened on start.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the loading dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoDeletesConfirmedBeforeTheRepliesRemoveBothCars() {
		// PHONE starts with one seeded car (the third test waits for it), so this extra car gives
		// the two rows the helper waits for.
		addCar(PHONE);
		loginAs(PHONE);
		deleteBothRowsAtOnce(launch(CarManagementActivity.class));
		// Two more cars refill the list for the fragment round.
		addCar(PHONE);
		addCar(PHONE);
		deleteBothRowsAtOnce(fragmentHost());
	}

	@Test
	public void refusedListClosesTheLoadingDialog() {
		loginAs(PHONE);
		// Overwrites the saved token so the server refuses the list request.
		app().getSharedPreferences("userInfo", 0).edit().putString("token", "expired").commit();
		launch(CarManagementActivity.class);
		closesLoadingWithTheServerMessage();
		// The reset ensures the fragment round cannot pass on the activity's toast.
		ShadowToast.reset();
		fragmentHost();
		closesLoadingWithTheServerMessage();
	}

	@Test
	public void menuRowListsCarsAndConfirmedSwipeDeletesOnServer() {
		loginAs(PHONE);
		NewMainActivity home = launch(NewMainActivity.class);
		click(home, R.id.iv_menu);
		// Menu row 1 starts the car list.
		tapRow((ListView) home.findViewById(R.id.lv_menu), 1);
		final CarManagementActivity a = launch(waitForStart(home));
		final ListView list = (ListView) a.findViewById(R.id.lv_carManagement);
		waitFor("the seeded car", new Callable<Boolean>() {
			public Boolean call() {
				TextView plate = (TextView) a.findViewById(R.id.tv_carLicense);
				return plate != null && "沪A12345".equals(plate.getText().toString());
			}
		});
		assertEquals(1, list.getChildCount());

		click(a, R.id.delete_action);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该辆车？", ((TextView) confirm.findViewById(R.id.tv_info)).getText().toString());
		// Cancelling closes the dialog and leaves the car on the server.
		confirm.findViewById(R.id.tv_no).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(1, server.cars(PHONE).size());

		swipe(list, list.getChildAt(0));
		Dialog again = ShadowDialog.getLatestDialog();
		// The swipe opens a fresh confirmation dialog, not the cancelled one.
		assertNotSame(confirm, again);
		again.findViewById(R.id.tv_yes).performClick();
		waitFor("the row to go", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		});
		assertEquals(0, server.cars(PHONE).size());
	}
}
