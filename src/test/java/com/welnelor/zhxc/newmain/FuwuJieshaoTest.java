package com.welnelor.zhxc.newmain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;

/** The screen's own package is instrumented so that its clock is the looper's. */
@Config(instrumentedPackages = "com.welnelor.zhxc.newmain.FuwuJieshao")
public class FuwuJieshaoTest extends AppHarness {

	private static void back(FuwuJieshao a, int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pageLoadsAndBackTwiceWithinTwoSecondsLeaves() {
		NewMainActivity main = launch(NewMainActivity.class);
		click(main, R.id.fuwu);
		FuwuJieshao intro = launch(shadowOf(main).getNextStartedActivity());
		assertTrue(shadowOf((WebView) intro.findViewById(R.id.web_fuwu)).getLastLoadedUrl().startsWith("http://"));
		assertTrue(text(intro, R.id.title).equals("服务介绍"));
		back(intro, 3);
		assertFalse(intro.isFinishing());
		back(intro, 1);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void backPressesFurtherApartStay() {
		FuwuJieshao intro = launch(FuwuJieshao.class);
		back(intro, 3);
		back(intro, 3);
		assertFalse(intro.isFinishing());
	}
}
