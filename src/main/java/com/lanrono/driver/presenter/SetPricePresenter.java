/*
 * Drives the quote screen for a pushed order: it fills the view from a PushMode, finds the
 * driver-to-passenger distance and works out a system fare, then checks and sends the driver's own
 * price. When the order carries a preset money value, the fare is that value plus a pickup
 * surcharge tier, and the server supplies the price cap. Otherwise an AMap drive route is planned,
 * its length goes into `km`, and the server returns the fare from which the default and cap are
 * derived. The constructor starts the chain init → Demandcalculate → navigation → name.ok →
 * calculate, whose asynchronous callbacks write `defulMoney`, `maxQuotedPrice` and `km`, which
 * setPrice later reads.
 */
package com.lanrono.driver.presenter;

import android.content.Context;
import android.os.Handler;

import com.lanrono.driver.activity.SetPrice;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.SetPriceView;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.example.lanrono_driver.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SetPricePresenter {
	private SetPriceView mSetPriceView;
	/** 默认金额 */
	private double defulMoney = 0;
	/** 起步价 */
	private int lowestprice = 5;
	/** 起点 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	/** 终点 */
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	/** 最大报价 */
	private double maxQuotedPrice = 2000;
	private PushMode mPushMode;
	private Context mContext;
	/** 乘客与我的距离 */
	private double mPassengerDistance = 0;

	public double getToLat() {
		return toLat;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public double getToLng() {
		return toLng;
	}

	public void setToLng(double toLng) {
		this.toLng = toLng;
	}

	public double getFromLat() {
		return fromLat;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public double getFromLng() {
		return fromLng;
	}

	public void setFromLng(double fromLng) {
		this.fromLng = fromLng;
	}

	public SetPricePresenter(Context context, SetPriceView priceView,
			PushMode mPushMode) {
		this.mSetPriceView = priceView;
		this.mContext = context;
		this.mPushMode = mPushMode;
		init();
	}

	/**
	 * 当前定位城市
	 */
	private String adName;
	/**
	 * Destination coordinates are set only for orders without a voice file; the start coordinates
	 * are set only when start address and longitude are non-empty, otherwise they stay 0.
	 */
	double toLat;
	double toLng;
	double fromLat;
	double fromLng;

	private void init() {
		mSetPriceView.setFromeAddr(mPushMode.getStartAddress());
		mSetPriceView.setEndAddr(mPushMode.getEndAddress());
		// The order type string must parse as an integer, otherwise Integer.valueOf throws and
		// construction fails.
		int ordertype = Integer.valueOf(mPushMode.getType());
		mSetPriceView.setDemandType(ordertype);
		mSetPriceView.setVoice(!mPushMode.getVoiceFile().equals(""));
		if ((!mPushMode.getStartAddress().equals(""))
				&& !mPushMode.getStartLng().equals("")) {
			fromLat = Double.parseDouble(mPushMode.getStartLat());
			fromLng = Double.parseDouble(mPushMode.getStartLng());
		}
		// Distance is computed only when the driver's own position is known; it stays 0 otherwise
		// and reads "0.0 km".
		if (!AppContext.mLat.equals("")
				&& !AppContext.mLng.equals("")) {
			mPassengerDistance = getLength(mPushMode.getStartLat(),
					mPushMode.getStartLng());
		}
		// Rounds to two decimals for display: 3.456 km gives round(345.6) = 346, then 346 / 100f =
		// 3.46.
		mSetPriceView.setPassengerDis("距你 "
				+ (Math.round(mPassengerDistance * 100) / 100f) + " km");
		if (mPushMode.getStartTime().equals("")) {
			mSetPriceView.setPushOrderTime("马上出发");
		} else {
			mSetPriceView.setPushOrderTime(mPushMode.getStartTime().replaceAll(
					",", ""));
		}
		// Voice orders carry no parsed destination, so no fare is computed and the cap is fixed at
		// 2000.
		if (mPushMode.getVoiceFile().equals("")) {
			toLat = Double.parseDouble(mPushMode.getEndLat());
			toLng = Double.parseDouble(mPushMode.getEndLng());
			Demandcalculate();
		} else {
			mSetPriceView.setMaxPrices("2000");
			maxQuotedPrice = 2000;
		}
	}

	/**
	 * Straight-line distance in metres from AMapUtils, turned into km and formatted with ".00"
	 * under Locale.US so the decimal mark is always a dot and the text parses back; 1234 m gives
	 * 1.234, then "1.23", then 1.23.
	 */
	public double getLength(String mChengkeLat, String mChengkeLng) {
		LatLng mLatlng = new LatLng(Double.valueOf(AppContext.mLat),
				Double.valueOf(AppContext.mLng));
		LatLng latLng = new LatLng(Double.valueOf(mChengkeLat),
				Double.valueOf(mChengkeLng));
		float mlength = AMapUtils.calculateLineDistance(mLatlng, latLng);
		DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(decimalFormat.format(mlength / 1000));
	}

	private void Demandcalculate() {
		// The city comes from the live AMap location, or from the saved "city" preference (default
		// "") when there is none.
		if (AppContext.mAmapLocation == null) {
			adName = PreferencesUtils.getStringPreference(mContext,
					"city", "");
		} else {
			adName = AppContext.mAmapLocation.getCity();
		}

		if (!mPushMode.getEndLat().equals("")) {
			final NaviLatLng start = new NaviLatLng(fromLat, fromLng);
			NaviLatLng end = new NaviLatLng(toLat, toLng);
			// A non-positive preset money means no fare was supplied, so the route is planned and
			// the server is asked; otherwise the preset value is used directly.
			if (mPushMode.getMoney() <= 0) {
				navigation(start, end);
			} else {
				defulMoney = mPushMode.getMoney();
				// Whole-unit system price from DecimalFormat("0"), which rounds half-even: money
				// 23.4 plus a surcharge of 3 gives 26.4, shown as "26".
				mSetPriceView.setSystemPrices(String.valueOf(Integer
						.parseInt(new DecimalFormat("0")
								.format((mPushMode.getMoney() + getMaxAddMoney(mPassengerDistance))))));
				// The taxi price falls back to the order money when taxiMoney is not positive.
				mSetPriceView.setTaxiPrices(""
						+ (mPushMode.getTaxiMoney() <= 0 ? mPushMode
								.getMoney() : mPushMode.getTaxiMoney()));
				// Passes 0 as the distance argument, so the cap becomes the server value alone.
				getPushOrderMaxMoney(
						mPushMode.getMoney() + getMaxAddMoney(mPassengerDistance),
						adName, 0, mPushMode.getID());
				mSetPriceView.setDemandDisTime("全程约 "
						+ mPushMode.getDistance()
						+ " km，约 "
						+ getCarPopleTime(Double.valueOf("" + mPushMode.getDistance()))
						+ " 分钟");
			}
		}
	}

	/** 向服务器计算最大报价 */
	private void getPushOrderMaxMoney(double SystemMoney, String mAdName,
			double mPassengerDistance, int mid) {
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.jisuanmoney(SystemMoney, mAdName, mid);
		param.inithttppost(mContext, "jisuanmoney", data, new NetManager.JSONObserver() {
			@Override
			public void success(String content) {
			}

			@Override
			public void onstart() {
			}

			@Override
			public void success(JSONObject object) {
				ReturnMode data = MyData.getPerson(object.toString(),
						ReturnMode.class);
				if (data.getSuccess()) {
					maxQuotedPrice = Double.valueOf(data.getData().toString())
							+ mPassengerDistance;
					mSetPriceView
							.setMaxPrices(""
									+ Integer.parseInt(new DecimalFormat("0")
											.format(Double.valueOf(""
													+ maxQuotedPrice))));
				}
			}

			@Override
			public void failure(String error) {
			}
		});
	}

	private double getMaxAddMoney(double mPassengerDistance) {
		// Rounds km to the nearest whole (half-even) to pick a surcharge tier: 0 gives none, 1 to
		// 5 give the matching tier, and anything else gives the five tier; 2.6 km becomes "3" and
		// takes getThreeMoney.
		int distance = Integer.parseInt(new DecimalFormat("0")
				.format(mPassengerDistance));
		double maxaddmoney = 0;
		switch (distance) {
		case 0:
			break;
		case 1:
			maxaddmoney = mPushMode.getOneMoney();
			break;
		case 2:
			maxaddmoney = mPushMode.getTwoMoney();
			break;
		case 3:
			maxaddmoney = mPushMode.getThreeMoney();
			break;
		case 4:
			maxaddmoney = mPushMode.getFourMoney();
			break;
		case 5:
			maxaddmoney = mPushMode.getFiveMoney();
			break;
		default:
			maxaddmoney = mPushMode.getFiveMoney();
			break;
		}
		return maxaddmoney;
	}

	/**
	 * Plans a drive route from begin to end; the listener hands only the first path to name.ok and
	 * just closes the dialog when no path comes back.
	 */
	public void navigation(NaviLatLng begin, NaviLatLng end) {
		mStartPoints = new ArrayList<NaviLatLng>();
		mEndPoints = new ArrayList<NaviLatLng>();
		List<NaviLatLng> mPoints = new ArrayList<NaviLatLng>();
		mStartPoints.add(begin);
		mEndPoints.add(end);
		mSetPriceView.showDialog(mContext, "正在计算距离");
		RouteSearch routeSearch = new RouteSearch(mContext);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
					@Override
					public void onWalkRouteSearched(WalkRouteResult arg0,
							int arg1) {
					}

					@Override
					public void onDriveRouteSearched(DriveRouteResult result,
							int rCode) {
						if (result != null && result.getPaths() != null
								&& result.getPaths().size() > 0) {
							DrivePath drivePath = result.getPaths().get(0);
							mSetPriceView.cancelDialog();
							name.ok(drivePath);
						} else {
							mSetPriceView.cancelDialog();
						}
					}
					@Override
					public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
					}
				});
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				new LatLonPoint(mStartPoints.get(0).getLatitude(),
						mStartPoints.get(0).getLongitude()), new LatLonPoint(
						mEndPoints.get(0).getLatitude(), mEndPoints.get(0)
								.getLongitude()));
		// mPoints is created empty in this method, so the waypoint list passed to the query is
		// empty.
		List<LatLonPoint> mPointsCar = new ArrayList<LatLonPoint>();
		if (mPoints.size() > 0) {
			mPointsCar.add(new LatLonPoint(mPoints.get(0).getLatitude(),
					mPoints.get(0).getLongitude()));
		}
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, 2, mPointsCar, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，
													// 第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);
	}

	/** 路线规划完成后换算公里并计算费用 */
	private SetPrice.myMap name = new SetPrice.myMap() {
		@Override
		public void ok(DrivePath Drivepath) {
			try {
				mSetPriceView.cancelDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Drivepath != null) {
				 // Route distance is in metres and is stored as text in km: 12345 m becomes
				 // "12.345", which calculate then sends to the server.
				 km = Drivepath.getDistance() / 1000.0F + "";
				mSetPriceView.setDemandDisTime("全程约 " + km + " km，约 "
						+ getCarPopleTime(Double.valueOf("" + km)) + " 分钟");
				calculate();
			}
		}
	};
	/**
	 * Set only by name.ok and read as a number by calculate and its callback; it stays null until
	 * a route has been found.
	 */
	String km;
	/**
	 * Counts successful fare replies; only the first one sets the default price, the cap and the
	 * displayed taxi and maximum prices.
	 */
	private int caculateTimes = 0;

	/**
	 * @param distance 单位km
	 * @return 单位分钟
	 */
	private int getCarPopleTime(Double distance) {
		// Minutes from km at a fixed 100 minutes per 60 km (36 km/h), truncated twice: 12.345 km
		// gives 1234, and 1234 / 60 gives 20.
		int timenum = (int) (distance * 100);
		return timenum / 60;
	}

	/** 知道里程数以后 计算金额 */
	private void calculate() {
		try { 
			NetManager.JSONObserver calculateJs = new NetManager.JSONObserver() {
				@Override
				public void success(String content) {
					mSetPriceView.cancelDialog();
				}

				@Override
				public void onstart() {
					mSetPriceView
							.showDialog(mContext, "正在计算费用");

				}

				@Override
				public void success(JSONObject object) {
					mSetPriceView.cancelDialog();
					try {
						if (mSetPriceView.getCalculatePriceDialog() != null
								&& mSetPriceView.getCalculatePriceDialog()
										.isShowing()) {
							mSetPriceView.getCalculatePriceDialog().cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					ReturnMode Model = MyData.getPerson(object.toString(),
							ReturnMode.class);
					if (Model.getSuccess()) {
						mSetPriceView.setSystemPrices(Model.getData()
								.toString());
						// The cap is the rounded fare times (1 + ShangFloat), default 1.5: a fare
						// of 30 gives a cap of 75.
						if (caculateTimes == 0) {
							defulMoney = Integer.parseInt(new DecimalFormat("0")
									.format(Double.valueOf(Model.getData()
											.toString())));
							float mShangFloat = PreferencesUtils
									.getFloatPreference(mContext,
											"ShangFloat", 1.5F);
							maxQuotedPrice = defulMoney * (1 + mShangFloat);
							
							// The displayed maximum and taxi prices come from the raw reply, not
							// the rounded default, and are truncated by the int conversion.
							float highPrice = (float) (Float.parseFloat(Model.getData()
									.toString()) * (1 + mShangFloat));
							float taxiPrices = (float) (Float.parseFloat(Model
									.getData().toString()) * 1);
							mSetPriceView.setTaxiPrices("" + (int) + taxiPrices);
							mSetPriceView.setMaxPrices("" + (int) + highPrice);
						}
						mSetPriceView.setDemandDisTime("全程约 "
								+ km
								+ " km，约 "
								+ getCarPopleTime(Double.valueOf("" + km))
								+ " 分钟");
						caculateTimes++;
					}
				}

				@Override
				public void failure(String error) {
					mSetPriceView.cancelDialog();
					AppContext.Toast(mContext, error);
				}
			};
			ParamRequest param = new ParamRequest();
			// A zero km sends no request; a null km makes parseDouble throw, which the outer catch
			// prints.
			if (Double.parseDouble(km) != 0) {
				String mcity;
				if (AppContext.mAmapLocation == null) {
					mcity = PreferencesUtils.getStringPreference(mContext,
							"city", "");
				} else {
					mcity = AppContext.mAmapLocation.getCity();
				}

				// The user key and id are read here from preferences rather than from AppContext.
				String data = DriverConnect.getcarmoney(PreferencesUtils
						.getStringPreference(mContext, "mUserKey", null),
						 PreferencesUtils
								.getIntPreference(mContext, "mUserId", 0), mcity,
						 km, adName);
				param.inithttppost(mContext, "getcarmoney", data, calculateJs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 下单报价 */
	public void setPrice() {
		final String meString = mSetPriceView.getSetPrice();
		if (meString.equals("")) {
			AppContext.Toast(mContext,
					mContext.getString(R.string.setprice_err_price));
		} else {
			// With no cap yet and a preset order money, the cap becomes money times ShangFloat,
			// without the extra 1: money 40 gives 60.
			if (maxQuotedPrice == 0 && mPushMode.getMoney() > 0) {
				float mShangFloat = PreferencesUtils.getFloatPreference(
						mContext, "ShangFloat", 1.5F);
				maxQuotedPrice = mPushMode.getMoney() * mShangFloat;
			}
			// Input longer than seven characters is rejected before any parsing.
			if (meString.length() > 7) {
				AppContext.Toast(mContext, "位数太大了");
			} else {
				int money;
				try {
					// The entered price is rounded to a whole number; text that is not numeric
					// shows the error toast and stops here.
					money = Integer.parseInt(new DecimalFormat("0")
							.format(Double.valueOf(meString)));
				} catch (NumberFormatException e) {
					AppContext.Toast(mContext,
							mContext.getString(R.string.setprice_err_price));
					return;
				}
				if (money < lowestprice) {
					AppContext.Toast(mContext, "起步价5元");
				} else if (money > maxQuotedPrice) {
					AppContext.Toast(mContext, "价格不能超过最大报价");
				} else {
					if (money < lowestprice || money > 10000) {
						AppContext.Toast(mContext, "价格不合理吧");
					} else {
						// After passing the checks the price is clamped down to the "maxmoney"
						// preference, default 2000.
						int maxmoney = PreferencesUtils.getIntPreference(
								mContext, "maxmoney", 2000);
						if (money > maxmoney) {
							money = maxmoney;
						}
						final String data = MyData.onclickorder(
								AppContext.getUserKey(), mPushMode.getID(),
								AppContext.getUserid(), "" + money,
								"" + mPassengerDistance, "" + defulMoney, mContext);
						// With a socket present the quote goes out at once; otherwise a new
						// MySocket is made and the same message is sent 5000 ms later on a Handler
						// bound to the calling thread's looper, so this method must run on a
						// looper thread such as the UI thread.
						if (AppContext.mySocket != null) {
							mSetPriceView.showDialog(mContext, "正在报价");
							AppContext.mySocket.send(data);
						} else {
							if (AppContext.mySocket != null) {
								AppContext.mySocket.close();
							}
							AppContext.mySocket = new MySocket();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (AppContext.mySocket != null) {
										AppContext.mySocket.send(data);
									}
								}
							}, 5000);
							AppContext.Toast(mContext, "网络连接超时请稍后重试!");
						}
					}
				}
			}
		}
	}
}
