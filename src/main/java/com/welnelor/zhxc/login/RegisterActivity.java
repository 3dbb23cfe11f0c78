/*
 * Registers a new account with two calls to the same register endpoint, told apart by the "type"
 * field. huoQuYan requests a verification code for the phone number, and register submits that
 * code with the password, name and sex. The TimeCount timer locks the code button for sixty
 * seconds after each valid request. The agreement checkbox both gates register and swaps the
 * button background. On success the returned profile goes into "userInfo" preferences under the
 * same keys LoginActivity writes, then BrandListActivity opens.
 */
package com.welnelor.zhxc.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.car.BrandListActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.setting.FuWuActivity;
import com.welnelor.zhxc.utils.StringUtils;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	public static int RES = 2;
	private CheckBox cb_look;
	private Button btn_yan;
	private Button btn_register;
	/**
	 * Created once in initWidget with a 60000 ms span and 1000 ms ticks. huoQuYan starts it on
	 * each valid code request.
	 */
	private TimeCount time;
	private EditText mEdtPhone;
	private EditText mEdtYan;
	private EditText mEdtPsw;
	private EditText mEdtName;
	/**
	 * Sex code sent with the registration: "1" by default and whenever radio0 is checked,
	 * otherwise "2". The radio group listener keeps it current.
	 */
	private String sex = "1";

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_register);
		btn_register = (Button) findViewById(R.id.btn_register);
		// Same four-fifths width rule as the login button: a 720-pixel screen gives 720 / 5 * 4 =
		// 576 pixels.
		btn_register.setWidth((screenWidth / 5) * 4);
		btn_register.setOnClickListener(this);
		time = new TimeCount(60000, 1000);
		TextView tv_login = (TextView) findViewById(R.id.tv_login);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		TextView tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);
		btn_yan = (Button) findViewById(R.id.btn_yan);
		tv_login.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		btn_yan.setOnClickListener(this);
		tv_fuwu.setOnClickListener(this);

		mEdtPhone = (EditText) findViewById(R.id.edt_phone);
		mEdtYan = (EditText) findViewById(R.id.edt_yanzheng);
		mEdtPsw = (EditText) findViewById(R.id.edt_psw);
		mEdtName = (EditText) findViewById(R.id.edt_name);
		cb_look = (CheckBox) findViewById(R.id.cb_look);
		cb_look.setOnCheckedChangeListener(changeListener);
		RadioGroup rg_xingbei = (RadioGroup) findViewById(R.id.rg_xingbei);
		final RadioButton man = (RadioButton) findViewById(R.id.radio0);
		RadioButton woman = (RadioButton) findViewById(R.id.radio1);
		rg_xingbei
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Reads the male button directly rather than checkedId, so any checked
						// state other than radio0 maps to "2".
						boolean ismale = man.isChecked();
						if (ismale) {
							sex = "1";
						} else {
							sex = "2";
						}
						Log.e("tag", "man" + ismale);
					}
				});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.tv_cancel:
			finish();
			break;
		// 登录跳转
		case R.id.tv_login:
			// Starts login first and then finishes, so the register screen is not left underneath
			// the login screen.
			startActivity(LoginActivity.class);
			finish();

			break;
		// 获取验证码
		case R.id.btn_yan:
			huoQuYan();
			break;
		// 服务协议
		case R.id.tv_fuwu:
			startActivity(FuWuActivity.class);
			break;

		// 注册钮
		case R.id.btn_register:
			// The checkbox is read only at click time. An unchecked box blocks register with a
			// toast, and no field is read.
			boolean selected = cb_look.isChecked();
			if (selected) {
				register();
			} else {
				showToast(getApplicationContext(), "请阅读并同意服务协议及支付授权协议");
			}
			break;
		}
	}

	/* 获取验证码 */
	private void huoQuYan() {
		String phone = mEdtPhone.getText().toString().trim();
		// 判断布全
		if (phone.length() == 0) {
			showToast(getApplicationContext(), "请输入手机号");
		} else if (!StringUtils.isPhone(phone)) {
			showToast(getApplicationContext(), "请输入正确的手机号");
		} else {
			// Disabled before the request is sent, so a second tap cannot start another request or
			// restart the timer.
			btn_yan.setClickable(false);
			// The ticks keep it disabled, and only onFinish makes it clickable again.
			time.start();
			// 创建客户端
			AsyncHttpClient client = new AsyncHttpClient();
			String url = Utrls.register;
			Map<String, Object> map = new HashMap<String, Object>();
			// "getCode" selects the code-sending action on the shared register endpoint, while
			// register sends "reg" to the same URL.
			map.put("type", "getCode");
			map.put("phone", phone);
			String content = ToJson.mapToJson(map);
			RequestParams params = new RequestParams();
			params.put("content", content);
			client.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Toast.makeText(RegisterActivity.this, "网络异常，请检查网络!", Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						Log.e("tag", responseString);
						JSONObject jsonObject = new JSONObject(responseString);
						String error = jsonObject.getString("error");
						// Only a non-"0" error produces feedback, and that feedback is the
						// server's msg. Success is silent because the countdown already shows that
						// the request went out.
						if (!error.equals("0")) {
							String errorMsg = jsonObject.getString("msg");
							Toast.makeText(RegisterActivity.this, errorMsg, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or that lacks "error" or "msg", is only
						// printed with no toast, and the countdown keeps running.
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 注册
	private void register() {
		String phone = mEdtPhone.getText().toString().trim();
		String code = mEdtYan.getText().toString().trim();
		String password = mEdtPsw.getText().toString().trim();
		// 判断布全
		if (phone.length() == 0) {
			showToast(getApplicationContext(), "请输入手机号");
		} else if (!StringUtils.isPhone(phone)) {
			showToast(getApplicationContext(), "请输入正确的手机号");
		} else if (code.length() == 0) {
			showToast(getApplicationContext(), "请输入验证码");
		} else if (password.length() == 0) {
			showToast(getApplicationContext(), "请输入密码");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			String url = Utrls.register;
			// 设备token
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"token", Context.MODE_PRIVATE);
			// Empty string when WelcomActivity never stored a device token.
			String driver_token = sharedPreferences.getString("token", "");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "reg");
			map.put("code", code);
			map.put("phone", phone);
			map.put("password", password);
			map.put("driver_token", driver_token);
			// The name is sent untrimmed, unlike the three validated fields.
			map.put("username", mEdtName.getText().toString());
			map.put("sex", sex);
			String content = ToJson.mapToJson(map);
			RequestParams params = new RequestParams();
			params.put("content", content);
			client.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					showToast(getApplicationContext(), "网络异常，请检查网络");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						String error = jsonObject.getString("error");
						// On "0" the profile is saved under the same seven keys LoginActivity
						// uses, so later screens read one layout whichever way the user entered.
						if (error.equals("0")) {
							
							JSONObject data = jsonObject.getJSONObject("data");
							SharedPreferences sharedPreferences = getSharedPreferences(
									"userInfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("userId", data.getString("userID"));
							editor.putString("token", data.getString("token"));
							editor.putString("phone", data.getString("phone"));
							editor.putString("avatar", data.getString("avatar"));
							editor.putString("userName",
									data.getString("username"));
							editor.putString("invitation",
									data.getString("invitation_code"));
							editor.putString("sex", data.getString("sex"));
							editor.commit();
							// Unlike login, this screen is not finished after starting
							// BrandListActivity, so pressing back returns here.
							startActivity(BrandListActivity.class);
						} else {
							String msg = jsonObject.getString("msg");
							Log.e("error", msg);
							showToast(getApplicationContext(), msg);
						}
					} catch (JSONException e) {
						// A malformed reply or a missing profile key gives no toast, and since
						// commit is never reached, no profile is saved.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 自定义控件CountDownTimer,让60秒倒计时在button上显示
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_yan.setText("重新获取");
			btn_yan.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_yan.setClickable(false);

			// Shows whole seconds by integer division: 42300 ms left shows "42秒".
			btn_yan.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 用来动态显示Button颜色
	 */
	private CheckBox.OnCheckedChangeListener changeListener = new CheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Swaps between two drawables to show whether registering is allowed. The actual gate
			// is the isChecked test in widgetClick.
			if (isChecked) {
				btn_register
						.setBackgroundResource(R.drawable.selector_button_register);
			} else {
				btn_register
						.setBackgroundResource(R.drawable.selector_button_register_no);
			}
		}
	};

}
