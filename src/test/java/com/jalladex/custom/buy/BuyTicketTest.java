/*
 * Buys the best four seats of show plan t2 while signed in and pays by member card, first with a
 * wrong password and then the right one. It checks the result screen's ticket number, QR code,
 * seats and image saving. It then opens the same show again to see that those seats are taken and
 * that the card's balance dropped by 112. bestFour() sets the best-seat count and asks for best
 * seats. toPayment() from the base class carries the choice on to the payment screen.
 */
package com.jalladex.custom.buy;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalladex.custom.ui.activity.order.OrderPaySuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 11: seats picked, an order created and paid by member card, the ticket on the result screen; the seats and the balance gone. */
public class BuyTicketTest extends BuyTestBase {
	static List<String> bestFour(Activity seat) {
		// The best-seat count is raised twice before best seats are asked for; the caller expects
		// four labels back.
		seat.findViewById(ViewIds.seat_best_plus).performClick();
		seat.findViewById(ViewIds.seat_best_plus).performClick();
		seat.findViewById(ViewIds.seat_best_btn).performClick();
		return picked(seat);
	}

	@Test
	public void buyFourSeatsByCard() throws Exception {
		Activity seat = seats("t2", true);
		List<String> picked = bestFour(seat);
		assertEquals(4, picked.size());
		// 140 is 4 x 35, the full price before the card's rate.
		assertEquals("140", text(seat, ViewIds.seat_price));
		Activity pay = toPayment(seat);

		View ok = pay.findViewById(ViewIds.order_payment_card_confirm);
		waitFor(() -> ok.getVisibility() == View.VISIBLE); // the card's price known, its balance enough
		assertEquals("112", text(pay, ViewIds.order_payment_card_price)); // 4 x 35 at 80%
		// The balance before paying, kept to check the deduction on the second visit.
		float balance = Float.parseFloat(text(pay, ViewIds.order_payment_card_left_money));
		EditText password = (EditText) pay.findViewById(ViewIds.cardpsdet);
		password.setText("654321");
		confirm(pay, ViewIds.order_payment_card_confirm);
		// The refusal of the wrong password comes from the server, so the toast is waited for
		// before the right password is tried.
		waitFor(() -> "会员卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		password.setText("123456");
		confirm(pay, ViewIds.order_payment_card_confirm);

		Activity done = next(pay);
		assertTrue(done instanceof OrderPaySuccessActivity);
		// The ticket number arrives asynchronously; it must end in eight digits, a dash and six
		// digits.
		waitFor(() -> !text(done, ViewIds.order_detail_ticket_number).isEmpty());
		assertTrue(text(done, ViewIds.order_detail_ticket_number).matches(".*\\d{8}-\\d{6}"));
		assertNotNull(((ImageView) done.findViewById(ViewIds.order_detail_qrcode)).getDrawable());
		assertTrue(text(done, ViewIds.order_detail_seat_info).contains(picked.get(0)));
		assertEquals("客服电话：400-800-1234", text(done, ViewIds.order_pay_success_contact));
		// Mounted storage lets the save button write. A plain file at the app-name folder's path
		// blocks the folder, so the first save must show no toast. Once it is deleted, the second
		// save must report success and leave exactly one file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), done.getString(StringIds.app_name));
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile()); // a file in the folder's place: nothing saved, and not said to be
		ShadowToast.reset();
		done.findViewById(ViewIds.order_pay_success_save).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(folder.delete());
		done.findViewById(ViewIds.order_pay_success_save).performClick();
		assertEquals(done.getString(StringIds.save_image_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), done.getString(StringIds.app_name)).list().length);
		done.onBackPressed(); // back home
		waitFor(done::isFinishing);

		// the seats are sold: the best four are others now; the card paid 112 of its balance, short of another 112
		Activity again = seats("t2", true);
		// disjoint proves that none of the four sold seats is offered as best again.
		assertTrue(Collections.disjoint(picked, bestFour(again)));
		Activity shortPay = toPayment(again);
		View recharge = shortPay.findViewById(ViewIds.order_payment_card_recharge_btn);
		waitFor(() -> recharge.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, shortPay.findViewById(ViewIds.order_payment_card_confirm).getVisibility());
		// Parsed from text, the balance is compared as a float within 0.001 of the old balance
		// minus 112.
		assertEquals(balance - 112, Float.parseFloat(text(shortPay, ViewIds.order_payment_card_left_money)), 0.001);
		// Cancels the unpaid order the short payment screen was opened for.
		cancel(shortPay);
	}
}
