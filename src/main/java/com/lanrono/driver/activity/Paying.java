/*
 * Shows a payment page in a WebView loaded from the "url" intent extra, then switches to a result
 * panel when the page calls back or the user asks the server about the payment. The WebViewClient
 * intercepts every navigation: http(s) links load inside the view, one fixed return address closes
 * the screen, and any other address is parsed as a callback whose source, result and order
 * parameters go back to the caller. The static paymode must be set before the result link or the
 * retry button is used, since both send its order. A successful retry replaces paymode and reloads
 * the page.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanrono.driver.Entity.PaystringMode;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Paying extends Activity
{
	/**
	 * Child 0 holds the web page and child 1 holds the success and failure panels, going by the
	 * setDisplayedChild calls below.
	 */
	private ViewSwitcher mViewSwitch;
	
	private ProgressBar mWebProg;
	private LinearLayout mSuress;
	private LinearLayout merror;
	private WebView web;
	private TextView mOver; //查看支付结果
	
	private Button mYijian,mMain,mAgin,mAginMain;
	
	/**
	 * Static, so it is shared by every instance of this screen. Its order id is sent with both the
	 * result check and the retry request, and a successful retry response replaces it.
	 */
	public static PaystringMode paymode;  //提交网页字符串时实体
	
	private LoadingDialog mLoading;
	
	private String url;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paying);
		// Read before init so the WebView can load it as soon as it is built.
		url=getIntent().getStringExtra("url");
		mContext=this;
		init();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void init()
	{
		mViewSwitch = (ViewSwitcher) findViewById(R.id.viewswitcher_pay);
		
		mWebProg=(ProgressBar)findViewById(R.id.pay_webprog);
		mSuress =(LinearLayout)findViewById(R.id.pay_success);
		merror=(LinearLayout)findViewById(R.id.fail);
		web=(WebView)findViewById(R.id.webpay);
		mOver=(TextView)findViewById(R.id.over);
		
		mYijian=(Button)findViewById(R.id.pay_yijian);
		mMain=(Button)findViewById(R.id.pay_main);
		mAgin=(Button)findViewById(R.id.aply_again);
		mAginMain=(Button)findViewById(R.id.pay_errmain);
		
		mYijian.setOnClickListener(pay);
		mMain.setOnClickListener(pay);
		mAgin.setOnClickListener(pay);
		mAginMain.setOnClickListener(pay);
		mOver.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				new NetManager();
				ParamRequest param= new ParamRequest();
				// The reply goes to payJs, which shows a loading dialog in onstart and swaps in
				// the result panel on success.
				String data=DriverConnect.getcheckrecharge(AppContext.getUserKey(),paymode.getOrder(),AppContext.getUserid(),1);
				param.inithttppost(mContext,"ispayment", data, payJs);
			}
		});
		//---初始化web
		webViewSettings(web);
		web.setWebViewClient(new WebViewClientDemo());
		web.loadUrl(url);
		
	}
	/**
	 * JavaScript, DOM storage and database storage are switched on for the payment page's scripts,
	 * while form data is not saved.
	 */
	public void webViewSettings(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
	}
	
	private class WebViewClientDemo extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Only an exact match on the server base plus this path closes the screen, and no
			// result is set in that case.
			if(url.equals(AppCofig.getURL_HTTP() + "/alipay/wap/aapinchedriverpay.do"))
			{
				finish();
			}
			else
			{
				// An index of 0 means the address starts with "http", so both http and https stay
				// inside this view.
				if (url.indexOf("http") == 0)
				{
					view.loadUrl(url);
					
				} 
				else
				{
					// 非http地址为支付结果回调，解析参数后返回
					AppCofig.error("TAG", url);
					extractUidFromUri(url);
					
				}
			}
			
			// Returning true on every branch means the WebView never navigates by itself; each
			// load happens only through the explicit loadUrl above.
			return true;
		}

		private boolean isInstallByread(String packageName)
		{
			return new File("/data/data/" + packageName).exists();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			// The bar stays visible from page start until onPageFinished or onReceivedError hides
			// it.
			mWebProg.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			AppCofig.error("打开", url);
			mWebProg.setVisibility(View.GONE);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AppCofig.error(description, failingUrl);
			mWebProg.setVisibility(View.GONE);
			
			AppContext.Toast(mContext, "网页加载失败");
			// A load failure shows the failure panel, so the user can retry or leave; a second
			// toast follows when there is no network.
			mViewSwitch.setDisplayedChild(1);
			mSuress.setVisibility(View.GONE);
			merror.setVisibility(View.VISIBLE);
			if (!UIHelper.isNetConnected(mContext))
			{
				AppContext.Toast(mContext, "网络异常，请稍后重试");
			}
		}
	}
	
	View.OnClickListener pay = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
			
			
			// Opens the feedback screen and closes this one.
			case R.id.pay_yijian: //意见反馈  换回主页面里面去
				Intent intent =new Intent(mContext, Idea.class);
				startActivity(intent);
				finish();
				break;
			case R.id.aply_again://重新申请
				
				new NetManager();
				ParamRequest param = new ParamRequest();
				String data = DriverConnect.getpaystringagain(AppContext.getUserKey(), AppContext.getUserid(),
						paymode.getOrder());
				// The reply goes to payaginmoeny, which loads the new payment address on success.
				param.inithttppost(mContext, "paystringagain", data, payaginmoeny);
				break;
			case R.id.pay_errmain://回主页面
				finish();
				break;
			case R.id.pay_main://回主页面
				finish();
				break;

			default:
				break;
			}
			
		}
	};
	
	

	/**
	 * Parses the callback's query into a map through UIHelper.URLRequest. If any of source, result
	 * or order is missing, get returns null and toString throws. The catch then only prints the
	 * trace, and the screen stays open on the result panel, because it was switched before the
	 * extras were read.
	 */
	private void extractUidFromUri(String uristring) {
		try {
			Map<String, String> mapRequest = UIHelper.URLRequest(uristring
					.toString());

			StringBuffer bf = new StringBuffer();
			String strRequestKey;
			String strRequestValue;

			for (Iterator<String> iterator = mapRequest.keySet().iterator(); iterator
					.hasNext();) {
				strRequestKey = (String) iterator.next();
				strRequestValue = (String) mapRequest.get(strRequestKey);
				bf.append(strRequestKey + "," + strRequestValue + ";");
			}

			mViewSwitch.setDisplayedChild(1);
			// The launching intent is reused as the result, with the three callback values added
			// as string extras.
			Intent intentresult = getIntent();
			intentresult.putExtra("source", mapRequest.get("source").toString());
			intentresult.putExtra("result", mapRequest.get("result").toString());
			intentresult.putExtra("order", mapRequest.get("order").toString());
			// Result code 2 marks a parsed payment callback; the fixed return address and the
			// buttons finish without a result.
			setResult(2, intentresult);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the Home key unhandled here.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Inside this branch the key is always Back, so only the repeat count matters:
			// held-down repeats are swallowed without doing anything.
			if (event.getKeyCode() != KeyEvent.KEYCODE_BACK
					|| event.getRepeatCount() != 0) {
				return true;
			} else {
				// Back first walks the page history; the exit confirmation appears only on the
				// first page.
				if (web.canGoBack()) {
					web.goBack();
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
					builder.setMessage("确定要退出支付?");
					builder.setTitle("温馨提醒");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
					builder.create().show();
				}
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	// 重新获取支付url
	NetManager.JSONObserver agin = new NetManager.JSONObserver() {
		
		@Override
		public void success(JSONObject json) {
			ReturnMode mdata = MyData.getPerson(json.toString(), ReturnMode.class);
			if (mdata.getSuccess()) {
				PaystringMode paystringmode = JSON.parseObject(mdata.getData().toString(), PaystringMode.class);
				paymode = paystringmode;
				url = paystringmode.getUrl();
				web.loadUrl(url);
				mOver.setVisibility(View.VISIBLE);
				mViewSwitch.setDisplayedChild(0);
			} else {
				AppContext.Toast(mContext, mdata.getMsg());
			}
		}
		
		@Override
		public void onstart()
		{
		}
		
		@Override
		public void failure(String error) {
		}
		
		@Override
		public void success(String msg) {
		}
	};
	
	
	// 确认支付结果
	NetManager.JSONObserver payJs= new NetManager.JSONObserver() {
		
		@Override
		public void success(JSONObject json) {
			// Closes the dialog opened in onstart before showing the result.
			if (mLoading != null && mLoading.isShowing())
				mLoading.cancel();
			mOver.setVisibility(View.GONE);
			ReturnMode mdata = MyData.getPerson(json.toString(), ReturnMode.class);
			// Steps from the web page (child 0) to the result panel. The result link was hidden
			// just before, so it reappears only after a successful retry.
			mViewSwitch.showNext();
			if (mdata.getSuccess())
			{
				AppContext.Toast(mContext, "支付成功");
				mSuress.setVisibility(View.VISIBLE);
				merror.setVisibility(View.GONE);
			}
			else
			{
				AppContext.Toast(mContext, "支付不成功！");
				mSuress.setVisibility(View.GONE);
				merror.setVisibility(View.VISIBLE);
				
			}
		}
		
		@Override
		public void onstart()
		{
			mLoading = new LoadingDialog(mContext, "正在确认支付结果...");
			mLoading.show();
		}
		
		@Override
		public void failure(String error) {
		}
		
		@Override
		public void success(String msg) {
		}
	};
	
	
	// 申请支付接口获取url
	NetManager.JSONObserver payaginmoeny = new NetManager.JSONObserver() {
		
		@Override
		public void success(JSONObject json) {
			ReturnMode mdata = MyData.getPerson(json.toString(), ReturnMode.class);
			if (mdata.getSuccess()) {
				// The response's data field is parsed again as a PaystringMode. Storing it in
				// paymode makes a later result check use the new order, and the page view and
				// result link come back.
				PaystringMode paystringmode = JSON.parseObject(mdata.getData().toString(), PaystringMode.class);
				paymode = paystringmode;
				String url= paystringmode.getUrl();
				web.loadUrl(url);
				mOver.setVisibility(View.VISIBLE);
				mViewSwitch.setDisplayedChild(0);
			} else {
				// A failed retry keeps the failure panel and shows the server's message as a long
				// toast.
				toast.toastLong(getApplicationContext(), mdata.getMsg());
			}
		}
		
		@Override
		public void onstart()
		{
		}
		
		@Override
		public void failure(String error) {
		}
		
		@Override
		public void success(String msg) {
		}
	};
}
