/*
 * Pins the rules behind the films job. The coming-films search waits for a pause in typing, and an
 * empty coming list shows its message. A trailer plays inline and then full screen. The stills
 * preview tracks its page and hides its nav bar in landscape. Timing is driven by advancing the
 * main looper's simulated clock with idle, so assertions land between delayed posts. detail opens
 * a film's detail screen and returns once its stills list has rows, the starting point for both
 * the trailer and the stills tests.
 */
package com.jalladex.custom.films;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.activity.StagePreviewActivity;
import com.jalladex.custom.ui.activity.VideoFullScreenPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the films job rests on: the search, the trailer branches, the stills pager. */
public class FilmRulesTest extends AppTestBase {

	/**
	 * Runs main-looper tasks due within the next ms milliseconds of simulated time.
	 */
	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static BaseActivity detail(String id, String name) {
		Activity host = home();
		IntentNavigator.openMovieDetail(host, id, name, false);
		BaseActivity detail = (BaseActivity) next(host);
		// Waits until the stills list is a RecyclerView with at least one laid-out child, the sign
		// that the film's detail has loaded.
		waitFor(() -> detail.findViewById(ViewIds.movie_detail_stage_list) instanceof RecyclerView
				&& ((RecyclerView) detail.findViewById(ViewIds.movie_detail_stage_list)).getChildCount() > 0);
		return detail;
	}

	/** The search runs 500 ms after the last keystroke, matches the film's name only, and an empty box shows all. */
	@Test
	public void comingSearchFiltersByNameAfterPause() {
		Activity host = home();
		IntentNavigator.openComingMovies(host);
		Activity coming = next(host);
		RecyclerView list = coming.findViewById(ViewIds.coming_movie_list);
		EditText input = coming.findViewById(ViewIds.coming_movie_search_input);
		waitFor(() -> list.getChildCount() == 2);
		// Two edits 300 ms apart: after the second, 300 ms is short of the 500 ms pause so both
		// films remain, and 200 ms more reaches 500 and leaves one.
		input.setText("大漠");
		idle(300);
		input.setText("深海");
		idle(300);
		assertEquals(2, list.getChildCount());
		idle(200);
		assertEquals(1, list.getChildCount());
		// A name matching no film empties the list.
		input.setText("林超");
		idle(500);
		assertEquals(0, list.getChildCount());
		// A blank box, even a single space, shows both films again.
		input.setText(" ");
		idle(500);
		assertEquals(2, list.getChildCount());
	}

	/** No coming films: the list gives way to the empty message. */
	@Test
	public void comingEmptyShowsMessage() throws Exception {
		Activity host = home();
		IntentNavigator.openComingMovies(host);
		Activity coming = next(host);
		waitFor(() -> ((RecyclerView) coming.findViewById(ViewIds.coming_movie_list)).getChildCount() == 2);
		// A reply with no movie_data comes first, then an empty array; the message is checked only
		// after the second.
		answer(coming, "netCallback", "movie/coming", "{\"status\":1,\"data\":{}}");
		answer(coming, "netCallback", "movie/coming", "{\"status\":1,\"data\":{\"movie_data\":[]}}"); // then an empty list: its message shows
		assertTrue(texts(coming.getWindow().getDecorView()).contains("暂无即将上映影片"));
		assertFalse(coming.findViewById(ViewIds.coming_movie_list).isShown());
	}

	/** A film without a trailer says so and opens nothing; one with a trailer plays inline, then full screen. */
	@Test
	public void trailerInlineAndFullScreen() {
		BaseActivity none = detail("f202", "长城往事");
		// f202 has no trailer: the tap gives a toast and the full-screen button starts no
		// activity.
		none.findViewById(ViewIds.movie_detail_video_image).performClick();
		assertEquals("暂无预告片", ShadowToast.getTextOfLatestToast());
		none.findViewById(ViewIds.movie_detail_video_full_screen_btn).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());

		BaseActivity film = detail("f201", "流浪星球");
		VideoView video = film.findViewById(ViewIds.movie_detail_videoView);
		film.findViewById(ViewIds.movie_detail_video_image).performClick();
		ShadowVideoView inline = shadowOf(video);
		// Inline play takes the film's media URL and starts it; the loading image shows until
		// onPrepared hides the cover, and onCompletion brings back the play icon.
		assertTrue(inline.getVideoURIString().endsWith("media/f201.mp4"));
		assertEquals(ShadowVideoView.START, inline.getCurrentVideoState());
		assertEquals(View.VISIBLE, film.findViewById(ViewIds.movie_detail_video_loading_image).getVisibility());
		inline.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, film.findViewById(ViewIds.movie_detail_video_image).getVisibility());
		inline.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, film.findViewById(ViewIds.movie_detail_video_play_image).getVisibility());

		// The cover is tapped again before the full-screen button, and the full-screen player must
		// get the same URI as the inline one.
		film.findViewById(ViewIds.movie_detail_video_image).performClick();
		film.findViewById(ViewIds.movie_detail_video_full_screen_btn).performClick();
		Activity full = next(film);
		assertTrue(full instanceof VideoFullScreenPlayActivity);
		ShadowVideoView player = shadowOf((VideoView) full.findViewById(ViewIds.movie_full_screen_videoView));
		assertEquals(inline.getVideoURIString(), player.getVideoURIString());
		// The full-screen player shows a loading dialog until prepared and finishes its activity
		// when the video completes.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		player.getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());
		player.getOnCompletionListener().onCompletion(null);
		assertTrue(full.isFinishing());
	}

	/** The n/N item follows the page; in landscape the nav bar hides, a tap shows it, 3 s later it hides again. */
	@Test
	public void stillsIndexAndNavBar() {
		BaseActivity film = detail("f201", "流浪星球");
		((RecyclerView) film.findViewById(ViewIds.movie_detail_stage_list)).getChildAt(2).performClick();
		Intent intent = shadowOf(film).getNextStartedActivity();
		ActivityController<StagePreviewActivity> controller = Robolectric.buildActivity(StagePreviewActivity.class, intent).setup();
		StagePreviewActivity preview = controller.get();
		ViewPager pager = preview.findViewById(ViewIds.stage_preview_pager);
		assertTrue(texts(preview.navBar).contains("3/3"));
		pager.setCurrentItem(0);
		assertTrue(texts(preview.navBar).contains("1/3"));
		film.findViewById(ViewIds.movie_detail_stage_count_layout).performClick();
		// The count layout opens the preview with STATUS 0.
		assertEquals(0, shadowOf(film).getNextStartedActivity().getIntExtra("STATUS", -1));

		// Switching to landscape through the controller keeps the same activity, and its nav bar
		// must then be GONE.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(preview.getResources().getConfiguration()));
		assertEquals(View.GONE, preview.navBar.getVisibility());
		ImageView page = (ImageView) pager.getChildAt(0);
		waitFor(() -> { // Volley hands loaded images over 100 ms later
			idle(100);
			return page.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
		});
		long t = SystemClock.uptimeMillis();
		// A tap at the image centre, with up 50 ms after down, must show the nav bar within 400
		// ms, and 3000 ms more must hide it again.
		float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(400);
		assertEquals(View.VISIBLE, preview.navBar.getVisibility());
		idle(3000);
		assertEquals(View.GONE, preview.navBar.getVisibility());
	}
}
