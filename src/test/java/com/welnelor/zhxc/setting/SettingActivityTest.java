package com.welnelor.zhxc.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.umeng.update.UmengUpdateAgent;
import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;

public class SettingActivityTest extends AppHarness {

	@After
	public void noUpdate() {
		UmengUpdateAgent.setLatestVersion(0);
	}

	/** Taps the row and hands on the screen it starts (a wrong screen fails the cast). */
	static Intent next(SettingActivity set, int row) {
		click(set, row);
		return shadowOf(set).getNextStartedActivity();
	}

	static SharedPreferences userInfo() {
		return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	static String login(String password) {
		return call("login", "{\"phone\":\"" + PHONE + "\",\"password\":\"" + password + "\"}").get("error").getAsString();
	}

	@Test
	public void updateAgreementAboutPasswordAndLogout() {
		loginAs(PHONE);
		UmengUpdateAgent.setLatestVersion(2);
		SettingActivity set = launch(SettingActivity.class);
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_VersionNew).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(set, R.id.layout_Version);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		UmengUpdateAgent.setLatestVersion(0);
		click(set, R.id.layout_Version);
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_version).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.tv_VersionNew).getVisibility());

		FuWuActivity fuwu = launch(next(set, R.id.layout_fuwu));
		assertEquals(Utrls.fuwu, shadowOf((WebView) fuwu.findViewById(R.id.web_fuwu)).getLastLoadedUrl());
		AboutActivity about = launch(next(set, R.id.layoutAbout));
		assertEquals("版本 1.0", text(about, R.id.tv_version));

		ChangePasswordActivity change = launch(next(set, R.id.layout_PersonPsw));
		type(change, R.id.edt_oldPsw, "123456");
		type(change, R.id.edt_newPsw, "abc123");
		type(change, R.id.edt_newPswQ, "abc123");
		click(change, R.id.sure);
		waitForToast("修改成功");
		assertTrue(change.isFinishing());

		click(set, R.id.btn_exit);
		assertEquals(NewMainActivity.class.getName(), waitForStart(set).getComponent().getClassName());
		assertTrue(userInfo().getAll().isEmpty());
		assertEquals("", server.user(PHONE).get("token").getAsString());
		assertEquals("0", login("abc123"));
		assertEquals("-2009", login("123456"));

		SettingActivity out = launch(SettingActivity.class);
		assertEquals("登录", text(out, R.id.btn_exit));
		assertEquals(View.GONE, out.findViewById(R.id.layout_PersonPsw).getVisibility());
		assertEquals(WelcomActivity.class.getName(), next(out, R.id.btn_exit).getComponent().getClassName());
	}

	@Test
	public void logoutRefusedByServerKeepsUserInfo() {
		loginAs(PHONE);
		userInfo().edit().putString("token", "stale").commit();
		SettingActivity set = launch(SettingActivity.class);
		click(set, R.id.btn_exit);
		waitForToast("请先登录");
		assertEquals("1", userInfo().getString("userId", ""));
		assertNull(shadowOf(set).getNextStartedActivity());
		assertFalse(set.isFinishing());
	}

	@Test
	public void passwordChecksBeforeAndOnServer() {
		loginAs(PHONE);
		ChangePasswordActivity change = launch(ChangePasswordActivity.class);
		String[][] cases = {{"", "abc123", "abc123", "请输入原密码"}, {"123456", "", "", "请输入新密码"},
				{"123456", "abc123", "abc124", "两次输入的新密码不一致"}, {"654321", "abc123", "abc123", "原密码错误"}};
		for (String[] c : cases) {
			type(change, R.id.edt_oldPsw, c[0]);
			type(change, R.id.edt_newPsw, c[1]);
			type(change, R.id.edt_newPswQ, c[2]);
			click(change, R.id.sure);
			waitForToast(c[3]);
		}
		assertFalse(change.isFinishing());
		assertEquals("123456", server.user(PHONE).get("password").getAsString());
	}
}
