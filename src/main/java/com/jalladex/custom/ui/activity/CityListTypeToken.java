package com.jalladex.custom.ui.activity;

import com.jalladex.custom.entity.City;

import java.util.List;

class CityListTypeToken extends json.GsonTypeToken<List<City>> {
	final SelectCityResponseHandler outer;

	CityListTypeToken(SelectCityResponseHandler handler) {
		super();
		outer = handler;
	}
}
