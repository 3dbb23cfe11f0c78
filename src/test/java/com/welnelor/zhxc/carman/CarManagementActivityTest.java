package com.welnelor.zhxc.carman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.SystemClock;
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
		long down = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					x - i * list.getWidth() * 0.06f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP,
				x - list.getWidth() * 0.6f, y, 0));
	}

	@Test
	public void menuRowListsCarsAndConfirmedSwipeDeletesOnServer() {
		loginAs(PHONE);
		NewMainActivity home = launch(NewMainActivity.class);
		click(home, R.id.iv_menu);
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
		confirm.findViewById(R.id.tv_no).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(1, server.cars(PHONE).size());

		swipe(list, list.getChildAt(0));
		Dialog again = ShadowDialog.getLatestDialog();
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
