/*
 * Shows the chosen top-up amount. On confirm, it asks the server for a payment order, stores the
 * returned order in Paying's static field and opens Paying with the order's URL. The progress
 * dialog is closed on both success and failure.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.view.View;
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
 * 在线充值信息费：显示 MessageMoneyPay 选的金额（"money"，文本），确认后向服务器要一张支付单（"paystring"），
 * 交给 Paying 打开支付宝网页支付；支付结果在 Paying 里查。
 */
public class PayBank extends BaseActivity implements View.OnClickListener {
	/**
	 * The amount arrives as text from the Intent and goes to the server unchanged.
	 */
	private String mMoney;

	@Override
	public void initContentView() {
		setContentView(R.layout.pay_view);
	}

	@Override
	public void initView() {
		mMoney = getIntent().getStringExtra("money");
		((TextView) findViewById(R.id.pay_bank_money)).setText("充值金额：" + mMoney + "元");
		findViewById(R.id.sure).setOnClickListener(this);
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void onClick(View v) {
		showDialog("正在生成支付订单...");
		// 用户类型 1 司机；账户类型 2 支付宝（与提现账户同号）；充值类型 1 信息费，不关联订单
		String data = DriverConnect.getpaystring(AppContext.getUserKey(), AppContext.getUserid(), 1, mMoney, 2, 1, 0);
		new ParamRequest().inithttppost(this, "paystring", data, new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject result) {
				cancelDialog();
				ReturnMode model = MyData.getPerson(result.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					// The order is stored in the static Paying.paymode before Paying starts, so
					// Paying can read the order number once it opens; the "url" extra repeats the
					// URL from that order.
					Paying.paymode = JSON.parseObject(model.getData().toString(), PaystringMode.class);
					startActivity(new Intent(PayBank.this, Paying.class).putExtra("url", Paying.paymode.getUrl()));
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
}
