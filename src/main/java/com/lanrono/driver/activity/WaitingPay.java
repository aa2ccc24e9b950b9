/*
 * Runs the driver's screen for a carpool trip that is waiting for passengers to pay: it loads the
 * trip and the list of paying passengers from the server, draws the driving route with pickup
 * markers, and runs a 30-minute window that decides when the trip can start. Each
 * "tuisongdriverpassengerpaymsg" response passes through observer, which refills waitPays and the
 * trip fields and then posts message 200. The handler then redraws the map and works out the time
 * elapsed since the trip was created. From that it either starts a MyCount countdown, enables the
 * start button, or asks the server to close a trip nobody paid for. The start, cancel and
 * no-payment requests report back through observer4, observer2 and observer3. Their replies either
 * close this screen or show a notice built by show(int).
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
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
import com.lanrono.driver.adapter.WaitingPayAdapter1;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.CountDownView;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.example.lanrono_driver.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click listener for its own buttons and as the route-search listener, so the
 * result of updateMapView's query comes back to onDriveRouteSearched here.
 */
public class WaitingPay extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    private LinearLayout payLyt;// 表示有人支付总布局
    private LinearLayout countDownLyt;// 表示准备开始行程总布局
    private LinearLayout guideLyt;// 搭乘指引布局
    private Button cancelBtn, startBtn;// 取消与开始行程按钮
    private TextView countDownTV;// 倒计时
    private TextView waitPayTV;// 乘客支付
    private TextView startDrivelTV;// 开始行程
    private TextView cancelDrivelTV;// 取消行程
    private ListView listView;// 乘客列表
    private MapView mapview;
    private ImageView mapIV;// 地图标识

    private CountDownView countDownView;
    /**
     * Progress angle handed to countDownView. It grows by 0.2 per second, so the 1800 seconds of
     * the 30-minute window add up to 360, the value set once the window is over.
     */
    private double angle = 0;// 倒计时
    private boolean flag = true;// true表示当前显示乘客列表，false表示当前显示地图
    private List<Waitpay> waitPays = new ArrayList<Waitpay>();
    private List<RegisterDriverInfo.PointEntity> pointEntityList;// 集合点
    private String MainTravelCreateTime = "";// 行程创建时间
    private String SystemTime = "";// 系统时间
    private String MainStarTime;// 乘客预计开始时间

    private boolean IsStarTravel;// 判断是否能够开始行程

    /**
     * Distance as a string with two decimals. It keeps "0" until a response parses, and keeps its
     * previous value if parsing fails.
     */
    private String diatance = "0";// 行程总公里数
    /**
     * Stays null when the first response's PayMoneySum or Distance cannot be parsed, because both
     * are formatted inside one try block.
     */
    private String PayMoneySum;// 乘客当前支付总额
    private int BuTieMoney;// 平台已经补贴的总金额
    private int HavePassengerYiZuoCount;// 乘客数量
    private int DriverCarZuoWeiCount;// 车子总座位数
    private View footerView; // 脚部view
    /**
     * Holds the display width, as read in initContentView. onClick uses it to size the map toggle
     * icon.
     */
    private int height;// 屏幕宽度

    /**
     * Set to 1 while a countdown runs with seats still free; cancelBtn then shows notice 8 instead
     * of the cancel confirmation. It is reset to 0 in every other branch and when the timer
     * finishes.
     */
    private int biaoshi = 0;// 判断取消行程提示框
    /**
     * Only one timer is kept here. It is cancelled before a new one is made, and on back, on
     * cancel and in onDestroy, so two countdowns never tick the same views.
     */
    private MyCount myCount;
    /**
     * Filled from the server message when starting the trip fails, and shown by notice type 10.
     */
    private String reason = "";// 不能开始原因

    /**
     * Length of the window in milliseconds, counted from the trip's creation time: 1000 * 60 * 30
     * = 1,800,000 ms, or 30 minutes.
     */
    private int timelong = 1000 * 60 * 30;

    private ImageView icon;
    private TextView numTV;
    private TextView distanceTV;
    private TextView priceTV;
    private TextView titleTV;

    // 路径规划
    private double fromlat;// 开始地点纬度
    private double fromlng;// 开始地点经度
    private double tolat;// 目的地点纬度
    private double tolng;// 目的地点经度
    /**
     * Route plan number sent in the drive query and passed to PassengerScandidate as "number".
     * Each response replaces it with PlanNumber.
     */
    private int drivingMode = 2;// 路线模式

    private DriveRouteResult driveRouteResult;
    private RouteSearch.FromAndTo fromAndTo;
    private RouteSearch routeSearch;

    private AMap aMap;
    private LinearLayout include;
    private int DriverDemandID;// 响应单号
    private int MainTravelID;// 行程单号
    private String startaddress;
    private String endaddress;
    private int DemandType;// 订单类型
    /**
     * Shown in numTV. It is read from the same HavePassengerYiZuoCount key as
     * HavePassengerYiZuoCount.
     */
    private int paycount;// 有效支付乘客数
    /**
     * Handles three message codes: 200 re-evaluates the screen after a response has been parsed;
     * 10011 reloads the data; 10015 reloads it and shows notice 5. The same handler is exposed as
     * mConnectHandler and passed to WaitingPayAdapter1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what < waitPays.size()) {

            }
            // Message 200 is only sent by observer after the fields have been filled, so every
            // value used below comes from the latest response.
            if (msg.what == 200) {
                // aMap is set to null in onDestroy, so a response that arrives after the screen is
                // gone stops here.
                if (aMap == null) {
                    return;
                }
                // Clears the map and starts an asynchronous route search. The route and passenger
                // markers are drawn later, in onDriveRouteSearched.
                updateMapView();
                long distance = 0;
                try {
                    if (!SystemTime.equals("")&&!MainTravelCreateTime.equals("")) {
                        // Milliseconds elapsed since the trip was created, measured with the
                        // server's clock. For example, created at 10:00:00 with a system time of
                        // 10:05:00 gives 300,000 ms, 300 s and an angle of 300 * 0.2 = 60. If
                        // either string is empty, distance stays 0 and angle keeps its old value.
                        distance = getTimeToLong(SystemTime) - getTimeToLong(MainTravelCreateTime);
                        angle = ((distance / 1000) * 0.2);
                    }
                    countDownView.updateView(angle);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each refresh starts from no timer, so reloading the data never leaves an old
                // countdown running next to a new one.
                if (myCount != null) {
                    myCount.cancel();
                }
                if (waitPays.size() > 0) {
                    // The footer is added only when there are more than two passengers. The count
                    // check stops it from being added a second time on later refreshes.
                    if (waitPays.size() > 2) {
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                    } else {
                        listView.removeFooterView(footerView);
                    }
                    countDownLyt.setVisibility(View.GONE);
                    payLyt.setVisibility(View.VISIBLE);
                    cancelDrivelTV.setVisibility(View.GONE);
                    mapIV.setVisibility(View.GONE);
                    // A new adapter is built on every refresh over the same waitPays list, with
                    // this handler passed to it.
                    WaitingPayAdapter1 waitingPayadapter = new WaitingPayAdapter1(mContext, waitPays,
                            handler);
                    listView.setAdapter(waitingPayadapter);
                    numTV.setText("" + paycount);
                    priceTV.setText("" + PayMoneySum);
                    distanceTV.setText(diatance + "km");
                    if (DemandType == 2) {
                        icon.setImageResource(R.drawable.offwork_ico);
                        titleTV.setText("下班拼车");
                    } else {
                        icon.setImageResource(R.drawable.gowork_ico);
                        titleTV.setText("上班拼车");
                    }
                    // Free seats remain, so the screen waits for the window to run out; otherwise
                    // the car is full and the trip may start at once.
                    if (DriverCarZuoWeiCount > HavePassengerYiZuoCount) {

                        if (distance < timelong) {
                            // Runs the rest of the window in one-second ticks. With 300,000 ms
                            // elapsed, the timer gets 1,500,000 ms and the display starts at
                            // 25:00.
                            myCount = new MyCount(timelong - distance, 1000);
                            myCount.start();
                            biaoshi = 1;
                        } else {
                            cancelDrivelTV.setVisibility(View.VISIBLE);
                            if (BuTieMoney != 0) {
                                show(4);
                            }
                            biaoshi = 0;
                            countDownLyt.setVisibility(View.GONE);
                            payLyt.setVisibility(View.VISIBLE);
                            countDownTV.setText("0:00");
                            countDownView.updateView(360);
                            startBtn.setText("开始行程");
                            startBtn.setEnabled(true);
                            startBtn.setTextColor(getResources()
                                    .getColor(R.color.white));
                            startBtn.setBackgroundResource(R.drawable.red_button);
                            waitPayTV.getPaint().setFakeBoldText(false);
                            startDrivelTV.getPaint().setFakeBoldText(true);
                            waitPayTV.setTextColor(getResources()
                                    .getColor(R.color.text_gray));
                            startDrivelTV.setTextColor(getResources().getColor(
                                    R.color.item_km_black));
                            mapIV.setVisibility(View.GONE);
                        }

                    } else {
                        if (BuTieMoney != 0) {
                            show(4);
                        }
                        biaoshi = 0;
                        countDownLyt.setVisibility(View.GONE);
                        payLyt.setVisibility(View.VISIBLE);
                        countDownTV.setText("0:00");
                        countDownView.updateView(360);
                        startBtn.setText("开始行程");
                        startBtn.setEnabled(true);
                        startBtn.setTextColor(getResources()
                                .getColor(R.color.white));
                        startBtn.setBackgroundResource(R.drawable
                                .red_button);
                        waitPayTV.getPaint().setFakeBoldText(false);
                        startDrivelTV.getPaint().setFakeBoldText(true);
                        waitPayTV.setTextColor(getResources().getColor(
                                R.color.text_gray));
                        startDrivelTV.setTextColor(getResources().getColor(
                                R.color.item_km_black));
                        mapIV.setVisibility(View.GONE);
                        cancelDrivelTV.setVisibility(View.GONE);
                        show(2);
                    }
                } else {
                    // No passenger has paid. Within the window a countdown runs; after it, the
                    // start button is disabled and "fixednopay" is sent, and observer3 then shows
                    // notice 3, whose button closes the screen.
                    biaoshi = 0;
                    if (distance < timelong) {
                        myCount = new MyCount(timelong - distance, 1000);
                        myCount.start();
                    } else {
                        cancelDrivelTV.setVisibility(View.VISIBLE);
                        countDownLyt.setVisibility(View.GONE);
                        payLyt.setVisibility(View.VISIBLE);
                        waitPayTV.getPaint().setFakeBoldText(false);
                        startDrivelTV.getPaint().setFakeBoldText(true);
                        waitPayTV.setTextColor(getResources().getColor(
                                R.color.text_gray));
                        startDrivelTV.setTextColor(getResources().getColor(
                                R.color.item_km_black));

                        countDownTV.setText("0:00");
                        countDownView.updateView(360);
                        startBtn.setText("00:00");
                        startBtn.setEnabled(false);

                        ParamRequest mRequest4 = new ParamRequest();
                        String temp = DriverConnect
                                .getroute(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
                        mRequest4.inithttppost(mContext, "fixednopay", temp, observer3);
                    }
                }
            }
            // Message 10011 reloads the passenger and trip data; the answer comes back through
            // observer and ends in another message 200.
            if (msg.what == 10011) {
                ParamRequest mRequest = new ParamRequest();
                String temp1 = DriverConnect
                        .getroute(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
                mRequest.inithttppost(mContext, "tuisongdriverpassengerpaymsg", temp1, observer);

            }
            // Same reload as 10011, but it also shows the notice that a passenger has cancelled.
            if (msg.what == 10015) {
                ParamRequest mRequest = new ParamRequest();
                String temp1 = DriverConnect
                        .getroute(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
                mRequest.inithttppost(mContext, "tuisongdriverpassengerpaymsg", temp1, observer);
                show(5);
            }
        }
    };

    @Override
    public void initContentView() {
        // Publishes handler as mConnectHandler, and records the display width in the field called
        // height for later icon sizing.
        setContentView(R.layout.waitingpay);
        mConnectHandler = handler;
        Display display = getWindowManager().getDefaultDisplay();
        height = display.getWidth();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets AppContext.whichclass to "WaitingPay" on every resume, so it names this screen
        // whenever it returns to the foreground.
        AppContext.whichclass = "WaitingPay";
    }

    @Override
    public void initView() {
        titleTV = (TextView) findViewById(R.id.waitingpay_titleview);
        guideLyt = (LinearLayout) findViewById(R.id.waitingpay_yindao);
        include = (LinearLayout) findViewById(R.id.waitingpay_include);
        countDownView = new CountDownView(mContext);
        countDownView.invalidate();
        mapIV = (ImageView) findViewById(R.id.waitpay_map);
        mapview = (MapView) findViewById(R.id.waitingpay_map);
        countDownTV = (TextView) findViewById(R.id.denadid_time_num_tv);
        payLyt = (LinearLayout) findViewById(R.id.waitingpay_rele);
        RelativeLayout countdown = (RelativeLayout) findViewById(R.id.demandid_circle_ly);
        if (countDownView != null) {
            countdown.addView(countDownView);
        }
        cancelBtn = (Button) findViewById(R.id.btn_cancle);
        startBtn = (Button) findViewById(R.id.countdown);
        waitPayTV = (TextView) findViewById(R.id.waitingpay_title);
        startDrivelTV = (TextView) findViewById(R.id.waitingpay_title1);
        countDownLyt = (LinearLayout) findViewById(R.id.waitingpay_lin);
        listView = (ListView) findViewById(R.id.waitingpay_list);
        RelativeLayout title = (RelativeLayout) findViewById(R.id.waitingpay_back);

        cancelDrivelTV = (TextView) findViewById(R.id.waitingpay_cancle);

        waitPayTV.getPaint().setFakeBoldText(true);
        cancelDrivelTV.setOnClickListener(this);
        title.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        mapIV.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        icon = (ImageView) findViewById(R.id.workcarpooling_ico);
        numTV = (TextView) findViewById(R.id.workcarpooling_num);
        distanceTV = (TextView) findViewById(R.id.workcarpooling_distance);
        priceTV = (TextView) findViewById(R.id.workcarpooling_price);
        Bundle state = new Bundle();
        // The map is created with a new empty Bundle, so no saved map state is restored.
        mapview.onCreate(state);
        init();
        footerView = this.getLayoutInflater().inflate(R.layout.listfooter, null);
        TextView view = (TextView) footerView.findViewById(R.id.listfooter_lin);
        // The footer's height is set to one seventh of the screen height, for example 1920 / 7 =
        // 274 px. If the view has no layout params, it keeps its default height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params != null) {
            Display display = getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            params.height = height / 7;
        }
        ParamRequest mRequest = new ParamRequest();
        String temp = DriverConnect.getroute(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
        // First load of the trip data. observer parses it and posts message 200.
        mRequest.inithttppost(mContext, "tuisongdriverpassengerpaymsg", temp, observer);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Waitpay waitpay = (Waitpay) arg0.getItemAtPosition(arg2);
                Intent it = new Intent(mContext, PassengerScandidate.class);
                it.putExtra("bs", 1);
                Bundle mbBundle = new Bundle();
                mbBundle.putSerializable("info", waitpay);
                mbBundle.putSerializable("point", (Serializable) pointEntityList);
                it.putExtras(mbBundle);
                it.putExtra("startlng", fromlng);
                it.putExtra("startlat", fromlat);
                it.putExtra("endlng", tolng);
                it.putExtra("endlat", tolat);
                it.putExtra("number", drivingMode);
                startActivity(it);
            }
        });
    }

    private void init() {
        // Gets the map object only once, so later calls reuse the same AMap.
        if (aMap == null) {
            aMap = mapview.getMap();
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waitingpay_back:
                // Stops the countdown before leaving so its ticks don't touch this screen's views
                // after finish.
                if (myCount != null) {
                    myCount.cancel();
                }
                this.finish();
                break;
            case R.id.waitingpay_cancle:
                Dialog("确定取消行程？", 1);
                break;
            case R.id.waitpay_map:
                // Toggles between the passenger list and the map. The icon side is width * 6 / 108
                // on the map and width * 7 / 108 on the list; on a 1080 px wide screen that is 60
                // and 70 px. Multiplying first keeps integer division from turning 6 / 108 into 0.
                LinearLayout.LayoutParams rl = (android.widget.LinearLayout.LayoutParams) payLyt
                        .getLayoutParams();
                RelativeLayout.LayoutParams mparams = (RelativeLayout.LayoutParams) mapIV
                        .getLayoutParams();
                if (flag) {// 显示地图界面
                    rl.setMargins(0, 0, 0, 0);
                    mparams.width = height * 6 / (108);
                    mparams.height = height * 6 / (108);
                    mapIV.setImageResource(R.drawable.closed5_icon);
                    flag = false;
                    listView.setVisibility(View.INVISIBLE);
                    mapview.setVisibility(View.VISIBLE);
                    guideLyt.setVisibility(View.GONE);

                } else {// 显示乘客列表
                    rl.setMargins(0, 35, 0, 0);
                    mparams.width = height * 7 / (108);
                    mparams.height = height * 7 / (108);
                    mapIV.setImageResource(R.drawable.mapd_icon2);
                    flag = true;
                    listView.setVisibility(View.VISIBLE);
                    mapview.setVisibility(View.GONE);
                    guideLyt.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.btn_cancle:
                // While a countdown runs with seats free, the trip cannot be cancelled and only
                // notice 8 is shown.
                if (biaoshi == 1) {
                    show(8);
                } else {
                    Dialog("确定取消行程？", 1);
                }

                break;
            case R.id.countdown:
                // Asks for confirmation first. Any message that reaches this handler sends the
                // start request, because msg.what is not checked; observer4 handles the reply.
                CheckPay checkPay = new CheckPay(mContext, "一旦行程开始", "则不能取消行程", R.style.mmdialog, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        ParamRequest mRequest2 = new ParamRequest();
                        String temp2 = DriverConnect.starttrip(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), DriverDemandID, MainTravelID);
                        mRequest2.inithttppost(mContext, "driverclickstartravel", temp2, observer4);
                        showDialog(mContext, "正在开始行程...");
                    }
                }, "取消", "确定", 2);
                checkPay.show();
                break;
        }
    }

    /**
     * Type 1 confirms cancelling the trip. Any other type treats message as a phone number and
     * starts a call through ACTION_CALL, which Android allows only with the call-phone permission.
     * Type 2 also adds the "是否拨打:" prefix to the text.
     */
    private void Dialog(final String message, final int type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                mContext);
        builder.setMessage(message);
        if (type == 2) {
            builder.setMessage("是否拨打:"+message);
        }
        builder.setTitle("提醒！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.cancel();
                if (type == 1) {
                    // The timer is stopped before the request, so onFinish cannot send a reload
                    // while the cancellation is pending.
                    if (myCount != null) {
                        myCount.cancel();
                    }
                    showDialog(mContext, "正在取消行程");
                    ParamRequest mRequest = new ParamRequest();
                    String temp = DriverConnect
                            .cancletrip(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), MainTravelID);
                    mRequest.inithttppost(mContext, "drivercanceltravel", temp, observer2);
                } else {
                    if (!message.equals("")) {
                        Intent intent = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:" + message));
                        startActivity(intent);
                    }
                }
            }
        });
        builder.setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    // 显示提示对话框
    private void show(final int type) {

        final Dialog dialog = new Dialog(this, R.style.check_Dialog);
        View v = getLayoutInflater().inflate(R.layout.paysuccessdialog, null);
        TextView titleTV = (TextView) v.findViewById(R.id.title);
        TextView positiveButton = (TextView) v
                .findViewById(R.id.message);
        ImageView img = (ImageView) v.findViewById(R.id.success_img);
        titleTV.setVisibility(View.GONE);
        if (type == 1) {
            positiveButton.setText("一旦行程开始\n则不能取消行程");
            img.setImageResource(R.drawable.notice_ico);
        } else if (type == 2) {
            positiveButton.setText("所有乘客已付款\n请及时联系乘客");
            img.setImageResource(R.drawable.right_ico);
        } else if (type == 3) {
            positiveButton.setText("乘客未及时付款\n行程已取消");
            img.setImageResource(R.drawable.warm);
        } else if (type == 8) {
            positiveButton.setText("订单处于等待付款状态\n现不能取消行程");
            img.setImageResource(R.drawable.warm);
        } else if (type == 4) {
            positiveButton.setText("倒计时已结束\n平台奖励" + BuTieMoney + "元");
            img.setImageResource(R.drawable.warm);
        } else if (type == 5) {
            positiveButton.setText("有乘客已经取消了行程");
            img.setImageResource(R.drawable.warm);
        } else if (type == 10) {
            positiveButton.setText(reason);
            img.setImageResource(R.drawable.warm);
        }
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextColor(getResources().getColor(
                R.color.text_black));
        Button yb = (Button) v.findViewById(R.id.positiveButton);
        dialog.setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        // The dialog is not shown once the activity is finishing, such as when a response arrives
        // after back was pressed.
        if (isFinishing() == false) {
            dialog.show();
        }

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the width to 80% of the display after show, for example 1080 * 0.8 = 864 px.
        lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
        dialog.getWindow().setAttributes(lp);
        yb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 starts the trip directly; type 3 closes the screen without dismissing the
                // dialog; type 10 dismisses it and closes the screen; the other handled types only
                // dismiss it.
                if (type == 1) {
                    ParamRequest mRequest2 = new ParamRequest();
                    String temp2 = DriverConnect.starttrip(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), DriverDemandID, MainTravelID);
                    mRequest2.inithttppost(mContext, "driverclickstartravel", temp2, observer4);
                    showDialog(mContext, "正在开始行程...");
                    dialog.cancel();
                } else if (type == 2) {
                    dialog.cancel();

                } else if (type == 3) {
                    WaitingPay.this.finish();
                } else if (type == 5) {
                    dialog.cancel();
                } else if (type == 8) {
                    dialog.cancel();
                } else if (type == 4) {
                    dialog.cancel();
                } else if (type == 10) {
                    dialog.cancel();
                    WaitingPay.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map teardown is wrapped so that any exception, including aMap already being null, is
        // ignored. Setting aMap to null also makes later 200 messages return early.
        try {
            aMap.clear();
            aMap = null;
            mapview.onDestroy();
        } catch (Exception e) {

        }
        if (myCount != null) {
            myCount.cancel();
        }
    }

    /**
     * Adds one marker per passenger at their pickup coordinates, using the man3_ico icon scaled to
     * 45 x 36 dp, then sets up the camera fit. It runs only after a route search succeeds.
     */
    private void addpassenger() {
        for (int i = 0; i < waitPays.size(); i++) {
            LatLng driverlatlon = new LatLng(
                    Double.parseDouble(waitPays.get(i).getOnDriverLat()),
                    Double.parseDouble(waitPays.get(i).getOnDriverLng()));
            BitmapDescriptor iconDiandriver = null;
            Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.man3_ico);
            mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(45,
                    WaitingPay.this), UIHelper.dip2px(36, WaitingPay.this));
            iconDiandriver = BitmapDescriptorFactory.fromBitmap(mbitmap);

            aMap.addMarker(new MarkerOptions().position(
                    driverlatlon).icon(iconDiandriver));
        }

        loadMarker();
    }

    // 公交路径规划回调
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int arg1) {

    }

    // 驾车路线规划回调
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

        // A code of 0 with at least one path draws the route. Codes 27 and 32 show the
        // network-error and key-error strings; any other code is added to the generic error text.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                // Only the first path returned is drawn.
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                Driving drivingRouteOverlay = new Driving(this, aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos());
                // Removes this overlay's old items before adding them, and hides the node and
                // through-point icons so that only the start and end icons and the route line stay
                // visible.
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.setNodeIconVisibility(false);
                drivingRouteOverlay.setThroughPointIconVisibility(false);
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();

                // Passenger markers are added after the route overlay, on top of the same map.
                addpassenger();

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

    // 步行路线规划回调
    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }

    /**
     * Route overlay that replaces the start and end icons with 22 dp images and draws the line in
     * the app's route color.
     */
    class Driving extends DrivingRouteOverlay {

        public Driving(Context context, AMap amap, DrivePath drivePath,
                       com.amap.api.services.core.LatLonPoint latLonPoint,
                       com.amap.api.services.core.LatLonPoint latLonPoint2) {
            super(context, amap, drivePath, latLonPoint, latLonPoint2);
        }

        @Override
        protected BitmapDescriptor getEndBitmapDescriptor() {
            Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.end2_ico);
            mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(22,
                    mContext), UIHelper.dip2px(22, mContext));
            BitmapDescriptorFactory bdf = new BitmapDescriptorFactory();
            BitmapDescriptor reBitmapDescriptor = bdf.fromBitmap(mbitmap);
            return reBitmapDescriptor;
        }

        @Override
        protected BitmapDescriptor getStartBitmapDescriptor() {
            Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.start2_ico);
            mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(22,
                    mContext), UIHelper.dip2px(22, mContext));
            BitmapDescriptorFactory bdf = new BitmapDescriptorFactory();
            BitmapDescriptor reBitmapDescriptor = bdf.fromBitmap(mbitmap);
            return reBitmapDescriptor;
        }

        @Override
        protected int getDriveColor() {
            return getResources().getColor(R.color.route);
        }

    }

    public void updateMapView() {
        // Clears every existing overlay and marker before each search, so a refresh never stacks
        // routes. The coordinates read here are 0 until a response has been parsed.
        aMap.clear();
        routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(this);
        fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(
                fromlat, fromlng), new LatLonPoint(tolat, tolng));
        // Queries a driving route with the plan number from the server, with no waypoints or avoid
        // areas. The result arrives asynchronously in onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, drivingMode, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Sets the camera once the map has loaded so that every pickup point, the trip start and the
     * trip end are in view: the view is fitted to their bounds with 13 px of padding, then zoomed
     * out by one level.
     */
    public void loadMarker() {

        AMap.OnMapLoadedListener listener = new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                List<LatLng> LatLonPointList = new ArrayList<LatLng>();
                for (int i = 0; i < waitPays.size(); i++) {
                    LatLng latlng = new LatLng(Double.parseDouble(waitPays.get(i)
                            .getOnDriverLat()), Double.parseDouble(waitPays.get(
                            i).getOnDriverLng()));
                    LatLonPointList.add(latlng);
                }

                LatLng fromlatlng = new LatLng(fromlat, fromlng);
                LatLng tolatlng = new LatLng(tolat, tolng);
                // The start and end points are added after the pickups, so the bounds always have
                // at least two points even when waitPays is empty.
                LatLonPointList.add(fromlatlng);
                LatLonPointList.add(tolatlng);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < LatLonPointList.size(); i++) {
                    builder.include(LatLonPointList.get(i));
                }
                // Errors from building the bounds or moving the camera are caught and printed,
                // leaving the camera where it was.
                try {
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
     * Counts down the rest of the 30-minute window and advances the progress circle. It relies on
     * being created with a 1000 ms interval, since each tick adds a fixed 0.2 to angle.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            biaoshi = 0;
            countDownLyt.setVisibility(View.GONE);
            payLyt.setVisibility(View.VISIBLE);
            countDownTV.setText("0:00");
            countDownView.updateView(360);
            startBtn.setText("00:00");
            startBtn.setEnabled(false);
            waitPayTV.getPaint().setFakeBoldText(false);
            startDrivelTV.getPaint().setFakeBoldText(true);
            waitPayTV.setTextColor(getResources()
                    .getColor(R.color.text_gray));
            startDrivelTV.setTextColor(getResources().getColor(
                    R.color.item_km_black));
            mapIV.setVisibility(View.GONE);
            cancelDrivelTV.setVisibility(View.VISIBLE);
            ParamRequest mRequest3 = new ParamRequest();
            String temp1 = DriverConnect
                    .getroute(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
            mRequest3.inithttppost(mContext, "tuisongdriverpassengerpaymsg", temp1, observer);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes and seconds left, padded to two digits. For example, 65,000 ms gives 65 s,
            // so fen = 1 and miao = 5, shown as "1:05".
            int fen = (int) (millisUntilFinished / 1000 / 60);
            int miao = (int) (millisUntilFinished / 1000 % 60);
            angle = (float) (angle + 0.2);

            if (miao < 10) {
                countDownTV.setText(fen + ":0" + miao);
                startBtn.setText(Html.fromHtml("剩余时间 " + fen + ":0"
                        + miao));
            } else {
                countDownTV.setText(fen + ":" + miao);
                startBtn
                        .setText(Html.fromHtml("剩余时间 " + fen + ":" + miao));
            }
            countDownView.updateView(angle);
        }
    }

    /**
     * Handles the cancel reply. Data.state 1 closes the screen, 2 asks the driver to retry, and 3
     * reports that cancelling is refused within two hours of departure. Any other state only
     * closes the progress dialog.
     */
    NetManager.JSONObserver observer2 = new NetManager.JSONObserver() {

        @Override
        public void success(String string) {

        }

        @Override
        public void success(JSONObject jsonobject) {
            ReturnMode mMode = MyData.getPerson(jsonobject.toString(),
                    ReturnMode.class);
            if (mMode.getSuccess()) {
                cancelDialog();
                try {
                    int state = jsonobject
                            .getJSONObject("Data").getInt("state");
                    if (state == 1) {
                        finish();
                    } else if (state == 2) {
                        toast.toastLong(mContext, "取消行程失败,请重试");
                    } else if (state == 3) {
                        toast.toastLong(mContext, "对不起,离出发时间2小时内不能取消行程");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                cancelDialog();
                toast.toastLong(mContext, "取消行程失败,请重试");
            }
        }

        @Override
        public void onstart() {

        }

        @Override
        public void failure(String exception) {
            // Closes the progress dialog shown before the cancel request, so it never stays open
            // after a failed request.
            cancelDialog();
        }

    };

    /**
     * Turns the server's "Data" object into waitPays and the trip fields, then posts message 200.
     * Nothing happens when the call fails or Data is null. A JSONException skips the fields after
     * it, yet message 200 is still sent with whatever was set before.
     */
    NetManager.JSONObserver observer = new NetManager.JSONObserver() {

        @Override
        public void success(String string) {

        }

        @Override
        public void success(JSONObject jsonobject) {
            ReturnMode mMode = MyData.getPerson(jsonobject.toString(),
                    ReturnMode.class);
            if (mMode.getSuccess()) {
                if (mMode.getData() != null) {
                    try {
                        JSONObject jsonObject = jsonobject.getJSONObject("Data");
                        JSONArray array = jsonObject
                                .getJSONArray("payUserList");
                        pointEntityList = MyData.getPersons(
                                jsonObject.getJSONArray("PointList").toString(), RegisterDriverInfo.PointEntity.class);
                        // The list is cleared before refilling, so each response replaces the
                        // passengers instead of adding to them. The adapter reads this same list.
                        waitPays.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObj = array.getJSONObject(i);

                            int ChildTravelID = jsonObj.getInt("ChildTravelID");
                            String StartAddress = jsonObj
                                    .getString("StartAddress");
                            String EndAddress = jsonObj.getString("EndAddress");
                            String ChildStarTime = jsonObj
                                    .getString("ChildStarTime");
                            String Money = jsonObj.getString("Money");
                            int OrderState = jsonObj.getInt("OrderState");
                            int PassengerPeopleCount = jsonObj
                                    .getInt("PassengerPeopleCount");
                            String OnDriverLng = jsonObj
                                    .getString("OnDriverLng");
                            String OnDriverLat = jsonObj
                                    .getString("OnDriverLat");

                            String UnDriverLng = jsonObj
                                    .getString("UnderDriverLng");
                            String UnDriverLat = jsonObj
                                    .getString("UnderDriverLat");
                            String CreateTime = jsonObj.getString("CreateTime");
                            String PassengerPhone = jsonObj
                                    .getString("PassengerPhone");
                            String PassengerHead = jsonObj
                                    .getString("PassengerHead");
                            String passengername = jsonObj
                                    .getString("PassengerName");
                            String passengersex = jsonObj
                                    .getString("PassengerSex");
                            // A zero amount is handled separately. If Money fails to parse,
                            // no amount is set.
                            DecimalFormat df = new DecimalFormat("##0.00");

                            Waitpay waitpay = new Waitpay();
                            waitpay.setName(passengername);
                            waitpay.setPassengerId(jsonObj
                                    .getInt("PassengerID"));
                            waitpay.setSex(passengersex);
                            waitpay.setPassengerpeoplecount(PassengerPeopleCount);
                            waitpay.setOrderState(OrderState);
                            waitpay.setChildStarTime(ChildStarTime);
                            waitpay.setChildTravelID(ChildTravelID);
                            waitpay.setCreateTime(CreateTime);
                            waitpay.setEndaddress(EndAddress);
                            try {
                                if (Double.parseDouble(Money) == 0) {
                                    waitpay.setMoney("0.00");
                                } else {
                                    double temp = Double.parseDouble(Money);
                                    waitpay.setMoney(df.format(temp));
                                }

                            } catch (Exception e) {

                            }

                            waitpay.setTolat(UnDriverLat);
                            waitpay.setTolng(UnDriverLng);
                            waitpay.setOnDriverLat(OnDriverLat);
                            waitpay.setOnDriverLng(OnDriverLng);
                            waitpay.setPassengerHead(PassengerHead);
                            waitpay.setPassengerPhone(PassengerPhone);
                            waitpay.setStartaddress(StartAddress);
                            // Every passenger built here starts with status -1.
                            waitpay.setStatue(-1);
                            waitPays.add(waitpay);
                        }

                        // Trip-level values follow the passenger loop, so a bad passenger entry
                        // also leaves these fields unchanged.
                        DriverDemandID = jsonObject.getInt("DriverDemandID");
                        MainTravelID = jsonObject.getInt("MainTravelID");
                        startaddress = jsonObject.getString("MainStarAddress");
                        endaddress = jsonObject.getString("MainEndAddress");
                        paycount = jsonObject.getInt("HavePassengerYiZuoCount");
                        DecimalFormat df = new DecimalFormat("##0.00");
                        // Formats with "##0.00", so 12.5 becomes "12.50". A parse failure on
                        // Distance skips PayMoneySum as well.
                        try {
                            diatance = df.format(Double.parseDouble(jsonObject
                                    .getString("Distance")));
                            PayMoneySum = df.format(Double.parseDouble(jsonObject
                                    .getString("PayMoneySum")));
                        } catch (Exception e) {

                        }
                        BuTieMoney = jsonObject.getInt("BuTieMoney");
                        DemandType = jsonObject.getInt("DemandType");
                        MainTravelCreateTime = jsonObject.getString("MainTravelCreateTime");
                        SystemTime = jsonObject.getString("SystemTime");
                        MainStarTime = jsonObject.getString("MainStarTime");
                        IsStarTravel = jsonObject.getBoolean("IsStarTravel");
                        DriverCarZuoWeiCount = jsonObject.getInt("DriverCarZuoWeiCount");
                        HavePassengerYiZuoCount = jsonObject.getInt("HavePassengerYiZuoCount");
                        // Route endpoints are sent as strings and parsed here; updateMapView and
                        // loadMarker read them later.
                        fromlat = Double.parseDouble(jsonObject.getString("Startlat"));
                        fromlng = Double.parseDouble(jsonObject.getString("Startlng"));
                        tolat = Double.parseDouble(jsonObject.getString("Endlat"));
                        tolng = Double.parseDouble(jsonObject.getString("Endlng"));
                        drivingMode = jsonObject.getInt("PlanNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(200);
                }

            }

        }

        @Override
        public void onstart() {

        }

        @Override
        public void failure(String exception) {

        }

    };

    // 固定行程
    NetManager.JSONObserver observer3 = new NetManager.JSONObserver() {

        @Override
        public void success(String string) {

        }

        @Override
        public void success(JSONObject jsonobject) {
            ReturnMode mMode = MyData.getPerson(jsonobject.toString(),
                    ReturnMode.class);
            if (mMode.getSuccess()) {
                show(3);
            }
        }

        @Override
        public void onstart() {

        }

        @Override
        public void failure(String exception) {

        }

    };

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string to epoch milliseconds in the device's default time
     * zone. Both times handled at 200 are parsed the same way, so their difference doesn't depend
     * on the zone.
     */
    private long getTimeToLong(String StringTimes) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(StringTimes);
        long timeL = date.getTime();
        return timeL;
    }

    /**
     * Handles the start reply. On success it sets AppContext.isstartroute to 1, opens OrderSuccess
     * and closes this screen. Otherwise the server message is kept in reason and shown as notice
     * 10, whose button also closes the screen.
     */
    NetManager.JSONObserver observer4 = new NetManager.JSONObserver() {

        @Override
        public void success(String string) {

        }

        @Override
        public void success(JSONObject jsonobject) {
            ReturnMode mMode = MyData.getPerson(jsonobject.toString(),
                    ReturnMode.class);
            // The progress dialog is closed before either outcome, so it never stays open behind
            // the next screen or the notice.
            cancelDialog();
            if (mMode.getSuccess()) {
                AppContext.isstartroute = 1;
                Intent it = new Intent(mContext, OrderSuccess.class);
                startActivity(it);
                finish();
            } else {
                reason = mMode.getMsg();
                show(10);

            }
        }

        @Override
        public void onstart() {

        }

        @Override
        public void failure(String exception) {
            cancelDialog();
        }

    };
}
