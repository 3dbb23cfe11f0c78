/*
 * Shows one coupon's details. initWidget reads the did, title, fixedPrice and discountPrice
 * extras, then initView shows them and loads Utrls.discount_detail followed by did into a WebView.
 * The order button sends a signed-out user to the welcome screen; a signed-in user goes to
 * NowCleanActivity with the coupon data.
 */
package com.welnelor.zhxc.newmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.util.StatusUtil;
import com.welnelor.zhxc.yuyue.NowCleanActivity;

/*
 * 优惠券详情
 */
public class DiscoutDetailActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title, tv_dis_price, tv_price, tv_now_orders;
	private WebView wb_discount;
	private String did, title, fixedPrice, discountPrice;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_discout_detail);
		Intent intent = getIntent();
		did = intent.getStringExtra("did");
		title = intent.getStringExtra("title");
		fixedPrice = intent.getStringExtra("fixedPrice");
		discountPrice = intent.getStringExtra("discountPrice");
		// This must come after the extras are read, because initView shows them straight away.
		initView();

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_discount_title);
		tv_title.setText(title);
		tv_dis_price = (TextView) findViewById(R.id.tv_dis_price);
		tv_dis_price.setText(discountPrice);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(fixedPrice);

		wb_discount = (WebView) findViewById(R.id.wv_discount);
		// The page address is the base URL plus the coupon id. If the did extra is absent, Java
		// string concatenation appends the text "null".
		wb_discount.loadUrl(Utrls.discount_detail + did);

		tv_now_orders = (TextView) findViewById(R.id.tv_now_orders);
		tv_now_orders.setOnClickListener(this);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_now_orders:
			if (!StatusUtil.isLogin(this)) {
				Intent intent = new Intent(this, WelcomActivity.class);
				startActivity(intent);
				// Finishing here means the back button from the welcome screen does not come back
				// to this coupon.
				finish();
				return;
			}
			Intent intent = new Intent(DiscoutDetailActivity.this,
					NowCleanActivity.class);
			Bundle b = new Bundle();
			// The booking screen gets an empty address, type "unLoction", the discounted price as
			// money, and the coupon id.
			b.putString("address", "");
			b.putString("title", title);
			b.putString("money", discountPrice);
			b.putString("type", "unLoction");
			b.putString("did", did);
			intent.putExtras(b);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
