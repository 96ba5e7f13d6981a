package com.jalladex.custom.buy;

import android.app.Activity;

import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.activity.logon.LogonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SeatActivity's rules: picking, couple seats, the single empty seat, the limits, best seats, a linked show, signing in. */
public class SeatRulesTest extends BuyTestBase {
	/**
	 * Clears the last toast and dialog, so the checks after this see only what this click brought.
	 */
	private static void tryConfirm(Activity seat) {
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		seat.findViewById(ViewIds.seat_confirm_btn).performClick();
	}

	@Test
	public void pickingAndTheSingleSeatRule() throws Exception {
		Activity seat = seats("t3", true);
		tap(seat, 2, 2);
		assertEquals(Arrays.asList("2排2号"), picked(seat));
		// One seat at 40.
		assertEquals("40(1张)", text(seat, ViewIds.seat_price) + text(seat, ViewIds.seat_count));
		tryConfirm(seat); // 2排1号 would be left alone
		assertEquals(seat.getString(StringIds.seat_alone_tip), ShadowToast.getTextOfLatestToast());
		// A refused confirm shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		tap(seat, 2, 1);
		// 2 x 40.
		assertEquals("80", text(seat, ViewIds.seat_price));
		tryConfirm(seat); // valid: tomorrow's show asks first
		assertNull(ShadowToast.getTextOfLatestToast());
		String day = ((ShowInfo) seat.getIntent().getSerializableExtra("SHOW_INFO")).start_date;
		assertEquals(seat.getString(StringIds.seat_other_day_tip, day), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissed, not confirmed, so the screen stays open for more picking.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		tap(seat, 2, 2); // unpick
		assertEquals(Arrays.asList("2排1号"), picked(seat));
		tap(seat, 8, 3); // a love seat brings its pair
		assertEquals(Arrays.asList("2排1号", "8排3号", "8排4号"), picked(seat));
		// With 2排2号 there are four: two in row 2 and the pair.
		tap(seat, 2, 2);
		tap(seat, 2, 3); // a fifth
		assertEquals(4, picked(seat).size());
		assertEquals("亲，您只能选择4个座位哦！", ShadowToast.getTextOfLatestToast());
		tap(seat, 8, 4); // unpicks the pair
		// Tapping either seat of a pair unpicks both.
		assertEquals(Arrays.asList("2排1号", "2排2号"), picked(seat));

		// Clears row 2 so that only row 4 counts.
		tap(seat, 2, 1);
		tap(seat, 2, 2);
		tap(seat, 4, 7);
		tap(seat, 4, 9);
		tap(seat, 4, 8); // picked out of order, 4排6-8号 still leave 4排5号 alone
		// The list keeps the order of picking.
		assertEquals(Arrays.asList("4排6号", "4排8号", "4排7号"), picked(seat));
		tryConfirm(seat);
		assertEquals(seat.getString(StringIds.seat_alone_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bestSeatsAndThePromotionLimit() throws Exception {
		Activity seat = seats("t3", true);
		seat.findViewById(ViewIds.seat_best_plus).performClick();
		// The count starts at 2; one plus makes 3.
		assertEquals("3", text(seat, ViewIds.seat_best_count));
		seat.findViewById(ViewIds.seat_best_btn).performClick();
		// row 5 is the best, seats 5 and 6 its middle; the gangway is left of seat 5
		assertEquals(Arrays.asList("5排5号", "5排6号", "5排7号"), picked(seat));
		assertEquals("120", text(seat, ViewIds.seat_price));

		seat = seats("t1", true); // a promotion, 2 tickets a user
		assertEquals("2", text(seat, ViewIds.seat_best_count));
		tap(seat, 3, 1);
		tap(seat, 3, 2);
		tap(seat, 3, 3);
		assertEquals("每人限购2张特惠票！", ShadowToast.getTextOfLatestToast());
		// Only two are kept: 2 x 55.
		assertEquals("110", text(seat, ViewIds.seat_price));
	}

	@Test
	public void linkedShowNoticeAndSignedOutPickingGoesToLogon() throws Exception {
		Activity seat = seats("t10", false); // 连场: two films one after the other
		// The notice opens with the screen.
		String notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(notice, notice.contains("15:40-19:15的连场场次，包含2部影片，《长城往事》、《夜行者》"));
		tap(seat, 3, 3);
		// When signed out, a tap opens logon instead of picking.
		assertEquals(LogonActivity.class.getName(), shadowOf(seat).getNextStartedActivity().getComponent().getClassName());
		assertTrue(picked(seat).isEmpty());
		seat.findViewById(ViewIds.seat_best_btn).performClick();
		assertEquals(LogonActivity.class.getName(), shadowOf(seat).getNextStartedActivity().getComponent().getClassName());
	}
}
