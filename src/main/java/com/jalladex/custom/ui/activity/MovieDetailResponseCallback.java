/*
 * Handles the movie detail response. After progress is dismissed, a success parses the movie_data
 * field into the activity's movieData, binds it to the views and hands its posters to the stage
 * adapter. A failure shows the error page through handleLoadResult.
 */
package com.jalladex.custom.ui.activity;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;

import com.jalladex.custom.net.entity.MovieData;
import com.jalladex.custom.ui.BaseActivity;

class MovieDetailResponseCallback implements SignedRequest.ResponseCallback{
    final MovieDetailActivity activity;

    MovieDetailResponseCallback(MovieDetailActivity movieDetailActivity) {
        super();
        activity = movieDetailActivity;
    }

    @Override
    public void onResponse(String s, HttpResult result) {
        activity.dismissProgress();
        if (result.isSuccess()) {
            activity.hideErrorPage(null);
            String movieDataJson = JsonUtil.getJsonField(result.data, "movie_data");
            // This assignment must come before the poster adapter reads
            // activity.movieData.poster_data.
            activity.movieData = JsonUtil.fromJson(movieDataJson, MovieData.class);
            activity.bindMovieData();
            activity.stageAdapter.setPosters(activity.movieData.poster_data);
            activity.stageAdapter.notifyDataSetChanged();
        } else {
            activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, s, result);
        }
    }
}
