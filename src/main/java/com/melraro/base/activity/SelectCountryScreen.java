/*
 * Fetches the list of countries with a GET when the screen is created and shows their names in a
 * plain list. doSuccess turns each JSON item into a map holding "code" from id and "title" from
 * name, sorts the maps with CountryComparator, and refills the adapter in that sorted order. The
 * tap handler depends on that order, because it looks a row up in countries by its list position.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.CountryComparator;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择国家: the countries the server lists ([{id, name}], as SQLiteDBUtil reads them), in
 * CountryComparator's order; a tap returns "selected_country" and "selected_country_code".
 */
public class SelectCountryScreen extends BaseNavigateActivity {

	private final List<Map<String, String>> countries = new ArrayList<Map<String, String>>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country);
		titleTextView.setText(R.string.select_country_title);
		ListView listView = (ListView) findViewById(R.id.select_country_listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position indexes countries directly. This works only because the adapter was
				// filled from countries after sorting.
				data.putExtra("selected_country", countries.get(position).get("title"));
				data.putExtra("selected_country_code", countries.get(position).get("code"));
				setResult(RESULT_OK, data);
				onClickTopBack(null);
			}
		});
		BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this);
		task.execute(ServiceConstants.BASEURL + ServiceConstants.GET_COUNTRY, new HashMap<String, String>(),
				getString(R.string.msg_wait), "GET");
	}

	@Override
	protected void doSuccess(Object obj) {
		// An answer of any other type leaves the current list unchanged.
		if (!(obj instanceof JSONArray)) {
			return;
		}
		JSONArray jsonArray = (JSONArray) obj;
		// Clearing first makes a repeated answer replace the list instead of adding to it.
		countries.clear();
		// A malformed item throws, which ends the loop. The countries read before it are still
		// sorted and shown.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				Map<String, String> country = new HashMap<String, String>();
				country.put("code", item.getString("id"));
				country.put("title", item.getString("name"));
				countries.add(country);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Collections.sort(countries, new CountryComparator());
		adapter.clear();
		for (Map<String, String> country : countries) {
			adapter.add(country.get("title"));
		}
		adapter.notifyDataSetChanged();
	}
}
