/*
 * Shows a fixed service-introduction page in a WebView with JavaScript on and no caching. Links
 * open inside the same view. The page closes through the back icon, or through a second hardware
 * back press within 2000 ms; both paths destroy the WebView before finish.
 */
package com.welnelor.zhxc.newmain;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

/**
 * 服务介绍
 */
public class FuwuJieshao extends BaseActivity {
	private TextView title;
	private ImageView back;
	private WebView fuwu;
	private long mExitTime;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initWidget() {
		setContentView(R.layout.fuwujieshao);
		back = (ImageView) findViewById(R.id.iv_back);
		title = (TextView) findViewById(R.id.title);
		fuwu = (WebView) findViewById(R.id.web_fuwu);

		back.setOnClickListener(this);
		title.setText(R.string.fuwu4);

		fuwu.loadUrl("http://www.service-intro.example/app/index.php?c=home&i=7&t=8&wxref=mp.weixin.qq.com&wxref=mp.weixin.qq.com#wechat_redirect");

		fuwu.getSettings().setJavaScriptEnabled(true);
		fuwu.getSettings().setUseWideViewPort(true);
		fuwu.getSettings().setLoadWithOverviewMode(true);
		fuwu.getSettings().setBuiltInZoomControls(true);
		fuwu.getSettings().setLayoutAlgorithm(  
		        WebSettings.LayoutAlgorithm.NARROW_COLUMNS );  
		// This later call wins over the earlier setBuiltInZoomControls(true), so the built-in zoom
		// controls end up off.
		fuwu.getSettings().setBuiltInZoomControls(false);
		// LOAD_NO_CACHE makes each load come from the network rather than the cache.
		fuwu.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		fuwu.getSettings().setBlockNetworkImage(false);

		fuwu.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果页面中链接，如果希望点击链接继续在当前browser中响应，
				// 而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if(fuwu!=null){
				fuwu.destroy();
			}
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press stores the time and leaves the screen open. For example, with
			// mExitTime 0, a press at 10000 ms stores 10000; a press at 11500 (1500 apart) closes
			// the page; a press at 13000 (3000 apart) only stores the new time.
			if (System.currentTimeMillis() - mExitTime > 2000)

			{
				mExitTime = System.currentTimeMillis();
			} else {
				if(fuwu!=null){
					fuwu.destroy();
				}
				finish();
			}
			// Every back press is consumed here, so the activity's default back handling never
			// runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
