/*
 * Loads the agreement URL from Utrls.fuwu into a WebView; the back arrow finishes the screen.
 */
package com.welnelor.zhxc.setting;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;

/**
 * 服务协议: the service agreement page from the server, links followed in place.
 */
public class FuWuActivity extends BaseActivity {

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_fu_wu);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		WebView web_fuwu = (WebView) findViewById(R.id.web_fuwu);
		// With a plain WebViewClient set, clicked links load inside this WebView instead of being
		// handed to another app.
		web_fuwu.setWebViewClient(new WebViewClient());
		web_fuwu.loadUrl(Utrls.fuwu);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
