/*
 * Reads the "region_list" array into a RegionList of Region objects, keeping only entries that
 * pass a validity filter. rid is stored as the code and fid as the upper code. Null is returned
 * whenever no region is kept, including for a null input or an empty array.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Region;
import com.zenterix.yougong.bean.RegionList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionListParser extends BaseJsonParser<RegionList> {

    public RegionListParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public RegionList parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            JSONArray region_listJsonArray = getJSONArray(jsonObject, "region_list");
            int length = getLength(region_listJsonArray);
            if (length > 0) {
                RegionList regionList = new RegionList();
                for (int i = 0; i < length; i++) {
                    JSONObject regionJsonObject = getJSONObject(region_listJsonArray, i);
                    if (regionJsonObject != null) {
                        String name = getString(regionJsonObject, "name");
                        int rid = getInt(regionJsonObject, "rid");
                        int fid = getInt(regionJsonObject, "fid");
                        int level = getInt(regionJsonObject, "level");
                        int is_open = getInt(regionJsonObject, "is_open");

                        // An entry is dropped if its name is empty, rid or fid is negative, level
                        // is zero or below, or is_open is 0. For example, name "A", rid 12, fid 0,
                        // level 1 and is_open 1 is kept, since fid 0 passes. The same entry with
                        // is_open 0 or level 0 is skipped.
                        if (TextUtils.isEmpty(name) || rid < 0 || level <= 0 || fid < 0 || is_open == 0) {
                            continue;
                        }

                        Region region = new Region();
                        region.setCode(rid);
                        region.setName(name);
                        region.setLevel(level);
                        region.setUpperCode(fid);
                        regionList.add(region);
                    }

                }

                if (regionList != null && regionList.size() != 0)
                    return regionList;
            }
        }
        return null;
    }
}
