/*
 * widgetClick checks the three fields in order and only then calls changePassword. changePassword
 * posts type changePass, with the stored userId and token, to the changInfo endpoint. When the
 * reply's error is "0", a toast is shown and the screen closes. Otherwise the server's msg is
 * shown and the fields keep their text.
 */
package com.welnelor.zhxc.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 修改密码: old password, new password twice; the server checks the old one and stores the new.
 */
public class ChangePasswordActivity extends BaseActivity {
	private EditText edt_oldPsw, edt_newPsw, edt_newPswQ;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_change_password);
		edt_oldPsw = (EditText) findViewById(R.id.edt_oldPsw);
		edt_newPsw = (EditText) findViewById(R.id.edt_newPsw);
		edt_newPswQ = (EditText) findViewById(R.id.edt_newPswQ);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		Button sure = (Button) findViewById(R.id.sure);
		iv_back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.sure:
			// Passwords are read untrimmed, so leading or trailing spaces count as characters.
			String oldPsw = edt_oldPsw.getText().toString();
			String newPsw = edt_newPsw.getText().toString();
			// The checks stop at the first failure: empty old password, then empty new password,
			// then a confirmation that differs. For example, "abc" and "abd" show the mismatch
			// toast.
			if (oldPsw.length() == 0) {
				showToast(this, getString(R.string.oldPswIn));
			} else if (newPsw.length() == 0) {
				showToast(this, getString(R.string.NewPswIn));
			} else if (!newPsw.equals(edt_newPswQ.getText().toString())) {
				showToast(this, "两次输入的新密码不一致");
			} else {
				changePassword(oldPsw, newPsw);
			}
			break;
		}
	}

	private void changePassword(String oldPsw, String newPsw) {
		// Preferences are read when the request is sent, not in initWidget. Missing values go out
		// as empty strings.
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "changePass");
		map.put("userID", sp.getString("userId", ""));
		map.put("token", sp.getString("token", ""));
		map.put("oldPassword", oldPsw);
		map.put("password", newPsw);
		RequestParams params = new RequestParams();
		params.put("content", ToJson.mapToJson(map));
		new AsyncHttpClient().post(Utrls.changInfo, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if ("0".equals(jsonObject.getString("error"))) {
						// The application context does not depend on this activity, which finishes
						// on the next line.
						showToast(getApplicationContext(), "修改成功");
						finish();
					} else {
						showToast(ChangePasswordActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showToast(ChangePasswordActivity.this, "网络异常，请检查网络");
			}
		});
	}
}
