package com.welnelor.zhxc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import carwash.CarWashServer;

/**
 * Base of the job tests: the app runs under Robolectric against the server replacement, started
 * once on 127.0.0.1 and reseeded before each test; Utrls reads its address from "zhxc.server".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected static final CarWashServer server = startServer();
	/** The seeded user with a car, an address and a balance. */
	protected static final String PHONE = "13800138000";

	private static CarWashServer startServer() {
		try {
			CarWashServer started = CarWashServer.start(0);
			System.setProperty("zhxc.server", started.hostPort());
			return started;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void reseed() {
		server.reset();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves the server's record of the user under "userInfo" as login does. */
	protected static void loginAs(String phone) {
		JsonObject u = server.user(phone);
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("userId", u.get("userID").getAsString())
				.putString("token", u.get("token").getAsString())
				.putString("phone", phone)
				.putString("userName", u.get("username").getAsString())
				.putString("invitation", u.get("invitation_code").getAsString())
				.putString("sex", u.get("sex").getAsString()).commit();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(app(), cls));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (server answers arrive there). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 8000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > deadline) {
					fail("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** Waits for the next screen that the activity starts. */
	protected static Intent waitForStart(final Activity from) {
		final Intent[] next = new Intent[1];
		waitFor("a started screen", new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected static void waitForText(final Activity a, final int id, final String text) {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	protected static void waitForToast(final String text) {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows the row, scrolled into view if it isn't laid out, then taps it. */
	protected static void tapRow(final android.widget.AdapterView<?> list, final int position) {
		waitFor("row " + position, new Callable<Boolean>() {
			public Boolean call() {
				if (position > list.getLastVisiblePosition() && position < list.getCount()) {
					list.setSelection(position);
				}
				return list.getChildCount() > position - list.getFirstVisiblePosition();
			}
		});
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a 途观 (35/80) for the user on the server; returns its id. */
	protected static String addCar(String phone) {
		JsonObject u = server.user(phone);
		call("getCarType", "{\"type\":\"add\",\"series_id\":\"102\",\"car_num\":\"沪B54321\",\"color_name\":\"黑色\",\"userID\":\""
				+ u.get("userID").getAsString() + "\",\"token\":\"" + u.get("token").getAsString() + "\"}");
		com.google.gson.JsonArray cars = server.cars(phone);
		return cars.get(cars.size() - 1).getAsJsonObject().get("car_id").getAsString();
	}

	/** Sends one request to the server replacement (index.php?act=...) as the app does; returns its answer. */
	protected static JsonObject call(String act, String content) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					"http://" + server.hostPort() + "/api/index.php?act=" + act).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("content=" + java.net.URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
			return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
