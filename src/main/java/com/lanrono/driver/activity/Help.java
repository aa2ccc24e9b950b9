/*
 * Help screen for a missing verification code. It shows the number from the "tel" extra when one
 * is given, or general advice when not. A button dials a fixed service number through UIHelper.
 */
package com.lanrono.driver.activity;

import android.view.View;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.app.UIHelper;

/**
 * 收不到验证码时的帮助：说明验证码发到了哪个号码，可直接拨打客服电话。"tel" 为注册用的手机号。
 */
public class Help extends BaseActivity {
	private static final String SERVICE_PHONE = "4000000000";

	@Override
	public void initContentView() {
		setContentView(R.layout.help);
		setTitle("收不到验证码", null, null);
	}

	@Override
	public void initView() {
		setPageName("Help");
		String tel = getIntent().getStringExtra("tel");
		TextView phone = (TextView) findViewById(R.id.help_phone);
		// A missing extra gives null and an empty one gives ""; both fall through to the general
		// text that names no number.
		if (tel != null && !tel.equals("")) {
			phone.setText("验证码已发送至 " + tel + "，请确认号码无误，并检查短信是否被拦截。");
		} else {
			phone.setText("请确认手机号码填写无误，并检查短信是否被拦截。");
		}
		findViewById(R.id.help_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startPhone(Help.this, SERVICE_PHONE);
			}
		});
	}

	@Override
	public void initPresenter() {

	}
}
