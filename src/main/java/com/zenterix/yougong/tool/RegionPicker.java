/*
 * Holds a three-level region tree: a province list, a map from province to its cities and a map
 * from city to its districts. The index methods turn text codes into positions within those lists,
 * returning 0 whenever an input is empty, a code is not found or a lookup throws. The static
 * formatName joins names with "-" and leaves the city out when its name is one of the two literals
 * checked.
 */
package com.zenterix.yougong.tool;

import android.text.TextUtils;

import com.zenterix.yougong.bean.Region;

import java.util.ArrayList;
import java.util.HashMap;

public class RegionPicker {
    public static String formatName(Region province, Region city, Region district) {
        // For example, ("P", "市辖区", "D") gives "P-D", while ("P", "C", "D") gives "P-C-D".
        if (city.getName().equals("市辖区") || city.getName().equals("县")) {
            return province.getName() + "-" + district.getName();
        }
        return province.getName() + "-" + city.getName() + "-" + district.getName();
    }

    public static String formatName(String province, String city, String district) {
        if (city.equals("市辖区") || city.equals("县")) {
            return province + "-" + district;
        }
        return province + "-" + city + "-" + district;
    }

    private ArrayList<Region> provinces;
    private HashMap<Region, ArrayList<Region>> cities;
    private HashMap<Region, ArrayList<Region>> districts;

    /**
     * Codes are compared as String.valueOf(getCode()), so numeric codes match their text form. A
     * result of 0 can mean the first province or no match.
     */
    public int indexOfProvince(String code) {
        if (TextUtils.isEmpty(code)) {
            return 0;
        }
        try {
            for (int i = 0; i < provinces.size(); i++) {
                Region p = provinces.get(i);
                if (String.valueOf(p.getCode()).equals(code)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int indexOfCity(String provinceCode, String cityCode) {
        if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode)) {
            return 0;
        }
        try {
            Region province = null;
            for (Region region : provinces) {
                if (String.valueOf(region.getCode()).equals(provinceCode)) {
                    province = region;
                    break;
                }
            }
            if (province == null) {
                return 0;
            }
            // The maps are looked up with the Region instance found in provinces, so they must be
            // keyed by those regions or equal ones.
            ArrayList<Region> cityList = cities.get(province);
            for (int i = 0; i < cityList.size(); i++) {
                Region c = cityList.get(i);
                if (String.valueOf(c.getCode()).equals(cityCode)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int indexOfDistrict(String provinceCode, String cityCode, String districtCode) {
        if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(districtCode)) {
            return 0;
        }
        try {
            Region province = null;
            for (Region region : provinces) {
                if (String.valueOf(region.getCode()).equals(provinceCode)) {
                    province = region;
                    break;
                }
            }
            if (province == null) {
                return 0;
            }
            ArrayList<Region> cityList = cities.get(province);
            Region city = null;
            for (Region region : cityList) {
                if (String.valueOf(region.getCode()).equals(cityCode)) {
                    city = region;
                    break;
                }
            }
            if (city == null) {
                return 0;
            }
            // Districts are looked up by the city instance found in that province's city list.
            ArrayList<Region> districtList = districts.get(city);
            for (int i = 0; i < districtList.size(); i++) {
                Region c = districtList.get(i);
                if (String.valueOf(c.getCode()).equals(districtCode)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public ArrayList<Region> getProvinces() {
        return provinces;
    }

    public void setProvinces(ArrayList<Region> provinces) {
        this.provinces = provinces;
    }

    public HashMap<Region, ArrayList<Region>> getCities() {
        return cities;
    }

    public void setCities(HashMap<Region, ArrayList<Region>> cities) {
        this.cities = cities;
    }

    public HashMap<Region, ArrayList<Region>> getDistricts() {
        return districts;
    }

    public void setDistricts(HashMap<Region, ArrayList<Region>> districts) {
        this.districts = districts;
    }

    /**
     * Returns null when the province has no entry in the map.
     */
    public ArrayList<Region> getCities(Region pro) {
        return cities.get(pro);
    }

    public ArrayList<Region> getDistricts(Region cit) {
        return districts.get(cit);
    }
}
