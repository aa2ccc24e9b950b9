/*
 * Activity that shows one server-hosted rules page in a WebView. initView reads the int extra
 * "type", sets the title and loads AppCofig.URL_Chengfa or Url_Agreement after the base URL. The
 * progress bar stays visible until the WebView reports that the page has finished loading.
 */
package com.lanrono.driver.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.UIHelper;

/**
 * 协议页面。"type" 1 为车主处罚规则，其它（默认 0）为拼车协议；页面来自服务器。
 */
public class UserAgreement extends BaseActivity {
	private WebView web;
	private ProgressBar progressBar;

	@Override
	public void initContentView() {
		setContentView(R.layout.user_agreement);
	}

	@Override
	public void initView() {
		setPageName("UserAgreement");
		int type = getIntent().getIntExtra("type", 0);
		TextView title = (TextView) findViewById(R.id.user_agreement_title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		web = (WebView) findViewById(R.id.webview);
		UIHelper.addWebViewSettings(web);
		// The client is set before loadUrl so the finish callback is registered for this load; it
		// only hides the bar and leaves the other callbacks at WebViewClient's defaults.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		if (type == 1) {
			title.setText("车主处罚规则");
			web.loadUrl(AppCofig.getURL_HTTP() + AppCofig.URL_Chengfa);
		} else {
			title.setText("拼车协议");
			web.loadUrl(AppCofig.getURL_HTTP() + AppCofig.Url_Agreement);
		}
	}

	/**
	 * Left empty; all setup happens in initView.
	 */
	@Override
	public void initPresenter() {

	}
}
