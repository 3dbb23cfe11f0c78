/*
 * Drives the add-car flow in Robolectric. A user with no cars taps a brand row, then a series
 * cell, then types a plate and picks a colour on the info screen. The test checks each screen's
 * state and the car record the harness server stored. Each of the three screens is launched from
 * the intent its predecessor started. The second test opens the info screen directly and feeds it
 * bad plates, checking each toast and that no car was stored.
 */
package com.welnelor.zhxc.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.carman.CarManagementActivity;

public class AddCarTest extends AppHarness {
	/**
	 * The exactly-one-car assertion at the end only holds if this number starts with no cars on
	 * the server.
	 */
	private static final String NO_CAR = "13900139000";

	@Test
	public void brandSeriesPlateAndColourAddTheCarAndListIt() {
		loginAs(NO_CAR);
		BrandListActivity brands = launch(BrandListActivity.class);
		tapRow((ListView) brands.findViewById(R.id.brand_list), 1);
		// waitForStart returns the intent that the row tap started, and launch turns it into a
		// live activity. Row 1 must be the brand that the next assertion expects.
		SeriesActivity series = launch(waitForStart(brands));
		assertEquals("丰田", text(series, R.id.tv_brand));
		tapRow((GridView) series.findViewById(R.id.gv_series), 0);
		final CarInforActivity infor = launch(waitForStart(series));
		// Polls until the series label shows brand plus series instead of asserting right after
		// launch.
		waitFor("the series name", new Callable<Boolean>() {
			public Boolean call() {
				return "丰田卡罗拉".equals(text(infor, R.id.tv_series));
			}
		});
		type(infor, R.id.edt_brandNum, "苏E66666");
		GridView colours = (GridView) infor.findViewById(R.id.gv_color);
		tapRow(colours, 2);
		// Index path into colour cell 2: its first child's third child is the check mark. Changing
		// the cell layout breaks this path.
		View check = ((ViewGroup) ((ViewGroup) colours.getChildAt(2)).getChildAt(0)).getChildAt(2);
		assertEquals(View.VISIBLE, check.getVisibility());
		click(infor, R.id.iv_ok);
		waitForToast("增加爱车成功!");
		Intent list = shadowOf(infor).getNextStartedActivity();
		assertEquals(CarManagementActivity.class.getName(), list.getComponent().getClassName());
		assertTrue(brands.isFinishing() && series.isFinishing() && infor.isFinishing());
		assertEquals(1, server.cars(NO_CAR).size());
		JsonObject car = server.cars(NO_CAR).get(0).getAsJsonObject();
		assertEquals("苏E66666", car.get("car_num").getAsString());
		// The stored colour matches the cell tapped at index 2.
		assertEquals("白色", car.get("color_name").getAsString());
		assertEquals("卡罗拉", car.get("series").getAsString());

		final CarManagementActivity man = launch(list);
		waitFor("the new car's row", new Callable<Boolean>() {
			public Boolean call() {
				// findViewById returns null until the list has drawn a row.
				TextView plate = (TextView) man.findViewById(R.id.tv_carLicense);
				return plate != null && "苏E66666".equals(plate.getText().toString());
			}
		});
		assertEquals("丰田", text(man, R.id.tv_carBrand));
		assertEquals("白色", text(man, R.id.tv_carColor));
	}

	@Test
	public void plateMustBeAChinesePlateAndAColourChosen() {
		loginAs(NO_CAR);
		// The seriesId extra lets the test skip the brand and series screens.
		CarInforActivity a = launch(new Intent(app(), CarInforActivity.class).putExtra("seriesId", "101"));
		String bad = "请输入合法的车牌号", noColour = "请填写你的爱车颜色!";
		// The blank plate is a single space. The bad plates have a lowercase letter, no leading
		// character, 6 characters, or 10 characters. The 7- and 8-character plates pass the plate
		// check and stop at the missing colour.
		String[][] cases = { { " ", "车牌号不能为空，请如实填写!" }, { "沪a12345", bad }, { "A123456", bad },
				{ "沪A1234", bad }, { "沪A1234567", bad }, { "沪AB1234", noColour }, { "粤BD12345", noColour } };
		for (String[] c : cases) {
			type(a, R.id.edt_brandNum, c[0]);
			click(a, R.id.iv_ok);
			// Passing the plate as the assertion message names the failing case.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, server.cars(NO_CAR).size());
	}
}
