/*
 * Shows the car series of one brand in a grid so the user can pick one to add. initView reads
 * brand and brandId from the launch extras, then initWidget shows a loading dialog and
 * getSeriesData requests the series list with the stored userId and token, building a new adapter
 * from the reply. Tapping a series marks its label and opens CarInforActivity with that series id.
 * The activity registers itself with AppManager, and onRestart fetches the list again.
 */
package com.welnelor.zhxc.car;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class SeriesActivity extends BaseActivity{
	private GridView mGvSeries;
	private String brandId;
	private SeriesAdapter seriesAdapter;
	// 加载进度条
	private Dialog loadingDialog;

	@Override
	public void initWidget() {

		setContentView(R.layout.activity_series);

		// Registered with AppManager, the same manager whose finishAllActivity CarInforActivity
		// calls after a successful add.
		AppManager.getAppManager().addActivity(this);
		// Must run before getSeriesData, since it sets brandId for the request and mGvSeries for
		// the callback.
		initView();
		loadingDialog = CustomDialog.createLoadingDialog(SeriesActivity.this,
				"正在加载车辆信息,请稍后...");
		loadingDialog.show();
		getSeriesData();
	}
	
	private void getSeriesData() {

		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String userId = sharedPreferences.getString("userId", "");
		String token = sharedPreferences.getString("token", "");
		// A new list is made on each call, so a refetch replaces the grid's contents instead of
		// appending to them.
		final List<BrandModel> mSeriesModels = new ArrayList<>();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Utrls.brand;
		Map<String, Object> map = new HashMap<>();
		map.put("type", "series");// 方法名
		map.put("userID", userId);// 用户id
		map.put("token", token);// 令牌
		map.put("brand_id", brandId);// 品牌id
		String json = ToJson.mapToJson(map);
		RequestParams params = new RequestParams();
		params.put("content", json);
		client.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("tag", responseString);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					if (jsonObject.getString("error").equals("0")) {
						JSONObject object = jsonObject.getJSONObject("data");
						JSONArray jsonArray = object.getJSONArray("series");
						// Each entry becomes a BrandModel built from car_type_name as the label
						// and series_id as the id.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							String series_id = jsonObject2
									.getString("series_id");
							String series = jsonObject2
									.getString("car_type_name");
							BrandModel brandModel = new BrandModel(series,
									series_id);
							mSeriesModels.add(brandModel);
						}
						// Only a successful reply replaces the adapter; error replies leave the
						// previous grid in place.
						seriesAdapter = new SeriesAdapter(SeriesActivity.this,
								mSeriesModels);
						mGvSeries.setAdapter(seriesAdapter);
					} else {
						String message = jsonObject.getString("message");
						Log.e("tag", message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getApplicationContext(), "网络异常，请检查网络！");
				}
				// Reached after both the success and the parse-failure paths, so the dialog is
				// closed whatever the reply held.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				showToast(getApplicationContext(), "网络异常，请检查网络！");
			}
		});

	}

	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String brand = extras.getString("brand");
		brandId = extras.getString("brandId");

		TextView tvBrand = (TextView) findViewById(R.id.tv_brand);
		tvBrand.setText(brand);

		mGvSeries = (GridView) findViewById(R.id.gv_series);
		mGvSeries.setSelector(new ColorDrawable(0));//设置GridView透明不变色
		mGvSeries.setOnItemClickListener(listener);
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			BrandModel brandModel = (BrandModel) mGvSeries.getAdapter().getItem(position);
			// 子视图下标相对于第一个可见条目
			LinearLayout childAt = (LinearLayout) mGvSeries.getChildAt(position - mGvSeries.getFirstVisiblePosition());
			// getChildAt takes an index among visible children, e.g. position 8 with first visible
			// position 6 gives child 2; that cell's first child is the label, which is recolored
			// and given only the underline paint flag.
			TextView textView = (TextView) childAt.getChildAt(0);
			textView.setTextColor(Color.parseColor("#7bc242"));
			textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			Bundle bundle=new Bundle();
			bundle.putString("seriesId",brandModel.getSeries_id());
			// The seriesId key must match the one CarInforActivity.initViewInfo reads.
			startActivity(CarInforActivity.class, bundle);
		}
	};
			

	@Override
	protected void onRestart() {

		super.onRestart();
		// The list is requested again on each return to this screen; notifyDataSetChanged runs on
		// the current adapter at once, before the reply arrives and a new adapter is set.
		getSeriesData();
		if (seriesAdapter != null) {
			seriesAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:

			// Back simply closes this screen.
			finish();
			break;

		default:
			break;
		}
	}
	
}
