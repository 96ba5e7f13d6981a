package com.jalladex.custom.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.activity.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;
import app.util.JsonUtil;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the pending order (cinema 102, tomorrow) and the seed user's paid one in their tabs. */
public class OrderListTest extends AppTestBase {
	/** A pending order of the seed user for two seats of a show tomorrow at cinema 102; its number. */
	static String createPending() {
		return createPending("");
	}

	/** The same, with these goods ("id-count"). */
	static String createPending(String goods) {
		// Show ids are "plan-yyyyMMdd-HHmm": plan t5, tomorrow, 20:10. The day must be one the
		// plan has, or the server finds no show.
		String show = "t5-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "-2010";
		// Seat ids are "hall-row-seat", so h3-2-3 and h3-2-4 match the names 2排3号 and 2排4号.
		HttpResult r = call(cb -> ApiRequests.createOrder(show, "h3-2-3,h3-2-4", "2排3号,2排4号", goods, "13800138000", "wifi", "", "", cb));
		assertTrue(r.msg, r.isSuccess());
		return JsonUtil.getJsonField(r.data, "order_num");
	}

	static OrderListActivity openList() {
		Activity from = home();
		IntentNavigator.openOrderList(from);
		OrderListActivity list = (OrderListActivity) next(from);
		// Orders load asynchronously. Without the wait, the tab and row checks below would run on
		// an empty list.
		waitFor(() -> !list.getOrders().isEmpty());
		return list;
	}

	static int tab(Activity a) {
		return ((ViewPager) a.findViewById(ViewIds.order_list_pager)).getCurrentItem();
	}

	static List<String> shown(Activity a, int id) {
		return texts(a.findViewById(id));
	}

	@Test
	public void pendingAndPaidOrdersInTheirTabsAndCancellingThePending() {
		signInSeedUser();
		String num = createPending();
		OrderListActivity list = openList();
		assertEquals(0, tab(list));
		List<String> paying = shown(list, ViewIds.order_paying_layout);
		assertTrue(paying.toString(), paying.contains("流浪星球") && paying.toString().contains(num));
		List<String> finished = shown(list, ViewIds.order_finished_list);
		assertTrue(finished.toString(), finished.contains("长城往事") && !finished.toString().contains(num));

		// continuing opens the payment screen with this order
		list.findViewById(ViewIds.order_paying_go).performClick();
		// peek only waits until a start is recorded; the get below then takes it.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent pay = shadowOf(list).getNextStartedActivity();
		assertTrue(pay.getComponent().getClassName().endsWith("OrderPaymentActivity"));
		assertEquals(num, ((Order) pay.getSerializableExtra("ORDER")).order_num);

		// a tap on the paid order's row opens its detail with its film and seats, and the bind-card link
		Order paid = null;
		// The last order with status "1" wins. If the seed user has no paid order, paid stays null
		// and the loop below throws.
		for (Order o : list.getOrders()) if (o.order_status.equals("1")) paid = o;
		ViewGroup rows = (ViewGroup) list.findViewById(ViewIds.order_finished_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).toString().contains(paid.order_num)) rows.getChildAt(i).performClick();
		}
		Activity detail = next(list);
		List<String> card = texts(detail.getWindow().getDecorView());
		// The detail shows the seats space-separated with a trailing space: "2排3号,2排4号" becomes
		// "2排3号 2排4号 ".
		assertTrue(card.toString(), card.contains(paid.movie_name) && card.contains(paid.seat_info.replace(",", " ") + " "));
		detail.findViewById(ViewIds.order_confirm_bind_card_text).performClick();
		assertTrue(shadowOf(detail).getNextStartedActivity().getComponent().getClassName().endsWith("BindMemberCardActivity"));

		// cancelling, after the dialog
		list.findViewById(ViewIds.order_paying_cancel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(StringIds.cancel_order_warning), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getSelectedOrder() == null);
		assertTrue(texts(list.getWindow().getDecorView()).contains(list.getString(StringIds.has_no_order_to_pay)));
		((ViewGroup) list.findViewById(ViewIds.order_list_tab_layout)).getChildAt(1).performClick();
		assertEquals(1, tab(list));
	}

	/** With no unpaid order the list opens on the finished tab, a cancelled order among them. */
	@Test
	public void noPendingOrderOpensTheFinishedTab() {
		signInSeedUser();
		String num = createPending();
		// The order is cancelled before the list opens, so the first load already finds no unpaid
		// order.
		cancel(num);
		OrderListActivity list = openList();
		assertEquals(1, tab(list));
		assertTrue(list.getSelectedOrder() == null);
		String finished = shown(list, ViewIds.order_finished_list).toString();
		assertTrue(finished, finished.contains(num) && finished.contains("已取消"));
	}

	/** A reload shows the pending order found then: without the snacks of the one before, or none, which turns to the finished tab. */
	@Test
	public void aReloadShowsThePendingOrderFoundThen() {
		signInSeedUser();
		createPending("g4-1");
		OrderListActivity list = openList();
		assertTrue(shown(list, ViewIds.order_paying_layout).contains("爆米花(中)"));
		String num = createPending(); // the one with snacks is cancelled
		// This broadcast makes the open list load again without reopening it.
		AppContext.getInstance().getEventBus().sendBroadcast("USER_LOG_IN", 0, null);
		waitFor(() -> shown(list, ViewIds.order_paying_layout).toString().contains(num));
		assertFalse(shown(list, ViewIds.order_paying_layout).contains("爆米花(中)"));
		cancel(num);
		AppContext.getInstance().getEventBus().sendBroadcast("USER_LOG_IN", 0, null);
		waitFor(() -> tab(list) == 1);
		assertTrue(list.getSelectedOrder() == null);
	}

	/** The search keeps the finished orders whose film name holds the text, once typing pauses. */
	@Test
	public void searchByFilmName() {
		signInSeedUser();
		createPending();
		String pending = createPending();
		OrderListActivity list = openList();
		int all = list.getOrders().size();
		EditText input = (EditText) list.findViewById(ViewIds.order_finished_search_input);
		View orders = list.findViewById(ViewIds.order_finished_list);
		input.setText("长城");
		// Only 100 ms after typing, the search has not run yet, so every row is still there.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(all, ((ViewGroup) orders).getChildCount());
		// Another 500 ms later the paused typing has been applied. The filter therefore runs
		// between 100 and 600 ms after the last change.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		List<String> found = texts(orders);
		assertTrue(found.toString(), found.contains("长城往事") && !found.contains("流浪星球"));
		// A blank query brings every row back rather than matching nothing.
		input.setText(" ");
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(all, ((ViewGroup) orders).getChildCount());
		cancel(pending);
	}

	/** A failed load shows the error page; a tap on it loads again. */
	@Test
	public void errorPageRetries() {
		Activity from = home();
		IntentNavigator.openOrderList(from);
		OrderListActivity list = (OrderListActivity) next(from);
		// Nobody is signed in yet, so the first load fails with the expired-login message.
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("登录已过期，请重新登录"));
		signInSeedUser();
		((ViewGroup) list.findViewById(R.id.layout_content)).getChildAt(1).performClick();
		waitFor(() -> !list.getOrders().isEmpty());
		assertTrue(shown(list, ViewIds.order_finished_list).contains("长城往事"));
	}
}
