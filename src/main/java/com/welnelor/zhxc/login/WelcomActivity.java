/*
 * Entry screen that enables push, checks for a saved login, and otherwise offers login or
 * registration. Before either button opens its screen, widgetClick stores the push registration id
 * under "token", which LoginActivity and RegisterActivity send as driver_token.
 */
package com.welnelor.zhxc.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.util.SystemUtils;

public class WelcomActivity extends BaseActivity {
	private String device_token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.getInstance().addActivity(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		setContentView(R.layout.activity_welcom);
		device_token = UmengRegistrar.getRegistrationId(this);
		Button butLogin = (Button) findViewById(R.id.but_login);
		Button butRegister = (Button) findViewById(R.id.btn_register);
		butLogin.setWidth((screenWidth / 5) * 4);
		butRegister.setWidth((screenWidth / 5) * 4);
		butLogin.setOnClickListener(this);
		butRegister.setOnClickListener(this);

		@SuppressWarnings("deprecation")
		String getId = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).getString(
				"userId", "");

		// A non-empty userId, saved by a successful login or registration, skips straight to
		// NewMainActivity. This screen is not finished, so pressing back returns to it.
		if (getId.length() != 0) {
			startActivity(NewMainActivity.class);
		}

	}

	@Override
	public void initWidget() {

	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void widgetClick(View v) {
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		device_token = UmengRegistrar.getRegistrationId(this);
		SharedPreferences sharedPreferences = getSharedPreferences("token",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Appending "" turns a null registration id into the text "null", so a missing id is
		// stored as that string rather than an empty one.
		editor.putString("token", device_token + "");
		editor.commit();
		switch (v.getId()) {
		case R.id.btn_register:
			startActivity(RegisterActivity.class);
			break;
		case R.id.but_login:
			startActivity(LoginActivity.class);
			break;
		}

	}
}
