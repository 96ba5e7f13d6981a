/*
 * Parses the coming-movie reply into activity.movies and gives a non-empty list to the adapter.
 * There are three fallbacks: a null or empty movie_data field shows the bare error page, a parsed
 * list that is null or empty shows the error page with a fixed message, and a failed request goes
 * to handleLoadResult.
 */
package com.jalladex.custom.ui.activity;

import android.text.TextUtils;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;
import com.jalladex.custom.ui.BaseActivity;

class ComingMovieListResponseHandler implements SignedRequest.ResponseCallback {

	final ComingMovieListActivity activity;

	ComingMovieListResponseHandler(ComingMovieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			activity.hideErrorPage(null);
			String movie_data = JsonUtil.getJsonField(result.data, "movie_data");
			// TextUtils.isEmpty is true for both a null and an empty field.
			if (TextUtils.isEmpty(movie_data)) {
				activity.showErrorPage(null, null);
			} else {
				activity.movies = JsonUtil.fromJsonType(movie_data, new MovieListTypeToken(this).getType());
				if (activity.movies != null && activity.movies.size() > 0) {
					activity.adapter.setMovies(activity.movies);
					activity.adapter.notifyDataSetChanged();
				} else {
					// Overwriting result.msg makes handleLoadResult show this fixed message
					// instead of the one that came with the reply.
					result.msg = "\u6682\u65e0\u5373\u5c06\u4e0a\u6620\u5f71\u7247";
					activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
				}
			}
		} else {
			activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
		}
	}
}
