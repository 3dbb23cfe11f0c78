/*
 * Lets a user order a car wash for the cars on their account, in one of two flows chosen by the
 * intent extra "type". With "location" the order goes to the address passed in by the caller, and
 * the total is a per-car price under one of two services; with any other value it is a package
 * (title, price and id from the extras) at an address the user picks, which AMap then geocodes. On
 * start, getCarList loads the balance, cars and service names into parallel lists. Row taps and
 * service changes keep the int total num in step through the two count methods. A coupon from
 * PrizesActivity changes the shown total and the coupon id, and confirming the dialog sends one
 * placeOrder request, then opens the order screen with the returned id.
 */
package com.welnelor.zhxc.yuyue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welnelor.zhxc.LoodingOrderActivity;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.address.MyAdressActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.carman.CarCleanAdapter;
import com.welnelor.zhxc.carman.CarManModel;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myview.CustomDialog;
import com.welnelor.zhxc.newmain.PrizesActivity;
import com.welnelor.zhxc.pay.PayActivity;
import com.welnelor.zhxc.user.youmeng.MyApplication;
import com.welnelor.zhxc.utils.GsonUtils;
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
 * Implements the AMap geocode listener, so forward and reverse geocode results started from
 * getLatLon and getAdress come back to onGeocodeSearched and onRegeocodeSearched on this activity.
 */
public class NowCleanActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * This hides Activity.RESULT_OK, which is -1. onActivityResult matches resultCode against 102,
	 * so results from MyAdressActivity and PrizesActivity count only when those screens set 102.
	 */
	public static final int RESULT_OK = 102;
	private LinearLayout ll_location, ll_unlocation;
	private EditText et_address;
	private Dialog loadingDialog;
	private ImageView iv_check;
	private RadioGroup rg_serviec;
	private RadioButton andClean0;
	private RadioButton andClean1;
	private Dialog dialog;
	private RadioGroup rgck_serviec;
	private CarCleanAdapter adapter;
	private TextView mTvMoney, tv_tishi, tv_youhui , tv_users;
	private TextView tv_totalMoney_location, tv_totalMoney_unlocation;
	/**
	 * The selected service for local orders: 1 adds each ticked car's getP1 price and 2 its getP2
	 * price. The rg_serviec listener set in check() switches it.
	 */
	private int service = 1;
	private List<JSONObject> taoList;
	/**
	 * type picks the flow; title, paymoney and did describe the package of a remote order. yhid is
	 * the chosen coupon id, sent as couponId, and stays an empty string until a coupon is picked.
	 */
	private String type, title, paymoney, did,yhid = "";
	/**
	 * Coordinates of the picked remote address, filled by onGeocodeSearched; they stay 0.0 until a
	 * geocode succeeds.
	 */
	private double lng, lat;
	private GeocodeSearch geocodeSearch;
	/**
	 * Remote address and city come from MyAdressActivity and the city code from reverse geocoding;
	 * each stays null until its step finishes.
	 */
	private String uncity, unaddress, uncityCode;
	private RelativeLayout rl_discount;
	private EditText edt_remark, edt_invitCode;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_now_clean);
		// The listener is set here, before any address can be picked, so every later getLatLon
		// result reaches this activity.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		taoList = new ArrayList<JSONObject>();
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_unlocation = (LinearLayout) findViewById(R.id.ll_unlocation);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		iv_check.setOnClickListener(this);// 选择服务地点
		et_address = (EditText) findViewById(R.id.et_address);
		rg_serviec = (RadioGroup) findViewById(R.id.rg_serviec);
		rgck_serviec = (RadioGroup) findViewById(R.id.rgck_serviec);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_totalMoney_location = (TextView) findViewById(R.id.tv_totalMoney_location);
		tv_totalMoney_unlocation = (TextView) findViewById(R.id.tv_totalMoney_unlocation);
		// getExtras() is used without a null check, so the activity must be started with extras,
		// at least "type".
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		// Local flow: the address shown comes from the caller, and the service radio group and the
		// per-car total are shown.
		if ("location".equals(type)) {
			ll_location.setVisibility(View.VISIBLE);
			ll_unlocation.setVisibility(View.GONE);
			rg_serviec.setVisibility(View.VISIBLE);
			rgck_serviec.setVisibility(View.GONE);
			tv_totalMoney_location.setVisibility(View.VISIBLE);
			tv_totalMoney_unlocation.setVisibility(View.GONE);
			String address = bundle.getString("address");
			tv_address.setText(address);
		} else {
			// Remote flow: the package group and the package total are shown instead of the
			// service choice.
			ll_unlocation.setVisibility(View.VISIBLE);
			ll_location.setVisibility(View.GONE);
			rg_serviec.setVisibility(View.GONE);
			rgck_serviec.setVisibility(View.VISIBLE);
			tv_totalMoney_location.setVisibility(View.GONE);
			tv_totalMoney_unlocation.setVisibility(View.VISIBLE);
			title = bundle.getString("title");
			paymoney = bundle.getString("money");
			did = bundle.getString("did");
			System.out.println(title + "....." + paymoney + "......" + did);
			// The remote total starts as the raw price string from the extras, without a ¥ sign;
			// sendMessages strips any ¥, so both this form and the coupon form parse.
			tv_totalMoney_unlocation.setText(paymoney);
			initGroup();
		}
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		ImageView iv_ok = (ImageView) findViewById(R.id.iv_ok);
		Button btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
		btn_chongzhi.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		mLvCar = (ListView) findViewById(R.id.lv_car);
		mLvCar.setOnItemClickListener(itemClickListener);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		// The loading dialog stays up until getCarList's success or failure handler dismisses it.
		loadingDialog = CustomDialog.createLoadingDialog(NowCleanActivity.this,
				"正在加载数据中，请稍后....");
		loadingDialog.show();
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_users = (TextView) findViewById(R.id.tv_users);
		andClean0 = (RadioButton) findViewById(R.id.radio0);
		andClean1 = (RadioButton) findViewById(R.id.radio1);
		// tv_tishi, andClean0, andClean1, mTvMoney and mLvCar are looked up before this call
		// because the response handler writes to all of them.
		getCarList();
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		edt_invitCode = (EditText) findViewById(R.id.edt_invitCode);
		// Name and phone are shown from the "userInfo" preferences, as empty text when absent.
		SharedPreferences userInfo = getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		String name = userInfo.getString("userName", "");
		String phone = userInfo.getString("phone", "");
		tv_name.setText(name);
		tv_phone.setText(phone);
		// 折扣
		rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
		rl_discount.setOnClickListener(this);
	}

	private void initTaocan() {
		// A Volley POST to Utrls.tao_can: when "error" is "0", taoList is cleared and refilled
		// from the "data" array, then initGroup runs. Parse errors are only printed, and request
		// errors are ignored.
		StringRequest taocan = new StringRequest(Request.Method.POST, Utrls.tao_can,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("套餐。。", response.toString());
						try {
							JSONObject object = new JSONObject(response);
							String err = object.getString("error");
							if ("0".equals(err)) {
								String data = object.getString("data");
								JSONArray array = new JSONArray(data);
								taoList.clear();
								for (int i = 0; i < array.length(); i++) {
									taoList.add(array.getJSONObject(i));
								}
								initGroup();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// 初始化超时时间(可以设置是否启用重试功能)
		taocan.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request runs on the shared queue kept in MyApplication; Volley delivers the response
		// on the main thread, so the views can be touched there.
		MyApplication.mQueue.add(taocan);
	}
	private LinearLayout ll_gp;

	/**
	 * 初始化选择套餐
	 */
	protected void initGroup() {
		// Each call appends one more button to rgck_serviec and does not clear earlier ones. The
		// button shows the package title, ticked, with the selector_open_close drawable on the
		// right in place of the radio circle.
		ll_gp = (LinearLayout) findViewById(R.id.ll_gp);
		Drawable drawable = getResources().getDrawable(
				R.drawable.selector_open_close);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic size
		// is set first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		RadioButton rb = new RadioButton(NowCleanActivity.this);
		rb.setText(title);
		rb.setButtonDrawable(android.R.color.transparent);
		rb.setCompoundDrawables(null, null, drawable, null);
		rb.setTextSize(18);
		// 设置单选按钮选中状态
		rb.setChecked(true);
		rb.setPadding(10, 0, 0, 0);
		RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		rgck_serviec.addView(rb, p);

	}

	private void check() {
		// Runs once, when the adapter is first created. Switching service recomputes the whole
		// total with count(), because the incremental count(int) would mix prices of two services.
		RadioGroup rg_serviec = (RadioGroup) findViewById(R.id.rg_serviec);
		Log.e("check", "||" + mLvCar.getChildCount());
		rg_serviec
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The service is read from andClean0 rather than from checkedId: radio0
						// means 1, and any other checked button means 2.
						boolean clean = andClean0.isChecked();
						if (clean == true) {
							service = 1;
						} else {
							service = 2;
						}
						count();
						Log.e("tag", "clean" + clean);
					}
				});
	}

	private void count() {
		// Recomputes num from scratch: for each row index found in adapter.checked, it adds that
		// car's price for the current service. Example: rows 0 and 2 ticked under service 2, with
		// getP2 of 20 and 35, give num 55 and show "¥55".
		num = 0;
		for (int i = 0; i < mCarList.size(); i++) {
			boolean checked = adapter.checked.contains(i);
			Log.e("check", i + "||" + checked);
			if (checked) {
				switch (service) {
				case 1:
					num = num + mCarprice.get(i).getP1();
					break;
				case 2:
					num = num + mCarprice.get(i).getP2();
					break;
				}
			}
		}
        // Only the local total follows num; the remote total stays the package price.
        if("location".equals(type)){
            tv_totalMoney_location.setText("¥" + num);
        }
		Log.e("tag", num + "Money");
	}

	private void count(int position) {
		// An incremental update after one row is toggled. The tick must already be flipped, as the
		// click listener does first, so a newly ticked row adds its price and an unticked row
		// subtracts it. Example: num 30 and a row with getP1 12 unticked under service 1 give 18.
		boolean isChecked = adapter.checked.contains(position);
		if (isChecked) {

			switch (service) {
			case 1:
				num = num + mCarprice.get(position).getP1();
				break;
			case 2:
				num = num + mCarprice.get(position).getP2();
				break;
			}
            if("location".equals(type)){
                tv_totalMoney_location.setText("¥" + num);
            }
		} else {
			switch (service) {
			case 1:
				num = num - mCarprice.get(position).getP1();
				break;
			case 2:
				num = num - mCarprice.get(position).getP2();
				break;
			}
            if("location".equals(type)){
                tv_totalMoney_location.setText("¥" + num);
            }
		}
		Log.e("tag", num + "Money");
	}

	private ListView mLvCar;
	private List<CarModel> mCarprice;
	private List<CarService> mCarService;
	private String balance;

	private void getCarList() {
		// The three lists are replaced before the request and filled in the same loop order, so
		// index i of mCarList and of mCarprice always refer to the same car and to adapter row i.
		mCarprice = new ArrayList<CarModel>();
		mCarList = new ArrayList<CarManModel>();
		mCarService = new ArrayList<CarService>();
		// 取出个人信息
		SharedPreferences userInfo = getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		String userID = userInfo.getString("userId", "");
		String token = userInfo.getString("token", "");
		String url = Utrls.carClean;
		Map<String, Object> parames = new HashMap<String, Object>();
		parames.put("type", "getInfor");
		parames.put("userID", userID);
		parames.put("token", token);
		// The server takes all parameters as one JSON string in the "content" form field.
		String mapToJson = ToJson.mapToJson(parames);
		RequestParams params = new RequestParams();
		params.put("content", mapToJson);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					Log.e("tag", responseString);
					JSONObject jsonObject = new JSONObject(responseString);
					String error = jsonObject.getString("error");
					if (error.equals("0")) {
						JSONObject data = jsonObject.getJSONObject("data");
						// 取出余额
						balance = data.getJSONObject("balance").getString(
								"balance");
						mTvMoney.setText("¥"
								+ data.getJSONObject("balance").getString(
										"balance"));
						String is_free_infor = data.getString("is_free_infor");
						// An empty free-wash note hides the tip line; otherwise the line shows the
						// note.
						if (is_free_infor.length() == 0) {
							tv_tishi.setVisibility(View.GONE);
						} else {
							tv_tishi.setText(is_free_infor);
						}
						JSONArray carList = data.getJSONArray("carList");
						for (int i = 0; i < carList.length(); i++) {
							JSONObject jsonCar = carList.getJSONObject(i);
							CarManModel car = GsonUtils.getPerson(
									jsonCar.toString(), CarManModel.class);
							mCarList.add(car);
							// The two prices are read as ints from keys "1" and "2" of each car
							// object. A missing or non-numeric key throws JSONException, which the
							// catch below turns into the network toast.
							CarModel carModel = new CarModel(jsonCar.getInt("1"), jsonCar.getInt("2"));
							mCarprice.add(carModel);
						}
						JSONArray serviceList = data.getJSONArray("serviceList");
						for (int i = 0; i < serviceList.length(); i++) {
							JSONObject service = serviceList.getJSONObject(i);
							CarService carService = GsonUtils.getPerson(service.toString(),
									CarService.class);
							mCarService.add(carService);
						}
						// The response must list at least two services, because andClean0 and
						// andClean1 take the first two names.
						andClean0
								.setText(mCarService.get(0).getServiceName());
						andClean1
								.setText(mCarService.get(1).getServiceName());
						// Rows, ticks and total come from the first load only; a reload on return
						// (onRestart) keeps the user's choice and the coupon shown.
						if (adapter == null) {
							adapter = new CarCleanAdapter(NowCleanActivity.this,
									mCarList);
							mLvCar.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							// check() is attached only together with the first adapter, so reloads
							// in onRestart do not add listeners.
							check();
							Log.e("check", mCarprice.size() + "||" + mLvCar.getCount());
							if (mCarprice.size() != 0) {
								// num is seeded with the first car's getP1 price, the price under
								// service 1, which is the starting value of service.
								num = mCarprice.get(0).getP1();
                                if("location".equals(type)){
                                    tv_totalMoney_location.setText("¥" + mCarprice.get(0).getP1());
                                }
							}
						}
						LinearLayout childAt = (LinearLayout) mLvCar.getChildAt(0);
					} else {
						String msg = jsonObject.getString("msg");
						Log.e("error", msg);
						showToast(getApplicationContext(), msg);
					}
					// The loading dialog is dismissed after both a success and a server error
					// message.
					if (loadingDialog != null)
						loadingDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog != null)
						loadingDialog.dismiss();
					Toast.makeText(NowCleanActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				Toast.makeText(NowCleanActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * The tick is flipped before count(position), which reads the new state. A ticked row's name
	 * turns green (#7bc242) and an unticked one black.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("check", "||" + mLvCar.getChildCount());
			// The tapped row is the view given; the adapter keeps the ticks by position, as rows
			// scrolled away are not laid out.
			LinearLayout childAt = (LinearLayout) view;
			CheckBox ck = (CheckBox) childAt.getChildAt(1);
			TextView car = (TextView) childAt.getChildAt(0);
			boolean check = ck.isChecked();

			if (check == true) {
				ck.setChecked(false);
				adapter.checked.remove(position);
				car.setTextColor(Color.parseColor("#000000"));
			} else {
				ck.setChecked(true);
				adapter.checked.add(position);
				car.setTextColor(Color.parseColor("#7bc242"));
			}
			count(position);

		}
	};
	/**
	 * The running total for the local flow, in whole price units; sendMessage sends it as "total"
	 * and checks it against the balance.
	 */
	int num = 0;
	private List<CarManModel> mCarList = null;

	public Dialog createDialog(Context context, String message) {
		// The confirm dialog is built from R.layout.dialog with the message stretched to the
		// screen width. Both tv_yes and tv_no click through to widgetClick, which dismisses the
		// dialog through the dialog field set by iv_ok.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog);// 加载布局
		TextView tv_info = (TextView) v.findViewById(R.id.tv_info);
		TextView tv_yes = (TextView) v.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) v.findViewById(R.id.tv_no);
		tv_info.setText(message);
		tv_info.setWidth(width);
		Dialog confirmDialog = new Dialog(context, R.style.dialog);// 创建自定义样式dialog
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		return confirmDialog;
	}

	/**
	 * 当地提交服务
	 */
	private void sendMessage() {
		// Places a local order. The ids of the ticked cars are joined with commas: ids 12 and 34
		// give "12,34," and the last comma is cut to leave "12,34". With no ticked car, a prompt
		// is shown instead.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mCarList.size(); i++) {
			boolean isChecked = adapter.checked.contains(i);
			if (isChecked) {
				sb.append(mCarList.get(i).getCar_id() + ",");
			}
		}
		int length = sb.length();
		if (length != 0) {
			sb.replace(length - 1, length, "");
			// balance must be a whole-number string for parseInt. The check compares num, the sum
			// before any coupon, not the shown total.
			int balanceInt = Integer.parseInt(balance);
			if (num > balanceInt) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				showToast(getApplicationContext(), "你的账户余额不足，请充值！");
			} else {
				Log.e("tag", sb.toString() + "||" + num);
				// Address, coordinates and city for a local order all come from the extras the
				// activity was started with.
				Bundle extras = getIntent().getExtras();
				System.out.println("---------------" + extras);
				String address = extras.getString("address");
				String x_code = extras.getString("x_code");
				String y_code = extras.getString("y_code");
				String city = extras.getString("city");
				String cityCode = extras.getString("cityCode");
				SharedPreferences userInfo = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String userId = userInfo.getString("userId", "");
				String token = userInfo.getString("token", "");
				String url = Utrls.carClean;
				Map<String, Object> parames = new HashMap<String, Object>();
				parames.put("type", "placeOrder");
				parames.put("userID", userId);
				parames.put("token", token);
				parames.put("order_type", "1");
				parames.put("car_id", sb.toString());
				// total is num as text; the coupon goes separately as couponId, and service as the
				// int 1 or 2.
				parames.put("total", num + "");
				parames.put("service", service);
				parames.put("position", address);
				parames.put("x_code", x_code);
				parames.put("y_code", y_code);
				parames.put("cityCode", cityCode);
				parames.put("city", city);
				parames.put("message", edt_remark.getText().toString());
				parames.put("invitation_code", edt_invitCode.getText().toString());
				parames.put("couponId", yhid);
				String mapToJson = ToJson.mapToJson(parames);
				RequestParams params = new RequestParams();
				params.put("content", mapToJson);
				AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.post(url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.e("tag", responseString);
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							String error = jsonObject.getString("error");
							// On success the returned order_id is passed to LoodingOrderActivity;
							// on a server error its "msg" is shown.
							if (error.equals("0")) {
								JSONObject data = jsonObject
										.getJSONObject("data");
								String order_id = data.getString("order_id");
								String order_state = data
										.getString("order_state");
								Bundle bundle = new Bundle();
								bundle.putString("order_id", order_id);
								startActivity(LoodingOrderActivity.class,
										bundle);
								if (loadingDialog != null)
									loadingDialog.dismiss();
							} else {
								String msg = jsonObject.getString("msg");
								Log.e("error", msg);
								showToast(getApplicationContext(), msg);
								if (loadingDialog != null)
									loadingDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (loadingDialog != null)
								loadingDialog.dismiss();
							Toast.makeText(NowCleanActivity.this, "网络异常，请检查网络!", Toast.LENGTH_SHORT)
									.show();
						}
					}

					// A failed local request only closes the loading dialog, with no toast.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}
				});

			}
		} else {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			showToast(getApplicationContext(), "请你选择你要洗的爱车！");
		}
	}

	@Override
	public void widgetClick(View v) {
		// Click router for the screen and for the confirm dialog. tv_address finishes the
		// activity, going back to the screen before it.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_ok:
			dialog = createDialog(NowCleanActivity.this, "是否提交本次洗车？");
			dialog.show();

			break;
		case R.id.tv_address:
			finish();
			break;
		case R.id.btn_chongzhi:
			startActivity(PayActivity.class);
			break;
		case R.id.iv_check:
			Intent ck_intent = new Intent(this, MyAdressActivity.class);
			ck_intent.putExtra("type", "checkadress");
			// Request code 100 matches the address branch in onActivityResult.
			startActivityForResult(ck_intent, 100);
			break;
		case R.id.rl_discount:
			// 折扣
			Intent intent = new Intent(this, PrizesActivity.class);
			// Request code 101 matches the coupon branch in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		case R.id.tv_yes:
			// A new loading dialog replaces the field before sending, and the send methods dismiss
			// it on every path, including the empty-selection and low-balance paths.
			loadingDialog = CustomDialog.createLoadingDialog(
					NowCleanActivity.this, "正在加载数据中，请稍后....");
			loadingDialog.show();
			if ("location".equals(type))
				sendMessage();
			else {
				sendMessages();
			}
			dialog.dismiss();
			break;
		case R.id.tv_no:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 异地提交订单
	 */
	private void sendMessages() {
		// Places a remote order. The car id list and the empty check match sendMessage, but total
		// is the shown package total, service is the package id did, and the place comes from the
		// picked and geocoded address.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mCarList.size(); i++) {
			boolean isChecked = adapter.checked.contains(i);
			if (isChecked) {
				sb.append(mCarList.get(i).getCar_id() + ",");
			}
		}
		int length = sb.length();
		if (length != 0) {
			sb.replace(length - 1, length, "");
			int balanceInt = Integer.parseInt(balance);
			// The package's price, less a coupon, as shown ("199" or "¥189.0"): what the order costs.
			String total = tv_totalMoney_unlocation.getText().toString().replace("¥", "");
			// The parsed double is compared with the int balance: a total of "189.0" against a
			// balance of "200" passes.
			if (Double.valueOf(total) > balanceInt) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				showToast(getApplicationContext(), "你的账户余额不足，请充值！");
			} else {
				SharedPreferences userInfo = getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String userId = userInfo.getString("userId", "");
				String token = userInfo.getString("token", "");
				String url = Utrls.carClean;
				Map<String, Object> parames = new HashMap<String, Object>();
				parames.put("type", "placeOrder");
				parames.put("userID", userId);
				parames.put("token", token);
				parames.put("order_type", "1");
				parames.put("car_id", sb.toString());
				parames.put("total", total);
                // For remote orders the package id from the extras takes the place of the service
                // number.
                parames.put("service", did);
                parames.put("position", unaddress);
                // Before an address is picked and geocoded, lng and lat are 0.0, so "0.0" is sent,
                // and unaddress, uncityCode and uncity are still null.
                parames.put("x_code", lng+"");
                parames.put("y_code", lat+"");
                parames.put("cityCode", uncityCode);
                parames.put("city", uncity);
				parames.put("message", edt_remark.getText().toString());
				parames.put("invitation_code", edt_invitCode.getText().toString());
				parames.put("couponId", yhid);
				String mapToJson = ToJson.mapToJson(parames);
				RequestParams params = new RequestParams();
				params.put("content", mapToJson);
				AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.post(url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.e("tag", responseString);
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							Log.e("返回数据", jsonObject.toString());
							String error = jsonObject.getString("error");
							if (error.equals("0")) {
								JSONObject data = jsonObject
										.getJSONObject("data");
								String order_id = data.getString("order_id");
								String order_state = data
										.getString("order_state");
								Bundle bundle = new Bundle();
								bundle.putString("order_id", order_id);
								startActivity(LoodingOrderActivity.class,
										bundle);
								if (loadingDialog != null)
									loadingDialog.dismiss();
							} else {
								String msg = jsonObject.getString("msg");
								Log.e("error", msg);
								showToast(getApplicationContext(), msg);
								if (loadingDialog != null)
									loadingDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (loadingDialog != null)
								loadingDialog.dismiss();
							Toast.makeText(NowCleanActivity.this, "网络异常，请检查网络!", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						Toast.makeText(NowCleanActivity.this, "网络异常，请检查网络!", Toast.LENGTH_SHORT)
								.show();
					}
				});

			}
		} else {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			showToast(getApplicationContext(), "请你选择你要洗的爱车！");
		}
	}

	private int touchCount = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coupon result: the bundle "data" holds title, isFree, price and id. The total is
		// recomputed from num or paymoney, never from the shown text, so a second coupon replaces
		// the first discount rather than adding to it. Example: num 30 with price "5" shows
		// "¥25.0", and paymoney "199" with price "10" shows "¥189.0".
		if (requestCode == 101 && resultCode == RESULT_OK) {
			Bundle bundle = data.getBundleExtra("data");
			String title = bundle.getString("title");
			String isFree = bundle.getString("isFree");
			String price = bundle.getString("price");
			yhid = bundle.getString("id");

            // A free coupon shows a total of ¥0 in whichever flow is active.
            if ("1".equals(isFree)) {
				tv_youhui.setText(title);
                if("location".equals(type)){
                    tv_totalMoney_location.setText("¥" + 0);
                }
                else {
                    tv_totalMoney_unlocation.setText("¥" + 0);
                }
			} else {
				tv_youhui.setText(title + " ¥" + price);
                if("location".equals(type)){
                    // num itself is left unchanged, so a later row tap or service change rewrites
                    // the local total as "¥" plus num without the discount.
                    double money = Double.valueOf(num)- Double.valueOf(price);
                    tv_totalMoney_location.setText("¥" + money);
                }
                else {
                    double money = Double.valueOf(paymoney)- Double.valueOf(price);
                    tv_totalMoney_unlocation.setText("¥" + money);
                }
			}
			tv_users.setText("使用");
		}
		// Address result: the text is filled in and the geocode chain starts, which later sets
		// lat, lng and uncityCode.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			unaddress = data.getStringExtra("address");
			uncity = data.getStringExtra("text_city");
			String pro = data.getStringExtra("text_pro");
			et_address.setText(unaddress);
			getLatLon(unaddress, uncity);
		}
	}

	public void getLatLon(String address, String city) {
		// Starts an asynchronous chain: a forward geocode of the address within the city reaches
		// onGeocodeSearched, which stores the coordinates and asks for a reverse geocode, whose
		// result reaches onRegeocodeSearched.
		GeocodeQuery gq = new GeocodeQuery(address, city);
		geocodeSearch.getFromLocationNameAsyn(gq);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example from PayActivity, reloads the balance and price
		// lists; the existing adapter, ticks and total are kept.
		getCarList();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only rCode 0 with at least one match is used, and the first match wins; other cases are
		// only printed, leaving lat and lng as they were.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String title = address.getLatLonPoint()
						+ " 位置描述：" + address.getFormatAddress();
				System.out.println(title);
				lat = address.getLatLonPoint().getLatitude();
				lng = address.getLatLonPoint().getLongitude();
				// The forward result has no city code, so a reverse geocode of the same point is
				// asked for to get it.
				getAdress(address.getLatLonPoint());
				System.out.println(lat + ".....-------" + lng);
			} else {
				System.out.println(R.string.no_result);
			}
		} else if (rCode == 27) {
			System.out.println(R.string.error_network);
		} else {
			System.out.println(rCode);
		}
	}

	private void getAdress(LatLonPoint latLonPoint) {
		// Searches within 200 metres of the point, with the point given in AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The city code is stored only when the result has a formatted address; otherwise
		// uncityCode keeps its previous value.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			uncityCode = result.getRegeocodeAddress().getCityCode();
			System.out.println(uncityCode + "-----------");
		}
	}
}
