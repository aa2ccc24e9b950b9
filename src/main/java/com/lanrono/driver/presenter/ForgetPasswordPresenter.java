/*
 * Checks a phone number and SMS code during password recovery. modifyPassword reads both values
 * from ForgetPasswordView, builds the body with DriverConnect.getValidsms and posts it as
 * "validsms" through ParamRequest, with this presenter as the observer. onstart shows a
 * "verifying" dialog and every callback hides it. A JSON reply either advances the view with
 * nextIndex or toasts the server message.
 */
package com.lanrono.driver.presenter;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.view.ForgetPasswordView;

import org.json.JSONObject;

public class ForgetPasswordPresenter implements NetManager.JSONObserver{
    private ForgetPasswordView forgetPasswordView;
    public ForgetPasswordPresenter(ForgetPasswordView forgetPasswordView){
        this.forgetPasswordView=forgetPasswordView;

    }
    public void modifyPassword(){
         String phone = forgetPasswordView.getPhone(), code = forgetPasswordView.getCodeET();
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getValidsms(phone, code);
        param.inithttppost(AppContext.mConext,"validsms", data, this);
    }
    @Override
    public void success(JSONObject object) {
        forgetPasswordView.showDialog(false, "");
        ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
        // The success flag of the parsed ReturnMode decides the outcome: true moves to the next
        // step, false shows the server message.
        if (Model.getSuccess()) {
            forgetPasswordView.nextIndex();

        } else {
            forgetPasswordView.showToast(Model.getMsg());
        }
    }

    @Override
    public void failure(String error) {
        // A network failure only closes the dialog; the error text is not shown to the user.
        forgetPasswordView.showDialog(false, "");
    }

    @Override
    public void success(String content) {
        forgetPasswordView.showDialog(false, "");

    }

    @Override
    public void onstart() {
        forgetPasswordView.showDialog(true, "正在验证");
    }
}
