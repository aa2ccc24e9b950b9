/*
 * Shows a promotion page in a WebView, built from the configured base URL and the stored "phone"
 * preference. Settings and a custom WebViewClient are attached before the first load, so that load
 * is already intercepted. The client routes navigations three ways: links starting with "tel" open
 * the dialer, links starting with the share prefix open a PopularizeShareWeiXin dialog, and all
 * others load in the same WebView. The hardware back key and the title-bar back button both step
 * back through WebView history before closing the activity.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.adapter.PopularizeShareWeiXin;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

public class ExtendWebView extends BaseActivity {

    private WebView mWebView;
    private Context mContext;
    private TextView mWebTitle,mRightButton;

    @Override
    public void initContentView() {
    }

    @Override
	public void initView() {
	}

	@Override
	public void initPresenter() {
	}

    /**
     * Views are set up here directly, since the initContentView, initView and initPresenter
     * overrides are empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        mContext = this;

        mWebTitle = (TextView) this.findViewById(R.id.title_tv);
		mWebView = (WebView) findViewById(R.id.car_webview);
		mRightButton = (TextView) findViewById(R.id.titlebar_rigth_tv);
		// The right title button is shown, and tapping it replaces the current page with role.html
		// from the same base URL.
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mWebView.loadUrl(AppCofig.getURL_HTTP() + "/role.html");
			}
		});

		mWebTitle.setText("推广赚钱");

		// The client and settings must be attached before loadUrl, or the first page would load
		// without JavaScript and without the URL interception.
		mWebView.setWebViewClient(new WebViewClientDemo());
		webViewSettings(mWebView);

        // The phone preference defaults to "", so with nothing stored the query becomes
        // "?phone=&type=1".
        mWebView.loadUrl(AppCofig.getURL_HTTP() + "/recommend.html?phone="+ PreferencesUtils.getStringPreference(mContext, "phone", "")+"&type=1");
	}

    // 重写back键，如果在html页面中可以后退，则后退html界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME returns false without calling super. BACK goes back in the WebView only when
        // history exists and this is the first press, not a held-key repeat. Every other case
        // falls through to the default handling.
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            result = false;
        } else if (mWebView.canGoBack()
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // indexOf(...) == 0 is a prefix test: "tel:123" matches, as does any URL that merely
            // starts with "tel". ACTION_DIAL only fills in the number, and any failure to start
            // the dialer is swallowed.
            if (url.indexOf("tel") == 0) {
                Uri telUri = Uri.parse(url);
                Intent intentphone = new Intent(Intent.ACTION_DIAL,
                        telUri);
                try {
                    startActivity(intentphone);
                } catch (Exception e) {
                }
            } else if (url.indexOf("http://sharedriver.example") == 0) {
                // The share URL is the text after the first "shareWeiXin:" marker, e.g.
                // "<prefix>...shareWeiXin:abc" gives "abc". Title and description are passed as
                // empty strings.
                String urlString = url.split("shareWeiXin:")[1];

                PopularizeShareWeiXin ShareWeiXin = new PopularizeShareWeiXin(mContext, urlString, R.style.mmdialog,
                        "", "");
                ShareWeiXin.show();
            } else {
                // Every branch returns true, so the WebView never navigates on its own and each
                // page load goes through loadUrl here.
                view.loadUrl(url);
            }
            return true;
        }

        // 网页开始加载的时候
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The view is shown again on every page start because onReceivedError hides it, so a
            // later successful load recovers.
            mWebView.setVisibility(View.VISIBLE);
        }

        // 网页加在成功的时候
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        // 网页加在错误的时候
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load hides the page and shows a toast instead of the error page.
            mWebView.setVisibility(View.GONE);
            AppContext.Toast(mContext, "网页加载失败");
        }

    }

    public void webViewSettings(WebView webView) {
        WebSettings webset = webView.getSettings();
        webset.setJavaScriptCanOpenWindowsAutomatically(true);
        webset.setJavaScriptEnabled(true);
        webset.setSaveFormData(false);
        webset.setAppCacheEnabled(true);
        webset.setJavaScriptCanOpenWindowsAutomatically(true);

        // Network state is checked only once, when settings are applied. Going online or offline
        // later does not change the cache mode.
        if (UIHelper.isNetConnected(mContext)) // 判断网络
        {
            webset.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据。
        } else {
            webset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // 没网，则从本地获取，即离线加载
        }
        webset.setJavaScriptEnabled(true);
        // 开启dom storage API 功能
        webset.setDomStorageEnabled(true);
        // 开启database storage API功能
        webset.setDatabaseEnabled(true);
    }

    // 返回
	@Override
	public void back(View view) {

		// This mirrors the back-key logic but has no repeat check, and plays a slide animation
		// when it finishes the activity.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

    public static void shareWeiXinSuccess() {
    }
}
