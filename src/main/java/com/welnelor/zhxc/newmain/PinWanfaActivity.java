/*
 * Reuses the instructions layout of InstrctionActivity, with the group-buy title and the four
 * numbered lines of RULES joined by newlines; the back arrow only finishes the activity.
 */
package com.welnelor.zhxc.newmain;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

/**
 * 拼团玩法: the rules of a group buy, on the instructions page.
 */
public class PinWanfaActivity extends BaseActivity {
	private static final String RULES = "1. 选择拼团商品，支付后即开团或参团。\n"
			+ "2. 邀请好友参团，参团人数达到成团人数即拼团成功。\n"
			+ "3. 拼团成功后商家发货，可在订单详情中查看物流信息。\n"
			+ "4. 不想等待成团也可单独购买，按单价支付。";

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_instraction);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.wanfa);
		TextView content = (TextView) findViewById(R.id.content);
		// No intent extra is consulted, so the rules show however the screen is opened.
		content.setText(RULES);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
