/*
 * Collects a reason for cancelling an order and posts it with the order id as a "complaint"
 * request. Six check boxes behave as a single choice: the click handler unchecks all of them,
 * checks the tapped one and copies its label into message. Typing in the text box overwrites
 * message with the typed text and unchecks every box. The send button refuses an empty message and
 * otherwise builds the request through DriverConnect and ParamRequest; mOrderReason shows a
 * progress dialog and closes the screen when the server reports success.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.CheckDriver;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class CancelOrder extends BaseActivity implements View.OnClickListener {

    /**
     * 声明记录的控件变量
     */
    private CheckBox mOrderZero, mOrderOne, mOrderTwo, mOrderThree,
            mOrderFour, mOrderFive;

    private EditText mCancelConnent;
    private TextView mCancelWeb;
    private Button mBtnSend;
    private CheckDriver mCheckDrier;
    /**
     * 声明取消原因的具体值变量，以供发送表头信息
     */
    private String message = "",
    type;
    private boolean isOther ;

    /**
     * Left empty; the layout is set at the start of initView instead.
     */
    @Override
    public void initContentView() {
    }

    /**
     * 声明Radio控件变量.
     */
    private RadioGroup mRadiog;

    @Override
    public void initView() {
        // Must come before the findViewById lookups below.
        setContentView(R.layout.cancel_order);

        // Order id from the "orderid" extra, or null if it is absent; it is joined with "" when
        // sent, so null becomes the text "null".
        type = getIntent().getStringExtra("orderid");

        mOrderZero = (CheckBox) findViewById(R.id.zer);
        mCancelWeb = (TextView) findViewById(R.id.cancel_web_tv);
        mCancelConnent = (EditText) findViewById(R.id.cancel_order_connent_et);
        mOrderOne = (CheckBox) findViewById(R.id.one);
        mOrderTwo = (CheckBox) findViewById(R.id.two);
        mOrderThree = (CheckBox) findViewById(R.id.three);
        mOrderFour = (CheckBox) findViewById(R.id.four);
        mOrderFive = (CheckBox) findViewById(R.id.five);
        mRadiog = (RadioGroup) findViewById(R.id.order_canle_message);
        mBtnSend = (Button) findViewById(R.id.sure);

        // Send and the reason link share mOclick, while the boxes use the activity's own onClick.
        mBtnSend.setOnClickListener(mOclick);
        mCancelWeb.setOnClickListener(mOclick);

        mOrderOne.setOnClickListener(this);
        mOrderOne.setOnClickListener(this);
        mOrderTwo.setOnClickListener(this);
        mOrderThree.setOnClickListener(this);
        mOrderFour.setOnClickListener(this);
        mOrderFive.setOnClickListener(this);
        mOrderZero.setOnClickListener(this);

        // Maps the checked id to the matching box label, the same mapping onClick uses.
        mRadiog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            /**
             * 实现checkBox事件的监听，包括取消原因及其具体值
             */
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.zer:
                        message = mOrderZero.getText().toString();
                        break;

                    case R.id.one:
                        message = mOrderOne.getText().toString();
                        break;

                    case R.id.two:
                        message = mOrderTwo.getText().toString();
                        break;

                    case R.id.three:
                        message = mOrderThree.getText().toString();
                        break;

                    case R.id.four:
                        message = mOrderFour.getText().toString();
                        break;

                    case R.id.five:
                        message = mOrderFive.getText().toString();
                        break;
                    default:
                        break;
                }

            }
        });

        // Each keystroke copies the whole text into message, and any non-empty text unchecks all
        // boxes, so a typed reason replaces a chosen one. Clearing the text leaves message empty,
        // and send then asks for a reason again.
        mCancelConnent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                message = mCancelConnent.getText().toString();
                if (mCancelConnent.getText().toString().length() > 0) {

                    mOrderZero.setChecked(false);
                    mOrderFive.setChecked(false);
                    mOrderFour.setChecked(false);
                    mOrderOne.setChecked(false);
                    mOrderTwo.setChecked(false);
                    mOrderThree.setChecked(false);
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

    /**
     * 事件记录的监听，包括发送反馈信息以及取消原因反馈
     */
    private View.OnClickListener mOclick = new View.OnClickListener() {
        // webview进行页面跳转
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_web_tv:
                    // Uses the "url" extra, which BaseWebViewActivity prefers over its type extra.
                    Intent mCancel = new Intent(mContext, BaseWebViewActivity.class);
                    mCancel.putExtra("url", AppCofig.getURL_HTTP() + AppCofig.URL_REASON);
                    startActivity(mCancel);
                    break;

                case R.id.sure:// 记录发送数据
                    // A null or empty reason blocks the request and shows a toast.
                    if (message == null || message.equals("")) {
                        AppContext.Toast(mContext, "请选择或输入理由");
                    } else {

                        /** 声明订单取消反馈请求对象变量 */
                        ParamRequest param = new ParamRequest();
                        // Payload carries the user key, user id, order id and reason text.
                        String data = DriverConnect.complaint(
                                AppContext.getUserKey(), AppContext.getUserid(),
								type+"", message);
                        // Posts under the "complaint" name, with mOrderReason receiving the
                        // callbacks.
                        param.inithttppost(mContext, "complaint", data,
                                mOrderReason);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 发送数据请求的回调
     */
    NetManager.JSONObserver mOrderReason = new NetManager.JSONObserver() {

        @Override
        public void success(String content) {
            // A plain-text reply only closes the dialog; the screen stays open.
            cancelDialog();

        }

        @Override
        public void success(JSONObject object) {
            cancelDialog();
            ReturnMode model = JSON.parseObject(object.toString(),
                    ReturnMode.class);
            // Closes the screen only on success; otherwise the dialog is gone and the user stays
            // with no message.
            if (model.getSuccess()) {
                finish();
            }

        }

        // 提示正在发送数据
        @Override
        public void onstart() {
            // Shown when the request starts; each other callback cancels it.
            showDialog(mContext, "正在发送...");

        }

        @Override
        public void failure(String error) {
            cancelDialog();
            // Shows the error text from the request layer.
            AppContext.Toast(mContext, error);

        }
    };

    @Override
    public void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        // Manual single choice: all six are unchecked and then the tapped one is checked. Tapping
        // a box that is already checked leaves it checked, because the tap toggles it off first
        // and setChecked(true) turns it back on.
        mOrderZero.setChecked(false);
        mOrderOne.setChecked(false);
        mOrderTwo.setChecked(false);
        mOrderThree.setChecked(false);
        mOrderFour.setChecked(false);
        mOrderFive.setChecked(false);
        ((CheckBox) v).setChecked(true);


        // Overwrites message with the box label, even if text was typed; the text box keeps its
        // content.
        switch (v.getId()) {
            case R.id.zer:
                message = mOrderZero.getText().toString();
                break;

            case R.id.one:
                message = mOrderOne.getText().toString();
                break;

            case R.id.two:
                message = mOrderTwo.getText().toString();
                break;

            case R.id.three:
                message = mOrderThree.getText().toString();
                break;

            case R.id.four:
                message = mOrderFour.getText().toString();
                break;

            case R.id.five:
                message = mOrderFive.getText().toString();
                break;
            default:
                break;
        }
    }
}
