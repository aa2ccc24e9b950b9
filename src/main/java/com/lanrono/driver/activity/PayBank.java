package com.lanrono.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Entity.PaystringMode;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;

import org.json.JSONObject;

/**
 * 在线充值信息费："money" 为充值金额（文本）。选支付宝或微信后向服务器要支付单（action "paystring"），
 * 在 Paying 里打开支付页；回到本页时用 "ispayment" 查这笔单，显示已支付或未支付。
 */
public class PayBank extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_PAY = 1;
	/** 支付方式：1 支付宝，2 微信 */
	private int mAccountType = 1;
	private String mMoney;
	private ImageView mAlipayImg, mWeixinImg;
	private TextView mResult;

	@Override
	public void initContentView() {
		setContentView(R.layout.pay_view);
		setTitle("在线充值", null, null);
	}

	@Override
	public void initView() {
		setPageName("PayBank");
		mMoney = getIntent().getStringExtra("money");
		if (mMoney == null) {
			mMoney = "10";
		}
		((TextView) findViewById(R.id.pay_bank_money)).setText("充值金额：" + mMoney + "元");
		mAlipayImg = (ImageView) findViewById(R.id.pay_img_alipayweb);
		mWeixinImg = (ImageView) findViewById(R.id.pay_img_weixin);
		mResult = (TextView) findViewById(R.id.pay_type);
		findViewById(R.id.pay_alipayweb_ry).setOnClickListener(this);
		findViewById(R.id.pay_weixin_ry).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		showChoice();
	}

	@Override
	public void initPresenter() {

	}

	private void showChoice() {
		mAlipayImg.setImageResource(mAccountType == 1 ? R.drawable.selected : R.drawable.notselected);
		mWeixinImg.setImageResource(mAccountType == 2 ? R.drawable.selected : R.drawable.notselected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_alipayweb_ry:
			mAccountType = 1;
			showChoice();
			break;
		case R.id.pay_weixin_ry:
			mAccountType = 2;
			showChoice();
			break;
		case R.id.sure:
			requestPay();
			break;
		}
	}

	/** 向服务器要一张充值支付单，拿到后打开支付页 */
	private void requestPay() {
		showDialog("正在生成支付订单...");
		String data = DriverConnect.getpaystring(AppContext.getUserKey(), AppContext.getUserid(), 1, mMoney,
				mAccountType, 1, 0);
		new ParamRequest().inithttppost(this, "paystring", data, new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject result) {
				cancelDialog();
				ReturnMode model = MyData.getPerson(result.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					PaystringMode mode = JSON.parseObject(model.getData().toString(), PaystringMode.class);
					Paying.paymode = mode;
					Intent intent = new Intent(PayBank.this, Paying.class);
					intent.putExtra("url", mode.getUrl());
					startActivityForResult(intent, REQUEST_PAY);
				} else {
					showToast(model.getMsg());
				}
			}

			@Override
			public void success(String result) {
			}

			@Override
			public void onstart() {
			}

			@Override
			public void failure(String error) {
				cancelDialog();
				showNetError();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY && Paying.paymode != null) {
			checkPaid(Paying.paymode.getOrder());
		}
	}

	/** 查询这笔充值单是否已支付，结果显示在页面上 */
	private void checkPaid(String order) {
		mResult.setText("正在确认支付结果...");
		String data = DriverConnect.getcheckrecharge(AppContext.getUserKey(), order, AppContext.getUserid(), 1);
		new ParamRequest().inithttppost(this, "ispayment", data, new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject result) {
				ReturnMode model = MyData.getPerson(result.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					mResult.setText("支付成功，信息费已充值");
				} else {
					mResult.setText("未支付：" + model.getMsg());
				}
			}

			@Override
			public void success(String result) {
			}

			@Override
			public void onstart() {
			}

			@Override
			public void failure(String error) {
				mResult.setText("未能确认支付结果，请检查网络");
			}
		});
	}
}
