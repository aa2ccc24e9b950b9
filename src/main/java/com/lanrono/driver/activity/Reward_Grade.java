/*
 * Fragment that inflates grade_shuoming and passes the view, with AppCofig.getURL_HTTP() plus
 * URL_REWARD, to Grade_Shuoming.loadPage before returning it as its content.
 */
package com.lanrono.driver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lanrono_driver.R;
import com.lanrono.driver.app.AppCofig;

/**
 * "我的等级"的第二页：奖励规则（服务器上的奖励规则页面）。
 */
public class Reward_Grade extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.grade_shuoming, container, false);
		Grade_Shuoming.loadPage(v, AppCofig.getURL_HTTP() + AppCofig.URL_REWARD);
		return v;
	}
}
