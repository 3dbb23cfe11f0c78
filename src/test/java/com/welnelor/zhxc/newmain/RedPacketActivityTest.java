package com.welnelor.zhxc.newmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.merchant.xlistview.XListView;

public class RedPacketActivityTest extends AppHarness {

	/** 李四 buys a group-buy item alone, giving 张三's invitation code. */
	private static void orderWithCode() {
		server.placeOrder("13900139000", "type", "pintuanOrder", "service", "1", "flag", "a", "invitation_code", "ZS8000");
	}

	private static void waitForRows(final ListAdapter rows, final int n) {
		waitFor(n + " records", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == n;
			}
		});
	}

	@Test
	public void showsCodeAndRefreshesRecordsWithoutDuplicates() throws Exception {
		loginAs(PHONE);
		orderWithCode();
		RedPacketActivity red = launch(RedPacketActivity.class);
		assertEquals("ZS8000", text(red, R.id.tv_invite_code));
		click(red, R.id.rl_note);
		NoteActivity note = launch(shadowOf(red).getNextStartedActivity());
		XListView list = (XListView) note.findViewById(R.id.inviteNote);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitForRows(rows, 1);
		assertEquals("13900139000", ((JSONObject) rows.getItem(0)).getString("phone"));
		orderWithCode();
		int[] pull = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < pull.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), pull[i], 100, 100 + 200 * Math.min(i, 2), 0));
		}
		waitForRows(rows, 2);
	}

	@Test
	public void loadMoreAddsTheNextPage() {
		loginAs(PHONE);
		for (int i = 0; i < 11; i++) {
			orderWithCode();
		}
		NoteActivity note = launch(NoteActivity.class);
		ListAdapter all = ((XListView) note.findViewById(R.id.inviteNote)).getAdapter();
		ListAdapter rows = ((HeaderViewListAdapter) all).getWrappedAdapter();
		waitForRows(rows, 10);
		((ViewGroup) all.getView(all.getCount() - 1, null, null)).getChildAt(0).performClick();
		waitForRows(rows, 11);
	}
}
