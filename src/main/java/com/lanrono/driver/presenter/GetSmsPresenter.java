package com.lanrono.driver.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.server.CodeServer;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.view.LoginView;

import org.json.JSONObject;

public class GetSmsPresenter implements NetManager.JSONObserver {
    private Context mContext;
    private LoginView loginview;
    private EditText mSmsTextView;
    private CodeServer mSmsContent;
    public GetSmsPresenter(Context mContext,LoginView loginView,EditText mSmsTextView){
        this.mContext=mContext;
        this.mSmsTextView=mSmsTextView;
        this.loginview=loginView;
        // Field initializers run before the constructor body, so mSmsHandler already exists when
        // it is passed here. This first CodeServer is not registered; registration happens only in
        // success(JSONObject).
        mSmsContent = new CodeServer(mContext, mSmsHandler, mSmsTextView);
    }
    private Handler mSmsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its content, unregisters the current observer.
            if (mSmsContent != null) {
                mContext.getContentResolver().unregisterContentObserver(
                        mSmsContent);
            }
        }
    };

    /**
     * @param isregiter 是否是注册
     *                  获取验证码
     */
    public void getSms(boolean isregiter) {
        String phone = loginview.getPhone();

        // A null or empty phone produces a toast and no request is sent; no other format check is
        // made here.
        if (phone == null || phone.equals("")) {
            loginview.showToast("手机号或密码为空！");
        } else {
            ParamRequest param = new ParamRequest();
            String s;
            // true selects the registration code body, false the password-recovery body; both are
            // posted under the same "sms" name.
            if (isregiter) {
                s = DriverConnect.getSms(phone);

            } else {
                s = DriverConnect.getForgetSms(phone);
            }
            param.inithttppost(AppContext.mConext,"sms", s, this);
        }
    }
    @Override
    public void success(JSONObject object) {
        loginview.cancelDialog();
        ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
        try {
            // The previous observer is unregistered before a new one is created, so repeated
            // requests do not leave several observers from this presenter listening. The true
            // argument makes the observer also receive changes under descendant URIs.
            if (mSmsContent != null) {
                mContext.getContentResolver().unregisterContentObserver(mSmsContent);
            }
            mSmsContent = new CodeServer(mContext, mSmsHandler, mSmsTextView);
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                    mSmsContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The observer is registered before this check, so it listens even when the server rejects
        // the request. Both branches toast the server message; only success moves the view on.
        if (Model.getSuccess()) {
            loginview.showToast(Model.getMsg());
            loginview.moveToindex();
        } else {
            loginview.showToast(Model.getMsg());
        }
    }
    @Override
    public void failure(String error) {
        loginview.cancelDialog();
    }

    @Override
    public void success(String content) {
        loginview.cancelDialog();
    }

    @Override
    public void onstart() {
        loginview.showDialog(mContext,"正在获取验证码");
    }
}
