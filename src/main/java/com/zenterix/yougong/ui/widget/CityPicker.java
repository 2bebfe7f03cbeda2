/*
 * Shows three linked wheels for province, city and district and keeps the item last chosen on each
 * in l1Region, l2Region and l3Region. After inflation, an AreaLoader is scheduled. Its onResult
 * stores the RegionPicker and calls refreshWheels, or turns the loading text into a retry button
 * when the result is null. refreshWheels positions the wheels from the names given to
 * setDefaultArea, then attaches listeners that cascade: a new province reloads the city and
 * district wheels, and a new city reloads the district wheel.
 */
package com.zenterix.yougong.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.asyn.RegionLoadTask;
import com.zenterix.yougong.bean.Region;
import com.zenterix.yougong.tool.RegionPicker;
import com.xue.support.view.WheelView;

import java.util.ArrayList;

public class CityPicker extends LinearLayout {

    /**
     * Looked up in onFinishInflate and null before it.
     */
    private WheelView<Region> provinceWheel;
    private WheelView<Region> cityWheel;
    private WheelView<Region> regionWheel;
    private TextView loadingText;

    /**
     * Selection per level; a change at a higher level resets the lower ones to the first entries
     * of their new lists.
     */
    private Region l1Region;
    private Region l2Region;
    private Region l3Region;


    /**
     * A provinces list plus maps from each province Region to its cities and from each city Region
     * to its districts; null until a load succeeds.
     */
    private RegionPicker regionData;
    private AreaLoader areaLoader;
    /**
     * Names passed to the index lookups in refreshWheels; they only decide the starting positions
     * when data arrives.
     */
    private String defaultProvince;
    private String defaultCity;
    private String defaultRegion;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshWheels() {
        // All three collections must be non-empty; otherwise nothing is drawn and the loading text
        // stays.
        if (regionData != null
                && regionData.getProvinces() != null && regionData.getProvinces().size() != 0
                && regionData.getCities() != null && regionData.getCities().size() != 0
                && regionData.getDistricts() != null && regionData.getDistricts().size() != 0) {

            int pIndex = regionData.indexOfProvince(defaultProvince);
            // The city and district lookups also take the parent names, because the returned index
            // is a position inside the parent's list, which setWheelDefaults uses directly.
            int cIndex = regionData.indexOfCity(defaultProvince, defaultCity);
            int rIndex = regionData.indexOfDistrict(defaultProvince, defaultCity, defaultRegion);
            setWheelDefaults(pIndex, cIndex, rIndex);

            provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
                public void onSelected(int loopID, Region item) {
                    if (item == null || TextUtils.isEmpty(item.getName()))
                        return;
                    // Only a different province triggers the cascade; settling again on the same
                    // item keeps the lower choices.
                    if (l1Region != item) {
                        l1Region = item;
                        if (!TextUtils.isEmpty(item.getName())) {
                            ArrayList<Region> array = regionData.getCities().get(item);
                            // For a province with no cities, l1Region has already changed, but the
                            // city and district wheels, l2Region and l3Region stay as they were.
                            if (array.size() == 0)
                                return;
                            cityWheel.setData(array);
                            // Resets the lower levels to their first entries: picking a new
                            // province selects its first city and that city's first district.
                            cityWheel.setDefault(0);
                            l2Region = array.get(0);
                            ArrayList<Region> array2 = regionData.getDistricts().get(array.get(0));
                            regionWheel.setData(array2);
                            regionWheel.setDefault(0);
                            l3Region = array2.get(0);
                        }
                    }

                }

                public void onSelecting(int loopID, Region item) {

                }

                @Override
                public void onSelecting(int loopID, com.xue.support.model.WheelItem item) {
                    onSelecting(loopID, (Region) item);
                }

                @Override
                public void onSelected(int loopID, com.xue.support.model.WheelItem item) {
                    onSelected(loopID, (Region) item);
                }
            });
            cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {
                public void onSelected(int loopID, Region item) {
                    if (item == null || TextUtils.isEmpty(item.getName()))
                        return;
                    if (l2Region != item) {
                        l2Region = item;
                        // The name check reads the wheel's own selected item, not the callback
                        // argument, while the district list is still looked up by the argument.
                        String city = cityWheel.getSelectedItem().getName();

                        if (city != null && !city.equals("")) {
                            ArrayList<Region> array2 = regionData.getDistricts().get(item);
                            // An empty district list leaves the district wheel and l3Region
                            // unchanged.
                            if (array2.size() == 0)
                                return;
                            regionWheel.setData(array2);
                            regionWheel.setDefault(0);
                            l3Region = array2.get(0);
                        }

                    }
                }

                public void onSelecting(int loopID, Region item) {

                }

                @Override
                public void onSelecting(int loopID, com.xue.support.model.WheelItem item) {
                    onSelecting(loopID, (Region) item);
                }

                @Override
                public void onSelected(int loopID, com.xue.support.model.WheelItem item) {
                    onSelected(loopID, (Region) item);
                }
            });
            // Last level: it only records the choice.
            regionWheel.setOnSelectListener(new WheelView.OnSelectListener() {
                public void onSelected(int loopID, Region item) {
                    if (item == null || TextUtils.isEmpty(item.getName()))
                        return;
                    if (l3Region != item) {
                        l3Region = item;
                    }
                }

                public void onSelecting(int loopID, Region item) {

                }

                @Override
                public void onSelecting(int loopID, com.xue.support.model.WheelItem item) {
                    onSelecting(loopID, (Region) item);
                }

                @Override
                public void onSelected(int loopID, com.xue.support.model.WheelItem item) {
                    onSelected(loopID, (Region) item);
                }
            });
            provinceWheel.setVisibility(VISIBLE);
            cityWheel.setVisibility(VISIBLE);
            regionWheel.setVisibility(VISIBLE);
            loadingText.setVisibility(GONE);
        }
    }

    /**
     * Fills the wheels from the top down, because each lower list is found from the item chosen
     * above it; every position must be within its list or get throws IndexOutOfBoundsException.
     */
    private void setWheelDefaults(int defaultProvincePosition, int defaultCityPosition, int defaultRegionPosition) {
        provinceWheel.setData(regionData.getProvinces());
        provinceWheel.setDefault(defaultProvincePosition);
        l1Region = (Region) regionData.getProvinces().get(defaultProvincePosition);
        ArrayList<Region> defaultCities = regionData
                .getCities().get(l1Region);
        cityWheel.setData(defaultCities);
        cityWheel.setDefault(defaultCityPosition);
        l2Region = defaultCities.get(defaultCityPosition);
        Region ct = defaultCities.get(defaultCityPosition);
        ArrayList<Region> defaultRegions = regionData
                .getDistricts().get(ct);
        regionWheel.setData(defaultRegions);
        regionWheel.setDefault(defaultRegionPosition);
        l3Region = defaultRegions.get(defaultRegionPosition);
    }

    /**
     * Cancels any earlier loader before scheduling a new one; used at inflation and by the retry
     * click.
     */
    private void getAreaInfo() {
        if (areaLoader != null)
            areaLoader.cancel();
        areaLoader = new AreaLoader();
        areaLoader.schedule();
    }

    /**
     * Must be called before a load finishes to affect the starting positions; the values are read
     * again on each successful load.
     */
    public void setDefaultArea(String defaultProvince, String defaultCity,
                               String defaultRegion) {
        this.defaultProvince = defaultProvince;
        this.defaultCity = defaultCity;
        this.defaultRegion = defaultRegion;
    }

    public Region getL1Region() {
        return l1Region;
    }

    public Region getL2Region() {
        return l2Region;
    }

    public Region getL3Region() {
        return l3Region;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views must exist before getAreaInfo, because the loader's constructor writes to
        // loadingText.
        LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
        loadingText = (TextView) findViewById(R.id.loading_text);
        provinceWheel = (WheelView<Region>) findViewById(R.id.province);
        cityWheel = (WheelView<Region>) findViewById(R.id.city);
        regionWheel = (WheelView<Region>) findViewById(R.id.region);
        getAreaInfo();
    }

    public interface OnRegionSelectedListener {
        void onSelected(Region l1Region, Region l2Region, Region l3Region);
    }

    private class AreaLoader extends RegionLoadTask {
        /**
         * Shows the loading message and drops any retry handler while the load runs.
         */
        AreaLoader() {
            loadingText.setText("正在加载区域数据...");
            loadingText.setOnClickListener(null);
        }

        @Override
        public void onResult(RegionPicker data) {
            // A null result counts as failure and offers a retry; otherwise the data replaces
            // regionData before the wheels are redrawn.
            super.onResult(data);
            if (data == null) {
                loadingText.setText("数据加载失败,点击重试");
                loadingText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAreaInfo();
                    }
                });
            } else {
                regionData = data;
                refreshWheels();
            }
        }
    }

}
