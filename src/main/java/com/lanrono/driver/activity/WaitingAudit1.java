/*
 * Shows an audit status page whose content depends on the "bs" extra: mode 2 shows a rejection
 * with the reason, mode 5 asks for certification, and any other value says the data was submitted.
 * The submit button opens AgencyCertification for a result. An OK result replaces the stored
 * identity extras and switches the page to the submitted display.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

public class WaitingAudit1 extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back;
	private ImageView icon;
	private TextView title, degist, ss, submit;
	private int id, mode;
	private String email, reason, name;
	/**
	 * This empty default is overwritten in initContentView, with null when the intent has no
	 * "image" extra.
	 */
	private String image = "";
	public static WaitingAudit1 audit;

	public WaitingAudit1() {
		// Set in the constructor, so it refers to the most recently created instance until that
		// instance is destroyed.
		audit = this;
	}

	@Override
	public void onDestroy() {
		// The instance clears the static reference only while it is still the current one, before
		// the base class tears down.
		if (audit == this) {
			audit = null;
		}
		super.onDestroy();
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.waitingaudit1);
		mode = getIntent().getIntExtra("bs", 0);
		reason = getIntent().getStringExtra("reason");
		id = getIntent().getIntExtra("id", 0);
		email = getIntent().getStringExtra("email");
		name = getIntent().getStringExtra("name");
		image = getIntent().getStringExtra("image");
	}

	@Override
	public void initView() {
		back = (RelativeLayout) findViewById(R.id.waitingaudit_back1);
		icon = (ImageView) findViewById(R.id.waitingaudit1_icon);
		title = (TextView) findViewById(R.id.waitingaudit_title);
		degist = (TextView) findViewById(R.id.waitingaudit_degist);
		ss = (TextView) findViewById(R.id.waitingaudit1_s);
		submit = (TextView) findViewById(R.id.waitingaudit1_btn);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		// Mode 2 hides the extra status line and shows the reason. Mode 5 hides the description
		// entirely and restyles the button.
		if (mode == 2) {
			icon.setImageResource(R.drawable.errorico);
			title.setText("您的审核资料未通过\n需重新提交审核信息");
			ss.setVisibility(View.GONE);
			degist.setText("原因:" + reason);
		} else if (mode == 5) {// 老用户没有认证过飞去接口提示认证
			icon.setImageResource(R.drawable.notice_ico);
			title.setText("为加强平台用户监管和\n让您享受更好拼车服务\n需您完成相关信息认证");
			ss.setVisibility(View.INVISIBLE);
			degist.setVisibility(View.GONE);
			submit.setText("提交认证信息");
			submit.setTextColor(getResources().getColor(R.color.white));
			submit.setBackgroundResource(R.drawable.oldusergauditbg);
		} else {
			icon.setImageResource(R.drawable.right_ico);
			title.setText("您的资料已提交审核");
			ss.setVisibility(View.VISIBLE);
			degist.setText("我们会在7个工作日内完成审核\n请留意短信和邮箱通知");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waitingaudit_back1:
			finish();
			break;
		case R.id.waitingaudit1_btn:
			Intent intent = new Intent(mContext, AgencyCertification.class);
			// Mode 5 asks AgencyCertification for bs 3, and every other mode asks for bs 1.
			if (mode == 5) {
				intent.putExtra("bs", 3);
			} else {
				intent.putExtra("bs", 1);
			}
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.putExtra("email", email);
			intent.putExtra("image", image);
			// Request code 1001 is the only one onActivityResult handles.
			startActivityForResult(intent, 1001);
			break;

		default:
			break;
		}
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the page and its stored extras unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1001:
				email = data.getStringExtra("email");
				name = data.getStringExtra("name");
				image = data.getStringExtra("image");
				id = data.getIntExtra("id", 0);
				// Switches to the same submitted display that initView uses for other modes.
				icon.setImageResource(R.drawable.right_ico);
				title.setText("您的资料已提交审核");
				ss.setVisibility(View.VISIBLE);
				// The description must be made visible again because mode 5 set it to GONE.
				degist.setVisibility(View.VISIBLE);
				degist.setText("我们会在7个工作日内完成审核\n请留意短信和邮箱通知");
				break;
			}
		}
	}
}
