/*
 * Lets the driver pick a payout account type and passes the shared RegisterDriverInfo on to
 * RegisterAccountInfo for the details. Two choices store account type 2 or 4 and forward info,
 * "type" and any "name" extra for a result. The bank-card choice only shows a dialog saying it is
 * not supported for now. When the details screen returns data, this screen also returns result 0
 * and finishes, so both screens close together. With "type" 0 a skip link goes straight to
 * RegisterLicenseInfo.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.example.lanrono_driver.R;

public class RegisterAccountType extends BaseActivity implements View.OnClickListener{

	private RelativeLayout cft;
	private TextView mNextIndex;
	private RelativeLayout bank;
	private RelativeLayout zfb;
	private RegisterDriverInfo info;
	private Dialog passDialog;
	private int type = 0;
	/**
	 * These keys match the extras that RegisterAccountInfo reads.
	 */
	public static final String INFO = "info";
	public static final String TYPE = "type";
	/**
	 * Cancels the bank-card dialog when it gets a message whose arg1 is 3 and the dialog is still
	 * showing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 3) {
				if (passDialog != null && passDialog.isShowing()) {
					passDialog.cancel();
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.register_account_type);
		setPageName("RegisterType");
		type = getIntent().getIntExtra("type", 0);
		bank = (RelativeLayout) findViewById(R.id.bankCard);
		zfb = (RelativeLayout) findViewById(R.id.zfb);
		cft = (RelativeLayout) findViewById(R.id.cft);
		mNextIndex = (TextView) findViewById(R.id.tiaoguo);
		mNextIndex.setOnClickListener(this);
		bank.setOnClickListener(this);
		zfb.setOnClickListener(this);
		cft.setOnClickListener(this);
		info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
		if (type == 0) {
			mNextIndex.setVisibility(View.VISIBLE);
		} else {
			mNextIndex.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Skipping forwards info without choosing an account type.
		case R.id.tiaoguo:
			Intent passintent = new Intent();
			Bundle passmbBundle = new Bundle();
			passmbBundle.putSerializable("info", info);
			passintent.putExtras(passmbBundle);
			passintent.setClass(getApplicationContext(),
					RegisterLicenseInfo.class);
			startActivity(passintent);
			break;
		case R.id.zfb:
			info.setAccountType(2);
			Intent intent_zfb = new Intent();
			Bundle mbBundle2 = new Bundle();
			if (getIntent().getStringExtra("name") != null) {
				intent_zfb.putExtra("name", getIntent().getStringExtra("name"));
			}
			mbBundle2.putSerializable(INFO, info);
			intent_zfb.putExtras(mbBundle2);
			intent_zfb.putExtra(TYPE, type);
			intent_zfb.setClass(getApplicationContext(),
					RegisterAccountInfo.class);
			// The request code is not checked in onActivityResult; any returned data closes this
			// screen.
			startActivityForResult(intent_zfb, 1);
			break;
		case R.id.cft://财付通
			info.setAccountType(4);
			Intent intent_cft = new Intent();
			Bundle mbBundle4 = new Bundle();
			mbBundle4.putSerializable(INFO, info);
			if (getIntent().getStringExtra("name") != null) {
				intent_cft.putExtra("name", getIntent().getStringExtra("name"));
			}
			intent_cft.putExtra(TYPE, type);
			intent_cft.putExtras(mbBundle4);
			info.setAccountType(4);
			intent_cft.setClass(getApplicationContext(),
					RegisterAccountInfo.class);
			startActivityForResult(intent_cft, 1);
			break;
		case R.id.bankCard:
			showPass();
			break;
		default:
			break;
		}
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void back(View v) {
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RegisterAccountInfo sets an empty Intent as its result only after a successful save, so
		// data is non-null then; backing out of it gives null and keeps this screen open.
		if (data != null) {
			Intent intent = new Intent();
			setResult(0, intent);
			finish();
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

	private void showPass() {
		passDialog = new Dialog(RegisterAccountType.this, R.style.check_Dialog);
		View layout = getLayoutInflater().inflate(R.layout.dialog_check_pass,
				null);
		TextView textView = (TextView) layout.findViewById(R.id.message);
		TextView image = (TextView) layout.findViewById(R.id.right);
		textView.setText("银行卡到账速度太慢，\n接口升级中，暂时不支持");
		image.setBackgroundResource(R.drawable.warm);
		passDialog.setContentView(layout);
		passDialog.getWindow().setGravity(Gravity.CENTER);
		// The dialog can be dismissed with back or by a touch outside it.
		passDialog.setCancelable(true);
		passDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = passDialog.getWindow().getAttributes();
		// Sized after show() to 80% of the display width, so a 1080-pixel-wide screen gives an
		// 864-pixel dialog.
		lp.width = (int) (display.getWidth() * 0.8);
		passDialog.getWindow().setAttributes(lp);
	}

}
