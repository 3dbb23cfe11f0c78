/*
 * Loads the order state map layout through BaseActivity's initWidget hook and ignores clicks.
 */
package com.welnelor.zhxc;

import android.view.View;

import com.welnelor.zhxc.base.BaseActivity;

/*
 *订单状态Map界面
 */
public class OderStateMapActivity extends BaseActivity{

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_oder_state_map);
	}

	@Override
	public void widgetClick(View v) {
		
	}

}
