/* Stand-in for the Umeng push SDK's PushAgent: enable() registers this install, which here means
 * making up its device token once and keeping it (see UmengRegistrar). No messages are received. */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

/** Switches push on for the app; the first enable() registers the install and gives it its token. */
public class PushAgent {
	private static PushAgent instance;
	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/** Registers the install: a token is made once and then kept for good. */
	public void enable() {
		if (UmengRegistrar.getRegistrationId(context).length() == 0) {
			String token = UUID.randomUUID().toString().replace("-", "")
					+ UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			UmengRegistrar.prefs(context).edit().putString(UmengRegistrar.KEY, token).commit();
		}
	}
}
