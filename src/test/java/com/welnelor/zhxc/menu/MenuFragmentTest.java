/*
 * Tests the side menu opened by the main screen's menu icon. With a user, it shows the name, loads
 * the avatar from the harness server, and the portrait and each row start their screens. Logged
 * out, every row except settings starts welcome and finishes main. A thread count checks that
 * loading the menu and profile avatars adds no Volley network threads.
 */
package com.welnelor.zhxc.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.address.MyAdressActivity;
import com.welnelor.zhxc.carman.CarManagementActivity;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.newmain.PrizesActivity;
import com.welnelor.zhxc.pay.PayActivity;
import com.welnelor.zhxc.setting.PersonInfoActivity;
import com.welnelor.zhxc.setting.SettingActivity;

public class MenuFragmentTest extends AppHarness {

	/** Taps the menu row; returns the screen it starts (null if none). */
	static String opened(NewMainActivity main, int row) {
		tapRow((ListView) main.findViewById(R.id.lv_menu), row);
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static NewMainActivity openMenu() {
		NewMainActivity main = launch(NewMainActivity.class);
		click(main, R.id.iv_menu);
		return main;
	}

	@Test
	public void showsUserAndEachRowOpensItsScreen() {
		loginAs(PHONE);
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("avatar", "http://" + server.hostPort() + "/upload/avatar/default.png").commit();
		final NewMainActivity main = openMenu();
		assertEquals("张三", text(main, R.id.menuName));
		waitFor("the avatar from the server", new Callable<Boolean>() {
			public Boolean call() {
				// Advances the looper 100 ms on each poll so that image callbacks posted to the
				// main thread run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				ImageView avatar = (ImageView) main.findViewById(R.id.menuImgHeadPortrait);
				// A width of 8 marks the bitmap served at the avatar URL.
				return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 8;
			}
		});
		click(main, R.id.menuImgHeadPortrait);
		assertEquals(PersonInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Rows 0 to 3, in this order.
		Class<?>[] screens = {PayActivity.class, CarManagementActivity.class, MyAdressActivity.class, PrizesActivity.class};
		for (int row = 0; row < screens.length; row++) {
			assertEquals(screens[row].getName(), opened(main, row));
		}
		assertEquals(SettingActivity.class.getName(), opened(main, 5));
		// Row 4 starts nothing; instead main switches its content: the title changes, the content
		// area shows and the menu hides.
		assertEquals(null, opened(main, 4));
		assertEquals("我的订单", text(main, R.id.tv_headTile));
		assertEquals(View.VISIBLE, main.findViewById(R.id.framentcontent).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu).getVisibility());
	}

	/** Live Volley network threads: each request queue started adds four. */
	static int volleyThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof NetworkDispatcher) n++;
		}
		return n;
	}

	@Test
	public void menuAndProfileLoadAvatarsOnTheAppsQueue() {
		loginAs(PHONE);
		// Baseline after login. An equal count after opening the menu and profile means neither
		// started another request queue.
		int threads = volleyThreads();
		NewMainActivity main = openMenu();
		click(main, R.id.menuImgHeadPortrait);
		launch(shadowOf(main).getNextStartedActivity());
		assertEquals(threads, volleyThreads());
	}

	@Test
	public void loggedOutRowsButSettingsGoToWelcome() {
		// No loginAs here, so all six rows run logged out. A fresh main is opened each time
		// because most rows finish it.
		for (int row = 0; row < 6; row++) {
			NewMainActivity main = openMenu();
			assertEquals(row == 5 ? SettingActivity.class.getName() : WelcomActivity.class.getName(), opened(main, row));
			assertEquals(row != 5, main.isFinishing());
		}
		NewMainActivity main = openMenu();
		click(main, R.id.menuImgHeadPortrait);
		assertEquals(WelcomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
