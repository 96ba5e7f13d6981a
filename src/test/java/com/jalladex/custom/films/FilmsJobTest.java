/*
 * Drives the film detail screen for film f201 and checks its header texts, synopsis and three
 * stills. It then opens the second still in the preview. Last, it opens the coming-films list,
 * narrows it with a search text, and checks that tapping the one row left starts the detail screen
 * for f205 with STATUS true. The helpers home, next, texts and waitFor are inherited from
 * AppTestBase.
 */
package com.jalladex.custom.films;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.ui.activity.MovieDetailActivity;
import com.jalladex.custom.ui.activity.StagePreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: a film's detail from the server, its stills, the coming films with a search. */
public class FilmsJobTest extends AppTestBase {

	@Test
	public void detailStillsAndComingSearch() {
		Activity host = home();
		IntentNavigator.openMovieDetail(host, "f201", "流浪星球", false);
		Activity detail = next(host);
		TextView director = detail.findViewById(ViewIds.movie_detail_director);
		// The director field fills only after the detail has loaded, so every check below waits
		// until it holds text.
		waitFor(() -> director.length() > 0);
		List<String> shown = texts(detail.findViewById(ViewIds.movie_detail_top_layout));
		// containsAll ignores the order of the shown texts, and the message prints the whole list
		// when one is missing.
		assertTrue(shown.toString(), shown.containsAll(List.of("流浪星球", "郭明", "吴军,屈楚,李光", "科幻,冒险", "125分钟")));
		assertEquals("太阳即将熄灭，人类带着地球踏上流浪之旅。", ((TextView) detail.findViewById(ViewIds.movie_detail_desc)).getText().toString());
		assertEquals("3", ((TextView) detail.findViewById(ViewIds.movie_detail_stage_count)).getText().toString());
		RecyclerView stills = detail.findViewById(ViewIds.movie_detail_stage_list);
		// The still count label and the list must agree: the list shows one item view per still.
		assertEquals(3, stills.getChildCount());

		stills.getChildAt(1).performClick();
		StagePreviewActivity preview = (StagePreviewActivity) next(detail);
		// The preview counts from 1, so tapping the item at index 1 of three should read 2/3.
		assertTrue(texts(preview.navBar).contains("2/3"));

		IntentNavigator.openComingMovies(host);
		Activity coming = next(host);
		RecyclerView list = coming.findViewById(ViewIds.coming_movie_list);
		// Two rows must be present before the search, so that the drop to one row below shows the
		// filter at work.
		waitFor(() -> list.getChildCount() == 2);
		((EditText) coming.findViewById(ViewIds.coming_movie_search_input)).setText("深海");
		// The filter is expected to apply only after the main looper has run 500 ms past the text
		// change, so the row count is read after that idle.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(1, list.getChildCount());
		assertTrue(texts(list).contains("深海归来"));
		list.getChildAt(0).performClick();
		// getNextStartedActivity hands back the intent without launching it, so its target and
		// extras can be checked directly.
		android.content.Intent open = shadowOf(coming).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("f205", open.getStringExtra("MOVIE_ID"));
		assertTrue(open.getBooleanExtra("STATUS", false));
	}
}
