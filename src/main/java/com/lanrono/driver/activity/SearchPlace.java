/*
 * Lets the user pick a place by typing a keyword: each non-empty edit, or a tap on the search
 * button, starts an asynchronous AMap POI search. Tapping a result hands its title, latitude and
 * longitude back to the calling activity with RESULT_OK and closes the screen. On creation the
 * screen reverse-geocodes the stored current location, and the province from that answer becomes
 * the static cityName that bounds later POI and forward-geocode queries. The field query holds the
 * most recent search, and onPoiSearched uses it to drop answers to older ones, while every
 * callback reports its result codes through short toasts.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.adapter.AddressAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.util.toast;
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
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.lanrono_driver.R;

import java.util.List;

public class SearchPlace extends BaseActivity implements TextWatcher, AMap.OnMarkerClickListener,
		PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
	private ListView listview;
	private EditText searchText;
	private PoiSearch poiSearch;
	private String keyWord = "";
	private Context context;
	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	/**
	 * The query most recently started; onPoiSearched compares each result's query against it so
	 * only the latest search fills the list.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private GeocodeSearch geocoderSearch;
	private double lon;
	private double lat;
	private String address;
	private int posit;
	private String citycode;
	private LatLonPoint localLatLonPoint;
	/**
	 * Both must appear in a geocoded address for onGeocodeSearched to accept it.
	 */
	private String town, county;
	/**
	 * Static, so a value set by one instance's reverse geocode is still there for the next
	 * instance, which searches with it until its own reverse geocode answers.
	 */
	public static String cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_end);
		setPageName(SearchPlace.class.getSimpleName());
		context = this;
		searchText = (EditText) findViewById(R.id.place_content);
		listview = (ListView)findViewById(R.id.address_list);
		searchText.addTextChangedListener(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		TextView tv = (TextView) findViewById(R.id.search_tv);
		tv.setOnClickListener(this);
		// Reverse geocoding runs only when both stored coordinates are non-empty; parseDouble
		// throws NumberFormatException if either is not a number.
		if(!AppContext.mLat.equals("") && !AppContext.mLng.equals("")){
			localLatLonPoint = new LatLonPoint(Double.parseDouble(AppContext.mLat),Double.parseDouble(AppContext.mLng));
			getAddress(localLatLonPoint);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each non-empty trimmed edit starts a new search, so typing three characters fires three
		// queries; clearing the field starts none and leaves the last list showing.
		String newText = s.toString().trim();
		keyWord = newText;
		if (newText.length() > 0) {
			doSearchQuery();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Every search restarts at page 0 and replaces query, which makes any answer still in
		// flight for an earlier keyword stale.
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(15);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A failed search closes the loading dialog too; the query it answered is unknown.
		if (rCode != 0) {
			cancelDialog();
		}
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				// Answers whose query differs from the latest one are ignored without touching the
				// list, so a slow reply to an earlier keystroke cannot overwrite newer results.
				if (result.getQuery().equals(query)) {
					cancelDialog();
					poiResult = result;
					// Final so the click listener below reads the same list the adapter shows,
					// even after a later search replaces poiResult.
					final List<PoiItem> poiItems = poiResult.getPois();
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						AddressAdapter aAdapter = new AddressAdapter(context, poiItems);
						listview.setAdapter(aAdapter);
						// Tapping a row returns the POI's title and its coordinates as double
						// extras under placeName, lat and lon, then closes the screen.
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								lat = poiItems.get(position).getLatLonPoint().getLatitude();  
								lon = poiItems.get(position).getLatLonPoint().getLongitude();
								Intent intent = new Intent();
								intent.putExtra("placeName", poiItems.get(position).getTitle());
								intent.putExtra("lat", lat);
								intent.putExtra("lon", lon);
								SearchPlace.this.setResult(RESULT_OK, intent);
								SearchPlace.this.finish();
							}
						});
						aAdapter.notifyDataSetChanged();
					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						toast.toastShort(context, getString(R.string.no_result));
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

	private void showSuggestCity(List<SuggestionCity> cities) {

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {

	}

	/**
	 * 选择marker信息窗口时的回调函数
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		arg0.showInfoWindow();
		// Returning false leaves the click unconsumed after the marker's info window is opened.
		return false;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				// 返回第一个同时包含town和county的地址，全部不匹配时提示
				for (int i = 0; i < result.getGeocodeAddressList().size(); i++) {
					if(result.getGeocodeAddressList().get(i).getFormatAddress().contains(town) && result.getGeocodeAddressList().get(i).getFormatAddress().contains(county)){
						lat = result.getGeocodeAddressList().get(i).getLatLonPoint().getLatitude();  
						lon = result.getGeocodeAddressList().get(i).getLatLonPoint().getLongitude();
						Intent intent = new Intent();
						intent.putExtra("placeName", result.getGeocodeAddressList().get(i).getFormatAddress());
						intent.putExtra("lat", lat);
						intent.putExtra("lon", lon);
						// The formatted address, not a POI title, is returned under placeName,
						// with the same extra keys as a list tap.
						this.setResult(RESULT_OK, intent);
						this.finish();
						return;
					}else if(i == result.getGeocodeAddressList().size()-1){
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

	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// The province, not the city, is stored as cityName and becomes the region for
				// later POI and geocode queries; an answer without a formatted address leaves
				// cityName unchanged.
				cityName = result.getRegeocodeAddress().getProvince();
				citycode = result.getRegeocodeAddress().getCityCode();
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

	/**
	 * 响应地理编码
	 */
	public void getLatlon(final String name, final int position) {
		GeocodeQuery query = new GeocodeQuery(name, cityName);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		// The answer arrives in onGeocodeSearched, which filters the addresses by town and county.
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// The answer arrives in onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void initView() {

	}

	@Override
	public void initContentView() {

	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void back(View v) {
		// Finishing without setResult leaves the caller with RESULT_CANCELED, the Android default.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tv:
			String str = searchText.getEditableText().toString().trim();
			if (str.equals("")) {
				toast.toastLong(context, "请输入搜索的内容");
			} else {
				// Any open dialog is cancelled first so only one loading dialog shows;
				// onPoiSearched closes it on a matching answer or on an error code.
				cancelDialog();
				showDialog(this, "加载中");
				// keyWord is set here because doSearchQuery reads it rather than the text box.
				keyWord = str;
				doSearchQuery();
			}
			break;
		}
	}

}
