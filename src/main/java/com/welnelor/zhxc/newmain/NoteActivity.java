/*
 * Shows the logged-in user's invitation records in a pull-to-refresh list that pages through
 * server data. initWidget wires up the list and starts the first request. onRefresh resets page to
 * 1 and onLoadMore raises it by one, and then both call initData, which posts the user id and page
 * and rebuilds the adapter's rows from the reply. inviteList is the shared backing list: page 1
 * clears it and later pages append to it.
 */
package com.welnelor.zhxc.newmain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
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

/**
 * 邀请记录
 * 
 */
public class NoteActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView img_back;
	private XListView noteList;
	private QuickAdapter<JSONObject> inviteAdapter;
	private List<JSONObject> inviteList;
	private int start = 0;
	/**
	 * Page number sent with each request. It starts at 1, onRefresh sets it back to 1 and each
	 * load-more raises it by one.
	 */
	private int page = 1;
	private int refreshCnt = 0;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_note);
		img_back = (ImageView) findViewById(R.id.iv_back);
		img_back.setOnClickListener(this);
		noteList = (XListView) findViewById(R.id.inviteNote);
		noteList.setPullLoadEnable(true);
		noteList.setXListViewListener(this);
		inviteList = new ArrayList<JSONObject>();
		// The reply handler uses inviteAdapter, which is assigned just below. The loopj handler
		// delivers its callback later on this thread, so the adapter already exists when the
		// callback runs.
		initData();
		// The adapter keeps its own copy of inviteList; each reply replaces its rows.
		inviteAdapter = new QuickAdapter<JSONObject>(NoteActivity.this,
				R.layout.invite_item, inviteList) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					JSONObject item) {
				try {
					// Each row shows the record's phone and order_time. If a record lacks phone,
					// the exception is logged and the date line is not set either.
					helper.setText(R.id.tv_userName, item.getString("phone"));
					helper.setText(R.id.tv_date, item.getString("order_time"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		noteList.setAdapter(inviteAdapter);
	}

	private void initData() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.invite_note;
		Map<String, Object> map = new HashMap<String, Object>();
		SharedPreferences userInfo = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when no user id is stored, and that empty value is still
		// sent.
		String user_id = userInfo.getString("userId", "");
		map.put("user_id", user_id);
		map.put("page", page + "");
		// The user id and page travel as one JSON string in the form field "content".
		String mapToJson = ToJson.mapToJson(map);
		Log.e("tag", mapToJson);
		RequestParams params = new RequestParams();
		params.put("content", mapToJson);
		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("tag", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					Log.e("返回数据", jsonObject.toString());
					String error = jsonObject.getString("error");
					JSONArray dateArray = jsonObject.getJSONArray("data");
					Log.e("JsonArray数据", dateArray.toString());
					// Only "0" changes the list: page 1 replaces its contents, a later page is
					// appended; any other code leaves the previous rows.
					if ("0".equals(error)) {
						if (page == 1) {
							inviteList.clear();
						}
						for (int i = 0; i < dateArray.length(); i++) {
							inviteList.add(dateArray.getJSONObject(i));
							System.out.println(inviteList.size()+"/////////////");
						}
					} else {
						Log.e("error", jsonObject
								.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This runs in finally, so the adapter is refreshed from inviteList even when
					// parsing fails or the error code is not "0".
					inviteAdapter.replaceAll(inviteList);
					inviteAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A network failure only shows a toast. inviteList and page keep their current
				// values.
				Toast.makeText(NoteActivity.this, "网络异常，请检查网络!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		start = ++refreshCnt;
		// onLoad stops both list indicators and stamps the time right away, before the new request
		// is sent.
		onLoad();
		page = 1;
		initData();
	}

	private void onLoad() {
		noteList.stopRefresh();
		noteList.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The current local time, formatted as year-month-day hour:minute:second for the list
		// header.
		String date = sDateFormat.format(new Date());
		noteList.setRefreshTime(date);
	}

	@Override
	public void onLoadMore() {
		onLoad();
		// Example: after a refresh (page 1), two load-mores request pages 2 and 3, and each page's
		// records are appended after the rows already shown.
		page++;
		initData();
	}
}
