/*
 * Walks the first run from the launcher intent through the splash, guide, city list and cinema
 * list to the main screen. It then checks where openHomeOrSelect and the launcher send a user with
 * different saved state, and how the city list groups cities under letter headers. tap matches a
 * row by its bound item's name, so the tests do not depend on row order. The chosen city and
 * cinema end up in sessionPrefs, where the later checks read them.
 */
package com.jalladex.custom.start;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.activity.MainActivity;
import com.jalladex.custom.ui.activity.SelectCityActivity;
import com.jalladex.custom.ui.activity.guide.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.widget.TextView;

import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: start and first run, from the launcher to the main screen. */
public class FirstRunTest extends AppTestBase {

	/** Taps the list row whose City or CinemaData has this name. */
	public static void tap(ListView list, String name) {
		// Searches the adapter's items rather than its views, so rows that are not laid out are
		// found too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof City && name.equals(((City) item).name)
					|| item instanceof CinemaData && name.equals(((CinemaData) item).name)) {
				// Clicks the first match only, with a null view and both position and id set to i.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Failing here names the missing text rather than clicking a wrong row.
		throw new AssertionError("no " + name);
	}

	@Test
	public void firstRunReachesTheChosenCinemasShows() {
		Context app = RuntimeEnvironment.getApplication();
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The splash moves on only after its delay, so the looper runs two seconds first.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Activity guide = next(splash);
		assertTrue(guide instanceof GuideActivity);
		ViewPager pages = (ViewPager) guide.findViewById(ViewIds.guide_view_pager);
		// Jumping to the last page makes its button visible. The loop clicks any visible button
		// among the pages the pager holds.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pages.getChildCount(); i++) {
			View button = pages.getChildAt(i).findViewById(ViewIds.guide_btn);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}

		Activity cities = next(guide);
		ListView cityList = (ListView) cities.findViewById(ViewIds.select_city_list_view);
		waitFor(() -> cityList.getAdapter().getCount() > 2);
		// Row 1 is the empty row under the current-city header, and picking it with no city known
		// yields the toast.
		cityList.performItemClick(null, 1, 1); // no current city yet
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		tap(cityList, "北京");

		Activity cinemas = next(cities);
		ListView cinemaList = (ListView) cinemas.findViewById(ViewIds.select_cinema_listview);
		waitFor(() -> cinemaList.getAdapter().getCount() > 0);
		tap(cinemaList, "星光影城(朝阳店)");
		// The pick is saved at once: cinema 101 in city 1.
		assertEquals("101", AppContext.getInstance().sessionPrefs.getCinema().id);
		assertEquals("1", AppContext.getInstance().sessionPrefs.getCity().id);

		Activity main = next(cinemas);
		View schedule = main.findViewById(ViewIds.main_cinema_schedule_layout);
		waitFor(() -> !texts(schedule).isEmpty());
		assertEquals("星光影城(朝阳店)", ((TextView) main.findViewById(ViewIds.main_nav_title)).getText().toString());
		assertEquals(Arrays.asList("流浪星球", "长城往事", "熊猫奇遇记", "夜行者"), films(main));
		assertTrue(texts(schedule).containsAll(Arrays.asList("10:00", "13:30", "19:30", "55元", "70元", "IMAX厅")));
	}

	@Test
	public void launcherAndOpenHomeOrSelectChoose() {
		AppContext app = AppContext.getInstance();
		Activity from = home(); // nothing chosen goes to the city list: the first run above
		// A session id alone sends openHomeOrSelect to the main screen.
		app.sessionPrefs.setSessionId("signed-in");
		IntentNavigator.openHomeOrSelect(from);
		assertEquals(MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

		// With the id cleared, a city without a cinema leads back to the city list.
		app.sessionPrefs.setSessionId("");
		City city = new City();
		city.id = "1";
		app.sessionPrefs.setCity(city);
		IntentNavigator.openHomeOrSelect(from); // a city but no cinema
		assertEquals(SelectCityActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		app.sessionPrefs.setCinema(new CinemaData());
		app.sessionPrefs.setGuideShown();
		// Now that a cinema is set and the guide is marked shown, the launcher is expected to go
		// to the main screen after its delay.
		Activity splash = Robolectric.buildActivity(com.jalladex.custom.ui.activity.LauncherActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cityListGroupsByFirstLetter() {
		Activity from = home();
		IntentNavigator.openSelectCity(from, 1, null);
		Activity cities = next(from);
		ListView list = (ListView) cities.findViewById(ViewIds.select_city_list_view);
		waitFor(() -> list.getAdapter().getCount() > 2);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)).toString());
		}
		// Each letter header comes before its cities, after the current-city header and its empty
		// row, so S sits at index 7.
		assertEquals("[[当前城市], [], [B], [北京], [保定], [G], [广州], [S], [上海]]", rows.toString());
		View letters = cities.findViewById(ViewIds.select_city_quick_letter);
		long t = SystemClock.uptimeMillis();
		// A touch five sixths of the way down the letter bar is expected to select the S header.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 5 / 6f, 0));
		assertEquals(7, list.getSelectedItemPosition()); // the S header
	}
}
