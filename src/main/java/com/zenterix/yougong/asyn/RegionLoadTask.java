/*
 * Builds a province, city and district picker from the cached regions, and fetches them again when
 * the cache is empty or its root name differs from the current channel id. Through MainThreadTask,
 * compute runs on a pool thread and deliver passes the result to onResult on the main thread.
 * buildRegionTree groups regions by level and links children through upperCode. filterRegions then
 * prunes provinces with no cities and cities with no districts. The result is null when the input
 * is null, when no province survives pruning, or when an exception occurs before the picker is
 * created.
 */
package com.zenterix.yougong.asyn;

import android.text.TextUtils;

import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.Region;
import com.zenterix.yougong.bean.RegionList;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.tool.RegionPicker;
import com.zenterix.yougong.tool.SessionUtils;
import com.xue.http.model.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RegionLoadTask extends MainThreadTask<RegionPicker> {

    /**
     * Hook for subclasses, called on the main thread; it receives null when no usable tree exists.
     */
    public void onResult(RegionPicker result) {
    }

    @Override
    public void deliver(RegionPicker result) {
        onResult(result);
    }

    @Override
    public RegionPicker compute() {
        return loadRegions();
    }

    public RegionPicker loadRegions() {

        ArrayList<Region> allRegions = DaoRegistry.regionDao.getRegions();
        String userCode = SessionUtils.getChannelId();

        //判断本地缓存是否存在，如果不存在则立即拉取
        if (allRegions == null || allRegions.size() == 0) {
            // An empty or missing cache forces a network fetch before anything is built.
            HttpResult<RegionList> result = YougongApi.getRegionList();
            if (result.getCode() == 260 && result.getData() != null) {
                //添加默认地址
                result.getData().add(0, new Region(0, SessionUtils.getChannelId(), 0, 0, 1));

                //保存到本地
                DaoRegistry.regionDao.clearRegions();
                DaoRegistry.regionDao.saveRegions(result.getData());
            }
            // Assigned even when the fetch failed, so null data here leads to a null picker.
            allRegions = result.getData();
        }
        //判断当前code和所在用户的code是否一致，如果不同，则按照用户的code刷地址
        else if (!TextUtils.equals(userCode, DaoRegistry.regionDao.getRootName())) {
            // A cache saved under a different channel is replaced by a fresh fetch.
            HttpResult<RegionList> result = YougongApi.getRegionList();
            if (result.getCode() == 260 && result.getData() != null) {
                //添加默认地址
                allRegions = result.getData();
                // The default Region goes in before saving, the same as in the empty-cache branch.
                allRegions.add(0, new Region(0, SessionUtils.getChannelId(), 0, 0, 1));

                //保存到本地
                DaoRegistry.regionDao.clearRegions();
                DaoRegistry.regionDao.saveRegions(result.getData());
            }
            allRegions = result.getData();
        }

        return buildRegionTree(allRegions);
    }

    private RegionPicker buildRegionTree(ArrayList<Region> allRegions) {
        RegionPicker regionPicker = null;
        if (allRegions == null) {
            return regionPicker;
        }
        try {
            ArrayList<Region> provinces = new ArrayList();
            ArrayList<Region> cities = new ArrayList();
            ArrayList<Region> districts = new ArrayList();
            for (Region region : allRegions) {
                // Regions with levels other than 1, 2 or 3 are dropped from the tree.
                if (region.getLevel() == 1) {
                    provinces.add(region);
                } else if (region.getLevel() == 2) {
                    cities.add(region);
                } else if (region.getLevel() == 3) {
                    districts.add(region);
                }
            }

            HashMap<Region, ArrayList<Region>> provinceCities = new HashMap();
            for (Region province : provinces) {
                ArrayList<Region> temp = new ArrayList<Region>();
                for (Region city : cities) {
                    // A city belongs to a province when its upper code equals the province's code;
                    // each level is matched by a nested scan over both lists.
                    if (province.getCode() == city.getUpperCode()) {
                        temp.add(city);
                    }
                }
                // Provinces with no matching city get no map entry, and cities without districts
                // are treated the same way below.
                if (temp.size() > 0)
                    provinceCities.put(province, temp);
            }

            HashMap<Region, ArrayList<Region>> cityDistricts = new HashMap();
            for (Region city : cities) {
                ArrayList<Region> temp = new ArrayList<Region>();
                for (Region district : districts) {
                    if (city.getCode() == district.getUpperCode()) {
                        temp.add(district);
                    }
                }
                if (temp.size() > 0)
                    cityDistricts.put(city, temp);
            }

            regionPicker = new RegionPicker();
            regionPicker.setProvinces(provinces);
            regionPicker.setCities(provinceCities);
            regionPicker.setDistricts(cityDistricts);

            // Pruning can empty the province list, and an empty list is then reported as null.
            filterRegions(regionPicker);
            if (regionPicker.getProvinces() == null || regionPicker.getProvinces().size() == 0) {
                regionPicker = null;
            }

        } catch (Exception e) {
            // An exception inside filterRegions leaves the already-built picker in place and
            // returns it.
            e.printStackTrace();
        }
        return regionPicker;
    }

    /**
     * Prunes the lists in place with Iterator.remove. For example, a province whose only city has
     * no districts loses that city and then is removed itself.
     */
    public void filterRegions(RegionPicker picker) {
        ArrayList<Region> provinceList = picker.getProvinces();
        if (provinceList != null) {
            Iterator<Region> provinceItr = provinceList.iterator();
            while (provinceItr.hasNext()) {
                Region province = provinceItr.next();
                ArrayList<Region> cityList = picker.getCities(province);
                if (cityList == null || cityList.size() == 0) {
                    provinceItr.remove();
                    continue;
                }
                Iterator<Region> cityItr = cityList.iterator();
                while (cityItr.hasNext()) {
                    Region city = cityItr.next();
                    ArrayList<Region> districtList = picker.getDistricts(city);
                    if (districtList == null || districtList.size() == 0) {
                        cityItr.remove();
                    }
                }
                if (cityList.size() == 0) {
                    provinceItr.remove();
                }
            }
        }
    }

}
