/*
 * Shows a fragment of point-earning task rows, each with an icon marking its state. On creation it
 * requests share content ("getshare") into title, URL and Description through observer2. On every
 * resume it reloads the task flags ("loadmyleveltaskscorebydriver") and sends message 110 to a
 * Handler, which redraws the icons on the main thread. Clicks depend on IsQiYe: while it is 0,
 * most rows open a reminder dialog, and the enterprise row calls getQiyeAuthInfo directly.
 * getQiyeAuthInfo fetches user info and opens a screen chosen by the enterprise state. The invite
 * row shares the cached content, or fetches it again if none is stored yet.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.CheckPay;
import com.lanrono.driver.adapter.PopularizeShareWeiXin;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.bean.UserInfoModel;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Gainintegral extends Fragment implements
        android.view.View.OnClickListener {

    /**
     * Root view inflated in onCreateView; init and all view lookups search inside it.
     */
    private View v;
    public ImageView uploadheadIV, uploaddriveIV;
    public LinearLayout headLyt, driveLyt;// 头像和行车证编辑
    private ImageView qiyeImg, pincheNumberImg, upUserInfo;
    /**
     * Task flags from the server, compared against 1 or 0 in the handler and onClick. They stay 0
     * until the first successful load, so rows act as not certified until then.
     */
    private int IsLoadHead;
    private int IsDriverCar;
    private int IsQiYe;
    private int IsPinche;
    private int IsUserInfo;
    /**
     * Share content stored by observer2; a null or empty title means no share content has been
     * received yet.
     */
    private String title;
    private String URL;
    private String Description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied.
        v = inflater.inflate(R.layout.gainintegral, null);
        init();
        ParamRequest param1 = new ParamRequest();
        // The user key falls back to null and the user id to 0 when nothing is stored.
        String data1 = DriverConnect.GetShare(
                PreferencesUtils.getStringPreference(getActivity(), "mUserKey",
                        null), PreferencesUtils.getIntPreference(getActivity(),
                        "mUserId", 0), AppContext.getUserid(), 1);
        param1.inithttppost(getActivity(), "getshare", data1, observer2);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getroute(
                PreferencesUtils.getStringPreference(getActivity(), "mUserKey",
                        null), PreferencesUtils.getIntPreference(getActivity(),
                        "mUserId", 0));
        // Reloading on each resume refreshes the icons after returning from the screens that
        // onClick launches.
        param.inithttppost(getActivity(), "loadmyleveltaskscorebydriver", data,
                new NetManager.JSONObserver() {

                    @Override
                    public void success(JSONObject object) {
                        ReturnMode model = MyData.getPerson(object.toString(),
                                ReturnMode.class);
                        // If the request fails or is unsuccessful, the flags are left as they were
                        // and the icons are not redrawn.
                        if (model.getSuccess()) {
                            try {
                                JSONObject obj = object
                                        .getJSONObject("Data");
                                // The flags are assigned in order, so if a key is missing the
                                // earlier flags are already updated and the later ones keep their
                                // old values; the icons are redrawn either way.
                                IsLoadHead = obj.getInt("IsLoadHead");
                                IsDriverCar = obj.getInt("IsDriverCar");
                                IsQiYe = obj.getInt("IsEnterPrise");
                                IsUserInfo = obj.getInt("IsUserMsg");
                                IsPinche = obj.getInt("IsPinChe");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(110);
                            }
                            handler.sendEmptyMessage(110);
                        }
                    }

                    @Override
                    public void success(String content) {

                    }

                    @Override
                    public void onstart() {

                    }

                    @Override
                    public void failure(String error) {

                    }
                });
    }

    private void init() {
        LinearLayout inviteLyt = (LinearLayout) v.findViewById(R.id.yaoing);
        headLyt = (LinearLayout) v.findViewById(R.id.uploadheadlayout);
        driveLyt = (LinearLayout) v.findViewById(R.id.uploaddrivelayout);
        uploadheadIV = (ImageView) v.findViewById(R.id.uploadhead);
        uploaddriveIV = (ImageView) v.findViewById(R.id.uploaddrive);
        TextView type = (TextView) v.findViewById(R.id.type);
        TextView score = (TextView) v.findViewById(R.id.score);
        TextView getway = (TextView) v.findViewById(R.id.getway);

        qiyeImg = (ImageView) v.findViewById(R.id.qiye_renzheng_img);
        pincheNumberImg = (ImageView) v.findViewById(R.id.pinche_number_view_img);
        upUserInfo = (ImageView) v.findViewById(R.id.upload_user_info_img);

        v.findViewById(R.id.upload_user_info).setOnClickListener(this);
        v.findViewById(R.id.upload_user_info_img).setOnClickListener(this);

        TextPaint tp = type.getPaint();
        tp.setFakeBoldText(true);

        TextPaint tp1 = score.getPaint();
        tp1.setFakeBoldText(true);

        TextPaint tp2 = getway.getPaint();
        tp2.setFakeBoldText(true);

        headLyt.setOnClickListener(this);
        driveLyt.setOnClickListener(this);
        v.findViewById(R.id.qiye_renzheng).setOnClickListener(this);
        v.findViewById(R.id.pinche_number_view).setOnClickListener(this);
        inviteLyt.setOnClickListener(this);
    }

    /**
     * Only message 110 is handled. The per-flag icons are set first, and then IsQiYe == 0
     * overrides all four task icons with the warning drawable. For example, with IsQiYe=0 and
     * IsLoadHead=1, the head icon shows the warning drawable, not finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 110) {
                if (IsLoadHead == 1) {
                    uploadheadIV.setBackgroundResource(R.drawable.finish);
                } else {
                    uploadheadIV.setBackgroundResource(R.drawable.arrow_small);
                }

                if (IsDriverCar == 1) {
                    uploaddriveIV.setBackgroundResource(R.drawable.finish);
                } else {
                    uploaddriveIV.setBackgroundResource(R.drawable.arrow_small);
                }

                if (IsUserInfo == 1) {
                    upUserInfo.setBackgroundResource(R.drawable.finish);
                } else {
                    upUserInfo.setBackgroundResource(R.drawable.arrow_small);
                }

                if (IsQiYe == 0) {
                    uploadheadIV.setBackgroundResource(R.drawable.authentication_warmred);
                    qiyeImg.setBackgroundResource(R.drawable.arrow_small);
                    uploaddriveIV.setBackgroundResource(R.drawable.authentication_warmred);
                    pincheNumberImg.setBackgroundResource(R.drawable.authentication_warmred);
                    upUserInfo.setBackgroundResource(R.drawable.authentication_warmred);
                } else {
                    // Once certified, the enterprise row shows finish, and the carpool icon
                    // depends only on IsPinche.
                    qiyeImg.setBackgroundResource(R.drawable.finish);
                    pincheNumberImg.setBackgroundResource(IsPinche == 1 ? R.drawable.finish : R.drawable.arrow_small);
                }

            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uploadheadlayout:
                if (IsQiYe == 0) {
                    showNotQiYeDialog();
                } else {
                    // Rows already done do nothing when tapped. The head row tests != 1 and the
                    // info row tests == 0, and both open UserInfo.
                    if (IsLoadHead != 1) {
                        startActivity(new Intent(getActivity(), UserInfo.class));
                    }
                }
                break;
            case R.id.upload_user_info_img:
            case R.id.upload_user_info:

                if (IsQiYe == 0) {
                    showNotQiYeDialog();
                } else {
                    if (IsUserInfo == 0) {

                        startActivity(new Intent(getActivity(), UserInfo.class));
                    }
                }

                break;
            case R.id.uploaddrivelayout:

                if (IsQiYe == 0) {
                    showNotQiYeDialog();
                } else {
                    if (IsDriverCar != 1) {
                        Intent intent = new Intent(getActivity(),
                                RegisterCarInfo.class);
                        intent.putExtra("bs", 1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.qiye_renzheng:
                // The enterprise row acts only while not certified; once IsQiYe is non-zero a tap
                // does nothing.
                if (IsQiYe == 0) {
                    getQiyeAuthInfo();
                }

                break;
            case R.id.pinche_number_view:
                if (IsQiYe == 0) {
                    showNotQiYeDialog();
                } else {
                    Intent intent = new Intent(getActivity(),
                            CarPoolingLoading.class);
                    startActivity(intent);
                }
                break;

            case R.id.yaoing:// 推广
                // With cached content the share dialog opens straight away. Otherwise the request
                // only stores the results, so the dialog needs another tap.
                if (title != null && !"".equals(title)) {
                    PopularizeShareWeiXin ShareWeiXin = new PopularizeShareWeiXin(getActivity(), URL, R.style.mmdialog, title,
                            Description);
                    ShareWeiXin.show();
                } else {
                    ParamRequest param1 = new ParamRequest();
                    String data1 = DriverConnect.GetShare(PreferencesUtils.getStringPreference(getActivity(),
                            "mUserKey", null), PreferencesUtils.getIntPreference(getActivity(), "mUserId", 0), AppContext
                            .getUserid(), 1);
                    param1.inithttppost(getActivity(), "getshare", data1, observer2);
                }
                break;


            default:
                break;
        }
    }

    /**
     * Requests "getinfo" and routes by enterprise state: 0 opens AgencyCertification with empty
     * details; 1 opens WaitingAudit and 2 opens WaitingAudit1, each with the enterprise id, name,
     * email and image. 4 and any other value open QiyeAuthentication with the whole model
     * serialized under "user".
     */
    private void getQiyeAuthInfo() {
        NetManager.JSONObserver refreshInfoJs = new NetManager.JSONObserver() {

            @Override
            public void success(String content) {

            }

            @Override
            public void success(JSONObject object) {
                ReturnMode model = MyData.getPerson(object.toString(),
                        ReturnMode.class);
                if (model.getSuccess()) {
                    UserInfoModel mUserInfoMode = MyData.getPerson(model
                            .getData().toString(), UserInfoModel.class);
                    // If the data cannot be parsed into a model, nothing is opened.
                    if (mUserInfoMode != null) {
                        if (mUserInfoMode.getEnterpriseState() == 0) {
                            Intent intent = new Intent(getActivity(),
                                    AgencyCertification.class);
                            intent.putExtra("bs", 3);
                            intent.putExtra("id", 0);
                            intent.putExtra("name", "");
                            intent.putExtra("email", "");
                            intent.putExtra("image", "");
                            startActivity(intent);

                        } else if (mUserInfoMode.getEnterpriseState() == 4) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    QiyeAuthentication.class);
                            Bundle abundles = new Bundle();
                            abundles.putSerializable("user", mUserInfoMode);
                            intent.putExtras(abundles);
                            startActivity(intent);

                        } else if (mUserInfoMode.getEnterpriseState() == 2) {
                            Intent intents = new Intent(getActivity(),
                                    WaitingAudit1.class);
                            intents.putExtra("bs", 1);
                            intents.putExtra("id",
                                    mUserInfoMode.getEnterpriseID());
                            intents.putExtra("email",
                                    mUserInfoMode.getEnterpriseEmail());
                            intents.putExtra("name",
                                    mUserInfoMode.getEnterpriseName());
                            intents.putExtra("image",
                                    mUserInfoMode.getEnterpriseImg());
                            startActivity(intents);
                        } else if (mUserInfoMode.getEnterpriseState() == 1) {
                            Intent intent = new Intent(getActivity(),
                                    WaitingAudit.class);
                            intent.putExtra("bs", 1);
                            intent.putExtra("id",
                                    mUserInfoMode.getEnterpriseID());
                            intent.putExtra("name",
                                    mUserInfoMode.getEnterpriseName());
                            intent.putExtra("email",
                                    mUserInfoMode.getEnterpriseEmail());
                            intent.putExtra("image",
                                    mUserInfoMode.getEnterpriseImg());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    QiyeAuthentication.class);
                            Bundle abundles = new Bundle();
                            abundles.putSerializable("user", mUserInfoMode);
                            intent.putExtras(abundles);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onstart() {

            }

            @Override
            public void failure(String error) {

            }
        };

        ParamRequest param = new ParamRequest();
        // This request takes the key and id from AppContext, not from preferences like the other
        // requests here.
        String data = DriverConnect.getcar(AppContext.getUserKey(),
                AppContext.getUserid());
        param.inithttppost(getActivity(), "getinfo", data, refreshInfoJs);
    }

    private void showNotQiYeDialog() {
        // Any message CheckPay delivers to this Handler starts the enterprise lookup; which button
        // sends it is decided inside CheckPay.
        CheckPay checkPay = new CheckPay(getActivity(), "提醒", "企业认证后可以获取积分", R.style.mmdialog, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getQiyeAuthInfo();
            }
        }, "我知道了", "立即认证", 2);
        checkPay.show();
    }

    /**
     * Shared by onCreateView and the invite row. It only stores the fields and never shows a
     * dialog itself.
     */
    NetManager.JSONObserver observer2 = new NetManager.JSONObserver() {
        @Override
        public void onstart() {

        }

        @Override
        public void success(String content) {

        }

        @Override
        public void success(JSONObject object) {
            ReturnMode model = MyData.getPerson(object.toString(),
                    ReturnMode.class);
            if (model.getSuccess()) {
                try {
                    JSONObject obj = object
                            .getJSONObject("Data");
                    // These are assigned in order, so a missing later key leaves the earlier
                    // fields updated. A non-empty title alone then makes the next invite tap show
                    // the dialog.
                    title = obj.getString("Title");
                    URL = obj.getString("URL");
                    Description = obj.getString("Description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failure(String error) {

        }
    };
}
