/*
 * Submits a recharge of a whole-number amount that may not exceed the driver's available balance,
 * held in AppContext.Availablemoney. As a MyMoneyView it asks MyMoneyPresenter for the balance and
 * prints it in setgetAvailable. A text watcher on the amount field enables the confirm button only
 * while the typed number fits within that balance. Pressing confirm shows a loading dialog and
 * posts the amount with the stored user key and id. A successful reply toasts and closes the
 * screen.
 */
package com.lanrono.driver.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.Record;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.presenter.MyMoneyPresenter;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.MyMoneyView;
import com.example.lanrono_driver.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class BalanceCharge extends BaseActivity implements View.OnClickListener, MyMoneyView {
    private Button sure;
    private EditText edit;
    private TextView text;
    
	@Override
	public void initContentView() {
		setContentView(R.layout.balancecharge);
	}

	@Override
	public void initView() {
		sure=(Button) findViewById(R.id.balancecharge_ok);
		edit=(EditText) findViewById(R.id.balancecharge_edit);
		text=(TextView) findViewById(R.id.balancecharge_money);
		
		RelativeLayout back=(RelativeLayout) findViewById(R.id.balancecharge_back);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		
		//监听输入框改变的内容。
		edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
				// Empty text greys out and disables the button; otherwise the typed value is
				// compared with the balance truncated to int, so with Availablemoney 150.75 an
				// entry of 150 enables it and 151 disables it.
				if(s.toString()!=null&&!"".equals(s.toString())){
					if(Integer.parseInt(s.toString())<=(int)AppContext.Availablemoney){
						sure.setEnabled(true);
						sure.setBackgroundResource(R.drawable.red_button);
					}else{
						sure.setEnabled(false);
						sure.setBackgroundResource(R.color.gray);
					}
					
				}else{
					sure.setEnabled(false);
					sure.setBackgroundResource(R.color.gray);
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

	}

	@Override
	public void initPresenter() {
		// The balance is loaded as the wallet loads it; setgetAvailable shows it.
		new MyMoneyPresenter(this).getMoney();
	}

	@Override
	public void setgetAvailable(float getAvailable) {
		// The text is built from AppContext.Availablemoney, not the argument; "##0.00" keeps at
		// least one integer digit and two decimals, so 5 prints as 5.00 and 1234.5 as 1234.50.
		DecimalFormat df=new DecimalFormat("##0.00");
		
		// A zero balance writes a literal "0.00".
		if(AppContext.Availablemoney==0){
			text.setText("现有余额0.00元");
		}else{
			text.setText("现有余额"+df.format(AppContext.Availablemoney)+"（元）");
		}
	}

	@Override
	public void showDialog(Boolean isSuccess, String info) {
		// true opens the loading dialog with info as its text; false closes it through
		// cancelDialog.
		if(isSuccess){
			showDialog(mContext, info);
		}else{
			cancelDialog();
		}
	}

	/**
	 * These MyMoneyView callbacks do nothing on this screen, which updates only through
	 * setgetAvailable.
	 */
	@Override
	public void setAvailable(String available) {
	}

	@Override
	public void setAvailableMin(String Avaota) {
	}

	@Override
	public void setMessageMoney(String account) {
	}

	@Override
	public void setMessageMin(String account) {
	}

	@Override
	public void notifyAdapter(List<Record> records) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.balancecharge_back:
			finish();
			break;
			
		case R.id.balancecharge_ok:
		
			//充值接口
			showDialog(mContext, "正在充值");
			// The request carries the stored mUserKey (null if absent), mUserId (0 if absent) and
			// the typed amount as an int; the dialog opened above stays up until success or
			// failure calls cancelDialog.
			ParamRequest  param=new ParamRequest();
			String data=DriverConnect.balancecharge(
					PreferencesUtils.getStringPreference(mContext, "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), Integer.parseInt(edit.getText().toString()));
			
			param.inithttppost(mContext, "payaccountmessagemoney", data, new NetManager.JSONObserver() {
				
				@Override
				public void success(String content) {
					
				}
				
				@Override
				public void success(JSONObject object) {
					cancelDialog();
					
					ReturnMode model=MyData.getPerson(object.toString(), ReturnMode.class);
					// A successful reply toasts and finishes the screen; otherwise the server's
					// message is toasted and the entry stays for another try.
					if(model.getSuccess()){
						toast.toastLong(mContext, "充值成功");
						finish();
					}else{
						toast.toastLong(mContext, model.getMsg());
					}
					
				}
				
				@Override
				public void onstart() {
					
				}
				
				@Override
				public void failure(String error) {
					// A network failure only closes the dialog, with no message shown.
					cancelDialog();
				}
			});
			
			break;
		
		}
	}

}
