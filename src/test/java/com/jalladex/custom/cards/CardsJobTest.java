/*
 * Drives the member-card screens end to end for one freshly signed-in user. It covers the empty
 * card list, binding two cards through the form, moving the default tag, and one card's detail
 * with its transactions grouped by month. It then takes the buy button back to the main screen and
 * unbinds a card after a confirm dialog. The single test holds on to one list activity and its
 * card container throughout, so later assertions read the same views after other activities have
 * been opened over them. The bind helper must be given the form activity that follows a bind
 * action, and it returns only once that form is finishing.
 */
package com.jalladex.custom.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.ui.activity.MainActivity;
import com.jalladex.custom.ui.activity.card.CardAccountActivity;
import com.jalladex.custom.ui.activity.card.CardDetailActivity;
import com.jalladex.custom.ui.activity.card.MyCardListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 15, signed in as a fresh 137 mobile: bind cards, list them, make one the default, its detail and transactions, unbind. */
public class CardsJobTest extends AppTestBase {
	/**
	 * Checks that the form opens with the cinema chosen earlier already filled in, then types the
	 * card number and password and submits. It blocks until the form finishes itself, so the
	 * caller's next step starts from the list again.
	 */
	private static void bind(Activity form, String number, String pwd) {
		assertEquals("星光影城(海淀店)", texts(form.findViewById(ViewIds.bind_card_select_cinema_text)).get(0));
		type(form, ViewIds.bind_card_number, number);
		type(form, ViewIds.bind_card_pwd, pwd);
		form.findViewById(ViewIds.bind_card_complete).performClick();
		waitFor(form::isFinishing);
	}

	@Test
	public void bindListDefaultTransactionsUnbind() {
		// A brand-new user means nothing is bound yet, which the empty-layout assertions below
		// expect; cinema 102 is the one the bind form must show.
		signIn("13700150001", newUser("13700150001"));
		chooseCinema("102");
		Activity host = home();
		IntentNavigator.openMyCardList(host, false, null);
		MyCardListActivity list = (MyCardListActivity) next(host);
		View empty = list.findViewById(ViewIds.card_list_empty_layout);
		// Waits for the empty layout to be visible before reading its three strings, which texts
		// returns in layout order.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("您还没有绑定会员卡", "绑定会员卡后可用卡支付购票", "添加"), texts(empty));

		// the add link opens the form with the saved cinema; the first card bound becomes the default
		empty.findViewById(ViewIds.card_list_empty_add).performClick();
		bind(next(list), "8800100004", "222222");
		// The container holds one child view per bound card, so counting children is how each bind
		// is confirmed.
		ViewGroup cards = (ViewGroup) list.findViewById(ViewIds.card_list_layout);
		waitFor(() -> cards.getChildCount() == 1);
		IntentNavigator.openBindMemberCard(list, false, false);
		bind(next(list), "8800100002", "654321");
		waitFor(() -> cards.getChildCount() == 2);
		// Rows keep bind order: the first card bound comes first with the default tag, then the
		// second card, each flattened to its strings in order.
		assertEquals(Arrays.asList("8800100004", "星光影城(海淀店)", "默认", "8800100002", "星光影城(海淀店)"), texts(cards));

		// make the seed card the default
		cards.getChildAt(1).findViewById(ViewIds.member_card_checkbox).performClick();
		// Ticking row 1's checkbox and then the default action moves the tag to that row; the wait
		// targets row 1's tag, and row 0's tag must then be GONE.
		list.findViewById(ViewIds.card_list_default).performClick();
		waitFor(() -> cards.getChildAt(1).findViewById(ViewIds.member_card_default).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cards.getChildAt(0).findViewById(ViewIds.member_card_default).getVisibility());

		// its detail, and from the menu its transactions, newest first by month (the first month's tag is hidden)
		cards.getChildAt(1).performClick();
		CardDetailActivity detail = (CardDetailActivity) next(list);
		assertEquals(Arrays.asList("影院：", "星光影城(海淀店)", "卡号：", "8800100002", "普通会员卡", "有效期至：2028年6月30日", "积分：80",
				"余额：", "50", "元", "充值"), texts(detail.findViewById(ViewIds.card_detail_layout)));
		((ViewGroup) detail.findViewById(ViewIds.layout_nav_bar_action)).getChildAt(0).performClick();
		CardAccountActivity account = (CardAccountActivity) next(detail);
		ExpandableListView tx = (ExpandableListView) account.findViewById(ViewIds.card_account_list);
		waitFor(() -> tx.getExpandableListAdapter() != null);
		// Two groups, one per month, newest first: group 0 (June) holds the -50 purchase and its
		// header view is GONE, while group 1 shows the 2025年05月 header over the +100 top-up.
		assertEquals(2, tx.getExpandableListAdapter().getGroupCount());
		assertEquals(View.GONE, tx.getExpandableListAdapter().getGroupView(0, true, null, tx).getVisibility());
		assertEquals(Arrays.asList("2025年05月"), texts(tx.getExpandableListAdapter().getGroupView(1, true, null, tx)));
		assertEquals(Arrays.asList("消费", "2025-06-12 20:31", "-50元", "成功"), texts(tx.getExpandableListAdapter().getChildView(0, 0, true, null, tx)));
		assertEquals(Arrays.asList("充值", "2025-05-03 14:20", "+100元", "成功"), texts(tx.getExpandableListAdapter().getChildView(1, 0, true, null, tx)));

		// 立即购票: back to the one main screen, with the chosen cinema's films
		detail.findViewById(ViewIds.card_detail_buy_btn).performClick();
		Intent buy = shadowOf(detail).peekNextStartedActivity();
		// Masking with FLAG_ACTIVITY_CLEAR_TOP checks only that bit, whatever other flags are set;
		// peek leaves the intent queued so next(detail) can still start it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, buy.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainActivity main = (MainActivity) next(detail);
		waitFor(() -> films(main).size() == 2);
		assertEquals(Arrays.asList("流浪星球", "长城往事"), films(main));

		// unbind the other card after the warning
		cards.getChildAt(0).findViewById(ViewIds.member_card_checkbox).performClick();
		// The list activity is still held after visiting detail and main, so row 0 (the card bound
		// first) can be selected for removal.
		list.findViewById(ViewIds.card_list_del).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要解除绑定该会员卡吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One row remains after the positive button: the card made default, still carrying its
		// tag.
		waitFor(() -> cards.getChildCount() == 1);
		assertEquals(Arrays.asList("8800100002", "星光影城(海淀店)", "默认"), texts(cards));
	}
}
