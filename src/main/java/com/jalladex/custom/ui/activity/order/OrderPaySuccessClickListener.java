/*
 * Clicking sends a RETURN_MAIN_ACTIVITY local broadcast with code 0 and no extras.
 */
package com.jalladex.custom.ui.activity.order;

import android.view.View;

class OrderPaySuccessClickListener implements View.OnClickListener {

	final OrderPaySuccessActivity activity;

	OrderPaySuccessClickListener(OrderPaySuccessActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.sendLocalBroadcast("RETURN_MAIN_ACTIVITY", 0, null);
	}

}
