/*
 * Drives the address screen against the test server in both of its modes. In the plain mode,
 * clearing the district gives the incomplete-address toast, and a full save is read back from the
 * server's user record under the keys qu and address. Opened with type "checkadress", the screen
 * instead finishes with result code 102 and returns the typed address plus city and province in
 * the result intent.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.welnelor.zhxc.address.MyAdressActivity;

public class MyAdressActivityTest extends AppHarness {

	@Test
	public void addressIsSavedOnTheServerAndReturnedInPickMode() {
		loginAs(PHONE);
		final MyAdressActivity menu = launch(MyAdressActivity.class);
		waitFor("the saved address", new Callable<Boolean>() {
			public Boolean call() {
				return text(menu, R.id.add_detail).equals("安亭镇墨玉路100号");
			}
		});
		assertEquals("嘉定区", text(menu, R.id.district));
		type(menu, R.id.district, "");
		click(menu, R.id.tv_sure);
		waitForToast("请填写完整的地址");
		type(menu, R.id.district, "徐汇区");
		type(menu, R.id.add_detail, "徐家汇路1号");
		save(menu);
		waitForToast("保存成功");
		// In the plain mode the screen sets no result, so the code stays at the default
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
		JsonObject saved = server.user(PHONE).getAsJsonObject("address");
		assertEquals("徐汇区", saved.get("qu").getAsString());
		assertEquals("徐家汇路1号", saved.get("address").getAsString());

		MyAdressActivity pick = launch(new Intent(app(), MyAdressActivity.class).putExtra("type", "checkadress"));
		type(pick, R.id.add_detail, "漕溪北路2号");
		save(pick);
		assertEquals(102, shadowOf(pick).getResultCode());
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals("漕溪北路2号", picked.getStringExtra("address"));
		assertEquals("上海市", picked.getStringExtra("text_city"));
		assertEquals("上海市", picked.getStringExtra("text_pro"));
	}

	/**
	 * Taps the confirm button and blocks until the screen finishes, which is how a successful save
	 * shows.
	 */
	private static void save(final Activity a) {
		click(a, R.id.tv_sure);
		waitFor("saved", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}
}
