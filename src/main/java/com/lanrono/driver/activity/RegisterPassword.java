/*
 * Collects the last registration inputs for a driver whose earlier answers arrive as a serialized
 * RegisterDriverInfo under the "info" extra. The next button reads the first field as an
 * 11-character mobile number and the second as the password, stores both on that object and hands
 * it on to RegisterMain. register() follows a longer path. It checks the two fields as a matching
 * password of 6 to 16 characters and posts "reg_v4" with an optional head image. It then saves the
 * returned user id and key, posts the route data as "adddriverdemand" and ends on HomePageOne.
 * Both text watchers enable the next button, shown red, when both fields hold text, and otherwise
 * gray it out and disable it.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设置密码
 */
public class RegisterPassword extends BaseActivity implements  View.OnClickListener {
    /**
     * Holds every answer from the earlier registration screens; this screen fills in more fields
     * and either forwards it or builds both network payloads from it.
     */
    private RegisterDriverInfo info;
    private EditText password;//密码
    private EditText passwordAgin;//密码重复
    private EditText tuijianren;
    private Button complete;
 
    /**
     * Text of the first field, read again at each click and in register() rather than cached from
     * the watchers.
     */
    private String pass;
    private Context context;
    private int userid;
    /**
     * Passed as the "reason" extra to HomePageOne; it stays empty, so only the route-request
     * failure path sends a message, and that one is a literal.
     */
    private String reason = "";
    /**
     * True while the repeat field shows plain text; toggled by the eye icon.
     */
    private boolean flag=false;//默认不显示密码
    private ImageView eye;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_password);
        // The launching screen must supply this extra, because every later step dereferences info.
        info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
        context = this;
        setPageName("RegisterPassword");
    	eye=(ImageView)findViewById(R.id.register_password_show);
        password = (EditText) findViewById(R.id.password);
        passwordAgin = (EditText) findViewById(R.id.password_again);
        tuijianren = (EditText) findViewById(R.id.tuijianren);
        complete = (Button)findViewById(R.id.next_btn_5);
        complete.setOnClickListener(this);
        // Both watchers run the same check on a change to either field, so the button always
        // reflects the current content of both fields together.
        password.addTextChangedListener(new TextWatcher() {
            int length1 = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getText().toString() does not return null here, so the empty-string test
                // decides; a single space already counts as input.
                if (password.getText().toString() != null && !"".equals(password.getText().toString())) {
                    if (passwordAgin.getText().toString() != null && !"".equals(passwordAgin.getText().toString())) {
                        complete.setBackgroundResource(R.drawable.red_button);
                        complete.setEnabled(true);
                    } else {
                        complete.setBackgroundResource(R.color.gray);
                        complete.setEnabled(false);
                    }
                } else {
                    complete.setBackgroundResource(R.color.gray);
                    complete.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                length1 = password.getEditableText().toString()
                        .trim().length();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordAgin.addTextChangedListener(new TextWatcher() {
            int length1 = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (password.getText().toString() != null && !"".equals(password.getText().toString())) {
                    if (passwordAgin.getText().toString() != null && !"".equals(passwordAgin.getText().toString())) {
                        complete.setBackgroundResource(R.drawable.red_button);
                        complete.setEnabled(true);
                    } else {
                        complete.setBackgroundResource(R.color.gray);
                        complete.setEnabled(false);
                    }
                } else {
                    complete.setBackgroundResource(R.color.gray);
                    complete.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                length1 = passwordAgin.getEditableText().toString()
                        .trim().length();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only the repeat field switches between masked and plain text; the first field keeps
        // whatever input type the layout gives it.
        eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击切换按钮状态
				if(flag){
					// flag true means the text is visible, so this branch masks it again and shows
					// the closed eye.
					eye.setImageResource(R.drawable.eye_closed);
					passwordAgin.setTransformationMethod(PasswordTransformationMethod.getInstance());
					flag=false;
				}else{
					passwordAgin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					eye.setImageResource(R.drawable.eye_open);
					flag=true;
				}
			}
		});
        
       
    }
    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn_5:
                // The first field is read as the mobile number. An empty field fails first, then
                // any length other than 11, so 10 digits shows the incorrect-number toast.
                pass = password.getText().toString();
                String passAg = passwordAgin.getText().toString();
                if (pass.equals("")) {
                    toast.toastShort(getApplicationContext(), "请输入手机号！");
                    return;
                }else if(pass.length()!=11){
                    toast.toastShort(getApplicationContext(), "手机号不正确！");
                    return;
                }
                else if (passAg.equals("")) {
                    toast.toastShort(getApplicationContext(), "密码不能为空！");
                    return;
                }
                // Repeat-field text becomes the password and first-field text the mobile before
                // the object is forwarded.
                info.setPassword(passAg);
                info.setMobile(pass);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // RegisterMain receives the same object under the same "info" key.
                bundle.putSerializable("info", info);
                intent.putExtras(bundle);
                intent.setClass(getApplicationContext(), RegisterMain.class);
                startActivity(intent);
        }
    }

    /**
     * 判断是否包含汉字（首尾有空白时也返回true）
     */
    public boolean isContainChinese(String str) {
        // Starts true, so any string with leading or trailing whitespace keeps that result: " ab"
        // trims to length 2, which is below 3, so the pattern test is skipped.
        boolean isChinese = true;
        String temp = str.trim();
        if (temp.length() >= str.length()) {
            // Matches one character in U+4E00 to U+9FA5, so "ab汉" returns true and "abc" returns
            // false.
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(str);
            if (m.find()) {
                isChinese = true;
            } else {
                isChinese = false;
            }
        }
        return isChinese;
    }

    private void register() {
        // Both branches end up storing the field's text, so an empty field yields an empty
        // referrer string rather than null.
        if (tuijianren.getText().toString() != null && !"".equals(tuijianren.getText().toString())) {
            info.setTuijianren(tuijianren.getText().toString());
        } else {
            info.setTuijianren("");
        }

        pass = password.getText().toString();
        String passAg = passwordAgin.getText().toString();
        // Checks stop at the first failure in this order: empty, over 16, repeat empty, mismatch,
        // under 6. A matching 5-character pair passes the first four and fails only at the
        // minimum, while a 17-character one fails before its repeat is compared.
        if (pass.equals("")) {
            toast.toastShort(getApplicationContext(), "请输入密码！");
            return;
        } else if (pass.length() > 16) {
            toast.toastShort(getApplicationContext(), "密码最多为16个字符");
            return;
        } else if (passAg.equals("")) {
            toast.toastShort(getApplicationContext(), "请输入重复密码！");
            return;
        } else if (!pass.equals(passAg)) {
            toast.toastShort(getApplicationContext(), "前后密码不一致！");
            return;
        } else if (pass.length() < 6) {
            toast.toastShort(getApplicationContext(), "密码至少为6个字符！");
            return;
        }
        NetManager.JSONObserver resgiterJs = new NetManager.JSONObserver() {
        	

            @Override
            public void onstart() {
                // The loading dialog opened here stays up across both requests. It is closed here
                // on rejection or failure, or by registrouteobserer after the second request.
                showDialog(context, "正在注册...");
                // Made non-cancelable so it cannot be dismissed mid-registration; any exception
                // from the call is only printed.
                try {
                    mLoadingDialog.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(JSONObject object) {
                ReturnMode Model = (ReturnMode) MyData.getPerson(object.toString(),
                        ReturnMode.class);

                if (Model.getSuccess()) {
                    try {
                        // The mobile is saved under "phone" before the data is parsed, so it is
                        // kept even if the parsing below throws.
                        PreferencesUtils.setStringPreferences(AppContext.mConext, "phone", info.getMobile());
                        Map<String, Object> map = JSON.parseObject(Model.getData().toString().trim());
                        String Key = map.get("Key").toString();
                        // Id must deserialize as an Integer; another type, or a missing Key,
                        // throws and is caught below with only a stack trace.
                        int UserId = (Integer) map.get("Id");
                        PreferencesUtils.setIntPreference(AppContext.mConext, "mUserId", UserId);
                        PreferencesUtils.setStringPreferences(AppContext.mConext, "mUserKey", "" + Key);
                        // Any existing socket is closed now; a new MySocket is created only once
                        // the route request has finished.
                        if (AppContext.mySocket != null) {
                            AppContext.mySocket.close();
                        }
                        ParamRequest param1 = new ParamRequest();
                        // Builds the route payload from the fresh Key and UserId plus the address,
                        // coordinate, time, distance and count fields on info.
                        String data1 = DriverConnect.registroute(
                                Key,
                                UserId,
                                info.getStartaddress(),
                                info.getEndaddress(),
                                info.getFromlng(),
                                info.getFromlat(),
                                info.getTolng(),
                                info.getTolat(),
                                info.getStarttime(),
                                info.getEndtime(),
                                info.getPeoplecoun(),
                                info.getStartownerid(),
                                info.getEndownerid(),
                                info.getDistance(),
                                info.getXiabanstarttime(),
                                info.getXiabanendtime(),
                                info.getXiabandistance(),
                                info.getSbnum(),
                                info.getXbnum());
                        // Chains the second request off the first; registrouteobserer is a field
                        // initialized at construction, so it exists by the time this runs.
                        param1.inithttppost(context, "adddriverdemand", data1, registrouteobserer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On server rejection its message is shown and the dialog closed; nothing is
                    // saved.
                    toast.toastLong(getApplicationContext(), Model.getMsg());
                    cancelDialog();
                }
            }

            @Override
            public void success(String content) {
            }

            @Override
            public void failure(String error) {
                cancelDialog();
                toast.toastShort(context, error);
            }
        };
        // Uses info's mobile, code, name, driver number and referrer, with the first field's text
        // as the password.
        String data1 = DriverConnect.getreg4(info.getMobile(), info.getCode(), info.getName(), info.getDriverNumber(), info.getTuijianren(), pass);
        ParamRequest param = new ParamRequest();
        param.setUploadPictures(true);
        // An empty head path sends no image; a missing file only prints the FileNotFoundException,
        // and the request still goes out.
        if (!info.getHead().equals("")) {
            File imageFile = new File(info.getHead());
            try {
                param.put("head", imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        param.inithttppost(context, "reg_v4", data1, resgiterJs);
    }

    // 注册订单
    NetManager.JSONObserver registrouteobserer = new NetManager.JSONObserver() {

        @Override
        public void onstart() {
        }

        @Override
        public void success(JSONObject object) {
            // Success and rejection run the same steps: delete the picked images under
            // FILE_SAVEPATH, replace the socket, clear all activities and open HomePageOne.
            // Rejection only adds a toast.
            cancelDialog();
            ReturnMode model = (ReturnMode) MyData.getPerson(object.toString(),
                    ReturnMode.class);
            if (model.getSuccess()) {
                UIHelper.deletUpImagePath(new File(SelectPictureDialog.FILE_SAVEPATH));
                AppContext.mySocket = new MySocket();
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), HomePageOne.class);
                intent.putExtra("reason", reason);
                startActivity(intent);

            } else {
                AppContext.Toast(mContext,model.getMsg());
                UIHelper.deletUpImagePath(new File(SelectPictureDialog.FILE_SAVEPATH));
                AppContext.mySocket = new MySocket();
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), HomePageOne.class);
                intent.putExtra("reason", reason);
                startActivity(intent);
            }
        }

        @Override
        public void success(String content) {
        }

        @Override
        public void failure(String error) {
            AppContext.Toast(mContext,error);
            UIHelper.deletUpImagePath(new File(SelectPictureDialog.FILE_SAVEPATH));
            AppContext.mySocket = new MySocket();
            AppManager.getAppManager().finishAllActivity();
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), HomePageOne.class);
            // Only this path passes a non-empty reason, telling the user to complete the
            // registration details.
            intent.putExtra("reason", "注册信息异常，请点击顺路拼车完善");
            startActivity(intent);
        }
    };
    // 登陆
    NetManager.JSONObserver loginobserver = new NetManager.JSONObserver() {

        @Override
        public void onstart() {
        }

        @Override
        public void success(JSONObject object) {

            // On success it stores Id and Key under the same preference keys as registration and
            // closes the current socket without creating a new one.
            ReturnMode model = (ReturnMode) MyData.getPerson(object.toString(),
                    ReturnMode.class);
            if (model.getSuccess()) {

                Map<String, Object> map = JSON.parseObject(model.getData().toString().trim());
                String Key = map.get("Key").toString();
                int UserId = (Integer) map.get("Id");

                PreferencesUtils.setIntPreference(AppContext.mConext, "mUserId", UserId);
                PreferencesUtils.setStringPreferences(AppContext.mConext, "mUserKey", "" + Key);
                if (AppContext.mySocket != null) {
                    AppContext.mySocket.close();
                }
            }
        }

        @Override
        public void success(String content) {
            cancelDialog();
        }

        @Override
        public void failure(String error) {
            AppContext.Toast(mContext,"登录失败，请重新登录");
            AppManager.getAppManager().finishAllActivity();
            // Sends the "registerFinish" broadcast to any receiver listening for it after the
            // activity stack is cleared.
            getApplicationContext().sendBroadcast(new Intent("registerFinish"));
            Intent intent = new Intent();
            startActivity(intent);
        }
    };
	/**
	 * Lifecycle hooks required by BaseActivity; left empty because onCreate does all the setup
	 * directly.
	 */
	@Override
	public void initPresenter() {
		
	}
	@Override
	public void initContentView() {
		
	}
	@Override
	public void initView() {
		
	}

}
