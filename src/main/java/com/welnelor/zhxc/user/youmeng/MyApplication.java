package com.welnelor.zhxc.user.youmeng;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The application: holds the Volley queue that the screens share. */
public class MyApplication extends Application {
	public static RequestQueue mQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mQueue = Volley.newRequestQueue(this);
	}
}
