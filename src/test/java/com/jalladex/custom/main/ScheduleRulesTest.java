/*
 * Checks, with no screen open, how ScheduleViewHolder renders one show and how DateAdapter names
 * dates and moves early times to the next day. row builds a ShowInfo from its arguments and binds
 * it into a fresh holder with the day and the sale cutoff. It then flattens five parts into one
 * comparable string: the button text, whether the button is enabled, the price, the original price
 * or "-", and the next-day mark or "-".
 */
package com.jalladex.custom.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.net.entity.ShowInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.order.view.DateAdapter;
import app.order.view.ScheduleViewHolder;
import app.res.ResourceIds.ViewIds;

import static com.jalladex.custom.main.MainScreenTest.day;
import static org.junit.Assert.assertEquals;

/** The rules the main screen's date tabs and show rows rest on. */
public class ScheduleRulesTest extends AppTestBase {
	/**
	 * Cutoffs passed to bindShow are in milliseconds, so each is given as a count of this.
	 */
	static final long MINUTE = 60 * 1000L;

	/** The row of a show: "button text, enabled, price, original price or -, next-day mark or -". */
	static String row(String date, String time, long closesBefore, String price, String original, String soldOut, String promo) {
		ShowInfo show = new ShowInfo();
		show.start_time = time;
		show.end_time = "23:59";
		show.price = price;
		show.origi_price = original;
		show.is_all_sold = soldOut;
		show.promo_desc = promo;
		// Held at "1" so that an on-sale show reads the same button text in each case.
		show.remain_seat_type = "1";
		ScheduleViewHolder holder = ScheduleViewHolder.create(RuntimeEnvironment.getApplication());
		holder.bindShow(show, ScheduleViewHolder.INVALID_OFFSET, date, closesBefore, false);
		View v = holder.itemView;
		TextView button = (TextView) v.findViewById(ViewIds.schedule_btn);
		View originalText = v.findViewById(ViewIds.schedule_price_original);
		return button.getText() + ", " + button.isEnabled() + ", " + ((TextView) v.findViewById(ViewIds.schedule_price)).getText()
				+ ", " + (originalText.getVisibility() == View.VISIBLE ? ((TextView) originalText).getText() : "-")
				+ ", " + (v.findViewById(ViewIds.schedule_tomorrow_layout).getVisibility() == View.VISIBLE ? "次日" : "-");
	}

	@Test
	public void showsPastSoldOutOrOnSaleAndTheirPrices() {
		String today = day(0, "yyyy-MM-dd"), tomorrow = day(1, "yyyy-MM-dd");
		// 35.50 is shown as 35.5元, and the original 45 differs from it, so it shows as 45元.
		assertEquals("座位较少, true, 35.5元, 45元, -", row(tomorrow, "19:30", 15 * MINUTE, "35.50", "45", "0", ""));
		// 40 and 40.00 are the same amount, so the original price stays hidden.
		assertEquals("座位较少, true, 40元, -, -", row(tomorrow, "19:30", 0, "40", "40.00", "0", ""));
		// A promo text takes the place of the seat text on the button, and the differing original
		// price shows.
		assertEquals("半价, true, 20元, 40元, -", row(tomorrow, "19:30", 0, "20", "40", "0", "半价"));
		// A sold-out show disables its button even with no cutoff.
		assertEquals("座位售罄, false, 40元, -, -", row(tomorrow, "19:30", 0, "40", "40", "1", ""));
		// sales close can_sell_minutes before the start
		assertEquals("场次过期, false, 40元, -, -", row(tomorrow, "19:30", 2 * 24 * 60 * MINUTE, "40", "40", "0", ""));
		// a show before 6 o'clock is the night after its day: on sale, marked next day
		assertEquals("座位较少, true, 40元, -, 次日", row(today, "00:30", 15 * MINUTE, "40", "40", "0", ""));
	}

	@Test
	public void dateTabsNameTheNearDays() {
		Context context = RuntimeEnvironment.getApplication();
		// today, tomorrow and the day after: MainScreenTest's tabs
		assertEquals(day(3, "M月d日"), DateAdapter.formatDate(context, day(3, "yyyy-MM-dd")));
		// The long form carries the year, unlike the short tab label.
		assertEquals("2016年1月20日", DateAdapter.format(context, "2016-01-20"));
		// A time before 06:00 belongs to the next day, even across the year's end; 06:00 itself
		// stays on its day.
		assertEquals("2026-01-01", DateAdapter.parseDateTime("2025-12-31", "00:30"));
		assertEquals("2025-12-31", DateAdapter.parseDateTime("2025-12-31", "06:00"));
	}
}
