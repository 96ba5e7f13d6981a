package com.jalladex.custom.buy;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalladex.custom.ui.activity.order.OrderPaySuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 11: seats picked, an order created and paid by member card, the ticket on the result screen. */
public class BuyTicketTest extends BuyTestBase {
	@Test
	public void buyTwoSeatsByCard() throws Exception {
		Activity seat = seats("t2", true);
		seat.findViewById(ViewIds.seat_best_btn).performClick(); // two best seats
		List<String> picked = picked(seat);
		assertEquals(2, picked.size());
		assertEquals("70", text(seat, ViewIds.seat_price));
		Activity pay = toPayment(seat);

		View ok = pay.findViewById(ViewIds.order_payment_card_confirm);
		waitFor(() -> ok.getVisibility() == View.VISIBLE); // the card's price known, its balance enough
		assertEquals("56", text(pay, ViewIds.order_payment_card_price)); // 2 x 35 at 80%
		EditText password = (EditText) pay.findViewById(ViewIds.cardpsdet);
		password.setText("654321");
		confirm(pay, ViewIds.order_payment_card_confirm);
		waitFor(() -> "会员卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		password.setText("123456");
		confirm(pay, ViewIds.order_payment_card_confirm);

		Activity done = next(pay);
		assertTrue(done instanceof OrderPaySuccessActivity);
		waitFor(() -> done.findViewById(ViewIds.order_detail_ticket_number).getVisibility() == View.VISIBLE);
		assertTrue(text(done, ViewIds.order_detail_ticket_number).matches(".*\\d{8}-\\d{6}"));
		assertNotNull(((ImageView) done.findViewById(ViewIds.order_detail_qrcode)).getDrawable());
		assertTrue(text(done, ViewIds.order_detail_seat_info).contains(picked.get(0)));
		assertEquals("客服电话：400-800-1234", text(done, ViewIds.order_pay_success_contact));
		done.findViewById(ViewIds.order_pay_success_save).performClick();
		assertEquals(done.getString(StringIds.save_image_succeed), ShadowToast.getTextOfLatestToast());
		done.onBackPressed(); // back home
		waitFor(done::isFinishing);
	}
}
