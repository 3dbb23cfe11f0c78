/*
 * Shows the group-buy page in a WebView and turns taps on detail links into the native detail
 * screen. The WebViewClient checks each link for Utrls.tuan_detail. A match starts
 * PintuanDetailActivity with the text after the first "=" as its "id" extra, and any other link is
 * left to the default handling. The back key first steps back through the page history and closes
 * the screen only when no history remains.
 */
package com.welnelor.zhxc.newmain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;

/**
 * 拼团活动
 * 
 */
@SuppressLint("JavascriptInterface")
public class PintuanActivity extends BaseActivity {

	private WebView tuan;
	private ImageView back;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		setContentView(R.layout.pintuan_activity);
		back = (ImageView) findViewById(R.id.iv_back);
		tuan = (WebView) findViewById(R.id.pintuan);
		back.setOnClickListener(this);
		tuan.loadUrl(Utrls.tuan_biao);
		tuan.setInitialScale(39);
		tuan.getSettings().setJavaScriptEnabled(true);
		tuan.getSettings().setUseWideViewPort(true);
		tuan.getSettings().setLoadWithOverviewMode(true);
		tuan.getSettings().setBuiltInZoomControls(true);
		// Pages are always fetched from the network rather than read from the WebView cache.
		tuan.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		tuan.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean bool = false; // 默认是跳转，为true是不跳转
				String urlString = Utrls.tuan_detail;
				// Example: a link ending "detail?id=42" yields "42". With no "=" in the link,
				// indexOf returns -1 and the whole URL becomes the id.
				String id = url
						.substring(url.indexOf("=") + 1, url.length());

				if (url != null && url.contains(urlString)) {
					Intent intent = new Intent(PintuanActivity.this,
							PintuanDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("id", id);
					intent.putExtras(b);

					startActivity(intent);
					// Returning true stops the WebView from loading the matched link itself.
					bool = true;
				}

				else {
					bool = super.shouldOverrideUrlLoading(view, url);
				}

				return bool;
			}

		});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && tuan.canGoBack()) {
			// With page history, the key only goes back one page and is consumed here.
			tuan.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no history, the activity finishes and the event is still passed on to
			// super.onKeyDown.
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
