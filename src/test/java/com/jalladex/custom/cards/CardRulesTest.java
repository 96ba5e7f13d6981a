/*
 * Exercises the member-card screens for users signed in with their own numbers.
 * bindFormChecksInOrder submits the bind form repeatedly, filling one more field each time, so
 * each check's toast is seen in turn. The cinema is picked from the cinema list, started for
 * request code 1, and its answer is fed back by hand. The last submit is refused by the server
 * because the card belongs to another cinema. rechargeChecksPaymentAndResult binds a cinema-102
 * card through ApiRequests and opens recharge from the card detail. It checks the amount toasts,
 * an unpaid payment, and a paid one whose result page reaches the recharged state and balance.
 */
package com.jalladex.custom.cards;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.net.entity.MemberCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.net.ApiRequests;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;
import app.util.JsonUtil;
import pay.OnlinePayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules job 15 rests on: the bind form's checks in order, the recharge amount checks, online payment and the result states. */
public class CardRulesTest extends AppTestBase {
	@Test
	public void bindFormChecksInOrder() {
		signIn("13700150002", newUser("13700150002"));
		chooseCinema(null);
		Activity host = home();
		IntentNavigator.openBindMemberCard(host, false, false);
		Activity form = next(host);
		View submit = form.findViewById(ViewIds.bind_card_complete);
		// An empty form fails first on the missing cinema.
		submit.performClick();
		assertEquals("请选择会员卡所属影院", ShadowToast.getTextOfLatestToast());

		// the cinema comes from the cinema list in its card mode
		form.findViewById(ViewIds.bind_card_select_cinema_layout).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(1, ask.requestCode);
		Activity select = start(ask.intent);
		ListView cinemas = (ListView) select.findViewById(ViewIds.select_cinema_listview);
		waitFor(() -> cinemas.getAdapter().getCount() == 3);
		// Position 1 chooses the second cinema listed. The select screen finishes, and its result
		// code and intent are handed to the form.
		cinemas.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		shadowOf(form).receiveResult(ask.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("星光影城(海淀店)", ((TextView) form.findViewById(ViewIds.bind_card_select_cinema_text)).getText().toString());

		submit.performClick();
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		// The number is padded with spaces; the next toast is the password one, so the number
		// check has passed.
		type(form, ViewIds.bind_card_number, " 8800100001 ");
		submit.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// number, password and cinema go to the server, which refuses a card of another cinema
		type(form, ViewIds.bind_card_pwd, "123456");
		submit.performClick();
		// The refusal comes from the server, so it is waited for, and the form must stay open.
		waitFor(() -> "该会员卡不属于所选影院".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void rechargeChecksPaymentAndResult() throws Exception {
		signIn("13700150003", newUser("13700150003"));
		chooseCinema("102");
		Activity host = home();
		// The card is bound directly through ApiRequests, so the detail screen has a card to show.
		assertTrue(call(cb -> ApiRequests.bindCard("102", "8800100005", "333333", "", "0", cb)).isSuccess());
		List<MemberCard> cards = JsonUtil.fromJsonType(JsonUtil.getJsonField(call(cb -> ApiRequests.getUserCinemaCard(null, cb)).data, "card_data"),
				new TypeToken<List<MemberCard>>() {}.getType());
		// The first card in the list fetched right after binding.
		IntentNavigator.openCardDetail(host, cards.get(0));
		Activity detail = next(host);
		detail.findViewById(ViewIds.card_detail_recharge_btn).performClick();
		Activity recharge = next(detail);
		EditText amount = (EditText) recharge.findViewById(ViewIds.card_recharge_count);
		assertEquals("最低充值100元", amount.getHint().toString());

		View submit = recharge.findViewById(ViewIds.card_recharge_complete);
		submit.performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// 99 is one under the minimum of 100 given in the hint.
		amount.setText("99");
		submit.performClick();
		assertEquals("充值金额低于最低充值金额", ShadowToast.getTextOfLatestToast());
		// deposit/card, then the online payment stand-in, which answers unpaid
		amount.setText("100");
		submit.performClick();
		// With payments answering unpaid, recharge shows a failure toast and starts no result
		// screen.
		waitFor(() -> "充值失败，款项将原路退回，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(recharge).getNextStartedActivity());

		// paid: the provider's notice reaches the server, and the result page's polling shows the deposit paid
		OnlinePayments.answerPaid(true);
		// OnlinePayments.answerPaid is a static switch, turned off again in finally so other tests
		// see unpaid answers.
		try {
			submit.performClick();
			// peek leaves the started activity on the list for next() to take.
			waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		} finally {
			OnlinePayments.answerPaid(false);
		}
		Activity done = next(recharge);
		TextView status = (TextView) done.findViewById(ViewIds.card_order_status);
		View refresh = done.findViewById(ViewIds.order_pay_success_refresh);
		waitFor(() -> text(done, ViewIds.card_number).length() > 0); // the first poll answered
		// The result page's first poll may have answered before the paid notice reached the
		// server; refresh asks again.
		if (!status.getText().toString().equals("订单状态：充值成功")) {
			refresh.performClick(); // the notice came after it
		}
		waitFor(() -> status.getText().toString().equals("订单状态：充值成功"));
		// The refresh button hides once the recharge is confirmed.
		assertEquals(View.GONE, refresh.getVisibility());
		// A balance of 120 after a 100 recharge means the card held 20 before.
		assertEquals("充值后余额：120元", ((TextView) done.findViewById(ViewIds.card_banlance)).getText().toString());
		// The detail screen underneath shows the new balance too.
		assertEquals("120", ((TextView) detail.findViewById(ViewIds.card_detail_remain)).getText().toString());
		done.finish();
	}
}
