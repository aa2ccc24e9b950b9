/*
 * Lets the user set a new password after verification and sends it with the phone number and code
 * taken from the launching intent. Both fields share one watcher pattern: each removes
 * just-inserted text that contains Chinese characters or edge whitespace, stores its trimmed text
 * in a field, and enables the submit button only when both stored entries have at least 6
 * characters. Tapping the button runs changePassword, which validates the untrimmed text and posts
 * a "findpassword" request. A successful reply broadcasts "registerFinish", clears the activity
 * stack and opens HomePageOne; a failed reply shows its message.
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

import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SetNewPassword extends BaseActivity {
    /**
     * Trimmed text of the first field, written by its watcher. Both watchers read this and
     * passwordAgin_str, so the button state follows the latest text of both fields. Starting as ""
     * keeps the length check valid before anything is typed.
     */
    private String       password_str    = "";
    private String       passwordAgin_str= "";
    private Button       completeBtn;
    private EditText     passwordET;
    private Context      context;
    private EditText    passwordAgainET;
    /**
     * phoneNum and code are replaced in onCreate by the "phoneNum" and "code" extras. They become
     * null when the launching intent lacks those extras, and they are sent unchanged with the new
     * password.
     */
    private String       phoneNum ="";
    private String       code    ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_newpassword);
        context = this;
        passwordET = (EditText) findViewById(R.id.password);
        passwordAgainET = (EditText) findViewById(R.id.password_again);
        completeBtn = (Button) findViewById(R.id.next_btn_5);
        completeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changePassword();
            }
        });
        setChangelistener();

        phoneNum=getIntent().getStringExtra("phoneNum");
        code=getIntent().getStringExtra("code");
        super.onCreate(savedInstanceState);
    }

    private void setChangelistener() {
        passwordET.addTextChangedListener(new TextWatcher() {
            // If the new text is rejected, the characters just inserted are removed again.
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                String password = passwordET.getEditableText().toString();
                 boolean bbb = isContainChinese(password);
                if (bbb) {
                    // Example: the field holds "abc" and a space is typed at the end (start 3,
                    // count 1). "abc " has trailing whitespace, so substring(0,3)+substring(4)
                    // gives "abc" back. The setText call runs this watcher again with the reduced
                    // text.
                    passwordET.setText(password.substring(0, start) + password.substring(start + count));
                    // setText does not keep the cursor, so it is moved to the end of the trimmed
                    // text.
                    passwordET.setSelection(passwordET.getEditableText().toString().trim().length());
                }
                password_str = s.toString().trim();
                // "> 5" means each trimmed entry needs at least 6 characters. For example,
                // "abcdef" with "abc" leaves the button gray and disabled. The other watcher runs
                // the same check, so typing in either field updates the button.
                if (password_str.length() > 5 && passwordAgin_str.length() > 5) {
                    completeBtn.setBackgroundResource(R.drawable.red_button);
                    completeBtn.setEnabled(true);
                } else {
                    completeBtn.setBackgroundResource(R.color.gray);
                    completeBtn.setEnabled(false);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });

        passwordAgainET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                String m = passwordAgainET.getEditableText().toString();
                 boolean bbb = isContainChinese(m);
                if (bbb) {
                    // Same filtering as the first field: the inserted range start..start+count is
                    // cut out when the new text has a Chinese character or edge whitespace.
                    passwordAgainET.setText(m.substring(0, start) + m.substring(start + count));
                    passwordAgainET.setSelection(passwordAgainET.getEditableText().toString().trim().length());
                }
                passwordAgin_str = s.toString().trim();
                if (password_str.length() > 5 && passwordAgin_str.length() > 5) {
                    completeBtn.setBackgroundResource(R.drawable.red_button);
                    completeBtn.setEnabled(true);
                } else {
                    completeBtn.setBackgroundResource(R.color.gray);
                    completeBtn.setEnabled(false);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }



    /**
     * Checks run in this order and stop at the first failure with a toast: empty, over 16
     * characters, repeat empty, mismatch, under 6 characters. So "12345"/"1234" reports the
     * mismatch, and "12345"/"12345" reaches the length check. The request is sent only when every
     * check passes.
     */
    private void changePassword() {
        String pass = passwordET.getText().toString();// 密码
        String passAg = passwordAgainET.getText().toString();// 重复密码
        if (pass.equals("")) {
            toast.toastShort(getApplicationContext(), "请输入密码！");
        } else if(pass.length()>16)
        {
            toast.toastShort(getApplicationContext(), "密码最多为16个字符");
        }
        else if (passAg.equals("")) {
            toast.toastShort(getApplicationContext(), "请输入重复密码！");
        } else if (!pass.equals(passAg)) {
            toast.toastShort(getApplicationContext(), "前后密码不一致！");
        } else if(pass.length()<6)
        {
            toast.toastShort(getApplicationContext(), "密码至少为6个字符！");
        }
        else {
            // Every callback closes the progress dialog. Only the JSONObject reply is inspected
            // for success.
            NetManager.JSONObserver resgiterJs = new NetManager.JSONObserver() {

                @Override
                public void success(String content) {
                    cancelDialog();
                }

                @Override
                public void success(JSONObject object) {
                    cancelDialog();
                    // The reply is mapped to ReturnMode, and getSuccess picks between the success
                    // path and a toast of getMsg.
                    ReturnMode mode = MyData.getPerson(object.toString(),ReturnMode.class);
                    if (mode.getSuccess()) {
                        // Broadcast with action "registerFinish" for any receiver registered for
                        // that action.
                        getApplicationContext().sendBroadcast(new Intent("registerFinish"));
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), HomePageOne.class);
                        SetNewPassword.this.finish();

                        AppManager.getAppManager().finishAllActivity();
                        // HomePageOne is started after the AppManager call, so that call cannot
                        // finish the new screen.
                        startActivity(intent);
                        toast.toastLong(getApplicationContext(),"密码修改成功");
                    }
                    else{
                        toast.toastLong(getApplicationContext(),mode.getMsg());
                    }
                }

                @Override
                public void failure(String error) {
                    cancelDialog();
                    toast.toastShort(context, error);
                }

                @Override
                public void onstart() {
                    showDialog(context, "正在修改密码...");
                    // A touch outside cannot close the progress dialog; BACK still dismisses it.
                    mLoadingDialog.setCancelable(false);
                }
            };

            new NetManager();
            // The body carries the phone number, the verification code and the untrimmed password.
            // It is posted under the "findpassword" name, and resgiterJs receives the result.
            String data = DriverConnect.findpassword(phoneNum, code, pass);
            ParamRequest param = new ParamRequest();
            param.inithttppost(context, "findpassword", data, resgiterJs);


        }
    }

    // Leading or trailing whitespace also counts as a match
    public boolean isContainChinese(String str) {

        // The result stays true unless the string has no edge whitespace and no character in
        // U+4E00–U+9FA5. For example, "ab" gives false. " ab" trims to length 2 < 3 and gives true
        // without running the regex. "a中" gives true. A null argument fails at trim.
        boolean result = true;
        String temp = str.trim();
        if(temp.length() >= str.length())
        {

            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(str);
            if (!m.find()) {
                result = false;
            }
        }
        return result;
    }
    /**
     * These base hooks are left empty; this screen does its setup in onCreate.
     */
    @Override
    public void initPresenter() {

    }
    @Override
    public void initView() {

    }
    @Override
    public void initContentView() {

    }

}
