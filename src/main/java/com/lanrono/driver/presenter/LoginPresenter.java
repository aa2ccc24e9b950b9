/*
 * Logs the driver in. login checks the phone and password from LoginView in a fixed order: empty
 * fields, a phone length of exactly 11, then a password of 6 to 16 characters. Only the first
 * failing rule's toast is shown, and no request is sent. If every check passes, the phone is saved
 * and the request is posted as "login". A successful reply stores the user id and key in
 * preferences, replaces the shared socket, runs PakageInfoProvider.getAppInfo and moves to the
 * main screen.
 */
package com.lanrono.driver.presenter;

import android.content.Context;
import android.os.Handler;

import com.lanrono.driver.activity.PakageInfoProvider;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.LoginView;
import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter implements NetManager.JSONObserver{
     private LoginView loginview;
     private Context context;
     private Handler mHandler;
    public LoginPresenter(LoginView loginview,Context context){
        this.loginview=loginview;
        this.context=context;
    }
    public void login() {
        String phone = loginview.getPhone(), password = loginview.getPassword();
        if (password == null || password.equals("") || phone == null
                || phone.equals("")) {
            loginview.showToast("手机号或密码为空！");
        } else {
            // The combined bounds mean the length must be exactly 11.
            if (!(phone.length() >= 11 && phone.length() <= 11)) {
                loginview.showToast("您的手机号格式有误！");
            } else if (password.length() > 16) {
                loginview.showToast("您的密码位数大于规定格式！");
            } else if (password.length() < 6) {
                loginview.showToast("您的密码位数小于规定格式！");
            } else {
                // The phone is stored before the request is sent, so it stays saved even if the
                // login fails.
                PreferencesUtils.setStringPreferences(AppContext.mConext, "phone", phone);

                ParamRequest param = new ParamRequest();
                String data = DriverConnect.getLogin(phone, password, AppContext.mConext);
                param.inithttppost(AppContext.mConext,"login", data, this);
            }
        }

    }
    @Override
    public void success(JSONObject object) {

        loginview.showDialog(false, "");
        ReturnMode model = MyData.getPerson(
                object.toString(), ReturnMode.class);
        if (model.getSuccess()) {
            Map<String, Object> json = JSON
                    .parseObject(model.getData().toString().trim());
            // The reply data is parsed as a map. Key is stored as text and Id must be an Integer
            // for the cast.
            String key = (json.get("Key")).toString();
            int id = (Integer) json.get("Id");

            PreferencesUtils.setIntPreference(AppContext.mConext, "mUserId", id);
            PreferencesUtils.setStringPreferences(AppContext.mConext, "mUserKey", "" + key);

            // The old socket is closed before the new one takes the shared AppContext slot. Code
            // using AppContext.mySocket then works with the logged-in connection.
            if (AppContext.mySocket != null) {
                AppContext.mySocket.close();
            }
            AppContext.mySocket = new MySocket();
            PakageInfoProvider pakageInfoProvider = new PakageInfoProvider(context);
            pakageInfoProvider.getAppInfo();
            loginview.moveToindex();
        }else{
            loginview.showToast(model.getMsg());
        }
    }

    @Override
    public void failure(String error) {
        // On failure the dialog is closed and the error text is toasted, unlike a rejected login,
        // which toasts the server message.
        loginview.showDialog(false, "");
        loginview.showToast(error);
    }

    @Override
    public void success(String content) {
        loginview.showDialog(false,"");
    }

    @Override
    public void onstart() {
         loginview.showDialog(true,"正在登录");
    }
}
