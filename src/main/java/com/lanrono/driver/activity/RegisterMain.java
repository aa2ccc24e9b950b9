/*
 * Checks an SMS verification code for the driver registration data passed in through the "info"
 * extra, then submits the full registration and opens the home page. initContentView sets the
 * layout and loads info, initView finds the widgets and wires the listeners, and initPresenter
 * builds the SMS presenter from the SMS field and requests a code at once; each step needs what
 * the one before it set up. A 60-second countdown is shared between a background thread that ticks
 * once a second and a UI handler that decrements the volatile counter and re-enables the code
 * button at zero. When validation succeeds, the code is stored in info and next() uploads the
 * registration; on success it saves the user id and key, replaces the socket and restarts at
 * HomePageOne.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.lanrono.driver.presenter.GetSmsPresenter;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.LoginView;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 输入手机号和验证码
 */
public class RegisterMain extends BaseActivity implements LoginView {


    /**
     * SMS code input; its trimmed text is what validation sends and what is stored in info once
     * the server accepts it.
     */
    private EditText mSmsCode;
    private GetSmsPresenter mGetSmsPresenter;
    /**
     * Remaining countdown seconds: decremented by the UI handler and read by the countdown thread,
     * hence volatile.
     */
    private volatile int second;
    private TextView agree_link1;
    private TextView agree_link;
    private Button nextBtn;
    private Button codeBtn;
    private EditText codeET;
    /**
     * Trimmed text of the phone field, refreshed on every change; the SMS watcher requires exactly
     * 11 characters before enabling the next button.
     */
    private String mhoneNumberstr = "";
    /**
     * Registration data from the previous screen; this activity only adds the code, and all other
     * fields sent to the server come from here.
     */
    private RegisterDriverInfo info;
    private Context context;

    private String codes = "";

    private void init() {
        agree_link1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserAgreement.class);
                // agree_link1 opens UserAgreement with type 1, agree_link with type 0.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        agree_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserAgreement.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        codeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        // Each watcher sets nextBtn on its own, so the field edited last decides the button state;
        // this one only requires a non-empty phone text, with no length check.
        codeET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mhoneNumberstr = s.toString().trim();
                if (!"".equals(mhoneNumberstr)) {
                    nextBtn.setBackgroundResource(R.drawable.red_button);
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setBackgroundResource(R.color.gray);
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSmsCode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codes = s.toString().trim();
                // Example: phone "13800000000" (11 characters) with code "1234" enables next; a
                // 10-character phone keeps it gray and disabled.
                if (codes.length() > 0 && mhoneNumberstr.length() == 11) {
                    nextBtn.setBackgroundResource(R.drawable.red_button);
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setBackgroundResource(R.color.gray);
                    nextBtn.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });


        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validation();
            }
        });

        TextView nogetcode = (TextView) findViewById(R.id.ongetcode);
        nogetcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Help.class);
                // Help receives the mobile stored in info, not the text typed into the phone
                // field.
                intent.putExtra("tel", info.getMobile());
                startActivity(intent);
            }
        });
    }

    public void getCode() {
        // Called automatically once from initPresenter and again on every codeBtn click.
        mGetSmsPresenter.getSms(true);
    }

    private void validation() {
        // Every observer path cancels the progress dialog that onstart shows.
        NetManager.JSONObserver validatJs = new NetManager.JSONObserver() {

            @Override
            public void success(String content) {
                cancelDialog();
            }

            @Override
            public void success(JSONObject object) {

                cancelDialog();
                // The response JSON is mapped to ReturnMode, and its success flag decides whether
                // registration proceeds.
                ReturnMode Model = (ReturnMode) MyData.getPerson(object.toString(), ReturnMode.class);
                if (Model.getSuccess()) {
                    // The code is stored only after the server accepts it, so next() sends a
                    // validated code.
                    info.setCode(mSmsCode.getText().toString().trim());
                    toast.toastShort(getApplicationContext(), Model.getMsg());
                    next();
                } else {

                    toast.toastLong(getApplicationContext(), Model.getMsg());
                }
            }

            @Override
            public void onstart() {
                showDialog(context, "正在验证");
            }

            @Override
            public void failure(String error) {
                cancelDialog();
                toast.toastLong(context, error);

            }
        };

        // Validation uses the mobile from info together with the typed SMS code.
        String data = DriverConnect.getValidsms(info.getMobile(), mSmsCode.getText().toString().trim());
        ParamRequest param = new ParamRequest();
        param.inithttppost(context, "validsms", data, validatJs);
    }


    /**
     * 注册
     */
    public void next() {
        // Builds the registration payload from info fields plus the validated code; the sixth
        // argument is passed as an empty string.
        String regData = DriverConnect.getreg5(info.getMobile(), info.getCode(), info.getIndustry(), info.getName(), info.getSex(), "", info.getPassword(), info.getWeixinhead(), info.getOpenId());
        ParamRequest param = new ParamRequest();
        param.setUploadPictures(true);
        // The head image is attached only when a path is set; if the file cannot be opened the
        // exception is printed and registration goes on without the image.
        if (!info.getHead().equals("")) {
            File imageFile = new File(info.getHead());
            try {
                param.put("head", imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        param.inithttppost(context, "newreg_v4", regData, new NetManager.JSONObserver() {
            @Override
            public void success(String content) {
            }

            @Override
            public void success(JSONObject object) {
                cancelDialog();
                ReturnMode Model = (ReturnMode) MyData.getPerson(object.toString(), ReturnMode.class);
                if (Model.getSuccess()) {
                    PreferencesUtils.setStringPreferences(AppContext.mConext, "phone", info.getMobile());
                    // The data payload is parsed as a JSON map; "Key" is read as a string and "Id"
                    // is cast to Integer.
                    String temp = Model.getData().toString().trim();
                    Map<String, Object> dataMap = JSON.parseObject(temp);
                    String Key = dataMap.get("Key").toString();
                    int UserId = (Integer) dataMap.get("Id");
                    PreferencesUtils.setIntPreference(AppContext.mConext, "mUserId", UserId);
                    PreferencesUtils.setStringPreferences(AppContext.mConext, "mUserKey", "" + Key);
                    // Closes any existing socket before a new MySocket is created for the newly
                    // registered user.
                    if (AppContext.mySocket != null) {
                        AppContext.mySocket.close();
                    }
                    // Clears the picture save directory used by SelectPictureDialog after the
                    // upload has succeeded.
                    UIHelper.deletUpImagePath(new File(SelectPictureDialog.FILE_SAVEPATH));
                    AppContext.mySocket = new MySocket();
                    // All activities are finished before HomePageOne starts, so Back cannot return
                    // to the registration screens.
                    AppManager.getAppManager().finishAllActivity();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), HomePageOne.class);
                    intent.putExtra("bs", 1);
                    startActivity(intent);
                } else {
                    toast.toastLong(mContext, Model.getMsg());
                }
            }

            @Override
            public void failure(String error) {
                toast.toastLong(mContext, error);
                cancelDialog();
            }

            @Override
            public void onstart() {
                showDialog(context, "正在注册");
            }
        });
    }


    @Override
    public void initContentView() {
        setContentView(R.layout.register);
        setPageName("RegisterMain");
        // Kept for the listeners, observers and dialogs, which need the activity as context.
        context = this;
        try {
            // A missing extra yields an empty RegisterDriverInfo; if reading the extra throws, the
            // exception is printed and info stays null.
            info = (RegisterDriverInfo) this.getIntent().getSerializableExtra("info");
            if (info == null) {
                info = new RegisterDriverInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        agree_link1 = (TextView) findViewById(R.id.agree_link1);
        agree_link = (TextView) findViewById(R.id.agree_link);

        nextBtn = (Button) findViewById(R.id.next_btn_1);
        codeBtn = (Button) findViewById(R.id.getCode);
        codeET = (EditText) findViewById(R.id.phone_num_et);
        mSmsCode = (EditText) findViewById(R.id.code);
        init();
    }

    @Override
    public void initPresenter() {
        // Must run after initView, because the presenter is given the SMS field found there.
        mGetSmsPresenter = new GetSmsPresenter(this, this, mSmsCode);
        // A code is requested as soon as the screen is set up.
        getCode();
    }

    @Override
    public void showDialog(Boolean type, String message) {
    }

    @Override
    public void moveToindex() {
        // Disables the code button for the countdown and moves focus and the soft keyboard to the
        // SMS field.
        codeBtn.setEnabled(false);
        codeET.clearFocus();
        mSmsCode.setFocusable(true);
        mSmsCode.requestFocus();
        mSmsCode.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSmsCode, InputMethodManager.SHOW_IMPLICIT);

        // The counter is reset to 60 before the thread starts, so its loop condition is true at
        // first.
        second = 60;
        new Thread() {
            public void run() {
                while (second > 0) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The thread never changes second itself; each tick posts a message so the
                    // decrement and button text update run on the UI thread.
                    handler.sendMessage(handler.obtainMessage());
                }
            }
        }.start();
    }

    @Override
    public String getPhone() {
        return info.getMobile();
    }

    @Override
    public String getPassword() {
        // This screen has no password, so null is returned.
        return null;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the activity's
     * main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting from 60, the first message shows "(59)秒"; once second reaches 0 the button
            // is enabled again and reads "获取验证码".
            second--;
            codeBtn.setText("(" + second + ")秒");
            if (second <= 0) {
                codeBtn.setEnabled(true);
                codeBtn.setText("获取验证码");
            }
        }
    };
}
