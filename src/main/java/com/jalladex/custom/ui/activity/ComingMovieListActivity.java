/*
 * Lists upcoming movies in a vertical RecyclerView with a search box above it. initData attaches
 * ComingMovieAdapter, with this activity as its movie-click listener, and requests the
 * coming-movie list through netCallback; onRetryAction reuses that callback. Text changes and
 * editor actions are handled by separate listener objects. scheduleSearch debounces by cancelling
 * searchRunnable and posting it again 500 ms later on searchHandler. Tapping a movie opens its
 * detail screen.
 */
package com.jalladex.custom.ui.activity;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.order.view.ComingMovieAdapter;
import app.res.ResourceIds;
import app.toolkit.Logs;
import app.util.KeyboardUtil;
import app.util.IntentNavigator;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MovieData;
import com.jalladex.custom.ui.BaseActivity;

import java.util.List;

public class ComingMovieListActivity extends BaseActivity implements View.OnClickListener, ComingMovieAdapter.OnMovieClickListener {
	ComingMovieAdapter adapter;

	List<MovieData> movies;

	EditText searchInput;

	RecyclerView movieList;

	private View searchLayout;

	private TextView searchButton;

	/**
	 * Handler used only for the debounced search, so removeCallbacks in scheduleSearch touches
	 * only searchRunnable.
	 */
	private final Handler searchHandler = new Handler();

	private SignedRequest.ResponseCallback netCallback = new ComingMovieListResponseHandler(this);

	private TextView.OnEditorActionListener editorActionListener = new ComingMovieListEditorActionListener(this);

	private TextWatcher searchTextWatcher = new ComingMovieListSearchTextWatcher(this);

	private Runnable searchRunnable = new ComingMovieListSearchRunnable(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_coming_movie;
	}

	@Override
	protected void initViews() {
		searchLayout = findViewById(ResourceIds.ViewIds.coming_movie_search_input_layout);
		searchInput = (EditText) findViewById(ResourceIds.ViewIds.coming_movie_search_input);
		searchButton = (TextView) findViewById(ResourceIds.ViewIds.coming_movie_search_btn);
		movieList = (RecyclerView) findViewById(ResourceIds.ViewIds.coming_movie_list);
		final LinearLayoutManager manager = new LinearLayoutManager(this);
		// 1 is LinearLayoutManager.VERTICAL.
		manager.setOrientation(1);
		movieList.setLayoutManager(manager);

		searchButton.setOnClickListener(this);
		searchInput.setOnEditorActionListener(editorActionListener);
		searchInput.addTextChangedListener(searchTextWatcher);

		movieList.setOnTouchListener(new ComingMovieListTouchListener(this));
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		// Needs searchLayout, searchInput and searchButton to be already found by initViews.
		ThemeColors.applyInputBackground(searchLayout);
		searchInput.setTextColor(ThemeColors.getDefaultTextColor());
		searchButton.setTextColor(ThemeColors.getColor(11));
	}

	@Override
	protected void initData() {
		adapter = new ComingMovieAdapter(this);
		adapter.setOnMovieClickListener(this);
		movieList.setAdapter(adapter);
		// The progress indicator is shown before the request that netCallback answers.
		showDefaultProgress();
		ApiRequests.movieComing(netCallback);
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.coming_movie_list_title);
	}

	// Restarts the delayed search so it runs only after typing pauses.
	final void scheduleSearch() {
		// Removing first means fast typing keeps pushing the run back: keystrokes at 0, 300 and
		// 600 ms lead to a single run at 1100 ms.
		searchHandler.removeCallbacks(searchRunnable);
		searchHandler.postDelayed(searchRunnable, 500);
	}

	@Override
	public void onClick(View v) {
		// The search button only hides the keyboard; it does not start a search itself.
		if (v.getId() == ResourceIds.ViewIds.coming_movie_search_btn)
			KeyboardUtil.hideKeyboard(getCurrentFocus());
	}

	@Override
	public void onRetryAction(String retryUrl) {
		Logs.debug("httpRetry", "baseUrl:" + retryUrl);
		showDefaultProgress();
		// Repeats the initData request with the same callback.
		ApiRequests.movieComing(netCallback);
	}

	@Override
	public void onMovieClick(MovieData movie) {
		// A null movie from the adapter is ignored.
		if (movie != null)
			IntentNavigator.openMovieDetail(this, movie.movie_id, movie.movie_name, true);
	}
}
