/*
 * Shows the commuting accident insurance agreement in a WebView, loaded from the configured server
 * with the current user's id and a user type of 1 in the query. Caching is turned off, so each
 * visit fetches the page again. A progress bar shows while a page loads and hides when it finishes
 * or fails. Everything is set up in onCreate, so the three init methods required by the base
 * activity are empty.
 */
package com.lanrono.driver.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.example.lanrono_driver.R;

public class Assurance extends BaseActivity {
    private WebView web;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement);
        setPageName("Assurance");
        TextView title = (TextView) findViewById(R.id.user_agreement_title);
        web = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        web.getSettings().setJavaScriptEnabled(true);

        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.loadUrl(AppCofig.getURL_HTTP() + "/app/page/template/insurance.aspx?app=1&userid=" + AppContext.getUserid() + "&usertype=1");
        title.setText("企业员工通勤意外险协议");
        // The client is attached right after loadUrl is called, and the bar is hidden on both
        // finish and error.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void back(View v) {
        finish();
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
