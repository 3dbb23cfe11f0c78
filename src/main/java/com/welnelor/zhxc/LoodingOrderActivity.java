/*
 * Screen shown after an order is placed, while waiting for it to be taken. A 20-second
 * CountDownTimer shows the remaining seconds on the button and disables it until it ends. Leaving
 * is guarded: the back key and back icon open a confirm dialog whose yes button shows a loading
 * dialog and posts a cancel request. A successful cancel closes the screen. The same cancel
 * request is also sent from onStop, whenever the screen stops.
 */
package com.welnelor.zhxc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.AppManager;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myview.CustomDialog;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 这是下单成功后跳转的界面(等待接单)
 */
public class LoodingOrderActivity extends BaseActivity {
	private Dialog dialog;
	private Dialog loadingDialog;
	private Button btn_cancel;
	// 从服务器拿到的数据以及给服务器传的数据
	private String order_id;
	private TimeCount time;
	/**
	 * Seconds left, counted down by task; starting at 20, the twentieth run brings it to 0.
	 */
	private int recLen = 20;
	/**
	 * Runs on the thread that created the activity, so the timer can be cancelled and the request
	 * started from there.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.e("tag", recLen + "");
				if (recLen <= 0) {
					time.cancel();
					cancelorder();
				}
				break;
			}
		}
	};
	/**
	 * Each run lowers recLen by one and posts message 1 so the check happens on the handler's
	 * thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			recLen--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_looding_order);
		// 20 000 ms in 1 000 ms steps gives ticks near 19, 18 … seconds, then onFinish.
		time = new TimeCount(20 * 1000, 1000);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		ImageView iv_loodingWai = (ImageView) findViewById(R.id.iv_loodingWai);
		iv_loodingWai.startAnimation(hyperspaceJumpAnimation);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_cancel.setWidth(screenWidth / 5 * 4);
		// -----------------------------加载框-----------------------------------
		loadingDialog = CustomDialog.createLoadingDialog(this, "正在加载数据中，请稍后....");
		// The order id is required; a missing extras bundle makes this line throw.
		order_id = this.getIntent().getExtras().getString("order_id");
		time.schedule(task, 1000, 1000); // timeTask
		time.start(); // tiem开始执行

	}

	/**
	 * Sends a cancel request for order_id, with the saved user id and token; both default to an
	 * empty string when nothing was saved.
	 */
	private void cancelorder() {
		// --------------------从缓存中拿到用户登陆/注册成功后存入的数据(id,token)------------------------------------------------------------------------------------
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String userId = preferences.getString("userId", "");
		String token = preferences.getString("token", "");
		// --------------------服务器上传的数据--------------------------------------------------------
		String url = Utrls.myOrderList;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "cancel");
		map.put("userID", userId);
		map.put("token", token);
		map.put("order_id", order_id);
		map.put("reason", "2");
		String json = ToJson.mapToJson(map);
		Log.e("tag", json);

		RequestParams params = new RequestParams();
		params.put("content", json);
		AsyncHttpClient client = new AsyncHttpClient();
		// The map is sent as one JSON string in the "content" form field.
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("tag", responseString);
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(responseString);
					// Only error "0" closes the screen; any other value leaves it open and the
					// loading dialog showing.
					if (jsonobject.getString("error").equals("0")) {
						// A missing "data" object throws and falls to the network-error toast
						// below.
						jsonobject.getJSONObject("data");
						finish();
						if (null != loadingDialog)
							loadingDialog.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getApplicationContext(), "网络异常请检查网络！");
					if (null != loadingDialog)
						loadingDialog.dismiss();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(getApplicationContext(), "网络异常请检查网络！");
				if (null != loadingDialog)
					loadingDialog.dismiss();
			}
		});
	}

	@SuppressWarnings("deprecation")
	public Dialog createDialog(Context context, String infoString) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog);
		TextView tv_info = (TextView) v.findViewById(R.id.tv_info);
		TextView tv_yes = (TextView) v.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) v.findViewById(R.id.tv_no);
		tv_info.setText(infoString);
		tv_info.setWidth(screenWidth);
		Dialog confirmDialog = new Dialog(context, R.style.dialog);
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		return confirmDialog;
	}

	@Override
	public void widgetClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.iv_back:
			dialog = createDialog(this, "如果返回,则本订单默认取消\n是否返回？");
			dialog.show();
			break;

		case R.id.btn_cancel:
			// Opens the main screen without finishing this one, and onStop then sends the cancel
			// request.
			intent = new Intent(this, NewMainActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_yes:
			// The loading dialog stays up until cancelorder's response dismisses it.
			loadingDialog.show();
			cancelorder();
			dialog.dismiss();
			break;
		case R.id.tv_no:
			dialog.dismiss();
			break;

		}
	}

	// ------------------Android回退键监听事件----------------------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕获返回键按下的事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog = createDialog(this, "如果返回,则本订单默认取消，是否确定返回？");
			dialog.show();
			// Returning true consumes the back key, so the screen only leaves through the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_cancel.setText("下单成功");
			btn_cancel.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: millisUntilFinished 19 500 shows "19秒", since integer division drops the
			// remainder.
			btn_cancel.setClickable(false);
			btn_cancel.setText(millisUntilFinished / 1000 + "秒");

		}
		
		public void schedule(TimerTask task, int i, int j) {
			
		};
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The cancel request goes out on every stop, including after a successful cancel has
		// finished the screen.
		cancelorder();
		time.cancel();
	}
}
