/*
 * Opens coupons from the main screen's youhui button. Checks that the instructions link starts a
 * help screen with the expected title and opening text, and that the rl_change row finishes the
 * coupon screen.
 */
package com.welnelor.zhxc.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;

public class DiscountActivityTest extends AppHarness {

	@Test
	public void instructionsOpenAndExchangeRowLeaves() {
		NewMainActivity main = launch(NewMainActivity.class);
		click(main, R.id.youhui);
		DiscountActivity coupons = launch(shadowOf(main).getNextStartedActivity());
		click(coupons, R.id.tv_instrction);
		InstrctionActivity help = launch(shadowOf(coupons).getNextStartedActivity());
		// The help screen is launched from the coupon screen's started intent, and its text is
		// read directly.
		assertEquals("使用说明", text(help, R.id.title));
		assertTrue(text(help, R.id.content).startsWith("1. 优惠券可在下单时抵扣洗车费用"));
		click(coupons, R.id.rl_change);
		// Only the rl_change click precedes this check on the coupon screen.
		assertTrue(coupons.isFinishing());
	}
}
