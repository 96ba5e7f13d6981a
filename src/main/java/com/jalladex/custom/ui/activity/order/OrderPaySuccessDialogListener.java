/*
 * Dialog button callback for the pay-success screen that holds the activity; none of its three
 * buttons triggers any action.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogHelper;

class OrderPaySuccessDialogListener implements DialogHelper.ButtonCallback {

	OrderPaySuccessDialogListener(OrderPaySuccessActivity a) {
		activity = a;
	}

	final OrderPaySuccessActivity activity;

	@Override
	public void onPositive(int id) {

	}

	@Override
	public void onNegative(int id) {

	}

	@Override
	public void onNeutral(int id) {

	}

}
