/*
 * Runs an attendance sign-in screen. It posts an init request for the user's sign rules and, when
 * that succeeds, fills a list of rules, each holding an inner list of work entries, then starts a
 * one-shot location fix. The location listener shows the address and measures the distance from
 * each rule's point to the fix. It enables the sign buttons of rules in range, or disables them
 * and shows the out-of-range tip. A sign button posts a clock request through attendanceAction,
 * asking for confirmation first when a sign-out comes before its listed time; the refresh layout
 * requests another fix, and attendanceData and the location client are shared by all these
 * callbacks.
 */
package com.lanrono.driver.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.CommonAdapter;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.adapter.ViewHolder;
import com.lanrono.driver.bean.AttendanceData;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.MyListView;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.ProgressWheel;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.lanrono_driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the refresh layout and as the JSON observer for the init
 * request only; the clock request in attendanceAction uses its own anonymous observer, so the
 * success and failure methods of this class handle just the init call.
 */
public class Attendance extends BaseActivity implements View.OnClickListener, NetManager.JSONObserver {
    private RelativeLayout titleLyt;//标题title
    private TextView titleTV;//标题title的时间
    private LinearLayout refreshLyt;//定位的刷新图片

    private RelativeLayout canAttendanceLyt;//不在考勤范围提示


    private ListView workLV;//一个上班和一个下班选项

    /**
     * Formats today's date for the title bar in initView; EEEE adds the weekday name in the
     * default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   EEEE");//时期的格式
    /**
     * Parses a work entry's time such as 18:00 in the sign-button handler; the parsed Date keeps
     * only hour and minute, which is all isOffWork compares.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");//下班点详细时间的格式
    /**
     * Created in initPresenter and set to null in onDestroy while holding the lock on this
     * activity, the same lock startLocation's worker thread takes before using it.
     */
    private AMapLocationClient aMapLocationClient = null;//声明AMapLocationClient类对象
    private AMapLocationClientOption aMapLocationClientOption = null;//声明AMapLocationClientOption对象

    private Context context;//上下文

    private TextView positionTV;//当前位置textview

    /**
     * Set true by the location listener when any rule's radius contains the fix, and reset to
     * false only by the refresh click; it decides whether the out-of-range tip is shown.
     */
    private boolean canAttendance;//是否能考勤，默认为false

    /**
     * Holds the parsed Data object of the init response; null until that succeeds, then read by
     * canAttendance, attendanceAction and the sign-button handler through rule and work indexes.
     */
    private AttendanceData attendanceData;//接口返回解析的数据

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_lyt://刷新按钮

                // Cleared before the new fix so a rule that was in range last time cannot keep the
                // tip hidden.
                canAttendance = false;
                // Same spinning animation as initPresenter; it is cleared once an address is shown
                // or the fix fails.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.refresh);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                refreshLyt.startAnimation(animation);
                positionTV.setText("定位中...");
                // Disabled so repeated taps cannot queue more fixes; the location listener enables
                // it again on a good fix, and setCanNotAttendance does so on a failed one.
                refreshLyt.setEnabled(false);


                startLocation();
                break;
        }
    }

    /**
     * Starts the client on a short-lived worker thread after a one-second pause. Holding the
     * activity lock and checking for null keeps it from touching a client that onDestroy has
     * already released. Once-location is set in initPresenter, so each call asks for a single fix.
     */
    private void startLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                synchronized (Attendance.this) {
                    if (aMapLocationClient != null) {
                        aMapLocationClient.startLocation();
                    }
                }
            }
        }).start();
    }


    /**
     * 打卡的逻辑
     *  @param btn                   点击的打卡那个按钮
     * @param progressWheel         点击的打卡那个按钮自定义的动图
     * @param ruleIndex             点击的打卡那个按钮所在的大的listview里面的哪一项的索引，即点击的按钮属于大的listview里面哪一项
     * @param workIndex             点击的打卡那个按钮所在的小的listview里面的哪一项，即点击的按钮属于小的listview里面哪一项
     * @param amapLocation          当前的位置
     * @param tv                    显示打卡结果的textview
     */
    private void attendanceAction(Button btn, ProgressWheel progressWheel, int ruleIndex, int workIndex, AMapLocation amapLocation, TextView tv) {
        // The button is swapped for the progress wheel while the request runs. A successful
        // response with a parsable Data object shows the result; a refusal or a network failure
        // brings the button back.
        btn.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);

        ParamRequest paramRequest = new ParamRequest();
        // Same stored key and user id that initPresenter sends with the init request; the id falls
        // back to 0 when absent.
        String key = PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null);
        int user = PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0);
        int employeeId = attendanceData.getEmployeeId();
        // ruleIndex selects the sign rule and workIndex the entry inside it, matching the outer
        // and inner list rows the button came from; the entry's typeCode and the rule's signRuleId
        // are both sent with the request.
        int typeCode = attendanceData.getSignRuleDetailsList().get(ruleIndex).getWorkSignList().get(workIndex).getTypeCode();
        int signRuleId = attendanceData.getSignRuleDetailsList().get(ruleIndex).getSignRuleId();
        String device = Build.MODEL;//设备型号
        String deviceName = Build.BOARD;//主板名称
        // Coordinates are sent as decimal strings from the fix the listener tested against the
        // rule radius, so a sign carries the position of the last fix, not the position at the
        // moment of the tap.
        String lng = amapLocation.getLongitude() + "";
        String lat = amapLocation.getLatitude() + "";
        String signAddress = amapLocation.getAddress();

        String data = DriverConnect.employeesignclock(key,
                user,
                employeeId,
                typeCode,
                signRuleId,
                device,
                deviceName,
                lng,
                lat,
                signAddress);
        paramRequest.inithttppost(mContext, "employeesignclock",
                data, new NetManager.JSONObserver() {
                    @Override
                    public void success(JSONObject object) {
                        // The whole response is parsed into ReturnMode only for its success flag
                        // and message; the payload is then read directly from the Data object.
                        ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                        if (model.getSuccess()) {
                            try {
                                JSONObject jobj = object.getJSONObject("Data");
                                // Only the values 0, 1 and 2 show a toast; any other value shows
                                // none, but the result text below is still displayed.
                                int state = jobj.getInt("EmployeeSignClockEnum");
                                String signTime = jobj.getString("SignTime");
                                String signResult = jobj.getString("SignResult");
                                switch (state) {
                                    case 0:
                                        showToast("不能重复打卡");
                                        break;
                                    case 1:
                                        showToast("打卡成功");
                                        break;
                                    case 2:
                                        showToast("打卡失败");
                                        break;
                                }

                                // On this path the button stays hidden and the row shows the
                                // server's result and sign time instead, red for 迟到 or 早退 and grey
                                // otherwise, as updateView does for entries already signed.
                                progressWheel.setVisibility(View.GONE);
                                tv.setVisibility(View.VISIBLE);
                                if (signResult.equals("迟到") || signResult.equals("早退")) {
                                    tv.setTextColor(0xffe52f16);
                                } else {
                                    tv.setTextColor(0xff4c4c4c);
                                }
                                tv.setText(signResult + " " + signTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A refusal brings the button back so the user can try again, and the
                            // server's message is shown.
                            progressWheel.setVisibility(View.GONE);
                            btn.setVisibility(View.VISIBLE);
                            toast.toastShort(getApplicationContext(), model.getMsg());
                        }
                    }

                    @Override
                    public void failure(String error) {
                        // A network failure restores the button without any message to the user.
                        progressWheel.setVisibility(View.GONE);
                        btn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void success(String content) {

                    }

                    @Override
                    public void onstart() {

                    }
                });
    }

    /**
     * 判断当前时间是否还未到下班时间
     */
    private boolean isOffWork(int nowHour, int nowMinute, int offHour, int offMinute) {

        // True while now is strictly before the given end time: against 18:00, 17:59 gives true
        // because 17 < 18, while 18:00 and 18:05 give false.
        return nowHour < offHour || (nowHour == offHour && nowMinute < offMinute);

    }


    /**
     * 返回是否能够考勤
     * @param ruleIndext 规则索引
     * @param amapLocation 当前的位置
     * @return 当前位置是否在考勤半径范围内
     */
    public boolean canAttendance(int ruleIndext,AMapLocation amapLocation) {
        // Returns false until the init data has arrived.
        if (attendanceData != null)
        {
            int radius = attendanceData.getSignRuleDetailsList().get(ruleIndext).getR();
            // The rule point is stored as strings and parsed here; calculateLineDistance gives the
            // straight-line distance in metres, and the comparison with R is inclusive, so a fix
            // exactly R away still counts as in range.
            LatLng l1 = new LatLng(Double.valueOf(attendanceData.getSignRuleDetailsList().get(ruleIndext).getLat()), Double.valueOf(attendanceData.getSignRuleDetailsList().get(ruleIndext).getLng()));
            LatLng l2 = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            float distance = AMapUtils.calculateLineDistance(l1, l2);//两地之间的距离

            if (distance <= radius) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void success(String content) {
        // The string callback of the init request only closes the loading dialog.
        cancelDialog();
    }

    @Override
    public void success(JSONObject object) {
        // Success of the init request: the Data string is parsed into attendanceData, and an empty
        // error message means the rules are usable.
        ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
        if (model.getSuccess()) {
            try {
                attendanceData = MyData.getPerson(object.getString("Data").toString(), AttendanceData.class);
                if (attendanceData.getErrorMsg().equals("")) {
                    // Rows are built before the fix is started, so the location listener finds the
                    // list rows it enables or disables.
                    updateView(attendanceData);

                    startLocation();
                } else {
                    // No location is started then, so the spinner stops here.
                    refreshLyt.clearAnimation();
                    showToast(attendanceData.getErrorMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Refused init: the spinner stops and the server message is shown; no fix is started,
            // so the refresh layout stays disabled.
            refreshLyt.clearAnimation();
            toast.toastShort(getApplicationContext(), model.getMsg());
        }
    }

    /**
     * Binds one outer row per sign rule, showing the rule name and an inner MyListView of that
     * rule's work entries.
     */
    private void updateView(AttendanceData attendanceData) {
        List<AttendanceData.SignRuleDetailsListEntity> datas = attendanceData.getSignRuleDetailsList();
        workLV.setAdapter(new CommonAdapter<AttendanceData.SignRuleDetailsListEntity>(this, datas,
                R.layout.attendance_work_item2) {
            @Override
            public void convert(ViewHolder viewHolder, AttendanceData.SignRuleDetailsListEntity item) {
                viewHolder.setText(R.id.attendance_default_work_txt, item.getSignRuleName());
                MyListView mainLV = (MyListView) viewHolder.getView(R.id.attendance_main_listview);
                // A row laid out again for the same rule (the out-of-range tip hiding resizes the
                // list) keeps its inner rows, so the buttons the location callback enabled stay.
                if (mainLV.getTag() == item) return;
                // Tags the inner list with its rule so the check above recognises it the next time
                // this row is bound.
                mainLV.setTag(item);
                List<AttendanceData.SignRuleDetailsListEntity.WorkSignListEntity> datass = item.getWorkSignList();
                mainLV.setAdapter(new CommonAdapter<AttendanceData.SignRuleDetailsListEntity.WorkSignListEntity>(Attendance.this, datass,
                        R.layout.attendance_work_item2_item) {
                    @Override
                    public void convert(ViewHolder viewHolder, AttendanceData.SignRuleDetailsListEntity.WorkSignListEntity item) {
                        viewHolder.setText(R.id.attendance_work_txt, item.getWorkName() + " " + item.getWorkTime());
                        // A non-empty recorded result means the entry is already signed, so its
                        // button is hidden and the result text takes its place.
                        if (!item.getWorkRseult().equals("")) {//已有打卡结果
                            viewHolder.getView(R.id.attendance_work_btn).setVisibility(View.GONE);
                            TextView tv = (TextView) viewHolder.getView(R.id.attendance_work_result_txt);
                            tv.setVisibility(View.VISIBLE);
                            if (item.getWorkRseult().equals("迟到") || item.getWorkRseult().equals("早退")) {//状态是迟到或早退
                                tv.setTextColor(0xffe52f16);
                            } else {//状态是已签到或已签退
                                tv.setTextColor(0xff4c4c4c);
                            }
                            tv.setText(item.getWorkRseult() + " " + item.getHaveWorkTime());

                        } else {//尚未打卡
                            // Unsigned entry: the button reads 签到 for a 上班 entry and 签退 for any
                            // other name; its enabled state and background are set later by the
                            // location listener.
                            Button btn = (Button) viewHolder.getView(R.id.attendance_work_btn);
                            btn.setVisibility(View.VISIBLE);
                            if (item.getWorkName().equals("上班"))
                                btn.setText("签到");
                            else
                                btn.setText("签退");
                            viewHolder.getView(R.id.attendance_work_result_txt).setVisibility(View.GONE);

                        }
                    }
                });
            }
        });
    }

    @Override
    public void onstart() {

    }

    @Override
    public void failure(String error) {
        // Init failure stops the spinner and shows the location-failure text with the error, even
        // though no fix was started; the refresh layout stays disabled.
        cancelDialog();

        refreshLyt.clearAnimation();
        positionTV.setText("定位失败，请检查网络或尝试再次定位！");
        toast.toastLong(context, error);

    }


    @Override
    public void initContentView() {
        setContentView(R.layout.attendance);
        setPageName("Attendance");
        // Kept for the long toast in failure.
        context = this;
    }

    /**
     * setBackground, used below, needs API level 16, which this annotation declares for the
     * method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView() {
        setTitle("考勤打卡", null, null);
        titleLyt = (RelativeLayout) findViewById(R.id.titlebar_relatlayout);
        titleTV = (TextView) findViewById(R.id.titlebar_title);
        refreshLyt = (LinearLayout) findViewById(R.id.refresh_lyt);
        // Starts disabled; only the location listener or setCanNotAttendance enables it, so a
        // refresh cannot be requested before the first fix has finished.
        refreshLyt.setEnabled(false);
        refreshLyt.setOnClickListener(this);
        positionTV = (TextView) findViewById(R.id.locationinfo_txt);
        canAttendanceLyt = (RelativeLayout) findViewById(R.id.can_attendance_lyt);
        findViewById(R.id.titlebar_back).setBackground(null);

        workLV = (ListView) findViewById(R.id.work_listview);


        // The title bar is made transparent and its title shows today's date with weekday in bold
        // 15sp text.
        titleLyt.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        titleTV.getPaint().setFakeBoldText(true);
        titleTV.setTextSize(15f);
        titleTV.setText(sdf.format(Calendar.getInstance().getTime()));


    }

    @Override
    public void initPresenter() {


        // Spins the refresh icon until an address is shown or a failure path clears it.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.refresh);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        refreshLyt.startAnimation(animation);
        positionTV.setText("定位中...");




        ParamRequest paramRequest = new ParamRequest();
        String key = PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null);
        int user = PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0);

        String data = DriverConnect.employeesigninit(key, user);
        // The response arrives through success or failure on this activity; only success starts
        // the first location fix.
        paramRequest.inithttppost(mContext, "employeesigninit", data, this);

        // The client is only configured here, not started; startLocation starts it once the rules
        // have arrived.
        aMapLocationClient = new AMapLocationClient(getApplicationContext());
        aMapLocationClientOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);//设置是否返回地址信息
        aMapLocationClientOption.setGpsFirst(false);//设置是否优先返回GPS定位结果
        // Asks for a single fix per start, so each refresh leads to one listener callback.
        aMapLocationClientOption.setOnceLocation(true);

        //给定位客户端对象设置定位参数
        aMapLocationClient.setLocationOption(aMapLocationClientOption);

        //设置定位回调监听
        aMapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation amapLocation) {
                // Error code 0 marks a usable fix; any other code goes to setCanNotAttendance.
                if (amapLocation.getErrorCode() == 0) {
                    refreshLyt.setEnabled(true);
                    // For a GPS fix the address shown comes from a reverse geocode of its point
                    // within 50 m; for other providers the fix's own address is shown. The range
                    // check below runs at once either way, without waiting for the lookup.
                    if (amapLocation.getProvider().equalsIgnoreCase("gps")) {
                        GeocodeSearch geocodeSearch = new GeocodeSearch(Attendance.this);
                        LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 50f,
                                GeocodeSearch.AMAP);

                        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                        // A failed or empty lookup goes to setCanNotAttendance; a good one shows
                        // the formatted address and stops the spinner.
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                                if (rCode == 0) {
                                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                                            && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                                        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                                        positionTV.setText(regeocodeAddress.getFormatAddress());
                                        refreshLyt.clearAnimation();
                                    } else {
                                        setCanNotAttendance();
                                    }
                                } else {
                                    setCanNotAttendance();
                                }

                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });

                    } else {
                        positionTV.setText(amapLocation.getAddress());
                        refreshLyt.clearAnimation();
                    }

                    // Walks every rule index: getCount covers all adapter items while getChildAt
                    // only reaches on-screen rows, hence the offset by the first visible position.
                    // With first = 2, rule 3 is child 1. An off-screen rule still sets
                    // canAttendance, but its buttons are left untouched.
                    int len = workLV.getCount();
                    int first = workLV.getFirstVisiblePosition();
                    for (int i = 0; i < len; i++) {
                        View row = workLV.getChildAt(i - first);
                        if (row == null) {
                            if (canAttendance(i, amapLocation)) {
                                canAttendance = true;
                            }
                            continue;
                        }
                        MyListView myListView = (MyListView) ((ViewGroup) row).findViewById(R.id.attendance_main_listview);

                        // In range: each inner row's button is enabled and given a click handler
                        // that captures this rule index, entry index and the current fix.
                        if (canAttendance(i,amapLocation)) {
                            canAttendance = true;
                            int len2 = myListView.getChildCount();
                            for (int j = 0; j < len2; j++) {
                                RelativeLayout lyt = (RelativeLayout) myListView.getChildAt(j);
                                lyt.setEnabled(true);
                                final Button btn = (Button) lyt.findViewById(R.id.attendance_work_btn);
                                btn.setEnabled(true);
                                btn.setBackgroundResource(R.drawable.attendance_enable_btn_bg);
                                final ProgressWheel progressWheel = (ProgressWheel) lyt.findViewById(R.id.attendance_work_progressbar);

                                final TextView tv = (TextView) lyt.findViewById(R.id.attendance_work_result_txt);

                                final int ruleIndex = i;
                                final int workIndex = j;

                                btn.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Only hour and minute are compared, taken from the
                                                // Date getters in the default time zone; the date
                                                // part of the parsed work time plays no role.
                                                Date nowTime = Calendar.getInstance().getTime();//获取当前时间
                                                Date offTime = null;
                                                try {
                                                    offTime = sdf2.parse(attendanceData.getSignRuleDetailsList().get(ruleIndex).getWorkSignList().get(workIndex).getWorkTime());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                                int nowHour = nowTime.getHours();
                                                int nowMinute = nowTime.getMinutes();
                                                int offHour = offTime.getHours();
                                                int offMinute = offTime.getMinutes();

                                                // A sign-out entry (type code 2) tapped before its
                                                // listed time asks for confirmation first, since it
                                                // would be recorded as 早退; with the time listed as
                                                // 18:00 and a tap at 17:30, 17 < 18 so the dialog
                                                // opens. Any other case sends the request at once.
                                                if (attendanceData.getSignRuleDetailsList().get(ruleIndex).getWorkSignList().get(workIndex).getTypeCode() == 2 && isOffWork(nowHour, nowMinute, offHour, offMinute)) {
                                                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                                    builder.setTitle("提示");
                                                    builder.setMessage("目前未到下班时间，签退后将记为早退,确定要签退吗?");
                                                    builder.setPositiveButton("确定签退", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                            attendanceAction(btn, progressWheel, ruleIndex, workIndex, amapLocation, tv);
                                                        }
                                                    });

                                                    builder.setNegativeButton("暂不签退",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Declining only closes the dialog; the button stays
                                                                    // enabled for another tap.
                                                                    dialog.dismiss();
                                                                }
                                                            });

                                                    builder.create().show();
                                                } else {
                                                    attendanceAction(btn, progressWheel, ruleIndex, workIndex, amapLocation, tv);
                                                }


                                            }
                                        });
                            }
                        } else {
                            // Out of range: the row's buttons are disabled and greyed; a handler
                            // attached by an earlier fix stays set but a disabled button receives
                            // no clicks.
                            int len2 = myListView.getChildCount();
                            for (int j = 0; j < len2; j++) {
                                RelativeLayout lyt = (RelativeLayout) myListView.getChildAt(j);
                                lyt.setEnabled(true);
                                final Button btn = (Button) lyt.findViewById(R.id.attendance_work_btn);
                                btn.setEnabled(false);
                                btn.setBackgroundResource(R.drawable.attendance_disable_btn_bg);
                            }
                        }
                    }

                    // The tip is shown only when no rule, on screen or not, contained a fix since
                    // the last refresh.
                    if (canAttendance) {
                        canAttendanceLyt.setVisibility(View.GONE);
                    } else {
                        canAttendanceLyt.setVisibility(View.VISIBLE);
                    }


                } else {
                    setCanNotAttendance();
                }
            }
        });
    }

    /**
     * Shared failure path for the fix and for the reverse geocode. It stops the spinner, allows
     * another refresh and disables every sign button in the rows now on screen. The out-of-range
     * tip is left as it was.
     */
    private void setCanNotAttendance() {
        refreshLyt.clearAnimation();
        refreshLyt.setEnabled(true);
        positionTV.setText("定位失败，请检查网络或尝试再次定位！");
        int len = workLV.getChildCount();
        for (int i = 0; i < len; i++) {
            MyListView myListView = (MyListView) ((ViewGroup) workLV.getChildAt(i)).findViewById(R.id.attendance_main_listview);
            int len2 = myListView.getChildCount();
            for (int j = 0; j < len2; j++) {
                RelativeLayout lyt = (RelativeLayout) myListView.getChildAt(j);
                lyt.setEnabled(true);
                final Button btn = (Button) lyt.findViewById(R.id.attendance_work_btn);
                btn.setEnabled(false);
                btn.setBackgroundResource(R.drawable.attendance_disable_btn_bg);
            }
        }
    }

    @Override
    public void initViewData() {
        super.initViewData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the same lock as startLocation's worker, so a pending start either runs before the
        // client is destroyed or finds it null and does nothing.
        synchronized (this) {
            if (null != aMapLocationClient) {
                aMapLocationClient.onDestroy();
                aMapLocationClient = null;
                aMapLocationClientOption = null;
            }
        }
    }
}
