/*
 * Makes the order confirm screen's back control behave like the back key by calling onBackPressed.
 */
package com.jalladex.custom.ui.activity.order;

import android.view.View;

class OrderConfirmBackListener implements View.OnClickListener {

	final OrderConfirmActivity activity;

	OrderConfirmBackListener(OrderConfirmActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
