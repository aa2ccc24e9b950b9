/*
 * An Application subclass that starts location tracking and reverse geocoding when the process
 * starts and keeps shared state in static fields for the rest of the app. onCreate sets mConext
 * and instance first, because the preference-backed getters and getPinchePackageName read through
 * mConext. Each location fix with a latitude above 1 updates mLat, mLng, mypoint and mAmapLocation
 * and then calls getAddress. The geocoder result arrives later in the listener set in onCreate,
 * which fills district and city. The remaining members are helpers: a reused toast with a timed
 * cancel, a centred custom toast, dp-to-pixel conversion, a lazily built SQLiteHelper and a socket
 * handler.
 */
package com.lanrono.driver.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.Entity.PersonInfo;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.connect.Location;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.db.SQLiteHelper;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.lanrono_driver.R;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;

public class AppContext extends Application {
    public static final String TAG = AppContext.class.getName();
    public static HashMap<String, String> sSocketSendMsg = new HashMap<>();
    public static String mPassengerLat;
    public static String mPassemgerLng;//乘客的经纬度
    /**
     * Starts at -1, but getUserid overwrites it with the stored value, or 0 when none is stored,
     * on every call.
     */
    public static int mUserId = -1;
    public static String mUserKey;
    public static PushMode mPushMode;
    private static GeocodeSearch geocoderSearch;
    public static String mLat = "";
    public static String mLng = "";
    public static String district = "";
    public static String city = "";
    /**
     * getSoundtype overwrites this from the issound preference on each call, so the initial value
     * matters only before the first call.
     */
    private static int soundtype = 1;//提示播报，1，默认开，2 默认关
    public static boolean isopenmap = false;

    public static String app_id = "";
    public static LatLonPoint startpoint = null;//起点
    public static LatLonPoint endpoint = null;//终点
    public static LatLonPoint mypoint = null;//当前位置

    public static String whichclass = "";//是哪一个界面跳转到这个界面
    public static int isstartroute = 0;//是否已经开启了导航了， 0 所有功能都未进行，1，出发导航 2，终点导航

    public static float Availablemoney = 0;//可提现金额

    public static String title = "";//分享标题
    public static String degist = "";//分享内容
    public static boolean isIsEnterprise = false;//是否是企业乘客

    /**
     * 定位对象
     */
    public static AMapLocation mAmapLocation;


    /**
     * Reads the preference on every call; mConext must already be set by onCreate.
     */
    public static int getSoundtype() {
        soundtype = PreferencesUtils.getIntPreference(AppContext.mConext,
                "issound", 1);
        return soundtype;
    }

    private static AppContext instance;
    public static Context mConext;

    /**
     * Returns the instance stored by onCreate; if called before onCreate has run, it builds a new
     * AppContext through its constructor instead.
     */
    public static AppContext getAppContext() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static int getUserid() {
        mUserId = PreferencesUtils.getIntPreference(mConext, AppCofig.USER_ID,
                0);
        return mUserId;
    }


    //保存个人信息
    public static PersonInfo personInfo;

    public static PersonInfo getPersonInfo() {
        return personInfo;
    }

    public static void setPersonInfo(PersonInfo personInfo) {
        AppContext.personInfo = personInfo;
    }


    /**
     * Returns an empty string when no key has been saved.
     */
    public static String getUserKey() {
        mUserKey = PreferencesUtils.getStringPreference(mConext,
                AppCofig.USER_KEY, "");
        return mUserKey;
    }

    private static Location.MyLocation mMyLocation = new Location.MyLocation() {
        @Override
        public void location(AMapLocation amapLocation) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "程序开始");
        // Set before anything else so that static helpers that read mConext work for the rest of
        // startup.
        mConext = this;
        instance = this;
        // 设置渠道号
        AnalyticsConfig.setChannel(ChannelUtil.getChannel(this));
        geocoderSearch = new GeocodeSearch(this);
        // If OpenUdidManager.sync throws, the stack trace is printed and startup goes on.
        try {
            OpenUdidManager.sync(mConext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Location location = Location.getLocation(mConext);
        location.getLocationInfo(new Location.MyLocation() {
            @Override
            public void location(AMapLocation amapLocation) {
                // Fixes with a latitude of 1 or less are ignored, and the previous values stay in
                // place.
                if (amapLocation.getLatitude() > 1) {
                    mLat = (amapLocation.getLatitude()) + "";
                    mLng = (amapLocation.getLongitude()) + "";
                    mypoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                    mAmapLocation = (amapLocation);
                    AppCofig.info(TAG, "The successful positioning");
                    // The geocoding point is rebuilt from the stored strings through
                    // Float.parseFloat, so it carries float precision rather than the fix's double
                    // values.
                    LatLonPoint latLonPoint = new LatLonPoint(Float.parseFloat(mLat), Float.parseFloat(mLng));
                    getAddress(latLonPoint);
                }
            }
        });
        // The switch is AppCofig.Islog, not Constants.Config.DEVELOPER_MODE.
        if (!AppCofig.Islog) { // 非开发模式时开启异常捕获
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {


            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Code 0 counts as success; the address is used only when the result, its address
                // and its formatted address are all non-null.
                if (rCode == 0) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();

                        district = regeocodeAddress.getDistrict();
                        city = regeocodeAddress.getCity();
                        // An empty city falls back to the province; for example, city "" with
                        // province X stores X.
                        city = city.equals("") ? regeocodeAddress.getProvince() : city;
                    }
                } else if (rCode == 27) {
                    toast.toastShort(getApplicationContext(),
                            AppContext.this.getString(R.string.error_network));
                } else if (rCode == 32) {
                    toast.toastShort(getApplicationContext(),
                            AppContext.this.getString(R.string.error_key));
                } else {
                    toast.toastShort(getApplicationContext(),
                            AppContext.this.getString(R.string.error_other)
                                    + rCode);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
            }
        });
    }

    public static MySocket mySocket;

    /**
     * Builds a MySocket only when mySocket is null, and returns the same instance afterwards.
     */
    private static MySocket getSocket() {
        if (mySocket == null) {
            mySocket = new MySocket();
        }
        return mySocket;
    }

    /**
     * Only queues the request; the result arrives later in the listener set in onCreate.
     * geocoderSearch is created in onCreate, so a call made before onCreate runs dereferences
     * null.
     */
    public static void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);  // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);
    }


    /**
     * Builds the text longitude，latitude。address, for example 116.4，39.9。 followed by the address.
     * As a side effect it saves lat, lng and city to preferences as strings.
     */
    private static String getAdd(AMapLocation text) {
        StringBuffer msg = new StringBuffer();
        msg.append("");
        msg.append(text.getLongitude());
        msg.append("，");
        msg.append(text.getLatitude());
        msg.append("。");
        msg.append(text.getAddress());
        PreferencesUtils.setStringPreferences(mConext, "lat", text.getLatitude() + "");
        PreferencesUtils.setStringPreferences(mConext, "lng", text.getLongitude() + "");
        PreferencesUtils.setStringPreferences(mConext, "city", text.getCity() + "");
        return msg.toString();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 124 dp gives
        // 186.5, which becomes 186.
        return (int) (dpValue * scale + 0.5f);
    }


    private static Handler mhandler = new Handler();
    private static Toast timeToast;
    /**
     * Cancels the one shared timeToast; Toast schedules it and removes it again on every call.
     */
    private static Runnable r = new Runnable() {
        public void run() {
            timeToast.cancel();
        }
    };

    /**
     * The color parameter is the text that is shown. A new Toast is built on each call with toast1
     * as its view, a minimum width of 124 dp and centre gravity.
     */
    public static void show(Context context, String color) {
        LayoutInflater l = LayoutInflater.from(context);
        View v = l.inflate(R.layout.toast1, null);
        TextView t = (TextView) v.findViewById(R.id.toas_text);
        t.setText(color);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        v.setMinimumWidth(dip2px(context, 124));
        Toast toastStart = new Toast(context);
        toastStart.getVerticalMargin();
        toastStart.setDuration(600);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setView(v);
        toastStart.show();
    }

    /**
     * Reuses one Toast and only changes its text, so rapid calls replace the message instead of
     * queueing new toasts.
     */
    public static void Toast(Context context, String message) {
        try {
            // Removing the pending cancel first keeps a burst of calls showing one toast until
            // 2000 ms after the last call.
            mhandler.removeCallbacks(r);
            if (timeToast != null) {
                timeToast.setText(message);
            } else {
                // The toast is created with the first caller's context, and every later call
                // reuses it.
                timeToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            }
            mhandler.postDelayed(r, 2000);
            timeToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否连接了Socket
     */
    public static boolean isSocket = false;

    /**
     * 连接Socket
     */
    public static Handler connectSocket = new Handler() {
        // Each message builds a new MySocket and replaces mySocket; if construction throws, the
        // exception is swallowed and the old reference stays.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                mySocket = new MySocket();
            } catch (Exception e) {
            }
        }
    };

    private static String sqlitstr = "cities.db";

    private static SQLiteHelper sqldb;

    /**
     * Creates one SQLiteHelper for cities.db at version 1 on the first call; later calls return it
     * and ignore their context.
     */
    public static SQLiteHelper getSqlit(Context context) {
        if (sqldb == null) {
            sqldb = new SQLiteHelper(context, sqlitstr, null, 1);
        }
        return sqldb;
    }

    /**
     * Loads R.anim.refresh and gives it a LinearInterpolator, so the rotation runs at constant
     * speed.
     */
    public static void Rotation(Context context, ImageView button) {
        //匀速动画
        Animation operatingAnim = AnimationUtils.loadAnimation(context,
                R.anim.refresh);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        button.startAnimation(operatingAnim);

    }

    /**
     * Returns the app's versionName, or "1.0" when the package lookup throws
     * NameNotFoundException; it needs mConext to be set.
     */
    public static String getPinchePackageName() {
        String PackageName = "1.0";
        try {
            PackageName = mConext.getPackageManager().getPackageInfo(
                    mConext.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return PackageName;
    }


}
