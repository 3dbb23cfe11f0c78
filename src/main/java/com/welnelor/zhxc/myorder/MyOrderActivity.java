/*
 * Shows the signed-in user's orders in a pull-to-refresh XListView and opens a map or detail
 * screen for a tapped order. initWidget binds the list and reads userId and token from the
 * "userInfo" preferences, and onStart reads them again. onStart, onResume and both list gestures
 * call getMyOrderList. That method posts the paging request and, on success, replaces the static
 * listMyOrderModels and the adapter with the returned page, which the click listener then indexes.
 * A swipe to the right closes the screen.
 */
package com.welnelor.zhxc.myorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.map.OrderMapActivity;
import com.welnelor.zhxc.merchant.xlistview.XListView;
import com.welnelor.zhxc.utils.ToJson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements XListView.IXListViewListener {

	private static final int UPDATE = 0;

	private Handler mHandler;

	private Message msg;

	private MyOrderListAdapter adapter;

	private static int refreshCnt = 0;
	private XListView mLvOrder;
	private int start = 0;

	private String userId;
	private String token;

	/**
	 * Starts at 1: onRefresh resets it, onLoadMore raises it, and an error reply lowers it again.
	 */
	int page = 1;

	/**
	 * Static, so it is shared by every instance and outlives the activity; it stays null until the
	 * first successful reply.
	 */
	private static List<MyOrderModel> listMyOrderModels = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The adapter position minus one picks the order, so position 1 maps to the first
			// entry in listMyOrderModels.
			bundle.putString("order_id", listMyOrderModels.get(position - 1)
					.getOrder_id());
			bundle.putString("order_state", listMyOrderModels.get(position - 1)
					.getOrder_state());
			intent.putExtras(bundle);
			// States "2" and "3" open OrderMapActivity and any other state opens
			// MyOrderDetailActivity; both get order_id and order_state. A null state would throw
			// here.
			if (listMyOrderModels.get(position - 1).getOrder_state()
					.equals("3")
					|| listMyOrderModels.get(position - 1).getOrder_state()
							.equals("2")) {
				intent.setClass(MyOrderActivity.this, OrderMapActivity.class);
			} else {
				intent.setClass(MyOrderActivity.this,
						MyOrderDetailActivity.class);
			}

			startActivity(intent);
		}
	};

	private void getMyOrderList() {
		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
		String url = Utrls.myOrderList; // 获取完整的请求服务器地址

		// 对象转换json格式的字符串数据
		Map<String, Object> map = new HashMap<String, Object>();
		// The request is one JSON string sent as the form field "content", carrying type, userID,
		// token, page and a pagesize of 1000000.
		map.put("type", "orderList");
		map.put("userID", userId);
		map.put("token", token);
		map.put("page", String.valueOf(page));
		map.put("pagesize", "1000000");
		String mapToJson = ToJson.mapToJson(map);

		// 使用RequestParams装载参数信息json格式的字符串数据
		RequestParams params = new RequestParams();
		params.put("content", mapToJson);

		client.post(url, params, new TextHttpResponseHandler() {


			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("tag", responseString);
				// onLoad runs before parsing, so the refresh and load-more indicators stop even
				// when the JSON is malformed and the catch below is taken.
				onLoad();
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					Log.e("返回数据", jsonObject.toString());

					String error = jsonObject.getString("error");

					// Only an error value of "0" counts as success.
					if (error.equals("0")) {
						JSONArray dateArray = jsonObject.getJSONArray("data");
						Log.e("JsonArray数据", dateArray.toString());

						String jsonArrayString = dateArray.toString();

						Gson gson = null;
						if (gson == null) {
							gson = new Gson();
						}

						// Each successful reply replaces the list and sets a new adapter, so
						// load-more shows the next page in place of the current rows; for example,
						// page 2 replaces page 1.
						listMyOrderModels = gson.fromJson(jsonArrayString,
								new TypeToken<List<MyOrderModel>>() {
								}.getType());

						adapter = new MyOrderListAdapter(MyOrderActivity.this,
								listMyOrderModels);

						mLvOrder.setAdapter(adapter);

					} else {
						// An error reply (e.g. a page past the last one) has no "data": the rows
						// stay, the page steps back and the server's msg is shown.
						Log.e("error", jsonObject.getString("msg"));
						if (page > 1) page--;
						Toast.makeText(MyOrderActivity.this, jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A transport failure stops the indicators and shows a network toast. page is not
				// stepped back here, so a failed load-more leaves it raised.
				onLoad();
				Toast.makeText(MyOrderActivity.this, "网络异常，请检查网络!",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Stops both indicators when the answer arrives and stamps the refresh time (24-hour clock).
	 */
	private void onLoad() {
		mLvOrder.stopRefresh();
		mLvOrder.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		mLvOrder.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		start = ++refreshCnt;
		// page returns to 1, so a pull-down always asks for the first page.
		page = 1;
		getMyOrderList();
	}

	@Override
	public void onLoadMore() {
		page++;
		getMyOrderList();
	}

	@Override
	public void onResume() {
		super.onResume();
		getMyOrderList();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Sent after the preferences below are read again, so a new login is used. onResume
		// sends another request right after.
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		userId = preferences.getString("userId", "");
		token = preferences.getString("token", "");
		getMyOrderList();

		Log.e("fragment", "onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("fragment", "onPause");
	}

	@Override
	public void initWidget() {
		// The content view is set before the list lookup, because findViewById searches it.
		setContentView(R.layout.main_tab_order);

		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		userId = preferences.getString("userId", "");
		token = preferences.getString("token", "");

		Log.e("fragment", "onCreate");

		mLvOrder = (XListView) findViewById(R.id.lv_orderlist);
		// Enables the load-more footer; this activity receives both onRefresh and onLoadMore.
		mLvOrder.setPullLoadEnable(true);
		mLvOrder.setXListViewListener(this);
		mLvOrder.setOnItemClickListener(itemClickListener);

	}

	@Override
	public void widgetClick(View v) {

	}

	private float xDown;
	private float xMove;
	private float xUp;
	int distanceX;

	// Swiping right by more than 50 pixels closes the screen
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			// Uses raw screen coordinates, and the cast truncates toward zero, so a 50.9 px drag
			// gives 50 and does not close the screen.
			distanceX = (int) (xMove - xDown);
			break;
		case MotionEvent.ACTION_UP:
			xUp = event.getRawX();
			if (distanceX > 50) {
				finish();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

}
