/*
 * Dialog button callback for the payment screen; it holds the activity, and none of its three
 * buttons performs any action.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogHelper;

class OrderPaymentDialogListener implements DialogHelper.ButtonCallback {

	final OrderPaymentActivity activity;

	OrderPaymentDialogListener(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void onPositive(int n) {

	}

	@Override
	public void onNegative(int n) {

	}

	@Override
	public void onNeutral(int n) {

	}

}
