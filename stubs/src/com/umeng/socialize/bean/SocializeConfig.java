/* Stand-in for the Umeng social SDK's SocializeConfig. No sign-in platform is set up here. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** The sign-in handlers of the share service, by request code. */
public class SocializeConfig {
	/** No platform is set up, so no request code has a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
