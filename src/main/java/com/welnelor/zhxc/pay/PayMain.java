package com.welnelor.zhxc.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.welnelor.zhxc.jiekou.Utrls;

/**
 * Pays an order through Alipay: builds the order text, runs the payment on a thread of its own and
 * sends the result text to the handler as Message{what=1, obj=result}.
 */
public class PayMain {
	/** The merchant's partner id and seller account: settings, empty unless given. */
	public static String PARTNER = System.getProperty("zhxc.alipay.partner", "");
	public static String SELLER = System.getProperty("zhxc.alipay.seller", "");
	public static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private Handler handler;

	public PayMain(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void pay(String subject, String body, String orderNum, String price) {
		final String orderInfo = getOrderInfo(subject, body, orderNum, price);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** The order in Alipay's key="value" form; the server is told of the payment at payZhifu. */
	private String getOrderInfo(String subject, String body, String orderNum, String price) {
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderNum + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + Utrls.payZhifu + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}
}
