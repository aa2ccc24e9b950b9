/*
 * Collects a payout account (number, bank or account name, holder name) for the account type
 * already stored in the RegisterDriverInfo "info" extra, and picks one of three layouts by that
 * type. With "type" 0 (registration) the button copies the fields into info and forwards to
 * RegisterLicenseInfo, and the "pass" link skips ahead with info unchanged. With any other type
 * the button is labelled as finishing and calls updatebank, which finishes with result 0 on
 * success. Three text watchers and the hasbank flag keep the button enabled only while all three
 * fields are filled in. For bank cards the bank field is filled from BankInfoSelect through
 * onActivityResult.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.carinfo.BankInfoSelect;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.CleanableEditText;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class RegisterAccountInfo extends BaseActivity implements View.OnClickListener{

	private Button nextBtn2;
	private EditText card_num;
	private CleanableEditText Name;
	private EditText bank;
	private RelativeLayout bank_area;
	private TextView mNextIndex;
	/**
	 * Set to this activity in onCreate and used for the bank picker, toasts and the network call.
	 */
	private Context mContext;
	private RegisterDriverInfo info;
	private NetManager.JSONObserver centerJs;
	/**
	 * Whether the bank field counts as filled; the card and name watchers read this flag instead
	 * of the bank text.
	 */
	private boolean hasbank;
	/**
	 * The "type" extra: 0 runs the registration flow, and any other value saves through
	 * updatebank.
	 */
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
		// Each of the account types 1, 2 and 4 has its own layout, and the views below are looked
		// up by the same ids in all of them.
		if (info.getAccountType() == 1) {
			setContentView(R.layout.register_account_info);
		} else if (info.getAccountType() == 2) {
			setContentView(R.layout.bank_zfb);
		} else if (info.getAccountType() == 4) {
			setContentView(R.layout.bank_cft);
		}

		mContext = this;
		setPageName("RegisterAccount");

		nextBtn2 = (Button) findViewById(R.id.next_btn_2);
		mNextIndex = (TextView) findViewById(R.id.pass);
		if (type == 0) {
			mNextIndex.setVisibility(View.VISIBLE);
		} else {
			nextBtn2.setText("完成");
			mNextIndex.setVisibility(View.GONE);
		}
		bank_area = (RelativeLayout) findViewById(R.id.bank_area);
		bank = (EditText) findViewById(R.id.bank);
		bank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 0 is handled in onActivityResult, which writes the chosen bank into
				// this field.
				startActivityForResult(new Intent(mContext,BankInfoSelect.class), 0);
			}
		});
		card_num = (EditText) findViewById(R.id.carStyle);
		mNextIndex = (TextView) findViewById(R.id.pass);
		Name = (CleanableEditText) findViewById(R.id.Name);
		// A passed holder name is fixed: the clear icon is hidden and the field cannot take focus.
		if (getIntent().getStringExtra("name") != null) {
			Name.setClearDrawableVisible(false);
			Name.setFocusable(false);
			// This runs before the name watcher is attached, so it does not change the button.
			Name.setText(getIntent().getStringExtra("name"));
		}
		// A non-empty bank sets hasbank and enables the button only if card and name are also
		// filled; an empty bank clears hasbank and disables the button.
		bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(s != null && !s.toString().trim().equals("")) {
            		hasbank = true;
            		if (card_num.getText().toString().trim() != null && !card_num.getText().toString().trim().equals("") && 
            				!Name.getText().toString().trim().equals("")) {
            			nextBtn2.setEnabled(true);
            			nextBtn2.setBackgroundResource(R.drawable.red_button);
					}
            	}else {
            		hasbank = false;
            		nextBtn2.setEnabled(false);
                	nextBtn2.setBackgroundResource(R.color.gray);
    			}
            	 
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

			@Override
			public void afterTextChanged(Editable s) {
				
			}
        });
		
		// This watcher and the name watcher mirror each other: bank "X", card "123" and an empty
		// name keep the button disabled, and typing "A" into the name enables it.
		card_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	 if(s != null && !s.toString().trim().equals("") && !Name.getText().toString().trim().equals("") &&
						hasbank == true ) {
						nextBtn2.setEnabled(true);
						nextBtn2.setBackgroundResource(R.drawable.red_button);
				}else {
					nextBtn2.setEnabled(false);
					nextBtn2.setBackgroundResource(R.color.gray);
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

			@Override
			public void afterTextChanged(Editable s) {

			}
        });
		Name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(s != null && !s.toString().trim().equals("") && !card_num.getText().toString().trim().equals("") &&
						hasbank == true ) {
						nextBtn2.setEnabled(true);
						nextBtn2.setBackgroundResource(R.drawable.red_button);
				}else {
					nextBtn2.setEnabled(false);
					nextBtn2.setBackgroundResource(R.color.gray);
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

			@Override
			public void afterTextChanged(Editable s) {

			}
        });
		// Set after the watchers are attached: only bank cards (type 1) start without a bank, and
		// their field cannot take focus, so a tap opens the picker instead of the keyboard.
		hasbank = true;
		if (info.getAccountType() == 1) {
			hasbank = false;
			bank.setFocusable(false);
		}
		nextBtn2.setOnClickListener(this);
		mNextIndex.setOnClickListener(this);
	
	
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pass:
			Intent passintent = new Intent();
			Bundle passmbBundle = new Bundle();
			passmbBundle.putSerializable("info", info);
			passintent.putExtras(passmbBundle);
			passintent.setClass(getApplicationContext(),
					RegisterLicenseInfo.class);
			startActivity(passintent);
				break;
		case R.id.next_btn_2:
			// The click check reads the three fields again instead of trusting the button state.
			if (!card_num.getText().toString().trim().equals("")
					&& !bank.getText().toString().trim().equals("")
					&&!Name.getText().toString().trim().equals("")) {
				if (type == 0) {
					info.setAccountNumber(card_num.getText().toString());
					// The bank field's text is stored as the account name.
					info.setAccountName(bank.getText().toString());
					info.setName(Name.getText().toString());
					Intent intent = new Intent();
					Bundle mbBundle = new Bundle();
					mbBundle.putSerializable("info", info);
					intent.putExtras(mbBundle);
					intent.setClass(getApplicationContext(),
							RegisterLicenseInfo.class);
					startActivity(intent);
				} else {
					updatebank();
				
				}
				
			} else {
				toast.toastShort(getApplicationContext(), "请将信息填写完整！");
			}

			break;

		default:
			break;
		}
		// Runs after every click, including the asynchronous updatebank branch and the
		// incomplete-form toast.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Sends "updatebankaccount" using the stored user key and id; the id falls back to 0 if none
	 * is stored. On success it toasts the server message, returns result code 0 and finishes.
	 * On failure it toasts the server message or the error.
	 */
	private void updatebank() {
		NetManager.JSONObserver passengerinitJs = new NetManager.JSONObserver() {

			@Override
			public void onstart() {
			}

			@Override
			public void success(JSONObject object) {
				ReturnMode model = JSON.parseObject(object.toString(),ReturnMode.class);
				if (model.getSuccess()) {
					String message = model.getMsg();
					toast.toastShort(mContext,message);
					Intent intent = new Intent();
					setResult(0, intent);
					finish();
				} else {
					toast.toastShort(mContext, model.getMsg());
				}
			}

			@Override
			public void success(String content) {
			}

			@Override
			public void failure(String error_msg) {
				toast.toastShort(mContext, error_msg);
			}
		};
		// The label sent to the server is chosen by account type; any other type sends an empty
		// string.
		String bankname = "";
		if (info.getAccountType() == 1) {
			bankname = "银行卡";
		} else if (info.getAccountType() == 2) {
			bankname = "支付宝";
		} else if (info.getAccountType() == 4) {
			bankname = "财付通";
		}
		ParamRequest param=new ParamRequest();
		String data = DriverConnect.updatebank(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), 
				PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), bankname, card_num.getText().toString().trim(), info.getAccountType());
		param.inithttppost(mContext, "updatebankaccount", data, passengerinitJs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result means the picker closed without a choice, so nothing changes.
		if(data==null)
		{
			return;
		}
		switch(requestCode){
		case 0: 
			// Marks the bank as chosen and, if a card number is present, enables the button;
			// setText below also runs the bank watcher, and a missing "bank" string empties the
			// field, so that watcher clears hasbank again.
			hasbank = true;
			if (!card_num.getText().toString().equals("")) {
				nextBtn2.setEnabled(true);
				nextBtn2.setBackgroundResource(R.drawable.red_button);
			}
			String bankName = data.getStringExtra("bank");
			bank.setText(bankName);
			break;
		}
		
	}

	@Override
	public void back(View v) {
		this.finish();
	}

	/**
	 * Left empty because all setup happens in onCreate.
	 */
	@Override
	public void initContentView() {
		
	}
	@Override
	public void initView() {
		
	}
	@Override
	public void initPresenter() {
		
	}

}
