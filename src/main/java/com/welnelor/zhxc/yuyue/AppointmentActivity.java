/*
 * Lets a user book a car wash. It loads the user's balance, cars and two services from the
 * carClean endpoint and shows the cars in a tickable list. It keeps a running price in num, lets
 * the user pick a day and a half-hour slot in a wheel popup and a coupon on another screen, then
 * posts a placeOrder request and opens the order screen with the returned id. The steps share
 * state through fields: adapter.checked (ticked positions), mCarprice (prices parallel to
 * mCarList), service, num, mBookTime and yhid. initWidget binds the views and starts the first
 * load; the list click, count and sendMessage all read adapter, which only a successful first load
 * creates.
 */
package com.welnelor.zhxc.yuyue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.zhxc.LoodingOrderActivity;
import com.welnelor.zhxc.R;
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
import com.welnelor.zhxc.util.GetToday;
import com.welnelor.zhxc.utils.GsonUtils;
import com.welnelor.zhxc.utils.ToJson;
import com.welnelor.zhxc.wheel.ArrayWheelAdapter;
import com.welnelor.zhxc.wheel.OnWheelScrollListener;
import com.welnelor.zhxc.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约洗车Activity
 *
 */
public class AppointmentActivity extends BaseActivity {
	/**
	 * 1 when the screen opened after noon today, 0 otherwise; it decides which hour array the
	 * wheel starts with and how a picked hour index is read back.
	 */
	private int type;
	private CarCleanAdapter adapter;
	private RadioButton clean, andClean;
	private TextView mTvMoney;
	private ListView mLvCar;
	/**
	 * Prices per car, by the same index as mCarList: getP1 for service 1, getP2 for service 2,
	 * read from keys "1" and "2" of each car object.
	 */
	private List<CarModel> mCarprice;
	/**
	 * Entries from serviceList; the first two give the labels of the two radio buttons.
	 */
	private List<CarService> mCarService;
	private LayoutInflater inflater;
	private WheelView day, hour, mins;
	private Dialog dialog;
	private Dialog loadingDialog;
	private String balance;
	private PopupWindow popupWindow;
	private EditText edt_remark, edt_invitCode;
	private RadioGroup rg_serviec, rgck_serviec;
	private TextView tv_time, tv_totalMoney, tv_youhui, tv_tishi, tv_users;
	private LinearLayout ll_location, ll_unlocation;
	/**
	 * Used both as the coupon request code and as the result code the coupon screen must return;
	 * inside this class it hides Activity.RESULT_OK, so onActivityResult only accepts 102.
	 */
	public static final int RESULT_OK = 102;
	private RelativeLayout rl_discount;// 使用优惠券
	/**
	 * 1 while radio0 (clean) is checked, 2 otherwise; it picks P1 or P2 in both count methods and
	 * is sent as "service".
	 */
	private int service = 1;
	/**
	 * The minute wheel offers only the whole and the half hour.
	 */
	private String[] mMins = new String[] { "00", "30" };
	/**
	 * Day wheel labels, set in initWidget; index 0 means today and index 1 tomorrow throughout the
	 * time-picking code.
	 */
	private String mDay[] = null;
	/**
	 * Seventeen hour labels each, filled by setTime with "06" through "22".
	 */
	private String mPM[] = new String[17], mAM[] = new String[17];
	/**
	 * Holds the picked date from GetToday followed by "-HH:mm", for example tomorrow's date then
	 * "-16:30"; sendMessage refuses to order while it is empty.
	 */
	private StringBuffer mBookTime = new StringBuffer();// 预约时间
	/**
	 * Empty means no coupon; set from the coupon screen's result and sent as couponId.
	 */
	private String yhid = "";// 优惠券id
	/**
	 * Toggles one car's tick and moves num by that car's price, so num stays the sum over ticked
	 * cars.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped row is the view given; the adapter keeps the ticks by position, which
			// count() and sendMessage() read, as rows scrolled away are not laid out.
			LinearLayout item = (LinearLayout) view;
			// Each row is expected to hold the car name at child 0 and the CheckBox at child 1.
			CheckBox ck = (CheckBox) item.getChildAt(1);
			TextView car = (TextView) item.getChildAt(0);
			boolean check = ck.isChecked();
			if (check) {
				ck.setChecked(false);
				adapter.checked.remove(position);
				car.setTextColor(Color.parseColor("#000000"));
			} else {
				ck.setChecked(true);
				adapter.checked.add(position);
				car.setTextColor(Color.parseColor("#7bc242"));
			}
			// Must run after the set is updated, because count(int) reads contains(position) to
			// decide whether to add or subtract.
			count(position);
		}
	};

	/**
	 * Running total price; it starts as the first car's P1 on first load, is changed by both count
	 * methods and is sent as "total".
	 */
	int num = 0;
	/**
	 * Cars from the server, in list row order.
	 */
	private List<CarManModel> mCarList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		// The layout is set here, as onCreate only calls super.
		setContentView(R.layout.activity_appointment);

		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_unlocation = (LinearLayout) findViewById(R.id.ll_unlocation);
		rg_serviec = (RadioGroup) findViewById(R.id.rg_serviec);
		rgck_serviec = (RadioGroup) findViewById(R.id.rgck_serviec);
		// The starting Intent carries address and type, and for ordering also x_code, y_code, city
		// and cityCode.
		Bundle bundle = getIntent().getExtras();
		String address = bundle.getString("address");
		String types = bundle.getString("type");
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		tv_users = (TextView) findViewById(R.id.tv_users);

		// "location" shows the address block and the rg_serviec group; any other value, including
		// none, shows the other block and group.
		if ("location".equals(types)) {
			ll_location.setVisibility(View.VISIBLE);
			ll_unlocation.setVisibility(View.GONE);
			rg_serviec.setVisibility(View.VISIBLE);
			rgck_serviec.setVisibility(View.GONE);
			tv_address.setText(address);
		} else {
			ll_unlocation.setVisibility(View.VISIBLE);
			ll_location.setVisibility(View.GONE);
			rg_serviec.setVisibility(View.GONE);
			rgck_serviec.setVisibility(View.VISIBLE);
		}
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		ImageView iv_ok = (ImageView) findViewById(R.id.iv_ok);
		LinearLayout layout_time = (LinearLayout) findViewById(R.id.layout_time);
		iv_back.setOnClickListener(this);
		iv_ok.setOnClickListener(this);
		layout_time.setOnClickListener(this);
		tv_address.setOnClickListener(this);

		clean = (RadioButton) findViewById(R.id.radio0);
		andClean = (RadioButton) findViewById(R.id.radio1);
		tv_time = (TextView) findViewById(R.id.tv_time);
		mLvCar = (ListView) findViewById(R.id.lv_car);
		mLvCar.setOnItemClickListener(itemClickListener);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		// The dialog stays up until the car list request ends; both outcome handlers dismiss it.
		loadingDialog = CustomDialog.createLoadingDialog(this, "正在加载数据中，请稍后....");
		loadingDialog.show();// 加载提示
		// The request is asynchronous; rows, prices and service labels fill in later in onSuccess.
		getCarList();
		// The hour arrays must be filled before the wheel popup is built from them.
		setTime();
		String afterDate = GetToday.oneDayAfterDate();// 明天的日期
		String today = GetToday.oneToDaDate();// 今天的日期
		String zhongwu = GetToday.getTime(today + "-12:00");// 中午12：00点
		String now = GetToday.getTime(GetToday.today());// 现在的时间
		// Compares now with noon today as numbers from GetToday.getTime; after 12:00 type becomes
		// 1. Both branches give the same two day labels.
		if (Long.parseLong(now) > Long.parseLong(zhongwu)) {// 超过中午12点
			mDay = new String[] { "今天", "明天" };
			type = 1;
		} else {
			mDay = new String[] { "今天", "明天" };
			type = 0;
		}
		Log.e("tag", afterDate + "||" + today);
		// 获取用户姓名 电话
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		// Name and phone come from the userInfo preferences; missing keys show empty text.
		SharedPreferences preferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String userName = preferences.getString("userName", "");
		String phone = preferences.getString("phone", "");
		tv_name.setText(userName);
		tv_phone.setText(phone);
		// 使用优惠券
		rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
		rl_discount.setOnClickListener(this);

		edt_invitCode = (EditText) findViewById(R.id.edt_invitCode);// 填写邀请码的EditText
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);// 优惠之后的价钱
		// Hidden in getCarList when the server sends an empty is_free_infor.
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);// 每天限免一台
	}

	/**
	 * 时间
	 */
	private void setTime() {
		// i runs 6 to 22 into indexes 0 to 16, and hours below 10 get a leading zero: 6 gives
		// "06", 15 gives "15". Both arrays receive the same labels.
		for (int i = 6; i < 23; i++) {
			if (i >= 10) {
				mAM[i - 6] = "" + i;
			} else {
				mAM[i - 6] = "0" + i;
			}
			if (i >= 10) {
				mPM[i - 6] = "" + i;
			} else {
				mPM[i - 6] = "0" + i;
			}
		}
	}

	/**
	 * 服务
	 */
	private void check() {
		// Hooked up once, from the first load; each radio change recounts the total from scratch,
		// since every ticked car's price switches between P1 and P2.
		RadioGroup rg_serviec = (RadioGroup) findViewById(R.id.rg_serviec);
		rg_serviec
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Reads the clean button instead of checkedId; any state but clean checked
						// gives service 2.
						boolean checked = clean.isChecked();
						if (checked) {
							service = 1;
						} else {
							service = 2;
						}
						count();
						Log.e("tag", "clean" + checked);
					}
				});

	}

	/**
	 * 计算价钱 选择服务时
	 */
	private void count() {
		// Full recount over every row: two ticked cars with P1 of 25 and 30 give 55 under service
		// 1. mCarprice has one entry per car, so the index is valid for both lists.
		num = 0;
		for (int i = 0; i < mCarList.size(); i++) {
			boolean checked = adapter.checked.contains(i);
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
		tv_totalMoney.setText("¥" + num);
		Log.e("tag", num + "Money");
	}

	/**
	 * 计算价钱 选择爱车时
	 * 
	 * @param position
	 */
	private void count(int position) {
		// Adjusts num by one car's price: with num at 25, ticking a car whose P1 is 30 under
		// service 1 gives 55, and unticking it gives 25 again. The result is only right if num
		// matched the ticks before the call.
		boolean checked = adapter.checked.contains(position);
		if (checked) {
			switch (service) {
			case 1:
				num = num + mCarprice.get(position).getP1();
				break;
			case 2:
				num = num + mCarprice.get(position).getP2();
				break;
			}
			tv_totalMoney.setText("¥" + num);
		} else {
			switch (service) {
			case 1:
				num = num - mCarprice.get(position).getP1();
				break;
			case 2:
				num = num - mCarprice.get(position).getP2();
				break;
			}
			tv_totalMoney.setText("¥" + num);
		}
		Log.e("tag", num + "Money");
	}

	/**
	 * 爱车洗车列表
	 */
	private void getCarList() {
		// Each call makes new lists, so a reload does not append to the previous data.
		mCarprice = new ArrayList<CarModel>();
		mCarList = new ArrayList<CarManModel>();
		mCarService = new ArrayList<CarService>();
		// 获取缓存中存的值
		SharedPreferences preferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String userId = preferences.getString("userId", "");// 用户Id
		String token = preferences.getString("token", "");// 密匙
		String url = Utrls.carClean;
		// The request body is this map as JSON, sent as the single form field "content".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "getInfor");
		map.put("userID", userId);
		map.put("token", token);
		final String mapToJson = ToJson.mapToJson(map);
		Log.e("tag", mapToJson);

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
					// "error" equal to "0" marks success; otherwise the server's "msg" is shown as
					// a toast.
					if (jsonObject.getString("error").equals("0")) {
						JSONObject data = jsonObject.getJSONObject("data");
						balance = data.getJSONObject("balance").getString(
								"balance");
						mTvMoney.setText("¥"
								+ data.getJSONObject("balance").getString(
										"balance"));
						// 是否每天限免1台
						if (data.getString("is_free_infor").length() == 0) {
							tv_tishi.setVisibility(View.GONE);
						} else {
							tv_tishi.setText(data.getString("is_free_infor"));
						}

						// 爱车列表
						JSONArray carArray = data.getJSONArray("carList");
						CarManModel carManModel = null;
						for (int i = 0; i < carArray.length(); i++) {
							JSONObject jsonCar = carArray.getJSONObject(i);
							carManModel = GsonUtils.getPerson(
									jsonCar.toString(), CarManModel.class);
							mCarList.add(carManModel);// 车信息
							// The two prices sit under numeric keys "1" and "2" of the same car
							// object, matching service values 1 and 2.
							mCarprice.add(new CarModel(jsonCar.getInt("1"),
									jsonCar.getInt("2")));// 总价
						}
						// 洗车和养护
						JSONArray serviceArray = data
								.getJSONArray("serviceList");
						for (int i = 0; i < serviceArray.length(); i++) {
							JSONObject jsonObject2 = serviceArray
									.getJSONObject(i);
							CarService carService = GsonUtils.getPerson(
									jsonObject2.toString(), CarService.class);
							mCarService.add(carService);
						}
						// Expects at least two services, which label radio0 and radio1.
						clean.setText(mCarService.get(0).getServiceName());
						andClean.setText(mCarService.get(1).getServiceName());
						Log.e("tag",
								"))))" + mCarList.size() + "");
						// Rows, ticks and total are set up by the first load only; a reload on
						// return (onRestart) keeps the user's choice and the coupon shown.
						if (adapter == null) {
							adapter = new CarCleanAdapter(AppointmentActivity.this,
									mCarList);
							mLvCar.setAdapter(adapter);
							check();
							// 默认选择了一辆车
							if (mCarprice.size() != 0) {
								num = mCarprice.get(0).getP1();
								tv_totalMoney.setText("¥"
										+ mCarprice.get(0).getP1());
							}
						}
					} else {
						String errorMsg = jsonObject.getString("msg");
						Log.e("error", errorMsg);
						showToast(getApplicationContext(), errorMsg);
					}
					// Dismissed on both the success and the error-code path.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(AppointmentActivity.this, "网络异常，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Transport or HTTP failure: the dialog closes and a network toast is shown.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(AppointmentActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 预约确认Dialog
	 * 
	 * @param context
	 * @param msg
	 *            提示内容
	 * @return
	 */
	public Dialog createDialog(Context context, String msg) {
		WindowManager window = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is applied to the message text so it spans the dialog.
		int mScreenWidth = window.getDefaultDisplay().getWidth();
		View v = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog);
		TextView tv_info = (TextView) v.findViewById(R.id.tv_info);
		TextView tv_yes = (TextView) v.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) v.findViewById(R.id.tv_no);
		tv_info.setText(msg);
		tv_info.setWidth(mScreenWidth);
		Dialog confirmDialog = new Dialog(context, R.style.dialog);
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Yes and no clicks go to widgetClick, where tv_yes submits and tv_no closes; the caller
		// keeps the returned dialog in the dialog field so those cases can dismiss it.
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		return confirmDialog;
	}

	/**
	 * 提交订单
	 */
	private void sendMessage() {

		// Collects car ids of ticked rows with a trailing comma each: ids 11 and 13 on rows 0 and
		// 2 give "11,13,", cut below to "11,13".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mCarList.size(); i++) {
			if (adapter.checked.contains(i)) {
				builder.append(mCarList.get(i).getCar_id() + ",");
			}
		}
		// With no ticked car, the loading dialog closes and the user is asked to choose a car.
		if (builder.length() != 0) {
			builder.replace(builder.length() - 1, builder.length(), "");
			Log.e("tag", builder.toString() + "||" + num);
			// Location fields come from the starting Intent; absent extras put null values into
			// the map.
			Bundle bundle = getIntent().getExtras();
			String address = bundle.getString("address");
			String x_code = bundle.getString("x_code");
			String y_code = bundle.getString("y_code");
			String city = bundle.getString("city");
			String cityCode = bundle.getString("cityCode");
			// 获取缓存中存的值
			SharedPreferences preferences = getSharedPreferences("userInfo",
					MODE_PRIVATE);
			String userId = preferences.getString("userId", "");// 用户Id
			String token = preferences.getString("token", "");// 密匙
			final String url = Utrls.carClean;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "placeOrder");
			map.put("userID", userId);
			map.put("token", token);
			map.put("order_type", "2");
			map.put("car_id", builder.toString());// 车id，多个车中间用英文逗号隔开
			map.put("total", num + "");// 总价
			map.put("service", service);
			map.put("position", address);// 上门地址
			map.put("x_code", x_code);
			map.put("y_code", y_code);
			map.put("cityCode", cityCode);
			map.put("city", city);
			map.put("message", edt_remark.getText().toString());// 留言
			map.put("invitation_code", edt_invitCode.getText().toString());// 邀请码
			map.put("couponId", yhid);
			// The map is filled first, but the request is posted only if a time was picked and it
			// is not in the past; each failing path dismisses the loading dialog that widgetClick
			// showed.
			if (mBookTime.length() == 0) {
				AppointmentActivity.this.showToast(getApplicationContext(),
						"请填写预约时间！");
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} else {
				// Rechecked at submit time because the clock may pass the picked slot after it was
				// confirmed.
				if (Long.parseLong(GetToday.getTime(mBookTime.toString())) < Long
						.parseLong(GetToday.getTime(GetToday.today()))) {
					AppointmentActivity.this.showToast(getApplicationContext(),
							"您填写的预约时间有误，请重新填写！");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				} else {
					// addtime is the same GetToday.getTime value that was just compared against
					// now.
					map.put("addtime",
							GetToday.getTime(mBookTime.toString()));
					final String mapToJson = ToJson.mapToJson(map);
					Log.e("tag", mapToJson);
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
								if (jsonObject.getString("error").equals("0")) {
									JSONObject data = jsonObject
											.getJSONObject("data");
									String order_id = data
											.getString("order_id");
									data.getString("order_state");
									Bundle bundle = new Bundle();
									bundle.putString("order_id", order_id);
									// Opens LoodingOrderActivity with the order id; this activity
									// is not finished here.
									AppointmentActivity.this.startActivity(
											LoodingOrderActivity.class, bundle);
									if (loadingDialog != null) {
										loadingDialog.dismiss();
									}
								} else {
									String errorMsg = jsonObject
											.getString("msg");
									Log.e("error", errorMsg);
									AppointmentActivity.this.showToast(
											getApplicationContext(), errorMsg);
									if (loadingDialog != null) {
										loadingDialog.dismiss();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								Toast.makeText(AppointmentActivity.this, "网络异常，请检查网络！",
										Toast.LENGTH_SHORT).show();
							}
						}

						// On failure the loading dialog closes with no message.
						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					});
				}
			}
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			showToast(getApplicationContext(), "请你选择你要洗的爱车！");
		}

	}

	/**
	 * 初始化窗口
	 */
	private void initPopWindow() {
		// A new wheel view and popup are built on every tap of layout_time, so the wheels start
		// from their defaults each time.
		inflater = LayoutInflater.from(getApplicationContext());
		View view = getTimePick();
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);

		// Outside touches close the popup; the background drawable set next is what lets it react
		// to them and to the back key.
		popupWindow.setOutsideTouchable(true);// 设置点击popupwindow外屏幕其它地方消失
		popupWindow.setBackgroundDrawable(new PaintDrawable());// 点击返回键时可以关闭popupWindow
		popupWindow.setAnimationStyle(R.style.popupWindowAnim);// 设置popupWindow动画
		popupWindow.update();
		popupWindow.setFocusable(false);// 默认不能获取焦点
		ColorDrawable dw = new ColorDrawable(100);
		popupWindow.setBackgroundDrawable(dw);// 设置popupWindow背景

		// 显示菜单列表
		popupWindow.showAtLocation(tv_time, Gravity.BOTTOM, 0, 0);
		// A tap anywhere on the popup's root view closes it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		// When the day wheel stops, the hour wheel is given the label array that matches the
		// chosen day.
		public void onScrollingFinished(WheelView wheel) {
			int currentItem = day.getCurrentItem();// 得到当前item position数据源list里面对于的index
			Log.e("tag", currentItem + "}||||");
			initDay(currentItem);

		}
	};

	/**
	 * 获取时间
	 */
	private View getTimePick() {
		View view = inflater.inflate(R.layout.timepick, null);
		@SuppressWarnings("unused")
		int date = Calendar.getInstance().get(Calendar.DATE);
		day = (WheelView) view.findViewById(R.id.day1);
		// The day wheel starts on today, index 0.
		day.setAdapter(new ArrayWheelAdapter<String>(mDay));
		day.setCurrentItem(0);
		day.addScrollingListener(scrollListener);

		hour = (WheelView) view.findViewById(R.id.hour);
		// Before noon (type 0) the hour wheel starts with mAM, after noon with mPM.
		if (type == 0) {
			hour.setAdapter(new ArrayWheelAdapter<String>(mAM));
		} else {
			hour.setAdapter(new ArrayWheelAdapter<String>(mPM));
		}
		// Index 10 preselects "16" in either array.
		hour.setCurrentItem(10);
		hour.setLabel("时");
		Log.e("tag", "10||");

		mins = (WheelView) view.findViewById(R.id.mins);
		mins.setAdapter(new ArrayWheelAdapter<String>(mMins));
		mins.setLabel("分");
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView set = (TextView) view.findViewById(R.id.set);
		// Both buttons go to widgetClick: set builds mBookTime and cancel only closes the popup.
		cancel.setOnClickListener(this);
		set.setOnClickListener(this);
		return view;
	}

	/**
	 * 设置时间
	 * 
	 * @param curr
	 */
	private void initDay(int curr) {
		// After noon, tomorrow (index 1) gets mAM and today mPM; before noon it is the reverse.
		// The hour wheel's current index is kept.
		if (type == 1) {
			if (curr == 1) {
				hour.setAdapter(new ArrayWheelAdapter<String>(mAM));
			} else {
				hour.setAdapter(new ArrayWheelAdapter<String>(mPM));
			}
		} else {
			if (curr == 1) {
				hour.setAdapter(new ArrayWheelAdapter<String>(mPM));
			} else {
				hour.setAdapter(new ArrayWheelAdapter<String>(mAM));
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		// Every view registered with this activity as listener lands here; ids not listed do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_ok:
			// Only asks for confirmation; the order is sent from the dialog's yes button.
			dialog = createDialog(this, "是否提交本次洗车？");
			dialog.show();
			break;
		case R.id.tv_yes:// 确定提交
			// A fresh loading dialog replaces the field so the paths in sendMessage dismiss this
			// one.
			loadingDialog = CustomDialog.createLoadingDialog(this,
					"正在加载数据中，请稍后....");
			loadingDialog.show();// 加载提示
			sendMessage();
			dialog.dismiss();
			break;
		case R.id.tv_no:
			dialog.dismiss();
			break;
		case R.id.layout_time:
			initPopWindow();// 选择服务时间
			break;
		case R.id.btn_chongzhi:// 充值
			startActivity(PayActivity.class);
			break;
		// Goes back to the previous screen to choose another address.
		case R.id.tv_address:// 点击定位地址，返回上页选择地址
			finish();
			break;
		case R.id.set:// 时间选择确定

			// Cleared first so a second confirmation does not append to the earlier value.
			mBookTime.delete(0, mBookTime.length());// 清空时间
			int dayInt = day.getCurrentItem();
			int hourInt = hour.getCurrentItem();
			int minsInt = mins.getCurrentItem();
			// The date part depends on the label: one containing "今天" takes today's date, any
			// other takes tomorrow's.
			int index = mDay[dayInt].indexOf("今天");

			Log.e("tag", dayInt + "||" + mDay[dayInt] + "|" + index);
			// 日期
			if (index >= 0) {
				mBookTime.append(GetToday.oneToDaDate());
			} else {
				mBookTime.append(GetToday.oneDayAfterDate());
			}

			// Reads the hour label from the same array initDay gave the wheel for this day and
			// type. Before noon with tomorrow, hour index 10 and minute index 1, mBookTime becomes
			// tomorrow's date plus "-16:30" and tv_time shows "明天16:30".
			if (type == 0) {
				if (dayInt != 1) {
					mBookTime.append("-" + mAM[hourInt] + ":" + mMins[minsInt]);
					tv_time.setText(mDay[dayInt] + mAM[hourInt] + ":"
							+ mMins[minsInt]);
				} else {
					tv_time.setText(mDay[dayInt] + mPM[hourInt] + ":"
							+ mMins[minsInt]);
					mBookTime.append("-" + mPM[hourInt] + ":" + mMins[minsInt]);
				}
			} else {
				if (dayInt == 1) {
					mBookTime.append("-" + mAM[hourInt] + ":" + mMins[minsInt]);
					tv_time.setText(mDay[dayInt] + mAM[hourInt] + ":"
							+ mMins[minsInt]);
				} else {
					tv_time.setText(mDay[dayInt] + mPM[hourInt] + ":"
							+ mMins[minsInt]);
					mBookTime.append("-" + mPM[hourInt] + ":" + mMins[minsInt]);
				}
			}

			Log.e("tag", mBookTime.toString() + "||" + GetToday.today());
			// A slot in the past is rejected: a toast, the shown time cleared and the popup left
			// open, while mBookTime keeps the rejected value and sendMessage checks it again.
			if (Long.parseLong(GetToday.getTime(mBookTime.toString())) < Long
					.parseLong(GetToday.getTime(GetToday.today()))) {
				AppointmentActivity.this.showToast(getApplicationContext(),
						"您填写的预约时间有误，请重新填写！");
				tv_time.setText("");
				return;
			}
			Log.e("tag", dayInt + "||" + mBookTime.toString());
			popupWindow.dismiss();
			break;
		case R.id.cancel:
			popupWindow.dismiss();
			break;
		case R.id.rl_discount:
			// 使用优惠券
			Intent intent = new Intent(this, PrizesActivity.class);
			// Uses 102 as the request code, so onActivityResult can match the reply.
			startActivityForResult(intent, RESULT_OK);
			break;
		default:
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 102; the reply carries a "data" bundle with title, isFree, price and
		// id.
		if (requestCode == RESULT_OK && resultCode == RESULT_OK) {
			Bundle bundle2 = data.getBundleExtra("data");
			String title = bundle2.getString("title");
			String isFree = bundle2.getString("isFree");
			String price = bundle2.getString("price");
			yhid = bundle2.getString("id");
			// For a free coupon the shown total is ¥0; otherwise it is num minus price as a
			// double, so num 55 with price "10" shows "¥45.0". num itself is unchanged and is what
			// the order sends, alongside couponId.
			if ("1".equals(isFree)) {
				tv_youhui.setText(title);
				tv_totalMoney.setText("¥0");
			} else {
				tv_youhui.setText(title + " ¥" + price);
				double moneys = Double.valueOf(num) - Double.valueOf(price);
				tv_totalMoney.setText("¥" + moneys);
			}
			// Marks the coupon row as in use.
			tv_users.setText("使用");
		}
	}

	@Override
	protected void onRestart() {
		// Reloads balance and cars; getCarList() rebuilds the lists with the same cars and keeps
		// the rows, ticks and total of the first load.
		super.onRestart();
		// 重新加载余额和爱车列表
		getCarList();
	}
}
