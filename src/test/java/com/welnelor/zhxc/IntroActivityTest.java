/*
 * Checks the splash screen's hand-off. After the main looper is idled through four seconds of fake
 * time, the splash screen must have started NewMainActivity and be finishing. The "token"
 * preferences must hold the same non-empty push registration id that UmengRegistrar reports.
 */
package com.welnelor.zhxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.umeng.message.UmengRegistrar;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class IntroActivityTest extends AppHarness {

	@Test
	public void fadeSavesPushTokenAndOpensMainScreen() {
		IntroActivity intro = launch(IntroActivity.class);
		// Robolectric's main looper runs delayed work only when idled, so this runs everything due
		// within 4 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
		String token = app().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
		assertEquals(UmengRegistrar.getRegistrationId(intro), token);
		assertTrue(token.length() > 0);
		assertTrue(intro.isFinishing());
	}
}
