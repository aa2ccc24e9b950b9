/*
 * Shows a web page in a WebView, picking the start address from intent extras and handing it to
 * WebPresenterImpl, which drives this activity back through the WebLoadView methods such as
 * setLoadUrl, setWebTitle and getBackTitle. initContentView reads the flag and share extras, and
 * initView reads the url and type extras and wires both WebView clients; initPresenter reads the
 * fields those two set, so it needs them to have run first. Link taps inside the page are passed
 * to the presenter instead of loading on their own, and the chrome client feeds load progress to
 * the progress bar. A confirmation dialog can start an APK download through DownManager, with this
 * activity as its UpdateCallback.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.AdMode;
import com.lanrono.driver.customview.ProgressBarDeterminate;
import com.lanrono.driver.presenter.WebLoadView;
import com.lanrono.driver.presenter.WebPresenterImpl;
import com.lanrono.driver.util.DownManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

/**
 * 界面
 * 1.包含下载监听器
 * 2.WebView视图
 *
 */
public class BaseWebViewActivity extends BaseActivity implements DownManager.UpdateCallback, WebLoadView, View.OnClickListener {
    /**
     * 地址参数变量
     */
    public static final String INTENT_URL = "base_url";
    /**
     * 跳转地址栏不显示
     */
    public final static String URL_FLAG = "flag";
    /**
     * 初始化设置地址
     */
    private String urlstr;
    /**
     * 标记原始地址是哪个
     */
    private int mOpenUrlType = 0;
    /**
     * Updated by setLoadingUrl while a page loads, hidden at 100 percent, and set to null in
     * onDestroy.
     */
    private ProgressBarDeterminate progressBar;
    /**
     * 声明WebView变量
     */
    private WebView webView;
    /**
     * 区分界面
     */
    private int flag = 0;
    /**
     * 关于我们
     */
    public static final int ABOUT = 1;
    /**
     * 用户协议
     */
    public static final int AGREEMENT = 2;
    /**
     * 赏金猎人界面
     */
    public static final int AWARD = 3;
    /**
     * 赏金历史界面
     */
    public static final int MONEY = 4;
    /**
     * 先转发，后下载界面
     */
    public static final int DOWN = 5;
    /**
     * 协议界面
     */
    public static final int PROTOCOL = 6;
    /*
    * Dialog中的Context
    * */
    private Context mContext;

    /**
     * Created in initPresenter and then used by link interception, title tracking and back
     * navigation.
     */
    private WebPresenterImpl mWebPresenterImpl;

    /*
    * 不同的分享，跳转到此页，不能影响之前的跳转效果
    * */
    public static final String SHARE_AD = "share_mode";//转发参数
    public static final int SHARE_MAIN = 1000;//标记发现界面的广告
    /**
     * Read from the SHARE_AD parcelable extra; it is null when the caller passes none.
     */
    private AdMode shareAdMode;//是否是转发界面



    @Override
    public void initContentView() {
        setContentView(R.layout.webview);
        mContext = this;
        // Defaults to 0 when the extra is missing; a non-zero value selects the recommend page in
        // initPresenter and enables the page switch in onClick.
        flag = getIntent().getIntExtra(URL_FLAG, 0);
        shareAdMode = getIntent().getParcelableExtra(SHARE_AD);
        // Placeholder title until setWebTitle or onReceivedTitle replaces it.
        setTitle("请稍后...", null, null);
    }

    @Override
    public void initView() {
        // An explicit "url" extra takes precedence over the INTENT_URL type in initPresenter; the
        // type, default 0, also decides whether page titles update the bar.
        urlstr = getIntent().getStringExtra("url");
        mOpenUrlType = getIntent().getIntExtra(INTENT_URL, 0);

        progressBar = (ProgressBarDeterminate) findViewById(R.id.base_web_progress);
        webView = (WebView) findViewById(R.id.car_webview);

        // The chrome client reports progress and titles, and the custom view client routes link
        // taps through the presenter.
        UIHelper.addWebViewSettings(webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new AAWebViewClient());
    }

    @Override
    public void initPresenter() {
        mWebPresenterImpl = new WebPresenterImpl(this);
        mWebPresenterImpl.addWebViewTitle("发现");
        // An explicit url is used as is; otherwise flag 0 passes the numeric type to the
        // presenter, and any other flag builds the recommend page from the saved phone, e.g. a
        // stored phone "123" gives "<base>/recommend.html?phone=123&type=2", while no stored phone
        // gives "phone=&type=2".
        if (urlstr == null) {
            if (flag == 0) {
                mWebPresenterImpl.openInitUrl(mOpenUrlType);
            } else {
                String moneyurl=AppCofig.getURL_HTTP() + "/recommend.html?phone="+ PreferencesUtils.getStringPreference(mContext,"phone","") +"&type=2";
                mWebPresenterImpl.openInitUrl(moneyurl);
            }
        } else {
            mWebPresenterImpl.openInitUrl(urlstr);
        }
    }

    /**
     * 是否可回退
     *
     * @param keyCode 键值
     * @param event   对象
     * @return 是否已经处理了事件
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes only the first Back event of a held key, and only while the WebView has
        // history; every other key event goes to the superclass.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getBackTitle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View v) {
        // The title-bar back button uses the same history walk as the hardware Back key.
        getBackTitle();
    }

    /*
     * 释放内存 写在onDestroy()方法中
     * */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Removes the WebView from its parent before destroy() so the view can release its
            // resources; a missing parent makes the cast call throw, and the catch only logs that.
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView = null;
        progressBar = null;
        // Dropping the anonymous chrome client releases its reference to this activity.
        webChromeClient = null;
    }


    @Override
    public void setLoadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setLoadingUrl(int loadingnum) {
        try {
            // 100 means loading is complete, so the bar is hidden; any lower value shows the bar
            // again if it was hidden and sets it, e.g. 40 shows it at 40.
            if (loadingnum == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(loadingnum);
            }
        } catch (Exception e) {
            // A null bar, as after onDestroy, throws above and is only logged here.
            e.printStackTrace();
        }
    }

    @Override
    public void setWebTitle(String title) {
        setTitleMessage(title);
    }

    @Override
    public void showShareWeiXin(String url) {
    }

    @Override
    public void getBackTitle() {
        // Goes back one page and asks the presenter to restore the previous title; with no history
        // the activity closes.
        if (webView.canGoBack()) {
            //后退
            webView.goBack();
            mWebPresenterImpl.getBackTitle();
        } else {
            //销毁当前Activity实例
            finish();
        }
    }

    @Override
    public void updateWebView() {
        // Null after onDestroy, so reload is skipped then.
        if (webView != null)
            webView.reload();
    }

    @Override
    public void showDownApk(String urlapk) {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            // Fills the dialog_is_down format string with the APK address.
            builder.setMessage(String.format(
                    getString(R.string.dialog_is_down), urlapk));
            // Copied into a final local so the anonymous listener below can capture it.
            final String murl = urlapk;
            builder.setPositiveButton("下载",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Each confirmation creates its own DownManager, which reports to this
                            // activity through the UpdateCallback methods.
                            DownManager dManager = new DownManager(mContext,
                                    BaseWebViewActivity.this, true);
                            dManager.downloadPackage(murl);
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPhone(String url) {
        try {
            // Any exception from starting the call is swallowed without a message.
            UIHelper.startPhone(mContext, url);
        } catch (Exception e) {
        }
    }

    /**
     * 分享成功后调用此方法
     */
    public void shareWeiXinSuccess() {
        mWebPresenterImpl.setShareSuccess();
    }

    /**
     * Intercepts navigation so that each link tapped in the page is opened through the presenter.
     */
    private class AAWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null url returns false and is left to the WebView; every other url returns true,
            // so the WebView never navigates by itself. After trimming and lower-casing, an
            // address ending in ".img" (e.g. "A.IMG ") is dropped, and all others go to
            // openInitUrl.
            if (url == null) {
                return false;
            }
            //页面内跳转
            if (!url.trim().toLowerCase().endsWith(".img")) {
                mWebPresenterImpl.openInitUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Makes the page visible again after onReceivedError hid it.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the WebView on a load error and shows a toast; the next onPageStarted shows it
            // again.
            if (webView != null) {
                webView.setVisibility(View.GONE);
                showToast("打开失败");
            }
        }
    }

    /**
     * Held in a field so that onDestroy can clear it.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setLoadingUrl(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Page titles replace the bar title and are added to the presenter's titles only when
            // the type extra was 0 or absent.
            if (mOpenUrlType == 0) {
                mWebPresenterImpl.addWebViewTitle(title);
                setTitleMessage(title);
            }
        }
    };

    @Override
    public void downloadProgressChanged(int progress, String tmpFileSize,
                                        String apkFileSize) {

    }

    @Override
    public void downloadError() {

    }

    @Override
    public void downCanceled() {

    }

    @Override
    public void onClick(View view) {
        // A click loads the role page only when flag is non-zero; with flag 0 clicks do nothing.
        if (flag != 0) {
            setLoadUrl(AppCofig.getURL_HTTP() + "/role.html");//邀请好友
        }
    }
}
