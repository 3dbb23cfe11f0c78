/*
 * Loads and saves the user's address through two POSTs to Utrls.address, each carrying one
 * "content" parameter that holds a map as JSON. initWidget reads userId and token from the
 * "userInfo" preferences, finds the four fields and only then calls getAddress, whose reply fills
 * them. The save button runs saveAddress. It checks that all four fields are filled, sends an
 * "update" with the token and, on success, may return the address to the caller before finishing.
 */
package com.welnelor.zhxc.address;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
 * The user's address (province, city, district, street): loaded from the server on open and saved
 * back by the save button. Started with type "checkadress" it also answers result 102 with the
 * saved address ("address" is the street part), "text_city" and "text_pro".
 */
public class MyAdressActivity extends BaseActivity {
	private EditText province, city, district, add_detail;
	/**
	 * Read once in initWidget, with an empty string when nothing is stored. The "infor" request
	 * sends only user_id, while the "update" request also sends the token.
	 */
	private String userId, token;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_my_address);
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		userId = preferences.getString("userId", "");
		token = preferences.getString("token", "");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
		province = (EditText) findViewById(R.id.province);
		city = (EditText) findViewById(R.id.city);
		district = (EditText) findViewById(R.id.district);
		add_detail = (EditText) findViewById(R.id.add_detail);
		// This call must come after the findViewById lines, because the reply handler writes
		// straight into the four EditTexts.
		getAddress();
	}

	private void getAddress() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "infor");
		map.put("user_id", userId);
		RequestParams params = new RequestParams();
		// ToJson.mapToJson turns the whole map into one JSON string under the single parameter
		// "content".
		params.put("content", ToJson.mapToJson(map));
		new AsyncHttpClient().post(Utrls.address, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// A non-JSON reply, or one missing "error", throws JSONException, which is
					// only printed. The fields are set in order, so a missing "qu" key leaves
					// province and city filled but district and street untouched.
					JSONObject obj = new JSONObject(responseString);
					// data is null while the user has no address yet.
					if (obj.getString("error").equals("0") && !obj.isNull("data")) {
						JSONObject data = obj.getJSONObject("data");
						province.setText(data.getString("sheng"));
						city.setText(data.getString("shi"));
						district.setText(data.getString("qu"));
						add_detail.setText(data.getString("address"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A network failure only shows a toast, and the fields stay empty for the user to
				// type.
				showToast(MyAdressActivity.this, "网络异常，请检查网络!");
			}
		});
	}

	private void saveAddress() {
		// Trimming makes a field of only spaces count as empty in the check below.
		final String pro = province.getText().toString().trim();
		final String shi = city.getText().toString().trim();
		String qu = district.getText().toString().trim();
		// pro, shi and detail are final because the reply handler reads them later to build the
		// result. qu is sent but never returned, so it needs no final.
		final String detail = add_detail.getText().toString().trim();
		if (pro.length() == 0 || shi.length() == 0 || qu.length() == 0
				|| detail.length() == 0) {
			// If any one field is empty, no request is sent and the screen stays open.
			showToast(this, "请填写完整的地址");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "update");
		map.put("user_id", userId);
		map.put("token", token);
		map.put("sheng", pro);
		map.put("shi", shi);
		map.put("qu", qu);
		map.put("address", detail);
		RequestParams params = new RequestParams();
		params.put("content", ToJson.mapToJson(map));
		new AsyncHttpClient().post(Utrls.address, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// "0" means the update was stored. Any other value shows the server's "msg"
					// text and keeps the screen open for another try.
					if (obj.getString("error").equals("0")) {
						Toast.makeText(MyAdressActivity.this, "保存成功",
								Toast.LENGTH_SHORT).show();
						// The result is set only when the caller passed type "checkadress". Any
						// other caller just sees the screen finish.
						if ("checkadress".equals(getIntent().getStringExtra("type"))) {
							Intent intent = new Intent();
							intent.putExtra("address", detail);
							intent.putExtra("text_city", shi);
							intent.putExtra("text_pro", pro);
							setResult(102, intent);
						}
						finish();
					} else {
						Log.e("error", obj.getString("msg"));
						showToast(MyAdressActivity.this, obj.getString("msg"));
					}
				} catch (JSONException e) {
					// A malformed success reply gives no toast and leaves the screen open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(MyAdressActivity.this, "网络异常，请检查网络!");
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_sure:
			saveAddress();
			break;
		}
	}
}
