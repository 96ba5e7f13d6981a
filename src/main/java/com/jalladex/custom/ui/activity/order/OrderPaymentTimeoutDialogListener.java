/*
 * Timeout-dialog listener. The positive button sends the PAY_TIME_OUT_ACTIVITY local broadcast and
 * then finishes the payment activity. The negative and neutral buttons do nothing.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogHelper;

class OrderPaymentTimeoutDialogListener implements DialogHelper.ButtonCallback {

	final OrderPaymentActivity activity;

	OrderPaymentTimeoutDialogListener(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void onPositive(int n) {
		activity.sendLocalBroadcast("PAY_TIME_OUT_ACTIVITY", 0, null);
		activity.finish();
	}

	@Override
	public void onNegative(int n) {

	}

	@Override
	public void onNeutral(int n) {

	}

}
