/*
 * Wraps the AMap SDK for the driver app: drive and walk route searches, reverse geocoding,
 * location fixes and a straight-line distance formula. One shared instance comes from getLocation
 * and keeps the application context used to build every RouteSearch, GeocodeSearch and location
 * client. Each search method registers a listener and starts an asynchronous query, so results
 * arrive later through the caller's NavigationDistance, WalkRoute, LatLngAddressInfo or MyLocation
 * callback rather than as return values. getLocationInfo also caches each fix in MyLocationInfo
 * and in mMapLocation.
 */
package com.lanrono.driver.connect;

import android.content.Context;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.util.AMapUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;

public class Location {
	private AMapLocationClient aMapLocationClient = null;
	private AMapLocationClientOption aMapLocationClientOption = null;

	/**
	 * The single shared instance, created lazily by getLocation.
	 */
	private static Location location;
	private Context mContext;
	private MyLocation myLocation;
	private AMapLocation mMapLocation;

	public AMapLocation getmMapLocation() {
		return mMapLocation;
	}

	public void setmMapLocation(AMapLocation mMapLocation) {
		this.mMapLocation = mMapLocation;
	}

	/**
	 * The context argument is ignored. The instance is always built from AppContext.mConext, and
	 * the first call fixes it for all later calls.
	 */
	public static Location getLocation(Context mcontext) {

		if (location == null) {
			location = new Location(AppContext.mConext);
		}
		return location;
	}

	private AMap mAMap;

	/**
	 * Stores the context. When a MapView is given, it keeps that view's AMap and centres it at
	 * zoom 14 on the cached location, if one exists. The constructor passes null, so there only
	 * the context is set.
	 */
	private void initMapView(Context context, MapView map) {
		mContext = context;
		if (map != null) {
			mAMap = map.getMap();
			if (MyLocationInfo.getInfo().getLatLng() != null) {
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						MyLocationInfo.getInfo().getLatLng(), 14));
			}
		}
	}

	public Location(Context context) {
		initMapView(context, null);
	}

	public interface NavigationDistance {
		public void setNavigationDistance(DrivePath mdrivePath);
	}

	/**
	 * Searches for a drive route from start to end with the given route mode. The listener reports
	 * the first path, or null when none is found, and ignores the result code.
	 */
	public void getNavigationDistance(LatLng start, LatLng end,
			final NavigationDistance navigationDistance, int type) {
		try {
			LatLonPoint startPoint = new LatLonPoint(start.latitude,
					start.longitude);
			LatLonPoint endPoint = new LatLonPoint(end.latitude,
					end.longitude);
			RouteSearch routeSearch = new RouteSearch(mContext);
			routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

				@Override
				public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

				}

				@Override
				public void onDriveRouteSearched(DriveRouteResult mdrivePath,
						int s) {

					try {
						if (mdrivePath != null && mdrivePath.getPaths() != null
								&& mdrivePath.getPaths().size() > 0) {

							DrivePath drivePath = mdrivePath.getPaths().get(0);
							// The path's tolls field is overwritten with the result's taxi cost,
							// so the value callers see as tolls is the taxi cost.
							drivePath.setTolls(mdrivePath.getTaxiCost());

							navigationDistance.setNavigationDistance(drivePath);
						} else {
							// 没有找到驾车路线
							navigationDistance.setNavigationDistance(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

				}
			});

			// fromAndTo包含路径规划的起点和终点，drivingMode表示驾车模式
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
			// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, type, null,
					null, "");
			routeSearch.calculateDriveRouteAsyn(query);

		} catch (Exception e) {
			// An exception while building the query, for example from a null start or end, is
			// printed and the callback is never invoked.
			e.printStackTrace();
		}

	}

	/**
	 * 获取两点距离（含途经点）
	 * 
	 * @param start
	 *            出发点
	 * @param end
	 *            目的地
	 * @param tempppoint
	 *            途经点
	 * @param navipath
	 *            结果监听
	 * @param departure
	 *            驾车模式
	 */
	public void getNavigationDistance(LatLng start, LatLng end,
			List<LatLonPoint> tempppoint,
			final NavigationDistance navipath, int departure ) {
		try {
			// Works like the two-point drive search, but passes the waypoints list to the query;
			// points are converted with AMapUtil instead of built by hand.
			LatLonPoint startPoint = AMapUtil.convertToLatLonPoint(start);
			LatLonPoint endPoint = AMapUtil.convertToLatLonPoint(end);
			RouteSearch routeSearch = new RouteSearch(mContext);
			routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

				@Override
				public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

				}

				@Override
				public void onDriveRouteSearched(DriveRouteResult mdrivePath,
						int s) {

					try {
						if (mdrivePath != null && mdrivePath.getPaths() != null
								&& mdrivePath.getPaths().size() > 0) {
							DrivePath drivePath = mdrivePath.getPaths().get(0);
							drivePath.setTolls(mdrivePath.getTaxiCost());
							navipath.setNavigationDistance(drivePath);
						} else {
							// 没有找到驾车路线
							navipath.setNavigationDistance(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

				}
			});

			// fromAndTo包含路径规划的起点和终点，drivingMode表示驾车模式
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
			// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, departure,
					tempppoint, null, "");
			routeSearch.calculateDriveRouteAsyn(query);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public interface WalkRoute {
		public void setWalkRoute(WalkPath drivePath);
	}

	public void getWalkDistance(LatLng driverlatLng, LatLng ordertlatLng,
			final WalkRoute navipath) throws Exception {
		// Searches for a walk route from the order point to the driver point, the reverse of the
		// parameter order. A null point throws out of this method, as the throws clause allows.
		final RouteSearch routeSearch = new RouteSearch(mContext);
		LatLonPoint startPoint = new LatLonPoint(ordertlatLng.latitude,
				ordertlatLng.longitude);
		LatLonPoint endPoint = new LatLonPoint(driverlatLng.latitude,
				driverlatLng.longitude);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

			public void onWalkRouteSearched(WalkRouteResult walkRouteResult,
					int rcode) {
				try {
					// Unlike the drive searches, nothing is reported when no path is found, and
					// exceptions are swallowed without logging.
					if (walkRouteResult != null
							&& walkRouteResult.getPaths() != null
							&& walkRouteResult.getPaths().size() > 0) {

						WalkPath drivePath = walkRouteResult.getPaths().get(0);
						navipath.setWalkRoute(drivePath);
					}
				} catch (Exception e) {
				}
			}

			public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
			}

			public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
			}
		});

		// fromAndTo包含路径规划的起点和终点
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
		final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);

		// The asynchronous search call is itself made from a new background thread.
		new Thread(new Runnable() {

			public void run() {
				routeSearch.calculateWalkRouteAsyn(query);
			}
		}).start();
	}

	/**
	 * 求两点距离
	 * 
	 * @param driverlatLng
	 *            出发点
	 * @param ordertlatLng
	 *            目的地
	 * @param navipath
	 *            结果监听
	 */
	public void getNavigationDistance(LatLng driverlatLng, LatLng ordertlatLng,
			final NavigationDistance navipath) {
		try {
			// Uses the fixed drive mode 2 from the driver point to the order point; the result
			// handling matches the other drive searches.
			LatLonPoint endPoint = new LatLonPoint(ordertlatLng.latitude,
					ordertlatLng.longitude);
			LatLonPoint startPoint = new LatLonPoint(driverlatLng.latitude,
					driverlatLng.longitude);
			RouteSearch routeSearch = new RouteSearch(mContext);
			routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

				@Override
				public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

				}

				@Override
				public void onDriveRouteSearched(DriveRouteResult mdrivePath,
						int s) {

					try {
						if (mdrivePath != null && mdrivePath.getPaths() != null
								&& mdrivePath.getPaths().size() > 0) {

							DrivePath drivePath = mdrivePath.getPaths().get(0);
							drivePath.setTolls(mdrivePath.getTaxiCost());
							navipath.setNavigationDistance(drivePath);
						} else {
							// 没有找到驾车路线
							navipath.setNavigationDistance(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

				}
			});

			// fromAndTo包含路径规划的起点和终点，drivingMode表示驾车模式
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
			// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
					null, "");
			routeSearch.calculateDriveRouteAsyn(query);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public interface LatLngAddressInfo {
		public void location(RegeocodeAddress addressInfo);
	}

	public void geoCodeSearch(LatLng start,
			final LatLngAddressInfo latLngAddressInfo) {
		// Reverse-geocodes one point within a radius of 200 using the autonavi coordinate type.
		// The callback gets the address, or null when the address or its formatted text is missing
		// or an exception occurs.
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

				try {

					// Any other result code leaves the callback uncalled.
					if (rCode == 0) {
						if (result != null && result.getRegeocodeAddress() != null
								&& result.getRegeocodeAddress()
										.getFormatAddress() != null) {

							RegeocodeAddress mStartRegeocode = result
									.getRegeocodeAddress();
							latLngAddressInfo.location(mStartRegeocode);
						} else {
							latLngAddressInfo.location(null);
						}

					}

				} catch (Exception e) {
					latLngAddressInfo.location(null);
				}

			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

			}
		});

		LatLonPoint latLonPoint = new LatLonPoint(start.latitude,
				start.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");// 200表示半径
		geocoderSearch.getFromLocationAsyn(query);

	}

	/**
	 * 根据坐标设置地图界面中间位置
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	public void setMapView(double lat, double lon) {
		// Does nothing while mAMap is null, which is the state the constructor leaves.
		if (mAMap != null) {
			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
					new LatLng(lat, lon), 14);
			mAMap.animateCamera(cu);
		}
	}

	public interface MyLocation {
		public void location(AMapLocation location);
	}

	public void getLocationInfo(final MyLocation myLocation) {
		// Each call creates a new client and replaces the fields. The listener destroys its own
		// client after the first fix, so one location is delivered per call even though continuous
		// mode is set.
		final AMapLocationClient client = new AMapLocationClient(mContext);
		aMapLocationClient = client;
		aMapLocationClientOption = new AMapLocationClientOption();
		// 设置定位模式为
		// AMapLocationMode.Hight_Accuracy，高精度模式。
		aMapLocationClientOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置返回地址信息
		aMapLocationClientOption.setNeedAddress(true);
		// 关闭gps优先
		aMapLocationClientOption.setGpsFirst(false);
		aMapLocationClientOption.setOnceLocation(false);
		aMapLocationClient.setLocationOption(aMapLocationClientOption);

		aMapLocationClient.startLocation();
		aMapLocationClient.setLocationListener(new AMapLocationListener() {

			public void onLocationChanged(AMapLocation aMapLocation) {

				// Order inside the listener: cache the fix globally, notify the caller, keep the
				// fix locally, then destroy this client.
				MyLocationInfo.getInfo().setMyLocatInfo(aMapLocation);
				myLocation.location(aMapLocation);
				mMapLocation = aMapLocation;
				client.onDestroy();
				// Clears the fields only if no later call has replaced them, so a newer request's
				// client is not dropped.
				if (aMapLocationClient == client) {
					aMapLocationClient = null;
					aMapLocationClientOption = null;
				}
			}
		});
	}

	/**
	 * 距离计算
	 * 
	 * @param longitude1
	 * @param latitude1
	 * @param longitude2
	 * @param latitude2
	 * @return
	 */
	public static double distance(double longitude1, double latitude1,
			double longitude2, double latitude2) {
		// Haversine distance in metres on a sphere of radius 6378137, with longitude passed first.
		// Example: (0,0) to (0,1) gives a ≈ -0.017453, |sa2| ≈ 0.0087265 and b = 0, so s ≈ 2 ×
		// 6378137 × 0.0087266 ≈ 111319 m.
		double Lat1 = Math.PI * latitude1 / 180.0; // 纬度
		double Lat2 = Math.PI * latitude2 / 180.0;
		double a = Lat1 - Lat2;// 两点纬度之差
		double b = (longitude1 - longitude2) * Math.PI / 180.0; // 经度之差
		double sa2 = Math.sin(a / 2);
		double sb2 = Math.sin(b / 2);
		// 取WGS84标准参系的地球半径
		double s = 2 * 6378137.0 * Math.asin(Math.sqrt(sa2 * sa2
				+ Math.cos(Lat1) * Math.cos(Lat2) * sb2 * sb2));
		return s;
	}
}
