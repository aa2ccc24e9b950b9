/*
 * Lets a driver compare two driving routes between AppContext.startpoint and AppContext.endpoint,
 * optionally through up to three waypoints passed in the intent, and pick one of them. It searches
 * the selected drive mode first and draws that route, then chains a search in the other mode so
 * both cards get a distance; once both distances are known it asks the server for a price estimate
 * per route. Tapping a card searches again in that card's mode and redraws the map, and the fields
 * type, drivingMode and number carry this state between clicks and the asynchronous search
 * callback. The next button reverse-geocodes the start and end points and posts each one. It then
 * either sends a route update when bs is nonzero or forwards driverInfo to SelectRoute1.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that receives its own clicks and asynchronous route-search callbacks, so all selection
 * and search state lives in instance fields that both paths read and write.
 */
public class SelectRoute extends BaseActivity implements
		View.OnClickListener, RouteSearch.OnRouteSearchListener {
	private AMap aMap;
	private LinearLayout lineLyt1;
	private LinearLayout lineLyt2;
	private TextView title;
	private TextView lineTV1;
	private TextView lineTV11;
	
	private TextView route1;
	private TextView route2;
	
	private TextView lineTV2;
	private TextView lineTV21;
	private MapView mapView;
	private Button nextBtn;
	private RouteSearch routeSearch;
	/**
	 * Latest successful drive result; only its first path is ever used.
	 */
	private DriveRouteResult driveRouteResult;
	/**
	 * Built once in init from the app-wide start and end points, and reused by every later query,
	 * so the endpoints stay fixed for the life of this screen.
	 */
	private RouteSearch.FromAndTo fromAndTo;
	/**
	 * Drive strategy passed to each query: 0 for the first card, 2 for the second; switched
	 * briefly while the companion route is fetched, then restored.
	 */
	private int drivingMode = 0;
	/**
	 * Kilometres of the mode-0 route; distance22 holds the mode-2 route. Both stay zero until
	 * their search returns, and getprice runs only once both are nonzero.
	 */
	private double distance11 = 0;
	private double distance22 = 0;
	private RegisterDriverInfo driverInfo;
	/**
	 * Selected card: 1 is the mode-0 route, 2 the mode-2 route; it decides which distance and
	 * which sbnum are saved on next.
	 */
	private int type = 1;
	/**
	 * 0 for the registration flow, 1 or 2 when editing a route; read in initContentView, which
	 * must run before initView uses it.
	 */
	private int bs = 0;
	/**
	 * Callback phase: 0 before the first route arrives, 1 once the companion search was started,
	 * and 5 or 6 after the user tapped a card, which tells onDriveRouteSearched whether to redraw.
	 */
	private int number = 0;
	
	/**
	 * Up to three waypoints. A pair counts only when both coordinates are nonzero, so an absent
	 * extra, which defaults to 0, drops that waypoint from the queries, the markers and the
	 * upload.
	 */
	private double toLat1;
	private double toLng1;
	private String passpoint1="";

	private double toLat2;
	private double toLng2;
	private String passpoint2="";
	
	private double toLat3;
	private double toLng3;
	private String passpoint3="";
	
	/**
	 * Waypoints in intent order, shared by the route queries and the map markers; filled once in
	 * initContentView.
	 */
	private List<LatLonPoint> points = new ArrayList<LatLonPoint>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linesetup_back:
			finish();
			break;
		case R.id.guizhe:
			 Intent intents =new Intent(mContext,BaseWebViewActivity.class);
			   intents.putExtra("url",AppCofig.getURL_HTTP() + "/app/page/template/jifei.aspx?app=1");
			   startActivity(intents);
			break;
		// Both the card and its label select route 1. number is set first so the search callback
		// redraws the map, although route1 only searches when the selection actually changes.
		case R.id.selectroute1:
			number = 5;
			route1();
			break;
		case R.id.route1:
			number = 5;
			route1();
			break;
		case R.id.selectroute2:
			number = 6;
			route2();
			break;
		case R.id.route2:
			number = 6;
			route2();
			break;
		// Closes without setting a result, unlike the successful update path, which returns result
		// code 10.
		case R.id.selectroute3:
			AppContext.whichclass = "SelectRoute";
			finish();

			break;

		case R.id.selectroute_next:
			// Both reverse-geocode lookups are asynchronous; their server posts happen later and
			// neither waits for nor changes the update or navigation below.
			RegeocodeSearched(AppContext.startpoint, 1);
			RegeocodeSearched(AppContext.endpoint, 2);

			// Type 1 saves distance11 and type 2 saves distance22; sbnum records 2 for the second
			// route and 0 otherwise.
			if (type == 1) {
				driverInfo.setDistance(distance11 + "");
			} else {
				driverInfo.setDistance(distance22 + "");
			}
			driverInfo.setSbnum(type == 2 ? 2 : 0);
			// Editing a route (bs 1 or 2) sends the route update. The registration flow (bs 0)
			// passes driverInfo on to SelectRoute1.
			if (bs != 0) {
				if(type==2){
					driverInfo.setSbnum(2);
				}else{
					driverInfo.setSbnum(0);
				}
				showDialog(mContext, "正在修改");
				ParamRequest param = new ParamRequest();
				JSONArray array = new JSONArray();
				// Same both-nonzero rule as initContentView, so the server receives exactly the
				// waypoints that were routed.
				if(toLat1!=0&&toLng1!=0){
					JSONObject obj1 = new JSONObject();
					try {
						obj1.put("Lat", toLat1);
						obj1.put("Lng", toLng1);
						obj1.put("PointName", passpoint1);
						array.put(obj1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(toLat2!=0&&toLng2!=0){
					JSONObject obj1 = new JSONObject();
					try {
						obj1.put("Lat", toLat2);
						obj1.put("Lng", toLng2);
						obj1.put("PointName", passpoint2);
						array.put(obj1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(toLat3!=0&&toLng3!=0){
					JSONObject obj1 = new JSONObject();
					try {
						obj1.put("Lat", toLat3);
						obj1.put("Lng", toLng3);
						obj1.put("PointName", passpoint3);
						array.put(obj1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// With no waypoints the parameter is an empty string rather than an empty JSON
				// array.
				String pointlist="";
				if(array.length()>0){
					pointlist=array.toString();
				}
				// The user key and id come from preferences, falling back to null and 0 when
				// absent.
				String data = DriverConnect.changeroute(PreferencesUtils
						.getStringPreference(mContext, "mUserKey", null),
						PreferencesUtils.getIntPreference(
								getApplicationContext(), "mUserId", 0),
						driverInfo.getStartaddress(), driverInfo
								.getEndaddress(), driverInfo.getFromlng(),
						driverInfo.getFromlat(), driverInfo.getTolng(),
						driverInfo.getTolat(), driverInfo.getStarttime(),
						driverInfo.getEndtime(), driverInfo.getPeoplecoun(),
						driverInfo.getStartownerid(), driverInfo
								.getEndownerid(), driverInfo.getDistance(),
						driverInfo.getSbnum(), bs,pointlist);
				// updateobserer cancels the progress dialog shown above and, on success, finishes
				// with result code 10.
				param.inithttppost(mContext, "updatedriverfixeddemand_v5", data,
						updateobserer);
			} else {
				// The registration flow carries the filled-in driverInfo forward as a Serializable
				// extra.
				Intent intent = new Intent();
				intent.setClass(this, SelectRoute1.class);
				Bundle mbBundle = new Bundle();
				mbBundle.putSerializable("info", driverInfo);
				intent.putExtras(mbBundle);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Moves the selection to the mode-0 route, swaps the highlight colors between the two cards
	 * and searches again so the map shows it; tapping the already selected card does nothing.
	 */
	private void route1() {
		if (type != 1) {
			type = 1;
			lineTV1.setTextColor(getResources().getColor(R.color.redtext));
			lineTV11.setTextColor(getResources().getColor(R.color.redtext));
			
			route1.setTextColor(getResources().getColor(R.color.white));
			route1.setBackgroundResource(R.drawable.route_redbg);
			
			lineTV2.setTextColor(getResources().getColor(R.color.personal_text_gray));
			lineTV21.setTextColor(getResources().getColor(R.color.personal_text_gray));
			
			route2.setTextColor(getResources().getColor(R.color.personal_text_gray));
			route2.setBackgroundResource(R.drawable.route_drakbg);
			drivingMode = 0;
			startSearchResult();
		}

	}

	/**
	 * Mirror of route1 for type 2 and drive mode 2.
	 */
	private void route2() {
		if (type != 2) {
			type = 2;
			lineTV1.setTextColor(getResources().getColor(R.color.personal_text_gray));
			lineTV11.setTextColor(getResources().getColor(R.color.personal_text_gray));
			
			route1.setTextColor(getResources().getColor(R.color.personal_text_gray));
			route1.setBackgroundResource(R.drawable.route_drakbg);
			
			
			lineTV2.setTextColor(getResources().getColor(R.color.redtext));
			lineTV21.setTextColor(getResources().getColor(R.color.redtext));
			route2.setTextColor(getResources().getColor(R.color.white));
			route2.setBackgroundResource(R.drawable.route_redbg);
			drivingMode = 2;
			startSearchResult();
		}

	}

	@Override
	public void initContentView() {
		setContentView(R.layout.selectroute);
		// Any exception while reading these extras is caught and ignored, leaving the rest of the
		// fields at their defaults.
		try {
			driverInfo = (RegisterDriverInfo) getIntent().getSerializableExtra(
					"info");
			
			//途径点
			toLat1 = getIntent().getDoubleExtra("toLat1", 0);
			toLng1 = getIntent().getDoubleExtra("toLng1", 0);
			
			toLat2 = getIntent().getDoubleExtra("toLat2", 0);
			toLng2 = getIntent().getDoubleExtra("toLng2", 0);
			
			toLat3= getIntent().getDoubleExtra("toLat3", 0);
			toLng3 = getIntent().getDoubleExtra("toLng3", 0);
			passpoint1=getIntent().getStringExtra("point1");
			passpoint2 = getIntent().getStringExtra("point2");
			passpoint3 = getIntent().getStringExtra("point3");
			
			
			if(toLat1!=0&&toLng1!=0){
				LatLonPoint mpoint = new LatLonPoint(toLat1, toLng1);
				points.add(mpoint);
			}
			if(toLat2!=0&&toLng2!=0){
				LatLonPoint mpoints = new LatLonPoint(toLat2, toLng2);
				points.add(mpoints);
			}
			if(toLat3!=0&&toLng3!=0){
				LatLonPoint mpointt = new LatLonPoint(toLat3, toLng3);
				points.add(mpointt);
			}
		} catch (Exception e) {
		}
		// Read outside the try block, so bs is always taken from the intent, defaulting to 0 for
		// registration.
		bs = getIntent().getIntExtra("bs", 0);
	}

	@Override
	public void initView() {
		LinearLayout lineLyt3 = (LinearLayout) findViewById(R.id.selectroute3);
		TextView route = (TextView) findViewById(R.id.guizhe);
		title = (TextView) findViewById(R.id.selectroute_title);
		lineLyt1 = (LinearLayout) findViewById(R.id.selectroute1);
		lineLyt2 = (LinearLayout) findViewById(R.id.selectroute2);
		mapView = (MapView) findViewById(R.id.selectroute_map);
		nextBtn = (Button) findViewById(R.id.selectroute_next);
		lineTV1 = (TextView) findViewById(R.id.selectroute_time1);
		lineTV2 = (TextView) findViewById(R.id.selectroute_time2);
		lineTV11 = (TextView) findViewById(R.id.selectroute_distance1);
		lineTV21 = (TextView) findViewById(R.id.selectroute_distance2);
		route1 = (TextView) findViewById(R.id.route1);
		route2 = (TextView) findViewById(R.id.route2);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.linesetup_back);
		back.setOnClickListener(this);
		route1.setOnClickListener(this);
		route2.setOnClickListener(this);
		
		lineLyt3.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		lineLyt1.setOnClickListener(this);
		lineLyt2.setOnClickListener(this);
		route.setOnClickListener(this);

		TextPaint tp = lineTV1.getPaint();
		tp.setFakeBoldText(true);
		TextPaint tp2 = lineTV2.getPaint();
		tp2.setFakeBoldText(true);

		// Titles and the confirm label change only for bs 1 or 2; registration keeps the layout's
		// texts.
		if (bs == 1) {
			title.setText("选择上班路线");
			nextBtn.setText("确定");
		} else if (bs == 2) {
			title.setText("选择下班路线");
			nextBtn.setText("确定");
		}
		// When editing, the stored sbnum picks the starting card and drive mode: 2 selects the
		// second route, any other value the first. Registration keeps the defaults, type 1 and
		// mode 0.
		if (bs != 0) {
			if (driverInfo.getSbnum() == 2) {
				drivingMode = 2;
				lineTV1.setTextColor(getResources().getColor(R.color.personal_text_gray));
				lineTV11.setTextColor(getResources().getColor(R.color.personal_text_gray));
				route1.setTextColor(getResources().getColor(R.color.personal_text_gray));
				route1.setBackgroundResource(R.drawable.route_drakbg);
				
				lineTV2.setTextColor(getResources().getColor(R.color.redtext));
				lineTV21.setTextColor(getResources().getColor(R.color.redtext));
				route2.setTextColor(getResources().getColor(R.color.white));
				route2.setBackgroundResource(R.drawable.route_redbg);
				type = 2;
			} else {
				drivingMode = 0;
				type = 1;
				lineTV1.setTextColor(getResources().getColor(R.color.redtext));
				lineTV11.setTextColor(getResources().getColor(R.color.redtext));
				route1.setTextColor(getResources().getColor(R.color.white));
				route1.setBackgroundResource(R.drawable.route_redbg);
				lineTV2.setTextColor(getResources().getColor(R.color.personal_text_gray));
				lineTV21.setTextColor(getResources().getColor(R.color.personal_text_gray));
				route2.setTextColor(getResources().getColor(R.color.personal_text_gray));
				route2.setBackgroundResource(R.drawable.route_drakbg);
			}
		}

		// Created with an empty Bundle, so no saved map state is restored; init needs the map view
		// created before it can take aMap and start the first search.
		mapView.onCreate(new Bundle());
		init();
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view's lifecycle calls follow the activity's, as MapView requires.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Takes the map once, registers this activity as route listener and fires the first search
		// in the current drivingMode; fromAndTo must be set before startSearchResult reads it.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		fromAndTo = new RouteSearch.FromAndTo(AppContext.startpoint,AppContext.endpoint);

		startSearchResult();
	}

	public void updateMapView() {
		// Adds one 31dp marker per waypoint without clearing the map; in the redraw branches the
		// map was just cleared, so the markers land on the fresh path.
		for (int i = 0; i < points.size(); i++) {
			LatLng latLng = new LatLng(points.get(i).getLatitude(), points
					.get(i).getLongitude());
			// The icon is decoded and scaled again for each waypoint.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.tu_ico);
			bitmap = ImageUtils.zoomBitmap(bitmap,
					UIHelper.dip2px(31, mContext),
					UIHelper.dip2px(31, mContext));
			aMap.addMarker(new MarkerOptions().position(latLng).icon(
					BitmapDescriptorFactory.fromBitmap(bitmap)));
		}
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void startSearchResult() {
		 // Builds a query for the current drivingMode, passing the waypoint list only when it is
		 // non-empty, and starts it asynchronously; the reply arrives in onDriveRouteSearched.
		 RouteSearch.DriveRouteQuery query;
		 if (points.size() > 0) {
			 query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, points, null, ""); // 多个途径点
		 } else {
			 query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");
		 }
		 routeSearch.calculateDriveRouteAsyn(query);
		}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

		// rCode 0 is success; 27 and 32 show the network and key error strings, and any other code
		// is appended to the generic error text.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);
				try {
					if (drivingMode == 0) {
						DecimalFormat df=new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
						distance11=Double.parseDouble(df.format(drivePath.getDistance()/1000F));
						lineTV1.setText(distance11 + "公里");
					} else {
						DecimalFormat df=new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
						distance22=Double.parseDouble(df.format(drivePath.getDistance()/1000F));
						lineTV2.setText(distance22 + "公里");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Prices are requested once both distances are known, and again after every later
				// successful search, since both distances stay nonzero.
				if (distance11 != 0 && distance22 != 0) {
					getprice();
				}

				// First result: draw it, switch drivingMode to the other card's mode and search
				// again so that card gets its distance; number becomes 1 so that reply is not
				// drawn.
				if (number == 0) {
					aMap.clear();
					Driving driving = new Driving(this, aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos());
					// removeFromMap runs before addToMap; node and waypoint icons are hidden, then
					// the camera fits the whole path.
					driving.removeFromMap();
					driving.setNodeIconVisibility(false);
					driving.setThroughPointIconVisibility(false);
					driving.addToMap();
					driving.zoomToSpan();
					
					if (bs == 0) {
						drivingMode = 2;
					} else if (bs != 0) {
						if (driverInfo.getSbnum() == 2) {
							drivingMode = 0;
						} else {
							drivingMode = 2;
						}
					}
					startSearchResult();
					number++;

				} else if (number == 1) {
					// Second result: only its distance was needed, so the map keeps the first
					// route and drivingMode returns to the selected card's mode, 0 in registration
					// or as sbnum dictates when editing.
					if (bs == 0) {
						drivingMode = 0;
					} else if (bs != 0) {
						if (driverInfo.getSbnum() == 2) {
							drivingMode = 2;
						} else {
							drivingMode = 0;
						}
					}

				} else if (number == 5 || number == 6) {
					// After a tap, the chosen route replaces whatever was drawn.
					aMap.clear();
					Driving driving = new Driving(this, aMap, drivePath,driveRouteResult.getStartPos(),driveRouteResult.getTargetPos());
					driving.removeFromMap();
					driving.setNodeIconVisibility(false);
					driving.setThroughPointIconVisibility(false);
					driving.addToMap();
					driving.zoomToSpan();
				}
				// Runs for every successful result, including the second one, which was not drawn.
				updateMapView();
			} else {
				toast.toastShort(this, getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			toast.toastShort(this, getString(R.string.error_network));
		} else if (rCode == 32) {
			toast.toastShort(this, getString(R.string.error_key));
		} else {
			toast.toastShort(this, getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}

	@SuppressWarnings("unused")
	private int getCarPopleTime(Double double1) {
		// Multiplies by 100, truncates to int and integer-divides by 60: 1.5 gives 150, then 2.
		int timenum = (int) (double1 * 100);
		return timenum / 60;
	}

	// 计算消息价格
	private void getprice() {
		// Posts both distances with the seat count, tagged messageid 0 and 1, so the reply's Data
		// entries can be matched back to the two cards.
		JSONArray array = null;
		ParamRequest param = new ParamRequest();
		try {
			JSONObject object = new JSONObject();
			object.put("km", distance11);
			object.put("seat", driverInfo.getPeoplecoun());
			object.put("messageid", 0);

			JSONObject object1 = new JSONObject();
			object1.put("km", distance22);
			object1.put("seat", driverInfo.getPeoplecoun());
			object1.put("messageid", 1);

			array = new JSONArray();
			array.put(object);
			array.put(object1);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String json = array.toString();
		String data = DriverConnect.jsprice(json);
		param.inithttppost(mContext, "fixedjisuan", data,
				new NetManager.JSONObserver() {

					@Override
					public void success(String content) {

					}

					@Override
					public void success(JSONObject object) {
						ReturnMode returnMode = MyData.getPerson(
								object.toString(), ReturnMode.class);
						// Each Data entry puts its maxMoney on the card whose messageid matches;
						// minMoney is read but not shown, and other ids are ignored.
						if (returnMode.getSuccess()) {
							try {
								JSONArray array = object
										.getJSONArray("Data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object2 = array
											.getJSONObject(i);
									int max = object2
											.getInt("maxMoney");
									object2.getInt("minMoney");
									int messageid = object2
											.getInt("messageid");
									if (messageid == 0) {
										lineTV11.setText("收入约" + max + "元");
									} else if (messageid == 1) {
										lineTV21.setText("收入约" + max + "元");
									}
								}
							} catch (Exception e) {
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

	/**
	 * Observer for the route update. On a successful reply it returns result code 10 and closes;
	 * on failure it shows the error text. The dialog is cancelled in both cases.
	 */
	NetManager.JSONObserver updateobserer = new NetManager.JSONObserver() {

		@Override
		public void success(String content) {

		}

		@Override
		public void success(JSONObject object) {
			cancelDialog();
			ReturnMode Model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			if (Model.getSuccess()) {
				Intent intent = new Intent();
				setResult(10, intent);
				finish();
			}

		}

		@Override
		public void onstart() {

		}

		@Override
		public void failure(String error) {
			toast.toastLong(getApplicationContext(), error);
			cancelDialog();

		}
	};

	/*
	 ** 根据地址的经纬度反查地址
	 */
	private void RegeocodeSearched(final LatLonPoint LatLonPoint, final int types) {
		// Looks up the address near the point and posts its parts to adddriverfixeddemand with
		// types, 1 for the start and 2 for the end as called from onClick; the reply is not acted
		// on.
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						if (result == null || result.getRegeocodeAddress() == null) {
							return;
						}
						JSONObject obj;
						try {
							// The address object is serialized with fastjson and re-parsed with
							// org.json so fields can be read by name; a missing key throws
							// JSONException, which ends this lookup without posting.
							obj = new JSONObject(JSON.toJSONString(result
									.getRegeocodeAddress()));
							 String district = obj.getString("district");
							 obj.getString("formatAddress");
							 String province = obj.getString("province");
							 String city = obj.getString("city");
							// An empty city falls back to AppContext.city.
							if("".equals(city)){
								city = AppContext.city;
							}
							JSONObject objectnumber = obj
									.getJSONObject("streetNumber");
							String number = objectnumber.getString("number");
							String street = objectnumber.getString("street");
							JSONArray array = obj.getJSONArray("businessAreas");
							 String building = obj.getString("building");
							String name = "";
							 // Only the last business area's name is kept; with none, name stays
							 // empty.
							 for (int j = 0; j < array.length(); j++) {
							 JSONObject object1 = array.getJSONObject(j);
							 name = object1.getString("name");
							 }
							ParamRequest param = new ParamRequest();
							
							// Coordinates are sent as strings, longitude before latitude.
							String data = DriverConnect.adddriver(
											PreferencesUtils
													.getStringPreference(
															getApplicationContext(),
															"mUserKey",
															null),
											PreferencesUtils
													.getIntPreference(
															getApplicationContext(),
															"mUserId",
															0), types, "中国",
											province, city, district, street,
											name, building,number, String.valueOf(LatLonPoint.getLongitude()),String.valueOf(LatLonPoint.getLatitude()));
							param.inithttppost(
									mContext,
									"adddriverfixeddemand",
									data,
									new NetManager.JSONObserver() {
										@Override
										public void success(
												JSONObject object) {
											ReturnMode model = MyData
													.getPerson(
															object.toString(),
															ReturnMode.class);
											if (model.getSuccess()) {
												
											}

										}

										@Override
										public void onstart() {

										}

										@Override
										public void failure(String arg0) {
										}

										@Override
										public void success(String arg0) {

										}

									});

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onGeocodeSearched(GeocodeResult result,
							int rCode) {

					}
				});
		// 200 is the search radius in metres and GeocodeSearch.AMAP the coordinate system of the
		// point.
		RegeocodeQuery query = new RegeocodeQuery(LatLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 开始驾车路线
	 */
	class Driving extends DrivingRouteOverlay {

		/**
		 * Changes only the look of the standard driving overlay: start and end icons scaled to
		 * 36dp and the route line color.
		 */
		public Driving(Context arg0, AMap arg1, DrivePath arg2,
				LatLonPoint arg3, LatLonPoint arg4) {
			super(arg0, arg1, arg2, arg3, arg4);
		}

		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			// The end icon is decoded and scaled on every call.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.route_end);
			bitmap = ImageUtils.zoomBitmap(bitmap,
					UIHelper.dip2px(36, SelectRoute.this),
					UIHelper.dip2px(36, SelectRoute.this));
			BitmapDescriptorFactory bitmapDescriptorFactory;
			bitmapDescriptorFactory = new BitmapDescriptorFactory();
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			return bitmapDescriptor;
		}

		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.route_start);
			 mbitmap = ImageUtils.zoomBitmap(mbitmap,
			 UIHelper.dip2px(36, SelectRoute.this),
			 UIHelper.dip2px(36, SelectRoute.this));
			 BitmapDescriptorFactory bitmapDescriptorFactory;
			 bitmapDescriptorFactory = new BitmapDescriptorFactory();
			 BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mbitmap);
			return bitmapDescriptor;
		}

		@Override
		protected int getDriveColor() {
			// Color used for the drawn route line.
			return getResources().getColor(R.color.blueroute1);
		}
	}

}
