/*
 * Runs the whole app once outside a test runner: main hands the nested App test to JUnit and
 * prints the trace of any failure. App feeds a location fix and launches the intro screen, then
 * lets its timer start the next screen. It waits for the first grid on that screen to fill, prints
 * every visible text and draws the window into a PNG. find and printText both walk the view tree
 * depth first.
 */
package com.welnelor.zhxc;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The start command (`mvn -q test-compile exec:java`): starts the server replacement, launches the
 * app at IntroActivity under Robolectric with a location fix, runs it to the main screen, prints
 * the screen's visible text and saves a picture of it to target/main-screen.png.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		// Set before the run starts, so the value is in place when Robolectric reads its
		// properties.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// A one-slot array lets the inner thread hand its result back; join makes the result
		// visible to the loop below.
		final Result[] result = new Result[1];
		Thread run = new Thread(new Runnable() {
			public void run() {
				result[0] = JUnitCore.runClasses(App.class);
			}
		});
		run.setDaemon(true);
		run.start();
		run.join();
		for (Failure f : result[0].getFailures()) {
			System.out.println(f.getTrace());
		}
	}

	/** The app's run: from the launcher screen to the main screen. */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class App extends AppHarness {
		@Test
		public void run() throws Exception {
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(31.2923);
			fix.setLongitude(121.0900);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
					.simulateLocation(fix);
			Activity intro = launch(IntroActivity.class);
			// Four seconds of idle time let the intro screen's delayed start fire; the started
			// intent is then taken and launched by hand.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			Intent next = shadowOf(intro).getNextStartedActivity();
			final Activity main = launch(next);
			waitFor("the discount packages", new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					// Searches the whole window, rather than a known id, for the first grid view,
					// and waits until it has rows.
					GridView grid = find(main.getWindow().getDecorView(), GridView.class);
					return grid != null && grid.getChildCount() > 0;
				}
			});
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View root = main.getWindow().getDecorView();
			System.out.println("== " + main.getClass().getSimpleName() + " ==");
			printText(root);
			// The NATIVE graphics mode set on the class makes this draw real pixels; the bitmap
			// takes the decor view's laid-out size.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/main-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("picture: " + png.getAbsolutePath());
		}

		/**
		 * Pre-order depth-first search that returns the first view of the type, including v
		 * itself, or null if there is none.
		 */
		private static <V extends View> V find(View v, Class<V> type) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					V found = find(((ViewGroup) v).getChildAt(i), type);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		private static void printText(View v) {
			// isShown is false when the view or any ancestor is hidden, so a hidden branch is
			// skipped whole; only non-empty texts are printed.
			if (!v.isShown()) {
				return;
			}
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				System.out.println(((TextView) v).getText());
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					printText(((ViewGroup) v).getChildAt(i));
				}
			}
		}
	}
}
