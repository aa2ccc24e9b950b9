/*
 * Menu of two rule rows. Tapping either opens BaseWebViewActivity with a "url" extra under the
 * configured base address: "/vip/reward.html" for the first row and "/vip/reason.html" for the
 * second. The new screen slides in from the right.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

/**
 * 赏罚制度
 */
public class DriverInfoRuleItem extends BaseActivity implements View.OnClickListener {
    LinearLayout mRuleOneitem, mRuleTwoitem;

    @Override
    public void initContentView() {
        setContentView(R.layout.driver_info_guizhe);
    }

    @Override
    public void initView() {
        mRuleOneitem = (LinearLayout) findViewById(R.id.user_info_item_one_ry);
        mRuleTwoitem = (LinearLayout) findViewById(R.id.user_info_item_two_ry);

        // Listeners are attached only after both rows have been found in the layout inflated by
        // initContentView.
        initListener();
    }

    private void initListener() {
        mRuleOneitem.setOnClickListener(this);
        mRuleTwoitem.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {

    }


    @Override
    public void onClick(View v) {

        // The intent is built once, and the switch only chooses which "url" extra it carries.
        Intent mIntent = new Intent(mContext, BaseWebViewActivity.class);
        switch (v.getId()) {
            case R.id.user_info_item_one_ry:
                mIntent.putExtra("url", AppCofig.getURL_HTTP() + "/vip/reward.html");
                break;
            case R.id.user_info_item_two_ry:
                mIntent.putExtra("url", AppCofig.getURL_HTTP() + "/vip/reason.html");
                break;
        }
        startActivity(mIntent);

        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }
}
