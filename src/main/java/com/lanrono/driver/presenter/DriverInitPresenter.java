/*
 * Loads the driver's home-screen data and pushes it into DriverInitView, using an encrypted copy
 * in preferences as a fallback. init posts the driverinit_v4 request with this object as observer.
 * onstart renders the cached copy, and a successful reply renders and re-caches the fresh data. An
 * error reply or network failure shows a toast and renders the cache again. Separate requests
 * toggle the listening state and cycle the message type, updating the view only after the server
 * confirms. It also checks network and GPS and fetches adverts for the current city.
 */
package com.lanrono.driver.presenter;

import android.content.Context;
import android.location.LocationManager;

import com.lanrono.android.cofig.Encryption;
import com.lanrono.driver.Entity.MainOrder;
import com.lanrono.driver.Entity.TodayData4;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.AdMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.Location;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.mode.DriverInitMode;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.DriverInitView;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DriverInitPresenter implements NetManager.JSONObserver {

	private DriverInitView mDriverInitView;
	private DriverInitMode mDriverInitMode;
	private Context mContext;

	public DriverInitPresenter(DriverInitView mDriverInitView, Context mContext) {
		this.mDriverInitView = mDriverInitView;
		mDriverInitMode = new DriverInitMode(mContext);
		this.mContext = mContext;
	}

	public void init() {
		String key = AppContext.getUserKey();
		int userid = AppContext.getUserid();
		String data = DriverConnect.getaccount(key, userid);
		ParamRequest param = new ParamRequest();
		param.inithttppost(AppContext.mConext, "driverinit_v4", data, this);

	}

	@Override
	public void success(JSONObject object) {
		ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
		if (Model.getSuccess()) {
			setDriverinit(Model.getData().toString());
		} else {
			// An AppKey error goes to initerror without touching the cache; any other error
			// message re-renders the cached data before the toast.
			if (Model.getMsg().equals("AppKey错误")) {
				mDriverInitView.initerror();
			} else {
				try {
			        String message=PreferencesUtils.getStringPreference(mContext, "driverinit","");
			        setDriverinit(Encryption.decrypt(message));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				mDriverInitView.showToast(Model.getMsg());
			}

		}
	}

	/**
	 * Parses the raw data JSON into TodayData4, stores it encrypted under driverinit, then updates
	 * the view in order. Any exception in parsing or in a view update is caught by the outer
	 * handler, so a failure part way leaves the later fields unchanged.
	 */
	private void setDriverinit(String message) {
		try {
			TodayData4 todaydata = JSON.parseObject(message, TodayData4.class);
			try {
		        // Caching right after parsing keeps even data whose rendering later fails for the
		        // next start; an encryption error skips only the cache write.
		        PreferencesUtils.setStringPreferences(mContext, "driverinit",Encryption.encrypt(message));
		    } catch (Exception e1) {
			    e1.printStackTrace();
		    }
			int ordernnum = todaydata.getOrderNumber();
			// Stays 1.0 if reading the value throws.
			Float shangfloat = (float) 1.0;
			try {
				shangfloat = todaydata.getShangFloat();
			} catch (Exception e) {
				e.printStackTrace();
			}
			PreferencesUtils.setIntPreference(mContext, "maxmoney",
					todaydata.getMaxMoney());
			List<MainOrder> mainOrders = MyData.getPersons(
					todaydata.getYuYueList(), MainOrder.class);
			// A null reservation list becomes empty so the fixed-route entry can still be added.
			if (mainOrders == null) {
				mainOrders = new ArrayList<MainOrder>();
			}
			MainOrder order = new MainOrder(todaydata.getGuDingMessage(),
					todaydata.getGuDingState(), todaydata.getGuDingTime(),
					todaydata.getGuDingStartAddress(),
					todaydata.getGuDingEndAddress());
			// The fixed-route entry takes the first slot, ahead of the reservation orders.
			mainOrders.add(0, order);
			mDriverInitView.setBoard(todaydata.getBoard());
			mDriverInitView.setIsEnterpriseEmp(todaydata.isEnterpriseEmp());
			mDriverInitView.setIsHaveSignRule(todaydata.getIsHaveSignRule());
			mDriverInitView.setIsEnterprise(todaydata.isEnterprise());
			mDriverInitView.setMainListData(mainOrders);
			mDriverInitView.setIsReadMessage(todaydata.isReadMessage());
			mDriverInitView
					.setDirverUnOrder("" + todaydata.getJiaoCheNumber());
			mDriverInitView.setStarHour(todaydata.getStarHour());
			mDriverInitView.setEndHour(todaydata.getEndHour());
			mDriverInitMode.setMonryFalot(shangfloat);
			mDriverInitView.schedule(ordernnum);
			mDriverInitView.ispost(todaydata.isPostCoordinate());
			mDriverInitView.setUserGrade(todaydata.getTitle());
			// An empty fixed-route message selects mode 0 with the full route details; any other
			// message selects mode 1 with blank route fields and the message itself.
			if ("".equals(todaydata.getGuDingMessage())) {
				mDriverInitView.setroute(0,
						todaydata.getGuDingStartAddress(),
						todaydata.getGuDingEndAddress(),
						todaydata.getGuDingTime(), todaydata.getGuDingState(),
						todaydata.getGuDingMessage(), todaydata.getState());
			} else {
				mDriverInitView.setroute(1, "", "", "", "",
						todaydata.getGuDingMessage(), todaydata.getState());
			}
			int messageType = todaydata.getReceiveMessageType();
			mDriverInitView.setmessageType(messageType);
			int userState = todaydata.getListenOrderState();
			mDriverInitView.setState(userState,
					mDriverInitMode.getUserState(userState));
			mDriverInitView.setTodayMoney("" + todaydata.getOrderMoney());
			// "##0.00" keeps two decimals: 12.5 becomes "12.50" and 0.5
			// becomes "0.50". A negative amount keeps the raw string. A non-numeric amount throws
			// to the outer catch, which skips the remaining view updates.
			if (Double.parseDouble(todaydata.getOrderMoney()) > 0) {
				DecimalFormat df = new DecimalFormat("##0.00");
				try {
					mDriverInitView.setTodayMoney(""
							+ df.format(Double.parseDouble(todaydata
									.getOrderMoney())));
				} catch (Exception e) {
				}

			} else if (Double.parseDouble(todaydata.getOrderMoney()) == 0) {
				mDriverInitView.setTodayMoney("0.00");
			}
			mDriverInitView.setOrderNumber("" + todaydata.getOrderNumber());
			mDriverInitView.setDriverHeadName(todaydata.getName(),
					todaydata.getHead());
			// The next order is shown only when order data exists with a nonzero ID.
			if (todaydata.getOrderData() != null
					&& todaydata.getOrderData().getID() != 0) {
				mDriverInitView.nextOrder(todaydata.getOrderData());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void failure(String error) {
		// The toast comes before the cached render, so the user sees the error even if the cache
		// is empty or unreadable.
		mDriverInitView.showToast(error);
		try {
	        String message=PreferencesUtils.getStringPreference(mContext, "driverinit","");
	        setDriverinit(Encryption.decrypt(message));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void success(String content) {
	}

	@Override
	public void onstart() {
		try {
	        String message=PreferencesUtils.getStringPreference(mContext, "driverinit","");
	        setDriverinit(Encryption.decrypt(message));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	public void setMessageMode(int stat) {
		// (stat + 1) % 3 cycles the index 0 to 1 to 2 and back to 0, for example stat 2 gives 0,
		// which getMsgtype maps to the code sent to the server.
		final int mst = mDriverInitMode.getMsgtype((stat + 1) % 3);
		NetManager.JSONObserver changeMessagetype = new NetManager.JSONObserver() {

			@Override
			public void success(JSONObject object) {
				ReturnMode Model = MyData.getPerson(object.toString(),
						ReturnMode.class);
				// The view changes only after the server accepts, and the final mst makes the
				// callback show the same value that was sent.
				if (Model.getSuccess()) {
					mDriverInitView.setMode(mDriverInitMode
							.getReceiveMessageType(mst, AppContext.mConext, 0));
					mDriverInitView.setmessageType(mst);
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
				mDriverInitView.showToast(error);
			}

		};

		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getsetdriverreceivemessagetype(
				AppContext.getUserKey(), AppContext.getUserid(), mst);
		param.inithttppost(AppContext.mConext,
				"setdriverreceivemessagetype", data, changeMessagetype);

	}

	public void updatedriverstate(int userState) {
		// (userState + 1) % 2 toggles between 0 and 1, for example 1 gives 0, before getState maps
		// it to the code sent to the server.
		final int muserState = mDriverInitMode.getState((userState + 1) % 2);
		NetManager.JSONObserver updatedriverstate = new NetManager.JSONObserver() {

			@Override
			public void success(JSONObject object) {
				ReturnMode Model = MyData.getPerson(object.toString(),
						ReturnMode.class);
				if (Model.getSuccess()) {
					// On success the socket order list is started for either new state, then sound
					// 3 plays for state 2 and sound 6 for any other state.
					SocketOrderList.getmSocketOrderList().start();
					mDriverInitView
							.setState(muserState, mDriverInitMode
									.getUserState(muserState));
					if (muserState == 2) {
						UIHelper.playWav(AppContext.mConext, 3);
					} else {
						UIHelper.playWav(AppContext.mConext, 6);
					}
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
				mDriverInitView.showToast(error);

			}

		};

		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getupdatedriverstate(
				AppContext.getUserKey(), AppContext.getUserid(), muserState);
		param.inithttppost(AppContext.mConext, "updatedriverstate", data,
				updatedriverstate);

	}

	/**
	 * Notice 0 means no network; notice 1 means a GPS device exists but its provider is off;
	 * otherwise nothing is shown.
	 */
	public void checkNetWorkAndGps() {
		if (UIHelper.isNetConnected(mContext)) {
			isShowGps();
		} else {
			mDriverInitView.showNotice(0);
		}
	}

	private void isShowGps() {
		LocationManager lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Any exception from the provider check is swallowed, and no notice is shown.
		try {
			if (UIHelper.hasGPSDevice(mContext)
					&& !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mDriverInitView.showNotice(1);
			}
		} catch (Exception e) {
		}
	}

	public void getDriverAdLists() {
		try {
            // Adverts are requested for the city in the location delivered to the callback.
            // Request failures are ignored, and exceptions from starting the location lookup are
            // printed.
            Location.getLocation(AppContext.mConext).getLocationInfo(new Location.MyLocation() {
				
				@Override
				public void location(AMapLocation amapLocation) {
					ParamRequest param = new ParamRequest();
				String	city=amapLocation.getCity();
					String data = DriverConnect.getadvert(city);
					param.getNetWorkAction("getadvert", data, new NetWorkListener() {
						
						@Override
						public void success(ReturnMode returnMode) {
							List<AdMode> adModes=   MyData.getPersons(returnMode.getData().toString(), AdMode.class);
							mDriverInitView.setAdvertList(adModes);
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

	public void getFixedState() {
	}

}
