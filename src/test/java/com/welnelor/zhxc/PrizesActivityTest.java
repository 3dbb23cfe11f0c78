/*
 * Loads the coupon grid from the test server and taps the second coupon. The screen then finishes
 * with result code 102 and a data bundle describing the same coupon that a direct getYouhuis call
 * returns. A second test only checks that the screen opens when the app targets API 24.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.os.Build;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnelor.zhxc.newmain.PrizesActivity;

public class PrizesActivityTest extends AppHarness {

	@Test
	public void couponsFromServerAndATapReturnsOne() {
		loginAs(PHONE);
		PrizesActivity prizes = launch(PrizesActivity.class);
		GridView grid = (GridView) prizes.findViewById(R.id.gv_youhui);
		tapRow(grid, 1);
		assertEquals(2, grid.getCount());
		assertEquals("10元", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_money_yh)).getText().toString());
		assertEquals("免费洗车券", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_title_yh)).getText().toString());
		assertEquals(102, shadowOf(prizes).getResultCode());
		Bundle coupon = shadowOf(prizes).getResultIntent().getBundleExtra("data");
		// Queries the coupon list directly as user 1 to get the id the picked coupon must carry.
		JsonObject priced = call("getYouhuis", "{\"user_id\":\"1\"}").getAsJsonArray("data").get(1).getAsJsonObject();
		assertEquals(priced.get("id").getAsString(), coupon.getString("id"));
		assertEquals("洗车优惠券", coupon.getString("title"));
		assertEquals("0", coupon.getString("isFree"));
		assertEquals("10", coupon.getString("price"));
		assertTrue(prizes.isFinishing());
	}

	@Test
	public void opensWhereWorldReadableFilesAreRefused() {
		// From API 24 the platform refuses world-readable file modes with a SecurityException; the
		// test passes as long as launching does not throw.
		app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		launch(PrizesActivity.class);
	}
}
