/*
 * Subclass of Gson TypeToken that captures List<MovieData>, the type Gson needs to turn a JSON
 * movie array into typed objects.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.MovieData;

import java.util.List;

class MovieListTypeToken extends com.google.gson.reflect.TypeToken<List<MovieData>> {
	final ComingMovieListResponseHandler outer;

	MovieListTypeToken(ComingMovieListResponseHandler outer) {
		super();
		this.outer = outer;
	}
}
