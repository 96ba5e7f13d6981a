/*
 * Clears the order's promotion after the user confirms the dialog.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.DialogHelper;

class PromoClearDialogListener implements DialogHelper.ButtonCallback {

	PromoClearDialogListener(OrderConfirmActivity a) {
		activity = a;
	}

	final OrderConfirmActivity activity;

	@Override
	public void onPositive(int id) {
		activity.calculateTotal();
		activity.orderDetailView.bindData(activity.order);
		// The ids are blanked only after calculateTotal and bindData have run, so those two calls
		// still see the old promotion ids.
		activity.order.promo_id = "";
		activity.order.promo_rule_id = "";
	}

	@Override
	public void onNegative(int id) {

	}

	@Override
	public void onNeutral(int id) {

	}

}
