/*
 * Shows the signed-in driver's enterprise-certification state, status and membership icon, and
 * routes taps to the matching detail or certification screen. onResume calls getinfo, which posts
 * a "getinfo" request. Its observer parses the reply into mUserInfoMode and passes it to
 * initUsetinfo to fill the labels. onClick reads the same mUserInfoMode to pick a target screen
 * and what to send to it. The model is null until the first successful reply, so taps before then
 * send null or, for the enterprise row, do nothing.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.bean.UserInfoModel;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class UserInfoAll extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private LinearLayout mUserinfo;

    private LinearLayout mUserAuthentication;

    private LinearLayout mUserLevel;

    /**
     * Declared as a TextView but used only to hold the membership icon as its background; its text
     * is never set.
     */
    private TextView mLevelImg;

    private TextView mUserStae;

    /**
     * Null until getinfo gets a successful reply, and replaced on each later one. onClick reads
     * it, so it always holds the last loaded model.
     */
    private UserInfoModel mUserInfoMode;

    /**
     * Despite its name, initUsetinfo writes the enterprise-certification state here, not a level
     * name.
     */
    private TextView mLevelTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_mine);
        mContext = this;
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only in onCreate, so states changed on a screen opened from
        // onClick show when the user comes back.
        getinfo();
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
     * Only success(JSONObject) acts. onstart, success(String) and failure are empty, so a failed
     * request keeps the old model and labels.
     */
    private void getinfo() {
        NetManager.JSONObserver refreshInfoJs = new NetManager.JSONObserver() {

            @Override
            public void success(JSONObject object) {
                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                // When the envelope's success flag is false nothing is updated, and the reply's
                // message is not shown.
                if (model.getSuccess()) {
                    mUserInfoMode = MyData.getPerson(model.getData().toString(), UserInfoModel.class);
                    initUsetinfo(mUserInfoMode);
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

            }
        };
        ParamRequest param = new ParamRequest();
        // The payload is built from the key and user id held by AppContext, so the user must
        // already be signed in.
        String data = DriverConnect.getcar(AppContext.getUserKey(), AppContext.getUserid());
        param.inithttppost(mContext, "getinfo", data, refreshInfoJs);
    }

    private void initViews() {
        mUserinfo = (LinearLayout) findViewById(R.id.user_info_item_one_ry);
        mUserAuthentication = (LinearLayout) findViewById(R.id.user_info_item_three_ly);
        mUserLevel = (LinearLayout) findViewById(R.id.user_info_item_two_ry);
        mLevelImg = (TextView) findViewById(R.id.user_info_level_img);
        mLevelTv = (TextView) findViewById(R.id.user_info_level_name);
        mUserStae = (TextView) findViewById(R.id.user_info_success);
        mUserinfo.setOnClickListener(this);
        mUserAuthentication.setOnClickListener(this);
        mUserLevel.setOnClickListener(this);
    }

    /***
     * 显示认证状态和会员等级
     */
    private void initUsetinfo(UserInfoModel usermode) {
        // Maps enterprise state to label and colour: 0 gray, 5 red, 4 black, 1 to 3 gray with one
        // shared label. Any other code leaves the previous text and colour in place.
        if (usermode.getEnterpriseState() == 0) {
            mLevelTv.setText("未认证");
            mLevelTv.setTextColor(getResources().getColor(R.color.text_gray));
        } else if (usermode.getEnterpriseState() == 5) {
            mLevelTv.setText("未通过");
            mLevelTv.setTextColor(getResources().getColor(R.color.red));
        } else if (usermode.getEnterpriseState() == 4) {
            mLevelTv.setText("认证成功");
            mLevelTv.setTextColor(getResources().getColor(R.color.text_black));
        } else if (usermode.getEnterpriseState() == 1 || usermode.getEnterpriseState() == 2
                || usermode.getEnterpriseState() == 3) {
            mLevelTv.setText("审核中");
            mLevelTv.setTextColor(getResources().getColor(R.color.text_gray));
        }

        // ImageUtils returns 0 when it has no icon for this title. The background is then left
        // untouched, so an earlier icon stays.
        int levelic = ImageUtils.getHuiyuanIco(usermode.getTitle());

        if (levelic != 0) {
            mLevelImg.setBackgroundResource(levelic);
        }

        // Status 0 gray, 1 red, 2 black. The third check is a separate if, but the codes cannot
        // overlap, so at most one branch runs. Other codes leave the label unchanged.
        if (usermode.getStatus() == 0) {
            mUserStae.setText("快速审核中");
            mUserStae.setTextColor(getResources().getColor(R.color.text_gray));
        } else if (usermode.getStatus() == 1) {
            mUserStae.setText("认证失败");
            mUserStae.setTextColor(getResources().getColor(R.color.red));
        }
        if (usermode.getStatus() == 2) {
            mUserStae.setText("认证成功");
            mUserStae.setTextColor(getResources().getColor(R.color.text_black));
        }

    }

    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            // The model is sent even when it is still null, because this branch has no load check.
            case R.id.user_info_item_one_ry:
                in = new Intent();
                in.setClass(mContext, UserInfo.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", mUserInfoMode);
                in.putExtras(bundle);
                startActivity(in);
                break;
            case R.id.user_info_item_two_ry:
                if (mUserInfoMode != null) {
                    if (mUserInfoMode.getEnterpriseState() == 0) { // 未认证
                        // The not-certified path opens the agency form with bs 3, id 0 and empty
                        // name, email and image, as for a new application.
                        Intent inagency = new Intent(mContext, AgencyCertification.class);
                        inagency.putExtra("bs", 3);
                        inagency.putExtra("id", 0);
                        inagency.putExtra("name", "");
                        inagency.putExtra("email", "");
                        inagency.putExtra("image", "");
                        startActivity(inagency);
                    } else if (mUserInfoMode.getEnterpriseState() == 4) {
                        // 已认证
                        in = new Intent();
                        in.setClass(mContext, QiyeAuthentication.class);
                        Bundle abundles = new Bundle();
                        abundles.putSerializable("user", mUserInfoMode);
                        in.putExtras(abundles);
                        startActivity(in);
                    } else if (mUserInfoMode.getEnterpriseState() == 2) {
                        // State 2 opens WaitingAudit1 and state 1 opens WaitingAudit. Both get bs
                        // 1 and the enterprise id, name, email and image.
                        Intent alertmin = new Intent(mContext, WaitingAudit1.class);
                        alertmin.putExtra("bs", 1);
                        alertmin.putExtra("id", mUserInfoMode.getEnterpriseID());
                        alertmin.putExtra("email", mUserInfoMode.getEnterpriseEmail());
                        alertmin.putExtra("name", mUserInfoMode.getEnterpriseName());
                        alertmin.putExtra("image", mUserInfoMode.getEnterpriseImg());
                        startActivity(alertmin);
                    } else if (mUserInfoMode.getEnterpriseState() == 1) {
                        Intent radmin = new Intent(mContext, WaitingAudit.class);
                        radmin.putExtra("bs", 1);
                        radmin.putExtra("id", mUserInfoMode.getEnterpriseID());
                        radmin.putExtra("name", mUserInfoMode.getEnterpriseName());
                        radmin.putExtra("email", mUserInfoMode.getEnterpriseEmail());
                        radmin.putExtra("image", mUserInfoMode.getEnterpriseImg());
                        startActivity(radmin);
                    } else {
                        in = new Intent();
                        // Every state not matched above, such as 3 or 5, falls back to the same
                        // screen as state 4.
                        in.setClass(mContext, QiyeAuthentication.class);
                        Bundle abundles = new Bundle();
                        abundles.putSerializable("user", mUserInfoMode);
                        in.putExtras(abundles);
                        startActivity(in);
                    }
                    // This break reaches the slide transition below; the return after it skips the
                    // transition, because no screen was started.
                    break;
                }
                // 信息未加载时不切换页面
                return;
            case R.id.user_info_item_three_ly:
                in = new Intent();
                in.setClass(mContext, UserAuthentication.class);
                Bundle abundle = new Bundle();
                abundle.putSerializable("user", mUserInfoMode);
                in.putExtras(abundle);
                startActivity(in);
                break;
            default:
                break;
        }
        // Runs after every case that breaks, including default, where no activity was started.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
