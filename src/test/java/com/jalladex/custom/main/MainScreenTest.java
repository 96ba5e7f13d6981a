/*
 * Exercises the main screen for cinema 101: the film list, the date tabs, the show rows that open
 * the seat map, the cover flow, changing the cinema, the adverts, the side menu and back presses.
 * openMain picks the cinema, waits for app init, builds MainActivity from the intent home()
 * started, and waits until the schedule shows text. Every test calls openMain first. tapShow
 * returns the ShowInfo the seat screen would receive. day builds dates relative to the run date,
 * so the expected labels follow the current day.
 */
package com.jalladex.custom.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the main screen in use, with 北京 / 星光影城(朝阳店) chosen. */
public class MainScreenTest extends AppTestBase {
	/**
	 * Kept so a test can pause and resume the screen around a change made on another screen.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;
	View schedule;

	/**
	 * Shifts today by offset days and formats it with the pattern. For example, day(1, "yyyyMMdd")
	 * gives tomorrow as eight digits, used in show ids. ScheduleRulesTest imports it too.
	 */
	static String day(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	void openMain() {
		// Chosen before the activity is built, so the screen starts with cinema 101.
		chooseCinema("101");
		awaitInit(); // the side menu shows the service phone that app/init gives
		Activity from = home();
		IntentNavigator.openMain(from);
		// The intent is caught rather than launched, then built with setup(), which runs create,
		// start and resume, so the screen is live before the wait below.
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		main = controller.get();
		schedule = main.findViewById(ViewIds.main_cinema_schedule_layout);
		// Any schedule text is the sign that films and shows have loaded; the checks that follow
		// rely on it.
		waitFor(() -> !texts(schedule).isEmpty());
	}

	ShowInfo tapShow(int row) {
		((ViewGroup) schedule).getChildAt(row).findViewById(ViewIds.schedule_btn).performClick();
		Intent seat = shadowOf(main).getNextStartedActivity();
		assertEquals("com.jalladex.custom.ui.activity.SeatActivity", seat.getComponent().getClassName());
		// The show travels to the seat screen as a Serializable extra, hence the cast.
		return (ShowInfo) seat.getSerializableExtra("SHOW_INFO");
	}

	@Test
	public void filmsAndADaysShowsOpenTheSeatMap() {
		signInSeedUser();
		openMain();
		assertEquals(View.GONE, main.findViewById(ViewIds.main_not_bind_warning).getVisibility()); // the user's mobile is bound
		assertEquals(Arrays.asList("流浪星球", "长城往事", "熊猫奇遇记", "夜行者"), films(main));
		ViewGroup tabs = (ViewGroup) main.findViewById(ViewIds.main_date_list);
		assertEquals(Arrays.asList("今天 " + day(0, "M月d日"), "明天 " + day(1, "M月d日"), "后天 " + day(2, "M月d日")), texts(tabs));
		// Index 1 is the second tab, tomorrow.
		tabs.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		// The texts of the first row, in layout order: start, end, language and format, hall,
		// price, original price, seat state.
		assertEquals(Arrays.asList("10:00", "12:05散场", "国语/IMAX3D", "IMAX厅", "55元", "70元", "座位充足"), texts(((ViewGroup) schedule).getChildAt(0)));
		ShowInfo show = tapShow(1);
		// The id joins t1, tomorrow as yyyyMMdd and the start as 1330, so tapShow(1), the second
		// row, must be the 13:30 show.
		assertEquals("t1-" + day(1, "yyyyMMdd") + "-1330", show.show_id);
		assertEquals(day(1, "yyyy-MM-dd"), show.show_date);
		assertEquals("流浪星球", show.movie_name);
	}

	@Test
	public void coverFlowNameStripNextDayAndFilmDetail() {
		openMain();
		Gallery flow = (Gallery) main.findViewById(ViewIds.main_stage_flow);
		flow.setSelection(2); // 熊猫奇遇记: shows from tomorrow on
		// The 600 ms idle lets the name strip follow the cover flow's new selection.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(2, ((Gallery) main.findViewById(ViewIds.main_top_tag_name_flow)).getSelectedItemPosition());
		assertEquals(Arrays.asList("当天暂无场次", "查看明天 " + day(1, "M月d日") + "的场次"), texts(schedule));
		// The button under the empty page is expected to load the next day's shows.
		schedule.findViewById(ViewIds.error_page_button).performClick();
		assertEquals(day(1, "yyyy-MM-dd"), tapShow(0).show_date);
		assertTrue(texts(schedule).containsAll(Arrays.asList("10:30", "15:50", "40元")));

		// Position 1 is not the selected item, so no screen starts; only a tap on the selected
		// film opens its detail.
		flow.performItemClick(null, 1, 1); // not the selected film
		assertNull(shadowOf(main).getNextStartedActivity());
		flow.performItemClick(null, 2, 2);
		assertEquals("f203", shadowOf(main).getNextStartedActivity().getStringExtra("MOVIE_ID"));
	}

	@Test
	public void changingTheCinemaReloadsItsFilms() {
		openMain();
		// The left nav button starts a screen with STATUS 2; the title below gives 3.
		main.findViewById(ViewIds.main_nav_left_layout).performClick();
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("STATUS", 0));
		main.findViewById(ViewIds.main_nav_title).performClick();
		Activity cinemas = next(main);
		assertEquals(3, cinemas.getIntent().getIntExtra("STATUS", 0));
		ListView list = (ListView) cinemas.findViewById(ViewIds.select_cinema_listview);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// Main is paused during the pick, as when the cinema list covers it. The title is expected
		// to change at once, while the films are checked only after resume.
		controller.pause();
		list.performItemClick(null, 1, 1); // 星光影城(海淀店)
		// A pick closes the cinema list.
		assertTrue(cinemas.isFinishing());
		ShadowLooper.idleMainLooper();
		assertEquals("星光影城(海淀店)", ((TextView) main.findViewById(ViewIds.main_nav_title)).getText().toString());
		controller.resume();
		// The new cinema has two films, so the wait ends once the reload has replaced the four
		// shown before.
		waitFor(() -> films(main).size() == 2);
		assertEquals(Arrays.asList("流浪星球", "长城往事"), films(main));
	}

	@Test
	public void advertsSideMenuAndBack() {
		// Set before openMain so that the adverts are requested.
		MainActivity.firstRun = true;
		openMain();
		View banner = main.findViewById(ViewIds.layout_advert);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the adverts are asked for after 500 ms
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		ViewGroup pager = (ViewGroup) banner.findViewById(ViewIds.advert_view_pager);
		// After 3 seconds of idle the pager is expected to have moved on to item 1.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
		banner.findViewById(ViewIds.advert_view_close).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		View pop = main.findViewById(ViewIds.main_pop_full_srceen_layout);
		waitFor(() -> pop.getVisibility() == View.VISIBLE);
		pop.performClick();
		assertEquals(View.GONE, pop.getVisibility());
		assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("PromotionDetailActivity"));

		main.findViewById(ViewIds.main_nav_right_layout).performClick();
		// No user is signed in in this test, so the order and card items both lead to the login
		// screen.
		main.findViewById(ViewIds.side_menu_order_layout).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LogonActivity"));
		main.findViewById(ViewIds.side_menu_card_layout).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LogonActivity"));
		main.findViewById(ViewIds.side_menu_contact).performClick();
		// The phone number is the one app/init supplied during openMain.
		assertEquals("tel:4008001234", shadowOf(main).getNextStartedActivity().getDataString());
		// The dialog seen before is kept, so the wait below can tell the version dialog from an
		// older one.
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(ViewIds.side_menu_check_version_layout).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
		ShadowDialog.getLatestDialog().dismiss();

		main.onBackPressed(); // closes the menu
		assertFalse(main.isFinishing());
		// The second press only shows a toast rather than finishing, so a further press is needed
		// to leave.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
