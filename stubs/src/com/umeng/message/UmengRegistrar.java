/* Stand-in for the Umeng push SDK's UmengRegistrar: the device token of this install, kept in
 * preferences of its own once PushAgent.enable() has made it. */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads the install's push token; "" until PushAgent.enable() has registered the install. */
public class UmengRegistrar {
	static final String KEY = "device_token";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_push_registrar", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY, "");
	}
}
