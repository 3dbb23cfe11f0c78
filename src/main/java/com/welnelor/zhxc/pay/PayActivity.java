/*
 * initWidget copies userId and token from the userInfo preferences into fields and requests the
 * balance; the pay button checks the amount and calls recharge. Both requests go to the Utrls.pay
 * endpoint and differ only in the type and money that params puts into the content JSON. A
 * successful recharge reply gives an order number, which PayMain pays on a background thread. The
 * result comes back through mHandler, which turns its status into a toast.
 */
package com.welnelor.zhxc.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.zcarc.Result;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: shows the balance from the server; an amount becomes a recharge order on the server, which
 * is then paid through Alipay (PayMain).
 */
public class PayActivity extends BaseActivity {
	private TextView tv_balance;
	private EditText edt_chongzhi;
	private String userId, token;

	/**
	 * The Handler is created together with the activity on the main thread. So PayMain's message,
	 * sent from its worker thread, is handled on the main thread, where toasts can be shown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages tagged SDK_PAY_FLAG are read; msg.obj is the raw result text of the
			// payment call.
			if (msg.what == PayMain.SDK_PAY_FLAG) {
				String resultStatus = new Result((String) msg.obj).resultStatus;
				// Status "9000" shows success and "8000" shows that the result is still being
				// confirmed. Any other status shows failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_pay);
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		edt_chongzhi = (EditText) findViewById(R.id.edt_chongzhi);
		Button pay_now = (Button) findViewById(R.id.pay_now);
		pay_now.setOnClickListener(this);
		getBalance();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pay_now:
			// Only emptiness is checked after trimming. The text is sent as typed: for example,
			// "50" becomes money "50" in the request and total_fee "50" in the payment.
			String money = edt_chongzhi.getText().toString().trim();
			if (money.length() == 0) {
				showToast(this, getString(R.string.my_zhanghu_tishi));
			} else {
				recharge(money);
			}
			break;
		}
	}

	/**
	 * Shared body builder. type chooses the operation, userID and token come from the fields set
	 * in initWidget, and money is added only when non-null. Recharge passes a money value; the
	 * balance query passes null.
	 */
	private RequestParams params(String type, String money) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("userID", userId);
		map.put("token", token);
		if (money != null) {
			map.put("money", money);
		}
		RequestParams params = new RequestParams();
		params.put("content", ToJson.mapToJson(map));
		return params;
	}

	private void getBalance() {
		new AsyncHttpClient().post(Utrls.pay, params("balance", null), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if ("0".equals(jsonObject.getString("error"))) {
						// The balance is shown with a ¥ prefix. Other error codes leave the text
						// view as the layout set it.
						tv_balance.setText("¥" + jsonObject.getJSONObject("data").getString("balance"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showToast(PayActivity.this, "网络异常，请检查网络");
			}
		});
	}

	/** Places the recharge order on the server, then pays it. */
	private void recharge(final String money) {
		// money is final so the success callback can hand the same amount to PayMain.
		new AsyncHttpClient().post(Utrls.pay, params("recharge", money), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if ("0".equals(jsonObject.getString("error"))) {
						String order_num = jsonObject.getJSONObject("data").getString("order_num");
						// The server's order_num becomes out_trade_no in PayMain's order text,
						// with the typed amount as total_fee.
						new PayMain(PayActivity.this, mHandler).pay("账户充值", "充值", order_num, money);
					} else {
						// A refused recharge shows the server's msg, and no payment is started.
						showToast(PayActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showToast(PayActivity.this, "网络异常，请检查网络");
			}
		});
	}
}
