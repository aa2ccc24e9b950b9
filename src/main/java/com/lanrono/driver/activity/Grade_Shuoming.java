/*
 * Fragment that inflates a layout holding a WebView and a progress bar, then loads the grade page
 * from the configured server. The static loadPage helper is package-visible. Any class in this
 * package can call it with a view that contains the same two ids.
 */
package com.lanrono.driver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.lanrono_driver.R;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.UIHelper;

/**
 * "我的等级"的第一页：等级说明（服务器上的等级说明页面）。
 */
public class Grade_Shuoming extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.grade_shuoming, container, false);
		loadPage(v, AppCofig.getURL_HTTP() + "/vip/grade.html");
		return v;
	}

	/** 在页面的 WebView 里打开 url，加载完隐藏进度条 */
	static void loadPage(View v, String url) {
		// progressBar is final because the anonymous client reads it later. If the view lacks
		// either id, findViewById returns null and the calls below throw.
		final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		WebView web = (WebView) v.findViewById(R.id.webview);
		UIHelper.addWebViewSettings(web);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		// A WebView can fire onPageFinished more than once; hiding an already hidden bar has no
		// effect.
		web.loadUrl(url);
	}
}
