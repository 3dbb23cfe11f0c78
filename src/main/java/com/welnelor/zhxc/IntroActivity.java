/*
 * Splash screen that turns on push delivery, fades the layout in over three seconds, then saves
 * the push registration token and moves on to the main screen. Work after the fade runs in the
 * animation listener, so the token is stored only after the animation ends.
 */
package com.welnelor.zhxc;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class IntroActivity extends BaseActivity {
	private String	device_token;

	@Override
	public void initWidget() {//initialization
		setContentView(R.layout.activity_wel_main);
		View view = View.inflate(this, R.layout.activity_wel_main, null);
		// The layout is inflated by hand and set again so the code holds the root view it
		// animates.
		setContentView(view);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		//开启推送服务
		mPushAgent.enable();
		//获取友盟消息token
		device_token = UmengRegistrar.getRegistrationId(this);

		//渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		// The view goes from half opacity to full over 3000 ms, and onAnimationEnd then fires
		// once.
		aa.setDuration(3000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				PushAgent mPushAgent = PushAgent.getInstance(IntroActivity.this);
				//开启推送服务
				mPushAgent.enable();
				// The registration id is read again here, after the three-second fade, and
				// replaces the value read at start.
				device_token = UmengRegistrar.getRegistrationId(IntroActivity.this);
				SharedPreferences spPreferences = getSharedPreferences("token",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor spEditor = spPreferences.edit();
				// Concatenating with an empty string stores the text "null" when no id was
				// returned, rather than a null value.
				spEditor.putString("token", device_token + "");
				spEditor.commit();
				startActivity(NewMainActivity.class);
				// Finishing the splash keeps the back key from returning to it.
				finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {}

}
