/*
 * Shows a membership page in a WebView with JavaScript enabled, choosing the page from the "level"
 * extra and the header text from the "name" extra. All setup happens in onCreate, and the three
 * BaseActivity hooks are left empty.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

/**
 * 会员
 */
public class RegisterMembers extends BaseActivity {

	private WebView web;
	/**
	 * Intent extra keys that callers use to pass the level and the header title.
	 */
	public static final String LEVEL = "level";
	public static final String TITLE_NAME = "name";
	private TextView levelName;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_members);
		web = (WebView) findViewById(R.id.web_info);
		levelName = (TextView) findViewById(R.id.huiyuanName);
		web.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		// Level defaults to 0; 100 selects the money page, and any other value maps to a vip page,
		// e.g. 2 gives "/vip/vip2.html" under the base HTTP URL.
		int level = intent.getIntExtra(LEVEL, 0);
		String title = intent.getStringExtra(TITLE_NAME);
		// Without a name extra, the header keeps its text from the layout.
		if (title != null) {
			levelName.setText(title);
		}
		String url;
		if (level == 100) {
			url = AppCofig.getURL_HTTP() + "/service/money.html";
		} else {
			url = AppCofig.getURL_HTTP() + "/vip/vip" + level + ".html";
		}
		web.loadUrl(url);
		// Logs the loaded URL under the tag "Regis".
		AppCofig.info("Regis", url);
	}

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
