/*
 * Runs the driver's screen after an order is taken: it shows passenger details and a map with
 * driver and passenger markers, and lets the driver call, report a no-show, confirm arrival or
 * open navigation. initContentView sets the layout, reads the "value" extra into type, creates the
 * presenter and passes mHandlerMessage to the base class as mConnectHandler. initView then binds
 * the views, starts a 60-second contact countdown and a 10-second map refresh, and feeds the
 * intent extras to the presenter, which calls the view setters back. Socket replies reach
 * mHandlerMessage and go on to the presenter. onDestroy stops the timers and resets the shared
 * SocketOrderList state.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.adapter.CheckPay;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.CheckDriver;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.enummode.OrderPlaySate;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.presenter.GetCaseSuccessPresenter;
import com.lanrono.driver.util.DownLoadVoice;
import com.lanrono.driver.util.ImageDownloader;
import com.lanrono.driver.util.ImageDownloader.OnImageDownload;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.RoundAngleImageView;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.GetCaseSuccessView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.example.lanrono_driver.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GetCaseSuccess extends BaseActivity implements OnClickListener, OnInfoWindowClickListener, InfoWindowAdapter,
		GetCaseSuccessView {
	private static final String AUTONAVI_MAPVIEW_ACTION = "com.autonavi.minimap";
	private static final String BAIDU_MAPVIEW_ACTION = "com.baidu.BaiduMap";
	/**
	 * type equal to this value means the intent carried an Order under "mode"; any other value,
	 * including the default 0, means a CheckDriver under "modedriver". Several branches below
	 * compare type with the literal 1, which is the same value.
	 */
	public static final int ORDER = 1;
	protected static final String TAG = "GetCaseSuccess";
	private static final String NAVI_MAP_VIEW = "androidamap://navi?sourceApplication=amap&poiname=%s&poiid=BGVIS&lat=%s&lon=%s&dev=0&style=2&";// 高德地图调用第三方地图的导航功能

	private RelativeLayout mCallPhone, mBackRelative;
	private Button mGotOn, btn_voice;
	public MapView mMapView;
	public AMap mAMap;
	private TextView mPassengerName, mOrderPayMoney, mOrdeTime, mCountDown, mOrdeState, mUserPhone,
			mStartFrome, mEndFrome, mVoiceIcon, money;
	private LinearLayout mMapNavi, layout, mVoiceRelatlayot, mEndRelatlayot, mOrderVoiceView, mOrderTIme;
	private String mChengkeLat, mChengkeLng;
	private TextView mOrderCancel;
	private CheckDriver mCheckDrier;
	private MyCount mContactCountdown;
	private RoundAngleImageView mPassengerHeadImg;
	private ImageDownloader mDownloader;
	private Dialog passDialog;
	String voiceFile;
	private ImageView mNaviImage;// 一键导航图标
	private Bitmap mPassengerIcon;// 乘客坐标点
	private Bitmap mDriverIcon;// 车主用户坐标点
	private Order mOrder;

	private Context mContext;

	private int type, orderNum;

	/**
	 * Gates updateMapViewRunnable: while true it keeps rescheduling itself, and onDestroy sets it
	 * false so a run already in progress will not post again.
	 */
	public boolean iSPassenget = true;

	private String mOrderId;

	private String mStartAddressStr, mEndAddressStr;

	private GetCaseSuccessPresenter caseSuccessPresenter;

	/**
	 * Code 404 is treated as a socket timeout: the current socket is closed and replaced with a
	 * fresh MySocket. Code 0 is ignored. Every other code is forwarded with msg.obj cast to
	 * ReturnMode, so those messages must carry a ReturnMode or the cast throws.
	 */
	private Handler mHandlerMessage = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 404:
				cancelDialog();
				if (AppContext.mySocket != null) {
					AppContext.mySocket.close();
				}
				AppContext.mySocket = new MySocket();
				AppContext.Toast(mContext, "网络连接超时请稍后重试！");
				break;
			case 0:
				break;

			default:
				caseSuccessPresenter.messageprocessing(msg.what, (ReturnMode) msg.obj);
				break;
			}
		}
	};
	/**
	 * Redraws the markers every 10 seconds; initView posts the first run with a 10-second delay,
	 * so the first redraw happens through initMapView instead.
	 */
	public Runnable updateMapViewRunnable = new Runnable() {

		@Override
		public void run() {
			if (iSPassenget == true) {
				updateMapView();
				mHandlerMessage.postDelayed(this, 10 * 1000);
			} else {
				mHandlerMessage.removeCallbacks(this);
			}
		}
	};
	/**
	 * Pi scaled by 3000/180; only bd_encrypt reads it.
	 */
	double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	/**
	 * The camera starts on the passenger at zoom 13, so setPassengerLat and setPassengerLng must
	 * have run first (the presenter does this in setInitView). A null or non-numeric coordinate
	 * throws here and the catch skips the listener setup, leaving mAMap assigned but without an
	 * info-window adapter.
	 */
	private void initMapView() {
		try {
			mAMap = mMapView.getMap();
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(mChengkeLat),
					Double.valueOf(mChengkeLng)), 13));
			mAMap.setMyLocationType(1);
			mAMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
			mAMap.setInfoWindowAdapter(this);
			updateMapView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each refresh marks the order state ISSUCESS again, clears every overlay, decodes and scales
	 * both icons to 45 by 36 dp, re-adds both markers and opens the passenger marker's info
	 * window, which rebuilds the distance text through getMapViewInfoWindow.
	 */
	public void updateMapView() {
		try {
			SocketOrderList.getmSocketOrderList().setOrderState(OrderPlaySate.ISSUCESS);
			// A longitude below 1 degree, including an unset 0, counts as having no usable fix,
			// and the refresh does nothing.
			if (AppContext.mAmapLocation == null || AppContext.mAmapLocation.getLongitude() < 1) {
				return;
			}
			Log.d(TAG, "Walking routes are calculation");
			mAMap.clear();
			// The guard above tests mAmapLocation, but the driver marker is built from the
			// AppContext.mLat and mLng strings.
			LatLng driverLng = new LatLng(Double.valueOf(AppContext.mLat), Double.valueOf(AppContext.mLng));
			LatLng passengerLng = new LatLng(Double.valueOf(mChengkeLat), Double.valueOf(mChengkeLng));
			mPassengerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.man3_ico);
			mPassengerIcon = ImageUtils.zoomBitmap(mPassengerIcon, UIHelper.dip2px(45, mContext),
					UIHelper.dip2px(36, mContext));
			mDriverIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mapcar_icon);
			mDriverIcon = ImageUtils.zoomBitmap(mDriverIcon, UIHelper.dip2px(45, mContext),
					UIHelper.dip2px(36, mContext));
			Marker marker = mAMap.addMarker((new MarkerOptions()).position(passengerLng).title("")
					.icon(BitmapDescriptorFactory.fromBitmap(mPassengerIcon)).perspective(true).draggable(true));
			mAMap.addMarker((new MarkerOptions()).position(driverLng).title("")
					.icon(BitmapDescriptorFactory.fromBitmap(mDriverIcon)).perspective(true).draggable(true));
			// Opening the window here makes the map call getInfoWindow, which recomputes the
			// distance and time estimate on every refresh.
			marker.showInfoWindow();// 主动显示indowindow
			loadMarker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void calculationDrivePath(LatLng driverLng, LatLng passengerLng) {
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(new OnRouteSearchListener() {

			@Override
			public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int arg1) {
				try {
					if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
						DrivePath drivePath = result.getPaths().get(0);
						mAMap.clear();// 清理地图上的所有覆盖物
						DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(GetCaseSuccess.this, mAMap,
								drivePath, result.getStartPos(), result.getTargetPos());
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

			}
		});
		// The route search API takes LatLonPoint, so both map LatLng values are converted, with
		// the driver as the start and the passenger as the end.
		LatLonPoint startPoint = new LatLonPoint(driverLng.latitude, driverLng.longitude);
		LatLonPoint endPoint = new LatLonPoint(passengerLng.latitude, passengerLng.longitude);
		FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);// 设置车辆行驶的起点终点
		RouteSearch.DriveRouteQuery drivePathQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2,
				null, null, "");// 无节点，无避让区域，无避让道路
		routeSearch.calculateDriveRouteAsyn(drivePathQuery);// 路径计算，异步执行
		loadMarker();
	}

	/**
	 * Registers a map-loaded listener that fits the camera to the driver and passenger positions.
	 * Each call replaces the listener set by the previous one.
	 */
	public void loadMarker() {
		OnMapLoadedListener s = new OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				List<LatLng> LatLonPointList = new ArrayList<LatLng>();
				LatLng driverLng = new LatLng(Double.valueOf(AppContext.mLat), Double.valueOf(AppContext.mLng));
				LatLng passengerLng = new LatLng(Double.valueOf(mChengkeLat), Double.valueOf(mChengkeLng));
				LatLonPointList.add(driverLng);
				LatLonPointList.add(passengerLng);
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (int i = 0; i < LatLonPointList.size(); i++) {
					builder.include(LatLonPointList.get(i));
				}
				try {
					LatLngBounds bounds = builder.build();
					// The second argument of newLatLngBounds is padding in pixels, not a zoom
					// level; the zoomOut after it backs off one more level so neither marker sits
					// at the edge.
					mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
					mAMap.moveCamera(CameraUpdateFactory.zoomOut());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mAMap.setOnMapLoadedListener(s);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView needs its host's lifecycle calls forwarded to it; onResume and onPause below do
		// the same.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	/**
	 * When opened for a pushed order (CheckDriver), removes the head of the socket order list; in
	 * every case resets its state to NONE.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelDialog();
		// A pushed CheckDriver order is the head of the socket order list, so it is removed before
		// the state goes back to NONE.
		if (type != GetCaseSuccess.ORDER) {
			SocketOrderList.getmSocketOrderList().removeOrderFrist();
		}
		SocketOrderList.getmSocketOrderList().setOrderState(OrderPlaySate.NONE);
		// mAMap may be null or the view already torn down, so failures here are swallowed to let
		// the remaining cleanup run.
		try {
			mAMap.clear();
			mAMap = null;
			mMapView.onDestroy();
		} catch (Exception e) {

		}
		// Removes any pending map refresh; the flag set afterwards stops a run that is already
		// executing from posting again.
		mHandlerMessage.removeCallbacks(updateMapViewRunnable);
		if (mContactCountdown != null) {
			mContactCountdown.cancel();
		}
		iSPassenget = false;
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks the driver to confirm a passenger no-show. On confirmation it sends closeorder over
		// the socket with flag 1 and starts mLoginOutTimeProcess while waiting for the reply.
		// Without a socket it creates a new one and asks the user to retry.
		case R.id.cancel:

			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage("是否确定乘客爽约?");
			builder.setTitle("提醒！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (AppContext.mySocket != null) {
						showDialog(mContext, "正在取消订单");
						mLoginOutTimeProcess.start();
						AppContext.mySocket.send(MyData.closeorder(AppContext.getUserKey(), mOrderId, AppContext.getUserid(), 1)
								.trim());
					} else {
						if (AppContext.mySocket != null) {
							AppContext.mySocket.close();
						}
						AppContext.mySocket = new MySocket();
						AppContext.Toast(mContext, "网络连接失败请稍候重试");
					}
					dialog.cancel();

				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			try {
				// Showing the dialog can fail if the activity is finishing; the exception is
				// ignored.
				builder.create().show();

			} catch (Exception e1) {
			}

			break;
		case R.id.order_voice_paly_btn:
			playVoice();
			break;
		case R.id.voice:
			playVoice();
			break;
		// Contacting the passenger ends the 60-second countdown and reports the response over
		// HTTP, where mGetCaseSucess only logs the reply. It then dials the phone number from the
		// Order or the CheckDriver, depending on type.
		case R.id.getcase_succsee_phone_tv:
		case R.id.call:
			mContactCountdown.cancel();
			mCountDown.setVisibility(View.GONE);
			ParamRequest param = new ParamRequest();
			String data = DriverConnect.updateorderresponse(AppContext.getUserKey(), mOrderId);
			param.inithttppost(mContext, "updateorderresponse", data, mGetCaseSucess);
			try {
				UIHelper.startPhone(mContext, type == 1 ? mOrder.getPassengerMobile() : mCheckDrier.getMobile());
			} catch (Exception e1) {

				e1.printStackTrace();
			}

			break;
		case R.id.got_on:

			try {
				// The Handler given to CheckPay does not inspect msg.what: any message it receives
				// shows a progress dialog and posts the stored user key, user id and current
				// coordinates. updateSucess then sends the boarding check over the socket.
				CheckPay checkPay = new CheckPay(mContext, "请确认你已经到达起点", "否则可能会被标记为异常订单", R.style.mmdialog,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								showDialog(mContext, "正在确认订单!");
								ParamRequest param = new ParamRequest();
								String data = DriverConnect.updatecoordinate(PreferencesUtils.getStringPreference(
										getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(
										getApplicationContext(), "mUserId", 0), AppContext.mLng, AppContext.mLat);
								param.inithttppost(mContext, "updatecoordinate", data, updateSucess);
							}
						}, "我还未到达", "我确认到达", 0);
				checkPay.show();
			} catch (Exception e1) {
				e1.printStackTrace();

			}
			break;
		// The info-window row and the map icon share this path: the map app is used when it is
		// installed, otherwise the web page.
		case R.id.mapview_custom_info_navi_ly:
		case R.id.map_navigation_img:
			AppContext.Toast(mContext, "地图导航仅作参考,具体位置请打电话联系乘客!");
			try {
				if (UIHelper.isInstallByread(AUTONAVI_MAPVIEW_ACTION)) {
					satrtNavioMapViewApp();
				} else {
					startNaviMapViewWeb();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		default:
			break;

		}

	}

	private void startNaviMapViewWeb() {
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The placeholders are filled in order: driver latitude, driver longitude, passenger
			// latitude, passenger longitude.
			String mapurl = "http://mo.amap.com/?from=%s,%s(我的位置)&to=%s,%s(乘客位置)&type=0&opt=1&dev=0";
			// 将功能Scheme以URI的方式传入data
			Uri content_url = Uri.parse(String.format(mapurl, AppContext.mLat, AppContext.mLng, mChengkeLat, mChengkeLng));
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception e) {
			showToast("打开网页失败");
		}

	}

	private void satrtNavioMapViewApp() {
		try {
			Intent gaode = new Intent(Intent.ACTION_VIEW);
			String navistr = NAVI_MAP_VIEW;
			// The start address becomes poiname and the passenger coordinates become lat and lon;
			// setPackage limits the intent to the map app checked in onClick.
			navistr = String.format(navistr, mStartAddressStr, mChengkeLat, mChengkeLng);
			Log.v(TAG, navistr);
			gaode.setData(Uri.parse(navistr));
			gaode.setPackage(AUTONAVI_MAPVIEW_ACTION);
			startActivity(gaode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开百度地图客户端
	 */
	private void startBaiduMapViewApp() {
		try {
			String baidumap = "intent://map/direction?destination=latlng:%s,%s|name:%s&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			Double[] mend = bd_encrypt(Double.valueOf(mChengkeLat), Double.valueOf(AppContext.mLng));

			String baidu = String.format(baidumap, mend[0], mend[1], mOrder.getStartAddress());
			Intent intent = Intent.getIntent(baidu);
			startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 坐标转换
	 */
	Double[] bd_encrypt(double gg_lat, double gg_lon) {
		// Treats (lon, lat) as a point, nudges its radius by a sine term and its angle by a cosine
		// term (both scaled by x_pi), and converts back, adding 0.0060 to latitude and 0.0065 to
		// longitude. Index 0 is latitude and index 1 is longitude.
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		Double[] mduble = { z * Math.sin(theta) + 0.0060, z * Math.cos(theta) + 0.0065 };
		return mduble;
	}

	/** Plays the downloaded voice note (voice_path/md5 of its URL); the button is off while it plays. */
	private void playVoice() {
		// The button is disabled even when playback is started from the voice row, and is enabled
		// again on completion or on any failure.
		btn_voice.setEnabled(false);
		MediaPlayer player = null;
		try {
			player = new MediaPlayer();
			// The path must match the one download writes: voice_path, a slash, then the MD5 of
			// the URL. If the background download has not finished, prepare throws and the catch
			// releases the player.
			player.setDataSource(getResources().getString(R.string.voice_path) + "/" + MyData.md5(voiceFile));
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					btn_voice.setEnabled(true);
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			if (player != null) {
				player.release();
			}
			btn_voice.setEnabled(true);
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread started by setmflie. The file is named by the MD5 of its URL so
	 * playVoice can rebuild the same path from voiceFile.
	 */
	private void download(String url) throws IOException {
		String path = getResources().getString(R.string.voice_path);
		String fileName = MyData.md5(url);
		DownLoadVoice dl = new DownLoadVoice();
		boolean hasSD = dl.downLoad(url, path, fileName + "");

		// A false return from downLoad is reported as a missing SD card, and nothing is retried.
		if (!hasSD) {
			toast.toastShort(getApplicationContext(), "SD卡不存在");
			return;
		}
	}

	/**
	 * Shows the seconds left on mCountDown and hides it at the end. initView starts it with 60
	 * seconds and a 1-second tick; calling the passenger or onDestroy cancels it.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mCountDown.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59,999 ms shows as "59".
			mCountDown.setText("" + millisUntilFinished / 1000);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z = true;
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			try {
				boolean isback = (type == 1 ? mOrder.getDemandType() : mCheckDrier.getDemandType()) == 1 ? false : true;
				if (isback) {
					finish();
				} else {
					AppContext.Toast(mContext, "正在进行的订单不允许返回");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	/*** 获取行驶的时间 **/
	public int getCarPopleTime(float mlength) {
		// Each kilometre counts as 100 units, truncated to an int and then divided by 60 as an
		// integer: 1.5 km gives 150 and then 2, and the info window adds 1 to show 3 minutes.
		int timenum = (int) (mlength * 100);
		return timenum / 60;

	}

	/*** 两个点的距离 **/
	public float getLength() {
		LatLng mLatlng = new LatLng(Double.valueOf(AppContext.mLat), Double.valueOf(AppContext.mLng));
		LatLng latLng = new LatLng(Double.valueOf(mChengkeLat), Double.valueOf(mChengkeLng));
		float mlength = AMapUtils.calculateLineDistance(mLatlng, latLng);
		// US symbols keep the decimal separator a dot so Float.valueOf can parse it. Default
		// HALF_EVEN rounding turns 1,234 m (1.234) into "1.23". Distances under 1 km come out like
		// ".50", which still parses as 0.5.
		DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
		return Float.valueOf(decimalFormat.format(mlength / 1000));
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return getMapViewInfoWindow();
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return getMapViewInfoWindow();
	}

	/**
	 * 获取自定义的infowindow窗口
	 */
	private View getMapViewInfoWindow() {
		// A new view is inflated on every call, and mMapNavi is re-pointed to the new row so its
		// click reaches onClick. getLength runs twice, once for the distance and once for the
		// time.
		View infoContent = getLayoutInflater().inflate(R.layout.mapview_custom_navi_info_window, null);
		TextView imageView = ((TextView) infoContent.findViewById(R.id.snippet));
		mMapNavi = ((LinearLayout) infoContent.findViewById(R.id.mapview_custom_info_navi_ly));
		mMapNavi.setOnClickListener(this);
		imageView.setText(Html.fromHtml("距离  <font color='#e52f17'>" + getLength() + "公里  </font>预计 <font color='#e52f17'>"
				+ (getCarPopleTime(getLength()) + 1) + "分钟 </font>"));
		return infoContent;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	/**
	 * Observer for the updateorderresponse post sent when the passenger is called; it only logs a
	 * JSON reply.
	 */
	NetManager.JSONObserver mGetCaseSucess = new NetManager.JSONObserver() {

		@Override
		public void onstart() {

		}

		@Override
		public void success(JSONObject object) {

			AppCofig.info(TAG, object.toString());
		}

		@Override
		public void success(String content) {

		}

		@Override
		public void failure(String error) {
		}
	};

	@Override
	public void setStartAdder(String startadder) {

	}

	@Override
	public void setendAdder(String endadder) {

	}

	@Override
	public void setOrderTime(String ordettime) {
		mOrdeTime.setText(ordettime);
	}

	@Override
	public void showToast(String message) {
		AppContext.Toast(mContext, message);
	}

	@Override
	public void showDialog(Boolean type, String message) {
		if (type) {
			showDialog(mContext, message);
		} else {
			cancelDialog();
		}
	}

	@Override
	public void setPassengerLat(String lat) {
		// The raw strings are parsed with Double.valueOf wherever the map, distance and navigation
		// code needs them, so they must be numeric.
		mChengkeLat = lat;
	}

	@Override
	public void setPassengerLng(String lng) {
		mChengkeLng = lng;
	}

	@Override
	public void setStartFrome(String startAddress) {
		try {
			mStartFrome.setText(startAddress);
			// Kept for the navigation URI, where it is used as poiname.
			mStartAddressStr = startAddress;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setEndFrome(String endAddress) {
		mEndFrome.setText(endAddress);
		mEndAddressStr = endAddress;
	}

	@Override
	public void setmflie(String voiceFile) {
		// voiceFile must be non-null. A value containing "http" is treated as a voice note: the
		// voice row is shown instead of the end address and the file is downloaded on a new
		// thread. The thread uses the parameter, while playVoice reads the field assigned last.
		if (voiceFile.indexOf("http") >= 0) {
			mEndRelatlayot.setVisibility(View.GONE);
			mVoiceRelatlayot.setVisibility(View.VISIBLE);
			btn_voice.setVisibility(View.VISIBLE);
		} else {
			mEndRelatlayot.setVisibility(View.VISIBLE);
			mVoiceRelatlayot.setVisibility(View.GONE);
			btn_voice.setVisibility(View.GONE);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (voiceFile.indexOf("http") >= 0) {
						download(voiceFile);
					}
				} catch (Exception e) {
				}
			}
		}).start();
		this.voiceFile = voiceFile;
	}

	@Override
	public String getOrderid() {
		return mOrderId;
	}

	@Override
	public void activityfinsh() {
		finish();
	}

	@Override
	public void showClosePassenger() {
		// Both buttons close this screen. Confirming first opens CancelOrder with the current
		// order id so a complaint can be filed.
		CustomDialog.Builder Complaint = new CustomDialog.Builder(mContext);
		Complaint.setMessage("是否投诉乘客");
		Complaint.setTitle("提醒！");
		Complaint.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent mcelorder = new Intent(mContext, CancelOrder.class);
				mcelorder.putExtra("orderid", mOrderId);
				startActivity(mcelorder);
				finish();
			}
		});
		Complaint.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});
		Complaint.create().show();
	}

	@Override
	public void setOrderVisib(int i) {

	}

	@Override
	public void setDemandType(int demandType) {
		// Demand type 1 hides the order time, state and back area, matching onKeyDown, which
		// refuses the back key for that type.
		mOrderTIme.setVisibility(demandType == 1 ? View.GONE : View.VISIBLE);
		mOrdeState.setVisibility(demandType == 1 ? View.GONE : View.VISIBLE);
		mBackRelative.setVisibility(demandType == 1 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setOrderid(String OrderId) {
		mOrderId = OrderId;
	}

	@Override
	public void initContentView() {
		// Keeps the screen on while the order is active.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.getcase_success);
		setFinsh(true);
		// From here on, socket messages for this screen arrive at mHandlerMessage.
		mConnectHandler = mHandlerMessage;
		mContext = this;
		iSPassenget = true;
		// A missing extra gives 0, which takes the CheckDriver path in initView.
		type = getIntent().getIntExtra("value", 0);
		caseSuccessPresenter = new GetCaseSuccessPresenter(this);

	}

	@Override
	public void initView() {
		// The order state is set to ISSUCESS before anything else, and onDestroy resets it to
		// NONE.
		SocketOrderList.getmSocketOrderList().setOrderState(OrderPlaySate.ISSUCESS);
		mPassengerHeadImg = (RoundAngleImageView) findViewById(R.id.order_user_name_img);
		mPassengerName = (TextView) findViewById(R.id.order_user_name_tv);
		btn_voice = (Button) findViewById(R.id.order_voice_paly_btn);
		mOrderPayMoney = (TextView) findViewById(R.id.ordre_info_money_tv);
		layout = (LinearLayout) findViewById(R.id.getcase_success_lin);
		money = (TextView) findViewById(R.id.getcase_success_view);
		mOrderCancel = (TextView) findViewById(R.id.cancel);
		mBackRelative = (RelativeLayout) findViewById(R.id.getcase_back_ry);
		mNaviImage = (ImageView) findViewById(R.id.map_navigation_img);
		mNaviImage.setOnClickListener(this);
		mOrdeState = (TextView) findViewById(R.id.getcase_addend_state_tv);
		mOrdeTime = (TextView) findViewById(R.id.getcase_order_time_tv);
		mCountDown = (TextView) findViewById(R.id.time_tv);
		mOrderTIme = (LinearLayout) findViewById(R.id.getcase_orde_time_ly);
		mUserPhone = (TextView) findViewById(R.id.getcase_succsee_phone_tv);
		mStartFrome = (TextView) findViewById(R.id.getcase_succsee_start_tv);
		mEndFrome = (TextView) findViewById(R.id.getcase_succsee_end_tv);
		mEndRelatlayot = (LinearLayout) findViewById(R.id.end_lng);
		mVoiceRelatlayot = (LinearLayout) findViewById(R.id.end_voice_ry);
		mMapView = (MapView) findViewById(R.id.simple_route_map);
		mGotOn = (Button) findViewById(R.id.got_on);
		mOrderVoiceView = (LinearLayout) findViewById(R.id.voice);
		mCallPhone = (RelativeLayout) findViewById(R.id.call);
		mVoiceIcon = (TextView) findViewById(R.id.voice_ico);
		mCallPhone.setOnClickListener(this);
		mOrderVoiceView.setOnClickListener(this);
		mOrderCancel.setOnClickListener(this);
		mUserPhone.setOnClickListener(this);
		mGotOn.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
		mHandlerMessage.postDelayed(updateMapViewRunnable, 10 * 1000);
		mContactCountdown = new MyCount(60 * 1000, 1000);
		mContactCountdown.start();
		// The presenter receives both extras before the local fields are read from the same
		// intent, so its setters (coordinates, order id, voice) have run by the time initMapView
		// uses them.
		caseSuccessPresenter.setInitView(type, (Order) getIntent().getSerializableExtra("mode"),
				(CheckDriver) getIntent().getSerializableExtra("modedriver"));
		if (type == GetCaseSuccess.ORDER) {
			mOrder = (Order) getIntent().getSerializableExtra("mode");
			if (mOrder != null) {
				// A non-zero subsidy shows the subsidy row with its amount.
				if (mOrder.getSubsidyMoney() != 0) {
					layout.setVisibility(View.VISIBLE);
					money.setText("" + mOrder.getSubsidyMoney());
				}

				mPassengerName.setVisibility(View.INVISIBLE);
				mPassengerName.setText(mOrder.getName());
				mOrderPayMoney.setText("￥" + mOrder.getMoney());
				// A zero fare hides the amount instead of showing "￥0".
				if (mOrder.getMoney() == 0) {
					mOrderPayMoney.setVisibility(View.GONE);
				}
			}
		} else {
			mCheckDrier = (CheckDriver) getIntent().getSerializableExtra("modedriver");
			if (mCheckDrier != null && mCheckDrier.getSubsidymoney() != 0) {
				layout.setVisibility(View.VISIBLE);
				money.setText("" + mCheckDrier.getSubsidymoney());
				// This subsidy text is replaced by getMoney in the block that follows, because
				// mCheckDrier is non-null in both places.
				mOrderPayMoney.setText("￥" + mCheckDrier.getSubsidymoney());

				// A non-cancelable dialog announces the subsidy and closes only through its
				// sure_area view.
				passDialog = new Dialog(this, R.style.check_Dialog);
				View layout = getLayoutInflater().inflate(R.layout.yufu_ps_dialog, null);
				TextView money = (TextView) layout.findViewById(R.id.yufu_ps_dialog_money);
				RelativeLayout layout2 = (RelativeLayout) layout.findViewById(R.id.sure_area);
				money.setText("" + mCheckDrier.getSubsidymoney());
				passDialog.setContentView(layout);
				passDialog.getWindow().setGravity(Gravity.CENTER);
				passDialog.setCancelable(false);
				passDialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = passDialog.getWindow().getAttributes();
				// The dialog width is 80% of the display, for example 864 px on a 1080 px wide
				// screen.
				lp.width = (int) (display.getWidth() * 0.8);
				passDialog.getWindow().setAttributes(lp);
				layout2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						passDialog.dismiss();

					}
				});

			}
			if (mCheckDrier != null) {
				mPassengerName.setText(mCheckDrier.getName());
				getBitmap(mPassengerHeadImg, mCheckDrier.getHead());
				mOrderPayMoney.setText("￥" + mCheckDrier.getMoney());
				if (mCheckDrier.getMoney() == 0) {
					mOrderPayMoney.setVisibility(View.GONE);
				}
			}

		}
		// The MapView must be created before initMapView calls getMap; it gets an empty Bundle,
		// not saved state.
		mMapView.onCreate(new Bundle());

		initMapView();

	}

	@Override
	public void initPresenter() {

	}

	/**
	 * Shows the default head drawable and tags the view with the URL, then asks the downloader for
	 * the image at 100 by 100 under "/pinche/drvierface/", with an empty success callback.
	 */
	public void getBitmap(ImageView myImageView, String url) {

		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		myImageView.setTag(url);
		myImageView.setImageResource(R.drawable.driverhead);
		mDownloader.imageDownload(url, myImageView, "/pinche/drvierface/", mContext, new OnImageDownload() {

			@Override
			public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {

			}
		}, 100, 100);

	}

	/**
	 * Order id: Order.getID for type ORDER, otherwise CheckDriver.getOrderId. The progress dialog
	 * opened by the CheckPay handler stays up for the socket reply; without a socket, or on a
	 * failure, it is closed.
	 */
	NetManager.JSONObserver updateSucess = new NetManager.JSONObserver() {

		@Override
		public void success(JSONObject object) {

			String message = MyData.checkonthebus(AppContext.getUserKey(),
					type == GetCaseSuccess.ORDER ? mOrder.getID() + "" : mCheckDrier.getOrderId(), AppContext.getUserid(), 1);
			// mLoginOutTimeProcess is started before the socket send, the same way as in the
			// no-show path.
			if (AppContext.mySocket != null) {
				mLoginOutTimeProcess.start();
				AppContext.mySocket.send(message);
			} else {
				cancelDialog();
				if (AppContext.mySocket != null) {
					AppContext.mySocket.close();
				}
				AppContext.mySocket = new MySocket();
				AppContext.Toast(mContext, "网络连接失败请稍候重试");
			}

		}

		@Override
		public void success(String content) {

		}

		@Override
		public void failure(String error) {
			// On an HTTP failure the progress dialog opened by the CheckPay handler is closed so
			// the driver can try again.
			AppContext.Toast(mContext, "网络连接失败请稍候重试");
			cancelDialog();
		}

		@Override
		public void onstart() {

		}

	};

}
