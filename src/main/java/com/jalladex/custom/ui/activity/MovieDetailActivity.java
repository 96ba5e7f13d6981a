/*
 * Shows one movie's details. initData reads the id, title and a status flag from the launching
 * Intent and requests the movie's info with movieCallback. bindMovieData then copies the movieData
 * field into the text views, the poster image and the horizontal still list. movieData is never
 * assigned in this class, so it must be set before bindMovieData runs. The trailer area moves
 * between cover, loading and playing states through showCover, showLoading and showVideoPlaying.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.order.view.PosterAdapter;
import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ScreenUtil;
import app.util.StringUtils;
import app.toolkit.ToastUtils;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MovieData;
import com.jalladex.custom.ui.BaseActivity;

/**
 * 这个activity展示电影的详细信息
 */
public class MovieDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView videoImage;
	/**
	 * Built once and passed to every movie-info request, both the first one in initData and each
	 * retry in onRetryAction.
	 */
	private SignedRequest.ResponseCallback movieCallback =
			new MovieDetailResponseCallback(this);
	private View topLayout;
	private TextView nameView;
	private TextView directorTitle;
	private TextView director;
	private TextView actorTitle;
	private TextView actor;
	private TextView typeTitle;
	private TextView type;
	private TextView lengthTitle;
	private TextView length;
	private TextView descTitle;
	private TextView desc;
	private TextView buyButton;
	private TextView stageCountView;
	private View stageCountLayout;
	private RecyclerView stageList;
	private VideoView videoView;
	private ImageView fullScreenButton;
	private View fullScreenText;
	private ImageView loadingImage;
	private ImageView playImage;
	private RelativeLayout videoLayout;
	private View divider;

	private String movieId;
	private String movieTitle;

	/**
	 * bindMovieData fills it, and openStagePreview serializes its contents with toJson.
	 */
	PosterAdapter stageAdapter;
	/**
	 * playVideo and openFullScreen check it for null; bindMovieData reads it without a check.
	 */
	MovieData movieData;

	/**
	 * 从 Intent 读取的状态，为 true 时隐藏购票按钮
	 */
	private boolean status;
	/**
	 * Created on the first showLoading call and reused after that.
	 */
	private Animation rotateAnimation;

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_movie_detail;
	}

	/**
	 * The later lifecycle methods assume every field looked up here is non-null. The still count,
	 * buy button, cover image and full-screen button all share this activity as their click
	 * listener.
	 */
	@Override
	protected void initViews() {
		divider = findViewById(ResourceIds.ViewIds.movie_detail_divider);
		videoImage = ((ImageView) findViewById(ResourceIds.ViewIds.movie_detail_video_image));
		topLayout = findViewById(ResourceIds.ViewIds.movie_detail_top_layout);

		nameView = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_name));
		directorTitle = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_director_title));
		director = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_director));
		actorTitle = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_actor_title));
		actor = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_actor));
		typeTitle = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_type_title));
		type = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_type));
		lengthTitle = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_length_title));
		length = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_length));
		descTitle = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_desc_title));
		desc = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_desc));

		buyButton = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_buy_btn));
		stageCountView = ((TextView) findViewById(ResourceIds.ViewIds.movie_detail_stage_count));

		stageCountLayout = findViewById(ResourceIds.ViewIds.movie_detail_stage_count_layout);
		stageList = ((RecyclerView) findViewById(ResourceIds.ViewIds.movie_detail_stage_list));

		stageCountLayout.setOnClickListener(this);
		LinearLayoutManager lm = new LinearLayoutManager(this);
		lm.setOrientation(0); // set HORIZONTAL orientation
		stageList.setLayoutManager(lm);

		buyButton.setOnClickListener(this);

		videoImage.setOnClickListener(this);

		videoView = (VideoView) findViewById(ResourceIds.ViewIds.movie_detail_videoView);
		fullScreenButton = (ImageView) findViewById(ResourceIds.ViewIds.movie_detail_video_full_screen_btn);
		fullScreenButton.setOnClickListener(this);
		fullScreenText = findViewById(ResourceIds.ViewIds.movie_detail_video_full_screen_text);

		videoLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.movie_detail_video_layout);
		playImage = (ImageView) findViewById(ResourceIds.ViewIds.movie_detail_video_play_image);
		loadingImage = (ImageView) findViewById(ResourceIds.ViewIds.movie_detail_video_loading_image);
	}

	/**
	 * Captions use the dim color and values use the default text color, except the description
	 * pair, which is the other way round. The trailer box height is screen width × 9 / 16 in
	 * integer arithmetic, so a width of 1080 gives 9720 / 16 = 607 pixels.
	 */
	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		int textColor = ThemeColors.getDefaultTextColor();
		int dimColor = ThemeColors.getColor(14);
		topLayout.setBackgroundColor(ThemeColors.getColor(2));
		nameView.setTextColor(textColor);
		directorTitle.setTextColor(dimColor);
		director.setTextColor(textColor);
		actorTitle.setTextColor(dimColor);
		actor.setTextColor(textColor);
		typeTitle.setTextColor(dimColor);
		type.setTextColor(textColor);
		lengthTitle.setTextColor(dimColor);
		length.setTextColor(textColor);
		descTitle.setTextColor(textColor);
		desc.setTextColor(dimColor);
		stageCountView.setTextColor(dimColor);
		ThemeColors.setMainDividerBackground(divider);
		ThemeColors.applyMainButton(buyButton);
		ThemeColors.applyPressableBackground(stageCountView);

		((LinearLayout.LayoutParams)videoLayout.getLayoutParams()).height =
				ScreenUtil.getScreenWidth(this) * 9 / 16;
	}

	@Override
	protected void initData() {
		stageAdapter = new PosterAdapter(this);
		stageList.setAdapter(stageAdapter);
		Intent intent = getIntent();
		// A missing MOVIE_ID extra leaves movieId null, and that value is passed to the request
		// unchanged.
		movieId = getIntent().getStringExtra("MOVIE_ID");
		movieTitle = intent.getStringExtra("MOVIE_NAME");
		// STATUS defaults to false, so the buy button stays visible unless the launcher sets it.
		status = intent.getBooleanExtra("STATUS", false);
		if (status) {
			buyButton.setVisibility(View.GONE);
		}
		nameView.setText(movieTitle);
		navBar.setTitle(movieTitle);
		showDefaultProgress();

		// Nothing in this class dismisses the progress shown above.
		ApiRequests.movieInfo(movieId, movieCallback);
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
	}

	/**
	 * Each return to the foreground resets the trailer area to the cover state, hiding any video
	 * that was loading or playing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		videoImage.setVisibility(View.VISIBLE);
		playImage.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.GONE);
		fullScreenButton.setVisibility(View.GONE);
		fullScreenText.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		showCover();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.ViewIds.movie_detail_stage_count_layout) {
			// Opens the preview at the first still, index 0.
			openStagePreview(0);
		} else if (id == ResourceIds.ViewIds.movie_detail_buy_btn) {
			// A tap on the buy button closes this activity.
			finish();
		} else if (id == ResourceIds.ViewIds.movie_detail_video_image) {
			// 预告片播放
			playVideo();
		} else if (id == ResourceIds.ViewIds.movie_detail_video_full_screen_btn) {
			openFullScreen();
		}
	}

	/**
	 * The count label shows the size of poster_data, so 12 stills gives "12". The length label
	 * appends the minutes string to movie_length. notifyDataSetChanged redraws the list after
	 * setPosters.
	 */
	final void bindMovieData() {
		ImageLoaderUtil.display(movieData.movie_img_url, videoImage, ResourceIds.DrawableIds.home_poster_image);
		stageCountView.setText(String.valueOf(movieData.poster_data.size()));
		director.setText(movieData.movie_director);
		actor.setText(movieData.movie_cast);
		type.setText(movieData.movie_type);
		length.setText(movieData.movie_length + getString(ResourceIds.StringIds.common_minites));
		desc.setText(movieData.movie_desc);
		stageAdapter.setPosters(movieData.poster_data);
		stageAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends the title shown on screen, the position and the stills as JSON.
	 */
	public void openStagePreview(int position) {
		IntentNavigator.openStagePreview(this, nameView.getText().toString(),
				position, stageAdapter.toJson());
	}

	private void playVideo() {
		String url = null;
		// The else-if is the exact negation of the if, so a missing movie or an empty trailer URL
		// always toasts and returns. Past this block, url is non-null.
		if (movieData != null && StringUtils.isNotEmpty(movieData.movie_trailer_url)) {
			url = movieData.movie_trailer_url;
		} else if (movieData == null || StringUtils.isEmpty(movieData.movie_trailer_url)) {
			ToastUtils.show(this, "暂无预告片");
			return;
		}

		showLoading();
		MediaController mController = new MediaController(this);
		mController.setAnchorView(videoView);
		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.setMediaController(mController);

		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
	}

	/**
	 * Cover state. clearAnimation stops the endless spin that showLoading starts.
	 */
	final void showCover() {
		playImage.setVisibility(View.VISIBLE);
		loadingImage.setVisibility(View.GONE);
		videoImage.setVisibility(View.VISIBLE);
		fullScreenButton.setVisibility(View.GONE);
		fullScreenText.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		loadingImage.clearAnimation();
	}

	/**
	 * Loading state. The video view becomes visible while the poster still shows, and the spinner
	 * replaces the play icon.
	 */
	private void showLoading() {
		playImage.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		videoImage.setVisibility(View.VISIBLE);
		fullScreenButton.setVisibility(View.VISIBLE);
		fullScreenText.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);

		if (rotateAnimation == null) {
			// Turns 0 to 359 degrees about the image's centre every 1600 ms at linear speed. A
			// repeat count of -1 is Animation.INFINITE, so only clearAnimation stops it.
			rotateAnimation =
					new RotateAnimation(0.0f, 359.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(1600);
			rotateAnimation.setRepeatCount(-1);
			LinearInterpolator lin = new LinearInterpolator();
			rotateAnimation.setInterpolator(lin);
		}
		loadingImage.startAnimation(rotateAnimation);
	}

	/**
	 * Playing state. Only the video and the full-screen controls remain visible.
	 */
	final void showVideoPlaying() {
		playImage.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		videoImage.setVisibility(View.GONE);
		fullScreenButton.setVisibility(View.VISIBLE);
		fullScreenText.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		loadingImage.clearAnimation();
	}

	/**
	 * Hands any trailer URL to the separate player, then returns the inline area to the cover
	 * state in every case.
	 */
	private void openFullScreen() {
		if (movieData != null && StringUtils.isNotEmpty(movieData.movie_trailer_url)) {
			IntentNavigator.openVideoPlayer(this, movieData.movie_trailer_url);
		}
		showCover();
	}

	/**
	 * Shows progress before the base class handles the retry, then repeats the same request with
	 * the stored movieId.
	 */
	@Override
	public void onRetryAction(String tag) {
		showDefaultProgress();
		super.onRetryAction(tag);
		ApiRequests.movieInfo(movieId, movieCallback);
	}

}
