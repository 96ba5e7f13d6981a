/*
 * Gson type token for List<OrderGoods>; the subclass keeps the element type at runtime so JSON
 * lists parse into OrderGoods. outer holds the confirm activity.
 */
package com.jalladex.custom.ui.activity.order;

import com.google.gson.reflect.TypeToken;

import com.jalladex.custom.net.entity.OrderGoods;

import java.util.List;

class GoodsListTypeToken extends TypeToken<List<OrderGoods>> {

	final OrderConfirmActivity outer;

	GoodsListTypeToken(OrderConfirmActivity orderConfirmActivity) {
		outer = orderConfirmActivity;
	}
}
