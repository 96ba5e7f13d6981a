/*
 * Pins the rules behind the cinema job, working on cinemas 101, 102 and 103 of the seeded server.
 * Detail rows exist only for fields the cinema has. A single phone number dials at once, while
 * several open a chooser. A pull on the detail shows a refresh header that folds away, and an
 * empty promotion list shows its hint. The promotion page's bridge switches city only for a
 * complete JSON. The tests reuse CinemaJobTest's openCinemaDetail and tapRow, and where a reply is
 * replaced, answer is given the activity, its netCallback, the API path and a canned JSON body.
 */
package com.jalladex.custom.cinema;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.ui.activity.PromotionDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig.ApiUrls;
import app.res.ResourceIds;
import app.util.IntentNavigator;

import static com.jalladex.custom.cinema.CinemaJobTest.openCinemaDetail;
import static com.jalladex.custom.cinema.CinemaJobTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules job 10 rests on: the info rows, dialling, the empty promotion list, the page's bridge. */
@Config(qualifiers = "h2000dp")
public class CinemaRulesTest extends AppTestBase {
	@Test
	public void rowsOnlyForWhatTheCinemaHasAndOneNumberDialsAtOnce() {
		// Cinema 103 has no notice and no features, so only the address, phone, route and subway
		// rows appear.
		chooseCinema("103");
		Activity from = home();
		ListView rows = openCinemaDetail(from);
		// no notice, no features: no rows for them
		assertEquals(Arrays.asList("地址：", "北京市东城区建国门内大街7号", "联系电话：", "010-65101234", "路线：", "1路建国门站",
				"地铁：", "地铁1号线建国门站"), texts(rows));
		Activity detail = (Activity) rows.getContext();
		tapRow(rows, "地址：");
		// Tapping the address row starts no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
		tapRow(rows, "联系电话：");
		// With one number, no chooser dialog appears and the dial intent carries the number with
		// its dash dropped: 010-65101234 becomes tel:01065101234.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01065101234", dial.getDataString());

		// and no promotions: the list says so
		IntentNavigator.openPromotionList(from);
		Activity promotions = next(from);
		// The hint sits in an error page view, so the wait is for that view to exist at all.
		waitFor(() -> promotions.findViewById(ResourceIds.ViewIds.error_page_warning) != null);
		assertEquals(promotions.getString(ResourceIds.StringIds.promotion_list_empty_hint),
				((TextView) promotions.findViewById(ResourceIds.ViewIds.error_page_warning)).getText().toString());
	}

	@Test
	public void aCinemaWithoutPhotosShowsItsRowsWithNoHeader() throws Exception {
		chooseCinema("103");
		ListView rows = openCinemaDetail(home());
		// Swaps in a cinema-info reply with only an address and a phone and no photos; the rows
		// must still render the new address.
		answer(rows.getContext(), "netCallback", ApiUrls.CINEMA_INFO,
				"{\"status\":1,\"data\":{\"cinema_data\":{\"address\":\"北京市西城区\",\"phone\":\"010-1\"}}}");
		ShadowLooper.idleMainLooper();
		assertTrue(texts(rows).contains("北京市西城区"));
	}

	@Test
	public void severalNumbersAskWhichToDial() {
		chooseCinema("101");
		ListView rows = openCinemaDetail(home());
		tapRow(rows, "联系电话：");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Cinema 101 lists two numbers, so the chooser offers both; picking item 1 dials the
		// second, 010-65005678 as tel:01065005678.
		assertArrayEquals(new CharSequence[] { "010-65001234", "010-65005678" }, shadowOf(chooser).getItems());
		shadowOf(chooser).clickOnItem(1);
		Intent dial = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01065005678", dial.getDataString());
	}

	@Test
	public void aPullOnTheDetailIsFoldedAwayWithinTwoSeconds() {
		chooseCinema("102");
		ListView rows = openCinemaDetail(home());
		// Child 0 of the list is taken as the pull-to-refresh header, a TextView.
		TextView refreshHeader = (TextView) rows.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 100, 200 and 300 at 10 ms steps, then up at 400: a 390-pixel drag
		// that must leave the header reading 正在刷新… with some height.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 300; y += 100)
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("正在刷新…", refreshHeader.getText().toString());
		assertTrue(refreshHeader.getHeight() > 0);
		// After two simulated seconds the header must be folded back to zero height.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(0, refreshHeader.getHeight());
	}

	@Test
	public void theBridgeSwitchesCityAndCinemaFromThePagesJson() {
		chooseCinema("101");
		Activity from = home();
		// A bare PromotionData carrying only a URL is enough to open the page; the bridge is read
		// back from the WebView's promo interface.
		PromotionData promotion = new PromotionData();
		promotion.promotion_url = System.getProperty("api.base.url") + "promo/p1.html";
		IntentNavigator.openPromotionDetail(from, promotion);
		Activity page = next(from);
		WebView web = (WebView) page.findViewById(ResourceIds.ViewIds.wapview_promotion_detail);
		PromotionDetailActivity.JSNotify bridge = (PromotionDetailActivity.JSNotify) shadowOf(web).getJavascriptInterface("promo");
		List<String> heard = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("CHANGE_CINEMA");
		// A receiver on the app's event bus records every CHANGE_CINEMA action, so the test can
		// tell whether a switch was broadcast.
		AppContext.getInstance().getEventBus().registerReceiver(
				AppContext.getInstance().getEventBus().createReceiver((action, code, data) -> heard.add(action)), filter);

		// a JSON without the cinema's name changes nothing
		bridge.action("{\"city_id\":\"3\",\"city_name\":\"%E4%B8%8A%E6%B5%B7\",\"cinema_id\":\"201\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("101", AppContext.getInstance().appInfo.cinemaData.id);
		assertFalse(page.isFinishing());
		assertTrue(heard.isEmpty());

		// a whole one switches the city too (the cinema's switch and the page closing: CinemaJobTest)
		bridge.action("{\"city_id\":\"3\",\"city_name\":\"%E4%B8%8A%E6%B5%B7\",\"cinema_id\":\"201\","
				+ "\"cinema_name\":\"%E6%B5%A6%E6%B1%9F%E5%BD%B1%E5%9F%8E(%E9%99%86%E5%AE%B6%E5%98%B4%E5%BA%97)\"}");
		ShadowLooper.idleMainLooper();
		AppContext app = AppContext.getInstance();
		assertEquals("3", app.appInfo.currentCity.id);
		assertEquals("上海", app.sessionPrefs.getCity().name);
		assertEquals(Arrays.asList("CHANGE_CINEMA"), heard);
	}
}
