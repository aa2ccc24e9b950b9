/*
 * Checks a worker in with their current position. On opening, two jobs start side by side: the
 * clock-in rules are requested from the server, and a single location fix is requested. A tap is
 * accepted only after both have arrived. It then finds the first clock-in of the day not yet done
 * and sends it with the position and device details. A success or duplicate marks that entry done
 * in memory, so the next tap moves to the next one.
 */
package com.lanrono.driver.activity;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.lanrono_driver.R;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.AttendanceData;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;

import org.json.JSONObject;

/**
 * 外出签到：显示当前位置，点签到即以当前位置打今天下一次还没打的卡（action "employeesignclock"），
 * 是否在打卡范围内由服务器判定，结果显示在页面上。打卡规则来自 "employeesigninit"。
 */
public class OutAttendance extends BaseActivity implements View.OnClickListener {
	private TextView mPlaceTV;
	private TextView mResultTV;
	private AMapLocationClient mLocationClient;
	/**
	 * Stays null until a fix succeeds; a failed fix never overwrites it.
	 */
	private AMapLocation mLocation;
	/**
	 * Stays null until employeesigninit succeeds with an empty ErrorMsg; onClick treats null as
	 * having no rules.
	 */
	private AttendanceData mAttendanceData;

	@Override
	public void initContentView() {
		setContentView(R.layout.outattendance);
		setTitle("外出签到", null, null);
	}

	@Override
	public void initView() {
		setPageName("OutAttendance");
		mPlaceTV = (TextView) findViewById(R.id.outattendance_content_txt);
		mResultTV = (TextView) findViewById(R.id.status_txt);
		findViewById(R.id.outattendance_sign_lyt).setOnClickListener(this);
	}

	@Override
	public void initPresenter() {
		String data = DriverConnect.employeesigninit(AppContext.getUserKey(), AppContext.getUserid());
		new ParamRequest().inithttppost(this, "employeesigninit", data, new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject object) {
				ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
				// A server-side failure only shows its message and leaves mAttendanceData null.
				if (!model.getSuccess()) {
					showToast(model.getMsg());
					return;
				}
				try {
					// Data is parsed on its own; a parse error is printed and leaves
					// mAttendanceData null.
					AttendanceData attendanceData = MyData.getPerson(object.getString("Data"), AttendanceData.class);
					if (attendanceData.getErrorMsg() == null || attendanceData.getErrorMsg().equals("")) {
						mAttendanceData = attendanceData;
					} else {
						showToast(attendanceData.getErrorMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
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
				showNetError();
			}
		});

		// The fix is requested right after the rules request is sent; either may finish first,
		// which is why onClick checks both.
		mPlaceTV.setText("正在定位...");
		mLocationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setNeedAddress(true);
		// One fix only; if it fails, the page must be opened again to get another.
		option.setOnceLocation(true);
		mLocationClient.setLocationOption(option);
		mLocationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// Only a fix with error code 0 is kept; anything else leaves mLocation null and
				// keeps signing blocked.
				if (amapLocation != null && amapLocation.getErrorCode() == 0) {
					mLocation = amapLocation;
					mPlaceTV.setText(amapLocation.getAddress());
				} else {
					mPlaceTV.setText("定位失败，请检查定位权限后重新进入");
				}
			}
		});
		mLocationClient.startLocation();
	}

	@Override
	public void onClick(View v) {
		if (mAttendanceData == null || mAttendanceData.getSignRuleDetailsList() == null) {
			showToast("没有可用的打卡规则");
			return;
		}
		if (mLocation == null) {
			showToast("正在定位，请稍候");
			return;
		}
		// 今天第一次还没打的卡
		for (AttendanceData.SignRuleDetailsListEntity rule : mAttendanceData.getSignRuleDetailsList()) {
			// Search order is rules in list order, then each rule's entries. The first entry whose
			// HaveWorkTime is null or "" is sent. For example, with entries [morning signed,
			// evening empty], evening is picked.
			for (AttendanceData.SignRuleDetailsListEntity.WorkSignListEntity work : rule.getWorkSignList()) {
				if (work.getHaveWorkTime() == null || work.getHaveWorkTime().equals("")) {
					sign(rule.getSignRuleId(), work);
					return;
				}
			}
		}
		// Reached only when every entry of every rule already has a time.
		showToast("今天的卡都已打过");
	}

	private void sign(int signRuleId, final AttendanceData.SignRuleDetailsListEntity.WorkSignListEntity work) {
		showDialog("正在签到...");
		// Longitude comes before latitude in the argument list, and both are turned into text by
		// string concatenation.
		String data = DriverConnect.employeesignclock(AppContext.getUserKey(), AppContext.getUserid(),
				mAttendanceData.getEmployeeId(), work.getTypeCode(), signRuleId, Build.MODEL, Build.BOARD,
				mLocation.getLongitude() + "", mLocation.getLatitude() + "", mLocation.getAddress());
		new ParamRequest().inithttppost(this, "employeesignclock", data, new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
				if (!model.getSuccess()) {
					showToast(model.getMsg());
					return;
				}
				try {
					JSONObject result = object.getJSONObject("Data");
					int state = result.getInt("EmployeeSignClockEnum");
					String signTime = result.getString("SignTime");
					// 0 重复打卡、1 成功：这次卡已打过，下次签到轮到下一项；2 失败可以再试
					if (state != 2) {
						work.setHaveWorkTime(signTime);
					}
					// The result line is shown for every state, including a failure that can be
					// retried.
					mResultTV.setText(work.getWorkName() + "：" + result.getString("SignResult") + " " + signTime);
				} catch (Exception e) {
					e.printStackTrace();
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
				cancelDialog();
				showNetError();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a screen destroyed before initPresenter created the client.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}
}
