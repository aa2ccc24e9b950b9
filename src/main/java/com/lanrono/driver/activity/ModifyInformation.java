/*
 * Edits the bank account number in the shared profile held in AppContext.personInfo. The screen
 * shows the user's name with all but the first character masked, pre-fills the current account,
 * and hides the bank, area and branch rows for account types 2 and 4. Save sends the trimmed
 * account, a label chosen from the account type, and the user key and id from preferences as an
 * "updatebankaccount" post. A successful reply writes the new account into the profile and closes
 * the screen.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.PersonInfo;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.CleanableEditText;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class ModifyInformation extends BaseActivity implements View.OnClickListener {

	private CleanableEditText edit;
	private PersonInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyinformation);
		init();

	}

	private void init() {

		// A reference to the shared profile object, not a copy, so the change made on success is
		// seen by every other holder of AppContext.personInfo.
		info = AppContext.personInfo;
		Button save = (Button) findViewById(R.id.save);
		LinearLayout banklayout = (LinearLayout) findViewById(R.id.banklayout);
		LinearLayout arealayout = (LinearLayout) findViewById(R.id.arealayout);
		LinearLayout branchlayout = (LinearLayout) findViewById(R.id.branchlayout);
		edit = (CleanableEditText) findViewById(R.id.modifyaccount);
		TextView typename = (TextView) findViewById(R.id.modifyname);
		TextView area = (TextView) findViewById(R.id.area);
		TextView branch = (TextView) findViewById(R.id.branch);
		TextView bank = (TextView) findViewById(R.id.bank);
		TextView name = (TextView) findViewById(R.id.modifyinformation_name);
		TextView back = (TextView) findViewById(R.id.tv);
		back.setOnClickListener(this);
		bank.setOnClickListener(this);
		branch.setOnClickListener(this);
		area.setOnClickListener(this);
		save.setOnClickListener(this);


		// Keeps the first character and masks the rest with one star each, only for names of
		// length 2 to 5. For example, a 3-character name shows its first character followed by
		// "**". Other lengths leave the view's existing text.
		if (!info.getName().equals("")) {
			if (info.getName().length() == 2) {
				name.setText(info.getName().substring(0, 1) + "*");
			} else if (info.getName().length() == 3) {
				name.setText(info.getName().substring(0, 1) + "**");
			} else if (info.getName().length() == 4) {
				name.setText(info.getName().substring(0, 1) + "***");
			} else if (info.getName().length() == 5) {
				name.setText(info.getName().substring(0, 1) + "****");
			}
		}
		if (!info.getBankAccount().getAccount().equals("")) {
			edit.setText(info.getBankAccount().getAccount());
			// Moves the cursor to the end of the pre-filled account.
			edit.setSelection(info.getBankAccount().getAccount().length());
		}
		// Account types 2 and 4 have no bank, area or branch details, so those rows are hidden.
		if (info.getBankAccount().getAccountType() == 2
				|| info.getBankAccount().getAccountType() == 4) {
			banklayout.setVisibility(View.GONE);
			arealayout.setVisibility(View.GONE);
			branchlayout.setVisibility(View.GONE);
		}

		typename.setText(info.getBankAccount().getBankName());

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv:
			this.finish();
			break;
		case R.id.save:

			// The request is sent only when the field is non-empty; otherwise a toast asks for
			// input.
			if (!edit.getText().toString().equals("")) {

				updatebank();
			} else {
				AppContext.Toast(this, "输入框不能为空");
			}

			break;
		}

	}

	private void updatebank() {
		NetManager.JSONObserver passengerinit = new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject response) {
				ReturnMode model = JSON.parseObject(response.toString(),
						ReturnMode.class);
				// The profile changes only after the server reports success. On failure nothing
				// changes, the server's message is shown and the screen stays open.
				if (model.getSuccess()) {
					info.getBankAccount().setAccount(
							edit.getText().toString().trim());

					String message = model.getMsg();
					toast.toastShort(mContext, message);

					Intent intent = new Intent();
					// Returns an empty intent with result code 0 before closing.
					ModifyInformation.this.setResult(0, intent);
					finish();

				} else {
					toast.toastShort(mContext, model.getMsg());
				}
			}

			@Override
			public void success(String response) {

			}

			@Override
			public void onstart() {

			}

			@Override
			public void failure(String message) {
				// A transport failure shows its message and leaves the screen and profile
				// unchanged.
				toast.toastShort(mContext, message);
			}

		};
		// Maps account types 1, 2 and 4 to fixed labels; any other type sends an empty string.
		String banknamestring = "";
		if (info.getBankAccount().getAccountType() == 1) {
			banknamestring = "银行卡";
		} else if (info.getBankAccount().getAccountType() == 2) {
			banknamestring = "支付宝";
		} else if (info.getBankAccount().getAccountType() == 4) {
			banknamestring = "财付通";
		}
		
		
		ParamRequest param = new ParamRequest();
		// The user key defaults to null and the user id to 0 when those preferences are missing.
		String data = DriverConnect
				.updatebank(
						PreferencesUtils.getStringPreference(
								getApplicationContext(), "mUserKey",
								null),
						PreferencesUtils.getIntPreference(
								getApplicationContext(), "mUserId", 0),
						banknamestring, edit.getText().toString().trim(),
						info.getBankAccount().getAccountType());
		// The reply is delivered to passengerinit, whose JSON success handler parses it as a
		// ReturnMode.
		param.inithttppost(mContext, "updatebankaccount", data, passengerinit);

	}

}
