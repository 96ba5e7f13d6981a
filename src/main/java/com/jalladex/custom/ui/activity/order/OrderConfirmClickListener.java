/*
 * Sends a click on the order confirmation's detail view to the goods screen for that order.
 */
package com.jalladex.custom.ui.activity.order;

import android.view.View;

import app.util.IntentNavigator;
import app.order.view.OrderDetailView;

class OrderConfirmClickListener implements OrderDetailView.OnDetailClickListener {

	final OrderConfirmActivity activity;

	OrderConfirmClickListener(OrderConfirmActivity a) {
		activity = a;
	}

	@Override
	public void onDetailClick(View view) {
		// Both values are read when the click happens, so order and orderDetailView must already
		// be set by then.
		IntentNavigator.openGoods(activity, activity.order.show_id, activity.orderDetailView.getGoods());
	}

}
