/*
 * Reads the installed versionName from the package manager and formats it into R.string.banben for
 * the version line; the rest of the page comes from the layout.
 */
package com.welnelor.zhxc.setting;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

/**
 * 关于我们: the app's name, its installed version and how to reach the company.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_about);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText(getString(R.string.banben, versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
