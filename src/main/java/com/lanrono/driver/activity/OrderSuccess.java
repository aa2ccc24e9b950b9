/*
 * Shows a driver's accepted carpool trip on a map and in a passenger list. Setup posts a trip
 * request, and its JSON reply (observer) fills the passenger list, route endpoints, waypoints and
 * totals, then posts message 200 to handler1. That message rebuilds both adapters and calls
 * updateMapView, which clears the map and starts an asynchronous drive-route search.
 * onDriveRouteSearched draws the first returned path and adds markers for the passenger picked in
 * the gallery (itemposition). Adapters and other senders post numeric codes back into handler1 to
 * call a passenger, confirm arrival (observer1), end the trip (observer2) or reload it.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.Entity.Waitpay;
import com.lanrono.driver.adapter.CheckPay;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.adapter.GalleryAdapter;
import com.lanrono.driver.adapter.WaitingPayAdapter;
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
import com.lanrono.driver.view.OrderGallery;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click listener, route-search listener, info-window adapter and
 * marker-click listener, so all of these callbacks share the fields below.
 */
public class OrderSuccess extends BaseActivity implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener {

    /**
     * map is the title-bar image that switches to the map and liebaio is the title-bar text that
     * switches to the list; initView and onClick keep exactly one of the two visible.
     */
    private ImageView icon, map;
    /**
     * Pages through the passengers; its selection sets itemposition and, once a route exists,
     * triggers a redraw.
     */
    private OrderGallery gallery;
    private TextView num, distance, price, title, liebaio;
    private ListView listView;
    private Button over, over1;
    /**
     * Recreated on every updateMapView with this activity as its listener, so results come back to
     * onDriveRouteSearched.
     */
    private RouteSearch routeSearch;
    private GalleryAdapter adapter1;
    /**
     * Waypoints parsed from PointList in the trip reply; null before the first load, in which case
     * the search runs without waypoints.
     */
    private List<RegisterDriverInfo.PointEntity> pointEntityList;
    private AMap aMap;
    private MapView mapView;
    private RelativeLayout map_layout;
    private LinearLayout list_layout;
    private RouteSearch.FromAndTo fromAndTo;
    private DriveRouteResult driveRouteResult;
    /**
     * Reset to 0 by updateMapView and raised to 1 after the first path is drawn; Driving picks its
     * start and end icons by this value.
     */
    private int routeIndex;
    /**
     * Counts drawn routes; while it is 0 the gallery listener does not redraw the map.
     */
    private int select = 0;
    /**
     * Drive mode for the route query; starts at 2 and is replaced by PlanNumber on each trip load.
     */
    private int drivingMode = 2;
    /**
     * Cleared on each trip load; updateMapView builds its own local list of the same name for the
     * query.
     */
    private List<LatLonPoint> listpoint = new ArrayList<LatLonPoint>();
    /**
     * Trip start and end coordinates parsed from Startlat, Startlng, Endlat and Endlng; they are
     * the route's endpoints and stay 0.0 before the first load.
     */
    private double fromlat, fromlng, tolat, tolng;
    /**
     * The two IDs go into every end-trip request; DemandType 2 selects the off-work title;
     * position is the passenger index whose arrival is being confirmed, set by code 150 + i and
     * read by the dialog and observer1.
     */
    private int DriverDemandID, MainTravelID, DemandType,
            paycount, position;
    /**
     * The marker showing the custom info view at the selected passenger's pick-up point;
     * onMarkerClick starts navigation only for this marker.
     */
    private Marker marker1;
    /**
     * Trip distance from the Distance field, shown with a "km" suffix.
     */
    private double diatance;
    /**
     * Format template with three %s slots, filled in order with a place name, a latitude and a
     * longitude.
     */
    private static final String NAVI_MAP_VIEW = "androidamap://navi?sourceApplication=amap&poiname=%s&poiid=BGVIS&lat=%s&lon=%s&dev=0&style=2&";
    /**
     * Package of the external map app; the navigation intent is restricted to it, and the install
     * check uses the same literal.
     */
    private static final String AUTONAVI_MAPVIEW_ACTION = "com.autonavi.minimap";
    /**
     * One Waitpay per passenger from payUserList, rebuilt on each load; its indices are the ones
     * used by the handler codes, the gallery and itemposition.
     */
    private List<Waitpay> list = new ArrayList<Waitpay>();
    private List<Integer> image = new ArrayList<Integer>();
    /**
     * Total paid amount as display text; it stays "0" until a reply's PayMoneySum parses.
     */
    private String PayMoneySum = "0";
    /**
     * Gallery selection index, 0 at start; it chooses whose pick-up point the markers, info window
     * and navigation use.
     */
    private int itemposition = 0;
    /**
     * Message codes from list.size() up are not exclusive, and each range is checked separately. A
     * value below list.size() without an obj asks to call that passenger (a network change comes as
     * what 0 with a Boolean obj and is not one), 200 redraws after a trip load, 150 + i
     * asks passenger i to confirm arrival, 1500 ends the carpool, and 10014 or 10015 reloads the
     * trip, with 10015 also showing a notice first.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what < list.size() && msg.obj == null) {
                // Type 2 shows a dial prompt for this passenger's phone number; the call is placed
                // only after confirmation.
                Dialog(list.get(msg.what).getPassengerPhone(), 2);
            }
            if (msg.what == 200) {
                updateMapView();
                // Both adapters get handler1, so messages they post arrive back in this same
                // method.
                WaitingPayAdapter adapter = new WaitingPayAdapter(mContext, list, handler1);
                listView.setAdapter(adapter);
                num.setText(paycount + "");
                price.setText(PayMoneySum + "");
                distance.setText(diatance + "km");
                // Any DemandType other than 2 gets the to-work icon and title.
                if (DemandType == 2) {
                    icon.setImageResource(R.drawable.offwork_ico);
                    title.setText("下班拼车,成功接单");
                } else {
                    icon.setImageResource(R.drawable.gowork_ico);
                    title.setText("上班拼车,成功接单");
                }
                adapter1 = new GalleryAdapter(OrderSuccess.this, list, handler1, getWindowManager().getDefaultDisplay().getWidth());
                gallery.setAdapter(adapter1);
            }
            // With three passengers, codes 150, 151 and 152 map to indices 0 to 2 and 153 is
            // ignored. position is set right after the dialog is built but before the user can
            // confirm, so the confirm callback reads the new index.
            if (msg.what >= 150 && msg.what < 150 + list.size()) {
                Dialog("请确认你已到达当前乘客的预约上车点，以免影响您的收益。", 5);
                position = msg.what - 150;
            }
            // Unlike the two end buttons, this path asks for no confirmation and leaves both
            // buttons enabled; observer2 finishes the activity on success.
            if (msg.what == 1500) {
                showDialog(mContext, "正在结束拼车...");
                ParamRequest param = new ParamRequest();
                String data = DriverConnect.overroute(
                        PreferencesUtils.getStringPreference(
                                getApplicationContext(), "mUserKey", null),
                        PreferencesUtils.getIntPreference(
                                getApplicationContext(), "mUserId", 0), DriverDemandID, MainTravelID);
                param.inithttppost(mContext, "driverendposition", data, observer2);
            }
            // Sends the same request as initContentView; observer then replaces the trip state and
            // posts 200 again, so the screen is redrawn from the new data.
            if (msg.what == 10015 || msg.what == 10014) {
                if (msg.what == 10015) {
                    // Shows AppContext.title and AppContext.degist in the non-cancelable notice
                    // built by show().
                    show(AppContext.title, AppContext.degist);
                }
                ParamRequest param = new ParamRequest();
                String data = DriverConnect.getroute(PreferencesUtils
                        .getStringPreference(getApplicationContext(),
                                "mUserKey", null),
                        PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
                param.inithttppost(mContext, "tuisongdrivertravelingmsg", data, observer);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The list text hides the map and shows the list, and puts the map icon in its place
            // in the title bar.
            case R.id.title_right:
                liebaio.setVisibility(View.GONE);
                map.setVisibility(View.VISIBLE);
                map_layout.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
                break;
            // The map icon reverses that toggle.
            case R.id.title_image:
                liebaio.setVisibility(View.VISIBLE);
                map.setVisibility(View.GONE);
                map_layout.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
                break;
            // 结束拼车
            case R.id.ordersuccess_over:
                // Any message CheckPay delivers to this handler starts the end request. Both end
                // buttons are disabled first, so a second tap cannot send it again; observer2
                // re-enables them if ending fails.
                CheckPay checkPay = new CheckPay(mContext, "请确认所有乘客已点击上车",
                        "以免影响您的收益", R.style.mmdialog, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        over.setEnabled(false);
                        over1.setEnabled(false);
                        ParamRequest param = new ParamRequest();
                        String data = DriverConnect.overroute(
                                PreferencesUtils.getStringPreference(
                                        getApplicationContext(),
                                        "mUserKey", null),
                                PreferencesUtils.getIntPreference(
                                        getApplicationContext(),
                                        "mUserId", 0),
                                DriverDemandID, MainTravelID);
                        param.inithttppost(mContext, "driverendposition", data,
                                observer2);
                        showDialog(mContext, "正在结束拼车...");
                    }
                }, "取消", "确定", 2);
                checkPay.show();
                break;
            // 结束拼车
            case R.id.ordersuccess_over1:
                // Same flow as the other end button, except that the progress dialog appears
                // before the request is posted.
                CheckPay checkPay1 = new CheckPay(mContext, "请确认所有乘客已点击上车",
                        "以免影响您的收益", R.style.mmdialog, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        over.setEnabled(false);
                        over1.setEnabled(false);
                        showDialog(mContext, "正在结束拼车...");
                        ParamRequest param = new ParamRequest();
                        String data = DriverConnect.overroute(
                                PreferencesUtils.getStringPreference(
                                        getApplicationContext(),
                                        "mUserKey", null),
                                PreferencesUtils.getIntPreference(
                                        getApplicationContext(),
                                        "mUserId", 0),
                                DriverDemandID, MainTravelID);
                        param.inithttppost(mContext, "driverendposition", data,
                                observer2);
                    }
                }, "取消", "确定", 2);
                checkPay1.show();
                break;
            // Info-window button: after a notice, it uses the installed map app if there is one,
            // otherwise the web route page; both target the pick-up point of the passenger at
            // itemposition.
            case R.id.ordersuccess_window_dh:
                AppContext.Toast(mContext, "地图导航仅作参考,具体位置请打电话联系乘客!");
                try {
                    if (UIHelper.isInstallByread("com.autonavi.minimap")) {
                        satrtNavioMapViewApp();
                    } else {
                        startNaviMapViewWeb();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.carpoolingloading_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the layout, installs handler1 as mConnectHandler, and posts the first trip request;
     * its reply reaches observer, which posts 200 to draw the screen.
     */
    @Override
    public void initContentView() {
        setContentView(R.layout.ordersuccess);
        mConnectHandler = handler1;
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getroute(PreferencesUtils
                .getStringPreference(getApplicationContext(),
                        "mUserKey", null), PreferencesUtils
                .getIntPreference(getApplicationContext(),
                        "mUserId", 0));
        param.inithttppost(mContext, "tuisongdrivertravelingmsg", data, observer);
    }

    /**
     * MapView needs its lifecycle calls forwarded from the activity; AppContext.whichclass records
     * this screen as the current one.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        AppContext.whichclass = "OrderSuccess";
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state alongside the activity's.
        mapView.onSaveInstanceState(outState);
    }
    /**
     * Binds views, starts in map mode with the list text visible, wires click handlers, then
     * creates the map view and configures it.
     */
    @Override
    public void initView() {
        over = (Button) findViewById(R.id.ordersuccess_over);
        over1 = (Button) findViewById(R.id.ordersuccess_over1);
        icon = (ImageView) findViewById(R.id.workcarpooling_ico);
        num = (TextView) findViewById(R.id.workcarpooling_num);
        distance = (TextView) findViewById(R.id.workcarpooling_distance);
        price = (TextView) findViewById(R.id.workcarpooling_price);
        listView = (ListView) findViewById(R.id.ordersuccess_list);
        list_layout = (LinearLayout) findViewById(R.id.ordersuccess_lin);
        gallery = (OrderGallery) findViewById(R.id.ordersuccess_gallery);
        mapView = (MapView) findViewById(R.id.ordersuccess_map);
        map_layout = (RelativeLayout) findViewById(R.id.ordersuccess_layout);
        map = (ImageView) findViewById(R.id.title_image);
        title = (TextView) findViewById(R.id.titles);
        liebaio = (TextView) findViewById(R.id.title_right);
        liebaio.setTextColor(Color.parseColor("#ff9a7b"));
        RelativeLayout back = (RelativeLayout) findViewById(R.id.carpoolingloading_back);
        back.setOnClickListener(this);
        map.setOnClickListener(this);
        liebaio.setOnClickListener(this);
        over.setOnClickListener(this);
        over1.setOnClickListener(this);
        title.setText("顺路拼车,成功接单");
        liebaio.setText("列表");
        map.setVisibility(View.GONE);
        liebaio.setVisibility(View.VISIBLE);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int selected, long id) {
                itemposition = selected;

                // select stays 0 until the first route has been drawn, so until then a gallery
                // swipe only changes itemposition and leaves the map as it is.
                if (select != 0) {
                    updateMapView();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Creates the map view with an empty Bundle rather than saved state; this must happen
        // before init() reads its map.
        mapView.onCreate(new Bundle());
        init();
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Fetches the map only once, registers this activity for info-window, marker and click
     * callbacks, and turns off zoom buttons, the location button, tilt and rotation.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnInfoWindowClickListener(this);// 设置点击InfoWindow的事件
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnMarkerClickListener(this);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false); // 设置倾斜手势失效
        mUiSettings.setRotateGesturesEnabled(false); // 设置旋转手势失效
    }

    /**
     * Builds a fresh info view each call, showing the start address of the passenger at
     * itemposition; its navigation area routes clicks to onClick. With an empty list, list.get
     * throws.
     */
    private View getMyView() {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.ordersuccess_window, null);
        TextView text = (TextView) infoWindow
                .findViewById(R.id.ordersuccess_window_text);
        LinearLayout dh = (LinearLayout) infoWindow
                .findViewById(R.id.ordersuccess_window_dh);
        text.setText(Html.fromHtml("<font color='#999999'>乘客在</font> "
                + list.get(itemposition).getStartaddress()));
        dh.setOnClickListener(this);
        return infoWindow;
    }

    /**
     * 添加起点，终点图标
     */
    private void updatemapciew1() {
        // Narrows the anchor as the address gets longer: 8 characters give 0.1, 5 give 0.2 and 3
        // or fewer give 0.3. Anchor y is 0, so the view's top edge sits on the point.
        try {
            float anchorX;
            if (list.get(itemposition).getStartaddress().length() > 6) {
                anchorX = 0.1f;
            } else if (list.get(itemposition).getStartaddress().length() > 3) {
                anchorX = 0.2f;
            } else {
                anchorX = 0.3f;
            }
            Bitmap mDriverIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.item_location);
            ImageUtils.zoomBitmap(mDriverIcon, UIHelper.dip2px(40, mContext),
                    UIHelper.dip2px(40, mContext));
            // Coordinates arrive as strings; a value that doesn't parse throws, the catch below
            // prints it, and any markers not yet added are skipped.
            LatLng statrLng = new LatLng(Double.parseDouble(list.get(itemposition).getOnDriverLat()), Double.parseDouble(list.get(itemposition).getOnDriverLng()));
            marker1 = aMap.addMarker(new MarkerOptions()
                    .position(statrLng).anchor(anchorX, 0)
                    .icon(BitmapDescriptorFactory.fromView(getMyView())));

            // Adds a 49x40 dp pin at the same pick-up point and then the drop-off icon at the
            // passenger's UnderDriver coordinates.
            Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.item_location);
            mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(49, mContext), UIHelper.dip2px(40, mContext));
            aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(list.get(itemposition).getOnDriverLat()), Double.parseDouble(list.get(itemposition).getOnDriverLng()))).icon(
                    BitmapDescriptorFactory
                            .fromBitmap(mbitmap)));

            Bitmap startMark = BitmapFactory.decodeResource(getResources(), R.drawable.offcar);
            startMark = ImageUtils.zoomBitmap(startMark, UIHelper.dip2px(49, mContext),
                    UIHelper.dip2px(40, mContext));
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(list.get(itemposition).getTolat()), Double.parseDouble(list.get(itemposition).getTolng()))).icon(
                            BitmapDescriptorFactory
                                    .fromBitmap(startMark)));
            // Keeps the info-view marker above the pin drawn at the same position.
            marker1.setToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets routeIndex so the next result takes the full drawing branch. The route result arrives
     * asynchronously in onDriveRouteSearched, and any exception here is printed and dropped.
     */
    public void updateMapView() {
        try {
            routeIndex = 0;
            // Without this, each redraw after a gallery swipe would stack new routes and markers
            // on the old ones.
            aMap.clear();// 清理地图上的所有覆盖物
            routeSearch = new RouteSearch(mContext);
            routeSearch.setRouteSearchListener(this);
            LatLonPoint mstartPoint = new LatLonPoint(fromlat, fromlng);// 起点，
            LatLonPoint mendPoint = new LatLonPoint(tolat, tolng);// 终点，
            fromAndTo = new RouteSearch.FromAndTo(mstartPoint, mendPoint);
            List<LatLonPoint> listpoint = new ArrayList<LatLonPoint>();
            if (pointEntityList != null) {
                for (RegisterDriverInfo.PointEntity pointEntity : pointEntityList) {
                    listpoint.add(new LatLonPoint(pointEntity.getLat(), pointEntity.getLng()));
                }
            }
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, drivingMode, listpoint, null, "");
            // 参数依次为：起点和终点、驾车模式、途经点、避让区域、避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载所有点
     */
    public void loadMarker() {
        // Registers a callback that, once the map has loaded, fits the camera around the trip
        // start, the trip end and every passenger's pick-up point except index 0. With three
        // passengers that is two pick-up points plus start and end, four points in all.
        AMap.OnMapLoadedListener listener = new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                List<LatLng> LatLonPointList = new ArrayList<LatLng>();
                for (int i = 1; i < list.size(); i++) {
                    LatLng latLng = new LatLng(Double.parseDouble(list.get(i).getOnDriverLat()),
                                    Double.parseDouble(list.get(i).getOnDriverLng()));
                    LatLonPointList.add(latLng);
                }
                LatLng passengerLng = new LatLng(fromlat, fromlng);
                LatLng endLng = new LatLng(tolat, tolng);
                LatLonPointList.add(passengerLng);
                LatLonPointList.add(endLng);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < LatLonPointList.size(); i++) {
                    builder.include(LatLonPointList.get(i));
                }
                try {
                    // Builds bounds from the points, moves with 13 pixels of padding, then zooms
                    // out one level; a failure here leaves the camera where it was.
                    LatLngBounds bounds = builder.build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                            13));
                    aMap.moveCamera(CameraUpdateFactory.zoomOut());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        aMap.setOnMapLoadedListener(listener);
    }

    /**
     * Type 2 prefixes the text with a dial question and dials it on confirm; type 5 uploads the
     * arrival of passenger position; type 1 finishes the screen. Any other type with non-empty
     * text also dials it, and the negative button just dismisses.
     */
    private void Dialog(String msg, final int type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(msg);
        if (type == 2) {
            builder.setMessage("是否拨打:" + msg);
        } else if (type == 5) {
            builder.setMessage(msg);
        }
        builder.setTitle("提醒！");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (type == 1) {
                            finish();
                        } else if (type == 5) {
                            showDialog(mContext, "正在上传我的位置...");
                            ParamRequest param = new ParamRequest();
                            // Sends that passenger's ID, pick-up coordinates and child trip ID
                            // together with the main trip ID; observer1 handles the reply.
                            String data = DriverConnect.Arrivalposition(
                                    PreferencesUtils.getStringPreference(
                                            getApplicationContext(),
                                            "mUserKey", null),
                                    PreferencesUtils.getIntPreference(
                                            getApplicationContext(),
                                            "mUserId", 0),
                                    list.get(position).getPassengerId(),
                                    MainTravelID,
                                    list.get(position).getOnDriverLat(),
                                    list.get(position).getOnDriverLng(),
                                    list.get(position).getChildTravelID());
                            param.inithttppost(mContext, "driverpredeterminedposition", data, observer1);
                        } else if (!msg.equals("")) {
                            // ACTION_CALL dials directly without showing the dialer, which needs
                            // the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + msg));
                            startActivity(intent);
                        }

                    }

                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        builder.create().show();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    /**
     * Only the first returned path is drawn. routeIndex is 0 after every updateMapView, so each
     * new search takes the first branch: start and end icons at 22dp, camera fitted to the route,
     * passenger markers added, and select raised so that later gallery swipes redraw. The second
     * branch runs only while routeIndex is already non-zero.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // rCode 0 is success; 27 and 32 pick the network and key error texts, and any other code
        // is shown after the generic error text.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                if (routeIndex == 0) {
                    Driving drivingRouteOverlay = new Driving(this, aMap,
                            drivePath, driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());
                    // The overlay is built while routeIndex is still 0, so it draws the 22 dp
                    // start and end icons.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setThroughPointIconVisibility(false);
                    drivingRouteOverlay.addToMap();
                    // Only the first branch moves the camera to the route's extent; updatemapciew1
                    // then adds the passenger markers on top.
                    drivingRouteOverlay.zoomToSpan();
                    updatemapciew1();
                    // Raising select here lets the gallery listener redraw from now on.
                    routeIndex++;
                    select++;
                } else {
                    Driving drivingRouteOverlay = new Driving(this, aMap,
                            drivePath, driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setThroughPointIconVisibility(false);
                    drivingRouteOverlay.addToMap();
                }
            } else {
                // A successful search with no paths only shows a no-result toast and leaves the
                // map as it is.
                toast.toastShort(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            toast.toastShort(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            toast.toastShort(mContext, getString(R.string.error_key));
        } else {
            toast.toastShort(mContext,
                    getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Both adapter methods return the same custom view built for the passenger at itemposition,
     * whichever marker is asked about.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return getMyView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getMyView();
    }

    /**
     * Clears overlays and destroys the map view; any exception is dropped so teardown continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            aMap.clear();
            aMap = null;
            mapView.onDestroy();
        } catch (Exception e) {

        }
    }

    /**
     * Only marker1 starts navigation. Returning true for every marker marks the click as handled,
     * so the map's default marker-click behaviour does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.equals(marker1)) {
            AppContext.Toast(mContext, "地图导航仅作参考,具体位置请打电话联系乘客!");
            try {

                if (UIHelper.isInstallByread("com.autonavi.minimap")) {
                    satrtNavioMapViewApp();
                } else {
                    startNaviMapViewWeb();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Builds a non-cancelable notice from the paysuccessdialog layout, with the title view hidden
     * and the title and degist joined on two lines. Its width is set to 80% of the display after
     * showing, so a 1080 px screen gives 864 px, and only the OK button closes it.
     */
    public void show(String title, String degist) {
        final Dialog passDialog = new Dialog(mContext, R.style.check_Dialog);
        LayoutInflater dialoginflater = ((Activity) mContext)
                .getLayoutInflater();
        View v = dialoginflater.inflate(R.layout.paysuccessdialog, null);
        TextView title1 = (TextView) v.findViewById(R.id.title);
        TextView msg = (TextView) v.findViewById(R.id.message);
        ImageView image = (ImageView) v.findViewById(R.id.success_img);
        title1.setVisibility(View.GONE);
        msg.setText(title + "\n" + degist);
        image.setImageResource(R.drawable.warm);
        msg.setGravity(Gravity.CENTER);
        msg.setTextColor(mContext.getResources().getColor(R.color.text_black));
        final Button ok = (Button) v.findViewById(R.id.positiveButton);
        passDialog.setContentView(v);
        passDialog.getWindow().setGravity(Gravity.CENTER);
        passDialog.setCancelable(false);
        passDialog.show();
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = passDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        passDialog.getWindow().setAttributes(lp);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                passDialog.dismiss();
            }
        });
    }

    /**
     * Fills the template with a fixed place name and the pick-up latitude and longitude of the
     * passenger at itemposition; setPackage sends the intent only to the external map app.
     */
    private void satrtNavioMapViewApp() {
        try {
            Intent gaode = new Intent("android.intent.action.VIEW");
            String navistr = NAVI_MAP_VIEW;
            gaode.setData(Uri.parse(String.format(navistr
                    , "起点"
                    , list
                            .get(itemposition).getOnDriverLat()
                    , list
                            .get(itemposition).getOnDriverLng())));
            gaode.setPackage(AUTONAVI_MAPVIEW_ACTION);
            startActivity(gaode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a web route page from the driver's position in AppContext.mLat and AppContext.mLng to
     * the selected passenger's pick-up point; if no activity can open it, a toast reports the
     * failure.
     */
    private void startNaviMapViewWeb() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mapurl = "http://mo.amap.com/?from=%s,%s(我的位置)&to=%s,%s(乘客位置)&type=0&opt=1&dev=0";
            Uri content_url = Uri.parse(String.format(mapurl,
                    AppContext.mLat,
                    AppContext.mLng,
                    list
                            .get(itemposition).getOnDriverLat(),
                    list
                            .get(itemposition).getOnDriverLng()));
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            showToast("打开网页失败");
        }

    }

    /**
     * Handles the trip reply, and nothing happens unless both success and data are present. Fields
     * are read with JSONObject getters that throw on a missing key; the remaining fields then keep
     * their old values, the list may be only partly rebuilt, and 200 is still posted.
     */
    NetManager.JSONObserver observer = new NetManager.JSONObserver() {
        @Override
        public void onstart() {

        }

        @Override
        public void success(JSONObject object) {
            ReturnMode model = MyData.getPerson(object.toString(),
                    ReturnMode.class);
            if (model.getSuccess()) {
                if (model.getData() != null) {
                    try {
                        JSONObject object2 = object.getJSONObject("Data");
                        JSONArray array = object2.getJSONArray("payUserList");
                        // PointList is converted to waypoint entities before the list is cleared,
                        // so a missing payUserList or PointList throws before any old state is
                        // touched.
                        String pointList = object2.getJSONArray("PointList").toString();
                        pointEntityList = MyData.getPersons(pointList, RegisterDriverInfo.PointEntity.class);
                        list.clear();
                        image.clear();
                        listpoint.clear();
                        fromlat = Double.parseDouble(object2
                                .getString("Startlat"));
                        fromlng = Double.parseDouble(object2
                                .getString("Startlng"));
                        tolat = Double.parseDouble(object2.getString("Endlat"));
                        tolng = Double.parseDouble(object2.getString("Endlng"));
                        // PlanNumber becomes the drive mode that the next route query sends.
                        drivingMode = object2.getInt("PlanNumber");
                        // Each payUserList entry becomes one Waitpay: OnDriver coordinates are the
                        // pick-up point, UnderDriver coordinates become its tolat and tolng
                        // drop-off, and IsOnDriver is stored as its status.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            int ChildTravelID = object1
                                    .getInt("ChildTravelID");
                            String startaddress = object1
                                    .getString("StartAddress");
                            String EndAddress = object1
                                    .getString("EndAddress");
                            String ChildStarTime = object1
                                    .getString("ChildStarTime");
                            String Money = object1.getString("Money");
                            int PassengerPeopleCount = object1
                                    .getInt("PassengerPeopleCount");
                            String OnDriverLng = object1
                                    .getString("OnDriverLng");
                            String OnDriverLat = object1
                                    .getString("OnDriverLat");
                            String UnderDriverLng = object1
                                    .getString("UnderDriverLng");
                            String UnderDriverLat = object1
                                    .getString("UnderDriverLat");
                            String CreateTime = object1
                                    .getString("CreateTime");
                            String PassengerPhone = object1.getString("PassengerPhone");
                            String PassengerHead = object1.getString("PassengerHead");
                            String name = object1.getString("PassengerName");
                            String sex = object1.getString("PassengerSex");
                            int PassengerId = object1.getInt("PassengerID");
                            int OrderState = object1.getInt("OrderState");
                            int IsOnDriver = object1.getInt("IsOnDriver");
                            DecimalFormat df = new DecimalFormat("##0.00");
                            Waitpay waitpay = new Waitpay();
                            waitpay.setPassengerpeoplecount(PassengerPeopleCount);
                            waitpay.setName(name);
                            waitpay.setSex(sex);
                            waitpay.setTolng(UnderDriverLng);
                            waitpay.setTolat(UnderDriverLat);
                            waitpay.setOrderState(OrderState);
                            waitpay.setPassengerId(PassengerId);
                            waitpay.setStatue(IsOnDriver);
                            waitpay.setChildStarTime(ChildStarTime);
                            waitpay.setChildTravelID(ChildTravelID);
                            waitpay.setCreateTime(CreateTime);
                            waitpay.setEndaddress(EndAddress);
                            try {
                                // Zero is written out as "0.00". Other amounts come out as, for
                                // example, 12.5 to "12.50" and 0.5 to "0.50". A non-numeric Money
                                // leaves the amount unset.
                                if (Double.parseDouble(Money) == 0) {
                                    waitpay.setMoney("0.00");
                                } else {
                                    waitpay.setMoney(df.format(Double.parseDouble(Money)));
                                }
                            } catch (Exception e) {
                            }

                            waitpay.setOnDriverLat(OnDriverLat);
                            waitpay.setOnDriverLng(OnDriverLng);
                            waitpay.setPassengerHead(PassengerHead);
                            waitpay.setPassengerPhone(PassengerPhone);
                            waitpay.setStartaddress(startaddress);
                            list.add(waitpay);
                        }
                        // These IDs identify the trip in later end and arrival requests.
                        DriverDemandID = object2.getInt("DriverDemandID");
                        MainTravelID = object2.getInt("MainTravelID");
                        paycount = object2.getInt("PayUserCount");
                        DecimalFormat df = new DecimalFormat("##0.00");
                        try {
                            // Keeps a leading zero, so a zero sum shows as "0.00". If parsing
                            // fails, the previous value stays in place, which is "0" before the
                            // first load.
                            PayMoneySum = df.format(Double.parseDouble(object2.getString("PayMoneySum")));
                        } catch (Exception e) {
                        }
                        // DemandType and Distance are read last, so an earlier JSONException
                        // leaves them at their previous values.
                        DemandType = object2.getInt("DemandType");
                        diatance = object2.getDouble("Distance");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted even after a JSONException, so the screen redraws with whatever was
                    // parsed.
                    handler1.sendEmptyMessage(200);
                }
            }
        }

        @Override
        public void success(String content) {

        }

        // A failed trip request shows nothing and keeps the previous state.
        @Override
        public void failure(String error) {
        }
    };
    /**
     * Handles the arrival upload started from the type 5 dialog.
     */
    NetManager.JSONObserver observer1 = new NetManager.JSONObserver() {

        public void onstart() {
        }

        public void success(org.json.JSONObject result) {
            cancelDialog();
            ReturnMode model = MyData.getPerson(result.toString(),
                    ReturnMode.class);

            if (model.getSuccess()) {
                // On success, the passenger at position gets status 1, the same field that
                // IsOnDriver fills on load, and the gallery adapter is told to refresh; the list
                // adapter is not notified.
                list.get(position).setStatue(1);
                adapter1.notifyDataSetChanged();
            }

        }

        public void success(String result) {
        }

        // Closes the progress dialog and shows the error text for a long toast.
        public void failure(String error) {
            cancelDialog();
            toast.toastLong(mContext, error);

        }
    };
    /**
     * Handles the end-trip reply, whichever of the three end paths sent it.
     */
    NetManager.JSONObserver observer2 = new NetManager.JSONObserver() {

        public void onstart() {
        }

        @Override
        public void success(JSONObject result) {
            cancelDialog();
            ReturnMode model = MyData.getPerson(result.toString(),
                    ReturnMode.class);

            if (model.getSuccess()) {
                // On success the trip flag in AppContext is reset to 0 and the screen closes; if
                // the server reports failure, both end buttons are enabled again.
                AppContext.isstartroute = 0;
                finish();
            } else {
                over.setEnabled(true);
                over1.setEnabled(true);
            }
        }

        @Override
        public void success(String result) {
        }

        // Network failure also re-enables the buttons, closes the progress dialog and shows the
        // error text.
        @Override
        public void failure(String error) {
            over.setEnabled(true);
            over1.setEnabled(true);
            cancelDialog();
            toast.toastLong(mContext, error);

        }
    };

    /**
     * 自定义驾车路线的起点、终点图标和线路颜色
     */
    class Driving extends DrivingRouteOverlay {

        public Driving(Context context, AMap amap, DrivePath drivePath,
                       LatLonPoint start, LatLonPoint end) {
            // Passes the path and endpoints to DrivingRouteOverlay, which draws them when addToMap
            // is called.
            super(context, amap, drivePath, start, end);
        }

        @Override
        protected BitmapDescriptor getEndBitmapDescriptor() {
            BitmapDescriptor reBitmapDescriptor;
            if (routeIndex == 0) {
                Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.end2_ico);
                mbitmap = ImageUtils.zoomBitmap(mbitmap,
                        UIHelper.dip2px(22, mContext),
                        UIHelper.dip2px(22, mContext));
                BitmapDescriptorFactory bitmapDescriptorFactory = new BitmapDescriptorFactory();
                reBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(mbitmap);
            } else {
                Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.offcar);
                mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(49, mContext), UIHelper.dip2px(40, mContext));
                BitmapDescriptorFactory bitmapDescriptorFactory = new BitmapDescriptorFactory();
                reBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(mbitmap);
            }

            return reBitmapDescriptor;
        }

        @Override
        protected BitmapDescriptor getStartBitmapDescriptor() {
            BitmapDescriptor reBitmapDescriptor;
            if (routeIndex == 0) {
                Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.start2_ico);
                mbitmap = ImageUtils.zoomBitmap(mbitmap,
                        UIHelper.dip2px(22, mContext),
                        UIHelper.dip2px(22, mContext));// 缩放BitMap大小
                BitmapDescriptorFactory bitmapDescriptorFactory = new BitmapDescriptorFactory();
                reBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(mbitmap);
            } else {
                Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.item_location);
                reBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(49, mContext),
                                UIHelper.dip2px(40, mContext)));

            }
            return reBitmapDescriptor;
        }

        @Override
        protected int getDriveColor() {
            if (routeIndex == 0) {
                return getResources().getColor(R.color.blueroute); // 设置驾车线路颜色
            } else {
                return getResources().getColor(R.color.blueroute); // 设置驾车线路颜色
            }
        }

    }

}
