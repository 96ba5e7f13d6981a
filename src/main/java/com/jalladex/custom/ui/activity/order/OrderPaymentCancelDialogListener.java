package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogHelper;

class OrderPaymentCancelDialogListener implements DialogHelper.ButtonCallback {

	final OrderPaymentActivity activity;

	OrderPaymentCancelDialogListener(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void onPositive(int n) {
		activity.hideSystemUi();
	}

	@Override
	public void onNegative(int n) {

	}

	@Override
	public void onNeutral(int n) {

	}

}
