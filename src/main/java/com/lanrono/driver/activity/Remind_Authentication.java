/*
 * Shows an authentication prompt with two actions. The authentication button opens
 * AgencyCertification with the integer extra "bs" set to 3 and closes this prompt, while the start
 * text only closes it. initContentView sets the layout whose views initView looks up, so it must
 * run first.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * 提示认证页面
 */
public class Remind_Authentication extends BaseActivity implements View.OnClickListener {

    @Override
	public void initContentView() {
		setContentView(R.layout.authentication);
	}

	@Override
    public void initView() {
        Button renzheng = (Button) findViewById(R.id.authentication);
        TextView start = (TextView) findViewById(R.id.start);
        renzheng.setOnClickListener(this);
        start.setOnClickListener(this);
    }
	@Override
	public void initPresenter() {
		
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.authentication:
                Intent intent = new Intent(mContext, AgencyCertification.class);
                intent.putExtra("bs",3);
                startActivity(intent);
                // Finishing after startActivity drops this prompt from the back stack, so backing
                // out of certification does not return here.
                finish();
                break;
            case R.id.start:
                finish();
                break;
        }

    }
}
