/*
 * Drives the first step of a password reset: the user enters an 11-character phone number and an
 * SMS code. Text watchers keep phoneNumber and codes in sync with the fields and enable or disable
 * the two buttons. The code button asks GetSmsPresenter for an SMS. When the moveToindex callback
 * runs, focus moves to the code field and a 60-second countdown starts: a worker thread posts
 * ticks to a main-thread Handler that decrements second. The next button calls
 * ForgetPasswordPresenter.modifyPassword, which reads the fields through getPhone and getCodeET.
 * nextIndex then passes the phone and code on to SetNewPassword and closes this screen.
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

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.presenter.ForgetPasswordPresenter;
import com.lanrono.driver.presenter.GetSmsPresenter;
import com.lanrono.driver.view.ForgetPasswordView;
import com.lanrono.driver.view.LoginView;
import com.example.lanrono_driver.R;

public class ForgetPassword extends BaseActivity implements
        ForgetPasswordView, LoginView {
    /**
     * 获取验证码
     */
    private Button codeBtn, nextBtn;
    /**
     * Trimmed copies of the two fields, kept current by the watchers and used both for button
     * state and as the extras sent to the next screen.
     */
    private String phoneNumber = "";
    private String codes = "";

    private EditText phoneET, codeET;

    private GetSmsPresenter mGetSmsPresenter;
    private ForgetPasswordPresenter mForgetPasswordPresent;

    /**
     * Seconds left in the resend countdown; zero or less means no countdown is running. It is
     * volatile because the worker thread reads it in its loop while the main-thread handler
     * decrements it.
     */
    private volatile int second;

    @Override
    public void initContentView() {
        setContentView(R.layout.forget_password);
    }

    @Override
    public void initView() {
        nextBtn = (Button) this.findViewById(R.id.next_btn_1);
        codeBtn = (Button) this.findViewById(R.id.getCode);

        phoneET = (EditText) this.findViewById(R.id.phone_num_et);
        codeET = (EditText) this.findViewById(R.id.code);

        // Listeners are attached only after the views are found, because init dereferences every
        // field.
        init();
    }

    @Override
    public void initPresenter() {
        mGetSmsPresenter = new GetSmsPresenter(this, this, codeET);
        mForgetPasswordPresent = new ForgetPasswordPresenter(this);
    }

    private void init() {

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGetSmsPresenter.getSms(false);
            }
        });

        phoneET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                phoneNumber = s.toString().trim();
                // The code button is enabled only at exactly 11 characters with no countdown
                // running. For example, typing the 11th digit while second is 30 leaves it
                // disabled until the handler re-enables it at zero.
                if (phoneNumber.length() == 11 && second <= 0) {
                    codeBtn.setBackgroundResource(R.drawable.red_button);
                    codeBtn.setEnabled(true);
                }

                // Longer than 11 characters matches neither test, so the code button keeps
                // whatever state it already had.
                if (phoneNumber.length() < 11) {
                    codeBtn.setBackgroundResource(R.color.gray);
                    codeBtn.setEnabled(false);
                }

                // The next button needs a non-empty code and an 11-character phone. Both watchers
                // apply this same test, because each one fires only for its own field.
                if (codes != null && codes.length() > 0
                        && phoneNumber.length() == 11) {
                    nextBtn.setBackgroundResource(R.drawable.red_button);
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setBackgroundResource(R.color.gray);
                    nextBtn.setEnabled(false);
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

        codeET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                codes = s.toString().trim();
                if (codes.length() > 0 && phoneNumber.length() == 11) {
                    nextBtn.setBackgroundResource(R.drawable.red_button);
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setBackgroundResource(R.color.gray);
                    nextBtn.setEnabled(false);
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

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForgetPasswordPresent.modifyPassword();
            }
        });
    }

    @Override
    public String getPassword() {
        // This screen has no password field, so there is nothing to return.
        return null;
    }

    @Override
    public String getCodeET() {
        return codeET.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneET.getText().toString().trim();
    }

    @Override
    public void nextIndex() {
        Intent intent = new Intent();
        // The extras come from the watcher-tracked values, which are trimmed the same way as
        // getPhone and getCodeET.
        intent.putExtra("phoneNum", phoneNumber);
        intent.putExtra("code", codes);
        intent.setClass(mContext, SetNewPassword.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void showToast(String message) {
        AppContext.Toast(mContext, message);
    }

    /**
     * The boolean and Boolean overloads behave the same: true shows the loading dialog with the
     * message, false dismisses it.
     */
    @Override
    public void showDialog(boolean type, String message) {
        if (type) {
            showDialog(mContext, message);
        } else {
            cancelDialog();
        }
    }

    @Override
    public void moveToindex() {
        // The code button is disabled before the countdown starts, so no second SMS can be
        // requested during it.
        codeBtn.setEnabled(false);
        phoneET.clearFocus();

        codeET.setFocusable(true);
        codeET.requestFocus();
        codeET.setFocusableInTouchMode(true);
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(codeET, 1);

        // Each loop sleeps one second and then posts a tick; the handler's decrement ends the
        // loop. Starting at 60, the label runs "(59)秒" down to "(0)秒" and is then replaced by the
        // original text.
        second = 60;
        new Thread() {
            @Override
            public void run() {
                while (second > 0) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(handler.obtainMessage());
                }
            }
        }.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * countdown's UI changes run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            second--;
            codeBtn.setText("(" + second + ")秒");

            // At zero the button is re-enabled regardless of the current phone length.
            if (second <= 0) {
                codeBtn.setEnabled(true);
                codeBtn.setText("获取验证码");
            }
        }
    };

    @Override
    public void showDialog(Boolean type, String message) {
        if (type) {
            showDialog(mContext, message);
        } else {
            cancelDialog();
        }
    }
}
