/*
 * Forwards any click on the view it is attached to to the payment activity's back-press handling.
 */
package com.jalladex.custom.ui.activity.order;

import android.view.View;

class OrderPaymentBackClickListener implements View.OnClickListener {

	final OrderPaymentActivity activity;

	OrderPaymentBackClickListener(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
