package com.jalladex.custom.server;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.toolkit.HashUtil;
import app.util.JsonUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, as the replacement server keeps them, through the app's own ApiRequests calls (cinema 103, card 8800100003, coupon CP20250003). */
public class ServerRulesTest extends AppTestBase {
	private static String order(String showId, String seat) {
		HttpResult r = call(cb -> ApiRequests.createOrder(showId, seat, "x", "", "13500000001", "wifi", "", "", cb));
		return r.isSuccess() ? JsonUtil.getJsonField(r.data, "order_num") : null;
	}

	private static boolean buy(String orderNum, String cardPass, String coupon) {
		String card = cardPass.isEmpty() ? "" : "8800100003";
		return call(cb -> ApiRequests.buyTicket(orderNum, card, cardPass, coupon, "", "35", cb)).isSuccess();
	}

	@Test
	public void seatsCardsCouponsAndPasswords() throws Exception {
		AppContext.getInstance().appInfo.setSessionId(newUser("13500000001"));
		assertFalse(call(cb -> ApiRequests.login("13500000001", HashUtil.hash("abc124"), "", cb)).isSuccess());
		assertTrue(call(cb -> ApiRequests.bindCard("103", "8800100003", "111111", "", "0", cb)).isSuccess());
		JSONObject shows = new JSONArray(JsonUtil.getJsonField(call(cb -> ApiRequests.cinemaPlayInfo("103", cb)).data, "movie_data"))
				.getJSONObject(0).getJSONObject("shows");
		String showId = shows.getJSONArray(shows.names().getString(shows.length() - 1)).getJSONObject(0).getString("show_id");

		// a card pays, with its password, once what its balance (60) covers: one 35 ticket, not a second
		String first = order(showId, "h4-1-1");
		assertFalse(buy(first, "000000", ""));
		assertTrue(buy(first, "111111", ""));
		// a seat is sold once
		assertNull(order(showId, "h4-1-1"));
		String second = order(showId, "h4-1-2");
		assertFalse(buy(second, "111111", ""));
		// a coupon that covers the price pays, once
		assertTrue(buy(second, "", "CP20250003"));
		assertFalse(buy(order(showId, "h4-1-3"), "", "CP20250003"));
	}
}
