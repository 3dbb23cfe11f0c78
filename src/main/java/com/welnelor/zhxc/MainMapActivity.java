/*
 * Plain Activity that loads the map layout and then calls an empty findView.
 */
package com.welnelor.zhxc;

import android.app.Activity;
import android.os.Bundle;

//主地图显示
public class MainMapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		findView();
	}

	private void findView() {}

}
