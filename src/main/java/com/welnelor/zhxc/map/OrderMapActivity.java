/*
 * Shows the progress of one order taken from the launching intent, then asks the server for that
 * order's service details and nearby service vehicles. onCreate sets the status bar and text from
 * order_state, and getDataMark posts the request. Its success callback fills mapModel, bie, jige
 * and mListMarkers, and only then runs initView and init/setUpMap to fill the views and draw the
 * markers. onNewIntent changes only the status views. The back button, back key, dial icon and
 * status text are handled in widgetClick and onKeyDown. The MapView gets each lifecycle call of
 * the activity.
 */
package com.welnelor.zhxc.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnelor.zhxc.MainActivity;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.AppManager;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myorder.MyOrderDetailActivity;
import com.welnelor.zhxc.utils.GsonUtils;
import com.welnelor.zhxc.utils.ToJson;
import com.welnelor.zhxc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderMapActivity extends BaseActivity {
	private MapView mapView;
	private AMap aMap;
	private TextView tv_orderState, tv_shifuPhone, tv_orderEva;
	/**
	 * Both come from intent extras and are replaced by onNewIntent; tapping the status text passes
	 * them on to the detail screen.
	 */
	private String order_id, order_state;
	private ProgressBar progress_bar;
	/**
	 * Filled by the response callback; setUpMap reads it, so it must not run before the parse
	 * finishes.
	 */
	private List<MarkersModel> mListMarkers;
	private MapModel mapModel;
	/**
	 * Read from data.exp: bie chooses which of three rating bars is shown, and jige gives that
	 * bar's rating.
	 */
	private String bie, jige;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs this call and the matching onResume, onPause, onSaveInstanceState and
		// onDestroy calls below to render.
		mapView.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with order_id and order_state; a missing order_state makes
		// the equals calls below throw.
		order_id = bundle.getString("order_id");
		order_state = bundle.getString("order_state");
		tv_orderState = (TextView) findViewById(R.id.tv_orderState);
		tv_orderEva = (TextView) findViewById(R.id.tv_orderEva);
		tv_shifuPhone = (TextView) findViewById(R.id.tv_shifuPhone);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		// "2" gives progress 0, "3" gives 80 and "5" gives 100 and makes the status text
		// clickable; "4" hides the bar and shows reason_name. Any other value leaves the layout
		// defaults.
		if (order_state.equals("2")) {
			progress_bar.setProgress(0);
			tv_orderState.setText("接受订单,大约十分钟后为您服务!");
		} else if (order_state.equals("3")) {
			progress_bar.setProgress(80);
			tv_orderState.setText("正在洗车，请你耐心等待...");
		}else if (order_state.equals("5")) {
			progress_bar.setProgress(100);
			tv_orderState.setText("爱车清洗结束，");
			tv_orderEva.setText("立即评价");
			tv_orderState.setOnClickListener(this);
		}else if (order_state.equals("4")) {
			progress_bar.setVisibility(View.GONE);
			tv_orderState.setText(bundle.getString("reason_name"));
		}
		// The request is asynchronous. The views and the map are filled only in its success
		// callback; until then tv_shifuPhone is empty and the call button opens an empty dialer.
		getDataMark();
		
		ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
		ImageView iv_tell = (ImageView)findViewById(R.id.iv_tell);
		// widgetClick below handles these view ids.
		iv_back.setOnClickListener(this);
		iv_tell.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("tag","onNewIntent");
		Bundle bundle = intent.getExtras();
		order_id = bundle.getString("order_id");
		order_state = bundle.getString("order_state");
		if(bundle != null){
			Set<String> keySet = bundle.keySet();
			for (String key : keySet) {
				// getString returns null for extras that are not strings, so those are logged as
				// "null".
				String value = bundle.getString(key);
				Log.e("tag2", value + "||" + key);
			}
			}
		if (order_state.equals("2")) {
			progress_bar.setProgress(0);
			tv_orderState.setText("接受订单,大约十分钟后为您服务!");
		} else if (order_state.equals("3")) {
			progress_bar.setProgress(80);
			tv_orderState.setText("正在洗车，请你耐心等待...");
		}else if (order_state.equals("6")) {
			progress_bar.setProgress(100);
			tv_orderState.setText("爱车清洗结束，立即评价");
			tv_orderState.setOnClickListener(this);
		}else if (order_state.equals("4")) {
			progress_bar.setVisibility(View.GONE);
			tv_orderState.setText(bundle.getString("reason_name"));
		}
	}
	
	
	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
		// Back finishes the activity and opens MainActivity unless MainActivity.CARADD is 3. The
		// dial icon opens the dialer prefilled with the shown phone number. The status text opens
		// MyOrderDetailActivity with the current id and state.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			if(MainActivity.CARADD != 3)
				startActivity(MainActivity.class);
			break;
		case R.id.iv_tell:
			// ACTION_DIAL only prefills the number and does not place the call.
			Uri uri = Uri.parse("tel:" + tv_shifuPhone.getText().toString().trim());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.tv_orderState:
			Bundle bundle = new Bundle();
			bundle.putString("order_id", order_id);
			bundle.putString("order_state", order_state);
			startActivity(MyOrderDetailActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a map of type, userID, token and order_id, turns it into one JSON string and posts it
	 * as the single form field "content".
	 */
	private void getDataMark() {
		// A fresh list for each request, so markers from an earlier call are not kept.
		mListMarkers = new ArrayList<MarkersModel>();
		// 获取用户信息
		SharedPreferences userInfo = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Without a stored login, empty strings are sent.
		String user_id = userInfo.getString("userId", "");
		String token = userInfo.getString("token", "");
		String myOrderListMap = Utrls.myOrderListMap; // 订单列表
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", "going");
		param.put("userID", user_id);
		param.put("token", token);
		param.put("order_id", order_id);
		String json = ToJson.mapToJson(param);
		RequestParams params = new RequestParams();
		params.put("content", json);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(myOrderListMap, params, new TextHttpResponseHandler() {
			// loopj calls this on the thread that made the request (here the UI thread), so views
			// can be changed directly.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					Log.e("tag",responseString);
					JSONObject jsonObject = new JSONObject(responseString);
					// "0" means success; any other code only logs msg and leaves the screen as
					// onCreate set it.
					if (jsonObject.getString("error").equals("0")) {
						// A missing exp, bie or jige throws JSONException, which the catch below
						// prints, so no views or markers are set.
						JSONObject exp = jsonObject.getJSONObject("data").getJSONObject("exp");
						 bie = exp.getString("bie");
						 jige = exp.getString("jige");
						mapModel = GsonUtils.getPerson(jsonObject.getJSONObject("data").toString(), MapModel.class);
						JSONArray serviceCars = jsonObject.getJSONObject("data").getJSONArray("serviceCar");
						for (int i = 0; i < serviceCars.length(); i++) {
							JSONObject obj = serviceCars.getJSONObject(i);
							MarkersModel markersModel = GsonUtils.getPerson(obj.toString(),
									MarkersModel.class);
							mListMarkers.add(markersModel);
						}
						// The order matters: initView needs mapModel, bie and jige, and setUpMap
						// needs mapModel and mListMarkers, so both run only after the parse.
						initView();
						init();
					} else {
						String msg = jsonObject.getString("msg");
						Log.e("error", msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network or HTTP failure only shows a toast; the views stay unfilled.
				showToast(getApplicationContext(),"网络异常，请检查网络！");
			}
		});
		
		
	}

	
	
	/**
	 * Copies mapModel into the info views and picks the rating bar. For example, bie "2" with jige
	 * "4.5" shows only rb_serviceGrade2 at 4.5. A bie other than "1"–"3" keeps the layout
	 * visibility, with rb_serviceGrade1 showing ser_score.
	 */
	private void initView() {
		TextView tv_shifuName = (TextView) findViewById(R.id.tv_shifuName);
		 tv_shifuPhone = (TextView) findViewById(R.id.tv_shifuPhone);
		RatingBar rb_serviceGrade1 = (RatingBar) findViewById(R.id.rb_serviceGrade1);
		RatingBar rb_serviceGrade2 = (RatingBar) findViewById(R.id.rb_serviceGrade2);
		RatingBar rb_serviceGrade3 = (RatingBar) findViewById(R.id.rb_serviceGrade3);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_shifuName.setText(mapModel.getSer_name());
		tv_shifuPhone.setText(mapModel.getSer_phone());
		tv_address.setText(mapModel.getPosition());
		rb_serviceGrade1.setRating(Float.parseFloat(mapModel.getSer_score()));
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		if (bie.equals("1")) {
			rb_serviceGrade1.setVisibility(View.VISIBLE);
			rb_serviceGrade1.setRating(Float.parseFloat(jige));
			rb_serviceGrade2.setVisibility(View.GONE);
			rb_serviceGrade3.setVisibility(View.GONE);
		}
		if (bie.equals("2")) {
			rb_serviceGrade2.setVisibility(View.VISIBLE);
			rb_serviceGrade2.setRating(Float.parseFloat(jige));
			rb_serviceGrade1.setVisibility(View.GONE);
			rb_serviceGrade3.setVisibility(View.GONE);
		}
		if (bie.equals("3")) {
			rb_serviceGrade3.setVisibility(View.VISIBLE);
			rb_serviceGrade3.setRating(Float.parseFloat(jige));
			rb_serviceGrade2.setVisibility(View.GONE);
			rb_serviceGrade1.setVisibility(View.GONE);
		}
		
		ImageLoader loader = ImageLoader.getInstance();
		loader.init(Utils.getConfig(this));
		// With no avatar address, the photo keeps its layout image.
		if(mapModel.getAvatar()!=null){
			loader.displayImage(mapModel.getAvatar(), iv_photo, Utils.getOpitons());
		}
	}

	private void init() {
		// The map is taken only once; later calls skip setUpMap, so markers are not added twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		// Zooms to level 18 before centering on the order point.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));// 设置地图缩放级别
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// 添加 服务自己与地图中心标识位置
		LatLng latLng = new LatLng(mapModel.getY_code(), mapModel.getX_code());
		MarkerOptions markerOptionSer = new MarkerOptions();
		markerOptionSer.position(latLng);
		markerOptionSer.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.redditu)));
		aMap.addMarker(markerOptionSer);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng)); // 地图中心移到该位置

		// 批量添加标识物属性
		ArrayList<MarkerOptions> mList = new ArrayList<MarkerOptions>();
		// One marker for each serviceCar entry, all with the same icon; an empty array adds none.
		for (int i = 0; i < mListMarkers.size(); i++) {
			MarkerOptions markerOption = new MarkerOptions();
			MarkersModel markership = mListMarkers.get(i);
			LatLng latlng = new LatLng(markership.getY_code(),
					markership.getX_code());
			markerOption.position(latlng);
			markerOption.icon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.mapsanlun)));
			mList.add(markerOption);
		}
		// 增加批量标识物
		aMap.addMarkers(mList, false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			if(MainActivity.CARADD != 3)
				startActivity(MainActivity.class);
			returnValue = true;
			break;

		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}
	

}
