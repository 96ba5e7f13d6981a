/*
 * Gson type token for deserializing a list of Order objects, which also holds the callback passed
 * to it.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.net.entity.Order;

import java.util.List;

class OrderListType extends com.google.gson.reflect.TypeToken<List<Order>> {

	final OrderListCallback callback;

	OrderListType(OrderListCallback callback) {
		this.callback = callback;
	}

}
