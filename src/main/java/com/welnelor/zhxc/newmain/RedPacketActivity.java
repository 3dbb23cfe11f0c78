package com.welnelor.zhxc.newmain;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

/**
 * 红包: the user's invitation code (saved at login as "invitation") and a row to the records of
 * orders placed with it.
 */
public class RedPacketActivity extends BaseActivity {

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_red_packet);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		TextView tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		tv_invite_code.setText(getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("invitation", ""));
		RelativeLayout rl_note = (RelativeLayout) findViewById(R.id.rl_note);
		rl_note.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_note:
			startActivity(NoteActivity.class);
			break;
		}
	}
}
