/*
 * Checks the cinema detail list and the promotion list for cinema 101 against the seeded server,
 * then follows one promotion into its web page and drives the page's JavaScript bridge. tapRow and
 * openCinemaDetail are shared with CinemaRulesTest. tapRow clicks a visible row through the list's
 * item-click path. openCinemaDetail opens the detail screen and waits until its rows have loaded.
 * The h2000dp qualifier makes the screen tall enough for the asserted rows to be laid out as list
 * children.
 */
package com.jalladex.custom.cinema;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.activity.PromotionDetailActivity;
import com.jalladex.custom.ui.activity.StagePreviewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res.ResourceIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the cinema's detail and its promotions, against the seeded server (cinema 101). */
@Config(qualifiers = "h2000dp")
public class CinemaJobTest extends AppTestBase {
	/** Taps the list row showing this text, as a finger would. */
	static void tapRow(ListView list, String text) {
		// Only rows currently laid out as children are searched; if none shows the text, an
		// AssertionError naming it is thrown.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				// A child index is not an adapter position once the list has headers or scrolls,
				// so the position is asked of the list before clicking.
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static ListView openCinemaDetail(Activity from) {
		IntentNavigator.openCinemaDetail(from);
		ListView rows = (ListView) next(from).findViewById(ResourceIds.ViewIds.cinema_detail_list);
		// The address label appears only once the cinema info has filled the rows, so its presence
		// marks the list as loaded.
		waitFor(() -> texts(rows).contains("地址："));
		return rows;
	}

	@Test
	public void cinemaDetailAndPromotionPage() throws Exception {
		chooseCinema("101");
		Activity from = home();
		ListView rows = openCinemaDetail(from);
		assertEquals(Arrays.asList("地址：", "北京市朝阳区建国路88号星光广场5层", "联系电话：", "010-65001234,010-65005678",
				"影院公告：", "凭会员卡观影可享会员价，影城停车凭票免费3小时。", "路线：", "1路、4路、57路国贸站", "地铁：", "地铁1号线国贸站B口",
				"IMAX厅：", "IMAX激光巨幕，14米银幕", "停车：", "凭当日电影票免费停车3小时"), texts(rows));
		// the first of the cinema's photos, tapped in the header, opens the photo viewer
		rows.findViewById(ResourceIds.ViewIds.simple_image_view).performClick();
		// The list's context is the detail activity; getNextStartedActivity pops the intent
		// recorded by the tap without starting it.
		Intent preview = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
		assertEquals(StagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("影院图片", preview.getStringExtra("MOVIE_NAME"));
		// STATUS 0 together with a three-photo DATA array matches a header that opens on the first
		// photo; the third photo's URL must end with the 101-3 image path.
		assertEquals(0, preview.getIntExtra("STATUS", -1));
		JSONArray photos = new JSONArray(preview.getStringExtra("DATA"));
		assertEquals(3, photos.length());
		assertTrue(photos.getJSONObject(2).getString("original_poster_url").endsWith("img/cinema/101-3.png"));

		// the promotions, with the cinema's promotion adverts above them
		IntentNavigator.openPromotionList(from);
		Activity promotions = next(from);
		ListView list = (ListView) promotions.findViewById(ResourceIds.ViewIds.promotion_list_view);
		View adverts = promotions.findViewById(ResourceIds.ViewIds.layout_advert_promotionlist);
		// Each poll idles the main looper 100 ms so delayed posts run, until both the promotion
		// row and the advert header are showing.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return texts(list).contains("会员充值送好礼") && adverts.getVisibility() == View.VISIBLE;
		});
		assertTrue(texts(list).contains("周二半价日"));
		tapRow(list, "会员充值送好礼");
		Activity page = next(promotions);
		assertEquals(PromotionDetailActivity.class, page.getClass());
		WebView web = (WebView) page.findViewById(ResourceIds.ViewIds.wapview_promotion_detail);
		String url = shadowOf(web).getLastLoadedUrl();
		String base = System.getProperty("api.base.url");
		// The loaded URL must carry the session id, city 1 and cinema 101 as query parameters; the
		// message argument puts the whole URL into any failure.
		assertTrue(url, url.startsWith(base + "promo/p2.html?sessionId=") && url.contains("&cityId=1&") && url.endsWith("&cinemaId=101"));

		// the page's button for the other cinema of the promotion, pressed: the app switches to it and returns
		String html;
		// Fetches the same page from the test server to read the button's markup, because the
		// shadow WebView does not run the page.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Captures the quoted argument of the promo action call on the other cinema's button;
		// group 1 is a JSON string literal.
		Matcher button = Pattern.compile("window\\.promo\\.action\\((\"[^)]*\")\\)'>去星光影城\\(海淀店\\)购票").matcher(html);
		assertTrue(html, button.find());
		// The markup escapes single quotes as &#39;; once they are restored, Gson parses the
		// literal into the JSON text the bridge takes.
		String json = new Gson().fromJson(button.group(1).replace("&#39;", "'"), String.class);
		((PromotionDetailActivity.JSNotify) shadowOf(web).getJavascriptInterface("promo")).action(json);
		ShadowLooper.idleMainLooper();
		// The switch must land both in the saved session cinema and in the in-memory cinema data.
		assertEquals("102", AppContext.getInstance().sessionPrefs.getCinema().id);
		assertEquals("星光影城(海淀店)", AppContext.getInstance().appInfo.cinemaData.name);
		assertTrue(page.isFinishing());
		assertTrue(promotions.isFinishing()); // it heard CHANGE_CINEMA
	}
}
