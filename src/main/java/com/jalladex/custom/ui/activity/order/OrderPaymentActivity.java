/*
 * Payment screen for one order, read from the "ORDER" intent extra. Three payment fragments (card,
 * online, coupon) sit in a view pager with a matching tab layout. A payment countdown runs
 * alongside: OrderPaymentCountdownTask posts a what=1 message to paymentHandler each second, and
 * updateCountdown draws the time left in the nav bar until the deadline, when a timeout dialog
 * opens. The order is also published through static BaseFragment fields. Back, cancel, timeout and
 * error paths all go through dialogs.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import app.payment.CouponPaymentFragment;
import app.payment.OnlinePaymentFragment;
import app.payment.PayByCardFragment;
import app.res.ResourceIds;
import app.util.StringUtils;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.CustomViewPager;
import com.jalladex.custom.ui.widget.RippleView;
import com.jalladex.custom.ui.widget.SelectorTabLayout;

public class OrderPaymentActivity extends BaseActivity {

	/**
	 * Static, so it is reachable without an activity reference. Each run of initViews overwrites
	 * it.
	 */
	public static CustomViewPager viewPager;

	Order order;

	public String confirmMessage;

	private TextView navTitle;

	private RippleView leftNavLayout;

	private TextView navRight;

	private View navLayout;

	SelectorTabLayout tabLayout;

	private PayByCardFragment cardFragment;

	private OnlinePaymentFragment onlineFragment;

	private CouponPaymentFragment couponFragment;

	private long serverTime;

	private long orderCreateTime;

	private long currentTime;

	private long deadline;

	/**
	 * Shared with OrderPaymentCountdownTask, whose loop runs while this is true. updateCountdown
	 * clears it at the deadline.
	 */
	boolean countingDown;

	boolean nonMemberWarningShown = true;

	private TextView priceText;

	private TextView priceHeader;

	private TextView priceHint;

	private TextView priceUnit;

	private TextView bindCardHint;

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_order_payment;
	}

	@Override
	protected void initViews() {
		priceHeader = (TextView) findViewById(ResourceIds.ViewIds.order_payment_price_header);
		priceText = (TextView) findViewById(ResourceIds.ViewIds.order_payment_price);
		priceUnit = (TextView) findViewById(ResourceIds.ViewIds.order_payment_price_unit);
		priceHint = (TextView) findViewById(ResourceIds.ViewIds.order_payment_price_hint);
		bindCardHint = (TextView) findViewById(ResourceIds.ViewIds.order_payment_bind_card_hint);
		viewPager = (CustomViewPager) findViewById(ResourceIds.ViewIds.order_payment_pager);
		tabLayout = (SelectorTabLayout) findViewById(ResourceIds.ViewIds.order_payment_tab);
		leftNavLayout = (RippleView) findViewById(ResourceIds.ViewIds.main_nav_left_layout);
		navRight = (TextView) findViewById(ResourceIds.ViewIds.nav_right);
		navTitle = (TextView) findViewById(ResourceIds.ViewIds.main_nav_title);
		navLayout = findViewById(ResourceIds.ViewIds.main_nav_layout);
		// The title order matches the pager positions in PaymentPagerAdapter: 0 card, 1 online, 2
		// coupon.
		tabLayout.setTitles(new int[] { ResourceIds.StringIds.order_payment_tab_card, ResourceIds.StringIds.order_payment_tab_online,
				ResourceIds.StringIds.order_payment_tab_coupon });
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		priceHeader.setTextColor(ThemeColors.getDefaultTextColor());
		priceText.setTextColor(ThemeColors.getColor(14));
		priceUnit.setTextColor(ThemeColors.getColor(14));
		priceHint.setTextColor(ThemeColors.getColor(14));
		bindCardHint.setTextColor(ThemeColors.getColor(14));
		navLayout.setBackgroundColor(ThemeColors.getColor(0));
		navRight.setTextColor(ThemeColors.getColor(15));
		navTitle.setTextColor(ThemeColors.getColor(15));
	}

	@Override
	protected void initData() {
		// The ORDER extra is required, because order is used at once.
		order = (Order) this.getIntent().getSerializableExtra("ORDER");
		// Builds a confirmation question naming the show date, time, movie and seats.
		confirmMessage = "您确定购买" + order.start_date + " " + order.start_time + "的《" + order.movie_name + "》 " + order.seat_info + "么?";

		// Time since creation is measured on the server's clock, in seconds. Only the time that
		// remains is added to the local clock. For example, an order created 120 s before
		// server_time gets deadline = now + 780,000 ms.
		serverTime = StringUtils.parseLong(order.server_time);
		orderCreateTime = StringUtils.parseLong(order.order_create_time);
		currentTime = System.currentTimeMillis();
		// the order may stay unpaid for 900 seconds after it was created
		deadline = currentTime + (900L - (serverTime - orderCreateTime)) * 1000;
		// One immediate update puts the time on screen before the first one-second tick arrives.
		startCountdown();
		updateCountdown();

		BaseFragment.currentOrderNum = order.order_num;
		BaseFragment.currentMemberCard = order.bind_cards;
		BaseFragment.currentOrder = order;

		priceText.setText(order.ticket_price);

		cardFragment = new PayByCardFragment(this);
		onlineFragment = new OnlinePaymentFragment(this);
		couponFragment = new CouponPaymentFragment(this);

		tabLayout.setListener(new OrderPaymentTabListener(this));

		viewPager.setAdapter(new PaymentPagerAdapter(getSupportFragmentManager()));
		// A limit of 2 keeps all three fragments alive while paging.
		viewPager.setOffscreenPageLimit(2);
		// Swiping is turned off for member-only orders, or when card payment is not supported.
		if (order.is_member_only.equals("1") || AppConfigLoader.nonsupportCard) {
			viewPager.setCanScroll(false);
		} else {
			viewPager.setCanScroll(true);
		}

		viewPager.setOnPageChangeListener(new OrderPaymentPageListener(this));

		// When cards are not supported, a what=2 message goes to paymentHandler after 250 ms.
		if (AppConfigLoader.nonsupportCard) {
			Message msg = new Message();
			msg.what = 2;
			paymentHandler.sendMessageDelayed(msg, 250);
		}

	}

	@Override
	protected void bindListeners() {
		hideNavBar();
		leftNavLayout.setOnClickListener(new OrderPaymentBackClickListener(this));
	}

	@Override
	public void onReceive(String action, int code, Bundle extras) {
		// Either broadcast closes this screen. An open dialog is dismissed first so it is not left
		// on a finishing window.
		if (action.equals("RETURN_SEAT_ACTIVITY") || action.equals("PAY_TIME_OUT_ACTIVITY")) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			finish();
		} else {
			super.onReceive(action, code, extras);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void startCountdown() {
		countingDown = true;
		Runnable countdown = new OrderPaymentCountdownTask(this);
		new Thread(countdown).start();
	}

	/**
	 * Assigned when the activity is constructed, so it exists before startCountdown's thread posts
	 * to it.
	 */
	Handler paymentHandler = new OrderPaymentHandler(this);

	/**
	 * Skips the update if the clock has gone behind the last recorded time, or if the countdown
	 * has stopped.
	 */
	final void updateCountdown() {
		long now = System.currentTimeMillis();
		if (now < currentTime || !countingDown) {
			return;
		}
		currentTime = now;
		// For example, 125,400 ms left gives leftSec 125, which shows as "[02:05]".
		int leftMs = (int) (deadline - currentTime);
		int leftSec = leftMs / 1000;
		// At or past the deadline the value is held at 0 and countingDown is cleared, which also
		// ends the background loop. The timeout dialog then opens only once, because later calls
		// return early.
		if (leftSec <= 0) {
			leftSec = 0;
			countingDown = false;
			showTimeoutDialog();
		}

		int minute = leftSec / 60;
		int second = leftSec % 60;
		String beginTs = "";
		if (minute < 10) {
			beginTs = "0" + minute;
		} else {
			beginTs = "" + minute;
		}
		if (second < 10) {
			beginTs += ":0" + second;
		} else {
			beginTs += ":" + second;
		}
		navRight.setText("[" + beginTs + "]");

	}

	@Override
	public void onBackPressed() {
		showCancelDialog();
	}

	/**
	 * Always broadcasts RETURN_SEAT_ACTIVITY. PROMO_CHANGED is added only when the order has a
	 * promo_id.
	 */
	public void returnToSeatSelection() {

		sendLocalBroadcast("RETURN_SEAT_ACTIVITY", 0, null);
		if (order != null) {
			if (StringUtils.isNotEmpty(order.promo_id)) {
				sendLocalBroadcast("PROMO_CHANGED", 0, null);
			}
		}
	}

	/**
	 * Like the other dialog methods, it replaces any dialog already showing, so one is open at a
	 * time. Nothing happens while the activity is finishing.
	 */
	private void showCancelDialog() {
		if (isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogHelper.showConfirmDialog(OrderPaymentActivity.this, 0, getString(ResourceIds.StringIds.warm_tip), getString(ResourceIds.StringIds.order_pay_cancel_warning), 0, new OrderPaymentCancelDialogListener(this));
	}

	protected void showTimeoutDialog() {

		if (isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogHelper.showConfirmDialog(OrderPaymentActivity.this, 0, getString(ResourceIds.StringIds.warm_tip), getString(ResourceIds.StringIds.order_confirm_over_time), getString(ResourceIds.StringIds.common_i_know), 0, new OrderPaymentTimeoutDialogListener(this));
	}

	public void showError(String message) {
		showErrorDialog(message, null);
	}

	public void showErrorDialog(String message, String buttonText) {
		if (isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// An empty message or button text falls back to the default strings.
		if (StringUtils.isEmpty(message)) {
			message = getString(ResourceIds.StringIds.order_ticket_buy_failure);
		}
		if (StringUtils.isEmpty(buttonText)) {
			buttonText = getString(ResourceIds.StringIds.common_ok);
		}
		dialog = DialogHelper.showConfirmDialog(this, 0, getString(ResourceIds.StringIds.warm_tip), message, buttonText, 0, new OrderPaymentDialogListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results delivered to the activity are passed on to whichever fragment
		// BaseFragment.currentFragment holds.
		if (BaseFragment.currentFragment != null) {
			BaseFragment.currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns the fragment instances built in initData, so the adapter must be set after they
	 * exist. Positions other than 0–2 return null.
	 */
	class PaymentPagerAdapter extends FragmentPagerAdapter {

		public PaymentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return cardFragment;
			} else if (position == 1) {
				return onlineFragment;
			} else if (position == 2) {
				return couponFragment;
			}
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

}
