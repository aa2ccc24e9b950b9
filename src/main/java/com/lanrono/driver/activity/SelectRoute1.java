/*
 * Lets a driver pick one of two driving routes from AppContext.endpoint back to
 * AppContext.startpoint, through up to three waypoints read from the intent, then either saves the
 * choice to the server or hands it to the next registration screen. Route searches run
 * asynchronously: init starts the first one, and onDriveRouteSearched stores each path's
 * kilometres, draws the overlay and, while number is 0, chains a second search in the other
 * driving mode so both options get a distance. Once both distances are known, getprice asks the
 * server for an income estimate for each option. The fields type, drivingMode and number are state
 * shared by onClick, initView and the search callback, and bs selects between the registration
 * flow and the route-change flow.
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
import com.amap.api.navi.model.NaviLatLng;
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

public class SelectRoute1 extends BaseActivity implements View.OnClickListener,
		RouteSearch.OnRouteSearchListener {
	// 途经点坐标
	private double toLng1;
	private double toLat1;
	private double toLat2;

	private double toLng2;
	private double toLat3;

	private double toLng3;
	/**
	 * Display names of the three waypoints, sent as PointName in the route-change request;
	 * getStringExtra leaves them null when the extra is absent.
	 */
	private String passpoint1 = "";
	private String passpoint2 = "";
	private String passpoint3 = "";

	private Button next;

	private TextView time1;
	private TextView time2;
	private TextView distance1;
	private TextView distance2;
	private TextView route1;
	private TextView route2;
	private TextView title;

	private AMap aMap;
	private MapView mapView;


	private LinearLayout select1;
	private LinearLayout select2;

	private RegisterDriverInfo info;

	private RouteSearch routeSearch;

	private DriveRouteResult driveRouteResult;

	private int drivingMode = 0;// 驾车模式

	/**
	 * Waypoints passed to every drive query, in order 1 to 3; only those with both coordinates
	 * nonzero are added, so it holds zero to three entries.
	 */
	private List<LatLonPoint> point = new ArrayList<LatLonPoint>();

	private NaviLatLng start;
	private NaviLatLng end;
	/**
	 * Which option is highlighted: 1 for the first (driving mode 0), 2 for the second (mode 2); it
	 * decides sbnum or xbnum and which distance is saved.
	 */
	private int type = 1;

	/**
	 * Kilometres of the highlighted option, refreshed on each successful search result.
	 */
	private double distance;

	private int bs = 0;// 0：注册流程，2：修改路线

	@Override
	public void onClick(View v) {
		// A row and its label share a handler, so clicking either does the same work, and nothing
		// is redone when that option is already highlighted.
		switch (v.getId()) {
		case R.id.linesetup_back:
			finish();
			break;
		case R.id.guizhe:
			Intent intents = new Intent(mContext, BaseWebViewActivity.class);
			intents.putExtra("url",
					AppCofig.getURL_HTTP() + "/app/page/template/jifei.aspx?app=1");
			startActivity(intents);
			break;
		case R.id.selectroute1:
			// Setting number to 5 makes the next search result redraw the overlay without chaining
			// another search.
			number = 5;
			if (type != 1) {
				type = 1;
				time1.setTextColor(getResources().getColor(R.color.redtext));
				distance1.setTextColor(getResources().getColor(R.color.redtext));
				route1.setTextColor(getResources().getColor(R.color.white));
				route1.setBackgroundResource(R.drawable.route_redbg);

				time2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				distance2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route2.setBackgroundResource(R.drawable.route_drakbg);
				drivingMode = 0;
				// Re-searching in mode 0 redraws this option on the map and refreshes distance11.
				startSearchResult(AppContext.endpoint, AppContext.startpoint);
			}
			break;
		case R.id.route1:
			number = 5;
		
			if (type != 1) {
				type = 1;
				time1.setTextColor(getResources().getColor(R.color.redtext));
				distance1.setTextColor(getResources().getColor(R.color.redtext));
				route1.setTextColor(getResources().getColor(R.color.white));
				route1.setBackgroundResource(R.drawable.route_redbg);

				time2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				distance2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route2.setBackgroundResource(R.drawable.route_drakbg);
				drivingMode = 0;
				startSearchResult(AppContext.endpoint, AppContext.startpoint);
			}
			break;
		case R.id.selectroute2:
			// Works like number 5: the next result only redraws the map, here for mode 2.
			number = 6;
			if (type != 2) {
				type = 2;
				time1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				distance1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route1.setBackgroundResource(R.drawable.route_drakbg);

				time2.setTextColor(getResources().getColor(R.color.redtext));
				distance2.setTextColor(getResources().getColor(R.color.redtext));
				route2.setTextColor(getResources().getColor(R.color.white));
				route2.setBackgroundResource(R.drawable.route_redbg);
				drivingMode = 2;
				startSearchResult(AppContext.endpoint, AppContext.startpoint);
			}
			break;
		case R.id.route2:
			number = 6;
			if (type != 2) {
				type = 2;
				time1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				distance1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route1.setBackgroundResource(R.drawable.route_drakbg);

				time2.setTextColor(getResources().getColor(R.color.redtext));
				distance2.setTextColor(getResources().getColor(R.color.redtext));
				route2.setTextColor(getResources().getColor(R.color.white));
				route2.setBackgroundResource(R.drawable.route_redbg);
				drivingMode = 2;
				startSearchResult(AppContext.endpoint, AppContext.startpoint);
			}
			break;
		case R.id.selectroute3:
			// Records this screen's name in AppContext.whichclass, then closes and returns to the
			// previous screen.
			AppContext.whichclass = "SelectRoute1";
			finish();

			break;
		case R.id.selectroute_next:
			
			// Both reverse-geocode lookups run asynchronously and each posts its own request (1
			// for the start point, 2 for the end point); the code below continues without waiting
			// for them.
			RegeocodeSearched(AppContext.startpoint, 1);
			RegeocodeSearched(AppContext.endpoint, 2);

			if (bs == 2) {
				// In the route-change flow the highlighted option's distance and mode (0 or 2) are
				// written into info before the request is built.
				info.setDistance("" + distance);
				if (type == 2) {
					info.setSbnum(2);
				} else {
					info.setSbnum(0);
				}
				showDialog(mContext, "正在修改");
				ParamRequest param = new ParamRequest();
				JSONArray array = new JSONArray();

				// A waypoint is sent only if both coordinates are nonzero, the same filter
				// initContentView uses, so the array holds zero to three objects in waypoint
				// order.
				if (toLat1 != 0 && toLng1 != 0) {
					JSONObject obj1 = new JSONObject();
					try {
						obj1.put("Lat", toLat1);
						obj1.put("Lng", toLng1);
						// With a null name, org.json's put removes the key, so that object carries
						// only Lat and Lng.
						obj1.put("PointName", passpoint1);
						array.put(obj1);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if (toLat2 != 0 && toLng2 != 0) {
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
				if (toLat3 != 0 && toLng3 != 0) {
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

				// With no waypoints the server receives an empty string rather than an empty JSON
				// array.
				String str = "";
				if (array.length() > 0) {
					str = array.toString();

				}

				// User key and id come from preferences, defaulting to null and 0 when absent.
				String data = DriverConnect.changeroute(PreferencesUtils
						.getStringPreference(mContext,
								"mUserKey", null),
						PreferencesUtils.getIntPreference(
								getApplicationContext(), "mUserId",
								0), info.getStartaddress(), info
								.getEndaddress(), info.getFromlng(), info
								.getFromlat(), info.getTolng(), info.getTolat(),
						info.getStarttime(), info.getEndtime(),
						info.getPeoplecoun(), info.getStartownerid(),
						info.getEndownerid(), info.getDistance(),
						info.getSbnum(),bs,str);
				// The reply goes to updateobserer, which closes this screen with result code 10 on
				// success.
				param.inithttppost(mContext, "updatedriverfixeddemand_v5", data,
						updateobserer);
			} else {

				// Registration flow: the choice is stored through setXiabandistance and setXbnum
				// and the whole info object is handed to RegisterPassword.
				Intent intent = new Intent();
				intent.setClass(SelectRoute1.this, RegisterPassword.class);
				info.setXiabandistance("" + distance);
				// 0 or 2, matching the highlighted route 1 or route 2.
				info.setXbnum(type == 2 ? 2 : 0);
				Bundle mbBundle = new Bundle();
				mbBundle.putSerializable("info", info);
				intent.putExtra("type", 0);
				intent.putExtras(mbBundle);

				startActivity(intent);

			}

			break;
		default:
			break;
		}
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.selectroute);

		// Any exception while reading the extras is swallowed, leaving the remaining fields at
		// their defaults; bs is read after the try so it is set either way.
		try {
			info = (RegisterDriverInfo) getIntent().getSerializableExtra("info"); // 得到信息
			toLat1 = getIntent().getDoubleExtra("toLat1", 0);
			toLng1 = getIntent().getDoubleExtra("toLng1", 0);
			toLat2 = getIntent().getDoubleExtra("toLat2", 0);
			toLng2 = getIntent().getDoubleExtra("toLng2", 0);
			toLat3 = getIntent().getDoubleExtra("toLat3", 0);
			toLng3 = getIntent().getDoubleExtra("toLng3", 0);
			passpoint1 = getIntent().getStringExtra("point1");
			passpoint2 = getIntent().getStringExtra("point2");
			passpoint3 = getIntent().getStringExtra("point3");
			// Zero in either coordinate, which is also getDoubleExtra's default, means that
			// waypoint was not supplied, so it is skipped.
			if (toLat1 != 0 && toLng1 != 0) {
				LatLonPoint point1 = new LatLonPoint(toLat1, toLng1);
				point.add(point1);
			}
			if (toLat2 != 0 && toLng2 != 0) {
				LatLonPoint point2 = new LatLonPoint(toLat2, toLng2);
				point.add(point2);
			}
			if (toLat3 != 0 && toLng3 != 0) {
				LatLonPoint point3 = new LatLonPoint(toLat3, toLng3);
				point.add(point3);
			}
		} catch (Exception e) {
		}

		bs = getIntent().getIntExtra("bs", 0);

	}

	@Override
	public void initView() {

		LinearLayout select3 = (LinearLayout) findViewById(R.id.selectroute3);

		TextView route = (TextView) findViewById(R.id.guizhe);
		title = (TextView) findViewById(R.id.selectroute_title);
		select1 = (LinearLayout) findViewById(R.id.selectroute1);
		select2 = (LinearLayout) findViewById(R.id.selectroute2);

		// This local shadows the title field but looks up the same view, so both refer to one
		// TextView.
		TextView title = (TextView) findViewById(R.id.selectroute_title);
		title.setText("选择下班路线(5/6)");

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.selectroute_map);
		next = (Button) findViewById(R.id.selectroute_next);
		// time1 and time2 end up showing each option's distance in km, while distance1 and
		// distance2 show the estimated income, as set in onDriveRouteSearched and getprice.
		time1 = (TextView) findViewById(R.id.selectroute_time1);
		time2 = (TextView) findViewById(R.id.selectroute_time2);
		distance1 = (TextView) findViewById(R.id.selectroute_distance1);
		distance2 = (TextView) findViewById(R.id.selectroute_distance2);
		route1 = (TextView) findViewById(R.id.route1);
		route2 = (TextView) findViewById(R.id.route2);

		RelativeLayout back = (RelativeLayout) findViewById(R.id.linesetup_back);
		back.setOnClickListener(this);
		route1.setOnClickListener(this);
		route2.setOnClickListener(this);
		next.setOnClickListener(this);
		route.setOnClickListener(this);
		select3.setOnClickListener(this);
		TextPaint tp = time1.getPaint();
		tp.setFakeBoldText(true);
		TextPaint tp2 = time2.getPaint();
		tp2.setFakeBoldText(true);
		this.select1.setOnClickListener(this);
		this.select2.setOnClickListener(this);

		if (bs == 2) {
			title.setText("选择下班路线");
			next.setText("确定");
		}

		// Outside registration, the highlight and driving mode start from the saved sbnum: 2
		// selects option 2, any other value option 1.
		if (bs != 0) {
			if (info.getSbnum() == 2) {
				drivingMode = 2;
				time1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				distance1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route1.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route1.setBackgroundResource(R.drawable.route_drakbg);

				time2.setTextColor(getResources().getColor(R.color.redtext));
				distance2.setTextColor(getResources().getColor(R.color.redtext));
				route2.setTextColor(getResources().getColor(R.color.white));
				route2.setBackgroundResource(R.drawable.route_redbg);
				type = 2;
			} else {
				drivingMode = 0;
				type = 1;
				time1.setTextColor(getResources().getColor(R.color.redtext));
				distance1.setTextColor(getResources().getColor(R.color.redtext));
				route1.setTextColor(getResources().getColor(R.color.white));
				route1.setBackgroundResource(R.drawable.route_redbg);

				time2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				distance2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route2.setTextColor(getResources().getColor(
						R.color.personal_text_gray));
				route2.setBackgroundResource(R.drawable.route_drakbg);
			}
		}

		// 必须调用此方法
		Bundle savedInstanceState = new Bundle();
		// An empty Bundle is passed, so no earlier map state is restored.
		mapView.onCreate(savedInstanceState);
		// init has to follow mapView.onCreate because it calls getMap and starts the first search
		// with the drivingMode chosen above.
		init();

	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView receives the activity's lifecycle calls, as the map SDK requires.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view is torn down before the activity's own teardown.
		mapView.onDestroy();
		super.onDestroy();
	}

	private void init() {
		// getMap is fetched once; later calls reuse the same map.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// Every drive result from this RouteSearch arrives in onDriveRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		startSearchResult(AppContext.endpoint, AppContext.startpoint);
		// start and end wrap info's from and to coordinates as NaviLatLng values.
		start = new NaviLatLng(info.getFromlat(), info.getFromlng());
		end = new NaviLatLng(info.getTolat(), info.getTolng());
	}

	public void updateMapView() {

		// Adds a 31dp waypoint marker for each entry in point; it runs after every successful
		// result, and only some branches clear the map first.
		for (int i = 0; i < point.size(); i++) {

			LatLng statrLng = new LatLng(point.get(i).getLatitude(), point
					.get(i).getLongitude());
			// The icon is decoded and scaled anew for each waypoint.
			Bitmap startbit = BitmapFactory.decodeResource(getResources(),
					R.drawable.tu_ico);
			startbit = ImageUtils.zoomBitmap(startbit,
					UIHelper.dip2px(31, mContext),
					UIHelper.dip2px(31, mContext));
			aMap.addMarker(new MarkerOptions().position(statrLng).icon(
					BitmapDescriptorFactory.fromBitmap(startbit)));

		}
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void startSearchResult(LatLonPoint startpoint, LatLonPoint enponit) {

		// The first argument is the query's origin, so callers passing endpoint first plan from
		// endpoint to startpoint.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startpoint, enponit);

		RouteSearch.DriveRouteQuery csQuery;
		// Waypoints are passed only when present; the two trailing arguments, avoid areas and
		// avoid road, are left empty.
		if (point.size() > 0) {
			csQuery = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, point, null,
					"");
		} else {
			csQuery = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null,
					"");
		}
		routeSearch.calculateDriveRouteAsyn(csQuery);// 异步路径规划驾车模式查询

	}

	/**
	 * Truncates km times 100 to an int and divides by 60 with integer division: 12.5 km gives
	 * 1250, then 20.
	 */
	private int getCarPopleTime(Double km) {
		int timenum = (int) (km * 100);

		return timenum / 60;
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// rCode 0 is treated as success; 27 and 32 map to the network and key error messages, and
		// any other code is shown after the generic error text.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;

				// Only the first returned path is used.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);

				try {
					// The km go to distance11 or distance22 by drivingMode as it stands when the
					// result arrives; the chaining below sets drivingMode right before each search
					// so the two stay in step.
					if (drivingMode == 0) {
						// Locale.US keeps '.' as the separator so parseDouble can read the text
						// back; 8200 metres gives "8.20", parsed to 8.2 and shown as "8.2公里", and
						// 500 gives ".50", parsed to 0.5.
						DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
						distance11 = Double.parseDouble(df.format(((float) drivePath
								.getDistance() / 1000)));
						time1.setText(distance11 + "公里");
					} else {
						DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
						distance22 = Double.parseDouble(df.format(((float) drivePath
								.getDistance() / 1000)));
						time2.setText(distance22 + "公里");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The km of the highlighted route, which is what gets saved as the route distance.
				distance = type == 2 ? distance22 : distance11;
				// The price request waits until both options have a distance; after that it
				// repeats on every later result.
				if (distance11 != 0 && distance22 != 0) {
					getprice();
				}
				
				// number runs a one-time chain: 0 is the first result, which draws the route and
				// searches again in the other mode; 1 is that second result; 5 and 6 come from
				// clicks and only redraw.
				if (number == 0) {
					aMap.clear();
					Driving driving = new Driving(this, aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos());
					driving.removeFromMap();
					driving.setNodeIconVisibility(false);
					driving.setThroughPointIconVisibility(false);
					driving.addToMap();
					driving.zoomToSpan();
					// With bs 0 the first search was mode 0, so the second uses mode 2; otherwise
					// the second uses the mode opposite to the saved sbnum.
					if(bs==0){
						drivingMode=2;
					}else{
						if(bs!=0){
							if(info.getSbnum()==2){
								drivingMode=0;
							}else{
								drivingMode=2;
							}
						}
					}
					startSearchResult(AppContext.endpoint, AppContext.startpoint);
					// Incremented so the chained search's result takes the number 1 branch.
					number++;
				} else if (number == 1) {
					// Restores drivingMode to the highlighted option without redrawing, so the map
					// keeps the route drawn for the first result.
					if(bs==0){
						drivingMode=0;
					}else{
						
						if(bs!=0){
							if(info.getSbnum()==2){
								drivingMode=2;
							}else{
								drivingMode=0;
							}
						}
					}
				
				} else if (number == 5 || number == 6) {
					// A click's result replaces whatever was drawn with the newly selected route.
					aMap.clear();
					Driving driving = new Driving(this, aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos());
					driving.removeFromMap();
					driving.setNodeIconVisibility(false);
					driving.setThroughPointIconVisibility(false);
					driving.addToMap();
					driving.zoomToSpan();
				}

				// Waypoint markers are added after the overlay; in the number 1 branch the map is
				// not cleared first.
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
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

	}

	/**
	 * Route overlay drawn by onDriveRouteSearched: it replaces the start and end icons with this
	 * app's drawables scaled to 36dp and colours the line with blueroute1.
	 */
	class Driving extends DrivingRouteOverlay {
		public Driving(Context context, AMap amap, DrivePath drivePath,
				LatLonPoint latLonPoint, LatLonPoint latLonPoint2) {
			super(context, amap, drivePath, latLonPoint, latLonPoint2);
		}

		/**
		 * 自定义驾车终点的图标
		 */
		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {

			// The end icon is decoded and scaled each time the overlay asks for it.
			Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.route_end);

			mbitmap = ImageUtils.zoomBitmap(mbitmap,
					UIHelper.dip2px(36, SelectRoute1.this),
					UIHelper.dip2px(36, SelectRoute1.this));

			BitmapDescriptorFactory drfactory = new BitmapDescriptorFactory();
			BitmapDescriptor reBitmapDescriptor = drfactory
					.fromBitmap(mbitmap);

			return reBitmapDescriptor;
		}

		/**
		 * 自定义驾车起点的图标
		 */
		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {

			// Same as the end icon but with the start drawable.
			Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.route_start);

			mbitmap = ImageUtils.zoomBitmap(mbitmap,
					UIHelper.dip2px(36, SelectRoute1.this),
					UIHelper.dip2px(36, SelectRoute1.this));

			BitmapDescriptorFactory drfactory = new BitmapDescriptorFactory();
			BitmapDescriptor reBitmapDescriptor = drfactory
					.fromBitmap(mbitmap);

			return reBitmapDescriptor;
		}

		@Override
		protected int getDriveColor() {
			return getResources().getColor(R.color.blueroute1);

		}
	}

	/**
	 * Kilometres of option 1 (mode 0); 0 until its first result, which keeps getprice from
	 * running.
	 */
	private double distance11;
	/**
	 * Kilometres of option 2 (mode 2); 0 until its first result.
	 */
	private double distance22;
	/**
	 * Search-result phase: 0 before the first result, 1 once the chained search is issued, 5 or 6
	 * after a click on option 1 or 2.
	 */
	private int number = 0;

	private void getprice() {
		ParamRequest param = new ParamRequest();
		// Both options' km and info's seat count are posted to fixedjisuan tagged messageid 0 and
		// 1, so each reply entry can be matched back to its option.
		JSONArray array = null;
		try {
			JSONObject object = new JSONObject();
			object.put("km", distance11);
			object.put("seat", info.getPeoplecoun());
			object.put("messageid", 0);

			JSONObject object1 = new JSONObject();
			object1.put("km", distance22);
			object1.put("seat", info.getPeoplecoun());
			object1.put("messageid", 1);
			array = new JSONArray();
			array.put(object);
			array.put(object1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String json = array.toString();
		String data = DriverConnect.jsprice(json);
		param.inithttppost(mContext, "fixedjisuan", data, new NetManager.JSONObserver() {

			// 返回数据
			@Override
			public void success(JSONObject object) {

				ReturnMode Model = com.lanrono.driver.connect.MyData
						.getPerson(object.toString(), ReturnMode.class);
				// Each Data entry is routed by messageid: 0 fills distance1 and 1 fills distance2
				// with maxMoney; other ids are ignored.
				if (Model.getSuccess()) {
					try {
						JSONArray array = object.getJSONArray("Data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object1 = array.getJSONObject(i);
							int maxprice = object1.getInt("maxMoney");
							int minprice = object1.getInt("minMoney");
							int msgid = object1.getInt("messageid");

							if (msgid == 0) {
								distance1.setText("收入约" + maxprice + "元");
							} else if (msgid == 1) {
								distance2.setText("收入约" + maxprice + "元");
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void failure(String error) {

			}

			@Override
			public void onstart() {

			}

			@Override
			public void success(String s) {

			}

		});
	}

	/**
	 * Handles the route-change reply: the progress dialog is dismissed in both outcomes; success
	 * sets result code 10 and closes, failure shows the error text.
	 */
	NetManager.JSONObserver updateobserer = new NetManager.JSONObserver() {

		@Override
		public void onstart() {

		}

		@Override
		public void success(JSONObject object) {
			cancelDialog();
			ReturnMode Model = com.lanrono.driver.connect.MyData
					.getPerson(object.toString(), ReturnMode.class);
			if (Model.getSuccess()) {
				Intent intent = new Intent();
				setResult(10, intent);
				finish();
			}
		}

		@Override
		public void failure(String error) {
			toast.toastLong(getApplicationContext(), error);
			cancelDialog();
		}

		@Override
		public void success(String s) {

		}
	};

	/**
	 * The type parameter shadows the field, so the callback below sends 1 or 2 for start or end,
	 * not the highlighted option.
	 */
	private void RegeocodeSearched(LatLonPoint latLonPoint, int type) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(
							RegeocodeResult regeocodeResult, int rCode) {

						if (regeocodeResult == null) {
							return;
						}
						try {
							// The address is serialized with fastjson and re-read with org.json,
							// so the keys below are its bean property names; a missing key throws
							// and the upload is skipped.
							JSONObject obj = new JSONObject(
									JSON.toJSONString(regeocodeResult
											.getRegeocodeAddress()));
							String finalcitycode = obj.getString("district");
							String formatAddress = obj
									.getString("formatAddress");
							String province = obj.getString("province");
							String city = obj.getString("city");
							// An empty city falls back to AppContext.city.
							if ("".equals(city)) {
								city = AppContext.city;

							}

							JSONObject obj2 = obj.getJSONObject("streetNumber");
							// This local shadows the number field; it holds the street number.
							String number = obj2.getString("number");
							String street = obj2.getString("street");
							JSONArray array = obj.getJSONArray("businessAreas");
							String building = obj.getString("building");
							String name = "";
							// 取最后一个商圈名称
							for (int j = 0; j < array.length(); j++) {
								JSONObject obj3 = array.getJSONObject(j);
								name = obj3.getString("name");
							}
							ParamRequest param = new ParamRequest();
							String data = DriverConnect.adddriver(
									PreferencesUtils.getStringPreference(getApplicationContext(),
											"mUserKey", null),
									PreferencesUtils.getIntPreference(
											getApplicationContext(),
											"mUserId", 0), type,
									"中国", province,city, finalcitycode, street,
									name, building, number,String.valueOf(latLonPoint.getLongitude()),String.valueOf(latLonPoint.getLatitude()));
							param.inithttppost(mContext,
									"adddriverfixeddemand", data,
									new NetManager.JSONObserver() {
										@Override
										public void success(
												JSONObject object) {

											ReturnMode Model = com.lanrono.driver.connect.MyData
													.getPerson(
															object.toString(),
															ReturnMode.class);
											if (Model.getSuccess()) {

											}
										}

										@Override
										public void failure(String error) {

										}

										@Override
										public void onstart() {

										}

										@Override
										public void success(String s) {

										}
									});

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult,
							int rCode) {

					}
				});

		// 200 is the search radius in metres and "autonavi" the coordinate system of the point.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");

		// The listener above runs when the lookup completes; nothing here waits for it.
		geocoderSearch.getFromLocationAsyn(query);

	}
}
