/*
 * Shows the page at "/vip/punish.html" under the configured base address in a JavaScript-enabled
 * WebView. It uses the BaseActivity hooks initContentView and initView.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

public class ChengFa extends BaseActivity{
	private WebView web;
	@Override
	public void initContentView() {
		setContentView(R.layout.chengfa);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		setPageName("Chengfa");
		web=(WebView)findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(AppCofig.getURL_HTTP() + "/vip/punish.html");
	}

	@Override
	public void initPresenter() {
		
	}
	
	
}
