/*
 * Login screen for drivers, offering phone-and-password login, registration, password recovery and
 * WeChat login. Password login is handed to LoginPresenter, which this activity serves through the
 * LoginView methods: they read the fields, show or hide the progress dialog, toast, and move to
 * the home page. WeChat login sends an authorization request. getinfo then trades the returned
 * code for an access token, fetches the user's profile and passes it to login3. login3 either
 * stores the server's user id and key and opens the home page, or sends a new user to
 * registration. The static login field exposes the live instance while it exists.
 */
package com.lanrono.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.net.NetManager;
import com.loopj.android.http.RequestParams;
import com.lanrono.driver.presenter.LoginPresenter;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.LoginView;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class Login extends BaseActivity implements View.OnClickListener, LoginView {
    private LoginPresenter mLoginPresenter;
    private Button loginBtn;
    private EditText phoneET, passwordET;
    private TextView forgetTV;
    /**
     * Taken from the "exit" extra. In initView, 1000 shows the network-error dialog and 1001 the
     * authentication-failure dialog; any other value, including the default 0, shows neither.
     */
    private int type = 0;


    /**
     * Set to the newest instance when its content view is built, and cleared in onDestroy only if
     * no newer instance has replaced it.
     */
    public static Login login;
    /**
     * Created and registered in initPresenter. The WeChat button's click handler calls it, so it
     * must exist before that click.
     */
    private IWXAPI api;
    
    private	String APP_ID = "YOUR_WECHAT_APP_ID";
    private	String AppSecret = "YOUR_WECHAT_APP_SECRET";


    /**
     * 账号认证失败提示框
     */
    private void loginerr() {
        // The stored key is cleared as soon as the dialog is built and again when the user
        // confirms.
        PreferencesUtils.setStringPreferences(mContext, "mUserKey", "");
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("账号认证失败请重新登录!");
        builder.setTitle("提醒！");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesUtils.setStringPreferences(mContext,
                                "mUserKey", "");
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 退出框
     */
    private void showExitDialog() {
        // Same flow as loginerr but with a network-error message; the key is cleared both when the
        // dialog is shown and when it is confirmed.
        PreferencesUtils.setStringPreferences(mContext, "mUserKey", "");
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("网络异常,请重新登录!");
        builder.setTitle("提醒！");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesUtils.setStringPreferences(mContext,
                                "mUserKey", "");
                        dialog.dismiss();
                    }
                });
        builder.create().show();//显示
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.next_btn_5://登录
                mLoginPresenter.login();
                break;
            case R.id.phoneregister://注册
                intent = new Intent(Login.this, RegisterLicenseInfo.class);
                startActivity(intent);
                break;

            case R.id.forgetPassword://忘记密码
                intent = new Intent();
                intent.setClass(mContext, ForgetPassword.class);
                startActivity(intent);
                break;
            case R.id.weixin_login:
                // 微信登录
                AppCofig.wechat = 2;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_lanrono";
                api.sendReq(req);

                break;

            default:
                break;
        }
    }

    @Override
    public void moveToindex() {
        // Opens the home page, finishes this screen, then closes every activity AppManager tracks;
        // an exception from that cleanup is only logged.
        Intent intent = new Intent();
        intent.setClass(mContext, HomePageOne.class);
        startActivity(intent);
        finish();
        try {
            AppManager.getAppManager().finishAllActivity();//关闭所有已开启的页面
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String message) {
        AppContext.Toast(mContext, message);
    }

    @Override
    public String getPhone() {
        // Both getters trim, so " 123 " reaches the presenter as "123".
        return phoneET.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordET.getText().toString().trim();
    }


    @Override
    public void showDialog(Boolean type, String message) {
        // true shows the shared dialog with the message at once; false closes it 100 ms later
        // through a Handler on the calling thread's looper.
        if (type) {
            showDialog(mContext, message);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelDialog();
                }
            }, 100);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity hide the soft keyboard from the focused view. The return
        // value is hideSoftInputFromWindow's result, or true when nothing has focus.
        boolean b = true;
        try {
            // 获取输入法管理器
            InputMethodManager inputMehtodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            View v = getCurrentFocus();
            if (v != null) {
                b = inputMehtodManager.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * 判断字符串是否含有中文或首尾空格
     *
     * @param name 待检查的字符串
     * @return 含有中文或首尾空格时为 true
     */
    public boolean isContainChinese(String name) {
        // 去除字符串首尾的空格
        String ms = name.trim();
        // 长度变短说明首尾有空格
        if (ms.length() < name.length()) {
            // For example, " ab" trims to length 2, shorter than 3, so it is reported as
            // containing forbidden text.
            return true;
        }
        // Each pass searches the whole string again, so the first pass decides the result: an
        // empty string returns false, and any other returns true exactly when some character lies
        // in U+4E00 to U+9FA5. Example: "ab汉" returns true and "abc" returns false. A null name
        // throws at trim.
        int length = name.length();
        int i = 0;
        Pattern pat = null;
        do {

            if (i >= length) {
                return false;
            }
            pat = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher mat = pat.matcher(name);
            if (mat.find()) {
                return true;
            }
            i++;
        } while (true);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.login);
        login = this;
        type = getIntent().getIntExtra("exit", 0);
        setPageName("Login");
        AppContext.whichclass = "Login";
    }

    @Override
    public void initView() {
        loginBtn = (Button) findViewById(R.id.next_btn_5);
        phoneET = (EditText) findViewById(R.id.phoneNum);
        passwordET = (EditText) findViewById(R.id.password);
        forgetTV = (TextView) findViewById(R.id.forgetPassword);
        forgetTV.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        findViewById(R.id.phoneregister).setOnClickListener(this);
        findViewById(R.id.weixin_login).setOnClickListener(this);

        // Prefills the phone number saved under "phone" (empty when none) and moves the cursor to
        // its end.
        String mPhoneStr = PreferencesUtils.getStringPreference(mContext,
                "phone", "");
        if (!phoneET.equals("") || phoneET != null) {
            phoneET.setText(mPhoneStr);
            phoneET.setSelection(phoneET.length());
        }
        if (type == 1000) {

            showExitDialog();
        } else if (type == 1001) {

            loginerr();
        }
        passwordET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the full current text and, if it has Chinese or edge spaces, cuts out the
                // count characters just inserted at start. Example: typing a space after "abc"
                // gives start 3 and count 1, so the text is reset to "abc" with the cursor at the
                // end. The setText call fires this watcher again, which then leaves the shortened
                // text alone.
                String passwordStr = passwordET.getEditableText().toString();


                try {
                    boolean result = isContainChinese(passwordStr);
                    if (result) {
                        passwordET.setText(passwordStr.substring(0, start) + passwordStr.substring(start + count));
                        passwordET.setSelection(passwordET.getEditableText()
                                .toString().trim().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

		/*
		 * 微信登录
		*/
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
        api.registerApp(APP_ID);


        mLoginPresenter = new LoginPresenter(this, mContext);
    }


    /*
     * 获取用户信息
     */
    public void getinfo(String code) {
        // Takes the authorization code from WeChat's reply. The dialog opened here stays up
        // through two GET requests and login3; the failure paths along the way close it, as does
        // login3's reply.
        showDialog(mContext, "正在获取用户信息");
        RequestParams param = new RequestParams();
        param.put("appid", APP_ID);
        param.put("secret", AppSecret);
        param.put("code", code);
        param.put("grant_type", "authorization_code");

        // The first request exchanges the code, app id and secret for an access token, with the
        // RequestParams appended as the query string.
        NetManager.getInstance().get(
                mContext,
                "https://api.weixin.qq.com/sns/oauth2/access_token?"
                        + param.toString(), null, new NetManager.JSONObserver() {
                    @Override
                    public void success(JSONObject object) {
                        // A reply without access_token is treated as a WeChat error, and its
                        // errmsg is toasted.
                        if (object.toString().contains("access_token")) {
                            try {
                                String access_token = object
                                        .getString("access_token");

                                String openid = object.getString("openid");

                                // The value is discarded, but reading it requires the field: if it
                                // is absent, the catch below closes the dialog and no profile is
                                // fetched.
                                object.getString("refresh_token");

                                RequestParams param = new RequestParams();
                                param.put("access_token", access_token);
                                param.put("openid", openid);

                                // The second request fetches the profile for this token and
                                // openid.
                                NetManager.getInstance().get(
                                        mContext,
                                        "https://api.weixin.qq.com/sns/userinfo?"
                                                + param.toString(), null,
                                        new NetManager.JSONObserver() {
                                            @Override
                                            public void success(JSONObject object) {
                                                try {
                                                    String nickname = object
                                                            .getString("nickname");

                                                    int sex = object.getInt("sex");
                                                    String header = object.getString("headimgurl");

                                                    String openid = object
                                                            .getString("openid");

                                                    // A sex of 1 is passed as "男" (male); any other
                                                    // value is passed as "女" (female).
                                                    if (sex == 1) {

                                                        login3(openid, nickname, header, "男");
                                                    } else {
                                                        login3(openid, nickname, header, "女");
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    cancelDialog();
                                                    showToast("获取用户信息失败");
                                                }
                                            }

                                            @Override
                                            public void success(String content) {

                                            }

                                            @Override
                                            public void failure(String error) {
                                                cancelDialog();

                                            }

                                            @Override
                                            public void onstart() {

                                            }
                                        });
                            } catch (JSONException e) {
                                cancelDialog();
                                e.printStackTrace();
                            }
                        } else {
                            cancelDialog();
                            try {
                                Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void success(String content) {

                    }

                    @Override
                    public void failure(String error) {
                        cancelDialog();

                    }

                    @Override
                    public void onstart() {

                    }
                });

    }

    private void login3(String openid, String name, String header, String sex) {
        // Asks the server to log in by openid, with 1 as the second argument to
        // DriverConnect.login3.
        String data = DriverConnect.login3(openid, 1);
        ParamRequest param = new ParamRequest();
        param.inithttppost(mContext,"openlogin", data, new NetManager.JSONObserver() {

            @Override
            public void success(String content) {

            }

            @Override
            public void success(JSONObject object) {

                // The dialog opened in getinfo is closed here, before either outcome is handled.
                cancelDialog();

                ReturnMode Model = MyData
                        .getPerson(object.toString(), ReturnMode.class);

                if (Model.getSuccess()) {
                    // Data is parsed with fastjson. Key is stored as a string; Id must arrive as a
                    // JSON number that fastjson maps to Integer, or the cast throws.
                    Map<String, Object> jsonToMap = JSON.parseObject(Model
                            .getData().toString().trim());// 将得到的JSON结构转换为Map

                    String Key = jsonToMap.get("Key").toString();

                    int UserId = (Integer) jsonToMap.get("Id");
                    PreferencesUtils
                            .setIntPreference(AppContext.mConext, "mUserId",
                                    UserId);// 用户ID

                    // 将用户key保存
                    PreferencesUtils.setStringPreferences(AppContext.mConext,
                            "mUserKey", "" + Key);


                    // Any socket left from an earlier session is closed before a new MySocket
                    // replaces it.
                    if (AppContext.mySocket != null) {
                        AppContext.mySocket.close();
                    }
                    AppContext.mySocket = new MySocket();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), HomePageOne.class);
                    startActivity(intent);
                    finish();
                } else {
                    try {
                        // An empty Data.Error is taken as a new user: the WeChat openid, avatar
                        // URL and sex are sent to RegisterLicenseInfo as a serializable extra. A
                        // non-empty Error is toasted instead.
                        String error = object.getJSONObject("Data").getString("Error");
                        if ("".equals(error)) {
                            RegisterDriverInfo info = new RegisterDriverInfo();

                            info.setOpenId(openid);
                            info.setWeixinhead(header);
                            info.setSex(sex);

                            Intent intent = new Intent(mContext,
                                    RegisterLicenseInfo.class);
                            Bundle mbBundle = new Bundle();
                            mbBundle.putSerializable("info", info);
                            intent.putExtras(mbBundle);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onstart() {

            }

            @Override
            public void failure(String error) {
                cancelDialog();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points at this instance, so destroying an
        // older Login leaves a newer one reachable.
        if (login == this) {
            login = null;
        }
        super.onDestroy();
    }

}
