/*
 * Lets the user finish adding a car of an already chosen series: it loads the series label from
 * the server, lets the user pick a body color from an eight-swatch grid and type a plate number,
 * then posts everything to the same endpoint. initWidget reads userId and token from the userInfo
 * preferences and the seriesId extra before the first request, and both requests send those three
 * fields. The grid click fills color_code and color_name, which addCar checks along with the plate
 * before sending. After a successful add it calls AppManager's finishAllActivity and closes this
 * screen.
 */
package com.welnelor.zhxc.car;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.AppManager;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.carman.CarManagementActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.login.RegisterActivity;
import com.welnelor.zhxc.myview.CustomDialog;
import com.welnelor.zhxc.utils.StringUtils;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInforActivity extends BaseActivity {

	private GridView gv_color;
	private InputMethodManager manager;
	// 颜色名称
	String[] colorName = { "黑色", "咖啡色", "白色", "灰色", "红色", "绿色", "黄色", "蓝色" };
	// 颜色
	String[] color = { "#FF000000", "#FF996533", "#ffffff", "#FFA0A0A0",
			"#FFFE0000", "#FF009A44", "#FFFFFF01", "#FF005983" };

	// 色号
	String color_code = "";
	/**
	 * Both stay empty until a swatch is tapped, and addCar treats an empty color_name as no color
	 * chosen.
	 */
	String color_name = "";
	private EditText mEdtBrandNum;
	// 用户id 令牌 系列型号
	private String userId;
	private String token;
	/**
	 * Filled from the seriesId extra that SeriesActivity puts in the launch bundle, and sent as
	 * series_id in both requests.
	 */
	private String seriesId;
	// 加载进度条
	private Dialog loadingDialog;

	@Override
	public void initWidget() {
		// Fetched before anything else because onTouchEvent uses it to hide the keyboard.
		manager = (InputMethodManager) CarInforActivity.this
				.getSystemService(INPUT_METHOD_SERVICE);

		setContentView(R.layout.activity_car_infor);
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Missing keys fall back to empty strings, which are then sent as they are inside the
		// request JSON.
		userId = sharedPreferences.getString("userId", "");
		token = sharedPreferences.getString("token", "");
		mEdtBrandNum = (EditText) findViewById(R.id.edt_brandNum);
		initView();
		initViewInfo();
	}

	// 让点击空白处使输入键盘消失
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press-down is handled: it hides the keyboard of whichever view has focus, and
		// does nothing when no view holds focus or the focused view has no window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (CarInforActivity.this.getCurrentFocus() != null) {
				if (CarInforActivity.this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(
							CarInforActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					gv_color.setClickable(true);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.iv_back);
		ImageView ok = (ImageView) findViewById(R.id.iv_ok);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		gv_color = (GridView) findViewById(R.id.gv_color);
		// The click listener reaches into each cell's view tree (a LinearLayout whose first child
		// is a RelativeLayout holding the check mark as its third child), so that layout and this
		// adapter must stay in step.
		gv_color.setAdapter(new ColorAdapter(getApplicationContext()));// 初始化适配器
		// A transparent selector gives no tap highlight, so the check mark is the only sign of the
		// choice.
		gv_color.setSelector(new ColorDrawable(0));

		gv_color.setOnItemClickListener(itemClickListener);
	}

	private void initViewInfo() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Expects the launching intent to carry extras with a seriesId, because getExtras returns
		// null when there are none.
		seriesId = extras.getString("seriesId");
		getSeriesData();
	}

	private void getSeriesData() {
		final TextView tv_series = (TextView) findViewById(R.id.tv_series);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Utrls.brand;
		Map<String, Object> map = new HashMap<>();
		map.put("type", "infor");// 方法名
		map.put("userID", userId);// 用户id
		map.put("token", token);// 令牌
		map.put("series_id", seriesId);// 系列id
		String json = ToJson.mapToJson(map);
		RequestParams params = new RequestParams();
		params.put("content", json);
		client.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("tag", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Success requires error to be the string "0"; the label joins brand and
					// series with no separator, e.g. brand "A" and series "B" show as "AB".
					if (jsonObject.getString("error").equals("0")) {
						JSONObject object = jsonObject.getJSONObject("data");
						object.getString("series_id");
						String brand = object.getString("brand");
						String series = object.getString("series");

						tv_series.setText(brand + series);
					} else {
						// A server-side error is only logged, so the series label keeps its layout
						// text.
						String message = jsonObject.getString("message");
						Log.e("tag", message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(getApplicationContext(), "网络异常，请检查网络！");
			}
		});

	}

	/**
	 * 颜色选择条目点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// While the window's soft-input mode equals the visible state, a tap only switches it
			// to hidden and selects nothing.
			if (CarInforActivity.this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				CarInforActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}else{
					// Uses one cell per color and reads cell i with getChildAt(i), so the grid
					// must have a child view for each of the eight colors.
					for (int i = 0; i < color.length; i++) {

						LinearLayout linearLayout = (LinearLayout) gv_color.getChildAt(i);
						RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);

						// The third child of the cell's RelativeLayout is the check mark that is
						// shown for the tapped cell and hidden for the others.
						ImageView iv_chooseV = (ImageView) relativeLayout.getChildAt(2);

						if (position == i) {
							iv_chooseV.setVisibility(View.VISIBLE);
						} else {
							// These are set in every pass except the tapped one, always from
							// position, so after the loop they hold color[position] and
							// colorName[position]; e.g. tapping position 4 stores "#FFFE0000" and
							// colorName[4].
							color_code = color[position];
							color_name = colorName[position];
							iv_chooseV.setVisibility(View.GONE);
						}
					}
				}
		}

	};

	/**
	 * The loading dialog is shown before validation, so every branch that rejects input must
	 * dismiss it again. Checks run in order: empty plate, plate format via StringUtils.isCar, then
	 * missing color; the add request is posted only when all three pass.
	 */
	private void addCar() {
		loadingDialog = CustomDialog.createLoadingDialog(CarInforActivity.this,
				"正在增加车辆,请稍后...");
		loadingDialog.show();

		// Trimmed first, so a plate made only of spaces counts as empty.
		String brand_num = mEdtBrandNum.getText().toString().trim();
		if (brand_num.length() == 0) {
			showToast(this, "车牌号不能为空，请如实填写!");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else if (!StringUtils.isCar(brand_num)) {
			showToast(this, "请输入合法的车牌号");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else if (color_name.length() == 0) {
			showToast(this, "请填写你的爱车颜色!");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}else {
			AsyncHttpClient client = new AsyncHttpClient();
			String url = Utrls.brand;
			Map<String, Object> map = new HashMap<>();
			map.put("type", "add");// 方法名
			map.put("userID", userId);// 用户id
			map.put("token", token);// 令牌
			map.put("series_id", seriesId);// 系列id
			map.put("color_code", color_code);
			map.put("color_name", color_name);
			map.put("car_num", brand_num);
			String json = ToJson.mapToJson(map);
			RequestParams params = new RequestParams();
			params.put("content", json);
			client.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					Log.e("tag", responseString);
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						if (jsonObject.getString("error").equals("0")) {
							showToast(getApplicationContext(), "增加爱车成功!");
							// RES is a static field of RegisterActivity; only when it equals 2 is
							// CarManagementActivity started, before finishAllActivity runs and
							// this screen is finished.
							if (RegisterActivity.RES == 2) {
								startActivity(CarManagementActivity.class);
							}
							AppManager.getAppManager().finishAllActivity();
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							finish();
						} else {
							// The failure text is read from msg here, not from message as in
							// getSeriesData; if that key is absent the exception goes to the catch
							// below.
							String message = jsonObject.getString("msg");
							showToast(getApplicationContext(), message);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					} catch (JSONException e) {
						// A reply that does not parse gets the same dismissal and retry toast as a
						// network failure.
						e.printStackTrace();
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						showToast(getApplicationContext(), "网络异常，请稍后重试!");
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					showToast(getApplicationContext(), "网络异常，请稍后重试!");
				}
			});
		}
	}

	@Override
	public void widgetClick(View v) {
		// Back closes the screen and keeps nothing; the confirm icon runs addCar.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();

			break;
		case R.id.iv_ok:
			addCar();
			break;

		default:
			break;
		}
	}
}
