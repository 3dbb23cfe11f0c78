package com.welnelor.zhxc.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnelor.zhxc.AppHarness;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.address.MyAdressActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myorder.MyOrderDetailActivity;

public class PintuanTest extends AppHarness {
	private static final String LISI = "13900139000";

	/** Test-only: Alipay answers paid (the stand-in itself always answers unpaid). */
	@Implements(PayTask.class)
	public static class Paid {
		@Implementation
		public String pay(String orderInfo) {
			return "resultStatus={9000};memo={};result={}";
		}
	}

	private static String started(Activity a) {
		return waitForStart(a).getComponent().getClassName();
	}

	/** The leader's order detail: the group row opens the invitation, or the success page once full. */
	private static String groupPage(Intent orderDetail) {
		MyOrderDetailActivity detail = launch(orderDetail);
		waitForText(detail, R.id.tv_washType, "拼团下单");
		click(detail, R.id.ll2_tuan_dis);
		return started(detail);
	}

	private static JsonObject lastOrder(String phone) {
		JsonArray orders = server.orders(phone);
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	@Test
	@Config(shadows = Paid.class)
	public void groupBuyFillsWithAFriendAndSucceeds() {
		loginAs(PHONE);
		PintuanActivity list = launch(PintuanActivity.class);
		WebView page = (WebView) list.findViewById(R.id.pintuan);
		assertEquals(Utrls.tuan_biao, shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, Utrls.tuan_detail + "2"));
		PintuanDetailActivity detail = launch(shadowOf(list).getNextStartedActivity());
		assertEquals(Utrls.tuan_detail + "2", shadowOf((WebView) detail.findViewById(R.id.tuan_detail)).getLastLoadedUrl());
		waitForText(detail, R.id.disprize, "¥89");
		assertEquals("¥129", text(detail, R.id.sgbuy));
		assertEquals("2人团", text(detail, R.id.seletnum));
		assertEquals("开团后再邀请1位好友参团即可成团", text(detail, R.id.xiaoxi));
		click(detail, R.id.disbuy);
		Intent buy = shadowOf(detail).getNextStartedActivity();
		PintuanPayingActivity paying = launch(buy);
		waitForText(paying, R.id.total, "¥99.0");
		assertEquals("上海市上海市嘉定区 " + PHONE, text(paying, R.id.addr));
		click(paying, R.id.pay_now);
		Intent invite = waitForStart(paying);
		waitForToast("支付成功");
		JsonObject order = lastOrder(PHONE);
		assertEquals("99.0", order.get("total").getAsString());
		assertEquals("拼团中", order.get("order_state_name").getAsString());
		PintuanInvitationActivity invitation = launch(invite);
		waitForText(invitation, R.id.tuan_number, "还差 1 人成团，快邀请好友参团吧");
		click(invitation, R.id.btn);
		Intent orderDetail = shadowOf(invitation).getNextStartedActivity();
		assertEquals(PintuanInvitationActivity.class.getName(), groupPage(orderDetail));

		loginAs(LISI);
		ActivityController<PintuanPayingActivity> join = Robolectric.buildActivity(PintuanPayingActivity.class, buy).setup();
		click(join.get(), R.id.pay_now);
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		click(join.get(), R.id.next);
		final MyAdressActivity address = launch(shadowOf(join.get()).getNextStartedActivity());
		type(address, R.id.province, "上海市");
		type(address, R.id.city, "上海市");
		type(address, R.id.district, "徐汇区");
		type(address, R.id.add_detail, "漕溪北路1号");
		click(address, R.id.tv_sure);
		waitFor("the address saved", new Callable<Boolean>() {
			public Boolean call() {
				return address.isFinishing();
			}
		});
		join.pause().resume();
		waitForText(join.get(), R.id.total, "¥99.0");
		type(join.get(), R.id.yaoqingma, "ZS8000");
		click(join.get(), R.id.pay_now);
		assertEquals(PintuanInvitationActivity.class.getName(), started(join.get()));
		assertEquals("拼团成功", lastOrder(LISI).get("order_state_name").getAsString());

		loginAs(PHONE);
		assertEquals(PintuanSuccessActivity.class.getName(), groupPage(orderDetail));
	}

	@Test
	@Config(shadows = Paid.class)
	public void singleBuyAddsFreightAndReturnsHome() {
		loginAs(PHONE);
		PintuanDetailActivity detail = launch(new Intent(app(), PintuanDetailActivity.class).putExtra("id", "1"));
		waitForText(detail, R.id.sgbuy, "¥99");
		click(detail, R.id.detail);
		PinWanfaActivity rules = launch(shadowOf(detail).getNextStartedActivity());
		assertEquals("拼团玩法", text(rules, R.id.title));
		click(detail, R.id.singlebuy);
		PintuanPayingActivity paying = launch(shadowOf(detail).getNextStartedActivity());
		waitForText(paying, R.id.total, "¥109.0");
		assertEquals("¥10", text(paying, R.id.kuaidi));
		assertEquals("¥99", text(paying, R.id.singprize));
		click(paying, R.id.pay_now);
		assertEquals(NewMainActivity.class.getName(), started(paying));
		waitForToast("支付成功");
		assertEquals("109.0", lastOrder(PHONE).get("total").getAsString());
		assertEquals("汽车脚垫", lastOrder(PHONE).get("service").getAsString());
	}

	@Test
	public void unpaidOrRefusedOrderStaysOnThePayingScreen() {
		loginAs(PHONE);
		Intent buy = new Intent(app(), PintuanPayingActivity.class).putExtra("title", "汽车脚垫")
				.putExtra("flag", "a").putExtra("sing", "54.01").putExtra("id", "1");
		PintuanPayingActivity paying = launch(buy);
		waitForText(paying, R.id.total, "¥64.01");
		click(paying, R.id.pay_now);
		waitForToast("支付失败");
		assertNull(shadowOf(paying).getNextStartedActivity());
		assertEquals("64.01", lastOrder(PHONE).get("total").getAsString());
		PintuanPayingActivity gone = launch(buy.putExtra("id", "3"));
		waitForText(gone, R.id.total, "¥64.01");
		click(gone, R.id.pay_now);
		waitForToast("没有该拼团");
	}

	@Test
	public void payingScreenOpensWhereWorldReadableFilesAreRefused() {
		app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		launch(PintuanPayingActivity.class);
	}

	@Test
	public void otherKeysKeepTheList() {
		PintuanActivity list = launch(PintuanActivity.class);
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(list.isFinishing());
	}

	@Test
	public void otherLinksLoadInPlace() {
		PintuanActivity list = launch(PintuanActivity.class);
		WebView page = (WebView) list.findViewById(R.id.pintuan);
		assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(page, Utrls.tuan_biao + "?page=2"));
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
