/*
 * Shows the coupon screen. initWidget sets the layout and registers this activity as the click
 * listener of the back button, the instructions text and the exchange row. widgetClick then
 * handles each click by its view id.
 */
package com.welnelor.zhxc.newmain;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

/**
 * 优惠券页面
 *
 */
public class DiscountActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_code, tv_instrction;
	private RelativeLayout rl_change;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_discount);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_code=(TextView) findViewById(R.id.discount_code); 
		tv_instrction = (TextView) findViewById(R.id.tv_instrction);
		tv_instrction.setOnClickListener(this);
		rl_change = (RelativeLayout) findViewById(R.id.rl_change);
		rl_change.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_instrction:
			// 说明
			Intent intent = new Intent(this,InstrctionActivity.class);
			// The instructions screen gets type "discount" as a string extra.
			intent.putExtra("type", "discount");
			startActivity(intent);
			break;
		case R.id.rl_change:
			// 兑换
			finish();
			break;
		default:
			break;
		}
	}

}
