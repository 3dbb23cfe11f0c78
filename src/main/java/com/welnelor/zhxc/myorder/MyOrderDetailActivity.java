/*
 * Loads and shows the details of one order, then lets the user rate it or open its group-buy page.
 * initWidget takes order_id and order_from from the launching intent and the user's credentials
 * from the "userInfo" preferences, then calls getMyOrderDetail. When that response reports error
 * "0", it stores the star data and passes the parsed model to initView, which fills the views,
 * picks a panel by order_from and ends by calling evaluate. Every request posts a JSON string
 * under the single form field "content". Clicks reach the rating submit (setEvaluate) and the
 * group-buy lookup (gettuanOrder), which depend on fields filled from the detail response.
 */
package com.welnelor.zhxc.myorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnelor.zhxc.MainActivity;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.AppManager;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.newmain.PintuanInvitationActivity;
import com.welnelor.zhxc.newmain.PintuanSuccessActivity;
import com.welnelor.zhxc.utils.DialogUtil;
import com.welnelor.zhxc.utils.GsonUtils;
import com.welnelor.zhxc.utils.ToJson;
import com.welnelor.zhxc.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

@SuppressLint({ "ShowToast", "DefaultLocale", "ResourceAsColor", "NewApi" })
public class MyOrderDetailActivity extends BaseActivity {

	// These layouts are looked up in initView and evaluate, so they stay null until the detail
	// response has arrived.
	private LinearLayout layout_evaluate, ll1, ll2_tuan_sing, ll2_tuan_dis;

	private TextView tuan_singcom, tuan_singorder;

	// order_id and order_from come from the intent, userId and token from preferences; order_state
	// is set in initView and read by evaluate.
	private String userId, order_id, token, order_state, order_from;

	// bie and jige are copied from data.exp in the detail response just before initView reads
	// them; jige must parse as a float.
	private String userName, phone,bie,jige;

	// Set from the detail model in initView and sent with the rating in setEvaluate.
	private String ser_id;

	private static List<MyOrderModel> listMyOrderModels = null;

	private Dialog loadingDialog;

	@Override
	public void initWidget() {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_my_order_detail);
		loadingDialog = DialogUtil.createLoadingDialog(this, "正在加载请稍后...");
		// Registering here lets finishAllActivity in the back handler close this screen along with
		// the others.
		AppManager.getAppManager().addActivity(this);
		// The caller must supply extras: with no extras getExtras returns null and the next line
		// throws.
		Bundle bundle = getIntent().getExtras();
		order_id = bundle.getString("order_id");
		order_from = bundle.getString("order_from");
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Empty strings are the defaults when nothing is stored, and they are sent to the server
		// unchanged.
		userId = preferences.getString("userId", "");
		token = preferences.getString("token", "");
		userName = preferences.getString("userName", "");
		phone = preferences.getString("phone", "");
		preferences.getString("invite_code", "");
		// The screen is filled only later, from the response callback; nothing is shown until
		// then.
		getMyOrderDetail();
	}

	// Called only from the detail request's success path, with the parsed model.
	private void initView(MyOrderDetailModel orderDetailModel) {
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2_tuan_sing = (LinearLayout) findViewById(R.id.ll2_tuan_sing);
		ll2_tuan_dis = (LinearLayout) findViewById(R.id.ll2_tuan_dis);
		tuan_singcom = (TextView) findViewById(R.id.tuan_singcom);
		tuan_singorder = (TextView) findViewById(R.id.tuan_singorder);

		TextView tv_status = (TextView) findViewById(R.id.tv_status);
		TextView tv_orderWhy = (TextView) findViewById(R.id.tv_orderWhy);
		TextView tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		TextView tv_washType = (TextView) findViewById(R.id.tv_washType);

		TextView tv_person = (TextView) findViewById(R.id.tv_person);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		TextView tv_shifuName = (TextView) findViewById(R.id.tv_shifuName);
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		TextView tv_shifuPhone = (TextView) findViewById(R.id.tv_shifuPhone);
		final RatingBar rb_serviceGrade1 = (RatingBar) findViewById(R.id.rb_serviceGrade1);
		final RatingBar rb_serviceGrade2 = (RatingBar) findViewById(R.id.rb_serviceGrade2);
		final RatingBar rb_serviceGrade3 = (RatingBar) findViewById(R.id.rb_serviceGrade3);
		tv_address.setText(orderDetailModel.getPosition());
		tv_orderNo.setText(orderDetailModel.getOrder_num());
		tv_time.setText(orderDetailModel.getLasttime());
		tv_status.setText(orderDetailModel.getOrder_state_name());
		// The total gets a currency suffix; for example a total of 30 shows "30元".
		tv_money.setText(orderDetailModel.getTotal() + "元");
		tv_orderWhy.setText(orderDetailModel.getReason());
		// Contact name and phone come from local preferences, not from the order data.
		tv_person.setText(userName);
		tv_phone.setText(phone);
		// This text is overwritten in every branch below.
		tv_washType.setText(orderDetailModel.getService());
		tv_shifuPhone.setText(orderDetailModel.getSer_phone());
		tv_shifuName.setText(orderDetailModel.getSer_name());
		// Exactly one of the three panels is made visible, and only the group-buy panel gets a
		// click handler.
		if("3".equals(order_from)){//拼团二级
			ll2_tuan_dis.setVisibility(View.VISIBLE);
			ll2_tuan_dis.setClickable(true);
			ll2_tuan_dis.setOnClickListener(onClickListene);
			tv_washType.setText("拼团下单");
		}else if("4".equals(order_from)){//拼团已完成单 个
			ll2_tuan_sing.setVisibility(View.VISIBLE);
			tv_washType.setText("拼团下单,单价购买");
		}else{//其他
			ll1.setVisibility(View.VISIBLE);
			tv_washType.setText(orderDetailModel.getService());
		}
		// Saved here because evaluate, called at the end of this method, checks it.
		order_state = orderDetailModel.getOrder_state();
		ser_id = orderDetailModel.getSer_id();
		Log.e("tag",bie+"||"+jige);
		// bie picks which one of the three rating bars shows jige; for example bie "2" with jige
		// "4.5" shows the second bar at 4.5 and hides the others. Any other bie leaves all three
		// as the layout defines them. A non-numeric jige makes parseFloat throw
		// NumberFormatException.
		if(bie.equals("1")){
			rb_serviceGrade1.setVisibility(View.VISIBLE);
			rb_serviceGrade1.setRating(Float.parseFloat(jige));
			rb_serviceGrade2.setVisibility(View.GONE);
			rb_serviceGrade3.setVisibility(View.GONE);
		}
		if(bie.equals("2")){
			rb_serviceGrade2.setVisibility(View.VISIBLE);
			rb_serviceGrade2.setRating(Float.parseFloat(jige));
			rb_serviceGrade1.setVisibility(View.GONE);
			rb_serviceGrade3.setVisibility(View.GONE);
		}
		if(bie.equals("3")){
			rb_serviceGrade3.setVisibility(View.VISIBLE);
			rb_serviceGrade3.setRating(Float.parseFloat(jige));
			rb_serviceGrade2.setVisibility(View.GONE);
			rb_serviceGrade1.setVisibility(View.GONE);
		}
		// The loader must be initialised with the configuration before displayImage is called.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(Utils.getConfig(this));
		// With no avatar URL the photo view keeps its layout image.
		if (orderDetailModel.getAvatar() != null) {
			imageLoader.displayImage(orderDetailModel.getAvatar(), iv_photo,
					Utils.getOpitons());
		}
		/**
		 * 评价
		 */
		evaluate();

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// When CARADD is 3 the screen just closes. Otherwise NewMainActivity is started and
			// every activity registered with AppManager is finished, including this one.
			if (MainActivity.CARADD == 3)
				finish();
			else {
				startActivity(NewMainActivity.class);
				AppManager.getAppManager().finishAllActivity();
			}
			break;
		// iv_ok gets this activity as its listener only inside evaluate, so this case can fire
		// only after the details have loaded.
		case R.id.iv_ok:
			setEvaluate();
			break;
		case R.id.ll2_tuan_dis:
			gettuanOrder();
			break;

		}
	}

	/**
	 * 获取订单详情
	 */
	private void getMyOrderDetail() {

		// A new client is created for every request.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.myOrderList;
		Map<String, Object> map = new HashMap<String, Object>();
		// The map is turned into a JSON object string, for example
		// {"type":"orderInfor","order_id":...}. HashMap does not fix the key order.
		map.put("type", "orderInfor");
		map.put("userID", userId);
		map.put("token", token);
		map.put("order_id", order_id);

		String mapToJson = ToJson.mapToJson(map);
		Log.e("tag订单列表", mapToJson);
		RequestParams params = new RequestParams();
		params.put("content", mapToJson);

		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("tag", responseString);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);

					String error = jsonObject.getString("error");
					// Only error "0" counts as success. Any other value shows the server's msg in
					// a toast and leaves the screen empty.
					if (error.equals("0")) {
						JSONObject date = jsonObject.getJSONObject("data");
						// A missing exp object throws JSONException. It is caught below, so
						// initView never runs.
						JSONObject exp = date.getJSONObject("exp");//订单的星级
						bie = exp.getString("bie");
						jige = exp.getString("jige");
						
						// The whole data object is serialized again so that Gson can map it onto
						// MyOrderDetailModel.
						String jsonArrayString = date.toString();
						MyOrderDetailModel orderDetailModel = GsonUtils
								.getPerson(jsonArrayString,
										MyOrderDetailModel.class);
						initView(orderDetailModel);
					} else {

						Log.e("error", jsonObject.getString("msg"));
						Toast.makeText(MyOrderDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// A parse failure is only printed; the user sees no message.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On a network failure the user sees a toast and the views stay unfilled.
				Toast.makeText(MyOrderDetailActivity.this, "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
			}
		});
	}
// 跳转拼团详情按钮
	public OnClickListener onClickListene = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does the same lookup as the ll2_tuan_dis case in widgetClick. This is the handler
			// initView attaches to the group-buy panel.
			gettuanOrder();
		}
	};
	// Posts uid and order_id to the group-buy detail URL and opens one of two screens depending on
	// the remaining count shengyu.
	@SuppressLint("ShowToast")
	private void gettuanOrder() {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.pin_tuan_detail;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		map.put("order_id", order_id);

		String mapToJson = ToJson.mapToJson(map);
		Log.e("tag", mapToJson);
		RequestParams params = new RequestParams();
		params.put("content", mapToJson);

		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("tag", responseString);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					String error = jsonObject.getString("error");
					JSONObject date = jsonObject.getJSONObject("data");
					if (error.equals("0")) {
						String shengyu = date.getString("shengyu");
						String wuliucomp = date.getString("wuliu_company");
						String wuliu_ord = date.getString("wuliu_order");
						String order_num = date.getString("order_num");
						// For example, shengyu "2" opens the invitation screen with the order
						// number, order id and user id. Only "0" opens the success screen with the
						// logistics company and number.
						if("0".equals(shengyu)){//拼团完成
							Intent intent = new Intent(MyOrderDetailActivity.this,PintuanSuccessActivity.class);
							intent.putExtra("wuliucomp", wuliucomp);
							intent.putExtra("wuliu_ord", wuliu_ord);
							startActivity(intent);
						}else{
							Intent intent = new Intent(MyOrderDetailActivity.this,PintuanInvitationActivity.class);
							intent.putExtra("order_num", order_num);
							intent.putExtra("order_id", order_id);
							intent.putExtra("userId", userId);
							startActivity(intent);
						}
					} else {

						// On a non-zero error the message is only logged, and no screen is opened.
						Log.e("error", jsonObject.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					if (loadingDialog != null || loadingDialog.isShowing())
						loadingDialog.dismiss();
				}

			}

			@SuppressLint("ShowToast")
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The network failure toast matches the one shown by the other requests.
				Toast.makeText(MyOrderDetailActivity.this, "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
				if (loadingDialog != null || loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		});
	}
	//根据物流公司单号查询物流信息
	@SuppressWarnings("unused")
	private void getwuliuoder() {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.pin_tuan_detail;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		map.put("order_id", order_id);

		String mapToJson = ToJson.mapToJson(map);
		Log.e("tag", mapToJson);
		RequestParams params = new RequestParams();
		params.put("content", mapToJson);

		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("tag", responseString);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					String error = jsonObject.getString("error");
					JSONObject date = jsonObject.getJSONObject("data");
					if (error.equals("0")) {
						String wuliucomp = date.getString("wuliu_company");
						String wuliu_ord = date.getString("wuliu_order");
						if (wuliucomp == null)
							tuan_singcom.setText(R.string.wuliu_info_no);
						else if (wuliu_ord == null)
							tuan_singorder.setText(R.string.wuliu_info_no);
						else {
							// Shows the server values as returned, with no formatting.
							tuan_singcom.setText(wuliucomp);
							tuan_singorder.setText(wuliu_ord);
						}
					} else {

						Log.e("error", jsonObject.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					if (loadingDialog != null || loadingDialog.isShowing())
						loadingDialog.dismiss();
				}

			}

			@SuppressLint("ShowToast")
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(MyOrderDetailActivity.this, "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
				if (loadingDialog != null || loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		});
	}
	/**
	 * 评价
	 */
	private void evaluate() {
		// The submit icon always gets the listener, but the rating layout and icon are made
		// visible only when order_state is "5". In other states the layout's own visibility
		// applies.
		ImageView iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(this);
		layout_evaluate = (LinearLayout) findViewById(R.id.layout_evaluate);
		if (order_state.equals("5")) {
			layout_evaluate.setVisibility(View.VISIBLE);
			iv_ok.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 设置订单评价
	 */
	private void setEvaluate() {
		// Posts type "grade" with the star value, the ser_id from the detail response and the
		// order id. The rating bar's float is sent as text, for example 4.0 becomes "4.0".
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.myOrderList;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "grade");
		// The value is read at click time, so it is whatever the user has set on rb_evaluate.
		map.put("score", ((RatingBar) findViewById(R.id.rb_evaluate)).getRating() + "");
		map.put("ser_id", ser_id);
		map.put("order_id", order_id);

		String mapToJson = ToJson.mapToJson(map);
		Log.e("tag", mapToJson);
		RequestParams params = new RequestParams();
		params.put("content", mapToJson);

		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.e("tag", responseString);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);

					String error = jsonObject.getString("error");
					// On success it navigates like the back button but does not call
					// finishAllActivity, so other registered activities stay open.
					if (error.equals("0")) {
						if (MainActivity.CARADD == 3)
							finish();
						else
							startActivity(NewMainActivity.class);
					} else {
						// On a rejected rating the message is only logged; no toast is shown, so
						// the user stays on this screen with no feedback.
						Log.e("error", jsonObject.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On a network failure only a toast is shown, and the user can tap submit again.
				Toast.makeText(MyOrderDetailActivity.this, "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
