/*
 * Asks the server for the latest app version as soon as the screen opens and shows the answer in a
 * text view. check posts a "version" request built from the stored user key, user id and package
 * name. Its observer either writes the version into the info label or shows the server or network
 * error as a long toast.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class VersionCheck extends BaseActivity {

    private ProgressBar progressBar;
    private WebView web;
    private Context context;
    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.version_check);
        setPageName("VersionCheck");
        context = this;
        info = (TextView) findViewById(R.id.info);
        // Runs after info is assigned, because the success callback writes to that view.
        check();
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

    /**
     * The back control only closes this screen; nothing is returned to the caller.
     */
    @Override
    public void back(View v) {
        finish();
    }

    private void check() {
        NetManager.JSONObserver checkJs = new NetManager.JSONObserver() {

            @Override
            public void success(JSONObject object) {
                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                // The reply's data is shown after the fixed prefix. When the success flag is
                // false, the server message is shown as a toast instead.
                if (model.getSuccess()) {
                    info.setText("最新版本：" + model.getData().toString());
                } else {
                    toast.toastLong(getApplicationContext(), model.getMsg());
                }
            }

            @Override
            public void onstart() {

            }

            @Override
            public void success(String content) {

            }

            @Override
            public void failure(String error) {
                // Network failures show the raw error text, and the label keeps its layout text.
                toast.toastLong(context, error);
            }
        };
        ParamRequest param = new ParamRequest();
        // Key and id come from preferences, defaulting to null and 0 when missing, so the request
        // is still sent for a user who is not signed in.
        String data = DriverConnect.getversioncheck(
                PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null),
                PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0),
                AppContext.getPinchePackageName());
        param.inithttppost(context, "version", data, checkJs);
    }
}
