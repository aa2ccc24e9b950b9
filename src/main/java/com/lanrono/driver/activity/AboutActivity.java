/*
 * Builds the about screen from two parts. A version label opens VersionCheck when tapped. A
 * WebView loads the server's about page, and the progress bar stays visible until the first page
 * load ends.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;

/**
 * 关于我们：显示版本号（点它查看最新版本），并打开服务器上的"关于我们"页面。
 */
public class AboutActivity extends BaseActivity {
	private WebView web;
	private ProgressBar progressBar;

	@Override
	public void initContentView() {
		setContentView(R.layout.about_us);
		setTitle("关于我们", null, null);
	}

	@Override
	public void initView() {
		setPageName("AboutActivity");
		TextView version = (TextView) findViewById(R.id.tv);
		// The label shows whatever AppContext.getPinchePackageName returns, after a fixed prefix.
		version.setText("版本 " + AppContext.getPinchePackageName());
		// 点版本号查看服务器上的最新版本
		version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, VersionCheck.class));
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		web = (WebView) findViewById(R.id.webview);
		UIHelper.addWebViewSettings(web);
		// The WebViewClient does two jobs. It hides the progress bar when a load finishes. Because
		// a client is set, links stay inside this WebView and are not handed to a browser.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		// The address is the configured server base plus the about path, so pointing AppCofig at
		// another server moves this page too.
		web.loadUrl(AppCofig.getURL_HTTP() + AppCofig.URL_ABOUT);
	}

	@Override
	public void initPresenter() {

	}
}
