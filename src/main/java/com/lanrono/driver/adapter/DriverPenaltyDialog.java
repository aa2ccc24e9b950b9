/*
 * Non-cancelable dialog with two buttons. Both buttons close it, and only the agree button first
 * stores true under the AppCofig.isShowPenalt key through PreferencesUtils.
 */
package com.lanrono.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.lanrono_driver.R;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.util.PreferencesUtils;

/**
 * 车主处罚规则告知：点"同意"后记下已同意（AppCofig.isShowPenalt），以后不再弹出；点"暂不"只关闭，下次启动再弹。
 */
public class DriverPenaltyDialog extends Dialog implements View.OnClickListener {

	public DriverPenaltyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driverpenalty_new);
		// The back key and outside touches do not close it, so one of the two buttons must be
		// pressed.
		setCancelable(false);
		findViewById(R.id.drivtepenalty_agreement_new_btn).setOnClickListener(this);
		findViewById(R.id.drivtepenalty_skip_new_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.drivtepenalty_agreement_new_btn) {
			PreferencesUtils.setBooleanPreference(getContext(), AppCofig.isShowPenalt, true);
		}
		dismiss();
	}
}
