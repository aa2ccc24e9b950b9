/*
 * Handles one server message for the driver app. The constructor parses the JSON text into a
 * ReturnMode and records its action. GetUserIdByKey then uses the success flag, the shared socket
 * and the current order state to choose between letting a live HomePageOne reinitialise and
 * calling init. init posts a driverinit request and, when the reply carries an order with a
 * non-zero ID, opens GetCaseSuccess with that order. The other action methods are empty, except
 * UpdateDriverCoordinate, which marks the socket as connected.
 */
package com.lanrono.driver.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrono.driver.Entity.TodayData;
import com.lanrono.driver.activity.GetCaseSuccess;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.enummode.OrderPlaySate;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.mVoice;
import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class Connect {

	private static final String TAG = "Connect";
	private MySocket mSocket;// socket类
	private static PushMode mPushMode;// 推送类
	private Context mContext;

	/**
	 * Null when the constructor got no message or fastjson could not parse it; GetUserIdByKey
	 * reads it without a null check, so it must only be called on instances built from a parseable
	 * message.
	 */
	private ReturnMode mReturnMode;// 最终解析类

	public String getmAction() {
		// Returns an empty string instead of null, so callers can compare the action directly even
		// when the message was empty.
		return mAction != null ? mAction : "";
	}

	public void setmAction(String mAction) {
		this.mAction = mAction;
	}

	private String mAction;

	public ReturnMode getmReturnMode() {
		return mReturnMode;
	}

	/**
	 * 初始化连接类
	 * 
	 * @param context
	 *            上下文
	 * @param msms
	 *            服务器返回的消息
	 * @param s
	 *            socket类
	 */

	public Connect(Context context, String msms, MySocket s) {
		mSocket = s;
		mContext = context;
		// A null or empty message skips parsing and leaves both mReturnMode and mAction null.
		if (msms != null && !msms.equals("")) {
			mReturnMode = MyData.getPerson(msms, ReturnMode.class);
			if (mReturnMode != null) {
				AppCofig.info(TAG, mReturnMode.toString());
				mAction = mReturnMode.getAction();
			}
		}
	}

	mVoice voice = new mVoice() {
		public void OK() {

		}

		public void end() {

		}

		public void down() {

		}
	};

	public mVoice mvoice = new mVoice() {
		public void OK() {

		}

		public void end() {

		}

		public void down() {

		}
	};

	/**
	 * 执行反馈
	 */

	public synchronized void GetUserIdByKey() {
		// On success nothing happens unless a socket exists and the current order is not already
		// ISSUCESS; in that case a live HomePageOne re-runs its own init(1), otherwise init() asks
		// the server. A failed message always goes to init().
		if (mReturnMode.getSuccess()) {
			if (AppContext.mySocket != null
					&& SocketOrderList.getmSocketOrderList().getCurrentOrderState() != OrderPlaySate.ISSUCESS) {
				if (HomePageOne.homepageone != null) {
					AppCofig.error(TAG, "conte");
					try {
						HomePageOne.homepageone.init(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					init();
				}
			}
		} else {
			init();
		}
	}

	/**
	 * Asks the server for the driver's current data. Only a successful reply whose order data is
	 * present with a non-zero ID opens GetCaseSuccess; every other reply returns without action.
	 */
	public void init() {
		String userkey = AppContext.getUserKey();
		int userid = AppContext.getUserid();
		String Json = DriverConnect.getaccount(userkey, userid);
		ParamRequest request = new ParamRequest();
		request.setUploadPictures(true);
		request.inithttppost(AppContext.mConext, "driverinit", Json,
				new NetManager.JSONObserver() {

					public void onstart() {
					}

					public void success(String data) {

					}

					public void success(JSONObject data) {
						ReturnMode Model = MyData.getPerson(
								data.toString(), ReturnMode.class);
						if (Model.getSuccess() == true) {
							TodayData todaydata = JSON.parseObject(Model
									.getData().toString(), TodayData.class);
							if (todaydata.getOrderData() != null) {
								if (todaydata.getOrderData().getID() == 0) {
									return;
								}
							} else {
								return;
							}

							Intent intent = new Intent();
							intent.setClass(mContext, GetCaseSuccess.class);
							intent.putExtra("value", 1);
							// NEW_TASK is needed because mContext is whatever context was passed
							// in and may not be an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							Bundle mbBundle = new Bundle();
							mbBundle.putSerializable("mode",
									todaydata.getOrderData());
							intent.putExtras(mbBundle);

							mContext.startActivity(intent);

						} else {
							// When the failure message equals the fixed text compared here, the
							// saved mUserKey preference is blanked.
							if (Model.getMsg()
									.equals("AppKey\u9519\u8bef")) {
								PreferencesUtils.setStringPreferences(
										mContext,
										"mUserKey", "");
							}

						}
					}

					public void failure(String ex) {

					}

				});
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs Connect, so
	 * instances must be created on a thread that has one. Message what 1 relaunches HomePageOne
	 * with value 1, using HomePageOne.homepageone as the context, so that field must be non-null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				Intent maintent = new Intent();
				maintent.setClass(HomePageOne.homepageone,
						HomePageOne.class);
				maintent.putExtra("value", 1);
				HomePageOne.homepageone.startActivity(maintent);
				break;
			default:
				break;
			}
		}
	};

	public void OnClickOrder() {
	}

	public void IsDemandClose() {

	}

	public void CheckDriver() {

	}

	public void CloseOrder() {

	}

	public void UpdateDriverCoordinate() {
		try {
			// A null mSocket raises an exception that is printed and ignored, and no flag is set.
			mSocket.isConnect = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void PushDriver() {

	}

	public void CoordinateExchange() {

	}

	public void CheckOnTheBus() {

	}

}
