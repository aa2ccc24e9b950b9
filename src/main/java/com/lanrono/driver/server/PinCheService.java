/*
 * Keeps a driver's position current in shared AppContext fields and, on a 25-second timer, either
 * sends that position over the shared socket or asks for a reconnect, while a persistent
 * notification stays up. onCreate registers a connectivity receiver, schedules the first timer
 * tick, shows the notification and starts an AMap location client whose callbacks write
 * AppContext.mLat and mLng. A second path through the platform LocationManager writes the same
 * fields after a GpsCorrect conversion, and starts the AMap client when it gets no location.
 * onDestroy undoes each of these steps. The timer uses MySocket.isSend as a reply flag, clearing
 * it after each send so that a tick which still finds it false treats the socket as unanswered.
 */
package com.lanrono.driver.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.util.GpsCorrect;
import com.lanrono.driver.util.ImageUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.lanrono_driver.R;

import java.util.Iterator;

public class PinCheService extends Service implements AMapLocationListener {
    private static final String TAG = "PinCheService";

    public PinCheService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stops this service whatever string arrives, which leads to onDestroy running all the cleanup
     * below.
     */
    public void onEventMainThread(String str) {

        stopService(new Intent(context, PinCheService.class));


    }


    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    private MyReceiver myReceiver = new MyReceiver();
    /**
     * Set to this service in onCreate and reassigned by Location; the timer and the notification
     * code read it.
     */
    private Context context;
    private AMapLocationClient aMapLocationClient = null;
    private AMapLocationClientOption aMapLocationClientOption = null;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myReceiver, intentFilter);

        // First tick after one second; the runnable then reschedules itself every 25 seconds.
        handler.postDelayed(updateDriverLatLngRnb, 1000);
        dispalyNotification(PinCheService.this);
        // The option and the listener must be set on the client before Location calls
        // startLocation: high accuracy, address wanted, GPS not preferred, continuous updates
        // every 25000 ms.
        aMapLocationClient = new AMapLocationClient(context);
        aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);
        aMapLocationClientOption.setGpsFirst(false);
        aMapLocationClientOption.setOnceLocation(false);
        aMapLocationClientOption.setInterval(25000L);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationClient.setLocationListener(this);
        // The -1 is passed through, but Location does not read its time argument.
        Location(context, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearNotification();
        // Without this the runnable would keep rescheduling itself on the handler after the
        // service is gone.
        handler.removeCallbacks(updateDriverLatLngRnb);

        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
            aMapLocationClientOption = null;
        }
        try {
            // lm is only assigned by registerGPS, so it can still be null here.
            if (lm != null)
                lm.removeUpdates(locationListener);// 销毁时关闭GPS，不然定位在界面不显示时会照常运行
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterReceiver(myReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not read; every start command gets the default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    // 显示Notification
    public void dispalyNotification(Context context) {

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        // 点击的意图ACTION是打开应用
        Intent resultIntent = new Intent(context, HomePageOne.class);
        // Passes the extra "value" with the string "10" to HomePageOne when the notification is
        // tapped.
        resultIntent.putExtra("value", "10");
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the tap
        // always carries the newest intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Scales the app icon to a 36 dp square for the large icon.
        bitmap = ImageUtils.zoomBitmap(bitmap, UIHelper.dip2px(36, context), UIHelper.dip2px(36, context));

        // API 21 and later get the separate small icon drawable; older versions reuse the app
        // icon.
        Notification notification = new NotificationCompat.Builder(context).setLargeIcon(bitmap)
                .setSmallIcon(Build.VERSION.SDK_INT >= 21 ? R.drawable.motice_icon : R.drawable.icon).setTicker("AA拼车").setContentTitle("AA拼车")
                .setContentText("正在等待订单").setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(false)
                .setContentIntent(resultPendingIntent).build();
        // Plain assignment replaces every flag the builder set; FLAG_NO_CLEAR then keeps the
        // notification from being swiped away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // Green LED, 300 ms on and 500 ms off; these values only take effect with
        // FLAG_SHOW_LIGHTS, added just below.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 500;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Id 100 must match the id cancelled in clearNotification, or onDestroy would leave the
        // notification showing.
        mNotificationManager.notify(100, notification);
    }

    // 移除Notification
    private void clearNotification() {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(100);
    }

    /**************************
     * 设置谷歌位置
     *************************************/
    public LocationManager lm;// 【位置管理器】
    /**
     * True when the last platform location update carried a location, false when it was null.
     */
    private boolean isCheck = false;

    /**
     * Built while the service is constructed on the main thread, so the timer runnable runs on the
     * main thread.
     */
    Handler handler = new Handler();
    private int delaytime = 2;

    /**
     * 【后台】 25秒更新一次经纬度 判断网络是否链接
     **/
    private Runnable updateDriverLatLngRnb = new Runnable() {
        @Override
        public void run() {

            // Runs on every tick; starting MessageService while it is already running only
            // delivers another start command to it.
            try {
                // 每25秒，发送一次坐标 判断是否有信息
                startService(new Intent(context, MessageService.class));
            } catch (Exception e11) {
                e11.printStackTrace();
            }

            AppCofig.error(TAG, "25 seconds, a network examination");
            // Three cases: no socket means reconnect if the network is up; a socket whose isSend
            // flag is still false is closed, dropped and reconnected; otherwise the position is
            // sent and the flag cleared.
            if (AppContext.mySocket != null) {
                if (!MySocket.isSend) {
                    AppCofig.info(TAG, "No reply");

                    try {
                        if (AppContext.mySocket != null) {
                            AppContext.mySocket.close();
                        }
                        AppContext.mySocket = null;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    AppCofig.info(TAG, "The network is connected no reply");
                    // The reconnect is requested by sending an empty Message to the connectSocket
                    // handler, and only when the network is connected.
                    if (UIHelper.isNetConnected(context)) {
                        // 连接网络
                        AppContext.connectSocket.sendMessage(Message.obtain());
                    }
                } else {

                    try {
                        if (AppContext.mySocket != null) {
                            try {
                                // Sends the stored key, user id and the position strings,
                                // longitude before latitude; the strings are whatever the last
                                // location callback wrote.
                                AppContext.mySocket
                                        .send(MyData.updatedrivercoordinate(
                                                AppContext.getUserKey(),
                                                AppContext.getUserid(),
                                                AppContext.mLng, AppContext.mLat));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    }
                    // Cleared after every send, so the next tick takes the no-reply branch unless
                    // the flag has been set back to true in the meantime.
                    MySocket.isSend = false;

                }
            } else {
                AppCofig.info(TAG, "The network is connected is null");
                if (UIHelper.isNetConnected(context)) {
                    // 连接网络
                    AppContext.connectSocket.sendMessage(Message.obtain());
                }
            }
            // Rescheduling from inside run keeps the 25-second loop going until onDestroy removes
            // it.
            handler.postDelayed(this, 25000);

        }
    };


    private void registerGPS() {
        try {
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// 【获取位置管理器】
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            // Returns early when the GPS provider is disabled, or when the check throws because lm
            // was not obtained.
            if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // The best enabled provider under getCriteria is used only for the last known location;
        // live updates come from GPS_PROVIDER, at most every 25 s and 10 m.
        String bestProvider = lm.getBestProvider(getCriteria(), true);
        try {
            Location location = lm.getLastKnownLocation(bestProvider);// 【获取位置信息】
            updateView(location);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            lm.addGpsStatusListener(listener);
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 25000, 10,
                    locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // ////////////////////////////////////////定位监听（开始)////////////////////////////////////////

    // 【创建位置监听器ing】
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {// 【位置发生变化】
            updateView(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {// 【provider的转态在可用、暂时不可用和无服务三个状态直接切换】

            switch (status) {
                case LocationProvider.AVAILABLE:
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) { // 【provider被enable时触发此函数，比如GPS被打开】
            Location location = lm.getLastKnownLocation(provider);
            updateView(location);
        }

        @Override
        public void onProviderDisabled(String provider) {// 【provider被disable时触发此函数，比如GPS被关闭】
            // A disabled provider passes null, which makes updateView start the AMap client as a
            // fallback.
            updateView(null);
        }
    };

    // 【创建位置监听器ed】
    GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                // 第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:

                    break;
                // 卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // 获取当前状态
                    GpsStatus gpsStatus = lm.getGpsStatus(null);
                    // 获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();

                    int count = 0;

                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }


                    break;
                // 定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                // 定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    break;
            }
        }
    };

    /**
     * A non-null location is converted with GpsCorrect and stored; null marks the platform path
     * unusable and starts AMap location.
     */
    private void updateView(Location location) {
        if (location != null) {
            isCheck = true;
            double[] mlatlng = new double[2];
            // transform fills mlatlng with latitude at index 0 and longitude at index 1, as the
            // two assignments below read them.
            GpsCorrect.transform(location.getLatitude(), location.getLongitude(), mlatlng);
            AppContext.mLat = mlatlng[0] + "";
            AppContext.mLng = mlatlng[1] + "";
        } else {
            isCheck = false;
            // 谷歌定位不可用，启动定位服务
            Location(context, -1);
        }
    }

    // 【精度设置ed】
    private Criteria getCriteria() {
        // Asks for fine accuracy at low power with speed, bearing and altitude; getBestProvider
        // picks among enabled providers that match.
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        try {
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置是否要求速度
        criteria.setSpeedRequired(true);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(true);
        // 设置是否需要方位信息
        criteria.setBearingRequired(true);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(true);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }


    Thread mCheckGpsState = new Thread(new Runnable() {

        @Override
        public void run() {

        }
    });


    /**
     * Needs a live aMapLocationClient, set up in onCreate and nulled in onDestroy.
     */
    public void Location(Context mConext, int time) {
        context = mConext;
        aMapLocationClient.startLocation();
    }


    /**
     * Only error code 0 updates the fields, so on a failed fix they keep their previous values.
     * These coordinates are stored as AMap returns them, with no GpsCorrect step, and the whole
     * AMapLocation is kept in AppContext.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                AppContext.mLat = amapLocation.getLatitude() + "";
                AppContext.mLng = amapLocation.getLongitude() + "";
                AppContext.mAmapLocation = amapLocation;
            }
        }
    }

    /**************************
     * 设置谷歌位置 结束
     *************************************/
}
