/*
 * Filters the loaded movie list by the search box text and pushes the result into the list
 * adapter.
 */
package com.jalladex.custom.ui.activity;

import android.text.TextUtils;

import com.jalladex.custom.net.entity.MovieData;

import java.util.ArrayList;
import java.util.List;

class ComingMovieListSearchRunnable implements Runnable {

	final ComingMovieListActivity activity;

	ComingMovieListSearchRunnable(ComingMovieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// With nothing loaded the adapter is left unchanged and not refreshed.
		if (activity.movies == null || activity.movies.isEmpty()) {
			return;
		}

		String searchText = activity.searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(searchText)) {
			// An empty or blank query shows the full list again.
			activity.adapter.setMovies(activity.movies);
		} else {
			// 按影片名过滤
			List<MovieData> found = new ArrayList<MovieData>();
			for (MovieData movie : activity.movies) {
				// Plain substring match that is case-sensitive; movies with no name never match.
				if (movie.movie_name != null && movie.movie_name.indexOf(searchText) >= 0) {
					found.add(movie);
				}
			}
			activity.adapter.setMovies(found);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
