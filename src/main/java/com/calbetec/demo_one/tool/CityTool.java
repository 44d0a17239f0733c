/*
 * Reads the province and city names once, in the constructor, from an asset JSON array. It keeps
 * them as an array of province names and a map from each province name to its cities, each list
 * led by 不限. If the asset cannot be read or parsed, the error is logged and both lists hold only
 * 不限.
 */
package com.calbetec.demo_one.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.util.Log;

/**
 * Provinces and their cities for the area filter of the recommendation lists, read from the asset
 * province_city.json ([{"name": province, "cities": [city, …]}, …]). Entry 0 of the provinces, and entry 0 of
 * every city list, is "不限" (no filter). The texts are sent to the server as they are.
 */
public class CityTool {

	private static final String ANY = "不限";

	private String[] mProvinceDatas;
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	public CityTool(Context context) {
		// Starts empty so that a failed read still builds the 不限-only lists below.
		JSONArray provinces = new JSONArray();
		try {
			InputStream in = context.getAssets().open("province_city.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			provinces = new JSONArray(new String(out.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			Log.e("hy", "CityTool--> 读取省市数据失败：" + e);
		}
		// One extra slot is kept for 不限. For example, 34 provinces give 35 names, with 不限 at 0 and
		// province i at i+1.
		mProvinceDatas = new String[provinces.length() + 1];
		mProvinceDatas[0] = ANY;
		// 不限 as a province maps to a list holding only 不限, so looking up the first province entry
		// still finds a city list.
		mCitisDatasMap.put(ANY, new String[] { ANY });
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject province = provinces.optJSONObject(i);
			// An entry that is not an object becomes a province with an empty name and 不限 as its
			// only city. When two provinces share a name, the later one replaces the earlier one's
			// cities in the map.
			JSONArray cities = province == null ? null : province.optJSONArray("cities");
			String name = province == null ? "" : province.optString("name");
			String[] cityDatas = new String[(cities == null ? 0 : cities.length()) + 1];
			cityDatas[0] = ANY;
			for (int j = 1; j < cityDatas.length; j++) {
				// The index is shifted by one because slot 0 holds 不限.
				cityDatas[j] = cities.optString(j - 1);
			}
			mProvinceDatas[i + 1] = name;
			mCitisDatasMap.put(name, cityDatas);
		}
	}

	/** The provinces, "不限" first. */
	public String[] getmProvinceDatas() {
		return mProvinceDatas;
	}

	/** Each province's cities, "不限" first. */
	public Map<String, String[]> getmCitisDatasMap() {
		return mCitisDatasMap;
	}
}
