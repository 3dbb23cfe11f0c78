/*
 * Follows a package from the main grid to its detail page and on to ordering. Logged out, ordering
 * starts welcome and finishes the detail page. After loginAs, the saved detail intent is launched
 * again, and ordering opens the wash screen with the package price and the package's radio button
 * checked.
 */
package com.welnelor.zhxc.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.yuyue.NowCleanActivity;

public class DiscoutDetailActivityTest extends AppHarness {

	@Test
	public void packageFromGridOrdersIntoPackageModeOnceLoggedIn() {
		NewMainActivity main = launch(NewMainActivity.class);
		final GridView grid = (GridView) main.findViewById(R.id.gv_taocan);
		waitFor("the packages", new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the grid's adapter holds both packages.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// A null view at position 0 is enough to fire the grid's item listener for the first
		// package.
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		DiscoutDetailActivity detail = launch(open);
		assertEquals("十次外观清洗", text(detail, R.id.tv_discount_title));
		assertEquals("199", text(detail, R.id.tv_dis_price));
		assertEquals("250", text(detail, R.id.tv_price));
		WebView page = (WebView) detail.findViewById(R.id.wv_discount);
		// The page URL is the discount detail base with package id 11 appended.
		assertEquals(Utrls.discount_detail + "11", shadowOf(page).getLastLoadedUrl());
		click(detail, R.id.tv_now_orders);
		assertEquals(WelcomActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		loginAs(PHONE);
		detail = launch(open);
		click(detail, R.id.tv_now_orders);
		NowCleanActivity clean = launch(shadowOf(detail).getNextStartedActivity());
		assertEquals("199", text(clean, R.id.tv_totalMoney_unlocation));
		RadioGroup packs = (RadioGroup) clean.findViewById(R.id.rgck_serviec);
		// The package's button is the last child of the service group.
		RadioButton pack = (RadioButton) packs.getChildAt(packs.getChildCount() - 1);
		assertEquals("十次外观清洗", pack.getText().toString());
		assertTrue(pack.isChecked());
	}
}
