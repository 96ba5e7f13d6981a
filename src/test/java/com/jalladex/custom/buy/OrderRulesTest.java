/*
 * Checks order pricing and payment-screen behaviour for show plans t1 and t4.
 * snacksAndCouponsMakeTheTotal adds snacks on the goods screen and hands its result back by hand.
 * It then applies, removes and reapplies coupons and shows that a used coupon is refused.
 * promotionOverChargesTheOriginalPrice buys one promotion ticket directly through ApiRequests so
 * the UI order breaks the limit and is repriced. countdownTimeoutAndTabRules restarts the payment
 * screen from edited Order extras to cover member-only, no-card, recreation and timeout cases. It
 * flips the static AppConfigLoader.nonsupportCard and restores it in finally.
 * onlineUnpaidThenCancelFreesTheSeat leaves an unpaid order and checks the seat state on the
 * server.
 */
package com.jalladex.custom.buy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.activity.order.OrderPaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.net.ApiRequests;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.JsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order's totals with snacks and coupons, a promotion gone (700), the payment screen's countdown, tabs, online pay and cancel. */
public class OrderRulesTest extends BuyTestBase {
	private static void goods(Activity goods, int item, int button) {
		// Gets the row view straight from the adapter, so clicking a row's button does not depend
		// on which list rows are laid out.
		ListView list = (ListView) goods.findViewById(ViewIds.goods_listview);
		list.getAdapter().getView(item, null, list).findViewById(button).performClick();
	}

	private static void enterCoupon(Activity pay, String code) {
		((EditText) pay.findViewById(ViewIds.order_payment_coupon_input)).setText(code);
		pay.findViewById(ViewIds.order_payment_coupon_add_btn).performClick();
	}

	private static void coupon(Activity pay, String code) {
		enterCoupon(pay, code);
		// A coupon counts as applied only once its code shows in the coupon info layout.
		waitFor(() -> texts(pay.findViewById(ViewIds.order_payment_coupon_info_layout)).toString().contains(code));
	}

	@Test
	public void snacksAndCouponsMakeTheTotal() throws Exception {
		Activity seat = seats("t4", true); // 30 a ticket
		tap(seat, 3, 1);
		confirm(seat, ViewIds.seat_confirm_btn);
		Activity order = next(seat);
		EditText mobile = (EditText) order.findViewById(ViewIds.order_confirm_mobile_input);
		// The order form comes prefilled with the signed-in mobile. Emptying it and then giving
		// only ten digits must each bring their own toast before the number is restored.
		assertEquals("13800138000", mobile.getText().toString());
		mobile.setText("");
		order.findViewById(ViewIds.order_confirm_btn).performClick();
		assertEquals(order.getString(StringIds.mobile_not_empty), ShadowToast.getTextOfLatestToast());
		mobile.setText("1380013800");
		order.findViewById(ViewIds.order_confirm_btn).performClick();
		assertEquals(order.getString(StringIds.mobile_error), ShadowToast.getTextOfLatestToast());
		mobile.setText("13800138000");

		View snacks = order.findViewById(ViewIds.order_detail_select_goods_layout);
		assertEquals(View.VISIBLE, snacks.getVisibility()); // cinema 101 sells snacks
		snacks.performClick();
		// Snacks are opened for a result, so the goods screen is started by hand from that intent
		// and its result is fed back by hand as well.
		ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
		shadowOf(order).getNextStartedActivity(); // the same start, taken off the list that next() reads
		Activity goods = start(request.intent);
		waitFor(() -> ((ListView) goods.findViewById(ViewIds.goods_listview)).getAdapter().getCount() == 3); // 25, 12, 45
		// One item at 25 plus two, then minus one, at 12 gives 25 + 12 = 37, as asserted next.
		goods(goods, 0, ViewIds.list_item_goods_plus);
		goods(goods, 1, ViewIds.list_item_goods_plus);
		goods(goods, 1, ViewIds.list_item_goods_plus);
		goods(goods, 1, ViewIds.list_item_goods_minus);
		assertEquals("37", text(goods, ViewIds.goods_price));
		// Minus on an item already at zero only raises a toast.
		goods(goods, 2, ViewIds.list_item_goods_minus);
		assertEquals(goods.getString(StringIds.goods_less_than_zero), ShadowToast.getTextOfLatestToast());
		goods.findViewById(ViewIds.goods_confirm).performClick();
		shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
		// 67 is the 30 ticket plus the 37 of snacks.
		assertEquals("67", text(order, ViewIds.order_detail_total_price));
		assertTrue(texts(order.findViewById(ViewIds.order_detail_goods_layout)).contains("可乐(中)"));

		confirm(order, ViewIds.order_confirm_btn);
		Activity pay = next(order);
		coupon(pay, "CP20250001"); // 30
		// 67 less the 30 coupon leaves 37 to pay.
		assertEquals("还需支付37元，请选择支付方式：", text(pay, ViewIds.order_payment_coupon_left_to_pay_price));
		coupon(pay, "CP20250002"); // 50 more: nothing left to pay
		assertEquals("", text(pay, ViewIds.order_payment_coupon_left_to_pay_price));
		pay.findViewById(ViewIds.coupon_info_del).performClick(); // the first off again
		waitFor(() -> !texts(pay.findViewById(ViewIds.order_payment_coupon_info_layout)).toString().contains("CP20250001"));
		// With only the 50 coupon left, 67 - 50 = 17 remains.
		assertEquals("还需支付17元，请选择支付方式：", text(pay, ViewIds.order_payment_coupon_left_to_pay_price));
		coupon(pay, "CP20250001");
		// Reapplied, both coupons cover the whole 67, so the coupon confirm pays the order.
		confirm(pay, ViewIds.order_payment_coupon_confirm);
		Activity done = next(pay);
		waitFor(() -> !text(done, ViewIds.order_detail_ticket_number).isEmpty());

		// a coupon pays once
		seat = seats("t4", true);
		tap(seat, 3, 2);
		Activity again = toPayment(seat);
		// enterCoupon is used here because a refused code never shows in the list that coupon()
		// waits on.
		enterCoupon(again, "CP20250001");
		waitFor(() -> "券号CP20250001已使用".equals(ShadowToast.getTextOfLatestToast()));
		cancel(again);
	}

	@Test
	public void promotionOverChargesTheOriginalPrice() throws Exception {
		Activity seat = seats("t1", true); // 55 under the promotion, 2 a user, else 70
		tap(seat, 3, 1);
		tap(seat, 3, 2);
		// meanwhile one promotion ticket bought: two more are one too many
		String show = ((ShowInfo) seat.getIntent().getSerializableExtra("SHOW_INFO")).show_id;
		// Creates and pays one t1 order through ApiRequests outside the screens, so the user has
		// already used one of the two promotion tickets.
		String num = JsonUtil.getJsonField(call(cb -> ApiRequests.createOrder(show, "h2-1-1", "1排1号", "", "13800138000", "WIFI",
				"t1", "1", cb)).data, "order_num");
		assertTrue(call(cb -> ApiRequests.buyTicket(num, "8800100001", "123456", "", "", "44", cb)).isSuccess());
		confirm(seat, ViewIds.seat_confirm_btn);
		Activity order = next(seat);
		// 110 is 2 x 55, priced before the server checks the limit.
		assertEquals("110", text(order, ViewIds.order_detail_total_price));
		confirm(order, ViewIds.order_confirm_btn);
		// The server refuses the order and a dialog names the purchase limit; after OK the total
		// becomes 2 x 70 = 140.
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("限购")); // 700
		ok();
		assertEquals("140", text(order, ViewIds.order_detail_total_price));
		confirm(order, ViewIds.order_confirm_btn);
		Activity pay = next(order);
		// The payment screen carries the repriced 140.
		assertEquals("140", text(pay, ViewIds.order_payment_price));
		cancel(pay);
	}

	private static Activity restart(Activity pay, String memberOnly, long age) {
		// Reopens the payment screen on a copy of its intent whose Order has is_member_only
		// replaced and order_create_time set to server_time minus age. For example, age 900 makes
		// the order look 15 minutes old.
		Order order = (Order) pay.getIntent().getSerializableExtra("ORDER");
		order.is_member_only = memberOnly;
		order.order_create_time = String.valueOf(Long.parseLong(order.server_time) - age);
		return start(new Intent(pay.getIntent()).putExtra("ORDER", order));
	}

	private static int tab(Activity pay, int index) {
		((ViewGroup) pay.findViewById(ViewIds.order_payment_tab)).getChildAt(index).performClick();
		ShadowLooper.idleMainLooper();
		return ((ViewPager) pay.findViewById(ViewIds.order_payment_pager)).getCurrentItem();
	}

	@Test
	public void countdownTimeoutAndTabRules() throws Exception {
		Activity seat = seats("t4", true);
		tap(seat, 4, 1);
		Activity pay = toPayment(seat);
		// The countdown shows 14 or 15 minutes, depending on how much of the first minute has
		// passed.
		assertTrue(text(pay, ViewIds.nav_right).matches("\\[1[45]:\\d\\d\\]"));
		ShadowToast.reset();
		assertEquals(2, tab(pay, 2));
		assertEquals(0, tab(pay, 0));
		// The toast was reset before the tab clicks, so null means neither click raised a notice.
		assertNull(ShadowToast.getTextOfLatestToast()); // no promotion on this show: no notice

		// A member-only order keeps the pager on page 0 when the online tab is clicked, and
		// explains why in a toast.
		assertEquals(0, tab(restart(pay, "1", 0), 1));
		assertEquals("会员卡专场，只支持会员卡支付", ShadowToast.getTextOfLatestToast());
		// A static flag, restored in finally so later tests still allow card payment.
		AppConfigLoader.nonsupportCard = true;
		try {
			Activity memberOnly = restart(pay, "1", 0);
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // on the online page, its member-card hint kept
			assertEquals(View.GONE, memberOnly.findViewById(ViewIds.order_payment_online_confirm).getVisibility());
			Activity noCard = restart(pay, "0", 0);
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // straight to paying online
			assertEquals(1, tab(noCard, 0));
			assertEquals(pay.getString(StringIds.nonsupport_card), ShadowToast.getTextOfLatestToast());
		} finally {
			AppConfigLoader.nonsupportCard = false;
		}

		// Built from the same intent and recreated, the screen must still switch to its second
		// page.
		ActivityController<OrderPaymentActivity> turned = Robolectric.buildActivity(OrderPaymentActivity.class, pay.getIntent()).setup();
		turned.recreate(); // as the system rebuilds it, its pages with it
		assertEquals(1, tab(turned.get(), 1));
		turned.destroy();

		// At age 900 no time is left: the counter reads zero and a timeout dialog appears.
		Activity late = restart(pay, "0", 900); // made 15 minutes ago
		assertEquals("[00:00]", text(late, ViewIds.nav_right));
		assertEquals(pay.getString(StringIds.order_confirm_over_time), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok();
		assertTrue(late.isFinishing());
		assertTrue(pay.isFinishing()); // the whole order flow closes
		// The server-side order is still cancelled by number after both screens have closed.
		cancel(pay);
	}

	@Test
	public void onlineUnpaidThenCancelFreesTheSeat() throws Exception {
		Activity seat = seats("t4", true);
		tap(seat, 1, 1);
		Activity pay = toPayment(seat);
		// The online page is index 1.
		assertEquals(1, tab(pay, 1));
		confirm(pay, ViewIds.order_payment_online_confirm);
		String unpaid = pay.getString(StringIds.order_ticket_buy_failure);
		waitFor(() -> unpaid.equals(ShadowToast.getTextOfLatestToast())); // the provider answered unpaid
		// An unpaid answer must not move on to a result screen.
		assertNull(shadowOf(pay).getNextStartedActivity());

		pay.onBackPressed();
		// Leaving an unpaid order asks for confirmation; OK closes the screen.
		ok();
		waitFor(pay::isFinishing);
		String show = ((Order) pay.getIntent().getSerializableExtra("ORDER")).show_id;
		// Each seat_data entry is an array read at index 0 for the seat id and at index 2 for its
		// state; only h1-1-1 is asserted.
		JSONArray seats = new JSONObject(call(cb -> ApiRequests.playSeat(show, cb)).data).getJSONObject("play_data").getJSONArray("seat_data");
		for (int i = 0; i < seats.length(); i++) {
			if (seats.getJSONArray(i).getString(0).equals("h1-1-1")) {
				assertEquals("0", seats.getJSONArray(i).getString(2)); // free again
			}
		}
	}
}
