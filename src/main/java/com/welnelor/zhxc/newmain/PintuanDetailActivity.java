/*
 * Shows one group-buy item as a WebView page, native price labels and two buy buttons. The item id
 * arrives as the "id" extra. initWidget loads Utrls.tuan_detail plus that id, and tuanOrder posts
 * the id to Utrls.tuan_detail_find, whose reply fills title, img, disp, sinp and num. widgetClick
 * passes those fields to PintuanPayingActivity, or opens WelcomActivity when the user is not
 * logged in. Until the reply is parsed, those fields are still null.
 */
package com.welnelor.zhxc.newmain;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.util.StatusUtil;
import com.welnelor.zhxc.utils.DialogUtil;
import com.welnelor.zhxc.utils.ToJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团详情
 * 
 */
public class PintuanDetailActivity extends BaseActivity {
	private WebView tuan_detail;
	private TextView detail, slprize, selectnum, textview2, sgbuy, xiaoxi;
	private LinearLayout singlebuy, selectbuy;
	private ImageView back;
	/**
	 * Filled from the server reply. id starts as the intent extra and is overwritten by the
	 * reply's id.
	 */
	private String id, title, img, cont, disp, sinp, num;
	private Dialog loadingDialog;

	@SuppressWarnings("deprecation")
	@Override
	public void initWidget() {
		super.setContentView(R.layout.pintuan_activity_detail);
		// Shown when tuanOrder starts and dismissed by both its success and failure handlers.
		loadingDialog = DialogUtil.createLoadingDialog(this, "正在加载请稍后...");
		textview2 = (TextView) findViewById(R.id.textView2);
		textview2.setTextColor(Color.RED);
		xiaoxi = (TextView) findViewById(R.id.xiaoxi);
		id = getIntent().getStringExtra("id");
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		tuan_detail = (WebView) findViewById(R.id.tuan_detail);
		// This is the same base URL that PintuanActivity matches links against, so the id it
		// extracted is appended back onto it here.
		tuan_detail.loadUrl(Utrls.tuan_detail + id);
		tuan_detail.getSettings().setUseWideViewPort(true);// 是否使用wiewPort标签
		tuan_detail.getSettings().setLoadWithOverviewMode(true);// 是否使用overview模式
		tuan_detail.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 图片大小与屏幕适应
		tuan_detail.getSettings().setBuiltInZoomControls(false);// 是否使用内置的缩放机制
		tuan_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 取消缓存
		tuan_detail.getSettings().setBlockNetworkImage(false);
		singlebuy = (LinearLayout) findViewById(R.id.singlebuy);
		singlebuy.setOnClickListener(this);
		selectbuy = (LinearLayout) findViewById(R.id.disbuy);
		selectbuy.setOnClickListener(this);
		selectnum = (TextView) findViewById(R.id.seletnum);
		slprize = (TextView) findViewById(R.id.disprize);
		sgbuy = (TextView) findViewById(R.id.sgbuy);
		detail = (TextView) findViewById(R.id.detail);
		detail.setOnClickListener(this);
		tuanOrder();
	}

	private void tuanOrder() {

		loadingDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.tuan_detail_find;
		System.out.println(".....url......" + url);

		Map<String, Object> map = new HashMap<String, Object>();
		// Only the item id is sent, wrapped as JSON in the "content" form field.
		map.put("id", id);
		String mapToJson = ToJson.mapToJson(map);
		Log.e("tag查看地址", mapToJson);
		RequestParams params = new RequestParams();
		params.put("content", mapToJson);
		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("tag", responseString);

				try {
					JSONObject jsonObject = new JSONObject(responseString);
					Log.e("返回数据", jsonObject.toString());
					// 拼团详情字段
					if (jsonObject.getString("error").equals("0")) {
						
						// Reached only when error is "0". For any other code nothing is read and
						// the labels keep their layout text.
						JSONObject data = jsonObject.getJSONObject("data");
						id = data.getString("id");
						title = data.getString("title");
						img = data.getString("img_name");
						cont = data.getString("content");
						disp = data.getString("discounted_price");
						sinp = data.getString("single_price");
						num = data.getString("person_count");
						// These values are not kept, but getString throws JSONException when a key
						// is missing. A reply without "tip" or "flag" therefore skips every label
						// update below.
						data.getString("tip");
						data.getString("flag");
						slprize.setText(getString(R.string.select_pri, disp));
						selectnum
								.setText(getString(R.string.select_num, num));
						// Example: person_count "3" gives "2" for the pintuanxiaoxi text.
						String num_t = String
								.valueOf(Integer.parseInt(num) - 1);
						xiaoxi.setText(getString(R.string.pintuanxiaoxi, num_t));
						sgbuy.setText(getString(R.string.single_pri, sinp));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// 关闭对话框
					if (loadingDialog != null && loadingDialog.isShowing()) {
						// This runs in finally, so the dialog closes after every success reply,
						// whether or not it parsed.
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Toast.makeText(PintuanDetailActivity.this, "网络异常，请检查网络!",
						Toast.LENGTH_SHORT).show();
				// 关闭对话框
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_back:
			if (tuan_detail != null) {
				// The WebView is destroyed before finishing, but only on this back-icon path.
				tuan_detail.destroy();
			}
			finish();
			break;
		case R.id.disbuy:
			if (!StatusUtil.isLogin(this)) {

				intent = new Intent(this, WelcomActivity.class);
				startActivity(intent);
				// A user who is not logged in is sent to WelcomActivity and this screen is closed.
				finish();
			} else {
				intent = new Intent(PintuanDetailActivity.this,
						PintuanPayingActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("img", img);
				intent.putExtra("num", num);
				// The disbuy button sends flag "b" along with num and disp. The singlebuy branch
				// below sends flag "a" with sinp instead.
				intent.putExtra("flag", "b");
				intent.putExtra("disp", disp);
				intent.putExtra("id", id);
				startActivity(intent);
			}

			break;
		case R.id.singlebuy:
			if (!StatusUtil.isLogin(this)) {

				intent = new Intent(this, WelcomActivity.class);
				startActivity(intent);
				finish();
			} else {
				intent = new Intent(PintuanDetailActivity.this,
						PintuanPayingActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("img", img);
				intent.putExtra("sing", sinp);
				intent.putExtra("flag", "a");
				intent.putExtra("id", id);
				startActivity(intent);
			}

			break;
		case R.id.detail:
			// Opens PinWanfaActivity without any extras.
			intent = new Intent(this, PinWanfaActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
