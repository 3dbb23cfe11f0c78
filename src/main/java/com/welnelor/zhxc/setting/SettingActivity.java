/*
 * A settings screen with rows for changing the password, checking the version, the service page
 * and the about page, plus a sign-in or sign-out button. initWidget wires the views and runs a
 * silent Umeng update check through update(0); tapping the version row calls update(1), which also
 * shows the update dialog and the toasts. Signing out posts the stored userID and token to
 * Utrls.exit, and on error "0" clears all of "userInfo" and opens NewMainActivity. A rightward
 * drag of more than 50 pixels closes the screen.
 */
package com.welnelor.zhxc.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.util.StatusUtil;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity{
	private TextView tv_VersionNew,tv_version;
	/**
	 * The last horizontal drag distance in raw pixels, written on ACTION_MOVE and read on
	 * ACTION_UP.
	 */
	int distanceX;
	private float xDown;
	private float xUp;
	private float xMove;
	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_setting);
		findView();
		update(0);
	}
	/**
	 * Created during construction, so it exists before findView attaches it; the views use this
	 * listener, and widgetClick stays empty.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.iv_menu:
				finish();
				break;
			case R.id.layout_PersonPsw:
				intent.setClass(SettingActivity.this, ChangePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_Version:
				update(1);
				break;
			case R.id.layout_fuwu:
				intent.setClass(SettingActivity.this, FuWuActivity.class);
				startActivity(intent);
				break;
			case R.id.layoutAbout:
				intent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_exit:
				// When StatusUtil.isLogin is false, the button shows the login title, so a tap
				// opens WelcomActivity instead of signing out.
				if (!StatusUtil.isLogin(SettingActivity.this)) {
					startActivity(new Intent(SettingActivity.this, WelcomActivity.class));
					finish();
				}else {
					exit();
				} 
				break;
			default:
				break;
			}
		}
	};
	private void findView() {
		LinearLayout layout_PersonPsw=(LinearLayout) findViewById(R.id.layout_PersonPsw);//密码布局
		LinearLayout layout_Version=(LinearLayout) findViewById(R.id.layout_Version);//版本布局
		LinearLayout layout_fuwu=(LinearLayout) findViewById(R.id.layout_fuwu);//服务布局
		LinearLayout layoutAbout=(LinearLayout) findViewById(R.id.layoutAbout);//关于布局
		Button btn_exit=(Button) findViewById(R.id.btn_exit);//退出
		
		layout_PersonPsw.setOnClickListener(clickListener);
		layout_Version.setOnClickListener(clickListener);
		layout_fuwu.setOnClickListener(clickListener);
		layoutAbout.setOnClickListener(clickListener);
		btn_exit.setOnClickListener(clickListener);
		WindowManager window=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth=window.getDefaultDisplay().getWidth();
		// Integer arithmetic divides before multiplying: a width of 1080 gives 864, and 1079 gives
		// 215 * 4 = 860.
		btn_exit.setWidth(screenWidth/5*4);
		//回退键
		ImageView iv_menu=(ImageView) findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(clickListener);
		tv_version=(TextView) findViewById(R.id.tv_version);
		tv_VersionNew=(TextView) findViewById(R.id.tv_VersionNew);
		//拿到sp判断用户是否登录
		if (!StatusUtil.isLogin(this)) {
			btn_exit.setText(R.string.title_activity_login);
		}else {
			// Only a signed-in user gets the password row made visible here; otherwise it keeps
			// its visibility from the layout.
			layout_PersonPsw.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void widgetClick(View v) {
		
	}
	/**
	 * showDialog is 1 only for a tap on the version row. Auto-popup is off, so an update dialog
	 * appears only through showUpdateDialog in the listener below.
	 */
	private void update(final int showDialog) {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: 
					if(showDialog == 1) {
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
					}
					// Status 0 swaps the version label for tv_VersionNew even during the silent
					// check at start.
					tv_VersionNew.setVisibility(View.VISIBLE);
					tv_version.setVisibility(View.GONE);
					break;
				case 1:
					// Only a tap on the version row toasts; the check at start stays silent.
					if(showDialog == 1) {
						Toast.makeText(SettingActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
					}
					tv_VersionNew.setVisibility(View.GONE);
					tv_version.setVisibility(View.VISIBLE);
					break;
				case 2:
					// Unlike statuses 1 and 3, this toast is not gated on showDialog, so it can
					// also appear during the check at start.
					Toast.makeText(SettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					if(showDialog == 1) {
						Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}
	
	/**
	 * The preferences object is captured as final so the response handler can clear the same file
	 * after the request.
	 */
	private void exit() {
		final SharedPreferences sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		final String userId=sp.getString("userId", "");
		final String token=sp.getString("token", "");
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userID", userId);
		map.put("token", token);
		final String content=ToJson.mapToJson(map);
		
		final RequestParams params=new RequestParams();
		params.put("content", content);
		
		AsyncHttpClient httpClient=new AsyncHttpClient();
		String url=Utrls.exit;
		// A network failure toasts and leaves the user signed in.
		httpClient.post(url, params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showToast(getApplicationContext(), "网络异常，请检查网络");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					String error=jsonObject.getString("error");
					if (error.equals("0")) {
						SharedPreferences.Editor editor=sp.edit();
						// clear removes every key in "userInfo", including the avatar, name and
						// sex written by PersonInfoActivity, not only the token.
						editor.clear();
						editor.commit();
						startActivity(new Intent(SettingActivity.this, NewMainActivity.class));
						finish();
					}else {
						String msg=jsonObject.getString("msg");
						Log.e("error",msg+error);
						showToast(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates are used so the distance is measured on the screen, not relative to this
		// view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown=event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove=event.getRawX();
			distanceX = (int) (xMove - xDown);
			break;
		case MotionEvent.ACTION_UP:
			xUp=event.getRawX();
			if (distanceX > 50) {//手势向右滑动，关闭页面
				finish();
			}
			break;
		default:
			break;
		}
		// The event is always passed on to super, whether or not the drag finished the activity.
		return super.onTouchEvent(event);
	}
}
