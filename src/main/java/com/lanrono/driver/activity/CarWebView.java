/*
 * Loads a server-supplied web page in a WebView and copies each page's title into the header. It
 * sends "getpincheurl" with the stored user key and id through ParamRequest. On success it reads
 * the page address from the response data and loads it. WebViewClientDemo keeps navigation inside
 * the view, hands "tel" links to the dialer, and hides the view with a toast when loading fails.
 * Both the back key and the title-bar back(View) step through WebView history first, and close the
 * screen only when there is no history left.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.util.Map;

import org.json.JSONObject;

public class CarWebView extends BaseActivity {
    private WebView mWebView;
    private Context mContext;
    private TextView mWebTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        mContext = this;
        mWebTitle = (TextView) findViewById(R.id.title_tv);
        mWebView = (WebView) findViewById(R.id.car_webview);
        mWebView.setWebViewClient(new WebViewClientDemo());
        // The chrome client receives each page title and writes it to mWebTitle. It is attached
        // only after the settings have been applied.
        final WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mWebTitle.setText(title);
            }
        };
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getpincheurl(AppContext.getUserKey(), AppContext.getUserid());
        param.inithttppost(mContext, "getpincheurl", data, new NetManager.JSONObserver() {
            @Override
            public void onstart() {

            }

            @Override
            public void success(JSONObject object) {
                // The raw response is mapped onto ReturnMode. The data field is read only when its
                // success flag is true.
                ReturnMode mReturn = MyData.getPerson(object.toString(), ReturnMode.class);

                if (mReturn.getSuccess()) {
                    // The data field is a JSON object string. The page address is taken from its
                    // "url" entry, and an empty object loads nothing.
                    Map<String, Object> map = JSON.parseObject(mReturn.getData().toString().trim());
                    if (map.size() > 0)
                        mWebView.loadUrl(map.get("url").toString());
                }

            }

            @Override
            public void success(String content) {

            }

            @Override
            public void failure(String error) {

            }
        });
        webViewSettings(mWebView);

        mWebView.setWebChromeClient(wvcc);


    }

    /**
     * Returning true from shouldOverrideUrlLoading tells the WebView the app has handled the link.
     * Every non-telephone link is therefore reloaded in this same view rather than opened in an
     * external browser.
     */
    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // indexOf("tel") == 0 means the URL starts with "tel", as in "tel:" links.
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                if (url.indexOf("tel") == 0) {//如果是电话
                    //使用intent传给拨号程序
                    Uri telUri = Uri.parse(url);
                    Intent intentphone = new Intent(Intent.ACTION_DIAL, telUri);
                    startActivity(intentphone);
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                // If starting the dialer throws, telephone links are dropped. Any other URL is
                // retried in the view.
                if (url.indexOf("tel") != 0)
                    view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Making the view visible at page start undoes the GONE set by onReceivedError, so a
            // later successful load shows again.
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWebView.setVisibility(View.GONE);
            AppContext.Toast(mContext, "网页加载失败");

        }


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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is reported as not handled. Back walks WebView history only on the first event of a
        // press (repeat count 0), so holding the key does not skip several pages.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return false;
        } else if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);// 其他键(如返回键)交由系统处理。非常关键
    }

    /**
     * Sets JavaScript, window opening, app cache, DOM storage and database. Cache mode is
     * LOAD_DEFAULT when a network is connected and LOAD_CACHE_ELSE_NETWORK when offline, so cached
     * copies can serve pages without a connection.
     */
    public void webViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (UIHelper.isNetConnected(mContext))
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);//打开本地缓存提供JS调用
        // 启用数据库
        settings.setDatabaseEnabled(true);
    }

    /**
     * The title-bar back button mirrors the back key. It closes with the slide animation only once
     * WebView history is exhausted.
     */
    @Override
    public void back(View v) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }
}
