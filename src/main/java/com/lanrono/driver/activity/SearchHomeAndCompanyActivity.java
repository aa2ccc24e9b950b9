/*
 * Lets the user pick a place for the home or company address, either by keyword POI search through
 * the AMap services SDK or from recent picks plus nearby POIs, and returns the chosen name, area
 * and coordinates to the caller as a RESULT_OK intent. Setup reverse-geocodes the passed-in or
 * current location to get the province, which becomes both keyword and area of a first POI search;
 * each edit of the search box then starts a new search. A tapped row is sent to the server as a
 * matchpoint request. If the server lists addresses near that point, Specificlocation refines the
 * choice; otherwise the tapped place itself is returned and, for POIs, saved to a four-entry
 * history in preferences. Results from Specificlocation or the map picker are passed straight back
 * to the caller.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.Entity.AdressInfo;
import com.lanrono.driver.Entity.OldPlaceMode;
import com.lanrono.driver.adapter.AddressAdapter;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MyLocationInfo;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.lanrono_driver.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for text edits, marker taps, POI searches, geocoding and the
 * search button, so every callback reads and writes the shared fields below; initContentView must
 * find the views before any of these fire.
 */
public class SearchHomeAndCompanyActivity extends BaseActivity implements TextWatcher,
        AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener {
    private ListView listview;
    private EditText searchET;
    private String keyWord = "";            //要输入的poi搜索关键字
    private PoiResult poiResult; // poi返回的结果
    private int currentPage = 0; // 当前页面，从0开始计数
    /**
     * The latest query is kept so onPoiSearched can drop results that belong to an older search
     * replaced by a newer one.
     */
    private PoiSearch.Query query; // Poi查询条件类
    private PoiSearch poiSearch; // POI搜索
    private GeocodeSearch geocoderSearch;
    /**
     * Comes from the "searchType" extra; "home" maps to address type 1 and "company" to 2, and the
     * value is passed on to Specificlocation and PoiPlaceActivity.
     */
    private String searchType;//创建搜索的type
    private Context context;
    // 外面传过来参数
    private double mlat;
    /**
     * Pairs with mlat; both come from the "Latitude" and "intent_Longitude" extras with default 0,
     * and a latitude not above zero makes setup fall back to the current location. Both are also
     * handed to the map picker.
     */
    private double mlng;
    /**
     * Starts as AppContext.city and is replaced by the province from reverse geocoding; used as
     * the POI search area and the geocode city.
     */
    public String cityName = "";  // 城市名
    private String town;
    private String county;
    private String mHint;   //提示框内容
    private int isMain;
    List<Tip> tipList;

    private LinearLayout pickMapLyt;
    /**
     * Index of the last tapped row, read later by observe; outside keyword mode it counts the
     * history rows first.
     */
    private int choice_post;   //选中的列表位置
    /**
     * Reloaded from the "oldPlaces" preference before every search and deduplicated by name1;
     * outside keyword mode these fill the first rows of the list.
     */
    public List<OldPlaceMode> oldPlaces = new ArrayList<OldPlaceMode>();//最近地址
    public List<OldPlaceMode> mOldPlace2 = new ArrayList<OldPlaceMode>();
    /**
     * True while the trimmed search text is non-empty; list rows then map straight onto poiItems,
     * otherwise the history rows come first.
     */
    boolean iSsearch = false;   //列表是否为关键字搜索的结果
    /**
     * First page of the latest accepted POI search; row indexes are resolved against it.
     */
    private List<PoiItem> poiItems;

    /**
     * Handles the matchpoint reply for the tapped row. A successful reply with an empty address
     * list and a failed request both return the tapped place itself; only a non-empty list defers
     * to Specificlocation.
     */
    NetManager.JSONObserver observe = new NetManager.JSONObserver() {

        @Override
        public void success(JSONObject response) {
            cancelDialog();
            try {
                // The reply is wrapped twice: the outer ReturnMode's data is itself ReturnMode
                // JSON, whose success flag and data decide the outcome, while an unsuccessful
                // inner reply shows the outer message.
                ReturnMode model = MyData.getPerson(response.toString(), ReturnMode.class);

                ReturnMode model1 = MyData.getPerson(
                        model.getData().toString().trim().toString(),
                        ReturnMode.class);
                if (model1.getSuccess()) {
                    list = MyData.getPersons(
                            model1.getData().toString().trim(),
                            AdressInfo.class);
                    // With at least one address, Specificlocation lets the user choose; its result
                    // returns through onActivityResult, which forwards it to the caller.
                    if (list.size() > 0) {
                        Intent intent1 = new Intent(mContext, Specificlocation.class);
                        intent1.putExtra("info", (Serializable) list);
                        intent1.putExtra("searchType", searchType);
                        startActivityForResult(intent1, 0);
                    } else {

                        Intent intent = new Intent();
                        // In keyword mode the row index is a direct poiItems index.
                        if (iSsearch == true) {
                            //输入关键字搜索的
                            saveToHistory(poiItems, choice_post, intent);
                        } else {
                            if (choice_post < oldPlaces.size()) {
                                // Stored name1 is adName followed by the title (see
                                // saveToHistory), so cutting adName's length off the front leaves
                                // just the title for placeName.
                                OldPlaceMode oldPlaceMode = oldPlaces.get(choice_post);
                                //点击的是历史
                                intent.putExtra("placeName", oldPlaceMode.getName1().
                                        substring(oldPlaceMode.getAdName().length()));
                                intent.putExtra("county", oldPlaceMode.getName2());
                                intent.putExtra("streed"/*街道*/, oldPlaceMode.getAdName());
                                intent.putExtra("lat", oldPlaces.get(choice_post).getLat());
                                intent.putExtra("lon", oldPlaces.get(choice_post).getLon());
                                if (searchType != null) {
                                    // "home" becomes 1, "company" 2, and any other value stays 0.
                                    int addressType = 0;
                                    if (searchType.equals("home")) {
                                        addressType = 1;
                                    }
                                    if (searchType.equals("company")) {
                                        addressType = 2;
                                    }
                                    saveAddress(context, oldPlaces.get(choice_post).getCity(), oldPlaceMode.getName1(), oldPlaceMode.getName2(), "" + lon, "" + lat, addressType);
                                }

                            } else {
                                //点击的周边热搜
                                int tt = choice_post - oldPlaces.size();


                                // History rows come before the POIs, so subtracting their count
                                // gives the POI index; with 3 history rows, a tap on row 5 gives
                                // poiItems index 2.
                                saveToHistory(poiItems, tt, intent);
                            }
                        }

                        // The intent is returned even when saveToHistory added nothing because the
                        // index was out of range.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    toast.toastLong(getApplicationContext(),
                            model.getMsg());
                }
            } catch (Exception e) {
                // A parse error is only logged; the loading dialog is already closed and the
                // screen stays open.
                e.printStackTrace();
            }
        }

        @Override
        public void success(String response) {

        }

        @Override
        public void onstart() {

        }

        @Override
        public void failure(String error) {
            // A failed request is treated like an empty match: the tapped place is returned
            // directly through the same branches as in success.
            cancelDialog();
            Intent intent = new Intent();
            if (iSsearch == true) {
                saveToHistory(poiItems, choice_post, intent);
            } else {
                if (choice_post < oldPlaces.size()) {
                    OldPlaceMode oldPlaceMode = oldPlaces.get(choice_post);
                    //点击的是历史
                    intent.putExtra("placeName", oldPlaceMode.getName1().substring(oldPlaceMode.getAdName().length()));
                    intent.putExtra("county", oldPlaceMode.getName2());
                    intent.putExtra("streed"/*街道*/, oldPlaceMode.getAdName());
                    intent.putExtra("lat", oldPlaces.get(choice_post).getLat());
                    intent.putExtra("lon", oldPlaces.get(choice_post).getLon());
                    if (searchType != null) {
                        int addressType = 0;
                        if (searchType.equals("home")) {
                            addressType = 1;
                        }
                        if (searchType.equals("company")) {
                            addressType = 2;
                        }
                        saveAddress(context, oldPlaces.get(choice_post).getCity(), oldPlaceMode.getName1(), oldPlaceMode.getName2(), "" + lon, "" + lat, addressType);
                    }

                } else {
                    //点击的周边热搜
                    int tt = choice_post - oldPlaces.size();


                    saveToHistory(poiItems, tt, intent);
                }
            }

            setResult(RESULT_OK, intent);
            finish();
        }
    };
    boolean hasAddress;

    /**
     * Addresses parsed from the matchpoint reply, handed to Specificlocation as a Serializable
     * extra.
     */
    private List<AdressInfo> list;
    /**
     * Coordinates of the last place resolved by saveToHistory or onGeocodeSearched.
     */
    private double lon;
    private double lat;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit. Each non-empty change starts a new search, while clearing the text
        // only switches back to history mode and shows the map-pick area, without searching.
        String newText = s.toString().trim();

        if (newText.length() > 0) {
            iSsearch = true;
            pickMapLyt.setVisibility(View.GONE);
        } else {
            iSsearch = false;
            pickMapLyt.setVisibility(View.VISIBLE);
        }
        keyWord = newText;
        if (newText.length() > 0) {
            doSearchQuery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Specificlocation and the map picker both use request code 0, so any RESULT_OK with data
        // is forwarded as this screen's result. A cancelled child leaves this screen open, and
        // missing coordinates become 0.0.
        if (resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putExtra("id", data.getStringExtra("id"));
            intent.putExtra("streed", data.getStringExtra("streed"));
            intent.putExtra("placeName", data.getStringExtra("placeName"));
            intent.putExtra("county", data.getStringExtra("county"));
            Double LocLat = data.getDoubleExtra("lat",0.00);
            Double Loclng = data.getDoubleExtra("lon",0.00);
            intent.putExtra("lat", LocLat);
            intent.putExtra("lon", Loclng);

            setResult(RESULT_OK,
                    intent);
            finish();

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // History is reloaded first so the adapter built in onPoiSearched shows the current
        // entries and indexes. Only page 0, up to 15 items, is fetched, and the answer arrives in
        // onPoiSearched.
        getold();
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    /**
     * 城市无结果时的建议城市，不做处理
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
    }




    @Override
    public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false lets the map also apply its default marker-click handling.
        arg0.showInfoWindow();
        return false;
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Result code 0 means success and 27 shows the network-error message; any other code just
        // closes the dialog.
        if (rcode == 0) {
            if (result != null && result.getQuery() != null// 搜索poi的结果
                    ) {
                // A result for a query other than the latest is dropped without closing the dialog
                // or touching the list.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    cancelDialog();
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();

                    if (poiItems != null && poiItems.size() > 0) {
                        // Each accepted search gets a new adapter, which reads iSsearch and
                        // oldPlaces when it draws and counts rows.
                        AddressAdapter2 aAdapter = new AddressAdapter2(poiItems);
                        listview.setAdapter(aAdapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                                // The row index is stored for observe, which runs after the server
                                // replies.
                                choice_post = position;
                                showDialog(context, "正在查询附件商圈");

                                for (OldPlaceMode mode : oldPlaces) {
                                    AppCofig.error("", mode.toString());
                                }
                                // The server's pick-up points near the clicked place decide in
                                // observe whether Specificlocation refines it or it is returned
                                // as it is. Outside keyword mode the rows are the history entries
                                // followed by the nearby POIs.
                                double clickLat, clickLon;
                                if (iSsearch == false && position < oldPlaces.size()) {
                                    clickLat = oldPlaces.get(position).getLat();
                                    clickLon = oldPlaces.get(position).getLon();
                                } else {
                                    LatLonPoint point = poiItems.get(iSsearch ? position : position - oldPlaces.size()).getLatLonPoint();
                                    clickLat = point.getLatitude();
                                    clickLon = point.getLongitude();
                                }
                                // The endpoint receives longitude first, then latitude, as
                                // strings; observe handles the reply.
                                new ParamRequest().inithttppost(context, "matchpoint",
                                        DriverConnect.matchpoint(clickLon + "", clickLat + ""), observe);


                            }
                        });
                        aAdapter.notifyDataSetChanged();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        toast.toastShort(context,
                                getString(R.string.no_result));
                    }
                }
            } else {
                cancelDialog();
                toast.toastShort(context, getString(R.string.no_result));
            }
        } else if (rcode == 27) {
            cancelDialog();
            toast.toastShort(context, getString(R.string.error_network));
        } else {
            cancelDialog();
        }
    }


    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Returns the first address whose formatted text contains both town and county. If no
        // entry matches, a toast appears when the last entry has been checked.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                hasAddress = true;
                result.getGeocodeAddressList();


                for (int i = 0; i < result.getGeocodeAddressList().size(); i++) {
                    if (result.getGeocodeAddressList().
                            get(i).getFormatAddress().contains(town) &&
                            result.getGeocodeAddressList().
                                    get(i).getFormatAddress().contains(county)) {
                        lat = result.getGeocodeAddressList().get(i)
                                .getLatLonPoint().getLatitude();
                        lon = result.getGeocodeAddressList().get(i)
                                .getLatLonPoint().getLongitude();


                        Intent intent = new Intent();
                        intent.putExtra("placeName", result.getGeocodeAddressList().
                                get(i).getFormatAddress());
                        intent.putExtra("lat", lat);
                        intent.putExtra("lon", lon);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    } else {
                        if (i == result.getGeocodeAddressList().size() - 1) {
                            toast.toastShort(context,
                                    "没有找到相应地址的坐标！");
                            return;
                        }
                    }
                }


            } else {
                toast.toastShort(context,
                        getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            toast.toastShort(context, getString(R.string.error_network));
        } else if (rCode == 32) {
            // Code 32 shows the key-error message.
            toast.toastShort(context, getString(R.string.error_key));
        }
    }


    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The province becomes both the search area and the keyword, so the first list
                // shows POIs that match the province name.
                cityName = result.getRegeocodeAddress().getProvince();
                keyWord = cityName;
                doSearchQuery();

            } else {
                // Without an address, the existing cityName is searched instead, and the no-result
                // toast still shows.
                keyWord = cityName;
                doSearchQuery();
                toast.toastShort(context,
                        getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            toast.toastShort(context, getString(R.string.error_network));
        } else if (rCode == 32) {
            toast.toastShort(context, getString(R.string.error_key));
        } else {
            toast.toastShort(context, getString(R.string.error_other) + rCode);
        }
    }


    // 响应地理编码
    public void getLatlon(String name, int position) {
        // Geocodes name within cityName; the answer arrives in onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(name, cityName);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    // 响应逆地理编码
    public void getAddress(final LatLonPoint latLonPoint) {
        // Searches within 200 m of the point in AMap coordinates; the answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);
    }

    // 返回方法
    @Override
    public void back(View view) {
        if (isMain == 1) {
        }
        // Closes without calling setResult, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here by returning true, so the superclass never handles it; the
        // screen closes without a result.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isMain == 1) {
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    AddressAdapter aAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                // Empty trimmed text only shows a warning. Otherwise a loading dialog is shown,
                // which onPoiSearched closes when the matching result arrives.
                String edtext = searchET.getEditableText().toString().trim();
                if (edtext.equals("")) {
                    toast.toastLong(context, "请输入搜索的内容");
                    return;
                } else {
                    cancelDialog();
                    showDialog(this,
                            "加载中");
                }
                keyWord = edtext;
                doSearchQuery();
                break;
            default:
        }
    }

    public void getold() {
        // Parses the JSON in the "oldPlaces" preference, or "[]" when it is absent. Entries with
        // the same name1 are removed, keeping the earliest one in the list, which saveToHistory
        // makes the newest.
        oldPlaces = MyData.getPersons(
                PreferencesUtils.getStringPreference(context, "oldPlaces", "[]"),
                OldPlaceMode.class);
        int len = oldPlaces.size();

        // 去掉名称重复的历史地址
        for (int i = 0; i < len; i++) {
            // j runs backward so that a removal never shifts an index still to be visited. Once i
            // passes the shrunk size, the inner loop does not run. Example: A,B,A,C becomes A,B,C.
            for (int j = oldPlaces.size() - 1; j > i; j--) {
                if (oldPlaces.get(i).getName1().equals(oldPlaces.get(j).getName1())) {
                    oldPlaces.remove(j);
                }
            }
        }

    }


    /**
     * Shows either POIs alone (keyword mode) or the history rows followed by the POIs, with a
     * section label on the first row of each section.
     */
    class AddressAdapter2 extends BaseAdapter {
        List<PoiItem> list;


        AddressAdapter2(List<PoiItem> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            // With an empty history, the non-keyword count equals the POI count.
            return iSsearch ? list.size() : oldPlaces.size() + list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; clicks are resolved through choice_post, not through
            // the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AddressViewHolder2 holder;
            // Rows are inflated once and then reused through the holder stored in the view's tag.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_oldplace,
                                null);
                holder = new AddressViewHolder2();
                holder.addressName = (TextView) convertView
                        .findViewById(R.id.addressName);
                holder.cityName = (TextView) convertView
                        .findViewById(R.id.cityName);
                holder.nowlocal = (TextView) convertView.findViewById(R.id.nowadd);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder2) convertView.getTag();
            }

            // With history shown, position 0 carries the history label and position
            // oldPlaces.size() the nearby label; with 3 history rows the labels appear on rows 0
            // and 3.
            if (oldPlaces != null && oldPlaces.size() != 0 && iSsearch == false) {

                if (position == 0) {
                    holder.nowlocal.setText("历史地址");
                    holder.nowlocal.setVisibility(View.VISIBLE);
                } else if (position == oldPlaces.size()) {
                    holder.nowlocal.setText("周边热门");
                    holder.nowlocal.setVisibility(View.VISIBLE);
                } else {
                    holder.nowlocal.setVisibility(View.GONE);
                }
                if (position < oldPlaces.size()) {
                    holder.addressName.setText(""
                            + oldPlaces.get(position).getName1());
                    holder.cityName.setText(oldPlaces.get(position).getName2());
                } else {
                    // Past the history rows, the position is shifted back by the history count to
                    // index the POI list.
                    holder.addressName.setText(""
                            + list.get(position - oldPlaces.size()).getTitle());
                    holder.cityName.setText(list.get(position - oldPlaces.size()).getCityName() + list.get(position - oldPlaces.size()).getAdName());
                }
            } else {
                // In keyword mode or with no history, rows map straight onto the POIs and only row
                // 0 is labelled.
                if (position == 0) {
                    holder.nowlocal.setText("周边热门");
                    holder.nowlocal.setVisibility(View.VISIBLE);
                } else {
                    holder.nowlocal.setVisibility(View.GONE);
                }
                holder.addressName.setText("" + list.get(position).getTitle());
                holder.cityName.setText(list.get(position).getCityName() + list.get(position).getAdName());
            }


            return convertView;
        }


    }


    /**
     * Holds the three text views of an item_oldplace row so getView can skip repeated lookups.
     */
    class AddressViewHolder2 {
        TextView addressName;
        TextView nowlocal;
        TextView cityName;
    }

    /**
     * Turns poiItems[position] into result extras and records it at the head of the history. name1
     * is adName plus title, and name2 is city plus adName; the county and streed extras mirror
     * name2 and adName. It also overwrites the lat and lon fields. With an index past the end
     * nothing is added, and an exception is only logged.
     */
    private void saveToHistory(List<PoiItem> poiItems, int position, Intent intent) {
        try {
            if (position < poiItems.size()) {

                lat = poiItems.get(position).getLatLonPoint()
                        .getLatitude();
                lon = poiItems.get(position).getLatLonPoint()
                        .getLongitude();


                String title = poiItems.get(position).getAdName() + poiItems.get(position).getTitle();

                intent.putExtra("placeName", poiItems.get(position).getTitle());
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);

                OldPlaceMode ol = new OldPlaceMode();
                ol.setCity(poiItems.get(position).getCityName());
                ol.setName1(title);
                ol.setName2(poiItems.get(position).getCityName() + poiItems.get(position).getAdName());
                ol.setAdName(poiItems.get(position).getAdName());
                intent.putExtra("county", ol.getName2());
                intent.putExtra("streed"/*街道*/, ol.getAdName());
                ol.setLat(lat);
                ol.setLon(lon);
                // When the list holds exactly four entries, the last one is dropped before the new
                // one goes to the front, so a list that starts with at most four keeps at most
                // four.
                if (oldPlaces.size() == 4) {
                    oldPlaces.remove(3);
                }
                oldPlaces.add(0, ol);
                // The list saved here is the deduplicated one plus the new entry; a copy of the
                // same name further down stays until getold removes it on the next read.
                String m = JSON.toJSONString(oldPlaces);
                PreferencesUtils.setStringPreferences(context,
                        "oldPlaces", m);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveAddress(Context context, String cityName, String addressName, String streedName, String lon, String lat, int addresttype) {
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_search_home_company);
        setPageName("Searchplace");
        context = this;

        // The app-wide city is the search area until reverse geocoding replaces it.
        cityName = AppContext.city;
        pickMapLyt = (LinearLayout) findViewById(R.id.top_area);
        searchET = (EditText) findViewById(R.id.place_content);
        listview = (ListView) findViewById(R.id.address_list);
        // The watcher is added only after pickMapLyt is found, because onTextChanged changes its
        // visibility.
        searchET.addTextChangedListener(this);// 添加文本输入框监听事件

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        TextView searchTV = (TextView) findViewById(R.id.search_tv);
        searchTV.setOnClickListener(this);
        mHint = getIntent().getStringExtra("hint");
        searchType = getIntent().getStringExtra("searchType");
        isMain = getIntent().getIntExtra("main", 0);
        if (mHint != null) {
            searchET.setHint(mHint);
        }
        mlat = getIntent().getDoubleExtra("Latitude", 0.00);
        mlng = getIntent().getDoubleExtra("intent_Longitude", 0.00);
        // Only a positive latitude counts as passed in; otherwise MyLocationInfo's last position
        // is used. With neither, no search starts until the user types.
        if (mlat > 0) {

            localLatLonPoint = new LatLonPoint(mlat, mlng);
            getAddress(localLatLonPoint);

        } else {
            if (MyLocationInfo.getInfo().getLatLng() != null) {
                localLatLonPoint = new LatLonPoint(MyLocationInfo
                        .getInfo().getLatLng().latitude, MyLocationInfo
                        .getInfo().getLatLng().longitude);

                getAddress(localLatLonPoint);
            }
        }

        // Opens PoiPlaceActivity with the passed coordinates, which stay 0 when none were given,
        // and type 1; its result comes back through onActivityResult with request code 0.
        pickMapLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(context, PoiPlaceActivity.class);
                in.putExtra("LAT", mlat);
                in.putExtra("LONG", mlng);
                in.putExtra("type", 1);
                in.putExtra("hint", mHint);
                in.putExtra("searchType", searchType);
                startActivityForResult(in, 0);
            }
        });
    }

    /**
     * The point that is reverse-geocoded at setup.
     */
    private LatLonPoint localLatLonPoint;

    @Override
    public void initView() {
    }

    @Override
    public void initPresenter() {
    }
}
