/*
 * Shows the order number from the intent at once, then asks the group-buy detail endpoint for the
 * title, the server's order number and the count still needed. On success the server's order
 * number overwrites the first one. order_id is kept in a field because both the request and the
 * button use it, while userId is used only for the request.
 */
package com.welnelor.zhxc.newmain;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myorder.MyOrderDetailActivity;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团邀请: a group order still filling up (extras order_num, order_id, userId) with how many
 * buyers it still needs; the button opens the order's detail as a group order (order_from "3").
 */
public class PintuanInvitationActivity extends BaseActivity {
	private TextView tctitle, tv_orderNo, tuan_number;
	private String order_id;

	@Override
	public void initWidget() {
		setContentView(R.layout.pintuan_activity_invitation);
		Intent intent = getIntent();
		// Read before getTuanOrder is called, because the request body includes it.
		order_id = intent.getStringExtra("order_id");
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		Button btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		tctitle = (TextView) findViewById(R.id.tctitle);
		tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
		tuan_number = (TextView) findViewById(R.id.tuan_number);
		// Shown right away from the extra, so the screen has a number while the request runs.
		tv_orderNo.setText("订单号：" + intent.getStringExtra("order_num"));
		getTuanOrder(intent.getStringExtra("userId"));
	}

	private void getTuanOrder(String userId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		map.put("order_id", order_id);
		RequestParams params = new RequestParams();
		params.put("content", ToJson.mapToJson(map));
		new AsyncHttpClient().post(Utrls.pin_tuan_detail, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Any other error code leaves the intent's values on screen and shows no
					// message.
					if ("0".equals(jsonObject.getString("error"))) {
						JSONObject data = jsonObject.getJSONObject("data");
						tctitle.setText(data.getString("title"));
						tv_orderNo.setText("订单号：" + data.getString("order_num"));
						// shengyu is passed as the format argument of R.string.tuan_number.
						tuan_number.setText(getString(R.string.tuan_number, data.getString("shengyu")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showToast(PintuanInvitationActivity.this, "网络异常，请检查网络!");
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn:
			Intent intent = new Intent(this, MyOrderDetailActivity.class);
			intent.putExtra("order_id", order_id);
			// The same order_id used for the detail request opens the detail screen, with "3" as
			// its origin.
			intent.putExtra("order_from", "3");
			startActivity(intent);
			break;
		}
	}
}
