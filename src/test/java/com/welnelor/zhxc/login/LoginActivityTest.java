/*
 * Drives the login screen with a typed phone and password. On success it checks that main starts
 * and that the server's userID and token, plus the user name, are saved in the "userInfo"
 * preferences. On each failure it checks for a toast, a closed dialog, no started screen and
 * nothing saved.
 */
package com.welnelor.zhxc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class LoginActivityTest extends AppHarness {

	private static SharedPreferences userInfo() {
		return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Launches a fresh screen on every call, so each case starts clean.
	 */
	private static LoginActivity tryLogin(String phone, String password) {
		LoginActivity a = launch(LoginActivity.class);
		type(a, R.id.edt_phone, phone);
		type(a, R.id.edt_psw, password);
		click(a, R.id.btn_login);
		return a;
	}

	@Test
	public void goodPasswordSavesProfileAndOpensMain() {
		LoginActivity a = tryLogin(PHONE, "123456");
		Intent next = waitForStart(a);
		assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.user(PHONE).get("userID").getAsString(), userInfo().getString("userId", null));
		assertEquals(server.user(PHONE).get("token").getAsString(), userInfo().getString("token", null));
		assertEquals("张三", userInfo().getString("userName", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void wrongPasswordToastsAndSavesNothing() {
		String token = server.user(PHONE).get("token").getAsString();
		LoginActivity a = tryLogin(PHONE, "654321");
		waitForToast("用户名或密码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(userInfo().getString("userId", null));
		assertEquals(token, server.user(PHONE).get("token").getAsString());
	}

	@Test
	public void answerMissingAProfileKeyClosesDialogAndToasts() {
		// The next login reply is a success that carries only userID. The screen must treat the
		// missing keys as a network error and save nothing.
		server.answerNext("login", "{\"error\":\"0\",\"data\":{\"userID\":\"1\"}}");
		LoginActivity a = tryLogin(PHONE, "123456");
		waitForToast("网络异常，请检查网络！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(userInfo().getString("userId", null));
	}

	@Test
	public void badFieldsToastBeforeAnyRequest() {
		// Phones tried: empty, 10 digits, 11 digits starting with 12, and 12 digits; then a good
		// phone with an empty password. The 11-digit 12800138000 is refused, so length alone is
		// not the check.
		String[][] cases = { { "", "123456", "请输入手机号" }, { "1380013800", "123456", "请输入正确的手机号" },
				{ "12800138000", "123456", "请输入正确的手机号" }, { "138001380001", "123456", "请输入正确的手机号" },
				{ PHONE, "", "请输入密码" } };
		for (String[] c : cases) {
			LoginActivity a = tryLogin(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}
}
