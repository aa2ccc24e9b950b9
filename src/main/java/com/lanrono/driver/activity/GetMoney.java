/*
 * Runs the withdrawal screen: it shows the available amount passed in as "money", the stored bank
 * account and a dial-able service number, then sends a "takemoney" request for the amount entered.
 * If the user lacks enterprise certification, a dialog either opens certification or just closes
 * the screen. During the request the submit button stays disabled, and every callback enables it
 * again. On success the screen moves to GetMoneySuccess. The back button and the back key both
 * return to MyMoney.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.PersonInfo;
import com.lanrono.driver.adapter.CheckPay;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

/**
 * 提现
 */
public class GetMoney extends BaseActivity {
	private EditText monyNum;
	private Button sure;
	private Context context;
	private RelativeLayout back;
	private TextView getMoney;
	private TextView bankname,bankCard_num;
	/**
	 * Account data shared through AppContext; the screen closes at once if it is null.
	 */
	private PersonInfo info;
	private RelativeLayout layout;
	TextView mPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_money);
		setPageName("GetMoney");
	init();
	if(!AppContext.isIsEnterprise)
	{
		 CheckPay cp = new CheckPay(mContext,"尚未完成企业身份认证", "须完成后,您才能提现", R.style.mmdialog,new Handler()
		 {
			 @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message with what 200 opens certification, marked with bs 3 and getmoney 1.
				// The finish() after it runs for any message, so either button closes this screen.
				if(msg.what==200)
				{
					Intent intent = new Intent(mContext, AgencyCertification.class);
					intent.putExtra("bs",3);
					intent.putExtra("getmoney", 1);
					startActivity(intent);
				}
				finish();
			}
		 },"取消","确定",5);
		 cp.show();
		 // Dismissing the dialog without a button also closes the screen, so an uncertified user
		 // cannot stay on it.
		 cp.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}
	}

	private void init() {
		context = this;
		info = AppContext.personInfo;
		back = (RelativeLayout) findViewById(R.id.getmoney_back);
		monyNum = (EditText) findViewById(R.id.money_input);
		sure = (Button) findViewById(R.id.sure);
		getMoney = (TextView) findViewById(R.id.ps_money);
		mPhone = (TextView) findViewById(R.id.setmoney_phone);
		// Defaults to 0.0 when the caller sent no amount.
		getMoney.setText(Html.fromHtml("可提现金额:<font color='#e52f17'>￥"
				+ getIntent().getFloatExtra("money", (float) 0.0) + "</font> 元"));
		mPhone.setText(Html.fromHtml("如有疑问，请拨打客服电话：<font color='#e52f17'>40000-00000</font>"));
		mPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();      
					intent.setAction(Intent.ACTION_DIAL);
					Uri uri=Uri.parse("tel:4000000000");
					intent.setData(uri); 
					startActivity(intent);
				} catch (Exception e) {
					AppContext.Toast(mContext, "请检查电话功能");
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MyMoney.class));
				finish();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fast-click guard stops a double tap from sending two withdrawal requests.
				if(!UIHelper.isFastClick()){
				String num = monyNum.getText().toString();
				if(num.equals("")||num==null)
				{
					AppContext.Toast(getApplicationContext(), "请输入提款金额!");
				}
				else if(num.length()>=7)
				{
					toast.toastShort(getApplicationContext(), "请输入正确提现金额！");
				}
				else
				{
					// The amount is taken as a whole number. For example "500" is submitted, while
					// "0" parses but is rejected as too small.
					int iNum = Integer.valueOf(num);
					if (num != null&&!num.equals("")) 
					{
						if (iNum < 1) {
							toast.toastShort(getApplicationContext(), "输入金额太小");

						} else {
							getmoney(num);
						}
					} else {
						toast.toastShort(getApplicationContext(), "请输入提现金额！");
					}
				}
				
				}
			}
		});
		// 加载银行账户
		if (info == null) {
			this.finish();
		} else {
			bankname = (TextView) findViewById(R.id.bank_name);
			bankname.setText(info.getBankAccount().getBankName());
			bankCard_num=(TextView)findViewById(R.id.bankCard_num);
			bankCard_num.setText(info.getBankAccount().getAccount());
			layout=(RelativeLayout)findViewById(R.id.bankCard_area);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(GetMoney.this,
							ModifyInformation.class);
					// Request code 10 marks the return from editing the account.
					startActivityForResult(intent1, 10);
				}
			});

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data under code 10 refreshes the card number, whatever the result code. It
		// re-reads the shared info object, not the returned intent.
		if(data!=null&&requestCode==10)
		{
			bankCard_num.setText(info.getBankAccount().getAccount());
		}
	}

	/**
	 * Sends the withdrawal. The observer's onstart disables the button and shows a progress
	 * dialog, and each completion path cancels the dialog and enables the button again.
	 */
	private void getmoney(String num) {
		NetManager.JSONObserver getmoneyJs = new NetManager.JSONObserver() {
			
			@Override
			public void success(String content) {
				sure.setEnabled(true);
				cancelDialog();
			}
			
			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode Model = MyData.getPerson(object.toString(),
						ReturnMode.class);
				sure.setEnabled(true);
				// Only a response whose success flag is set leads on. Otherwise the server's
				// message is shown and the user can retry.
				if (Model.getSuccess()) {
					Intent intent = new Intent();
					intent.setClass(context, GetMoneySuccess.class);
					startActivity(intent);
					finish();
				} else {
					toast.toastLong(getApplicationContext(), Model.getMsg());
				}
			}
			
			@Override
			public void onstart() {
				sure.setEnabled(false);
				showDialog(context, "正在提交");
			}
			
			@Override
			public void failure(String error) {
				sure.setEnabled(true);
				cancelDialog();
				toast.toastLong(context, error);
			}
		};
		// Posts the user key and id from preferences; if they are missing, null and 0 are sent.
		String data = DriverConnect.gettakemoney(
				PreferencesUtils.getStringPreference(context, "mUserKey", null),
				PreferencesUtils.getIntPreference(context, "mUserId", 0), num);
		ParamRequest param = new ParamRequest();
		param.inithttppost(context, "takemoney", data, getmoneyJs);
	}
	
	/**
	 * Layout and views are set up in onCreate and init, so these hooks stay empty.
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean r=true;
		// Only the first back event, not auto-repeats, goes to MyMoney. The method returns true so
		// the default back handling does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			startActivity(new Intent(mContext, MyMoney.class));
			finish();
		}else{
			r= super.onKeyDown(keyCode, event);}
		
		return r;
	}
}
