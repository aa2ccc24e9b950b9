/*
 * Top-up screen: a set of checkboxes acts as a single choice, and each box stores a fixed amount
 * string. The confirm button opens PayBank with that amount in the "money" extra, and another
 * button opens BalanceCharge. The phone text opens the dialer, and a WebView loads a page under
 * the app's configured base URL with JavaScript enabled. All setup happens in onCreate, and the
 * BaseActivity init hooks are left empty.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.example.lanrono_driver.R;

public class MessageMoneyPay extends BaseActivity implements View.OnClickListener
{
	/**
	 * The amount sent if confirm is pressed before any box has been tapped.
	 */
	private String mMessageMoneyNum="10";
	private CheckBox mHundredMoney, mTwoHundredMoney,three,four,moneyten,moneywusi;
	private TextView mPhone;
	private Button sure,charge;
	private Context mContext;
	private WebView webInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_up_1);
		setPageName("TopUp_1");
		mContext = this;
		sure = (Button) findViewById(R.id.sure);
		mHundredMoney = (CheckBox) findViewById(R.id.pay_money_one);
		mTwoHundredMoney = (CheckBox) findViewById(R.id.pay_money_two);
		 three = (CheckBox) findViewById(R.id.pay_money_three);
		four = (CheckBox) findViewById(R.id.pay_money_four);
		// The second lookup replaces the first value of sure, so the listener below goes on the
		// setmoney_sure button.
		sure=(Button) findViewById(R.id.setmoney_sure);
		charge=(Button) findViewById(R.id.balancecharge);
		moneyten=(CheckBox) findViewById(R.id.pay_money_ten);
		moneywusi=(CheckBox) findViewById(R.id.pay_money_wusi);

		webInfo = (WebView) findViewById(R.id.web_info);
		
		mPhone = (TextView) findViewById(R.id.setmoney_phone);
		String text = "如有疑问，请拨打客服电话：<font color='#e52f17'>40000-00000</font>";
		mPhone.setText(Html.fromHtml(text));
		mPhone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ACTION_DIAL opens the dialer with the number filled in but places no call. If
				// starting it fails, for example because no app handles it, a toast is shown
				// instead.
				try
				{
					
					Intent myIntentDial = new Intent();
					myIntentDial.setAction(Intent.ACTION_DIAL);
					Uri myDialUri = Uri.parse("tel:" + "4000000000");
					myIntentDial.setData(myDialUri);
					startActivity(myIntentDial);
				}
				catch (Exception e)
				{
					AppContext.Toast(mContext,"请检查电话功能");
				}
			}
		});
		mHundredMoney.setOnClickListener(this);
		mTwoHundredMoney.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		sure.setOnClickListener(this);
		charge.setOnClickListener(this);
		moneywusi.setOnClickListener(this);
		moneyten.setOnClickListener(this);
		webInfo.getSettings().setJavaScriptEnabled(true);
		webInfo.loadUrl(AppCofig.getURL_HTTP()+"/service/activity.html");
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
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		// The intent is built on every click but is started only by the confirm branch.
		Intent intent = new Intent();
		intent.setClass(mContext, PayBank.class);
		switch (v.getId())
		{
		case R.id.pay_money_ten:
			showHide(v);
			mMessageMoneyNum = "10";
			break;
		case R.id.pay_money_wusi:
			showHide(v);
			mMessageMoneyNum = "50";
			break;

		case R.id.pay_money_one:
			showHide(v);
			mMessageMoneyNum = "100";
			break;

		case R.id.pay_money_two:
			showHide(v);
			mMessageMoneyNum = "300";
			break;

		case R.id.pay_money_three:
			showHide(v);
			mMessageMoneyNum = "500";
			break;

		case R.id.pay_money_four:
			showHide(v);
			mMessageMoneyNum = "1000";
			break;
		case R.id.setmoney_sure:
			// The extra is a string such as "100", not a number.
			intent.putExtra("money", mMessageMoneyNum);
			startActivity(intent);
			break;
		case R.id.balancecharge:
			startActivity(new Intent(mContext, BalanceCharge.class));
			break;
		}
	    // The transition is applied after every branch of the switch.
	    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Unchecks every amount box and then checks the tapped one, so only one stays checked. v must
	 * be one of the CheckBoxes because of the cast.
	 */
	private void showHide(View v)
	{
		 moneyten.setChecked(false);
		 moneywusi.setChecked(false);
		mHundredMoney.setChecked(false);
		mTwoHundredMoney.setChecked(false);
		moneywusi.setChecked(false);
		three.setChecked(false);
		four.setChecked(false);
		((CheckBox)v).setChecked(true);
		
		
	}

}
