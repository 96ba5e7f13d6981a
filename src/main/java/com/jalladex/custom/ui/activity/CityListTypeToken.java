/*
 * Captures List<City> as a Gson type token so a JSON array can be parsed into a typed city list.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.entity.City;

import java.util.List;

class CityListTypeToken extends com.google.gson.reflect.TypeToken<List<City>> {
	final SelectCityResponseHandler outer;

	CityListTypeToken(SelectCityResponseHandler handler) {
		super();
		outer = handler;
	}
}
