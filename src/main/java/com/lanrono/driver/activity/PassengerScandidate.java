/*
 * Shows one carpool passenger's details and a map of that passenger's trip, in one of two modes
 * picked by the "bs" extra: 1 reads a Waitpay record, any other value reads a RegisterDriverInfo
 * record. initContentView must run before initView, which fills the text views and then calls init
 * to set up the map and start an asynchronous drive-route search. The search result arrives in
 * onDriveRouteSearched. It draws the route once through the Driving overlay and then calls
 * updateMapView, which places address labels and pins and calls loadMarker to fit the camera.
 * onClick handles back, calling the passenger, opening the passenger's profile, and returning the
 * chosen list position to the caller.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.Entity.Waitpay;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.RoundAngleImageView;
import com.lanrono.driver.util.toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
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
import com.amap.api.services.route.WalkRouteResult;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼车乘客详情
 *
 */
public class PassengerScandidate extends BaseActivity implements AMap.InfoWindowAdapter, View.OnClickListener,RouteSearch.OnRouteSearchListener {
	private RegisterDriverInfo info;
	private double fromlat;
	private double fromlng;
	private double tolng;
	private double tolat;
	private List<RegisterDriverInfo.PointEntity> pointEntityList;
	private int drivingMode;
	private int position;
	private MapView mapView;
	private AMap aMap;
	private RouteSearch.FromAndTo fromAndTo;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	/**
	 * Counts drawn routes. onDriveRouteSearched draws only while this is 0 and then raises it to
	 * 1. Driving also reads it to pick its icons and line colour.
	 */
	private int bs = 0;
	/**
	 * Equal to 1 for the Waitpay mode. In that mode only waitpay is filled and info stays null,
	 * and the reverse holds for every other value.
	 */
	private int type;
	private Waitpay waitpay;
	/**
	 * Kept so updateMapView can remove the labels that init placed before it adds its own.
	 */
	private Marker toLabelMarker;
	private Marker fromLabelMarker;

	@Override
	public void initContentView() {
		setContentView(R.layout.passengerscandidate);
		try {
			// Any exception in this block is only printed. Fields not yet read keep their
			// defaults, so coordinates become 0.0 and the mode becomes 0.
			type = getIntent().getIntExtra("bs", 0);
			if (type == 1) {
				waitpay = (Waitpay) getIntent().getSerializableExtra("info");
			} else {
				info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
			}
			fromlng = getIntent().getDoubleExtra("startlng", 0);
			fromlat = getIntent().getDoubleExtra("startlat", 0);
			tolng = getIntent().getDoubleExtra("endlng", 0);
			tolat = getIntent().getDoubleExtra("endlat", 0);
			// Passed unchanged to DriveRouteQuery as the driving-mode argument.
			drivingMode = getIntent().getIntExtra("number", 0);
			position = getIntent().getIntExtra("position", 0);
			// Optional via-points for the route search. When the extra is missing the list is null
			// and init searches with no via-points.
			pointEntityList = (List<RegisterDriverInfo.PointEntity>) getIntent().getSerializableExtra("point");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initView() {
		ImageView phoneIV = (ImageView) findViewById(R.id.passenger_call);
		Button selectBtn = (Button) findViewById(R.id.passenger_select);
		mapView = (MapView) findViewById(R.id.passenger_map);
		TextView moneyTV = (TextView) findViewById(R.id.getorderadapter_money);
		TextView timeTV = (TextView) findViewById(R.id.waitingpayadapter_time);
		TextView endTV = (TextView) findViewById(R.id.waitingpayadapter_end);
		TextView startTV = (TextView) findViewById(R.id.waitingpayadapter_start);
		TextView nameTV = (TextView) findViewById(R.id.waitingpayadapter_name);
		RelativeLayout headLyt = (RelativeLayout) findViewById(R.id.getorderadapter_linbg);
		RoundAngleImageView headRIV = (RoundAngleImageView) findViewById(R.id.adapter_head);
		RelativeLayout backLyt = (RelativeLayout) findViewById(R.id.titlebar_back);
		TextView titleTV = (TextView) findViewById(R.id.titlebar_title);
		backLyt.setOnClickListener(this);
		headRIV.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		phoneIV.setOnClickListener(this);
		titleTV.setText("待选乘客");
		// Waitpay mode shows the call icon and hides the select button. The other mode keeps the
		// select button, and its money field shows the distance value instead of a price.
		if (type == 1) {
			// 待付款
			titleTV.setText("乘客详情");
			phoneIV.setVisibility(View.VISIBLE);
			selectBtn.setVisibility(View.GONE);
			if (waitpay != null) {
				moneyTV.setText(waitpay.getMoney());
				startTV.setText(Html.fromHtml("<font color='#999999'>上车</font>  " + waitpay.getStartaddress()));
				endTV.setText(Html.fromHtml("<font color='#999999'>下车</font>  " + waitpay.getEndaddress()));
				timeTV.setText(Html.fromHtml("<font color='#999999'>出发</font>  " + waitpay.getChildStarTime()));
				nameTV.setText(waitpay.getName());
				// Only the exact value "男" gets the blue header. Any other value, including null,
				// gets the red one.
				if ("男".equals(waitpay.getSex())) {
					headLyt.setBackgroundResource(R.drawable.blueheader);
				} else {
					headLyt.setBackgroundResource(R.drawable.redheader);
				}
				getBitmap(headRIV, waitpay.getPassengerHead());
			}
		} else {
			if (info != null) {
				try {
					// Wrapped in its own try so that an error here does not stop the rest of the
					// fields from being filled.
					findViewById(R.id.certification_img)
							.setVisibility(info.isEnterprise() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				moneyTV.setText(info.getDistance());
				startTV.setText(Html.fromHtml("<font color='#999999'>上车</font> " + info.getStartaddress()));
				endTV.setText(Html.fromHtml("<font color='#999999'>下车</font> " + info.getEndaddress()));
				timeTV.setText(Html.fromHtml("<font color='#999999'>出发</font> " + info.getStarttime()));
				nameTV.setText(info.getName());
				if ("男".equals(info.getSex())) {
					headLyt.setBackgroundResource(R.drawable.blueheader);
				} else {
					headLyt.setBackgroundResource(R.drawable.redheader);
				}
				getBitmap(headRIV, info.getHead());
			}
		}
		// The MapView must receive onCreate before init calls getMap. An empty Bundle is passed,
		// so no saved map state is restored.
		mapView.onCreate(new Bundle());
		init();

	}
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();

		}
		// Makes getInfoWindow and getInfoContents the source of info windows for every marker on
		// this map.
		aMap.setInfoWindowAdapter(this);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		try {

			// Clears overlays left from an earlier call before the new route and labels are added.
			aMap.clear();
			routeSearch = new RouteSearch(mContext);
			routeSearch.setRouteSearchListener(this);
			// LatLonPoint takes latitude first, so the from/to extras are reordered here from the
			// lng/lat order they were read in.
			fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(fromlat, fromlng), new LatLonPoint(tolat, tolng));
			List<LatLonPoint> latLonPoints = new ArrayList<LatLonPoint>();
			if (pointEntityList != null) {
				for (RegisterDriverInfo.PointEntity pointEntity : pointEntityList) {
					latLonPoints.add(new LatLonPoint(pointEntity.getLat(), pointEntity
							.getLng()));
				}
			}
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, latLonPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			// Returns at once. The result arrives later in onDriveRouteSearched, which is where
			// the route is drawn and updateMapView runs.
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询

			// 乘客地址信息标注 Mark
			float u1;
			// Horizontal anchor fraction for the label. Longer addresses get a smaller fraction,
			// which shifts the wider label bubble. For example, a start address of 8 characters
			// gives 0.15, one of 5 gives 0.2, and one of 2 gives 0.3.
			if (info.getStartaddress().length() > 6) {
				u1 = 0.15F;
			} else if (info.getStartaddress().length() > 3) {
				u1 = 0.2F;
			} else {
				u1 = 0.3F;
			}
			float u2;
			if (info.getEndaddress().length() > 6) {
				u2 = 0.15F;
			} else if (info.getEndaddress().length() > 3) {
				u2 = 0.2F;
			} else {
				u2 = 0.3F;
			}
			LatLng statrLng = new LatLng(info.getTolat(), info.getTolng());
			// The label at the destination uses getMyView ("要去"). The label at the pickup point
			// uses getMyView1 ("乘客在"). Both have a vertical anchor of 0, so the top edge sits on
			// the point.
			toLabelMarker = aMap.addMarker(new MarkerOptions().position(statrLng)
					.anchor(u2, 0).icon(
							BitmapDescriptorFactory
									.fromView(getMyView())));
			LatLng endlng = new LatLng(info.getFromlat(), info.getFromlng());
			fromLabelMarker = aMap.addMarker(new MarkerOptions().position(endlng)
					.anchor(u1, 0).icon(
							BitmapDescriptorFactory
									.fromView(getMyView1())));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initPresenter() {

	}
	/**
	 * Inflates a new label view on each call, filled with the destination address from whichever
	 * record the current mode uses. BitmapDescriptorFactory.fromView turns it into a static marker
	 * icon.
	 */
	private View getMyView() {
		View infoWindow = getLayoutInflater().inflate(R.layout.passenger_window,
				null);
		TextView text = (TextView) infoWindow.findViewById(R.id.passenger_window_text);
		if (type == 1) {
			text.setText(Html.fromHtml("<font color='#999999'>要去</font> " + waitpay.getEndaddress()));
		} else {
			text.setText(Html.fromHtml("<font color='#999999'>要去</font> "
					+ info.getEndaddress()));
		}
		return infoWindow;
	}

	/**
	 * Same as getMyView, but filled with the pickup address under the "乘客在" prefix.
	 */
	private View getMyView1() {
		View infoWindow1 = getLayoutInflater().inflate(R.layout.passenger_window,
				null);
		TextView text1 = (TextView) infoWindow1.findViewById(R.id.passenger_window_text);
		if (type == 1) {
			text1.setText(Html.fromHtml("<font color='#999999'>乘客在</font> " + waitpay.getStartaddress()));
		} else {
			text1.setText(Html.fromHtml("<font color='#999999'>乘客在</font> "
					+ info.getStartaddress()));
		}
		return infoWindow1;
	}
	/**
	 * Called from onDriveRouteSearched after the route overlay is added, so these markers are
	 * drawn over the route's own start and end icons. Each point gets a text label plus a pin
	 * scaled to 49×40 dp. Any exception is printed and the method stops.
	 */
	public void updateMapView() {
		try {

			if (type == 1) {
				float u1;
				// Waitpay mode uses 0.12 rather than 0.15 for addresses over 6 characters. The
				// thresholds 6 and 3 are the same as in the other mode.
				if (waitpay.getStartaddress().length() > 6) {
					u1 = 0.12F;
				} else if (waitpay.getStartaddress().length() > 3) {
					u1 = 0.2F;
				} else {
					u1 = 0.3F;
				}
				float u2;
				if (waitpay.getEndaddress().length() > 6) {
					u2 = 0.12F;
				} else if (waitpay.getEndaddress()
						.length() > 3) {
					u2 = 0.2F;
				} else {
					u2 = 0.3F;
				}
				// Waitpay stores coordinates as strings, so they are parsed here. A non-numeric
				// value throws and is caught below before any marker is added.
				LatLng statrLng = new LatLng(Double.parseDouble(waitpay
						.getTolat()),
						Double.parseDouble(waitpay.getTolng()));
				aMap.addMarker(new MarkerOptions().position(statrLng)
						.anchor(u2, 0).icon(
								BitmapDescriptorFactory
										.fromView(getMyView())));
				// In this mode the pickup point comes from the OnDriverLat/OnDriverLng fields and
				// not from the start coordinates in the intent.
				LatLng endlng = new LatLng(
						Double.parseDouble(waitpay.getOnDriverLat()),
						Double.parseDouble(waitpay.getOnDriverLng()));
				aMap.addMarker(new MarkerOptions().position(endlng)
						.anchor(u1, 0).icon(
								BitmapDescriptorFactory
										.fromView( getMyView1())));
				Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offcar);
				mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(49, mContext), UIHelper.dip2px(40, mContext));
				aMap.addMarker(new MarkerOptions().position(statrLng).icon(
						BitmapDescriptorFactory.fromBitmap(mbitmap)));
				Bitmap startMark = BitmapFactory.decodeResource(getResources(), R.drawable.item_location);
				startMark = ImageUtils.zoomBitmap(startMark, UIHelper.dip2px(49, mContext), UIHelper.dip2px(40, mContext));
				aMap.addMarker(new MarkerOptions().position(endlng).icon(
						BitmapDescriptorFactory.fromBitmap(startMark)));
			} else {
				// 乘客地址信息标注 Mark
				float u1;
				if (info.getStartaddress().length() > 6) {
					u1 = 0.15F;
				} else if (info.getStartaddress().length() > 3) {
					u1 = 0.2F;
				} else {
					u1 = 0.3F;
				}
				float u2;
				if (info.getEndaddress().length() > 6) {
					u2 = 0.15F;
				} else if (info.getEndaddress().length() > 3) {
					u2 = 0.2F;
				} else {
					u2 = 0.3F;
				}
				// Removes the labels placed in init so they are not drawn twice. The replacements
				// added below are not kept in fields.
				if (toLabelMarker != null) {
					toLabelMarker.remove();
				}
				if (fromLabelMarker != null) {
					fromLabelMarker.remove();
				}
				LatLng statrLng = new LatLng(info.getTolat(), info.getTolng());
				aMap.addMarker(new MarkerOptions().position(statrLng)
						.anchor(u2, 0).icon(
								BitmapDescriptorFactory
										.fromView(getMyView())));
				LatLng endlng = new LatLng(info.getFromlat(), info.getFromlng());
				aMap.addMarker(new MarkerOptions().position(endlng)
						.anchor(u1, 0).icon(
								BitmapDescriptorFactory
										.fromView(getMyView1())));
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offcar);
				bitmap = ImageUtils.zoomBitmap(bitmap, UIHelper.dip2px(49, mContext), UIHelper.dip2px(40, mContext));
				aMap.addMarker(new MarkerOptions().position(statrLng).icon(
						BitmapDescriptorFactory.fromBitmap(bitmap)));
				Bitmap startMark = BitmapFactory.decodeResource(getResources(), R.drawable.item_location);
				startMark = ImageUtils.zoomBitmap(startMark, UIHelper.dip2px(49, mContext), UIHelper.dip2px(40, mContext));
				aMap.addMarker(new MarkerOptions().position(endlng).icon(
						BitmapDescriptorFactory.fromBitmap(startMark)));
			}
			// Refits the camera after the markers are added, using the intent's start and end
			// coordinates.
			loadMarker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载标注起点终点点信息到地图
	 */
	public void loadMarker() {
		// Builds bounds that hold the start and end points, moves the camera to them with 13
		// pixels of padding, then zooms out one level to leave room for the labels. An error from
		// build or moveCamera is only printed.
		AMap.OnMapLoadedListener s = new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				List<LatLng> LatLonPointList = new ArrayList<LatLng>();
				LatLng passengerLng = new LatLng( fromlat, fromlng);
				LatLng endLng = new LatLng( tolat,  tolng);
				LatLonPointList.add(passengerLng);
				LatLonPointList.add(endLng);
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (int i = 0; i < LatLonPointList.size(); i++) {
					// 把所有点都include进去（LatLng类型）
					builder.include(LatLonPointList.get(i));
				}
				try {
					LatLngBounds bounds = builder.build();

					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
					aMap.moveCamera(CameraUpdateFactory.zoomOut());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered for when the map finishes loading and also run at once, so the camera is
		// fitted whether or not the map has already loaded.
		aMap.setOnMapLoadedListener(s);
		s.onMapLoaded();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Writes this screen's tag to the static AppContext.whichclass field on every resume.
		AppContext.whichclass = "WorkCarpooling";

	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.passenger_call:
				// The call icon is visible only in Waitpay mode, so this reads the phone number
				// from waitpay. Type 2 makes the dialog ask before dialling.
				Dialog(waitpay.getPassengerPhone(), 2);
				break;
			case R.id.adapter_head:
				// 显示乘客信息

				try {
					Intent passengerInfo = new Intent(getApplicationContext(),
							PassengerDetail.class);
					// Sends the passenger id in Waitpay mode, and the user id of the
					// RegisterDriverInfo record otherwise, under the same "orderid" key.
					passengerInfo.putExtra("orderid", type == 1 ? waitpay
							.getPassengerId() : info.getUserid());
					passengerInfo.putExtra("user_flag", 2);
					startActivity(passengerInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.passenger_select:
				// Returns the list position from the "position" extra with result code 1100, so
				// the caller can tell which passenger was selected.
				Intent intent = new Intent();
				intent.putExtra("position", position);
				setResult(1100, intent);
				finish();
				break;
		}
	}
	/**
	 * Sets the view's tag to the URL and shows the default head image at once. A load starts only
	 * for a non-null, non-empty URL. Picasso center-crops the image to 100×100 dp in RGB_565 and
	 * shows the default image on failure.
	 */
	public void getBitmap(final ImageView imageView, final String url) {
		synchronized (this) {
			imageView.setTag(url);
			imageView.setImageResource(R.drawable.homepage_head);
			if (url != null && !url.equals("")) {
				Picasso.with(mContext).load(url)
						.placeholder(R.drawable.homepage_head)
						.error(R.drawable.homepage_head)
						.resize(UIHelper.dip2px(100, mContext), UIHelper.dip2px(100, mContext))
						.centerCrop()
						.config(Bitmap.Config.RGB_565)
						.into(imageView);
			}
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Only code 0 is handled as success. Codes 27 and 32 show the network and key error
		// strings. Any other code is shown after the generic error text, so 5 shows that text
		// followed by "5".
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first returned path is drawn.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				Driving driving;
				// Because bs is raised straight after drawing, a later search result leaves the
				// map unchanged.
				if (bs == 0) {
					driving = new Driving(this, aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos());
					// The overlay's start, end and route colour are chosen in Driving while bs is
					// still 0. Node and via-point icons are hidden, so only the line and its two
					// end icons show.
					driving.removeFromMap();
					driving.setNodeIconVisibility(false);
					driving.setThroughPointIconVisibility(false);
					driving.addToMap();
					driving.zoomToSpan();
					// Must follow addToMap so the labels and pins are drawn over the route's own
					// end icons.
					updateMapView();
					bs++;
				}

			} else {
				toast.toastShort(mContext, getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			toast.toastShort(mContext, getString(R.string.error_network));
		} else if (rCode == 32) {
			toast.toastShort(mContext, getString(R.string.error_key));
		} else {
			toast.toastShort(mContext, getString(R.string.error_other) + rCode);
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.passenger_window,
				null);
		infoWindow.isShown();
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {

		return null;
	}
	private void addMarkersToMap() {
		getLayoutInflater().inflate(R.layout.passenger_window,
				null);
		// Adds a centred, draggable marker at the destination with a fixed snippet and opens its
		// info window at once.
		Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(new LatLng(info.getTolat(), info.getTolng()))
				.snippet("成都市:30.679879, 104.064855")
				.draggable(true));
		marker.showInfoWindow();
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		// The three default-marker hues, 240, 0 and 60, are given together to icons(), and
		// period(10) sets the frame interval for cycling through them.
		giflist.add(BitmapDescriptorFactory.defaultMarker(240.0F));
		giflist.add(BitmapDescriptorFactory.defaultMarker(0.0F));
		giflist.add(BitmapDescriptorFactory.defaultMarker(60.0F));
		Marker marker1 = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(info.getFromlat(), info.getFromlng())).title("郑州市").icons(giflist).draggable(true).period(10));
		marker1.showInfoWindow();
	}

	/**
	 * With type 2 the message becomes a call prompt, but the number itself is still used in the
	 * tel: URI. Confirming cancels the dialog and starts an ACTION_CALL intent unless the number
	 * is empty.
	 */
	private void Dialog(final String msg, int type) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		if (type == 2) {
			builder.setMessage("是否拨打:" + msg);
		}
		builder.setTitle("提醒！");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (!msg.equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg));
					startActivity(intent);
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 驾车路线绘制
	 */
	class Driving extends DrivingRouteOverlay {
		/**
		 * Draws one DrivePath on the given map. The overrides below change its end icons and line
		 * colour according to the activity's bs counter.
		 */
		public Driving(Context context, AMap amap, DrivePath drivePath,
					   LatLonPoint latLonPoint, LatLonPoint latLonPoint2) {
			super(context, amap, drivePath, latLonPoint, latLonPoint2);
		}

		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			Bitmap mbitmap;
			if (bs == 0) {
				mbitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.end2_ico);
				mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(22, PassengerScandidate.this.mContext), UIHelper.dip2px(22, PassengerScandidate.this.mContext));
				BitmapDescriptor bimap = new BitmapDescriptorFactory()
						.fromBitmap(mbitmap);
				return bimap;
			} else {

				mbitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.offcar);
				mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(49, PassengerScandidate.this.mContext), UIHelper.dip2px(40, PassengerScandidate.this.mContext));
				BitmapDescriptor bimap = new BitmapDescriptorFactory()
						.fromBitmap(mbitmap);
				return bimap;
			}
		}

		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			Bitmap mbitmap;
			if (bs == 0) {

				mbitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.start2_ico);
				mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(22, PassengerScandidate.this.mContext), UIHelper.dip2px(22, PassengerScandidate.this.mContext));
				BitmapDescriptor bimap = new BitmapDescriptorFactory()
						.fromBitmap(mbitmap);
				return bimap;
			} else {
				mbitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.item_location);
				mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(49, PassengerScandidate.this.mContext), UIHelper.dip2px(40, PassengerScandidate.this.mContext));
				BitmapDescriptor bimap = new BitmapDescriptorFactory()
						.fromBitmap(mbitmap);
				return bimap;
			}
		}

		@Override
		protected int getDriveColor() {
			if (bs == 0) {
				return getResources().getColor(R.color.blueroute);
			} else {
				return getResources().getColor(R.color.routecolor);
			}
		}

	}

}
