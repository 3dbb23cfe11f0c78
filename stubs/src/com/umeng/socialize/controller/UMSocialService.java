/* Stand-in for the Umeng social SDK's UMSocialService (share and third-party sign-in). The app
 * declares one but never obtains it, so only the member it calls is here. */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/** The share/sign-in service; its config holds the sign-in handlers. */
public interface UMSocialService {
	SocializeConfig getConfig();
}
