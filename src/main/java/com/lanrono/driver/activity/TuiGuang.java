/*
 * Loads one of two server pages into a JavaScript-enabled WebView, chosen by the type extra.
 */
package com.lanrono.driver.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

public class TuiGuang extends BaseActivity {

	public static String url = "/service/award.html";
	// 下载
	public static String download = "/download.aspx?isApp=true";
	private WebView web;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tuiguang);
		// A missing extra defaults to 1, the award page; any other value loads the download page.
		// Both paths are appended to the AppCofig base URL.
		int type = getIntent().getIntExtra("type", 1);
		web = (WebView) findViewById(R.id.webview);
		setPageName("TuiGuang");
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		web.getSettings().setJavaScriptEnabled(true);

		if (1 == type) {
			web.loadUrl(AppCofig.getURL_HTTP() + url);
		} else {
			web.loadUrl(AppCofig.getURL_HTTP() + download);
		}

	}

	/**
	 * onCreate does all setup, so these hooks stay empty.
	 */
	@Override
	public void initContentView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initPresenter() {

	}
	
}
