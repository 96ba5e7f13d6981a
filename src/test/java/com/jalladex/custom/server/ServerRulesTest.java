package com.jalladex.custom.server;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.function.Consumer;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.toolkit.HashUtil;
import app.util.JsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The replacement server's rules, through the app's own ApiRequests calls (cinema 103, card 8800100003, coupon CP20250003). */
public class ServerRulesTest extends AppTestBase {
	private static HttpResult call(Consumer<SignedRequest.ResponseCallback> request) {
		final HttpResult[] reply = new HttpResult[1];
		request.accept((url, result) -> reply[0] = result);
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	private static String field(HttpResult r, String key) {
		return JsonUtil.getJsonField(r.data, key);
	}

	private static String order(String showId, String seat) {
		HttpResult r = call(cb -> ApiRequests.createOrder(showId, seat, "x", "", "13500000001", "wifi", "", "", cb));
		return r.isSuccess() ? field(r, "order_num") : null;
	}

	@Test
	public void seatsCardsCouponsAndPasswords() throws Exception {
		String mobile = "13500000001";
		String code = field(call(cb -> ApiRequests.sendMessage("1", mobile, cb)), "code");
		HttpResult reg = call(cb -> ApiRequests.register(mobile, code, HashUtil.hash("abc123"), cb));
		AppContext.getInstance().appInfo.setSessionId(field(reg, "session_id"));

		HttpResult wrong = call(cb -> ApiRequests.login(mobile, HashUtil.hash("abc124"), "", cb));
		assertFalse(wrong.isSuccess());
		assertTrue(call(cb -> ApiRequests.bindCard("103", "8800100003", "111111", "", "0", cb)).isSuccess());

		JSONObject shows = new JSONArray(field(call(cb -> ApiRequests.cinemaPlayInfo("103", cb)), "movie_data")).getJSONObject(0).getJSONObject("shows");
		JSONArray days = shows.names();
		String showId = shows.getJSONArray(days.getString(days.length() - 1)).getJSONObject(0).getString("show_id");

		// a card pays once what its balance (60) covers: one 35 ticket, not a second
		String first = order(showId, "h4-1-1");
		assertFalse(call(cb -> ApiRequests.buyTicket(first, "8800100003", "000000", "", "", "35", cb)).isSuccess());
		assertTrue(call(cb -> ApiRequests.buyTicket(first, "8800100003", "111111", "", "", "35", cb)).isSuccess());
		// a seat is sold once
		assertEquals(null, order(showId, "h4-1-1"));
		String second = order(showId, "h4-1-2");
		HttpResult broke = call(cb -> ApiRequests.buyTicket(second, "8800100003", "111111", "", "", "35", cb));
		assertFalse(broke.isSuccess());
		// a coupon that covers the price pays, once
		assertTrue(call(cb -> ApiRequests.buyTicket(second, "", "", "CP20250003", "", "0", cb)).isSuccess());
		String third = order(showId, "h4-1-3");
		assertFalse(call(cb -> ApiRequests.buyTicket(third, "", "", "CP20250003", "", "0", cb)).isSuccess());
	}
}
