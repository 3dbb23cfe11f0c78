/*
 * Signs a user in with phone and password. initWidget wires the buttons and builds a loading
 * dialog, and widgetClick shows that dialog before it calls login. Because of that, every exit
 * path of login must dismiss the dialog, from local validation through each server reply. login
 * posts the credentials plus the device token that WelcomActivity saved under the "token"
 * preferences. On success it stores the returned profile in "userInfo", opens NewMainActivity and
 * finishes.
 */
package com.welnelor.zhxc.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.UmengRegistrar;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myview.CustomDialog;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.utils.StringUtils;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * Created once in initWidget and then used by widgetClick and by every branch of login and its
	 * response callbacks.
	 */
	private Dialog loadingDialog;
	private String device_token;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_login);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		TextView tv_forgetpsw = (TextView) findViewById(R.id.tv_forgetpsw);
		tv_forgetpsw.setOnClickListener(this);
		// Integer math sets the button to four fifths of the screen width: for a 1082-pixel
		// screen, 1082 / 5 = 216 and 216 * 4 = 864 pixels.
		btn_login.setWidth((screenWidth / 5) * 4);
		btn_login.setOnClickListener(this);
		TextView tv_register = (TextView) findViewById(R.id.tv_register);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		tv_register.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		// 创建Dialog
		loadingDialog = CustomDialog.createLoadingDialog(this, "正在登陆请稍后...");

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// 返回的按钮
		case R.id.tv_cancel:
			finish();
			break;
		// 注册
		case R.id.tv_register:
			startActivity(RegisterActivity.class);

			break;

		case R.id.btn_login:
			// Shown before validation runs, which is why each rejected-input branch in login has
			// to dismiss it again.
			loadingDialog.show();
			login();

			break;
		// 忘记密码
		case R.id.tv_forgetpsw:
			startActivity(RetrievePasswordActivity.class);
			break;
		}
	}

	private void login() {
		EditText edt_phone = (EditText) findViewById(R.id.edt_phone);
		EditText edt_psw = (EditText) findViewById(R.id.edt_psw);
		String phone = edt_phone.getText().toString().trim();
		String psw = edt_psw.getText().toString().trim();
		// 判断布全
		if (phone.length() == 0) {
			showToast(getApplicationContext(), "请输入手机号");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else if (!StringUtils.isPhone(phone)) {
			showToast(getApplicationContext(), "请输入正确的手机号");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else if (psw.length() == 0) {
			showToast(getApplicationContext(), "请输入密码");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else {
			device_token = UmengRegistrar.getRegistrationId(LoginActivity.this);
			SharedPreferences sharedPreferences = LoginActivity.this
					.getSharedPreferences("token",
							Context.MODE_PRIVATE);
			// Falls back to an empty string when WelcomActivity has not yet stored a device token
			// under this key.
			String driver_token = sharedPreferences.getString("token", "");

			AsyncHttpClient client = new AsyncHttpClient();
			String url = Utrls.login;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phone", phone);
			map.put("password", psw);
			map.put("driver_token", driver_token);
			// The three fields travel as one JSON string in a single "content" form parameter, the
			// same shape the register and password screens use.
			String content = ToJson.mapToJson(map);
			RequestParams params = new RequestParams();
			params.put("content", content);
			client.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// "error" is compared as a string. "0" is success and "-2009" gets the
						// wrong-credentials toast. Any other value toasts the server's msg. A
						// missing key throws JSONException, which closes the dialog and toasts.
						String error = jsonObject.getString("error");
						if (error.equals("0")) {
							// 创建对象取出信息
							JSONObject data = jsonObject.getJSONObject("data");
							// Any key missing from data throws JSONException before commit, so
							// nothing is saved and the catch block shows the network toast.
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
							// commit writes synchronously, so the userId that WelcomActivity
							// checks on its next launch is already saved when NewMainActivity
							// starts.
							editor.commit();
							startActivity(NewMainActivity.class);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							// Finishing removes the login screen, so going back from the main
							// screen does not return here.
							finish();
						} else if (error.equals("-2009")) {
							String msg = jsonObject.getString("msg");
							Log.e("error", msg);
							showToast(getApplicationContext(), "用户名或密码错误");
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						} else {
							String msg = jsonObject.getString("msg");
							Log.e("error", msg);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							showToast(getApplicationContext(), msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						showToast(getApplicationContext(), "网络异常，请检查网络！");
					}
				}

				// Called for transport errors and non-success HTTP status codes. It only clears
				// the dialog and shows a generic network message.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					showToast(getApplicationContext(), "网络异常，请检查网络！");
				}
			});

		}
	}

}
