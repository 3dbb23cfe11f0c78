/*
 * Treats a user as logged in when the private "userInfo" preferences hold both a userId and a
 * token.
 */
package com.welnelor.zhxc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StatusUtil {
	/**
	 * 判断用户是否已经登录
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String userName = sp.getString("userName", "");
		String userId = sp.getString("userId", "");
		String token = sp.getString("token", "");
		String avatar=sp.getString("avatar", "");
		String phone=sp.getString("phone", "");
		// Missing keys read as empty, so absent or blank values mean logged out.
		if ("".equals(userId) || "".equals(token)) {
			return false;
		}
		return true;

	}
}
