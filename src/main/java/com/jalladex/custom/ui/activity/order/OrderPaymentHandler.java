/*
 * Dispatches messages for the payment screen by their what code.
 */
package com.jalladex.custom.ui.activity.order;

import android.os.Handler;
import android.os.Message;

class OrderPaymentHandler extends Handler {

	final OrderPaymentActivity activity;

	OrderPaymentHandler(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 1 refreshes the countdown; code 2 highlights tab 1 and jumps the static pager to
		// page 1 without animation.
		case 1:
			activity.updateCountdown();
			break;
		case 2:
			activity.tabLayout.setSelected(1);
			OrderPaymentActivity.viewPager.setCurrentItem(1, false);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

}
