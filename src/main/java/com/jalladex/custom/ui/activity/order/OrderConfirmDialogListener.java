package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogFactory;

class OrderConfirmDialogListener implements DialogFactory.ButtonCallback {

	OrderConfirmDialogListener(OrderConfirmActivity a) {
		activity = a;
	}

	final OrderConfirmActivity activity;

	@Override
	public void onPositive(int id) {
		activity.submitOrder();

	}

	@Override
	public void onNegative(int id) {

	}

	@Override
	public void onNeutral(int id) {

	}

}
