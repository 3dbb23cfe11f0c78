package com.welnelor.zhxc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.alipay.sdk.pay.zcarc.Result;
import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.yuyue.NowCleanActivity;

public class PayActivityTest extends AppHarness {

	@Test
	public void rechargeFromMenuOrdersAndPaymentEndsUnpaid() {
		loginAs(PHONE);
		Intent wash = new Intent(app(), NowCleanActivity.class).putExtra("type", "location");
		NowCleanActivity clean = launch(wash);
		click(clean, R.id.btn_chongzhi);
		assertEquals(PayActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
		NewMainActivity main = launch(NewMainActivity.class);
		click(main, R.id.iv_menu);
		tapRow((ListView) main.findViewById(R.id.lv_menu), 0);
		final PayActivity pay = launch(shadowOf(main).getNextStartedActivity());
		waitFor("the balance", new Callable<Boolean>() {
			public Boolean call() {
				return text(pay, R.id.tv_balance).equals("¥500");
			}
		});
		click(pay, R.id.pay_now);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.edt_chongzhi, "100");
		click(pay, R.id.pay_now);
		waitForToast("支付失败");
		assertEquals(500, server.user(PHONE).get("balance").getAsInt());
	}

	@Test
	public void resultStatusPicksTheToast() {
		assertEquals("6001", new Result("resultStatus={6001};memo={用户中途取消};result={}").resultStatus);
		assertNull(new Result("memo={}").resultStatus);
		loginAs(PHONE);
		Handler handler = ReflectionHelpers.getField(launch(PayActivity.class), "mHandler");
		String[][] cases = { { "9000", "支付成功" }, { "8000", "支付结果确认中" }, { "4000", "支付失败" } };
		for (String[] c : cases) {
			handler.obtainMessage(1, "resultStatus={" + c[0] + "};memo={};result={}").sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
	}
}
