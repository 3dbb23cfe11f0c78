/*
 * Loads the user's saved delivery address and shipping fee from the server, then shows a group-buy
 * item whose total is that fee plus a unit price from the launching intent. The "flag" extra picks
 * the price: "a" reads the "sing" extra, and any other value reads "disp". Pressing pay posts an
 * order with that total, the address parts and the invitation code. The order number that comes
 * back goes to PayMain together with mHandler, and the SDK_PAY_FLAG message it sends decides the
 * next screen. findUserInfo runs from both initWidget and onResume, so the address and total
 * refresh after the user returns from the address screen.
 */
package com.welnelor.zhxc.newmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.zcarc.Result;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.address.MyAdressActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.pay.PayMain;
import com.welnelor.zhxc.user.youmeng.MyApplication;
import com.welnelor.zhxc.utils.DialogUtil;
import com.welnelor.zhxc.utils.ToJson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PintuanPayingActivity extends BaseActivity {
	private TextView tv3;
	private TextView detail;
	private ImageView back;
	private TextView addr;
	private TextView addr_detail;
	private LinearLayout next;
	private ImageView tcpic;
	private TextView tctitle;
	private TextView singprize;
	private TextView kuaidi;
	private TextView total;
	private Button pay_now;
	private Intent pageIntent;
	/**
	 * Province, city, district and street parts are filled only by a successful address response.
	 * They stay null until then, and getpintuanList relies on that to block paying.
	 */
	private String pro;
	private String sh;
	private String q;
	private String add;
	private String phone;
	private String sing;
	/**
	 * Stays 0.0 until an address response arrives. The same value is sent to the server and to the
	 * payment call, so both see one total.
	 */
	private double totalPrice;
	private String yunfei;
	private String userId;
	private String userName;
	private String token;
	private String id;
	private Dialog loadingDialog;
	private String titlString;
	private String imgString;
	private String imgId;
	/**
	 * Launch mode from the intent: "a" and "b" choose both the price source and the screen opened
	 * after a successful payment.
	 */
	private String flag;
	private EditText yaoqingma;
	private String date;
	private String disp;
	private String num;
	/**
	 * order_id and order_num are set by the order response and later forwarded to the invitation
	 * screen when flag is "b".
	 */
	private String order_id;
	private String order_num;
	/**
	 * Receives payment results posted by PayMain on the main thread; the message obj is the raw
	 * SDK result string that Result parses.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PayMain.SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PintuanPayingActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Only flags "a" and "b" navigate after success; with any other flag the
					// screen stays open after the toast.
					if ("a".equals(flag)) {
						startActivity(new Intent(
								PintuanPayingActivity.this,
								NewMainActivity.class));
					} else if ("b".equals(flag)) {
						Intent intent = new Intent(
								PintuanPayingActivity.this,
								PintuanInvitationActivity.class);
						intent.putExtra("order_num", order_num);
						intent.putExtra("order_id", order_id);
						intent.putExtra("userId", userId);
						startActivity(intent);
					}
				} else {
					// Status "8000" gets its own pending toast. Every other non-"9000" status is
					// reported as failure, and none of them navigates.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PintuanPayingActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PintuanPayingActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();						
					}					
				}
				break;
			}
			// what == 2 just shows msg.obj after a fixed prefix.
			case 2: {
				Toast.makeText(PintuanPayingActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
	@Override
	public void initWidget() {
		super.setContentView(R.layout.pintuan_activity_paying);
		// The dialog must exist before findUserInfo below, because that method calls show on it at
		// once.
		loadingDialog = DialogUtil.createLoadingDialog(this, "正在加载请稍后...");
		SharedPreferences regInfoStorage = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		userId = regInfoStorage.getString("userId", "");
		phone = regInfoStorage.getString("phone", "");
		userName = regInfoStorage.getString("userName", "");
		token = regInfoStorage.getString("token", "");
		tv3 = (TextView) findViewById(R.id.textView3);
		detail = (TextView) findViewById(R.id.detail);
		detail.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.iv_back);
		addr = (TextView) findViewById(R.id.addr);
		addr_detail = (TextView) findViewById(R.id.addr_detail);
		next = (LinearLayout) findViewById(R.id.next);
		tcpic = (ImageView) findViewById(R.id.tcpic);
		tctitle = (TextView) findViewById(R.id.tctitle);
		singprize = (TextView) findViewById(R.id.singprize);
		kuaidi = (TextView) findViewById(R.id.kuaidi);
		total = (TextView) findViewById(R.id.total);
		pay_now = (Button) findViewById(R.id.pay_now);
		pay_now.setOnClickListener(this);
		yaoqingma = (EditText) findViewById(R.id.yaoqingma);
		// The response callback is posted to this thread's queue and runs only after initWidget
		// returns, so pageIntent and flag, set just below, are in place when it reads them.
		findUserInfo();
		pageIntent = getIntent();
		titlString = pageIntent.getStringExtra("title");
		imgString = pageIntent.getStringExtra("img");
		flag = pageIntent.getStringExtra("flag");
		id = pageIntent.getStringExtra("id");
		tctitle.setText(titlString);
		initbinddata();
	}

	private void initbinddata() {
		tv3.setTextColor(Color.RED);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		// The image URL is the server prefix joined with the "img" extra.
		imgId = Utrls.SERVER_ADDRESS1 + imgString;
		System.out.println(".......tup......" + imgId);
		// Width and height 0 ask for no downscaling, and RGB_565 halves memory per pixel. A failed
		// load is ignored and leaves the ImageView unchanged.
		ImageRequest imageRequest = new ImageRequest(imgId,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						tcpic.setImageBitmap(response);
					}
				}, 0, 0, Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		MyApplication.mQueue.add(imageRequest);
	}
	@Override
	protected void onResume() {
		// Runs on every resume so a newly chosen address, made in MyAdressActivity, shows up with
		// a recomputed total.
		findUserInfo();
		super.onResume();
	}
	private void findUserInfo() {
		loadingDialog.show();
		AsyncHttpClient httpFirstClient = new AsyncHttpClient();
		String url = Utrls.address;
		// The server expects one form field, "content", holding the JSON of this map.
		Map map = new HashMap();
		map.put("type", "infor");
		map.put("user_id", userId);
		String Json = ToJson.mapToJson(map);
		Log.e("tag查看地址", Json);
		RequestParams params = new RequestParams();
		params.put("content", Json);
		httpFirstClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("tag", responseString);
				try {
					JSONObject obj = new JSONObject(responseString);
					Log.e("返回数据", obj.toString());
					String error = obj.getString("error");
					if (error.equals("0")) {
						String json = obj.getString("data");
						// The server sends the literal text "null" when no address exists. The
						// price views are cleared, but pro, sh, q and add keep what they held,
						// which is null on first load.
						if ("null".equals(json)) {
							addr.setText("");
							addr_detail.setText("");
							kuaidi.setText("");
							singprize.setText("");
							total.setText("");							
						} else {
							JSONObject data=obj.getJSONObject("data");
							pro=data.getString("sheng");
							sh = data.getString("shi");
							q = data.getString("qu");
							add = data.getString("address");
							yunfei = data.getString("yunfei");
							// Province, city and district are joined without spaces, then the
							// stored phone number follows after one space.
							addr.setText(pro+ sh + q + " " + phone);
							addr_detail.setText(add);
							kuaidi.setText(getString(R.string.money, yunfei));
							System.out.println("Double.parseDouble(yunfei)....."
									+ Double.parseDouble(yunfei));
							if ("a".equals(flag)) {
								// "sing" must be a decimal string: new BigDecimal and
								// Double.parseDouble throw on anything else, and the catch below
								// handles only JSONException.
								sing = pageIntent.getStringExtra("sing");
								singprize.setText(getString(R.string.select_pri, sing));
								// The sum is done in BigDecimal to avoid binary rounding, e.g.
								// yunfei "10" plus sing "99.9" gives 109.9, shown as "109.9".
								totalPrice = new BigDecimal(yunfei).add(
										new BigDecimal(sing)).doubleValue();
								System.out.println("Double.parseDouble(sing)....."
										+ Double.parseDouble(sing));
								total.setText(getString(R.string.money,
										String.valueOf(totalPrice)));
							} else {
								// For flags other than "a" the unit price comes from "disp"; "num"
								// is read alongside it.
								disp = pageIntent.getStringExtra("disp");
								num = pageIntent.getStringExtra("num");
								singprize.setText(getString(R.string.select_pri, disp));
								System.out.println("Double.parseDouble(disp)....."
										+ Double.parseDouble(disp));
								totalPrice = new BigDecimal(yunfei).add(
										new BigDecimal(disp)).doubleValue();
								total.setText(getString(R.string.money,
										String.valueOf(totalPrice)));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This sits in finally, so the loading dialog also closes after a JSON error.
					if (loadingDialog != null || loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Toast.makeText(PintuanPayingActivity.this, "网络异常，请检查网络!",
						Toast.LENGTH_SHORT).show();
				if (loadingDialog != null || loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		// Opens the address list; the new address is picked up by onResume when this screen comes
		// back.
		case R.id.next:
			Intent intentAddr = new Intent(this, MyAdressActivity.class);
			startActivity(intentAddr);
			break;
		case R.id.pay_now:
			getpintuanList();
			break;
		case R.id.detail:
			Intent pw = new Intent(this, PinWanfaActivity.class);
			startActivity(pw);
			break;
		default:
			break;
		}
	}
	private void getpintuanList() {
		// The invitation code is trimmed, so a code of only spaces is sent as an empty string.
		String pwd = yaoqingma.getText().toString().trim();
		// The dialog is shown before the address check, so both branches below have to dismiss it.
		loadingDialog.show();
		AsyncHttpClient httpFirstClient = new AsyncHttpClient();
		String url = Utrls.carClean;
		Map map = new HashMap();
		map.put("type", "pintuanOrder");
		map.put("total", String.valueOf(totalPrice));
		map.put("service", id);
		map.put("invitation_code", pwd);
		// String concatenation turns each unset part into the text "null", which is what the check
		// below compares against.
		map.put("position", pro + sh + q + add);
		map.put("userID", userId);
		map.put("phone", phone);
		map.put("flag", flag);
		String Json = ToJson.mapToJson(map);
		Log.e("tag更新地址", Json);
		RequestParams params = new RequestParams();
		params.put("content", Json);

		// No address has been loaded yet: every part is still null
		if (("null" + "null" + "null" + "null").equals(pro + sh + q + add)) {
			Toast.makeText(PintuanPayingActivity.this, "请输入地址",
					Toast.LENGTH_SHORT).show();
			if (loadingDialog != null || loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else {
			// The order is only posted once an address has been loaded.
			httpFirstClient.post(url, params, new TextHttpResponseHandler() {
				@SuppressLint("ShowToast")
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Log.e("tag", responseString);
					try {
						JSONObject obj = new JSONObject(responseString);
						Log.e("返回数据", obj.toString());
						String info = obj.getString("error");
						if (info.equals("0")) {
							JSONObject data = obj.getJSONObject("data");
							// These are saved in fields because the payment result comes back
							// later through mHandler, which forwards them for flag "b".
							order_id = data.getString("order_id");
							order_num = data.getString("order_num");
							// The payment uses the item title, a fixed subject, the server's order
							// number and the same total string sent in the order.
							new PayMain(PintuanPayingActivity.this, mHandler)
									.pay(titlString, "支付", order_num,
											String.valueOf(totalPrice));
						} else {
							// A non-zero error shows the server's own "msg" text, and no payment
							// starts.
							Toast.makeText(PintuanPayingActivity.this, obj.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparsable reply gets the same toast as a transport failure.
						Toast.makeText(PintuanPayingActivity.this, "网络异常，请检查网络!",
								Toast.LENGTH_SHORT).show();
					} finally {
						if (loadingDialog != null || loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					Toast.makeText(PintuanPayingActivity.this, "网络异常，请检查网络!",
							Toast.LENGTH_SHORT).show();
					if (loadingDialog != null || loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});
		}
	}
}
