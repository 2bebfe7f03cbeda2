/*
 * Maps a flash-sale activity object onto a SeckillInfoResult. Six top-level string fields are
 * copied, then each element of the time array becomes a TimeBean through the same field-by-field
 * copy, kept in array order. A null input yields null, while any non-null object, even one lacking
 * these keys, yields a result.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.SeckillInfoResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeckillInfoParser extends BaseJsonParser<SeckillInfoResult> {

	public SeckillInfoParser() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public SeckillInfoResult parse(JSONObject jsonObj) throws JSONException {
		SeckillInfoResult r = null;

		if (jsonObj != null) {
			r = new SeckillInfoResult();

			r.setActivity_id(getString(jsonObj, "activity_id"));
			r.setPromo_type(getString(jsonObj, "promo_type"));
			r.setName(getString(jsonObj, "name"));
			r.setDescription(getString(jsonObj, "description"));
			r.setStatus(getString(jsonObj, "status"));
			r.setPromo_type_name(getString(jsonObj, "promo_type_name"));

			JSONArray timeJsonArr = getJSONArray(jsonObj, "time_list");
			// The time list is set only when the array has elements, so a missing or empty array
			// leaves the result's time list unset.
			if (timeJsonArr != null && timeJsonArr.length() > 0) {
				ArrayList<SeckillInfoResult.TimeBean> timeList = new ArrayList<SeckillInfoResult.TimeBean>();
				r.setTime_list(timeList);
				for (int i = 0; i < timeJsonArr.length(); i++) {
					JSONObject timejsObj = getJSONObject(timeJsonArr, i);
					SeckillInfoResult.TimeBean m = new SeckillInfoResult.TimeBean();
					m.setTime_id(getString(timejsObj, "time_id"));
					m.setName(getString(timejsObj, "name"));
					m.setDate_week(getString(timejsObj, "date_week"));
					m.setIs_today(getString(timejsObj, "is_today"));
					m.setDate_time(getString(timejsObj, "date_time"));
					// process_status is the one field here read as an int; all the others stay
					// strings.
					m.setProcess_status(getInt(timejsObj, "process_status"));
					m.setBegin_at(getString(timejsObj, "begin_at"));
					m.setEnd_at(getString(timejsObj, "end_at"));
					timeList.add(m);
				}
			}
		}

		return r;
	}

}
