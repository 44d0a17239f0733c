/*
 * Replacement for the pickaddress library's ChangeAddressDialog: a Dialog with two lists, provinces
 * and the cities of the chosen province, over the data file assets/province_city.json (a JSON array
 * of {"name": province, "cities": [city, ...]}). The current address "province-city" given to the
 * constructor is pre-selected when it is in the data, else the first entries are. The confirm
 * button (btn_myinfo_sure) calls OnAddressCListener.onClick(province, city) and closes the dialog;
 * btn_myinfo_cancel only closes it. Layout: R.layout.dialog_myinfo_changeaddress.
 */
package com.ywl5320.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calbetec.demo_one.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeAddressDialog extends Dialog {

	static final String DATA_FILE = "province_city.json";

	private final List<String> provinces = new ArrayList<String>();
	private final Map<String, List<String>> cities = new HashMap<String, List<String>>();
	private final List<String> shownCities = new ArrayList<String>();
	private String startProvince;
	private String startCity;
	private ListView provinceList;
	private ListView cityList;
	private ArrayAdapter<String> cityAdapter;
	private OnAddressCListener onAddressCListener;

	public ChangeAddressDialog(Context context, String currentAddress) {
		super(context);
		loadData(context);
		if (currentAddress != null) {
			String[] parts = currentAddress.split("-", 2);
			startProvince = parts[0].trim();
			startCity = parts.length > 1 ? parts[1].trim() : null;
		}
	}

	public void setAddresskListener(OnAddressCListener listener) {
		this.onAddressCListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_myinfo_changeaddress);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		provinceList = (ListView) findViewById(R.id.wv_address_province);
		cityList = (ListView) findViewById(R.id.wv_address_city);
		provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		provinceList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_birth_year, R.id.tempValue, provinces));
		cityAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_birth_year, R.id.tempValue, shownCities);
		cityList.setAdapter(cityAdapter);

		int p = Math.max(0, provinces.indexOf(startProvince));
		if (!provinces.isEmpty()) {
			provinceList.setItemChecked(p, true);
			provinceList.setSelection(p);
			showCities(p, startCity);
		}

		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCities(position, null);
			}
		});
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void showCities(int provinceIndex, String city) {
		shownCities.clear();
		List<String> list = cities.get(provinces.get(provinceIndex));
		if (list != null) {
			shownCities.addAll(list);
		}
		cityAdapter.notifyDataSetChanged();
		cityList.clearChoices();
		if (!shownCities.isEmpty()) {
			int c = Math.max(0, shownCities.indexOf(city));
			cityList.setItemChecked(c, true);
			cityList.setSelection(c);
		}
	}

	private void confirm() {
		int p = provinceList.getCheckedItemPosition();
		if (p >= 0 && p < provinces.size() && onAddressCListener != null) {
			int c = cityList.getCheckedItemPosition();
			String city = c >= 0 && c < shownCities.size() ? shownCities.get(c) : "";
			onAddressCListener.onClick(provinces.get(p), city);
		}
		dismiss();
	}

	private void loadData(Context context) {
		try {
			InputStream in = context.getAssets().open(DATA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				String name = item.getString("name");
				JSONArray cityArray = item.getJSONArray("cities");
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < cityArray.length(); j++) {
					list.add(cityArray.getString(j));
				}
				provinces.add(name);
				cities.put(name, list);
			}
		} catch (IOException e) {
			Log.e("hy", "ChangeAddressDialog --> " + DATA_FILE + ": " + e);
		} catch (JSONException e) {
			Log.e("hy", "ChangeAddressDialog --> " + DATA_FILE + ": " + e);
		}
	}

	public interface OnAddressCListener {
		void onClick(String province, String city);
	}
}
