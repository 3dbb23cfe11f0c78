/* Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update service here: the
 * latest version of a run is set with setLatestVersion or the system property
 * "umeng.update.latest" (a version code; none means no update), and update() compares it with the
 * app's own versionCode. Nothing is downloaded; the dialog is a plain AlertDialog. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/** Checks for a newer version and answers the listener on the main thread. */
public class UmengUpdateAgent {
	private static int latestVersion = Integer.getInteger("umeng.update.latest", 0);
	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	/** Sets the latest version code that update checks of this run find. */
	public static void setLatestVersion(int versionCode) {
		latestVersion = versionCode;
	}

	/** The stand-in checks no network, so the Wi-Fi-only choice changes nothing. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Back to the defaults: the dialog pops up by itself and no listener hears the answer. */
	public static void setDefault() {
		autoPopup = true;
		listener = null;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Compares the app's versionCode with the latest version; the answer comes later. */
	public static void update(final Context context) {
		int current = 0;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final UpdateResponse response = latestVersion > current
				? new UpdateResponse(String.valueOf(latestVersion)) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response != null && autoPopup) {
					showUpdateDialog(context, response);
				}
				if (listener != null) {
					listener.onUpdateReturned(response != null ? 0 : 1, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("最新版本：" + response.version)
				.setPositiveButton("立即更新", null)
				.setNegativeButton("以后再说", null).show();
	}
}
