/*
 * Edits a name passed in through the "name" extra and returns it to the caller: the OK icon sends
 * the edited text back under the same key with result code 112. The back icon closes the screen
 * without setting a result.
 */
package com.welnelor.zhxc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welnelor.zhxc.base.BaseActivity;

/*
 * 修改姓名
 */
public class ChangNameActivity extends BaseActivity {

	private EditText edt_name;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_chang_name);
		//取传输的信息
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The starting intent must carry extras; getExtras returns null otherwise and this call
		// throws.
		final String name = extras.getString("name");
		edt_name=(EditText)findViewById(R.id.edt_name);
		edt_name.setText(name);
		ImageView ok=(ImageView)findViewById(R.id.iv_ok);
		ImageView back=(ImageView)findViewById(R.id.iv_back);
		ok.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_ok:
			Intent i = new Intent();
			i.putExtra("name", edt_name.getText().toString());
			setResult(112, i);
			finish();
			break;
		}
	}

}
