/*
 * Checks the welcome screen. Logged out, it starts nothing until a button is tapped, and its
 * buttons start login and register. With a saved user, launching it goes straight to main. The
 * second test destroys a welcome screen and polls garbage collection until a weak reference
 * clears.
 */
package com.welnelor.zhxc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Context;

import com.umeng.message.UmengRegistrar;
import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class WelcomActivityTest extends AppHarness {

	@Test
	public void buttonsOpenTheirScreensAndSavedUserOpensMain() {
		WelcomActivity w = launch(WelcomActivity.class);
		assertNull(shadowOf(w).getNextStartedActivity());
		click(w, R.id.but_login);
		assertEquals(LoginActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		// After the login tap, the push registration id is saved under "token" in the "token"
		// preferences. These are separate from the "userInfo" token.
		assertEquals(UmengRegistrar.getRegistrationId(w),
				app().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));
		click(w, R.id.btn_register);
		assertEquals(RegisterActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

		loginAs(PHONE);
		w = launch(WelcomActivity.class);
		assertEquals(NewMainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closedWelcomeScreenCanBeCollected() {
		final WeakReference<WelcomActivity> closed = new WeakReference<WelcomActivity>(
				Robolectric.buildActivity(WelcomActivity.class).setup().pause().stop().destroy().get());
		waitFor("the closed screen collected", new Callable<Boolean>() {
			public Boolean call() {
				// System.gc is only a request, which is why the check is polled.
				System.gc();
				return closed.get() == null;
			}
		});
	}
}
