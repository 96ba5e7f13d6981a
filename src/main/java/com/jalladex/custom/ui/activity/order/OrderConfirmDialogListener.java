/*
 * Confirmation dialog callback for the order confirm screen: only the positive button acts, by
 * submitting the order, while negative and neutral do nothing.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogHelper;

class OrderConfirmDialogListener implements DialogHelper.ButtonCallback {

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
