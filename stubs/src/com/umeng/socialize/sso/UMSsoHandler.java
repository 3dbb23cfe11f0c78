/* Stand-in for the Umeng social SDK's UMSsoHandler: a platform's single sign-on. */
package com.umeng.socialize.sso;

import android.content.Intent;

/** Takes back the answer of a platform's sign-in screen. */
public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
