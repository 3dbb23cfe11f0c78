/*
 * Asks the server to reset a password for a phone number, guarded by a local image captcha.
 * initYanZheng shows a bitmap from the Code singleton and keeps the matching text in getCode,
 * refreshing both when the refresh link is tapped. forgetPsw compares the typed text with getCode
 * before it validates the phone and posts it. An error value of "0" in the reply sends the user
 * back to LoginActivity.
 */
package com.welnelor.zhxc.login;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.utils.Code;
import com.welnelor.zhxc.utils.StringUtils;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordActivity extends BaseActivity {
	private ImageView vc_image;
	/**
	 * Text read right after each getBitmap call. forgetPsw compares the user's input against it.
	 */
	private String getCode;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_retrieve_password_activity);
		initYanZheng();
		Button bnt_confirm = (Button) findViewById(R.id.bnt_confirm);
		ImageView tv_cancel = (ImageView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		bnt_confirm.setOnClickListener(this);
		bnt_confirm.setWidth((screenWidth / 5) * 4);
	}

	private void initYanZheng() {
		vc_image = (ImageView) findViewById(R.id.vc_image);
		vc_image.setImageBitmap(Code.getInstance().getBitmap());
		getCode = Code.getInstance().getCode();
		TextView tv_shuaxin = (TextView) findViewById(R.id.tv_shuaxin);
		// Underlines the refresh link text.
		tv_shuaxin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_shuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vc_image.setImageBitmap(Code.getInstance().getBitmap());
				// Bitmap and text are fetched together here and in initYanZheng, keeping the value
				// compared in forgetPsw in step with the picture shown.
				getCode = Code.getInstance().getCode();

			}
		});
		ImageView tv_cancel = (ImageView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.tv_cancel:
			finish();
			break;
		// 确认键
		case R.id.bnt_confirm:
			forgetPsw();
			break;
		}

	}

	/**
	 * 此方法作为忘记验证使用
	 */
	private void forgetPsw() {
		EditText edt_phone = (EditText) findViewById(R.id.edt_phone);
		// The captcha input is the view with id edt_psw.
		EditText edt_yanzheng = (EditText) findViewById(R.id.edt_psw);
		String phone = edt_phone.getText().toString().trim();
		String yanzheng = edt_yanzheng.getText().toString().trim();
		if (null == yanzheng || yanzheng.equals("")) {
			Toast.makeText(RetrievePasswordActivity.this, "没有填写验证码", 2)
					.show();
		} else {
			// Case is ignored, so typing "ab3k" matches a stored "AB3K".
			boolean iscode = yanzheng.equalsIgnoreCase(getCode);
			if (!iscode) {
				Toast.makeText(RetrievePasswordActivity.this, "验证码填写不正确",
						2).show();

			} else {
				// 判断布全
				if (phone.length() == 0) {
					showToast(getApplicationContext(), "请输入手机号");
				} else if (!StringUtils.isPhone(phone)) {
					showToast(getApplicationContext(), "请输入正确的手机号");
				} else {
					String url = Utrls.RetrievePassword;
					Map<String, Object> map = new HashMap<String, Object>();
					// Only the phone is sent; the captcha never leaves the device.
					map.put("phone", phone);
					String mapToJson = ToJson.mapToJson(map);
					// 获客户端对象
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("content", mapToJson);
					client.post(url, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								// 解析json
								JSONObject jsonObject = new JSONObject(
										responseString);
								String error = jsonObject.getString("error");
								// An error other than "0", or a malformed reply, leaves the screen
								// as it is with no message.
								if (error.equals("0")) {
									startActivity(LoginActivity.class);
									finish();

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							showToast(getApplicationContext(), "网络异常请检查网络!");
						}
					});

				}
			}
		}
	}

}
