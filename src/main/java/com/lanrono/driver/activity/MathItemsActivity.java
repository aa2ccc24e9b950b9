/*
 * Lets the user pick one of several nearby pickup points, shown both as a list and as markers on
 * an AMap map, and returns the chosen point to the caller. The point list arrives in the starting
 * intent; list row i and marker i always refer to the same point, so a tap on either side updates
 * the other. selectMark and oldMark hold the current and previous choice, and markerOnclicked
 * swaps their icons after each change. The title-bar confirm button puts the selected point's
 * name, id and coordinates into the result intent. The map view receives the activity's pause,
 * resume, save and destroy calls.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrono.driver.Entity.AdressInfo;
import com.lanrono.driver.adapter.MathItemsAdapter;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.ImageUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择匹配点界面
 */
public class MathItemsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AMap.OnMarkerClickListener {


    /**
     * Intent extra key under which the caller must supply the parcelable list of candidate points.
     */
    public static String MATH_ITEM_POINT = "math_item_point";

    private ListView listView;
    private MapView mapView;

    private AMap aMap;

    private List<AdressInfo> matchPoints;

    private MathItemsAdapter adapter;

    /**
     * Filled in the same order as matchPoints, so an index into either list refers to the same
     * point.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Marker chosen before the current one; markerOnclicked gives it back the normal icon.
     */
    private Marker oldMark;
    private Marker selectMark;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_select_match);
        setTitle("选择附近上车点", "确定", this);

        // initView reads this list to build both the adapter and the markers.
        matchPoints = getIntent().getParcelableArrayListExtra(MATH_ITEM_POINT);
    }

    @Override
    public void initView() {

        mapView = (MapView) findViewById(R.id.match_select_mapview);
        // MapView needs onCreate before getMap is used; an empty Bundle is passed, so no saved map
        // state is restored here.
        mapView.onCreate(new Bundle());

        aMap = mapView.getMap();
        listView = (ListView) findViewById(R.id.match_select_item);

        adapter = new MathItemsAdapter(getApplicationContext(), matchPoints, R.layout.item_math_point);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        initMapViewMark();
    }

    @Override
    public void initPresenter() {


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all markers and overlays before the map view itself is destroyed.
        aMap.clear();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_rigth_tv:
                // The adapter's selected index is kept in step with the markers by onItemClick and
                // onMarkerClick, so it indexes matchPoints directly.
                AdressInfo adressInfo = matchPoints.get(adapter.getSelectItem());
                Intent intent = new Intent();
                // Uses the alias unless it is the empty string, in which case the plain name is
                // sent instead.
                intent.putExtra("placeName",adressInfo.getAlias() .equals("")?adressInfo.getName():adressInfo.getAlias());
                intent.putExtra("streed","");
                intent.putExtra("county", "");
                intent.putExtra("city", "" );
                // The numeric id is turned into a string by concatenating it with an empty string.
                intent.putExtra("id", "" + adressInfo.getID());
                intent.putExtra("lat", adressInfo.getLat());
                intent.putExtra("lon", adressInfo.getLng());

                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    /**
     * Decodes both icons, scales each to a 30dp square, gives the new choice the highlighted icon
     * and raises it above the other markers, then puts the normal icon back on the previous
     * choice.
     */
    private void markerOnclicked() {
        Bitmap select = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.item_match_upcar_location);
        Bitmap old = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.item_match_upcar_latlng);
        old = ImageUtils.zoomBitmap(old, UIHelper.dip2px(30, getApplicationContext()), UIHelper.dip2px(30, getApplicationContext()));
        select = ImageUtils.zoomBitmap(select, UIHelper.dip2px(30, getApplicationContext()), UIHelper.dip2px(30, getApplicationContext()));
        selectMark.setIcon(BitmapDescriptorFactory.fromBitmap(select));
        selectMark.setToTop();
        oldMark.setIcon(BitmapDescriptorFactory.fromBitmap(old));
    }

    private void initMapViewMark() {
        List<LatLng> LatLonPointList = new ArrayList<>();

        aMap.setOnMarkerClickListener(this);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);

        List<MarkerOptions> markerOptionlst = new ArrayList<>();
        int len = matchPoints.size();

        // Only the first point gets the highlighted icon, matching the initial selection below;
        // every other point gets the normal icon.
        for (int i = 0; i < len; i++) {
            Bitmap bitmap;
            if (i == 0) {
                bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.item_match_upcar_location);
            } else {
                bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.item_match_upcar_latlng);
            }
            bitmap = ImageUtils.zoomBitmap(bitmap, UIHelper.dip2px(30, getApplicationContext()), UIHelper.dip2px(30, getApplicationContext()));

            AdressInfo addressInfo = matchPoints.get(i);

            LatLng latLng = new LatLng(addressInfo.getLat(), addressInfo.getLng());
            LatLonPointList.add(latLng);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .perspective(true)
                    .draggable(true));
            markers.add(marker);

            // Both fields start on the first marker, so the first change of selection resets this
            // marker's icon.
            if (i == 0) {
                selectMark = marker;
                oldMark = marker;
            }
        }

        // selectMark is assigned only inside the loop, so this line needs at least one point in
        // matchPoints.
        selectMark.setToTop();

        // Fitting the camera is put off until the map reports it has loaded.
        AMap.OnMapLoadedListener listener = new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < LatLonPointList.size(); i++) {
                    builder.include(LatLonPointList.get(i));
                }
                ;
                try {
                    // Any exception from building the bounds or moving the camera is caught and
                    // printed, which leaves the camera where it was.
                    LatLngBounds bounds = builder.build();
                    // Fits every point inside the view with 14 pixels of padding, then zooms out
                    // one level to leave a margin around the outermost markers.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 14));
                    aMap.moveCamera(CameraUpdateFactory.zoomOut());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        aMap.setOnMapLoadedListener(listener);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap on the row that is already selected is ignored. Otherwise oldMark must take the
        // old selection before selectMark is replaced, because markerOnclicked reads both.
        if (!selectMark.equals(markers.get(position))) {
            listView.smoothScrollToPosition(position);
            oldMark = selectMark;
            adapter.setSelectItem(position);
            selectMark = markers.get(position);
            markerOnclicked();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!marker.equals(selectMark)) {
            int index = 0;
            int len = markers.size();
            // A linear search finds the list position of the tapped marker, so the adapter and the
            // list scroll follow a tap on the map.
            for (int i = 0; i < len; i++) {
                if (marker.equals(markers.get(i))) {
                    adapter.setSelectItem(i);
                    index = i;
                    break;
                }
            }

            listView.smoothScrollToPosition(index);
            oldMark = selectMark;
            selectMark = marker;
            markerOnclicked();
        }

        // Returning true reports the marker click as handled for every marker, including the one
        // already selected.
        return true;
    }


}
