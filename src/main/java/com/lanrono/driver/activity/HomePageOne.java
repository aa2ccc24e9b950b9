/*
 * Main screen for a logged-in driver: it shows a board notice, an ad pager and an order list, and
 * routes taps to feature screens. onCreate checks for a stored user key, registers this activity
 * for socket messages (handed to HomePageSocketPresenter), starts two background services, runs
 * the Umeng update check and builds DriverInitPresenter, which fills the screen through the view
 * callbacks implemented here. Each onResume rebuilds that presenter, listens for push notices
 * until onPause, and queries the server's travel state into statue; feature tiles and the first
 * list row are then routed by that state in startFixeActivity. A push notice is shown only when a
 * fresh travel-state query fits its type, and a missing key at create, resume or presenter error
 * sends the driver back to Login.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.Entity.MainOrder;
import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.Entity.TodayData4;
import com.lanrono.driver.adapter.AdDialog;
import com.lanrono.driver.adapter.CheckPay;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.adapter.DriverPenaltyDialog;
import com.lanrono.driver.adapter.MainOrderAdapter;
import com.lanrono.driver.adapter.MyPushMessageManager;
import com.lanrono.driver.adapter.OrderDialog;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.AdMode;
import com.lanrono.driver.bean.CheckDriver;
import com.lanrono.driver.bean.OrderCheckMode;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.Location;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MyLocationInfo;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.customview.DialogSetting;
import com.lanrono.driver.customview.MainAdView;
import com.lanrono.driver.customview.MyListView;
import com.lanrono.driver.customview.NoticeDialog;
import com.lanrono.driver.enummode.OrderPlaySate;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.presenter.DriverInitPresenter;
import com.lanrono.driver.presenter.HomePageSocketPresenter;
import com.lanrono.driver.server.MessageService;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.DriverInitView;
import com.lanrono.driver.view.DriverType;
import com.lanrono.driver.view.HomePageSocketView;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.example.lanrono_driver.R;
import com.igexin.sdk.PushManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the socket, init, home-socket, advert and push callback interfaces, so the presenters
 * and managers report to this activity; registrations happen in onCreate and onResume and are
 * undone in onPause, onDestroy and checkLogin.
 */
public class HomePageOne extends Activity implements View.OnClickListener,
		MySocket.MyMessage, DriverInitView, HomePageSocketView,
		DriverInitView.GetAdvert, MyPushMessageManager.MyPushMessage , AdapterView.OnItemClickListener{
	private static final String TAG = "HomePageOne";
	public CustomDialog.Builder builder;
	/**
	 * Static handle to the live instance, set in onCreate and reset to null in onDestroy.
	 */
	public static HomePageOne homepageone;
	public Context mContext;
	public OrderDialog mQuoteDialog;
	private HomePageSocketPresenter homePageSocketPresenter;
	public DriverPenaltyDialog driverPenaltyDialog;
	private MainAdView mainAdView;
	protected com.umeng.update.UpdateResponse mupdateInfo;
	/**
	 * statue holds the travel state parsed in getstatue and read by startFixeActivity; onPause
	 * resets it to 0, which falls into startFixeActivity's final branch. endtime is the end hour
	 * of the push window.
	 */
	private int statue = 0, endtime;
	LocationManager lm;
	private String Remarks = "";
	private DriverInitPresenter mDriverInitPresenter;
	public int userState;
	private String update_mode;
	private TextView mMessage, mTitleMsg,noticeTV;
	/**
	 * Push-mode setting delivered by setmessageType; the default 0 means it has not been loaded
	 * yet, which the order-setting tap checks before opening its dialog.
	 */
	private int messageType;
	private int startime;
	private ImageView mNoticeImg;
	private List<AdMode> mlist = new ArrayList<AdMode>();
	/**
	 * Last board passed to setBoard; the certification tile reads its link when tapped.
	 */
	private TodayData4.Board mainBoard;
	private int id;
	private LinearLayout mMainConnectView;
	/**
	 * Starts true and is cleared only when the running version name appears in the exemption list
	 * in CheckUmengUpdate; while it stays true the update dialog listener can close the app.
	 */
	private boolean mustUpdate=true;
	/**
	 * Enterprise audit details filled by the chained request in getstatue; name stays empty until
	 * that request succeeds, and startFixeActivity uses that to choose the WaitingAudit1 path.
	 */
	private String name = "", email = "", image = "", reason = "";
	/**
	 * Enterprise audit state from the same chained request; onPause resets it to 0.
	 */
	private int statue1;
	private MyListView mainOrderListView;
	/**
	 * Set by the tapped view before startFixeActivity; in its fallback branches a nonzero value
	 * re-queries the state instead of opening CarPoolingLoading.
	 */
	private int press = 0;
	
	public static boolean iSmHome = true;
	/**
	 * Set through setIsHaveSignRule by the init presenter; 0 blocks the attendance screen with a
	 * message.
	 */
	private int IsHaveSignRule ;
	
	public int getIsHaveSignRule() {
		return IsHaveSignRule;
	}

	@Override
	public void setIsHaveSignRule(int isHaveSignRule) {
		IsHaveSignRule = isHaveSignRule;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity's window is visible.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main_page2);
		reason = this.getIntent().getStringExtra("reason");
		int remindFlag = this.getIntent().getIntExtra("bs",0);
		// mContext is assigned before checkLogin because that method builds its Intent from it.
		homepageone=this;
		mContext = this;
		Log.i("HomePageOne", "HomePage-start--");
		// When the key is missing, checkLogin has already redirected to Login and finished, so
		// none of the setup below runs.
		if (checkLogin()) {
			if (AppContext.mySocket == null) {
				AppContext.mySocket = new MySocket();
			}
			AppManager.getAppManager().addActivity(this);
			// Registered here and removed again in checkLogin on logout or in onDestroy. onMessage
			// hands every socket message to the presenter.
			MySocket.myMessages.add(this);
			initViews();
			// A non-empty reason extra is shown in a modal dialog that only its button closes.
			if(!"".equals(reason)&&reason!=null){
				show(reason);
			}
			// A bs extra of 1 also opens the authentication reminder on top of this screen.
			if (remindFlag==1) {
				Intent intent = new Intent(this, Remind_Authentication.class);
				startActivity(intent);
			}
		}

	}

	public void onEventMainThread(String s){
	}



	/**
	 * Builds a custom short toast centred on screen with a minimum width of 124 dp, converted by
	 * UIHelper.getDpNum; any failure while inflating or showing it is only logged.
	 */
	private void showMarkBlackMessage(String message) {
		try {
			Toast timeToast = new Toast(getApplicationContext());
			View view = LayoutInflater.from(this).inflate(R.layout.toast, null);
			TextView textView = (TextView) view.findViewById(R.id.toas_text);
			textView.setText(message);
			getResources().getDisplayMetrics();
			view.setMinimumWidth(UIHelper.getDpNum(getApplicationContext(), 124));
			timeToast.getVerticalMargin();
			timeToast.setDuration(Toast.LENGTH_SHORT);
			timeToast.setGravity(Gravity.CENTER, 0, 0);
			timeToast.setView(view);
			timeToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the location helper for the current city, posts it as a getadvert request and, on a
	 * successful reply, parses the data into AdMode items for mlist and setAdvertList; failures
	 * and the other callbacks do nothing.
	 */
	private void HomePagegetadViewUrl() {
		try {
			Location.getLocation(AppContext.mConext).getLocationInfo(
					new Location.MyLocation() {
						@Override
						public void location(AMapLocation amapLocation) {
							ParamRequest param = new ParamRequest();
							String city = amapLocation.getCity();
							String data = DriverConnect.getadvert(city);
							param.inithttppost(mContext, "getadvert", data,
									new NetManager.JSONObserver() {
										@Override
										public void success(String content) {

										}

										@Override
										public void success(JSONObject object) {
											ReturnMode returnMode = MyData.getPerson(object.toString(), ReturnMode.class);
											if (returnMode.getSuccess()) {
												mlist = MyData.getPersons(returnMode.getData().toString(), AdMode.class);
												setAdvertList(mlist);
											}
										}

										@Override
										public void onstart() {

										}

										@Override
										public void failure(String error) {
										}
									});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses startService, so both services keep running after this activity stops until something
	 * stops them, as the forced-update and logout paths do.
	 */
	private void startPincheAndMessageServer() {
		Intent i = new Intent(mContext, PinCheService.class);
		Log.i("Welcom", "bindService()");
		startService(i);
		startService(new Intent(mContext, MessageService.class));
		Log.i("Welcom", " MessageServiceService()");
	}

	private void initDriverAgreement() {
		// The dialog appears while the isShowPenalt preference is false, and that preference
		// defaults to false when it has never been written.
		if (!PreferencesUtils.getBooleanPreference(mContext, AppCofig.isShowPenalt, false)) {
			try {
				driverPenaltyDialog = new DriverPenaltyDialog(mContext, R.style.mmdialog);
				driverPenaltyDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a Umeng update check on any network type and reads the forced-update exemption list
	 * from Umeng online parameters; the two listeners registered afterwards handle the check's
	 * result and the update dialog's buttons.
	 */
	private void CheckUmengUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDeltaUpdate(false);
		// update_mode is compared with equals directly, so an empty string means there is no list
		// and the version check is skipped.
		update_mode = MobclickAgent.getConfigParams(mContext,"ForcingUpdateDriver_Android");

		// A comma-separated list of versions that are exempt from the forced update
		if(!update_mode.equals("")) {
			try {
				//得到包管理器
				PackageManager packageManager = this.getPackageManager();
				//得到包信息
				PackageInfo info = packageManager.getPackageInfo(this.getPackageName(), 0);
				//版本名字
				String versionName = info.versionName;
				// Example: update_mode "2.0.1,2.1.0" with versionName "2.1.0" splits into two
				// entries, the second contains the version, mustUpdate becomes false and
				// forcingupdate is not written.
				String[] mUpdateModeArray = update_mode.split(",");
				for(String temp : mUpdateModeArray) {
					if(temp.contains(versionName)) {
						mustUpdate = false;
						break;
					}
				}
				// forcingupdate is stored as 1 only when no entry matched; an exempt version never
				// clears an earlier 1 here.
				if(mustUpdate)
					PreferencesUtils.setIntPreference(mContext, AppCofig.forcingupdate, 1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					// Keeps the response in mupdateInfo so it outlives the callback, then shows
					// Umeng's own update dialog.
					mupdateInfo = updateInfo;
					UmengUpdateAgent.showUpdateDialog(mContext , updateInfo);
					break;
				default:
				}
			}
		});

		 UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

			 @Override
			 public void onClick(int status) {
				 switch (status) {
				 // For dialog status 6, and only while the version is not exempt, both services
				 // are stopped and every activity tracked by AppManager is finished, so the app
				 // closes without the update.
				 case 6:
					 if(mustUpdate){
					 toast.toastShort(mContext, "非常抱歉，您需要更新应用才能继续使用");
						 stopService(new Intent(mContext, PinCheService.class));
						 stopService(new Intent(mContext, MessageService.class));
						 HomePageOne.this.finish();
						 AppManager.getAppManager().finishAllActivity();
					 }
					 break;
				 }
			 }
		 });
	}

	/**
	 * Binds views and click targets, then starts the services, the update check and the agreement
	 * dialog, and finally creates the presenters; onMessage and several click cases dereference
	 * the presenters created here.
	 */
	private void initViews(){

		 noticeTV = (TextView) findViewById(R.id.main_page_notice_title);
		 // MainAdView drives the ad ViewPager and its page indicator row; setAdvertList later
		 // gives it the ad list.
		 mainAdView = new MainAdView(this,(ViewPager) findViewById(R.id.course_viewpager),(LinearLayout) findViewById(R.id.page_select));

		mMainConnectView = (LinearLayout) findViewById(R.id.main_page_isconnect_ly);
		mainOrderListView = (MyListView) findViewById(R.id.main_my_order_list);

		ScrollView sv = (ScrollView) findViewById(R.id.homepage_scrollview);
		sv.setFocusable(true);
		sv.setFocusableInTouchMode(true);
		sv.requestFocus();

		findViewById(R.id.main_mode_super_view).setOnClickListener(this);
		findViewById(R.id.main_mode_car_view).setOnClickListener(this);

		findViewById(R.id.titlebar_rigth_tv).setOnClickListener(this);
		findViewById(R.id.main_my_bottom_title).setOnClickListener(this);


		findViewById(R.id.main_certification_view).setOnClickListener(this);
		findViewById(R.id.main_mode_commuter_record_view).setOnClickListener(this);
		findViewById(R.id.main_mode_contact_view).setOnClickListener(this);

		findViewById(R.id.main_mode_attendance).setOnClickListener(this);
		findViewById(R.id.main_mode_out_attendance).setOnClickListener(this);

		findViewById(R.id.person_ico).setOnClickListener(this);
		findViewById(R.id.main_pagr_order_setting).setOnClickListener(this);

		mainOrderListView.setOnItemClickListener(this);
		 startPincheAndMessageServer();

		CheckUmengUpdate();
		initDriverAgreement();


		// onMessage forwards every socket message to this presenter.
		homePageSocketPresenter = new HomePageSocketPresenter(this);
		// 获取数据
		mDriverInitPresenter = new DriverInitPresenter(this, mContext);
		// These calls start the first data load; results come back later through the view
		// callbacks implemented below.
		mDriverInitPresenter.checkNetWorkAndGps();
		mDriverInitPresenter.getDriverAdLists();

		// Initialises the push SDK with the application context rather than this activity.
		PushManager.getInstance().initialize(getApplicationContext());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		homepageone = null;
		MySocket.myMessages.remove(this);
		if(OrderDialog.getQuoteDialog(mContext, null).isShowing()) {
			mQuoteDialog.dismiss();
		}
		SocketOrderList.getmSocketOrderList().setCurrentOrderState(OrderPlaySate.NONE);
		AppCofig.error(TAG, "主界面关闭");
		// Wrapped so that a builder that was never created, or a dialog that cannot be dismissed,
		// does not abort teardown.
		try {
			builder.create().dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Type 0 re-runs the init presenter immediately; any other value posts the same call 1500 ms
	 * later on a Handler bound to the calling thread's Looper. Both paths skip the call while the
	 * presenter is null.
	 */
	public void init(int type) {
		if (type == 0) {
			if (mDriverInitPresenter!=null)
			mDriverInitPresenter.init();
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (mDriverInitPresenter!=null)
					mDriverInitPresenter.init();
				}
			}, 1500);
		}
	}

	/**
	 * Returns true only when the driver belongs to an enterprise and that enterprise feature is
	 * open (both flags come from the init presenter); otherwise it shows the matching message and
	 * returns false. Both flags start false, so until the presenter reports, every enterprise tile
	 * shows the first message.
	 */
	private boolean showEnterpriseName(){
		boolean isopen=false;
		if (!IsEnterprise){
			showMarkBlackMessage(getString(R.string.toast_main_page_enterprise));
		}else if (!IsEnterpriseEmp){
			showMarkBlackMessage(getString(R.string.toast_main_page_enterprise_not_open));
		}else isopen=true;
		return isopen;
	}

	@Override
	public void onClick(View view) {
		// Each case starts at most one screen; the slide transition after the switch runs for
		// every click, including clicks that only showed a message.
		switch (view.getId()) {
			case R.id.person_ico: {// 个人中心
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenter.class);
				startActivity(intent);
			}
			break;
			case R.id.titlebar_rigth_tv ://司机H5
			{
				try {
					Intent in = new Intent(getApplicationContext(), BaseWebViewActivity.class);
					// The H5 page gets the located city as a query parameter, with a fixed city
					// name used while no location is known.
					in.putExtra("url",AppCofig.getURL_HTTP() + "/h5/index.aspx?city="+ (MyLocationInfo.getInfo().getCity() == null ? "重庆市" : MyLocationInfo.getInfo().getCity()));
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

			case R.id.main_certification_view ://平台认证广播
			{
				try {
					// A board link longer than five characters is either a web URL (any link
					// containing http), opened in the web view, or otherwise a fully qualified
					// activity class name loaded by reflection.
					if (mainBoard!=null&&mainBoard.getLink().length()>5)
					{
						if (mainBoard.getLink().contains("http"))
						{
							Intent borard = new Intent(getApplicationContext(), BaseWebViewActivity.class);
							borard.putExtra("url",mainBoard.getLink());
							startActivity(borard);
						}else
						{
							Intent borard = null;
							try {
								borard = new Intent(getApplicationContext(),Class.forName(mainBoard.getLink()));
							} catch (ClassNotFoundException e) {e.printStackTrace() ;}
							startActivity(borard);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
			case R.id.main_mode_commuter_record_view ://通勤记录
			{
				if (showEnterpriseName()){
					startActivity(new Intent(getApplicationContext(),CommutingRecordActivity.class));
				}
			}
			break;
			case R.id.main_mode_contact_view ://企业联系人
			{
				if (showEnterpriseName()){
					startActivity(new Intent(getApplicationContext(),EnterpriseContactsActivity.class));
				}
			}
			break;
			case R.id.main_mode_attendance://签到
			{
				if (showEnterpriseName()){

					// This break leaves the switch, so no attendance screen opens but the
					// transition still runs.
					if(IsHaveSignRule==0){
						showMarkBlackMessage("暂未制定考勤规则");
						break;
					}
					startActivity(new Intent(mContext,Attendance.class));
				}
			}
			break;
			case R.id.main_mode_out_attendance://外出签到
			{
				if (showEnterpriseName()){
					startActivity(new Intent(mContext,OutAttendance.class));
				}
			}
			break;
			// press 2 makes startFixeActivity re-query the state, instead of opening the loading
			// screen, when the state is unknown.
			case R.id.main_mode_super_view: {
				press = 2;
				startFixeActivity();
			}
			break;
			case R.id.main_my_bottom_title: {//订单
				Intent intent = new Intent();
				intent.setClass(mContext, MyOrders.class);
				intent.putExtra("value", 1);
				startActivity(intent);
			}
			break;
			case R.id.main_pagr_order_setting://推单设置
			{
				try {
					// messageType stays 0 until setmessageType runs, so a 0 here means the
					// settings have not loaded; the presenter is re-run and the driver is asked to
					// try again.
					if (messageType > 0) {
						new DialogSetting(this, mContext, messageType, startime,
								endtime, new DriverType() {
							@Override
							public void setSettingCofig(
									int messagetype,
									int starttime, int endtime) {
								messageType = messagetype;
								startime = starttime;
								HomePageOne.this.endtime = endtime;
							}
						}, userState).show();
					} else {
						mDriverInitPresenter.init();
						AppContext.Toast(mContext, "请稍后再试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			case R.id.over:
				// Sends the current userState, as last set by setState, to the presenter.
				mDriverInitPresenter.updatedriverstate(userState);
				break;
			case R.id.shouye_modify_center://个人中心
			{
				Intent intentcenter = new Intent();
				intentcenter.setClass(mContext, PersonalCenter.class);
				startActivity(intentcenter);
			}
			break;
			case R.id.shouye_modify_rz://实名认证
			{
				press = 1;
				startFixeActivity();
			}
			break;
			case R.id.personal_center: {
				press = 0;
				startFixeActivity();
			}
			break;

			default:
			break;
		}
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * An empty user key means logged out: the socket is closed, Login opens with exit code 1001,
	 * this activity finishes and stops receiving socket messages, and false is returned; otherwise
	 * it returns true.
	 */
	public boolean checkLogin() {
		boolean isLogin = true;
		if (AppContext.getUserKey().equals("")) {
			if (AppContext.mySocket != null)
				AppContext.mySocket.close();
			Intent exitIntent = new Intent(mContext, Login.class);
			exitIntent.putExtra("exit", 1001);
			startActivity(exitIntent);
			finish();
			MySocket.myMessages.remove(this);
			isLogin = false;
		}
		return isLogin;
	}

	private void setdriverreceivemessagetype() {
		mDriverInitPresenter.setMessageMode(messageType);
	}

	/**
	 * Stops push notices while hidden and zeroes both state fields, so a tap made before the next
	 * state query answers falls into startFixeActivity's fallback branch.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MyPushMessageManager.myPushMessages.remove(this);
		statue = 0;
		statue1 = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new init presenter is built on every resume, replacing the one created in initViews,
		// and init(0) re-runs it at once.
		mDriverInitPresenter = new DriverInitPresenter(this, mContext);
		AppContext.whichclass = TAG;
		// Paired with the removal in onPause, so push notices reach pushMessage only while this
		// screen is in front.
		MyPushMessageManager.myPushMessages.add(this);
		init(0);
		// Unlike checkLogin, this path also stops PinCheService and finishes every tracked
		// activity.
		if (AppContext.getUserKey().equals("")) {
			if (AppContext.mySocket != null)
				AppContext.mySocket.close();
			Intent exitIntent = new Intent(this, Login.class);
			exitIntent.putExtra("exit", 1001);
			startActivity(exitIntent);
			finish();
			stopService(new Intent(mContext, PinCheService.class));
			AppManager.getAppManager().finishAllActivity();
		} else {
			MobclickAgent.onPageStart(TAG); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
			if (AppContext.mySocket == null) {
				AppContext.mySocket = new MySocket();
			}
			// image is cleared before getstatue, so unless the audit request refills it,
			// startFixeActivity takes the WaitingAudit1 branches for state 10.
			image = "";
			 getstatue();

		}
	}

	@Override
	public void showNotice(int time) {
		try {
			new NoticeDialog(mContext, time).show();
		} catch (Exception e) {
		}
	}

	/**
	 * A value extra of "10" re-runs the init presenter after init(1)'s 1500 ms delay; other
	 * intents change nothing.
	 */
	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);

		String value = i.getStringExtra("value");
		if (value != null && value.equals("10")) {
			this.init(1);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing, so this activity and
		// its socket and push registrations stay in place.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 按下的是回退键
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every socket message, whatever its code, goes to the presenter created in initViews.
	 */
	@Override
	public void onMessage(final int msgcode, final ReturnMode message) {
		homePageSocketPresenter.messageprocessing(msgcode, message);
	}

	@Override
	public void onNetChange(boolean isNetConnected) {

	}

	@Override
	public void schedule(int ordernnum) {

	}

	/**
	 * Opens the order screen with value 1 and the order under the key mode, the same extras
	 * onItemClick uses for list rows.
	 */
	@Override
	public void nextOrder(Order order) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), GetCaseSuccess.class);
		intent.putExtra("value", 1);
		Bundle mbBundle = new Bundle();
		mbBundle.putSerializable("mode", order);
		intent.putExtras(mbBundle);
		startActivity(intent);
	}

	@Override
	public void setMode(String receiveMessageType) {
	}

	@Override
	public void setState(int state, String st) {
		// userState is later passed to DialogSetting and to updatedriverstate.
		userState = state;
	}

	@Override
	public void setTodayMoney(String money) {
	}

	@Override
	public void setOrderNumber(String string) {
	}

	@Override
	public void initerror() {
		PreferencesUtils.setStringPreferences(AppContext.mConext, "mUserKey", "");
		checkLogin();
	}

	@Override
	public void showToast(String msg) {
		AppContext.Toast(mContext, msg);
	}

	@Override
	public void socketexit() {
		Intent exitIntent = new Intent(mContext, Login.class);
		exitIntent.putExtra("exit", 1000);
		startActivity(exitIntent);
		PreferencesUtils.setStringPreferences(mContext, "mUserKey", "");
		finish();
		stopService(new Intent(mContext, PinCheService.class));
		AppManager.getAppManager().finishAllActivity();
	}

	/**
	 * Reuses the dialog from OrderDialog.getQuoteDialog with the socket presenter, falling back to
	 * OrderDialog.init if that throws, then loads the pushed order into it. If loading fails, the
	 * first order is removed from the socket order list and its state set to NONE.
	 */
	@Override
	public void showQuoteDialog(PushMode pushMode) {
		try {
			mQuoteDialog = OrderDialog.getQuoteDialog(mContext, homePageSocketPresenter);
			mQuoteDialog.show();
		} catch (Exception e) {
			try {
				mQuoteDialog = OrderDialog.init(mContext);
				mQuoteDialog.show();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		try {
			mQuoteDialog.initcofig(mContext, pushMode);
		} catch (Exception e) {
			e.printStackTrace();
			SocketOrderList.getmSocketOrderList().removeOrderFrist();
			SocketOrderList.getmSocketOrderList().setOrderState(OrderPlaySate.NONE);
		}
	}

	/**
	 * Opens the order screen with the checked driver under the key modedriver.
	 */
	@Override
	public void ordersuccess(CheckDriver driver) {
		Intent ordersuccess = new Intent();
		ordersuccess.setClass(mContext, GetCaseSuccess.class);
		Bundle mbBundle = new Bundle();
		mbBundle.putSerializable("modedriver", driver);
		ordersuccess.putExtras(mbBundle);
		startActivity(ordersuccess);
	}

	/**
	 * Shows content in a cancelable centred dialog whose width is set after show() to 80% of the
	 * display width; a 1080-pixel-wide display gives 864 pixels. Any failure is ignored.
	 */
	@Override
	public void showPalyStae(String content) {
		try {
			final Dialog passDialog = new Dialog(this, R.style.check_Dialog);
			View v = getLayoutInflater().inflate(R.layout.paysuccessdialog,
					null);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(content);
			Button ok = (Button) v.findViewById(R.id.positiveButton);
			passDialog.setContentView(v);
			passDialog.getWindow().setGravity(Gravity.CENTER);
			passDialog.setCancelable(true);
			passDialog.show();

			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = passDialog.getWindow()
					.getAttributes();
			lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
			passDialog.getWindow().setAttributes(lp);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					passDialog.cancel();

				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	public void notifAdapter(List<OrderCheckMode> mll) {

	}

	/**
	 * These three setters store the push settings loaded by the presenter; the order-setting tap
	 * hands them to DialogSetting.
	 */
	@Override
	public void setmessageType(int messageType) {
		this.messageType = messageType;
	}

	@Override
	public void setStarHour(int starHour) {
		startime = starHour;
	}

	@Override
	public void setEndHour(int endHour) {
		endtime = endHour;
	}

	@Override
	public void setUserGrade(String gtade) {
	}

	@Override
	public void setDrivertime(String corresponding, String compliance, String Ontime) {
	}

	@Override
	public void setDirverUnOrder(String ordernum) {
	}

	@Override
	public void setProfitable(String ordernum) {
	}

	@Override
	public void setDriverHeadName(String name, String headurl) {
	}

	/**
	 * Tags the view with the url and shows the default head at once; a non-empty url is then
	 * loaded by Picasso, resized to a 100 dp square, centre-cropped and decoded as RGB_565, with
	 * the same default head as placeholder and error image.
	 */
	public void getBitmap(ImageView myImageView, String url) {
		synchronized (HomePageOne.this) {
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.homepage_head);
			if (url != null && !url.equals("")) {
				Picasso.with(mContext).load(url)
						.placeholder(R.drawable.homepage_head)
						.error(R.drawable.homepage_head)
						.resize(UIHelper.dip2px(100, mContext),
								UIHelper.dip2px(100, mContext)).centerCrop()
						.config(Bitmap.Config.RGB_565).into(myImageView);
			}
		}

	}

	@Override
	public void startHomePage() {
		Intent i = new Intent(this, HomePageOne.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	public void showAdDialog(AdDialog adDialog) {


	}

	/**
	 * A null or empty list leaves only the static ad image visible and returns; otherwise the
	 * pager is shown, the static image hidden and the list passed to MainAdView. A failure while
	 * switching views returns before the pager gets the list.
	 */
	@Override
	public void setAdvertList(List<AdMode> mAdList) {

		try {
			if(mAdList == null || mAdList.size()<=0){
				findViewById(R.id.main_ad_image).setVisibility(View.VISIBLE);
				return;
			}
			findViewById(R.id.main_ad_page_view).setVisibility(View.VISIBLE);
			findViewById(R.id.main_ad_image).setVisibility(View.GONE);
		}catch (Exception e){
			e.printStackTrace();
			return;
		}

		try {
			mainAdView.setAdModes(mAdList);
		}catch (Exception e){}
	}
	/**
	 * Modal warning dialog: title hidden, message centred in black beside the warning icon, width
	 * 80% of the display, and setCancelable(false) so only the button closes it.
	 */
	private void show(String str) {
		final Dialog passDialog = new Dialog(mContext,
				R.style.check_Dialog);
		View v = getLayoutInflater().inflate(R.layout.paysuccessdialog,
				null);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView msg = (TextView) v.findViewById(R.id.message);
		ImageView image = (ImageView) v.findViewById(R.id.success_img);
		title.setVisibility(View.GONE);
		msg.setText(str);
		image.setImageResource(R.drawable.warm);
		msg.setGravity(Gravity.CENTER);
		msg.setTextColor(getResources().getColor(R.color.text_black));
		Button ok = (Button) v.findViewById(R.id.positiveButton);
		passDialog.setContentView(v);
		passDialog.getWindow().setGravity(Gravity.CENTER);
		passDialog.setCancelable(false);
		passDialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = passDialog.getWindow()
				.getAttributes();
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
		passDialog.getWindow().setAttributes(lp);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				passDialog.dismiss();

			}
		});
	}
	/**
	 * A push notice is not shown directly; getstate1 first re-queries the travel state and decides
	 * whether to show it.
	 */
	@Override
	public void pushMessage(final String title, final String degist, final String type) {
		getstate1(title, degist, type);
	}
	/**
	 * Any CheckPay dialog already open is dismissed before a new one is built, so at most one
	 * notice dialog from this method is visible. When the given Handler receives a message, the
	 * notice type is passed to MyPushMessageManager.start.
	 */
	private void showDiolog(final String title,final String degist,final String type){
		if(checkPay!=null){
			checkPay.dismiss();
			checkPay = new CheckPay(mContext, title,degist, R.style.mmdialog, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					MyPushMessageManager.getInstance().start(mContext, type);
				}
			}, "忽略", "查看", 1);
			checkPay.show();
		}else{
			checkPay = new CheckPay(mContext, title,degist, R.style.mmdialog, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					MyPushMessageManager.getInstance().start(mContext, type);
				}
			}, "忽略", "查看", 1);
			checkPay.show();
		}
	}
	private CheckPay checkPay;
	/**
	 * Posts getcurrentdrivertravelstate for the stored key and id and shows the notice only when
	 * the returned state fits its type: 10001 needs state 1, 10003 and 10014 need 3, 10004 needs
	 * 2, 10011 needs 2 or 8, and 10015 needs none; other types never show. Example: type 10011
	 * with state "8" shows the dialog, with state "3" it does not.
	 */
	private void getstate1(final String title,final String degist,final String type){
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getroute(PreferencesUtils.getStringPreference(
				getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0));
		param.inithttppost(mContext, "getcurrentdrivertravelstate", data, new NetManager.JSONObserver() {
			@Override
			public void success(String content) {
			}

			@Override
			public void success(JSONObject object) {
				ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
				boolean booleanValue = model.getSuccess();
				// A missing Data object, a missing state or a non-numeric state throws and is
				// swallowed, so no dialog appears.
				try {
					if (booleanValue) {
						JSONObject object2 = object.getJSONObject("Data");
						String state = object2.getString("state");
						// This statue is a local, so the field read by startFixeActivity is left
						// unchanged.
						int statue = Integer.parseInt(state);
						if("10001".equals(type)){//待接单
							if(statue==1){
								showDiolog(title,degist,type);
							}
						}else if ("10003".equals(type)) {//到达起点提醒
							if(statue == 3){
								showDiolog(title,degist,type);
							}
						}else if ("10004".equals(type)) {//引导到达起点提醒
							if(statue == 2){
								showDiolog(title,degist,type);
							}
						}else if ("10011".equals(type)) {//到达终点提醒
							if(statue == 2||statue == 8){
								showDiolog(title,degist,type);
							}
						}else if ("10014".equals(type)) {//上车路线接单时间提醒
							if(statue == 3){
								showDiolog(title,degist,type);
							}
						}else if ("10015".equals(type)) {//下车路线接单时间提醒
							showDiolog(title,degist,type);
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onstart() {

			}

			@Override
			public void failure(String error) {

			}
		});
	}
	/**
	 * Posts the same travel-state query as getstate1 but stores the parsed state in the statue
	 * field, sets AppContext.isstartroute for states 2 and 3, and for state 10 chains a second
	 * request for the enterprise audit details. Nothing is opened here; the next tap acts on the
	 * new state.
	 */
	private void getstatue() {
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getroute(PreferencesUtils.getStringPreference(
				getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0));
		param.inithttppost(mContext, "getcurrentdrivertravelstate", data, new NetManager.JSONObserver() {
			@Override
			public void success(String content) {
			}

			@Override
			public void success(JSONObject object) {
				ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
				boolean booleanValue = model.getSuccess();
				try {
					if (booleanValue) {
						JSONObject object2 = object.getJSONObject("Data");
						String state = object2.getString("state");
						// statue is written before the branches, so it holds the new value even
						// for states with no extra work; a non-numeric state throws before the
						// assignment and keeps the old value.
						statue = Integer.parseInt(state);
						if ("1".equals(state)) {//待接单

						} else if ("2".equals(state)) {//上车，待用户确认
							AppContext.isstartroute = 0;//允许上车
						} else if ("3".equals(state)) {//出发等待中
							AppContext.isstartroute = 1;//不允许上车

						}  else if ("4".equals(state)) {//上班路线未添加
						} else if ("5".equals(state)) {//下班路线未添加
						} else if ("6".equals(state)) {//上班路线锁定
						} else if ("7".equals(state)) {//下班路线锁定
						}else if ("8".equals(state)) {//待支付
						}else if ("9".equals(state)) {//实名认证未审核
						} else if ("10".equals(state)) {//企业审核
							ParamRequest param = new ParamRequest();
							String data = DriverConnect.getroute(PreferencesUtils.getStringPreference(
									getApplicationContext(), "mUserKey", null),
									PreferencesUtils.getIntPreference(getApplicationContext(),
											"mUserId", 0));
							// Fills the enterprise fields and statue1 read by startFixeActivity's
							// state-10 branch; a JSON error part way through leaves the fields
							// read before it updated and the rest unchanged.
							param.inithttppost(mContext, "getdriverenterpriseauditing",
									data, new NetManager.JSONObserver() {
										@Override
										public void success(String content) {
										}

										@Override
										public void success(JSONObject object) {
											ReturnMode model = MyData.getPerson(object.toString(),
													ReturnMode.class);
											if (model.getSuccess()) {
												try {
													JSONObject object2 = object.getJSONObject("Data");
													int state = object2.getInt("EnterpriseState");
													Remarks = object2.getString("Remarks");
													name = object2.getString("EnterpriseName");
													email = object2.getString("EnterpriseEmail");
													image = object2.getString("EnterpriseImg");
													id = object2.getInt("ID");
													statue1 = state;
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

										@Override
										public void onstart() {
										}

										@Override
										public void failure(String error) {
										}
									});
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onstart() {

			}

			@Override
			public void failure(String error) {

			}
		});
	}

	/**
	 * Routes the driver by the last travel state in statue and, for state 10, by the audit state
	 * in statue1 and the cached enterprise details. States 4 to 7 show a toast and open the route
	 * editor with bs 2.
	 */
	private void startFixeActivity() {
		if (statue == 1) { //待接单
			Intent intent2 = new Intent(
					mContext,
					CarPoolingLoading.class);
			startActivity(intent2);
		} else if (statue == 2) { //上车，待用户确认
			startActivity(new Intent(mContext, WaitingPay.class));
		} else if (statue == 3) {//出发等待中
			startActivity(new Intent(mContext, OrderSuccess.class));
		} else if (statue == 4) {//上班路线未添加
			toast.toastLong(mContext, "上班路线未添加");
			Intent intent2 = new Intent(
					mContext,
					UserCenterWorkLineActivity.class);
			intent2.putExtra("bs", 2);
			startActivity(intent2);
		} else if (statue == 5) {//下班路线未添加
			toast.toastLong(mContext, "下班路线未添加");
			Intent intent2 = new Intent(
					mContext,
					UserCenterWorkLineActivity.class);
			intent2.putExtra("bs", 2);
			startActivity(intent2);
		} else if (statue == 6) {//上班路线锁定
			toast.toastLong(mContext, "上班路线锁定");
			Intent intent2 = new Intent(
					mContext,
					UserCenterWorkLineActivity.class);
			intent2.putExtra("bs", 2);
			startActivity(intent2);
		} else if (statue == 7) {//下班路线锁定
			toast.toastLong(mContext, "下班路线锁定");
			Intent intent2 = new Intent(
					mContext,
					UserCenterWorkLineActivity.class);
			intent2.putExtra("bs", 2);
			startActivity(intent2);
		}else if (statue == 8) {//待支付
			startActivity(new Intent(mContext, WaitingPay.class));
		}  else if (statue == 9) {//实名认证未审核
			Intent intent2 = new Intent(
					mContext,
					UserAuthentication.class);
			intent2.putExtra("bs", 1);
			startActivity(intent2);
		} else if (statue == 10) {//企业审核
			// An empty name, the default until the audit request succeeds, opens the enterprise
			// form with bs 5 instead of any audit-specific screen.
			if ("".equals(name)) {
				Intent intents = new Intent(mContext,
						WaitingAudit1.class);
				intents.putExtra("bs", 5);
				startActivity(intents);
			} else {
				// Example: statue1 3 with an empty image opens WaitingAudit1 with bs 1 and Remarks
				// as reason; the same state with a non-empty image opens QiyeAuthentication.
				if (statue1 == 1) { //待审核
					Intent intents = new Intent(mContext,
							WaitingAudit.class);
					intents.putExtra("id", id);
					intents.putExtra("email", email);
					intents.putExtra("name", name);
					intents.putExtra("image", image);
					startActivity(intents);
				} else if (statue1 == 2) { //审核通过
					if (!"".equals(image)) {
						startActivity(new Intent(mContext, QiyeAuthentication.class));
					} else {
						Intent intents = new Intent(mContext,
								WaitingAudit1.class);
						intents.putExtra("bs", 1);
						intents.putExtra("id", id);
						intents.putExtra("email", email);
						intents.putExtra("name", name);
						intents.putExtra("image", image);
						startActivity(intents);
					}
				} else if (statue1 == 3) {//审核未通过
					if (!"".equals(image)) {
						startActivity(new Intent(mContext, QiyeAuthentication.class));
					} else {
						Intent intent3 = new Intent(mContext,
								WaitingAudit1.class);
						intent3.putExtra("bs", 1);
						intent3.putExtra("id", id);
						intent3.putExtra("email", email);
						intent3.putExtra("name", name);
						intent3.putExtra("reason", Remarks);
						intent3.putExtra("image", image);
						startActivity(intent3);
					}
				} else if (statue1 == 4) {
					Intent intent2 = new Intent(
							mContext,
							CarPoolingLoading.class);
					startActivity(intent2);
				} else if (statue1 == 5) {
					if (!"".equals(image)) {
						startActivity(new Intent(mContext, QiyeAuthentication.class));
					} else {
						Intent intents = new Intent(mContext, WaitingAudit1.class);
						intents.putExtra("bs", 2);
						intents.putExtra("id", id);
						intents.putExtra("email", email);
						intents.putExtra("name", name);
						intents.putExtra("image", image);
						intents.putExtra("reason", Remarks);
						startActivity(intents);
					}
				} else {
					// Unlisted audit states follow the same press rule as the outer fallback.
					if (press != 0) {
						getstatue();
					} else {
						Intent intent2 = new Intent(
								mContext,
								CarPoolingLoading.class);
						startActivity(intent2);
					}
				}
			}
		} else if (statue == 11) {
			Intent intent2 = new Intent(
					mContext,
					InvitationCode.class);
			startActivity(intent2);
		} else if (statue == 12) {//车辆信息待提交
			Intent intent2 = new Intent(
					mContext,
					RegisterCarInfo.class);
			startActivity(intent2);
		} else {
			// State 0 (after onPause or before the first reply) and any unlisted value land here:
			// a nonzero press re-queries the state, and press 0 opens CarPoolingLoading.
			if (press != 0) {
				getstatue();
			} else {
				Intent intent2 = new Intent(
						mContext,
						CarPoolingLoading.class);
				startActivity(intent2);
			}
		}
	}
	/**
	 * When asked to post, uploads AppContext.mypoint's latitude and longitude as strings together
	 * with AppContext.city to addregisterpoint; the reply is parsed but changes nothing on this
	 * screen.
	 */
	@Override
	public void ispost(boolean ispost) {
		if (ispost) {
			String data = DriverConnect.uploadpoint(PreferencesUtils.getStringPreference(
					getApplicationContext(), "mUserKey", null),
					PreferencesUtils.getIntPreference(getApplicationContext(),
							"mUserId", 0), ""
							+ AppContext.mypoint.getLatitude(), ""
							+ AppContext.mypoint.getLongitude(), AppContext.city);
			ParamRequest param = new ParamRequest();
			param.inithttppost(AppContext.mConext, "addregisterpoint",
					data, new NetManager.JSONObserver() {
						@Override
						public void success(JSONObject object) {
							ReturnMode model = MyData.getPerson(
									object.toString(), ReturnMode.class);
							if (model.getSuccess()) {
							}
						}

						@Override
						public void failure(String error) {

						}

						@Override
						public void success(String content) {
						}

						@Override
						public void onstart() {
						}
					}
			);
		}
	}

	/**
	 * A new adapter replaces the old one on each call; onItemClick reads rows back from whichever
	 * adapter is current.
	 */
	@Override
	public void setMainListData(List<MainOrder> yuYueList) {
		MainOrderAdapter mainOrderAdapter = new MainOrderAdapter(getApplicationContext(),yuYueList);
		mainOrderListView.setAdapter(mainOrderAdapter);
	}

	@Override
	public void setIsReadMessage(boolean isReadMessage) {
		// The red dot is visible only while there are unread messages.
		findViewById(R.id.main_user_center_red_img).setVisibility(isReadMessage?View.GONE:View.VISIBLE);
	}
	/**
	 * Enterprise membership flags set by the presenter and checked by showEnterpriseName; both
	 * default to false.
	 */
	boolean IsEnterprise,IsEnterpriseEmp;

	@Override
	public void setIsEnterprise(boolean IsEnterprise) {
		this.IsEnterprise = IsEnterprise;
	}

	@Override
	public void setIsEnterpriseEmp(boolean IsEnterpriseEmp) {
		this.IsEnterpriseEmp = IsEnterpriseEmp;
	}

	/**
	 * A null board clears mainBoard but leaves the tiles as they were; a board with ID 0 hides the
	 * certification tile and its hint; any other ID shows both with the bulletin text.
	 */
	@Override
	public void setBoard(TodayData4.Board board) {
		this.mainBoard = board;
		if (board!=null){
			if (board.getID()==0){
				findViewById(R.id.main_certification_view).setVisibility(View.GONE);
				findViewById(R.id.main_certification_hint_view).setVisibility(View.GONE);
			}else {
				findViewById(R.id.main_certification_view).setVisibility(View.VISIBLE);
				findViewById(R.id.main_certification_hint_view).setVisibility(View.VISIBLE);
				noticeTV.setText(board.getBulletinContent());
			}
		}
	}

	@Override
	public void setroute(int statue, String start, String end, String time1,
						 String state1, String Message, int state11) {
	}

	/**
	 * Row 0 routes through startFixeActivity using the cached travel state; other rows fetch the
	 * order by its ID with the order action and open the order screen with the same extras as
	 * nextOrder. A failed request does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainOrderAdapter mainOrderAdapter = (MainOrderAdapter) parent.getAdapter();
		final MainOrder mainOrder = (MainOrder)mainOrderAdapter.getItem(position);
		if (position==0){
			startFixeActivity();
		}else {

			ParamRequest param = new ParamRequest();
			String data = DriverConnect.getorder(AppContext.getUserKey(), AppContext.getUserid(), mainOrder.getID());
			param.getNetWorkAction("order", data, new NetWorkListener() {
				@Override
				public void success(ReturnMode returnMode) {
					Order orderdetail = MyData.getPerson(returnMode.getData().toString(),Order.class);
					try {


					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							GetCaseSuccess.class);
					intent.putExtra("value", 1);
					Bundle mbBundle = new Bundle();
					mbBundle.putSerializable("mode", orderdetail);
					intent.putExtras(mbBundle);
					startActivity(intent);
					}catch (Exception e){
						e.printStackTrace();
					}

				}

				@Override
				public void failure(String error) {

				}
			});




		}
	}

	/**
	 * Posts a getYuyueOrder request for the given id; on success the data is parsed into an Order
	 * with fastjson, and a server message or network error is shown as a long toast.
	 */
	private void getOrder(int id){
		NetManager.JSONObserver orderJs = new NetManager.JSONObserver() {
			@Override
			public void onstart() {

			}

			@Override
			public void success(String content) {

			}

			@Override
			public void success(JSONObject object) {

				try {

					ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
					if (model.getSuccess()) {
						Order order = JSON.parseObject(model.getData().toString(),Order.class);

					}else {
						toast.toastLong(getApplicationContext(),model.getMsg());
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void failure(String error) {
				toast.toastLong(getApplicationContext(),error);
			}
		};
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getYuyueOrder(PreferencesUtils
						.getStringPreference(getApplicationContext(),
								"mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0), id);
		param.inithttppost(getApplicationContext(),
				"order", data, orderJs);
	}
}
