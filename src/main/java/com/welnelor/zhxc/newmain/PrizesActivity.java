/*
 * Fetches the current user's coupons into a grid and hands the picked one back to the caller.
 * initData posts the stored user id and, on success, refills yhlist, then either rebuilds the
 * adapter or shows the no-data panel. Each grid cell shows price and title and loads its image on
 * the shared Volley queue. onItemClick packs title, isFree, price and id into a Bundle under
 * "data", sets result code 102 and finishes.
 */
package com.welnelor.zhxc.newmain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.user.youmeng.MyApplication;
import com.welnelor.zhxc.utils.ToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizesActivity extends BaseActivity implements OnItemClickListener{
	
	private ImageView iv_back;
	private QuickAdapter<JSONObject> yhAdapter;
	/**
	 * The list backs both the adapter and onItemClick, so grid positions index it directly.
	 */
	private ArrayList<JSONObject> yhlist;
	private GridView gv_youhui;
	private RelativeLayout rl_no_data;
	private String userId;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_prizes);
		SharedPreferences regInfoStorage = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		userId = regInfoStorage.getString("userId", "");
		yhlist = new ArrayList<JSONObject>();
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		gv_youhui = (GridView) findViewById(R.id.gv_youhui);
		gv_youhui.setOnItemClickListener(this);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		
		initData();
		
		// Attaches an adapter over the still-empty list so the grid has one before the async
		// response; a successful load calls showData again.
		showData();
	}
	
	private void initData() {
		AsyncHttpClient httpFirstClient = new AsyncHttpClient();
		String url = Utrls.you_hui;
		Map map = new HashMap();
		map.put("user_id",userId);
		String Json = ToJson.mapToJson(map);
		Log.e("tag",Json);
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
						JSONArray array = obj.getJSONArray("data");
						Log.e("JsonArray数据", array.toString());
						// Cleared before refilling so repeated loads don't duplicate entries.
						yhlist.clear();
						for (int i = 0; i < array.length(); i++) {
							yhlist.add(array.getJSONObject(i));
						}
					} else {
						// On a non-zero error the list keeps its earlier contents, empty on first
						// load, and the visibility check below still runs.
						Log.e("error", obj.getString("msg"));
					}
					// An empty list hides the grid and shows the no-data panel. A JSON error skips
					// this step and leaves both views as they were.
					if (yhlist.size() != 0) {
						gv_youhui.setVisibility(View.VISIBLE);
						rl_no_data.setVisibility(View.GONE);
						showData();
					} else {
						gv_youhui.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Toast.makeText(PrizesActivity.this, "网络异常，请检查网络!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void showData() {
		// A new adapter is created on each call over the same yhlist instance, so it sees whatever
		// the last load put there.
		yhAdapter = new QuickAdapter<JSONObject>(PrizesActivity.this,
				R.layout.youhui_item, yhlist) {
			@Override
			protected void convert(BaseAdapterHelper adapter, JSONObject json) {
				try {
					// Free coupons ("1") show the price text unchanged; others get the yuan
					// suffix, e.g. "5" becomes "5元".
					if ("1".equals(json.getString("isFree"))) {
						adapter.setText(R.id.tv_money_yh,
								json.getString("favorable_price"));
					} else {
						adapter.setText(R.id.tv_money_yh,
								json.getString("favorable_price")+"元");
					}
					adapter.setText(R.id.tv_title_yh,
							json.getString("title"));
					Log.d("优惠券", json.getString("favorable_price")+"元");
					final String imgId = Utrls.SERVER_ADDRESS1+
							json.getString("img_name");
					// The URL is stored on the image view so the async callback can tell whether
					// the row still shows this coupon.
					adapter.getView(R.id.img_head_yh).setTag(imgId);
					ImageRequest imageRequest = new ImageRequest(imgId,
							new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap response) {
									// The row's view may show another coupon by now.
									if (imgId.equals(adapter.getView(R.id.img_head_yh).getTag())) {
										adapter.setImageBitmap(R.id.img_head_yh, response);
									}
								}
							}, 0, 0, Config.RGB_565,
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {

								}
							});
					MyApplication.mQueue.add(imageRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		gv_youhui.setAdapter(yhAdapter);
	}
	@Override
	public void widgetClick(View v) {	
		switch (v.getId()) {
		case R.id.iv_back:
			finish();			
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos matches yhlist because the adapter is built on the same list.
		JSONObject json = yhlist.get(pos);
		String title;
		try {
			title = json.getString("title");
			Intent intent =new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("isFree",json.getString("isFree"));
			bundle.putString("price",json.getString("favorable_price"));
			bundle.putString("id",json.getString("id"));
			intent.putExtra("data", bundle);
			// Result code 102 carries the Bundle under the "data" extra; if any key is missing,
			// the JSONException path leaves the screen open with no result.
			setResult(102, intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
}
