/*
 * Fills the shared instructions layout with the fixed title, and with the coupon rules in DISCOUNT
 * when the launching intent asks for them; the back arrow only closes the screen.
 */
package com.welnelor.zhxc.newmain;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

/**
 * 使用说明: the instructions for the extra "type" its caller gives ("discount": coupons).
 */
public class InstrctionActivity extends BaseActivity {
	private static final String DISCOUNT = "1. 优惠券可在下单时抵扣洗车费用，每单限用一张。\n"
			+ "2. 优惠券须在有效期内使用，过期作废。\n"
			+ "3. 优惠券不找零，不可兑换现金。";

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_instraction);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.title_instrction);
		TextView content = (TextView) findViewById(R.id.content);
		// Calling equals on the literal means a missing "type" extra is simply false. Any other or
		// missing type leaves the content text as the layout defines it.
		if ("discount".equals(getIntent().getStringExtra("type"))) {
			content.setText(DISCOUNT);
		}
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
