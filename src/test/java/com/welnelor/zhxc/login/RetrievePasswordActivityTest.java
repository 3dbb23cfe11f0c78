/*
 * Drives password recovery. The image code is read straight from the Code singleton and submitted
 * with a phone. Success starts login, finishes the screen, and sets the server's password to the
 * latest SMS code sent to that phone. Wrong input shows a toast and leaves both the SMS log and
 * the seeded password untouched.
 */
package com.welnelor.zhxc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.utils.Code;

public class RetrievePasswordActivityTest extends AppHarness {

	private static void submit(RetrievePasswordActivity a, String phone, String code) {
		type(a, R.id.edt_phone, phone);
		type(a, R.id.edt_psw, code);
		click(a, R.id.bnt_confirm);
	}

	/**
	 * Flips the case of the whole string, for example "aB3d" becomes "AB3D". A string with no
	 * lowercase letters goes through toLowerCase instead. Submitting the flipped code shows that
	 * the match ignores case.
	 */
	private static String otherCase(String s) {
		return s.equals(s.toUpperCase()) ? s.toLowerCase() : s.toUpperCase();
	}

	@Test
	public void rightImageCodeResetsPasswordAndOpensLogin() {
		RetrievePasswordActivity a = launch(RetrievePasswordActivity.class);
		submit(a, PHONE, otherCase(Code.getInstance().getCode()));
		assertEquals(LoginActivity.class.getName(), waitForStart(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		String sent = server.lastSmsCode(PHONE);
		assertEquals(sent, server.user(PHONE).get("password").getAsString());
		// The new password is the sent code, not the seeded 123456.
		assertTrue(!"123456".equals(sent));
	}

	@Test
	public void wrongOrMissingCodeOrBadPhoneToastsAndSendsNothing() {
		RetrievePasswordActivity a = launch(RetrievePasswordActivity.class);
		String code = Code.getInstance().getCode();
		// Appending "x" makes the code one character longer, so it can never match.
		String[][] cases = { { PHONE, "", "没有填写验证码" }, { PHONE, code + "x", "验证码填写不正确" },
				{ "", code, "请输入手机号" }, { "1380013800", code, "请输入正确的手机号" } };
		for (String[] c : cases) {
			submit(a, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// All cases ran on one screen, so a null here covers every case.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(server.lastSmsCode(PHONE));
		assertEquals("123456", server.user(PHONE).get("password").getAsString());
	}

	@Test
	public void refreshDrawsNewImageAndOnlyItsCodeCounts() {
		RetrievePasswordActivity a = launch(RetrievePasswordActivity.class);
		ImageView image = (ImageView) a.findViewById(R.id.vc_image);
		// The bitmap is kept so the check after refresh can compare by identity.
		Object before = ((BitmapDrawable) image.getDrawable()).getBitmap();
		String old = Code.getInstance().getCode();
		click(a, R.id.tv_shuaxin);
		assertNotSame(before, ((BitmapDrawable) image.getDrawable()).getBitmap());
		String fresh = Code.getInstance().getCode();
		// A refresh may by chance give the same code, ignoring case, so the stale-code check only
		// runs when the codes differ.
		if (!old.equalsIgnoreCase(fresh)) {
			submit(a, PHONE, old);
			assertEquals("验证码填写不正确", ShadowToast.getTextOfLatestToast());
		}
		submit(a, PHONE, fresh);
		assertEquals(LoginActivity.class.getName(), waitForStart(a).getComponent().getClassName());
	}
}
