/*
 * Lets the user pick a shop location on a map, with a list of nearby places below it, and returns
 * the chosen PoiItem to the caller. Once location permissions are granted, a single high-accuracy
 * fix centres the camera, shows the city and searches places within 1000 m. Moving the map
 * searches again around its new centre, and an Enter in the search box searches by keyword within
 * the current city and moves the camera to the first hit. Every search clears and refills the one
 * poiItems list that the adapter draws. currentLatLng stops the camera move made by a keyword
 * search from replacing its results with a nearby search.
 */
package com.zenterix.yougong.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.PoiAdapter;
import com.zenterix.yougong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店选址
 */
public class ShopMapActivity extends BaseActivity implements PermissionHelper.PermissionCallback, PoiAdapter.OnPoiClickListener {

    private AMap aMap;
    private MapView mapView;
    private TextView cityText, searchInput;
    private RecyclerView poiRecycler;

    /**
     * Set only by a successful location fix and null until then, so a keyword search before that
     * carries no city.
     */
    private String currentCity;
    /**
     * Set only by a keyword search to its first hit; the camera listener skips the nearby search
     * when the centre matches it.
     */
    private LatLng currentLatLng;
    private PoiAdapter poiAdapter;

    /**
     * The adapter holds this same list, so searches change it in place and then call
     * notifyDataSetChanged.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();

    private AMapLocationClient locationClient;

    /**
     * The caller receives the picked place in onActivityResult under request code 10030.
     */
    public static void startForResult(Activity context) {
        Intent intent = new Intent(context, ShopMapActivity.class);
        context.startActivityForResult(intent, 10030);
    }

    private boolean isSameLocation(LatLng ll1, LatLng ll2) {
        // Both points must be non-null and within 0.0001 degrees on each axis: 30.00000 and
        // 30.00005 count as the same. While currentLatLng is null this is false, so every camera
        // change searches.
        return ll1 != null && ll2 != null && Math.abs(ll1.latitude - ll2.latitude) < 0.0001 && Math.abs(ll1.longitude - ll2.longitude) < 0.0001;
    }

    private void initMapView(Bundle savedInstanceState) {
        cityText = (TextView) findViewById(R.id.tv_city_shop_map_act);
        searchInput = (TextView) findViewById(R.id.et_search_shop_map_act);
        mapView = (MapView) findViewById(R.id.map_shop_act);
        if (mapView != null)
            mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        poiRecycler = (RecyclerView) findViewById(R.id.recycler_shop_map_act);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initPoiList() {
        poiRecycler.setLayoutManager(new LinearLayoutManager(this));
        poiAdapter = new PoiAdapter(poiItems, this);
        poiRecycler.setAdapter(poiAdapter);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the keyboard and searches the trimmed text, skipping blank input;
                // returning false leaves the key event for the view to handle as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ShopMapActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String keyWord = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyWord)) {
                        searchByKeyword(keyWord, currentCity);
                    }
                }
                return false;
            }
        });
    }

    private void initMapListeners() {

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Called while the map moves; it searches around the new centre unless that centre
                // is the last keyword hit.
                if (!isSameLocation(currentLatLng, new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude))) {
                    searchNearby(cameraPosition.target.latitude, cameraPosition.target.longitude);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        // The map's my-location button drives this source: activate starts a fresh one-shot fix
        // and deactivate stops the client.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void deactivate() {
                locationClient.stopLocation();
            }

            @Override
            public void activate(LocationSource.OnLocationChangedListener dragEvent) {
                startLocation();
            }
        });

        UiSettings uiSettings = aMap.getUiSettings();

        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScaleControlsEnabled(true);

    }

    private void startLocation() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per call, and each call builds a new client that replaces the field.
        mLocationOption.setOnceLocation(true);
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationOption(mLocationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amap) {
                if (amap == null) return;
                if (amap != null && amap.getErrorCode() == 0) {
                    LatLng latLng = new LatLng(amap.getLatitude(), amap.getLongitude());
                    // Centres the fix at zoom level 16 before the nearby search fills the list.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                    currentCity = amap.getCity();
                    cityText.setText(currentCity);

                    searchNearby(amap.getLatitude(), amap.getLongitude());

                } else {
                    // On failure only a log entry is written; camera, city and list stay as they
                    // were.
                    Log.e("AmapErr", "定位失败," + amap.getErrorCode() + ": " + amap.getErrorInfo());
                }
            }
        });
        locationClient.startLocation();
    }

    private void checkLocationPermission() {

        String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

        // Location starts only when all five permissions are held; otherwise it waits for
        // onPermissionsGranted.
        if (!PermissionHelper.hasPermissions(this, locationPermissions)) {

            PermissionHelper.requestPermissions(this, "请求定位相关权限", 1, null, true, locationPermissions);

        } else {
            startLocation();
        }
    }

    protected void searchNearby(double lat, double lng) {
        // Empty keyword and type with a 1000 m circle around the point, first page of 10 results.
        PoiSearch.Query query = new PoiSearch.Query("", "");
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);

        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 1000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }

            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // A null result leaves the current list untouched; the result code is not checked.
                if (poiResult == null) return;
                poiItems.clear();
                poiItems.addAll(poiResult.getPois());
                poiAdapter.notifyDataSetChanged();
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        initMapView(savedInstanceState);

        initMapListeners();

        initPoiList();

        checkLocationPermission();
    }

    @Override
    public void onPoiClick(PoiItem poiItem) {
        Intent intent = new Intent();
        // The picked place goes back under the extra "result_poi_item" with RESULT_OK, and the
        // screen closes.
        intent.putExtra("result_poi_item", poiItem);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected void searchByKeyword(String keyword, String currentCity) {
        // Limited to the given city and the first page of 10 results.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", currentCity);
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }

            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                if (poiResult == null) return;
                poiItems.clear();
                poiItems.addAll(poiResult.getPois());
                poiAdapter.notifyDataSetChanged();
                // currentLatLng is set before the camera moves, so the camera listener sees the
                // same spot and does not replace these results. An empty list or missing point
                // lands in the catch: the list is still updated but the camera stays put.
                try {
                    PoiItem poi = poiResult.getPois().get(0);
                    currentLatLng = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPermissionsGranted(List<String> list) {
        // The grant can arrive after the screen is gone; then no location client is started.
        if (!isDestroyed())
            startLocation();
    }

    @Override
    public void onPermissionsDenied(List<String> list) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_map;
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the base class finishes the activity's destruction.
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }
}
