/*
 * Shows the insurance details for one order and submits an application for it, with a contact
 * email. onCreate binds the views, then initdata posts a "getinsurance" request for the order id
 * taken from the launching intent. Its callback fills the text views, sets canShenqing, and
 * decides whether the email field is prefilled and locked (hasYouxiang) or shown for input. The
 * submit button checks the email and calls shenqing, which posts "postinsurance" and closes the
 * screen on success. Both requests report progress through the inherited loading dialog.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.Insurance;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.TimeUtils;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WeiYue extends BaseActivity {
	TextView baodan_num, baoan_person, peichang_money, chufa_address, time;
	EditText youxiang;
	Button shenqing;
	private Context context;
	private String youxiang_str;
	/**
	 * Set only after the details request returns success with a non-null payload; until then a
	 * click with a filled email field does nothing at all.
	 */
	private boolean canShenqing;
	int orderID;
	/**
	 * True when the server already holds an email; shenqing then sends an empty email instead of
	 * the field text.
	 */
	boolean hasYouxiang;
	LinearLayout youxiang_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weiyue);
		context = WeiYue.this;
		initViews();
		initdata();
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

	public void initViews() {
		youxiang_layout = (LinearLayout) findViewById(R.id.youxiang_layout);
		baodan_num = (TextView) findViewById(R.id.baodan_num);
		baoan_person = (TextView) findViewById(R.id.baoan_person);
		peichang_money = (TextView) findViewById(R.id.peichang_money);
		chufa_address = (TextView) findViewById(R.id.chufa_address);
		time = (TextView) findViewById(R.id.time);
		youxiang = (EditText) findViewById(R.id.youxiang);
		shenqing = (Button) findViewById(R.id.shenqing);
		shenqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: empty field first, then whether the details have
				// loaded, then the format. A blank field always gets the reminder toast, even
				// before the details arrive.
				if (youxiang.getText().toString().trim().equals("")) {
					toast.toastShort(context, "请填写邮箱信息！");

				}else if(canShenqing){
					if(checkEmail(youxiang.getText().toString())){
						   shenqing();
					}else{
						toast.toastShort(context, "请输入正确的邮箱格式！");
					}
			
				}

			}
		});
	}

	/**
	 * 初始数据
	 */

	private void initdata() {
		// A missing extra gives order id 0, which is still sent to the server.
		orderID = getIntent().getIntExtra("orderID", 0);
		NetManager.JSONObserver baoxianJs = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {
				cancelDialog();
			}

			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode model = MyData.getPerson(object.toString(),
						ReturnMode.class);
				// Both the success flag and a non-null payload are needed. Otherwise the email row
				// is made visible and the server message is toasted.
				if(model.getSuccess()&&model.getData()!=null){
					canShenqing=true;
					Insurance info = JSON.parseObject(model.getData()
							.toString(), Insurance.class);
					if(info!=null){
						baodan_num.setText(info.getInsuranseKey());
						baoan_person.setText(info.getName());
					chufa_address.setText(info.getStartAddress());
					time.setText(info.getInsuranceStartTime());
				
					// A non-empty stored email is shown read-only, and the row keeps its layout
					// visibility. Otherwise the row is made visible so the user can type an
					// address.
					if(info.getEmail()!=null&&!info.getEmail().equals("")){
				    hasYouxiang = true;
					youxiang.setText(info.getEmail());
					youxiang.setEnabled(false);
					}else{
						youxiang_layout.setVisibility(View.VISIBLE);
					}
					}
				}else{
					youxiang_layout.setVisibility(View.VISIBLE);
					toast.toastShort(context, model.getMsg());
				}

			}

			@Override
			public void onstart() {
				showDialog(context, "正在获取保险信息...");
			}

			@Override
			public void failure(String error) {
				cancelDialog();
				toast.toastLong(context, error);
			}
		};

		NetManager manager = new NetManager();
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getinsurance(AppContext.getUserid(),
				AppContext.getUserKey(), orderID);
		String time = TimeUtils.getFormateDateSimple();
		param.inithttppost(context, "getinsurance", data, baoxianJs);

	}

	private void shenqing() {
		NetManager.JSONObserver shenqingJs = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {
				cancelDialog();

			}

			@Override
			public void success(JSONObject object) {

				cancelDialog();
				ReturnMode model = MyData.getPerson(object.toString(),
						ReturnMode.class);
				if(model.getSuccess()){
					toast.toastLong(context, "申请提交成功！");
					finish();
				}else{
					toast.toastLong(context, model.getMsg());
				}
			

			}

			@Override
			public void onstart() {
				showDialog(context, "正在提交申请...");
			}

			@Override
			public void failure(String error) {
				cancelDialog();
				toast.toastLong(context, error);
			}
		};

		NetManager manager = new NetManager();
		ParamRequest param = new ParamRequest();
		// 已有邮箱时不再提交邮箱
		if(hasYouxiang){
			youxiang_str="";
		}else{
			youxiang_str = youxiang.getText().toString();
		}
		String data = DriverConnect.postinsurance(AppContext.getUserid(),
				AppContext.getUserKey(), orderID, youxiang_str);
		param.inithttppost(context, "postinsurance", data, shenqingJs);
	}

	/**
	 * 验证邮箱
	 * 
	 * @param email
	 * @return boolean
	 */
	private boolean checkEmail(String email) {
		// Any exception thrown while matching, such as from a null argument, yields false.
		boolean flag = false;
		try {
			String check = "^[a-z0-9A-Z](?:[-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

}
