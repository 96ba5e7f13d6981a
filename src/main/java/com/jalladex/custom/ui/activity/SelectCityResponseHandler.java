/*
 * Builds the city picker from the all_city reply. Cities are grouped by sort letter in a TreeMap,
 * so sections come out in key order, and the sections are passed to the adapter. Each letter's
 * list position is then recorded in cityIndex, and the letters are handed to letterView.
 * activity.cities serves as the current group while grouping and ends holding the last group
 * touched.
 */
package com.jalladex.custom.ui.activity;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

class SelectCityResponseHandler implements SignedRequest.ResponseCallback {

	final SelectCityActivity activity;

	SelectCityResponseHandler(SelectCityActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			activity.hideErrorPage(null);
			String cities_data = JsonUtil.getJsonField(result.data, "all_city");
			List<City> citys = JsonUtil.fromJsonType(cities_data, new CityListTypeToken(this).getType());
			SortedMap<String, ArrayList<City>> map = new TreeMap<String, ArrayList<City>>();
			for (City city : citys) {
				String letter = city.getSortLetters();
				// A letter not seen yet gets null here, so a new group is created and stored under
				// that letter.
				activity.cities = map.get(letter);
				if (activity.cities == null) {
					activity.cities = new ArrayList<City>();
					map.put(letter, activity.cities);
				}
				activity.cities.add(city);
			}
			activity.cityAdapter.addSections(map);
			activity.cityAdapter.notifyDataSetChanged();

			List<String> letters = new ArrayList<String>();
			// Sections start at position 2, and each one advances the position by its city count
			// plus one. With 3 cities under A, A maps to 2 and the next letter to 6.
			int index = 2;
			for (Map.Entry<String, ArrayList<City>> entry : map.entrySet()) {
				letters.add(entry.getKey());
				activity.cityIndex.put(entry.getKey(), index);
				index += entry.getValue().size() + 1;
			}
			activity.letterView.setLetters(activity, letters);
			activity.letterView.invalidate();
		} else {
			activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
		}
	}
}
