/*
 * Loads OrderListActivity from an order-list reply. It parses the "order_data" field into the
 * activity's order list, takes out the order with status "3" as the selected order, and reloads
 * both fragments. Failures go to the activity's error-page handling.
 */
package com.jalladex.custom.ui.activity.order;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;

import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;

class OrderListCallback implements SignedRequest.ResponseCallback {

	final OrderListActivity activity;

	OrderListCallback(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			activity.hideErrorPage(null);
			final String json = result.data;
			String subJson = JsonUtil.getJsonField(json, "order_data");
			java.lang.reflect.Type t = new OrderListType(this).getType();
			activity.orders = JsonUtil.fromJsonType(subJson, t);
			// Cleared first so that a selection from an earlier reply does not survive.
			activity.selectedOrder = null;

			// Copies the total amount and total fee into order_money and order_fee on each order.
			// If several orders have status "3", the last one wins, because each match overwrites
			// selectedOrder.
			for (Order order : activity.orders) {
				order.order_money = order.total_money;
				order.order_fee = order.total_fee;
				if (order.order_status.equals("3")) {
					activity.selectedOrder = order;
				}
			}
			// The selected order is removed from the list before finishedFragment loads it. When
			// nothing matched, selectedOrder is null and no order is removed.
			activity.orders.remove(activity.selectedOrder);
			activity.finishedFragment.loadOrders();
			activity.paymentFragment.loadOrder();
			// With no selected order, the screen jumps to the second tab and page (index 1)
			// without animation.
			if (activity.getSelectedOrder() == null) {
				activity.tabLayout.setSelected(1);
				activity.viewPager.setCurrentItem(1, false);
			}
		} else {
			activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
		}
	}

}
