/*
 * Binds an empty adapter to the grid first, then posts the stored userId and appends each coupon
 * from the reply's data array as it is parsed. The grid grows as the adapter grows. Each cell
 * shows the coupon's title, and its favorable_price followed by 元.
 */
package com.welnelor.zhxc.newmain;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券: the user's coupons, title and value (the menu now opens PrizesActivity instead).
 */
public class YouHuisActivity extends BaseActivity {
	private QuickAdapter<JSONObject> adapter;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_youhui);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		// Built without a list, so items are added later through adapter.add.
		adapter = new QuickAdapter<JSONObject>(this, R.layout.youhui_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, JSONObject item) {
				helper.setText(R.id.tv_title_yh, item.optString("title"));
				// For example, a favorable_price of "10" shows as "10元"; a missing field gives
				// just "元", because optString returns an empty string.
				helper.setText(R.id.tv_money_yh, item.optString("favorable_price") + "元");
			}
		};
		((GridView) findViewById(R.id.gv_youhui)).setAdapter(adapter);
		Map<String, Object> map = new HashMap<String, Object>();
		// An empty string is sent when no userId has been saved.
		map.put("user_id", getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", ""));
		RequestParams params = new RequestParams();
		params.put("content", ToJson.mapToJson(map));
		new AsyncHttpClient().post(Utrls.you_hui, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// A reply with no data array throws JSONException, which is printed, and the
					// grid stays empty.
					JSONArray data = new JSONObject(responseString).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						// Each add appends one coupon to the adapter's own list and refreshes the
						// grid.
						adapter.add(data.getJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showToast(YouHuisActivity.this, "网络异常，请检查网络!");
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
