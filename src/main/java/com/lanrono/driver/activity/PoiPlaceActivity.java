/*
 * Lets the user pick a place and returns it to the caller through setResult with extras such as
 * placeName, lat, lon, city and county. The map is centred on a starting point, and each finished
 * pan searches POIs within 2000 m of the new centre, filling touchListView. Typing in searchET
 * runs a keyword POI search in AppContext.city that fills searchListView. A tap on a map-list row
 * first asks the server "matchpoint" for nearby points: if any come back, Specificlocation is
 * opened and its result is relayed, otherwise the tapped POI is returned. The asynchronous
 * callbacks share poiItems, selectPosition, lat/lon, latLonPoint and the current query, so later
 * callbacks read what earlier ones left there.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.Entity.AdressInfo;
import com.lanrono.driver.adapter.SearchAddressAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MyLocationInfo;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.AMapUtil;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.lanrono_driver.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the text, POI search, geocode, location, Runnable, click and touch listener
 * interfaces itself, so most callbacks below are methods of this one activity and can read its
 * fields directly.
 */
public class PoiPlaceActivity
        extends BaseActivity
        implements TextWatcher, PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, Runnable, View.OnClickListener, View.OnTouchListener {
    /**
     * Starts empty and is set to the province of a reverse-geocode result that has POIs; getLatlon
     * passes it as the city for forward geocoding.
     */
    public String cityName = "";
    private RelativeLayout backLyt;
    private MapView mapView;
    private AMap aMap;
    private PoiResult poiResult; // poi返回的结果
    /**
     * Reset to 0 by both search methods, so only the first page of results is ever requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Holds the query sent last by either doSearchQuery overload; onPoiSearched drops any result
     * whose query is not equal to it.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private Button searchBtn;
    private ListView touchListView;// 触动图标之后的地址列表
    private ListView searchListView;
    private ProgressBar mProgressBar;// 进度条
    private ImageView iconImage;

    private LatLonPoint latLonPoint;
    /**
     * Backs the map list (touchListView). Nearby searches and onRegeocodeSearched replace it, and
     * the row click and observe read it by selectPosition; onRegeocodeSearched may set it to null.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    /**
     * Holds at most one map, under key "local", filled when a reverse geocode returns no POIs; it
     * backs AddressAdapter2.
     */
    private List<HashMap<String, Object>> list_noPois = new ArrayList<HashMap<String, Object>>();
    private AddressAdapter adapter; // 适配器
    private AddressAdapter2 addressAdapter2;
    private Context context;
    /**
     * Set false while the camera is moving and true after a pan has finished and a new search was
     * started.
     */
    boolean continueGetAdd = true;
    /**
     * Used only to post this activity's run() 12 seconds after a location request.
     */
    private Handler handler = new Handler();
    private EditText searchET;
    private List<Tip> tipList;
    private SearchAddressAdapter aAdapter;
    /**
     * Last synthetic item built from a reverse-geocoded address when a nearby search found no
     * POIs.
     */
    PoiItem poiItem;


    /**
     * 经纬度
     */
    private double lon, lat;
    /**
     * Name and district of the tapped suggestion; onGeocodeSearched accepts only an address whose
     * formatted text contains both.
     */
    private String town, county;
    /**
     * 发单界面或者首页传递的经纬度
     */
    private Double srcLat, srcLng;
    /**
     * Built as city + district + township when a reverse geocode has no POIs; returned as
     * placeName when the map list is tapped with poiItems null.
     */
    private String NoAddress;// 无名字的地址
    /**
     * Row index tapped in touchListView. The server reply in observe reads it later, so poiItems
     * must still hold that index when the reply arrives.
     */
    private int selectPosition;// 判断点击哪个地址
    private AMapLocation aMapLocation;
    /**
     * Gate that lets only the first location fix after a request move the camera;
     * onLocationChanged clears it.
     */
    boolean isbackmylocation = true;

    private String keyWord = "";
    /**
     * Read from the "type" extra, default 0.
     */
    private int type = 0;
    /**
     * 地理位置
     **/
    private GeocodeSearch geocoderSearch;
    GeocodeQuery geocodeQuery;


    /**
     * Points parsed from the matchpoint reply; passed whole to Specificlocation as the "info"
     * extra.
     */
    private List<AdressInfo> list_point;

    /**
     * From the "searchType" extra: "home" becomes 1 and "company" becomes 2 in the saveAddress
     * calls, any other value becomes 0, and null skips saving.
     */
    private String searchType;

    private AMapLocationClient aMapLocationClient = null;
    private AMapLocationClientOption aMapLocationClientOption = null;

    /**
     * Places a draggable marker at the location cached in MyLocationInfo, using the ren_mylocation
     * drawable scaled to 30 dp by 30 dp.
     */
    private void addOldPlaceMarker() {
        //当前定位位置
        LatLng latLng = MyLocationInfo.getInfo().getLatLng();
        //自定义样式
        Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ren_mylocation);
        mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(30, PoiPlaceActivity.this), UIHelper.dip2px(30, PoiPlaceActivity.this));
        //添加点
        mapView
                .getMap()
                .addMarker(
                        new MarkerOptions().position(latLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(mbitmap))
                                .perspective(true)
                                .draggable(true));

    }


    /**
     * 初始化Amap对象
     */
    private void inits() {
        // The map and its listeners are set up only on the first call, but geocoderSearch is
        // rebuilt with this activity as its listener on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);

            Button locBtn = (Button) findViewById(R.id.mylocation);
            locBtn.setOnClickListener(this);
            // A pan and a zoom both end in onCameraChangeFinish; the stored zoom tells the two
            // apart.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);//关键这句搞定
                    // Same zoom means a pan: the centre becomes the new search point. Example:
                    // zoom stored as 16, pan ends at 16, so a search runs; pinch to 17, so zoom
                    // becomes 17 and no search runs; the next pan at 17 searches again.
                    if (zoom == cameraPosition.zoom) {
                        srcLat = cameraPosition.target.latitude;
                        srcLng = cameraPosition.target.longitude;
                        latLonPoint = new LatLonPoint(srcLat, srcLng);
                        // Shows the progress bar and hides the list until the nearby search
                        // callback calls isVisible(false).
                        isVisible(true);
                        getAddress(latLonPoint);
                        continueGetAdd = true;
                    } else {
                        zoom = cameraPosition.zoom;
                    }
                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Called repeatedly during motion; no search starts until the move finishes.
                    continueGetAdd = false;
                }
            });
        }
        // Results of getLatlon and getLatlon2 go to whichever GeocodeSearch is current; the
        // nearby-search fallback in doSearchQuery(LatLonPoint) replaces this field with one bound
        // to its own listener.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded to it to draw and release resources.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Only stops the location client; a later tap on the location button starts it again.
        stopLocation();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the SDK objects before the map view is destroyed; the location client is stopped
        // and destroyed only if initPresenter created it.
        aMap = null;
        poiSearch = null;
        geocoderSearch = null;
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
            aMapLocationClientOption = null;
        }
        mapView.onDestroy();
        geocodeQuery = null;
    }

    //移动动画
    public void slideview(View view, float currentY, float newY) {
        // One-shot vertical move from currentY to newY pixels, 500 ms, with overshoot; without
        // fillAfter the view springs back to its place when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, currentY, newY);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        view.startAnimation(animation);
    }


    /**
     * 初始化控件
     */
    private void init() {
        // Reads every launch extra; the fields set here are needed by inits and the first
        // getAddress call.
        searchType = getIntent().getStringExtra("searchType");
        type = getIntent().getIntExtra("type", 0);
        srcLat = getIntent().getDoubleExtra("LAT", 0);
        srcLng = getIntent().getDoubleExtra("LONG", 0);
        // A zero LAT (missing or really 0) falls back to the cached location. Otherwise the extras
        // are used as given, so with no LAT and no cached location the start point is (0, 0).
        if (0 == srcLat && MyLocationInfo.getInfo().getLatLng() != null) {
            latLonPoint = new LatLonPoint(MyLocationInfo.getInfo().getLatLng().latitude,
                    MyLocationInfo.getInfo().getLatLng().longitude);
        } else {
            latLonPoint = new LatLonPoint(srcLat, srcLng);
        }
        searchET = (EditText) findViewById(R.id.place_content);
        searchET.setHint(getIntent().getStringExtra("hint"));
        TextView searchTV = (TextView) findViewById(R.id.search_tv);
        searchTV.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.add_pro);
        iconImage = (ImageView) findViewById(R.id.image);
        searchBtn = (Button) findViewById(R.id.bt_search);
        touchListView = (ListView) findViewById(R.id.listview);
        backLyt = (RelativeLayout) findViewById(R.id.back);
        searchListView = (ListView) findViewById(R.id.address_list);
        searchBtn.setOnClickListener(this);
        backLyt.setOnClickListener(this);
        searchET.addTextChangedListener(this);
        // Tapping a suggestion geocodes its name; onPoiSearched later replaces this listener with
        // one over POI results.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The geocode is asynchronous, so town and county, set just after the call, are
                // already in place when onGeocodeSearched runs.
                getLatlon(tipList.get(position).getName());
                town = tipList.get(position).getName();
                county = tipList.get(position).getDistrict();
            }
        });

        searchET.setVisibility(View.VISIBLE);
        searchTV.setVisibility(View.VISIBLE);
        findViewById(R.id.delete_ico).setVisibility(View.GONE);

        touchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Kept for observe, which builds the result after the network reply.
                selectPosition = position;
                Intent intent = new Intent();
                // With POIs, the result is sent later from observe or onActivityResult. With no
                // POIs, NoAddress is returned together with the current search point.
                if (poiItems != null) {
                    lat = poiItems.get(position).getLatLonPoint().getLatitude();
                    lon = poiItems.get(position).getLatLonPoint().getLongitude();
                    // The server's pick-up points near the POI decide in observe whether
                    // Specificlocation refines it or it is returned as it is.
                    showDialog(context, "正在查询附件商圈");
                    // Sends longitude first, then latitude, both as strings; the reply goes to
                    // observe.
                    new ParamRequest().inithttppost(context, "matchpoint",
                            DriverConnect.matchpoint(lon + "", lat + ""), observe);
                    // Returns without setResult; the activity ends later from one of the observe
                    // branches or from onActivityResult.
                    return;
                } else {
                    intent.putExtra("placeName", NoAddress);
                    intent.putExtra("streed", "");
                    intent.putExtra("lat", latLonPoint.getLatitude());
                    intent.putExtra("lon", latLonPoint.getLongitude());
                    System.out.println("placeName:" + NoAddress);
                }
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // rCode 0 is success; 27 is shown as a network error, 32 as a key error, and any other
        // code is appended to a generic error.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                hasAddress = true;
                result.getGeocodeAddressList();
                // The first address whose text contains both town and county ends the activity.
                // The toast shows only when the last one also fails. Example: 3 addresses, none
                // match, so one toast at i == 2.
                for (int i = 0; i < result.getGeocodeAddressList().size(); i++) {
                    if (result.getGeocodeAddressList().get(i).getFormatAddress().contains(town)
                            && result.getGeocodeAddressList().get(i).getFormatAddress().contains(county)
                            ) {
                        lat = result.getGeocodeAddressList().get(i).getLatLonPoint().getLatitude();
                        lon = result.getGeocodeAddressList().get(i).getLatLonPoint().getLongitude();
                        Intent intent = new Intent();
                        intent.putExtra("placeName", result.getGeocodeAddressList().get(i).getFormatAddress());
                        intent.putExtra("lat", lat);
                        // Takes the city from poiItems at the same index i, so poiItems must hold
                        // at least i + 1 items here.
                        intent.putExtra("city", poiItems.get(i).getCityName());
                        intent.putExtra("lon", lon);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    } else if (i == result.getGeocodeAddressList().size() - 1) {
                        toast.toastShort(context, "没有找到相应地址的坐标！");
                    }
                }

            } else {
                toast.toastShort(context, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            toast.toastShort(context, getString(R.string.error_network));
        } else if (rCode == 32) {
            toast.toastShort(context, getString(R.string.error_key));
        } else {
            toast.toastShort(context, getString(R.string.error_other) + rCode);
        }
    }

    boolean hasAddress;

    /**
     * Same as getLatlon but with the city given by the caller; the result goes to the current
     * geocoderSearch listener.
     */
    public void getLatlon2(String name, String cit) {
        GeocodeQuery query = new GeocodeQuery(name, cit);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {

            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Replaces the shared poiItems with the POIs of this address. Null leads to a
                // single "current location" row, and a non-null list only nudges the pin.
                poiItems = result.getRegeocodeAddress().getPois();
                if (poiItems == null) {
                    try {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // list_noPois is cleared first, so AddressAdapter2 always shows exactly
                        // one row.
                        NoAddress = regeocodeAddress.getCity() + regeocodeAddress.getDistrict()
                                + regeocodeAddress.getTownship();
                        map.put("local", NoAddress);
                        list_noPois.clear();
                        list_noPois.add(map);
                        addressAdapter2 = new AddressAdapter2();
                        touchListView.setAdapter(addressAdapter2);
                        isVisible(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Moves the pin image 20 px up with overshoot; it springs back when the
                    // animation ends.
                    slideview(iconImage, 0, -20);
                    result.getRegeocodeAddress().getCityCode();
                    cityName = result.getRegeocodeAddress().getProvince();
                    result.getRegeocodeAddress().getCityCode();

                }
            }
        } else if (rCode == 27) {
            Toast.makeText(getApplicationContext(), "网络错误，请检测网络", Toast.LENGTH_LONG)
                    .show();
        } else if (rCode != 32) {
            Toast.makeText(getApplicationContext(), "未知错误，请稍后重试!",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {
    }

    /**
     * POI 信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 0 is handled; other codes end here with no message.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Keeps a result from an older keyword, or from a nearby search that has since
                // replaced query, from overwriting the list.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // This local list shadows the field, so keyword results never replace the map
                    // list's poiItems; the click handler below reads the local list.
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键词相关的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        com.lanrono.driver.adapter.AddressAdapter aAdapter = new com.lanrono.driver.adapter.AddressAdapter(context, poiItems);
                        searchListView.setAdapter(aAdapter);
                        // Replaces the suggestion listener set in init, so from now on taps on
                        // searchListView return POIs directly.
                        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                PoiItem poiItem = poiItems.get(position);
                                lat = poiItems.get(position).getLatLonPoint().getLatitude();
                                lon = poiItems.get(position).getLatLonPoint().getLongitude();
                                Intent intent = new Intent();
                                intent.putExtra("placeName", poiItems.get(position).getTitle());
                                // streed and county both get AdName here, while observe puts city
                                // + AdName into county.
                                intent.putExtra("streed", poiItems.get(position).getAdName());
                                intent.putExtra("county", poiItems.get(position).getAdName());
                                intent.putExtra("lat", lat);
                                intent.putExtra("lon", lon);
                                intent.putExtra("city", poiItems.get(position).getCityName());
                                if (searchType != null) {
                                    int type3=0;
                                    if(searchType.equals("home")){
                                        type3=1;
                                    }else if(searchType.equals("company")){
                                        type3=2;
                                    }
                                    saveAddress(context,poiItem.getCityName(),poiItem.getAdName()+poiItem.getTitle(),poiItem.getCityName()+poiItem.getAdName(),lon+"",lat+"",type3);
                                }
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                        // A fresh adapter is created for each result, so this call only triggers a
                        // redraw.
                        aAdapter.notifyDataSetChanged();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                    } else {
                        toast.toastShort(context, getString(R.string.no_result));
                    }
                }
            } else {
                toast.toastShort(context, getString(R.string.no_result));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change to the trimmed text that leaves it non-empty starts a new keyword search;
        // empty text hides the result list.
        String newText = s.toString().trim();
        keyWord = newText;
        if (newText.length() > 0) {
            searchListView.setVisibility(View.VISIBLE);
            doSearchQuery();
        } else {
            searchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Pin bounce: a 200 ms move 30 px up, then on its end a second 200 ms move back down, about
     * 400 ms in all.
     */
    private AnimationSet getNewAnimationSet() {
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation sa = new TranslateAnimation(0.0f, 0.0f, 0.0f, -30);
        sa.setDuration(200);
        sa.setRepeatCount(0);
        as.addAnimation(sa);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet as = new AnimationSet(true);
                TranslateAnimation sa = new TranslateAnimation(0.0f, 0.0f, -30, 0);
                sa.setDuration(200);
                sa.setRepeatCount(0);
                as.addAnimation(sa);
                findViewById(R.id.image).startAnimation(as);
            }
        });

        return as;
    }


    /**
     * Nearby search around the given point: the current keyWord with no city, bounded to a 2000 m
     * circle, feeding touchListView through the shared poiItems.
     */
    protected void doSearchQuery(final LatLonPoint latLonPoint) {
        findViewById(R.id.image).startAnimation(getNewAnimationSet());
        currentPage = 0;
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // A null result hides the spinner and shows the code; rCode itself is not checked
                // when a result is present.
                if (result != null && result != null
                        && result.getQuery() != null) {// 搜索poi的结果

                    // Replaces the shared list that the map list, the row click and observe read.
                    poiItems = result.getPois();
                    // With no POIs, the point is reverse geocoded within 200 m and turned into one
                    // synthetic PoiItem with id "0", the formatted address as title and snippet,
                    // and the city as AdName.
                    if (poiItems == null) {
                        poiItems = new ArrayList<PoiItem>();
                        // Replaces the field, so later getLatlon results go to the anonymous
                        // listener below, whose onGeocodeSearched does nothing.
                        geocoderSearch = new GeocodeSearch(context);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                // Hides the spinner whatever rCode is; on failure the list shown
                                // is the emptied poiItems.
                                isVisible(false);
                                if (rCode == 0) {
                                    if (result != null && result.getRegeocodeAddress() != null
                                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                                        String ad = regeocodeAddress.getFormatAddress();
                                        poiItem = new PoiItem("0", latLonPoint, ad, ad);
                                        poiItem.setAdName(regeocodeAddress.getCity());
                                        poiItems.add(poiItem);
                                        adapter = new AddressAdapter();
                                        touchListView.setAdapter(adapter);
                                        isVisible(false);
                                        Log.e("listlist:", "" + poiItems.size());
                                    }
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                            }
                        });
                        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                                GeocodeSearch.AMAP);
                        geocoderSearch.getFromLocationAsyn(query);
                    } else {
                        // The adapter reads the field poiItems on each redraw, so it must be set
                        // before the adapter.
                        adapter = new AddressAdapter();
                        touchListView.setAdapter(adapter);
                        isVisible(false);
                    }
                } else {
                    isVisible(false);
                    toast.toastShort(context, getString(R.string.error_other) + rCode);
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
            }
        });
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 2000, true)); // 设置搜索区域为以lp点为圆心，其周围2000米范围
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Keyword search inside AppContext.city, 15 items per page, first page only; results go to
     * onPoiSearched.
     */
    protected void doSearchQuery() {
        currentPage = 0;
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query = new PoiSearch.Query(keyWord, "", AppContext.city);
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    public void getLatlon(String name) {
        // cityName is empty until a reverse geocode with POIs has set it to a province.
        geocodeQuery = new GeocodeQuery(name, cityName);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);// 设置异步地理编码请求
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // Starts the bounce and spinner-free nearby search; the caller shows the spinner if
        // needed.
        doSearchQuery(latLonPoint);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Draws rows straight from the field poiItems, so a new list shows once a new adapter is set.
     */
    class AddressAdapter
            extends
            BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives no rows instead of throwing.
            return poiItems == null ? 0 : poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the PoiItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) PoiPlaceActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_mapview_adder,
                        null);
                holder = new AddressViewHolder();
                holder.addressName = (TextView) convertView
                        .findViewById(R.id.addressName);
                holder.cityName = (TextView) convertView
                        .findViewById(R.id.cityName);
                holder.nowlocal = (TextView) convertView
                        .findViewById(R.id.nowadd);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }
            // Shows the PoiItem's string form.
            holder.addressName.setText("" + poiItems.get(position));
            String add = "";
            try {
                // If this throws, add stays empty and the row shows a blank second line.
                add = poiItems.get(position).getAdName()
                        + poiItems.get(position).getSnippet();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Shows the text after the first "市". Example: "甲市乙区" shows "乙区". With no "市",
                // indexOf gives -1 and substring(0) keeps the whole text.
                int index = add.indexOf("市");
                holder.cityName.setText(add.substring(index + 1, add.length()));
            } catch (Exception e) {
                holder.cityName.setText(add);
            }
            // Only the first row gets the "now" label.
            if (position == 0) {
                holder.nowlocal.setVisibility(View.VISIBLE);
            } else {
                holder.nowlocal.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    class AddressViewHolder {
        TextView addressName;

        TextView cityName;
        TextView nowlocal;
    }

    /**
     * Shows list_noPois rows with a fixed title and the "local" text under it, reusing the same
     * row layout.
     */
    class AddressAdapter2
            extends
            BaseAdapter {
        @Override
        public int getCount() {
            return list_noPois.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder2 holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) PoiPlaceActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_mapview_adder,
                        null);
                holder = new AddressViewHolder2();
                holder.addressName = (TextView) convertView
                        .findViewById(R.id.addressName);
                holder.cityName = (TextView) convertView
                        .findViewById(R.id.cityName);
                holder.nowlocal = (TextView) convertView
                        .findViewById(R.id.nowadd);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder2) convertView.getTag();
            }
            holder.addressName.setText("当前位置");
            // A missing "local" key shows as the text "null".
            holder.cityName.setText(""
                    + list_noPois.get(position)
                    .get("local"));
            if (position == 0) {
                holder.nowlocal.setVisibility(View.VISIBLE);
            } else {
                holder.nowlocal.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    class AddressViewHolder2 {
        TextView addressName;

        TextView cityName;
        TextView nowlocal;
    }

    /**
     * 地址列表和进度条是否可见，true表示显示进度条，隐藏列表
     */

    void isVisible(boolean v) {
        // false shows the list and hides the spinner; true does the reverse.
        if (!v) {
            mProgressBar.setVisibility(View.GONE);
            touchListView.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            touchListView.setVisibility(View.GONE);
        }
    }


    /**
     * 停止定位
     */
    private void stopLocation() {
        // Safe to call before initPresenter has run, since the client may still be null.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
        }
    }

    /**
     * Last zoom level seen; set at startup and whenever a move ends at a new zoom, and used as the
     * zoom for the camera jump to a location fix.
     */
    float zoom;

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Every fix is stored for run(). Only the first fix after a request moves the camera, and
        // since the zoom stays the same, the finished move starts a nearby search at the new
        // centre.
        if (null != location) {
            aMapLocation = location;
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            Bundle locBundle = location.getExtras();
            if (null != locBundle) {
                locBundle.getString("citycode");
                locBundle.getString("desc");
            }
            if (isbackmylocation) {
                isbackmylocation = false;
                LatLng latLng = new LatLng(geoLat, geoLng);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
                aMap.animateCamera(cameraUpdate);
            }
        }
    }

    @Override
    public void run() {
        // Runs 12 s after a location request; it stops the client only if no fix has ever been
        // stored.
        if (aMapLocation == null) {
            stopLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_tv:
                // Blank or whitespace-only text is rejected before searching.
                String str = searchET.getEditableText().toString();
                if (str.trim().equals("")) {
                    Toast.makeText(context, "地址不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                searchListView.setVisibility(View.VISIBLE);
                doSearchQuery();
                break;
            case R.id.bt_search:
                // Starts another instance of this activity without asking for a result.
                Intent intent = new Intent(getApplicationContext(),
                        com.lanrono.driver.activity.PoiPlaceActivity.class);
                startActivity(intent);
                break;
            case R.id.mylocation:
                // The client is set to single-fix mode, so one fix arrives; run() stops it after
                // 12 s if none has come yet.
                isbackmylocation = true;
                if (aMapLocationClient != null) {
                    aMapLocationClient.startLocation();
                }
                handler.postDelayed(this, 12000);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("id", data.getStringExtra("id"));
                intent.putExtra("streed", data.getStringExtra("streed"));
                intent.putExtra("placeName", data.getStringExtra("placeName"));
                intent.putExtra("county", data.getStringExtra("county"));
                intent.putExtra("city", data.getStringExtra("city"));
                Double LocLat = data.getDoubleExtra("lat", 0.0);
                Double Loclng = data.getDoubleExtra("lon", 0.0);
                intent.putExtra("lat", LocLat);
                intent.putExtra("lon", Loclng);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }



    /**
     * Handles the matchpoint reply started by a map-list tap; both paths read poiItems by
     * selectPosition.
     */
    NetManager.JSONObserver observe = new NetManager.JSONObserver() {
        @Override
        public void success(String content) {

        }

        @Override
        public void success(JSONObject object) {
            cancelDialog();
            try {
                // The reply is parsed twice: the outer ReturnMode's data is itself ReturnMode
                // JSON, and its success and data decide the branch.
                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                ReturnMode model1 = MyData.getPerson(model.getData().toString().trim().toString(), ReturnMode.class);
                if (model1.getSuccess()) {
                    list_point = MyData.getPersons(model1.getData().toString(), AdressInfo.class);
                    // Any points open Specificlocation with request code 0; its result arrives in
                    // onActivityResult.
                    if (list_point.size() > 0) {
                        Intent intent1 = new Intent(mContext, Specificlocation.class);
                        intent1.putExtra("info", (Serializable) list_point);
                        intent1.putExtra("searchType", searchType);
                        startActivityForResult(intent1, 0);
                    } else {
                        // No points means the tapped POI is returned, with county set to city +
                        // AdName.
                        PoiItem poiItem = poiItems.get(selectPosition);
                        // 用户选择到的poi信息，其包括地址以及坐标等
                        Intent intent = new Intent();
                        intent.putExtra("placeName", poiItems.get(selectPosition).getTitle());
                        intent.putExtra("streed", poiItems.get(selectPosition).getAdName());
                        intent.putExtra("county", poiItems.get(selectPosition).getCityName()
                                + poiItems.get(selectPosition).getAdName());
                        intent.putExtra("city", poiItems.get(selectPosition).getCityName());
                        intent.putExtra("lat", lat);
                        intent.putExtra("lon", lon);
                        System.out.println("placeName:" + poiItems.get(selectPosition).getTitle() + ",streed:" + poiItems.get(selectPosition).getAdName());
                        if (searchType != null) {
                            int type2=0;
                            if(searchType.equals("home")){
                                type2=1;
                            }else if(searchType.equals("company")){
                                type2=2;
                            }
                            saveAddress(context,poiItem.getCityName(),poiItem.getAdName()+poiItem.getTitle(),poiItem.getCityName()+poiItem.getAdName(),lon+"",lat+"",type2);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // The message shown is the outer model's msg.
                    toast.toastLong(getApplicationContext(), model.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onstart() {

        }

        @Override
        public void failure(String error) {
            // A failed request returns the tapped POI exactly as the empty-list branch does.
            cancelDialog();
            PoiItem poiItem = poiItems.get(selectPosition);
            // 用户选择到的poi信息，其包括地址以及坐标等
            Intent intent = new Intent();
            intent.putExtra("placeName", poiItems.get(selectPosition).getTitle());
            intent.putExtra("streed", poiItems.get(selectPosition).getAdName());
            intent.putExtra("county", poiItems.get(selectPosition).getCityName()
                    + poiItems.get(selectPosition).getAdName());
            intent.putExtra("city", poiItems.get(selectPosition).getCityName());
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            System.out.println("placeName:" + poiItems.get(selectPosition).getTitle() + ",streed:" + poiItems.get(selectPosition).getAdName());
            if (searchType != null) {
                int type2=0;
                if(searchType.equals("home")){
                    type2=1;
                }else if(searchType.equals("company")){
                    type2=2;
                }
                saveAddress(context,poiItem.getCityName(),poiItem.getAdName()+poiItem.getTitle(),poiItem.getCityName()+poiItem.getAdName(),lon+"",lat+"",type2);
            }
            setResult(RESULT_OK, intent);
            finish();
        }

    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //点击地图收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard on any map touch; returning true tells Android this listener handled
        // the event.
        imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);//关键这句搞定
        return true;
    }

    @Override
    public void initContentView() {
        // The order matters: init reads extras and sets latLonPoint, inits creates aMap, and both
        // must run before getAddress and animateCamera.
        setContentView(R.layout.activity_mapview_poisearch);
        mapView = (MapView) findViewById(R.id.map);
        // Gets a new empty Bundle rather than any saved state.
        mapView.onCreate(new Bundle());
        context = this;
        addOldPlaceMarker();
        init();
        inits();
        // The first nearby search uses the starting point before the camera animation runs.
        getAddress(latLonPoint);
        // Moves the map to the start point at zoom 16.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 16));


        mapView.setOnTouchListener(this);
        // Read right after the animation is requested; onCameraChangeFinish compares against this
        // value to tell pans from zooms.
        zoom = aMap.getCameraPosition().zoom;

    }

    @Override
    public void initView() {

    }

    @Override
    public void initPresenter() {
        // The client is created here but started only by the location button; it is set for high
        // accuracy, a single fix, address info included and GPS not preferred.
        aMapLocationClient = new AMapLocationClient(getApplicationContext());
        aMapLocationClientOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        aMapLocationClient.setLocationListener(this);
        // 设置反地理码模式，则定位后，可直接获得省市区等信息
        aMapLocationClientOption.setNeedAddress(true);
        // 设置是否GPS优先
        aMapLocationClientOption.setGpsFirst(false);
        // 只定位一次
        aMapLocationClientOption.setOnceLocation(true); //单次定位
        // 给定位客户端对象设置定位参数
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        // 设置定位监听
        aMapLocationClient.setLocationListener(this);
    }


    // 保存地址，当前不做任何处理
    private void saveAddress(Context context,String city,String adname,String addnane,String lon,String lat,int type){

    }

}
