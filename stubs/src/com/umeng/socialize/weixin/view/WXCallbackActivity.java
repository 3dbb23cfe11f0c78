/* Stand-in for the Umeng social SDK's WXCallbackActivity, the screen WeChat calls back after a
 * share. No WeChat app is here, so it only closes itself. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** WeChat's callback screen: nothing to hand on, so it finishes at once. */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
