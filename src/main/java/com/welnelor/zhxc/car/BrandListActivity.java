/*
 * Lists car brands for the first step of adding a car. initWidget registers the screen with
 * AppManager, shows a loading dialog and calls getBrandData. That method sends a GET whose
 * "content" JSON holds the stored userID and token. A reply with error "0" refills mBrandModels
 * from data.brand and sets a QuickAdapter over that same list. Every reply path closes the dialog.
 * A tap reads the brand at the tapped position and passes it on.
 */
package com.welnelor.zhxc.car;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.AppManager;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myview.CustomDialog;
import com.welnelor.zhxc.utils.ToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of adding a car: lists the car brands. Tapping a brand opens SeriesActivity with its
 * name and id.
 */
public class BrandListActivity extends BaseActivity {
	private ListView brand_list;
	/**
	 * Brands are kept in the server's order. The adapter wraps this same list, so a row's position
	 * indexes straight into it.
	 */
	private List<BrandModel> mBrandModels = new ArrayList<BrandModel>();
	private Dialog loadingDialog;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_brand_list);
		// CarInforActivity's finishAllActivity closes this screen after a car is added.
		AppManager.getAppManager().addActivity(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		brand_list = (ListView) findViewById(R.id.brand_list);
		brand_list.setOnItemClickListener(listener);
		loadingDialog = CustomDialog.createLoadingDialog(this,
				"正在加载车辆信息,请稍后...");
		loadingDialog.show();
		getBrandData();
	}

	private void getBrandData() {
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "brand");
		// This request sends the key as "userID", unlike the "user_id" used in the address
		// requests.
		map.put("userID", sharedPreferences.getString("userId", ""));
		map.put("token", sharedPreferences.getString("token", ""));
		RequestParams params = new RequestParams();
		params.put("content", ToJson.mapToJson(map));
		new AsyncHttpClient().get(Utrls.brand, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.getString("error").equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONObject("data")
								.getJSONArray("brand");
						// Clearing first means a repeated reply replaces the brands instead of
						// appending duplicates.
						mBrandModels.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject brand = jsonArray.getJSONObject(i);
							// The BrandModel's second field holds brand_id here, and the tap
							// handler reads it back with getSeries_id.
							mBrandModels.add(new BrandModel(brand
									.getString("brand_name"), brand
									.getString("brand_id")));
						}
						brand_list.setAdapter(new QuickAdapter<BrandModel>(
								BrandListActivity.this, R.layout.list_item,
								mBrandModels) {
							@Override
							protected void convert(BaseAdapterHelper helper,
									BrandModel item) {
								helper.setText(R.id.name, item.getName());
							}
						});
					} else {
						// A non-zero error is only logged. The list stays empty, and the dialog is
						// still dismissed below.
						Log.e("tag", jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissing after the try/catch closes the dialog even when parsing throws.
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				loadingDialog.dismiss();
				showToast(getApplicationContext(), "网络异常，请检查网络！");
			}
		});
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The ListView has no header rows, so the position matches the list index.
			BrandModel brandModel = mBrandModels.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("brand", brandModel.getName());
			bundle.putString("brandId", brandModel.getSeries_id());
			startActivity(SeriesActivity.class, bundle);
		}
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
