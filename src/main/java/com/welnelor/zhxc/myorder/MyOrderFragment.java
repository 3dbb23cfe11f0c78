/*
 * Shows the signed-in user's orders in a pull-to-refresh XListView, and a tapped order opens
 * either a map screen or a detail screen. Credentials come from the "userInfo" preferences, read
 * in onCreate and again in onStart. getMyOrderList posts them together with the current page. On
 * error "0" it replaces taskList and the static listMyOrderModels with the returned rows and
 * installs a new adapter. Refresh and load more change page after a delay and reuse the same
 * request, and every answer, success or failure, stops the list's indicators through onLoad. Item
 * clicks index into listMyOrderModels, so they need an earlier successful load.
 */
package com.welnelor.zhxc.myorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.map.OrderMapActivity;
import com.welnelor.zhxc.merchant.xlistview.XListView;
import com.welnelor.zhxc.utils.ToJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment implements XListView.IXListViewListener {
	private XListView mLvOrder;
	private Handler mHandler;
	/**
	 * Static, so one counter is shared by every instance of this fragment. Each refresh increments
	 * it and copies it into start.
	 */
	private static int refreshCnt = 0;
	private String userId,  token;
	private MyOrderListAdapter adapter;
	private List<JSONObject> taskList = new ArrayList<JSONObject>();
	/**
	 * Static and shared across instances. It is replaced as a whole on each successful load, and
	 * it is the list the click listener reads.
	 */
	private static List<MyOrderModel> listMyOrderModels = null;
	private static final int UPDATE = 0;
	private Message msg;
	/**
	 * Only written by onRefresh, where it takes the value of refreshCnt.
	 */
	private int start = 0;
	/**
	 * Starts at 1. onRefresh resets it to 1 and onLoadMore adds one. An error answer steps it
	 * back, but never below 1: from page 3 an error leaves 2, and from page 1 it stays 1.
	 */
	int page=1;
	/**
	 * Missing preference keys give empty strings, which are sent as they are.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"userInfo", getActivity().MODE_PRIVATE);
		userId = preferences.getString("userId", "");
		token = preferences.getString("token", "");
		
		Log.e("fragment","onCreate");
	}

	/**
	 * Every parameter goes into one map, is serialised to a JSON string, and is posted as the
	 * single form field "content". The answer arrives on the handler callbacks below.
	 */
	private void getMyOrderList() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.myOrderList;
		// 添加post表单数据
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "orderList");
		map.put("userID", userId);
		map.put("token", token);
		// Concatenating with "" sends the page number as a string, e.g. "2".
		map.put("page", page+"");
		map.put("pagesize", "1000000");

		// 将map对象转化成json字符串
		String content = ToJson.mapToJson(map);
		RequestParams params = new RequestParams();
		params.put("content", content);

		// 发送异步请求
		httpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("tag", responseString);
				// The screen may have been left while the request was on its way.
				if (!isAdded()) return;
				onLoad();
				try {
					// A body that is not JSON, or that has no "error" key, raises JSONException.
					// It is caught below, so the rows on screen stay as they were; the indicators
					// were already stopped by onLoad.
					JSONObject json = new JSONObject(responseString);
					Log.e("返回数据", json.toString());
					
					String error = json.getString("error");
					// Only error "0" rebuilds the list. Any other code (e.g. a page past the last
					// one) shows "msg", steps the page back and leaves the current rows on screen.
					if (error.equals("0")) {
						JSONArray JsonArray = json.getJSONArray("data");
						Log.e("JsonArray数据", JsonArray.toString());

						String sub = JsonArray.toString();
						// Clearing first means taskList holds only this answer's rows, never an
						// accumulation across pages.
						taskList.clear();
						for (int i = 0; i < JsonArray.length(); i++) {
							taskList.add(JsonArray.getJSONObject(i));
							System.out.println(taskList.size()
									+ "/////////////");
						}

						Gson gson = null;
						if (gson == null) {
							gson = new Gson();
						}
						// 使用Gson，需要定义一个List<MyOrderModel>的类继承TypeToken
						listMyOrderModels = gson.fromJson(sub,
								new TypeToken<List<MyOrderModel>>() {
								}.getType());
						// A new adapter is built on each success and replaces the previous one, so
						// the scroll state is not kept.
						adapter = new MyOrderListAdapter(getActivity(),
								listMyOrderModels);
						mLvOrder.setAdapter(adapter);
					}else{
						Log.e("error", json.getString("msg"));
						if (page > 1) page--;
						Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isAdded()) return;
				onLoad();
				Toast.makeText(getActivity(), "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("fragment","onActivityCreated");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("fragment","onCreateView");
		// Inflated without a parent, so the root's layout parameters from the XML are not applied
		// against the container.
		View view = inflater.inflate(R.layout.myorder, null);
		mLvOrder = (XListView) view.findViewById(R.id.lv_orderlist);
		// Turns on the list's load-more action, which calls onLoadMore on this fragment.
		mLvOrder.setPullLoadEnable(true);
		// 为listview注册刷新接口
		mLvOrder.setXListViewListener(this);
		mLvOrder.setOnItemClickListener(itemClickListener);
		// 初始化Handler
		mHandler = new Handler();
		return view;
	}

	/**
	 * Item点击事件，根据订单状态跳转到订单地图或订单详情
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// The list position is reduced by one before indexing listMyOrderModels: tapping
			// position 1 opens the first model and position 2 the second.
			bundle.putString("order_id", listMyOrderModels.get(position - 1)
					.getOrder_id());
			
			bundle.putString("order_state", listMyOrderModels.get(position-1).getOrder_state());
			intent.putExtras(bundle);
			// Order states "2" and "3" open OrderMapActivity, and any other state opens
			// MyOrderDetailActivity; both receive order_id and order_state in the extras.
			if(listMyOrderModels.get(position-1).getOrder_state().equals("3")||listMyOrderModels.get(position-1).getOrder_state().equals("2")){
				intent.setClass(getActivity(), OrderMapActivity.class);	
			}else{
			intent.setClass(getActivity(), MyOrderDetailActivity.class);
			}
			startActivity(intent);
		}
	};

	/**
	 * 停止刷新或者加载更多
	 */
	private void onLoad() {
		mLvOrder.stopRefresh();
		mLvOrder.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		mLvOrder.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms on the main-thread handler before it sends the request; load more does the
		// same. The indicator stops when the answer arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 刷新数据
				++refreshCnt;
				start = refreshCnt;
				page=1;
				getMyOrderList();

			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载数据
				page++;
                getMyOrderList();
			}
		}, 2000);
	}
	@Override
	public void onResume() {
		
		super.onResume();
		
		getMyOrderList();
	}

	@Override
	public void onStart() {
		
		super.onStart();
		// userId and token are read again before the request, so a new login is used. onResume
		// then sends a second request.
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"userInfo", getActivity().MODE_PRIVATE);
		userId = preferences.getString("userId", "");
		token = preferences.getString("token", "");
		getMyOrderList();
		Log.e("fragment","onStart");
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		Log.e("fragment","onPause");
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("fragment","onViewCreated");
	}
}
