/*
 * Shows the group-buy success screen with the logistics company and tracking number from the
 * intent, and uses a shared placeholder string when either extra is absent. Back closes the
 * screen, and the detail link opens PinWanfaActivity.
 */
package com.welnelor.zhxc.newmain;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

public class PintuanSuccessActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView textView5;
	private TextView detail;
	private TextView wuliucp;
	private TextView wuliuorder;
	@Override
	public void initWidget() {
		super.setContentView(R.layout.pintuan_activity_success);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		textView5=(TextView) findViewById(R.id.textView5);
		detail=(TextView) findViewById(R.id.detail);
		wuliucp=(TextView) findViewById(R.id.wuliucp);
		wuliuorder=(TextView) findViewById(R.id.wuliuorder);
		// Registers this activity as click listener for back and detail, which widgetClick then
		// dispatches by view id.
		setdatabind();
		Intent intent = getIntent();
		String wuliu_ord = intent.getStringExtra("wuliu_ord");
		String wuliucomp = intent.getStringExtra("wuliucomp");
		// Only a missing extra (null) gets the placeholder; an empty string is shown as it is.
		if(wuliucomp==null){
			wuliucp.setText(R.string.wuliu_info_no);
		}else {
			wuliucp.setText(wuliucomp);
		}
		if (wuliu_ord==null) {
			wuliuorder.setText(R.string.wuliu_info_no);
		}else {
			wuliuorder.setText(wuliu_ord);
		}		
	}
	private void setdatabind() {
		iv_back.setOnClickListener(this);
		detail.setOnClickListener(this);
		textView5.setTextColor(Color.RED);
	}
	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		// The detail link opens the rules page, as it does on the paying screen.
		case R.id.detail:
			Intent pw = new Intent(this, PinWanfaActivity.class);
			startActivity(pw);
			break;
		default:
			break;
		}
	}
}
