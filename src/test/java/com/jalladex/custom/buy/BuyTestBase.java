package com.jalladex.custom.buy;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.widget.seatmap.SeatMapLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;

import app.net.ApiRequests;
import app.order.view.DateAdapter;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;
import app.util.JsonUtil;

/** Cinema 101 (hall 1: 8 rows, seats 1-4 | gangway | 5-10, love seats paired on row 8), the seed user, tomorrow's shows. */
abstract class BuyTestBase extends AppTestBase {
	/** SeatActivity on tomorrow's show of plan t1..t4, opened as the main screen opens it, its map loaded. */
	static Activity seats(String plan, boolean signedIn) throws Exception {
		// The cinema data is set on the app first, the way the main screen would hold it, before
		// any screen opens.
		AppContext app = AppContext.getInstance();
		app.appInfo.cinemaData = JsonUtil.fromJson(JsonUtil.getJsonField(call(cb -> ApiRequests.cinemaInfo("101", cb)).data,
				"cinema_data"), CinemaData.class);
		if (signedIn) {
			signInSeedUser();
		}
		JSONObject data = new JSONObject(call(cb -> ApiRequests.cinemaPlayInfo("101", cb)).data);
		// Tomorrow comes from the server's "today", not the device clock, so it matches the keys
		// of the shows map.
		String today = data.getString("today"), day = LocalDate.parse(today).plusDays(1).toString();
		Activity host = home();
		JSONArray films = data.getJSONArray("movie_data");
		for (int i = 0; i < films.length(); i++) {
			JSONArray list = films.getJSONObject(i).getJSONObject("shows").optJSONArray(day);
			// A film with no shows that day gives null here and is skipped.
			for (int j = 0; list != null && j < list.length(); j++) {
				ShowInfo show = JsonUtil.fromJson(list.getJSONObject(j).toString(), ShowInfo.class);
				// Matching on plan plus a dash keeps "t1" from also taking t10's shows.
				if (!show.show_id.startsWith(plan + "-")) continue;
				show.taday = today; // as ShowInfoSelectCallback fills it
				show.start_date = DateAdapter.formatDate(host, DateAdapter.parseDateTime(show.show_date, show.start_time));
				show.movie_name = films.getJSONObject(i).getString("movie_name");
				IntentNavigator.openSeat(host, show, "101");
				Activity seat = next(host);
				ViewGroup map = (ViewGroup) seat.findViewById(ViewIds.seat_map_layout);
				// The map gets its child only once the seat data has loaded; a tap before that
				// finds nothing.
				waitFor(() -> map.getChildCount() > 0);
				return seat;
			}
		}
		// No film has a show of this plan tomorrow.
		throw new AssertionError("no show " + plan);
	}

	/** Taps the seat at play/seat's row and column on SeatActivity's map, as a finger would. */
	static void tap(Activity seat, int row, int col) {
		SeatMapLayout map = (SeatMapLayout) ((ViewGroup) seat.findViewById(ViewIds.seat_map_layout)).getChildAt(0);
		float scale = map.scale;
		// At most two passes, because the condition compares the scale again after the first tap;
		// the second pass recomputes the point at the new scale.
		for (int i = 0; i < (map.scale != scale ? 2 : 1); i++) { // again if that tap only zoomed in
			// Seat centre on screen: col 1, pitch 40, offsetX 10, scale 1.5 gives (10 + 1.5 x 40)
			// x 1.5 = 105.
			float x = (map.offsetX + (col + 0.5f) * map.seatPitch) * map.scale, y = (map.offsetY + (row + 0.5f) * map.seatPitch) * map.scale;
			long t = SystemClock.uptimeMillis();
			// Down and up at the same point and time make a tap, not a drag.
			map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		}
		// Runs what the tap posted, so picked() sees the new list.
		ShadowLooper.idleMainLooper();
	}

	static List<String> picked(Activity seat) {
		return texts(seat.findViewById(ViewIds.seat_selected_info_layout));
	}

	/** Clicks the view and answers the dialog it brings with OK. */
	static void confirm(Activity a, int id) {
		a.findViewById(id).performClick();
		ok();
	}

	static void ok() {
		// The latest dialog is used, so a dialog must have just been opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Cancels the payment screen's order. */
	static void cancel(Activity pay) {
		cancel(((Order) pay.getIntent().getSerializableExtra("ORDER")).order_num);
	}

	/** SeatActivity with seats picked, on through OrderConfirmActivity to OrderPaymentActivity. */
	static Activity toPayment(Activity seat) {
		confirm(seat, ViewIds.seat_confirm_btn); // another day's show
		Activity order = next(seat);
		confirm(order, ViewIds.order_confirm_btn); // 15 minutes to pay
		return next(order);
	}
}
