/*
 * Covers registration. fill types the phone, code, password and a fixed name, optionally ticking
 * the agreement box. withSentCode also taps send-code and waits until the server holds a code for
 * the new number. Tests advance the main looper clock to watch the countdown, read the code from
 * the server to finish registering, and check the stored user and preferences. Other tests check
 * that field, code and agreement failures leave no user on the server.
 */
package com.welnelor.zhxc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.car.BrandListActivity;
import com.welnelor.zhxc.setting.FuWuActivity;

public class RegisterActivityTest extends AppHarness {
	/**
	 * A number with no account, so the null user checks prove nothing was registered.
	 */
	private static final String NEW_PHONE = "13700137000";

	private static RegisterActivity fill(String phone, String code, String password, boolean agreed) {
		RegisterActivity a = launch(RegisterActivity.class);
		type(a, R.id.edt_phone, phone);
		type(a, R.id.edt_yanzheng, code);
		type(a, R.id.edt_psw, password);
		type(a, R.id.edt_name, "王五");
		if (agreed) {
			click(a, R.id.cb_look);
		}
		return a;
	}

	@Test
	public void codeCountdownThenRegisterSavesProfileAndOpensBrands() {
		RegisterActivity a = withSentCode(true);
		// Ten seconds after sending, the button reads 50 seconds, so the countdown starts at 60
		// and the button stays disabled while it runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("50秒", text(a, R.id.btn_yan));
		assertFalse(a.findViewById(R.id.btn_yan).isClickable());
		type(a, R.id.edt_yanzheng, server.lastSmsCode(NEW_PHONE));
		click(a, R.id.radio1);
		click(a, R.id.btn_register);
		assertEquals(BrandListActivity.class.getName(), waitForStart(a).getComponent().getClassName());
		JsonObject u = server.user(NEW_PHONE);
		assertEquals("abc123", u.get("password").getAsString());
		assertEquals("王五", u.get("username").getAsString());
		assertEquals("2", u.get("sex").getAsString());
		SharedPreferences info = app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals(u.get("userID").getAsString(), info.getString("userId", null));
		assertEquals(u.get("invitation_code").getAsString(), info.getString("invitation", null));
		// Another 50 seconds completes the 60, and the button resets and becomes clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertEquals("重新获取", text(a, R.id.btn_yan));
		assertTrue(a.findViewById(R.id.btn_yan).isClickable());
	}

	@Test
	public void badFieldsToastAndRegisterNobody() {
		// Every case ticks the agreement, so only the named empty or malformed field can fail.
		String[][] cases = { { "", "123456", "abc123", "请输入手机号" }, { "1370013700", "123456", "abc123", "请输入正确的手机号" },
				{ NEW_PHONE, "", "abc123", "请输入验证码" }, { NEW_PHONE, "123456", "", "请输入密码" } };
		for (String[] c : cases) {
			RegisterActivity a = fill(c[0], c[1], c[2], true);
			click(a, R.id.btn_register);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A fresh, empty, unticked screen used only for the send-code checks.
		RegisterActivity a = fill("", "", "", false);
		click(a, R.id.btn_yan);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_phone, "1370013700");
		click(a, R.id.btn_yan);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.btn_yan).isClickable());
		assertNull(server.lastSmsCode("1370013700"));
		assertNull(server.user(NEW_PHONE));
	}

	private static RegisterActivity withSentCode(boolean agreed) {
		RegisterActivity a = fill(NEW_PHONE, "", "abc123", agreed);
		click(a, R.id.btn_yan);
		waitFor("sms code", new Callable<Boolean>() {
			public Boolean call() {
				return server.lastSmsCode(NEW_PHONE) != null;
			}
		});
		return a;
	}

	@Test
	public void codeTheServerRefusesRegistersNobody() {
		RegisterActivity a = withSentCode(true);
		// Chooses a code that surely differs from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(a, R.id.edt_yanzheng, server.lastSmsCode(NEW_PHONE).equals("000000") ? "111111" : "000000");
		click(a, R.id.btn_register);
		waitForToast("验证码错误，请重新获取");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(server.user(NEW_PHONE));
	}

	@Test
	public void agreementBoxGatesRegisterAndLinkOpensIt() {
		RegisterActivity a = withSentCode(false);
		type(a, R.id.edt_yanzheng, server.lastSmsCode(NEW_PHONE));
		click(a, R.id.btn_register);
		assertEquals("请阅读并同意服务协议及支付授权协议", ShadowToast.getTextOfLatestToast());
		// After the reset, a null toast would fail the next assertion, so it proves a new toast
		// appeared.
		ShadowToast.reset();
		click(a, R.id.cb_look);
		click(a, R.id.cb_look);
		click(a, R.id.btn_register);
		assertEquals("请阅读并同意服务协议及支付授权协议", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// A code was sent, yet no user exists.
		assertTrue(server.lastSmsCode(NEW_PHONE) != null);
		assertNull(server.user(NEW_PHONE));
		// The service-terms link works even with the box unticked.
		click(a, R.id.tv_fuwu);
		assertEquals(FuWuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
